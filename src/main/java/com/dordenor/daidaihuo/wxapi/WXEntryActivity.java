/*
 * Receives requests and responses that the WeChat SDK hands to this app. onCreate and onNewIntent
 * both pass the launching intent to api.handleIntent, which calls back onReq or onResp on this
 * activity. onReq forwards message requests to other screens and closes this one, and onResp
 * passes a successful login code to the static weixinInterface listener and then closes. While the
 * activity is alive it is the default uncaught exception handler, and onDestroy puts
 * mDefaultHandler back.
 */
package com.dordenor.daidaihuo.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.utils.L;
import com.syvolin.utils.MyCatchException;
import com.syvolin.utils.MyConstance;
import com.dordenor.daidaihuo.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.GetFromWXActivity;
import net.sourceforge.simcpux.PayActivity;
import net.sourceforge.simcpux.SendToWXActivity;
import net.sourceforge.simcpux.ShowFromWXActivity;

public class WXEntryActivity extends MyCatchException implements IWXAPIEventHandler {

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    private IWXAPI api;
    private TextView infoTextView;

    private Button openButton;
    private Button launchBtn;
    private Button gotoBtn;
    private Button checkBtn;
    private Button regBtn;

    private Button openPayButton;


    /**
     * Callback used to hand a login code back to whichever screen started the login.
     */
    public interface WeixinInterface{
        void rebackCode(String ok,String code);
    }
    /**
     * Static, so it outlives any one instance; while it is null, a received code is dropped.
     */
    public static WeixinInterface weixinInterface;
    public static void setWeixinInterface(WeixinInterface weixinInterface){
        WXEntryActivity.weixinInterface = weixinInterface;
    }





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here until onDestroy, any thread without its own handler reports uncaught
        // exceptions to this activity.
        Thread.setDefaultUncaughtExceptionHandler(this);
        setContentView(R.layout.entry);

        // The API object must exist before handleIntent, here and in onNewIntent, which reuses it.
        api = WXAPIFactory.createWXAPI(this, MyConstance.MT_ID, false);

        // May call onReq or onResp synchronously, which can start another screen and finish this
        // one before the buttons are wired.
        api.handleIntent(getIntent(), this);


        regBtn = (Button) findViewById(R.id.reg_btn);
        infoTextView = (TextView) findViewById(R.id.info_user);
        infoTextView.setText("测试。。。");
        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WXEntryActivity.this,"register!",Toast.LENGTH_LONG).show();
            }
        });

        gotoBtn = (Button) findViewById(R.id.goto_send_btn);
        gotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the send screen and closes this one, so back does not return here.
                startActivity(new Intent(WXEntryActivity.this,
                        SendToWXActivity.class));
                WXEntryActivity.this.finish();

            }
        });

        openPayButton = (Button)findViewById(R.id.open_pay);
        openPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the send button, this leaves the current screen open under the pay
                // screen.
                Intent intent = new Intent(WXEntryActivity.this,PayActivity.class);
                WXEntryActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the extras copy in
        // goToGetMsg, see this newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭后交还原来的处理者，不再由全局持有本界面
        Thread.setDefaultUncaughtExceptionHandler(mDefaultHandler);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message requests are handled; other types are ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX: // 从微信获取消息
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: // 微信展示消息
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        // Logged after every request, including ignored types.
        L.l("==========yes===open wexin===");

    }

    @Override
    public void onResp(BaseResp resp) {
        String code="";
        // Only a successful SendAuth.Resp carries a code onward; every other error code or
        // response type falls through to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    // Only a response whose state equals carjob_wx_login is forwarded; any other
                    // returns before finish is reached.
                    if(!sendAuthResp.state.equals("carjob_wx_login")){
                        return;
                    }
                    code = sendAuthResp.code;
                    if(weixinInterface!=null){
                        // The code goes to the listener with "0" as the first argument.
                        weixinInterface.rebackCode("0",code);
                    }
                }
                break;
            default:
                break;

        }
        // Reached for every response except the state mismatch above.
        finish();
    }

    private void goToGetMsg() {
        Intent intent = new Intent(this, GetFromWXActivity.class);
        // Copies the SDK request extras so GetFromWXActivity can read the same request.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Assumes the shown message carries a WXAppExtendObject; any other media type fails this
        // cast.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        // The target screen reads these three extras by their key strings, so the keys must match
        // on both sides.
        Intent intent = new Intent(this, ShowFromWXActivity.class);
        intent.putExtra("showmsg_title", wxMsg.title);
        intent.putExtra("showmsg_message", msg.toString());
        intent.putExtra("showmsg_thumb_data", wxMsg.thumbData);
        startActivity(intent);
        finish();
    }
}
