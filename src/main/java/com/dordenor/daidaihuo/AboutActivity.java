/*
 * Shows the installed app's label and version name, and closes when the back button is pressed;
 * the version line is formatted through the about_version string resource.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.utils.L;

/**
 * 关于：应用名与已安装的版本号。
 */
public class AboutActivity extends AppCompatActivity{
	Button mBackButton;
	TextView mAppNameTextView;
	TextView mVersionTextView;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		
		L.title_white(AboutActivity.this);//状态栏：白色背景，字体黑色
		
		setContentView(R.layout.activity_about);
		
		mBackButton =(Button) findViewById(R.id.returnback);
		mAppNameTextView =(TextView) findViewById(R.id.about_app_name);
		mVersionTextView =(TextView) findViewById(R.id.about_version);
		
		//应用名与版本号都取自已安装的包
		mAppNameTextView.setText(getApplicationInfo().loadLabel(getPackageManager()));
		try {
			// getPackageInfo can throw if it cannot find the package name; the exception text goes
			// to L.l and the version view keeps its layout text.
			mVersionTextView.setText(getString(R.string.about_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (Exception e) {
			L.l(e.toString());
		}
		
		mBackButton.setOnClickListener(new Button.OnClickListener() 
		{  
			public void onClick(View v) 
			{
				//back to 主页面
				AboutActivity.this.finish();   
			}  

		});
	} 
}
