// Stand-in for the AndPermission library's result callback.
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);
    void onFailed(int requestCode);
}
