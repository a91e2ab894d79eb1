/*
 * Settings screen that opens the protocol and privacy pages and runs logout and account deletion
 * for the logged-in user. Logout and deletion each run on a new worker thread that calls
 * LoginUserManager and posts a BEGIN code, then a SUCCESS or FAIL code, then an END code to
 * mHandler. mHandler shows and dismisses a shared wait dialog and clears the local user data on
 * success. Deletion first passes through a confirmation dialog held in the dialog field. Both
 * actions need LoginUserManager.isLogin() to be true when their button is pressed.
 */
package com.dordenor.daidaihuo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.syvolin.view.AppQuitDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

public class SettingActivity extends AppCompatActivity{
	Button loginOutButton;
	Button mBackButton;
	Button userPrivacyButton, userSecretButton,userDelButton;
	
	/**
	 * Message codes from the worker threads to mHandler. Logout uses 1 to 4 and deletion 5 to 8,
	 * each posted in the order begin, result, end.
	 */
	private final static int BEGIN_LOGINOUT = 0x1;
	private final static int END_LOGINOUT = 0x2;
	private final static int SUCCESS_LOGOUT = 0x3;
	private final static int FAIL_LOGOUT = 0x4;
	private final static int BEGIN_DEL = 0x5;
	private final static int END_DEL = 0x6;
	private final static int SUCCESS_DEL = 0x7;
	private final static int FAIL_DEL = 0x8;
	
	/**
	 * Delete confirmation dialog, set by showDelDialog and reset to null by either of its buttons.
	 */
	private Dialog dialog = null;
	/**
	 * Wait dialog shown between a BEGIN and an END message, and rebuilt by createDialog each time.
	 */
	private DialogPlus mdialog; 
	/**
	 * Built with the no-arg constructor in a field initializer, so it handles messages on the
	 * thread that created the activity, in the order the worker posted them.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BEGIN_LOGINOUT) {
				createDialog();
				mdialog.show();
			}
			else if(msg.what == END_LOGINOUT){
				// mdialog was set when the matching BEGIN message was handled earlier.
				mdialog.dismiss();
			}
			else if(msg.what == SUCCESS_LOGOUT){
				clearUserInfo();
				Toast.makeText(SettingActivity.this, "退出登录成功!", Toast.LENGTH_SHORT).show();
				// finish runs while the wait dialog is still up. The END message that follows is
				// still delivered and dismisses it.
				finish();
			}
			else if(msg.what == FAIL_LOGOUT){
				Toast.makeText(SettingActivity.this, "退出登录失败!", Toast.LENGTH_LONG).show();
			}
			else if(msg.what == BEGIN_DEL){
				createDialog();
				mdialog.show();
			}
			else if(msg.what == END_DEL){
				mdialog.dismiss();
			}
			else if(msg.what == SUCCESS_DEL){
				// Unlike logout, a successful deletion leaves this screen open.
				clearUserInfo();
				Toast.makeText(SettingActivity.this, "注销成功!", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == FAIL_DEL){
				Toast.makeText(SettingActivity.this, "注销失败！", Toast.LENGTH_LONG).show();
			}
		}

	};
	protected void showDelDialog() {
		AppQuitDialog.Builder builder = new AppQuitDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_title) );
		// The message names the current user. Callers reach this only after isLogin() returned
		// true.
		builder.setMessage("警告！系统用户" + LoginUserManager.getLogingUser().getUsername()+"是否注销？注销后再也无法找回！且会清理所有用户信息！请自行承担注销后果。");
		builder.setBackButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Either button dismisses through the field rather than the callback argument, and
				// resets it to null so a later showDelDialog starts fresh.
				if (SettingActivity.this.dialog != null
						&& SettingActivity.this.dialog.isShowing()) {
					SettingActivity.this.dialog.dismiss();
					SettingActivity.this.dialog = null;
				}
			}
		});
		builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (SettingActivity.this.dialog != null
						&& SettingActivity.this.dialog.isShowing()) {
					SettingActivity.this.dialog.dismiss();
					SettingActivity.this.dialog = null;
				}
				// Deletion starts only after the confirmation dialog is closed.
				startDelThread();
			}
		});
		dialog = builder.create();
		dialog.show();
	}

	private void createDialog() {
		// 创建等待Dialog，连点两次时先关掉前一个
		if (mdialog != null) mdialog.dismiss();
		mdialog = DialogPlus.newDialog(this).setContentHolder(new ViewHolder(R.layout.logout_wait_layout))
				.setGravity(Gravity.CENTER).create();
	}

	/**
	 * Clears the stored data of both user singletons, whichever one was logged in.
	 */
	private void clearUserInfo() {
		WeixinUser.Instance().clear(this);
		SYWUser.Instance().clear(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.title_white(this);
		setContentView(R.layout.activity_setting);
		loginOutButton = (Button) findViewById(R.id.logout);
		userPrivacyButton = (Button) findViewById(R.id.user_privacy);
		userSecretButton = (Button) findViewById(R.id.user_secret);
		mBackButton = (Button) findViewById(R.id.returnback);
		userDelButton = (Button) findViewById(R.id.del);
		
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 返回当前正在活动的Activity的上一个Activity
				finish();
			}
		});
		userPrivacyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this,UserProtocolActivity.class);
				startActivity(intent);
			}
		});
		userSecretButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SettingActivity.this,AboutPrivacyActivity.class);
				startActivity(intent);
			}
		});
		
		loginOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Logout starts only for a logged-in user; otherwise a toast asks the user to log
				// in first.
				if(LoginUserManager.isLogin()){
					startLogoutThread();
				}
				else
				{
					Toast.makeText(SettingActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		userDelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(LoginUserManager.isLogin()){
					showDelDialog();
				}
				else
				{
					Toast.makeText(SettingActivity.this, "请先登录！才能注销！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}

	public void startLogoutThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(BEGIN_LOGINOUT);
				// The LoginUserManager call runs here, off the main thread. Its token and username
				// come from the current logged-in user.
				boolean isLoginout = LoginUserManager.loginOut(LoginUserManager.getLogingUser().getWebToken(), LoginUserManager.getLogingUser().getUsername());
				if(isLoginout){
					mHandler.sendEmptyMessage(SUCCESS_LOGOUT);
				}else{
					mHandler.sendEmptyMessage(FAIL_LOGOUT);
				}
				// END is posted after either result, so the wait dialog is dismissed on success
				// and on failure.
				mHandler.sendEmptyMessage(END_LOGINOUT);
			}
		}).start();

	}
	
	public void startDelThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(BEGIN_DEL);
				// Same pattern as logout, using the deletion codes.
				boolean isDel = LoginUserManager.del(LoginUserManager.getLogingUser().getWebToken(), LoginUserManager.getLogingUser().getUsername());
				if(isDel){
					mHandler.sendEmptyMessage(SUCCESS_DEL);
				}else{
					mHandler.sendEmptyMessage(FAIL_DEL);
				}
				mHandler.sendEmptyMessage(END_DEL);
			}
		}).start();

	}
	
}
