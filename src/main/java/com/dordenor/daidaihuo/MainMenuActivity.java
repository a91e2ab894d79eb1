/*
 * Test menu that routes to the app's screens and restores a saved login at startup. onCreate wires
 * four buttons and then calls initUserLogin, which tries the stored WeChat user first and the
 * stored system user only when no WeChat record exists. A stored WeChat user is checked on a
 * WXLoginThread, and only if LoginUserManager.isUserValid passes does mHandler run
 * fillWeixinUserData, which fills the WeixinUser singleton's profile and web token. The buttons
 * judge login state by whether either singleton holds a non-null web token.
 */
package com.dordenor.daidaihuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.MyPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主菜单,测试所有界面的跳转
 * 
 */
public class MainMenuActivity extends Activity {
	
	 /**
	  * Tag passed to WXLoginThread; run acts only when its tag equals this value.
	  */
	 private final  int YanZhengGuoQi = 2;
	 /**
	  * Created in a field initializer, so it is bound to the looper of the thread constructing the
	  * activity, and messages from WXLoginThread are handled there rather than on the worker. Any
	  * message, whatever its what value, triggers the refill.
	  */
	 private Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				
				//填充本地数据
				fillWeixinUserData();
		 };
	 };
	
	 /**
	  * Re-reads the same stored WeChat JSON used by initUserLogin and copies its profile, token,
	  * group and rules into the WeixinUser singleton before calling updateUserRules. A missing key
	  * or bad JSON stops at that key and shows a toast, but setters already run keep their values.
	  */
	 private void fillWeixinUserData(){
		 
		 String localUser = MyPreferenceUtil.getWeixinUserLocal(MainMenuActivity.this);
		 try {
			JSONObject jsonObject = new JSONObject(localUser);
			
			WeixinUser w = WeixinUser.Instance();
			w.setNickName(jsonObject.getString("nickname"));

			w.setSex(jsonObject.getString("sex"));

			w.setLanguage(jsonObject.getString("language"));

			w.setCity(jsonObject.getString("city"));

			w.setProvince(jsonObject.getString("province"));

			w.setCountry(jsonObject.getString("county"));
			
			w.setHeadimgurl(jsonObject.getString("headimgurl"));
			
			w.setUnionid(jsonObject.getString("unionid"));
			
			w.setWebToken(jsonObject.getString("web_token"));
			
			w.setUserName(jsonObject.getString("username"));
			
			w.setGroupId(jsonObject.getInt("group_id"));
			
			w.setRules(jsonObject.getString("rules"));
			LoginUserManager.updateUserRules(MainMenuActivity.this);
		} catch (JSONException e) {
			Toast.makeText(MainMenuActivity.this, "微信用户从本地获取数据登录失败.", Toast.LENGTH_SHORT).show();
		}
	}
	
	 private Button userinfoButton, loginuserButton,alluserButton,putongVipButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main2);
		
		
			userinfoButton = (Button) findViewById(R.id.userinfo);
			alluserButton = (Button) findViewById(R.id.no_register);
			loginuserButton = (Button) findViewById(R.id.loginuser);
			putongVipButton = (Button) findViewById(R.id.putong_vip);
			
			userinfoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "from" extra tells UserInfoActivity which login is active. WeChat wins
					// when both tokens are set, and with neither token no extra is added.
					Intent intent = new Intent(MainMenuActivity.this, UserInfoActivity.class);
					//判断跳转类型
					if (WeixinUser.Instance().getWebToken() != null) {
						intent.putExtra("from", "wx_login");
					} else if (SYWUser.Instance().getWebToken() != null) {
						intent.putExtra("from", "syw_login");
					}
					startActivity(intent);
				}
			});
			
			alluserButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainMenuActivity.this, AllUserActivity.class);
					startActivity(intent);
				}
			});
			
			loginuserButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					/*
					 * 未登录时跳转到登录页，否则跳转到注册页
					 */
					if (WeixinUser.Instance().getWebToken() == null && SYWUser.Instance().getWebToken() == null) {
						// Reached only when neither singleton holds a web token; a user with a
						// token is sent to registration instead.
						Intent intent = new Intent(MainMenuActivity.this, LoginUserActivity.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(MainMenuActivity.this, RegisterUserActivity.class);
						startActivity(intent);
					}
				}
			});
			
			/*
			 * 检测登录用户分组是否有权限，没权限跳转到购买页
			 */
			putongVipButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					// Same not-logged-in test as the login button, but here it only shows a toast
					// and opens nothing.
					if (WeixinUser.Instance().getWebToken() == null && SYWUser.Instance().getWebToken() == null) {
						Toast.makeText(MainMenuActivity.this, "请先登录,目前您不是vip!", Toast.LENGTH_SHORT).show();
					} else {
						/*
						 * 微信登录使用微信登录用户对象，否则使用系统用户对象；
						 * 如果是普通会员,跳转页面,否则跳转到购买页
						 */
						if ((WeixinUser.Instance().getWebToken() != null ? WeixinUser.Instance() : SYWUser.Instance())
								.getGroupId() == 9) {
							// Reached only when the chosen user's group id is 9. The WeChat user
							// is chosen whenever it holds a token, otherwise the system user; any
							// other group, for example 5, opens BuyVipActivity with a toast.
							Intent intent = new Intent(MainMenuActivity.this, PutongVipActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MainMenuActivity.this, BuyVipActivity.class);
							startActivity(intent);
							Toast.makeText(MainMenuActivity.this, "您不是VIP,请先购买升级!", Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
			
			// Runs after all listeners are set. The WeChat check finishes later, so early taps may
			// still see no WeChat token.
			initUserLogin();
	}
	
	
	/**
	 * 如果有保存的用户信息就初始化登录
	 */
	
	 public void initUserLogin(){
		 // A present but unparsable WeChat record shows a toast and does not fall back to the
		 // system record.
		 String weixin_user = MyPreferenceUtil.getWeixinUserLocal(MainMenuActivity.this);
		 if (weixin_user!=null){//微信用户登录的
			 try {
				JSONObject jsonObject = new JSONObject(weixin_user);
				
				WeixinUser weixinUser = WeixinUser.Instance();
				//这几个参数必须先赋值才能验证
				weixinUser.setOpenId(jsonObject.getString("openid"));
				weixinUser.setAccess_token(jsonObject.getString("access_token"));
				weixinUser.setRefresh_token(jsonObject.getString("refresh_token"));
				weixinUser.setExpires_in(jsonObject.getLong("expires_in"));
				// isUserValid is called on the new thread, not here; on success the profile is
				// filled later through mHandler.
				new WXLoginThread(weixinUser, YanZhengGuoQi).start();
			} catch (JSONException e) {
				Toast.makeText(MainMenuActivity.this, "微信登录失败", Toast.LENGTH_SHORT).show();
			}
		 }else{
				String syw_user = MyPreferenceUtil.getSYWUserLocal(MainMenuActivity.this);
				if (syw_user != null) {//系统用户登录的
					try {
						// 从本地拿到Json对象
						JSONObject jsonObject = new JSONObject(syw_user);
						// The system user is restored synchronously with no validity check, so its
						// token is usable as soon as this method returns.
						SYWUser sywUser = SYWUser.Instance();
						// 将用户名、Token等存储到User对象中
						sywUser.setUserName(jsonObject.getString("username"));
						sywUser.setWebToken(jsonObject.getString("web_token"));
						sywUser.setRules(jsonObject.getString("rules"));
						sywUser.setGroupId(jsonObject.getInt("group_id"));
						LoginUserManager.updateUserRules(MainMenuActivity.this);
					} catch (JSONException e) {
						Toast.makeText(MainMenuActivity.this, "系统用户登录失败", Toast.LENGTH_SHORT).show();
					}
				}

			}
		 
		
	 }
	 
	 
	 
	 //后台验证微信用户是否有效的线程
	 private class WXLoginThread extends Thread{
		 private WeixinUser user;
		 private int tag;// 判断是验证、过期、刷新
		 
		 public WXLoginThread( WeixinUser user,int tag ){
			 this.user = user;
			 this.tag = tag;
		 }
		 
		 
		@Override
		public void run() {

			/**
			 * 判断验证过程
			 */
			if (tag == YanZhengGuoQi) {

				// On false nothing is sent, so no profile or web token from the stored record is
				// filled in.
				if (LoginUserManager.isUserValid(user)) {
					mHandler.sendEmptyMessage(0);
				}

			}
		}
	 }
	
}
