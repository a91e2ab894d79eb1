/*
 * Only inflates the activity_all_user layout; it reads no intent extras and sets no listeners.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有用户都能打开的页面（主菜单的 no_register 按钮）。
 */
public class AllUserActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_user);
	}

}
