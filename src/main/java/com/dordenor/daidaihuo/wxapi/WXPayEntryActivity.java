/*
 * Receives payment results from the WeChat SDK. Each launching intent goes to api.handleIntent,
 * whose onResp forwards a payment result's errCode to the static payFinishInterface and then
 * closes the screen. onReq does nothing.
 */
package com.dordenor.daidaihuo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvolin.utils.L;
import com.dordenor.daidaihuo.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    public interface PayFinishInterface{
        void sendCode(int code);
    }
    /**
     * Static and shared by all instances; while it is null, payment results are only logged.
     */
    private static PayFinishInterface payFinishInterface;
    public static void setPayFinishInterface(PayFinishInterface payFinishInterface){
        WXPayEntryActivity.payFinishInterface = payFinishInterface;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent just passed to handleIntent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		L.l("==resp:"+resp.toString()+"==="+resp.errStr+"==="+resp.transaction);
		// 5: 微信支付结果
		if (resp.getType() == 5){
            if(payFinishInterface!=null){
                payFinishInterface.sendCode(resp.errCode);
            }
        }
		// Runs for every response type, not only payment results.
		finish();
	}
}
