// Stand-in for the AndPermission library's pending request: resume() goes on with the request.
package com.yanzhenjie.permission;

public interface Rationale {
    void resume();
}
