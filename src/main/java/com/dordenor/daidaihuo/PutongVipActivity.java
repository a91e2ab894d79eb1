/*
 * Displays the activity_putong_vip layout; the main menu opens it only for users in group 9.
 */
package com.dordenor.daidaihuo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PutongVipActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_putong_vip);
	}

}
