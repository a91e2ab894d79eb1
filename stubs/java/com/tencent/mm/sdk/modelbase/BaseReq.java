// Stand-in for the WeChat SDK's request base class; a request travels in an Intent as a Serializable extra (toBundle / fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
    private static final String KEY = "_wxapi_basereq";
    public String transaction;

    public abstract int getType();

    /** 放进 bundle，微信把请求交给应用时用（测试也可用它送来请求） */
    public void toBundle(Bundle bundle) {
        bundle.putSerializable(KEY, this);
    }

    public static BaseReq fromBundle(Bundle bundle) {
        return (BaseReq) bundle.getSerializable(KEY);
    }
}
