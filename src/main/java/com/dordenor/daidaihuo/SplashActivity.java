/*
 * Launch screen that takes the user through a fixed startup sequence before opening
 * MainTabActivity. Half a second after creation it shows a privacy agreement dialog on first use.
 * It then checks storage permissions on API 23 and above and compares the installed version code
 * with the stored one. After that it restores a saved login, preferring the stored WeixinUser
 * JSON, which is validated on a worker thread, over the stored SYWUser JSON. Each path that ends
 * the restore posts a delayed message to mHandler, whose non-dialog branch prepares working
 * folders, records the screen size and navigates to the main screen.
 */
package com.dordenor.daidaihuo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.data.AllConstanceData;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.manager.TemplateManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.syvolin.utils.MyConfig;
import com.syvolin.utils.MyPreferenceUtil;
import com.syvolin.utils.ScreenUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入应用显示的activity
 *
 */
public class SplashActivity extends Activity implements PermissionListener {

	private ImageView showCenterImageView;
	private RelativeLayout mRelativeLayout;

	/**
	 * Codes for mHandler. SHOW_DIALOG starts the agreement step. The other three all end in
	 * navigation, and only the two Weixin codes do extra work first.
	 */
	private static int SHOW_DIALOG = 1;
	private static int UPDATE_SYW_USER = 2;
	private static int UPDATE_WEIXIN_USER = 3;
	private static int UPDATE_WEIXIN_USER_FAIL = 4;
	/**
	 * Created on the main thread, so the delayed messages from onCreate and from the worker thread
	 * in initUserLogin are handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHOW_DIALOG) {
				showProtocolAndUserSecret();
			}
			else {
				// UPDATE_SYW_USER goes straight to the shared steps below. The two Weixin codes
				// first fill the user or show a toast.
				if (msg.what == UPDATE_WEIXIN_USER) {
					// 微信用户 更新数据，更新完毕以后，跳转下一个界面。
					fillWeixinUserData();
				}else if (msg.what == UPDATE_WEIXIN_USER_FAIL) {
					Toast.makeText(SplashActivity.this,"微信验证过期，请重新授权!",Toast.LENGTH_SHORT).show();
				}

				// Logs the screen size from three ScreenUtils methods before MyConfig records
				// width and height.
				L.l(ScreenUtils.getScreenSize(SplashActivity.this).toString());
				L.l(ScreenUtils.getScreenSizeFromDensity(SplashActivity.this).toString());
				L.l(ScreenUtils.getScreenSizeFromDm(SplashActivity.this).toString());

				MyConfig.initScreenWidthHeight(SplashActivity.this,
						SplashActivity.this);

				prepareMarkingFolder();

				goToMainActivity();
			}
		}
	};
	/**
	 * The storage permissions that are checked and requested. onRequestPermissionsResult has a
	 * parameter of the same name that shadows this field.
	 */
	String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * AndPermission calls this when a rationale is due. Accepting resumes the pending request;
	 * rejecting closes the splash screen.
	 */
	private  RationaleListener rationaleListener = new RationaleListener() {

		@Override
		public void showRequestPermissionRationale(int i, final Rationale rationale) {
			new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.warm_info)).setMessage(getResources().getString(R.string.reject_note )).
					setPositiveButton(getResources().getString(R.string.accept), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
							rationale.resume();
						}
					}).setNegativeButton(getResources().getString(R.string.reject), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
					SplashActivity.this.finish();
				}
			}).show();
		}
	};


	// 微信用户 更新数据，更新完毕以后，跳转下一个界面。
	private void fillWeixinUserData() {
		// Reads the same stored JSON whose tokens initUserLogin already parsed, this time for the
		// profile and account fields. A missing key or a wrong type throws JSONException at that
		// key. Setters already called keep their new values, and updateUserRules is skipped.
		String str = MyPreferenceUtil.getWeixinUserLocal(this);
		if (str != null) {
			try {
				JSONObject jsonObject = new JSONObject(str);

				WeixinUser wxu = WeixinUser.Instance();
				wxu.setNickName(jsonObject.getString("nickname"));
				wxu.setSex(jsonObject.getString("sex"));
				wxu.setLanguage(jsonObject.getString("language"));
				wxu.setCity(jsonObject.getString("city"));
				wxu.setProvince(jsonObject.getString("province"));
				wxu.setCountry(jsonObject.getString("county"));
				wxu.setHeadimgurl(jsonObject.getString("headimgurl"));
				wxu.setUnionid(jsonObject.getString("unionid"));

				wxu.setWebToken(jsonObject.getString("web_token"));
				wxu.setUserName(jsonObject.getString("username"));
				wxu.setGroupId(jsonObject.getInt("group_id"));
				wxu.setFromTime(jsonObject.getInt("from_time"));
				wxu.setEndTime(jsonObject.getInt("end_time"));
				wxu.setRules(jsonObject.getString("rules"));
				// Rules are applied only after every field above has parsed.
				LoginUserManager.updateUserRules(this);
				Toast.makeText(this, "微信默认登录成功.", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				Toast.makeText(this, "微信用户从本地获取数据登录失败.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void initUserLogin(){
		// A stored Weixin user takes priority. The SYW user is read only when no Weixin JSON is
		// stored.
		String str = MyPreferenceUtil.getWeixinUserLocal(this);
		if(str != null){
			try {
				JSONObject jsonObject = new JSONObject(str);
				final WeixinUser wxu = WeixinUser.Instance();
				wxu.setOpenId(jsonObject.getString("openid"));
				wxu.setAccess_token(jsonObject.getString("access_token"));
				wxu.setRefresh_token(jsonObject.getString("refresh_token"));
				wxu.setExpires_in(jsonObject.getLong("expires_in"));

				// LoginUserManager.isUserValid runs off the main thread, and its result comes back
				// as a message 300 ms later.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(LoginUserManager.isUserValid(wxu)){
							mHandler.sendEmptyMessageDelayed(UPDATE_WEIXIN_USER, 300);
						}else{
							mHandler.sendEmptyMessageDelayed(UPDATE_WEIXIN_USER_FAIL, 300);
						}

					}
				}).start();
			}catch (JSONException e) {
				Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show();
				// On a parse failure the stored SYW user is not tried. The message only leads to
				// the shared navigation steps.
				mHandler.sendEmptyMessageDelayed(UPDATE_SYW_USER, 500);
			}
		}else {
			//login SYW
			String str2 = MyPreferenceUtil.getSYWUserLocal(this);
			if(str2 != null){
				try {
					JSONObject jsonObject2 = new JSONObject(str2);
					SYWUser user = SYWUser.Instance();
					user.setUserName(jsonObject2.getString("username"));
					user.setWebToken(jsonObject2.getString("web_token"));
					user.setRules(jsonObject2.getString("rules"));
					user.setGroupId(jsonObject2.getInt("group_id"));
					user.setFromTime(jsonObject2.getInt("from_time"));
					user.setEndTime(jsonObject2.getInt("end_time"));
					user.setMtId(jsonObject2.getString("mt_id"));
					user.setAgentTag(jsonObject2.getString("agent_tag"));

					LoginUserManager.updateUserRules(this);
					Toast.makeText(this,"系统账号登录成功.",Toast.LENGTH_SHORT).show();
				}catch (JSONException e) {
					Toast.makeText(this,"系统用户登录失败",Toast.LENGTH_SHORT).show();
				}
			}
			// Posted whether the SYW JSON was absent, parsed or failed, so startup continues to
			// the main screen on this path.
			mHandler.sendEmptyMessageDelayed(UPDATE_SYW_USER, 500);
		}

	}
	private void prepareMarkingFolder() {
		// 准备所需的文件夹
		File mTemplate = new File(AllConstanceData.RootPath);
		// mkdirs also creates missing parent folders. Each of the six paths is created only if it
		// is absent.
		if (!mTemplate.exists()) {
			mTemplate.mkdirs();
		}

		File mTemplate2 = new File(AllConstanceData.RootPathE);
		if (!mTemplate2.exists()) {
			mTemplate2.mkdirs();
		}

		File mImageTemp = new File(AllConstanceData.ImageTempPath);
		if (!mImageTemp.exists()) {
			mImageTemp.mkdirs();
		}

		File mImageTemp2 = new File(AllConstanceData.ImageTempPathE);
		if (!mImageTemp2.exists()) {
			mImageTemp2.mkdirs();
		}

		File templateSign = new File(TemplateManager.StaticTemplatePath);
		if (!templateSign.exists()) {
			templateSign.mkdirs();
		}
		File templateSignTemp = new File(TemplateManager.StaticTemplateTempPath);
		if (!templateSignTemp.exists()) {
			templateSignTemp.mkdirs();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.title_white(this);
		setContentView(R.layout.activity_splash);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.splash_layout);
		showCenterImageView = (ImageView) findViewById(R.id.show_img);
		// The agreement step starts 500 ms after the layout is set, through mHandler rather than
		// by a direct call.
		mHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 500);
	}

	private void showProtocolAndUserSecret(){
		// 用户授权 AlertDialog
		View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.alert_user_protocol, null, false);
		final TextView textView = (TextView) view.findViewById(R.id.txt_info);
		// The message joins four resource strings in order: plain text, a link to
		// UserProtocolActivity, a link to AboutPrivacyActivity, then plain text.
		textView.setText(R.string.msg_privacy_protocol1);

		String msg2 = getResources().getString(R.string.msg_privacy_protocol2);
		SpannableString sp = new SpannableString(msg2);
		ClickableSpan cs = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, UserProtocolActivity.class);
				startActivity(intent);

			}

			/**
			 * 去掉默认的下划线
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				// Links are drawn in blue.
				ds.setColor(Color.BLUE);
			}

		};
		// The span runs from 0 to msg2.length(), so every character of that piece is part of the
		// link.
		sp.setSpan(cs, 0, msg2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.append(sp);

		String msg3 = getResources().getString(R.string.msg_privacy_protocol3);
		SpannableString sp3 = new SpannableString(msg3);


		ClickableSpan cs3 = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, AboutPrivacyActivity.class);
				startActivity(intent);

			}

			/**
			 * 去掉默认的下划线
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.BLUE);
			}

		};
		sp3.setSpan(cs3, 0, msg3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.append(sp3);

		textView.append(getResources().getString(R.string.msg_privacy_protocol4));

		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getResources().getString( R.string.privacy_title)).setView(view)
				.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashActivity.this.finish();
					}
				}).setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//跳转至授权界面
						MyPreferenceUtil.setFirstUse(SplashActivity.this, "false");
						// Below API 23, permissions are granted at install time, so the runtime
						// request is skipped.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							checkVersion();
						} else {
							if(!AndPermission.checkPermission(SplashActivity.this, permissions)){
								requestPermissions();

							}else {
								checkVersion();
							}

						}
					}
				});
		AlertDialog alertDialog = builder.create();
		// Back cannot dismiss the dialog, so the user must either agree or leave.
		alertDialog.setCancelable(false);


		// The dialog is built on every launch but shown only while the first-use flag is null or
		// empty. Agreeing stores "false", so later launches take the else branch straight to the
		// permission and version checks.
		String firstUse = MyPreferenceUtil.getFirstUse(SplashActivity.this);
		if (firstUse == null || firstUse.isEmpty()) {
			alertDialog.show();
		}
		else{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				checkVersion();
			} else {
				if(!AndPermission.checkPermission(SplashActivity.this, permissions)){
					requestPermissions();

				}
				else {
					checkVersion();
				}

			}
		}
	}
	private void requestPermissions() {
		// Request code 100 is the same code onRequestPermissionsResult uses when it asks again.
		AndPermission.with(this)
				.requestCode(100)
				.rationale(rationaleListener)
				.permission(permissions)
				.send();
	}

	@Override
	public void onSucceed(int requestCode) {
		// Only logs the grant.
		L.l("=======onSuccess=====!");

	}

	@Override
	public void onFailed(int requestCode) {
		// If the system will still show a rationale, the request is sent again. Otherwise the
		// dialog explains and closes the screen once the user confirms.
		if(AndPermission.getShouldShowRationalePermissions(SplashActivity.this,permissions)){
			requestPermissions();
		}
		else {
			new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.warm_info)).setMessage(getResources().getString(R.string.reject_no_ask)).
					setPositiveButton(getResources().getString(R.string.i_know), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
							SplashActivity.this.finish();
						}
					}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.l("=======come===here====");
		// checkVersion runs here when the permissions are still not all held. When they are all
		// held, this only logs.
		if(!AndPermission.checkPermission(SplashActivity.this,permissions)){
			L.l("=====go to Main activity3333=3==");
			checkVersion();
		}
		else {
			L.l("=======yes===come===");
		}
		L.l("====come back=====");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// allGranted stays true only if no result is denied. The loop stops at the first denial, and an
		// empty grantResults leaves allGranted true, so checkVersion runs.
		boolean allGranted = true;
		for(int i = 0; i < grantResults.length; i++){
			if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
				allGranted = false;
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) { // 用户选择了下次不再提示
					// Offers a jump to this app's details page in the system settings. Cancelling
					// does nothing further.
					new AlertDialog.Builder(this).setMessage("您选择了不在提示按钮，或者系统默认不在提示（如MIUI）。引导用户到应用设置页去手动授权】\r\n" +
							"获取相关权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
							.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
									intent.setData(uri);
									startActivity(intent);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									L.l("======fail=====hand=====");
								}
							})
							.show();
				}
				else{
					L.l("======fail=====hand===no buzaitishi ==");
					// A rationale can still be shown, so the same array is requested again with
					// code 100.
					ActivityCompat.requestPermissions(this,permissions,100);
				}
				break;
			}
		}
		if(allGranted)
			checkVersion();
	}
	public void checkVersion() {
		try {
			int version = getVersionCode();
			// Example: installed 12 and stored 11 stores 12 and calls InitData(1). On the next
			// launch 12 is not greater than 12, so InitData(0) is called.
			if (version > MyConfig.getNewVersionCode(this)) {
				MyConfig.setNewVersion(this, version);

				// 新版本第一次启动
				InitData(1);
			}
			else
			{
				InitData(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void InitData(int newVersion) {
		// Both values of newVersion lead to the same login restore.
		initUserLogin();
	}

	private void goToMainActivity() {
		L.l("=====go to Main activity====");
		Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
		startActivity(intent);
		// The custom transition replaces the default one for this switch. Finishing keeps the
		// splash screen out of the back stack.
		overridePendingTransition(R.anim.splash_slide_in, R.anim.splash_slide_out);
		SplashActivity.this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 关闭后不再处理延时消息
		mHandler.removeCallbacksAndMessages(null);
	}

	// 获取版本号
	private int getVersionCode() throws Exception {
		// versionCode of this installed package, which checkVersion compares with the value
		// MyConfig stored.
		return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	}
}
