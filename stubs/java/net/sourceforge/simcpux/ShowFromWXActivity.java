// Stand-in for the WeChat sample's ShowFromWXActivity: shows the message WeChat handed over
// (extras showmsg_title, showmsg_message, showmsg_thumb_data). Also builds the sample screens' page.
package net.sourceforge.simcpux;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowFromWXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout page = page(this, intent.getStringExtra("showmsg_title"), intent.getStringExtra("showmsg_message"));
        byte[] thumb = intent.getByteArrayExtra("showmsg_thumb_data");
        if (thumb != null) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
            page.addView(image, 1);
        }
    }

    /** 竖排的标题、正文和返回按钮，设为 activity 的内容 */
    static LinearLayout page(final Activity activity, String title, String text) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        int p = (int) (16 * activity.getResources().getDisplayMetrics().density);
        page.setPadding(p, p, p, p);
        TextView titleView = new TextView(activity);
        titleView.setTextSize(20);
        titleView.setText(title);
        page.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        page.addView(textView);
        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(v -> activity.finish());
        page.addView(back);
        activity.setContentView(page);
        return page;
    }
}
