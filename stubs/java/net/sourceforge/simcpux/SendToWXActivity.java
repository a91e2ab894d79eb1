// Stand-in for the WeChat sample's SendToWXActivity: a plain screen.
package net.sourceforge.simcpux;

import android.app.Activity;
import android.os.Bundle;

public class SendToWXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowFromWXActivity.page(this, "发送到微信", "这里用于向微信好友发送消息，当前没有待发送的内容。");
    }
}
