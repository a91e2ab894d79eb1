/*
 * Opens a fixed privacy-policy page in an embedded WebView, with a back button that finishes the
 * activity.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.syvolin.utils.L;

/**
 * 隐私政策网页，与用户协议页同一站点。
 */
public class AboutPrivacyActivity extends AppCompatActivity {

    WebView mInfo;
    Button mBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.title_black(this);
        this.setContentView(R.layout.activity_about_privacy);

        this.mInfo = (WebView) this.findViewById(R.id.web_info);
        this.mBackButton = (Button) this.findViewById(R.id.returnback);
        this.mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AboutPrivacyActivity.this.finish();
            }
        });
        //加载隐私政策网页
        WebSettings settings = mInfo.getSettings();
        // Zoom is switched on together with the built-in controls, so the user can zoom the loaded
        // page.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        mInfo.loadUrl("https://app-terms.example/daidaihuo_privacy.html");
    }
}
