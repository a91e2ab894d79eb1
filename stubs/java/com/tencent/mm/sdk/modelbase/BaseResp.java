// Stand-in for the WeChat SDK's answer base class; an answer travels in an Intent as a Serializable extra (toBundle / fromBundle).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
    private static final String KEY = "_wxapi_baseresp";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    /** 放进 bundle，微信回答应用时用（测试也可用它送来回答） */
    public void toBundle(Bundle bundle) {
        bundle.putSerializable(KEY, this);
    }

    public static BaseResp fromBundle(Bundle bundle) {
        return (BaseResp) bundle.getSerializable(KEY);
    }
}
