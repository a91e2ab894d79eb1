/*
 * Shows the user agreement web page in a WebView, with a back button that closes the screen.
 * onCreate sets the layout, wires the button, and only then loads the page. getFromAssets is a
 * separate helper that reads a bundled asset file into a single string.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.syvolin.utils.L;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class UserProtocolActivity extends AppCompatActivity {

    WebView mInfo;
    Button mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.title_black(this);
        this.setContentView(R.layout.activity_potocol);

        this.mInfo = (WebView) this.findViewById(R.id.web_info);
        this.mBackButton = (Button) this.findViewById(R.id.returnback);
        // The back button is made visible here rather than relying on the layout's own setting.
        mBackButton.setVisibility(View.VISIBLE);
        this.mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserProtocolActivity.this.finish();
            }
        });
        loadProtocolPage();
    }

    /**
     * 加载用户协议网页
     */
    private void loadProtocolPage() {
        WebSettings settings = mInfo.getSettings();
        // Zoom support and the built-in zoom controls are both switched on so the page can be
        // zoomed.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        mInfo.loadUrl("https://app-terms.example/daidaihuo_user.html");
    }

    /**
     * 取得asset文件
     */
    public String getFromAssets(String fileName) {
        // readLine strips line terminators, so lines are joined with no separator: an asset with
        // lines "ab" and "cd" gives "abcd". On any exception the text read so far is returned, or
        // "" if nothing was read.
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
