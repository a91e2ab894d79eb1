// Stand-in for the WeChat sample's GetFromWXActivity: shows what WeChat's "get message" request carried.
package net.sourceforge.simcpux;

import android.app.Activity;
import android.os.Bundle;

public class GetFromWXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("微信请求获取消息，收到的内容：\n");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        ShowFromWXActivity.page(this, "从微信获取消息", text.toString());
    }
}
