/*
 * Shows the help layout with a visible back button; clicking it finishes the activity and returns
 * to the previous screen.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.syvolin.utils.L;

public class HelpActivity extends AppCompatActivity{
	Button mBackButton;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		
		L.title_white(HelpActivity.this);//状态栏：白色背景，字体黑色
		
		setContentView(R.layout.activity_help);
		
		mBackButton =(Button) findViewById(R.id.returnback);
		
		// Forces the shared returnback button visible regardless of how the layout declares it,
		// since it is the only way back offered here.
		mBackButton.setVisibility(View.VISIBLE);
		
		mBackButton.setOnClickListener(new Button.OnClickListener() 
		{  
			public void onClick(View v) 
			{
				//back to 主页面
				HelpActivity.this.finish();   
			}  

		});
	} 
}
