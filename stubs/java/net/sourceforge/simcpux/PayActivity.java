// Stand-in for the WeChat sample's PayActivity: a plain screen.
package net.sourceforge.simcpux;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShowFromWXActivity.page(this, "微信支付", "请在“购买VIP”页面选择商品并发起支付，支付结果由微信返回。");
    }
}
