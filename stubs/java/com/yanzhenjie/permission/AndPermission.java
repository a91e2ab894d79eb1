// Stand-in for the AndPermission library: runtime permission check and request through ContextCompat / ActivityCompat; the result arrives in the Activity's onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class AndPermission {

    /** 全部已授予才返回 true */
    public static boolean checkPermission(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** 有任一权限系统仍允许说明理由时返回 true */
    public static boolean getShouldShowRationalePermissions(Activity activity, String... permissions) {
        for (String p : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    public static class Request implements Rationale {
        private final Activity mActivity;
        private int mRequestCode;
        private RationaleListener mRationaleListener;
        private String[] mPermissions;

        Request(Activity activity) {
            mActivity = activity;
        }

        public Request requestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            mRationaleListener = listener;
            return this;
        }

        public Request permission(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        /** 需要说明理由时先交给 RationaleListener，由它调用 resume() 继续 */
        public void send() {
            if (mRationaleListener != null && getShouldShowRationalePermissions(mActivity, mPermissions)) {
                mRationaleListener.showRequestPermissionRationale(mRequestCode, this);
            } else {
                // Asks the system even when every permission is already granted, whereas the
                // AndPermission library reports success without making a request.
                resume();
            }
        }

        @Override
        public void resume() {
            ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
        }
    }
}
