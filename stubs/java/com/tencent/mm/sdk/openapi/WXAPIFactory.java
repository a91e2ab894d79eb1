// Stand-in for the WeChat SDK's WXAPIFactory and its API object. It plays an installed WeChat signed in
// with the account in system property daidaihuo.wechat.account: sign-in is approved with a fresh one-time
// code "wxcode-<account>-<hex>"; payment is always answered "user cancelled" (unpaid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.security.SecureRandom;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored here, while the WeChat SDK uses it to check the signature of
        // the installed WeChat.
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private static final SecureRandom RANDOM = new SecureRandom();
        private final Context mContext;
        private String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true without any registration, whereas the SDK registers the app with the
            // installed WeChat.
            mAppId = appId;
            return true;
        }

        /** 所扮演的微信版本，登录与支付都支持 */
        @Override
        public int getWXAppSupportAPI() {
            return 0x27000D00;
        }

        /** 回答放进 Intent，启动应用的 wxapi 入口界面 */
        @Override
        public boolean sendReq(BaseReq req) {
            // The answer is made here rather than by WeChat as in the SDK, and any request other
            // than sign-in or payment gets false instead of being sent.
            Log.d("WXAPI", "sendReq type " + req.getType() + " app " + mAppId);
            BaseResp resp;
            String entry;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.errCode = BaseResp.ErrCode.ERR_OK;
                auth.state = ((SendAuth.Req) req).state;
                auth.code = "wxcode-" + System.getProperty("daidaihuo.wechat.account", "wx_user1")
                        + "-" + String.format("%016x", RANDOM.nextLong());
                resp = auth;
                entry = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                // 计费一律回答未付款：用户取消
                PayResp pay = new PayResp();
                pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                pay.errStr = "用户取消支付";
                pay.prepayId = ((PayReq) req).prepayId;
                pay.extData = ((PayReq) req).extData;
                resp = pay;
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent().setClassName(mContext, mContext.getPackageName() + entry).putExtras(bundle);
            if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        /** 取出 sendReq（或测试）放进 Intent 的回答或请求，交给 handler */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent.getExtras();
            if (extras == null) return false;
            BaseResp resp = BaseResp.fromBundle(extras);
            if (resp != null) {
                handler.onResp(resp);
                return true;
            }
            BaseReq req = BaseReq.fromBundle(extras);
            if (req != null) {
                handler.onReq(req);
                return true;
            }
            return false;
        }
    }
}
