/*
 * Login screen offering username/password login, registration and WeChat authorization, which
 * reports success to its caller as RESULT_OK with a "from" extra of "wx_login" or "syw_login".
 * Each button starts a WXLoginThread whose tag picks the network path. The thread calls
 * LoginUserManager off the UI thread and posts status codes to mHandler, which creates, relabels
 * and dismisses a DialogPlus wait dialog and shows toasts on the main thread. The WeChat button
 * only sends an auth request; the code comes back later through rebackCode, which reaches this
 * activity because onCreate registers it with WXEntryActivity and onDestroy unregisters it.
 */
package com.dordenor.daidaihuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.syvolin.utils.MyConstance;
import com.syvolin.utils.MyPreferenceUtil;
import com.syvolin.utils.SecurityUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dordenor.daidaihuo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserActivity extends Activity implements WXEntryActivity.WeixinInterface{
	
	/**
	 * Lowest getWXAppSupportAPI value the WeChat button accepts; it is compared numerically, so an
	 * installed WeChat reporting less falls into the toast branch.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private IWXAPI api;
	
	private static final int BEGIN_WEIXIN = 2;
	
	/**
	 * Message codes posted to mHandler. Each selects one branch of handleMessage, so all of them,
	 * including BEGIN_WEIXIN, must stay distinct.
	 */
	private static final int AUTH_SUCCESS = 10;
	private static final int AUTH_FAIL = 9;
	private static final int VALIDATE_TOKEN_SUCCESS = 8;
	private static final int VALIDATE_TOKEN_FAIL = 7;
	private static final int BEGIN_WEB = 6;
	private static final int END_WEB = 5;
	private static final int SYSTEM_USER_SUCCESS = 4;
	private static final int SYSTEM_USER_FAIL = 3;
	private static final int SYSTEM_USER_REGISTER_SUCCESS = 20;
	private static final int SYSTEM_USER_REGISTER_FAIL = 21;
	private static final int BEGIN_SERVER = 11;
	private static final int BEGIN_REGISTER = 22;
	
	private Button returnBackButton;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private Button loginButton;
	private Button registerButton;
	private Button weixinLoginButton;
	private Context mContext;
	
	/**
	 * Null until the first BEGIN_* message creates it. Dismissing branches rely on a begin message
	 * from the same flow having been handled first.
	 */
	private DialogPlus dialog;
	
	/**
	 * Thread tags selecting the branch in WXLoginThread.run. They are compared with == and are a
	 * separate space from the handler codes above.
	 */
	private int FirstShouQuan = 1;
	private int YanZhengGuoQi = 2;
	private int SYWLOGIN = 3;
	private int SYWREGISTER = 4;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * worker threads post here because dialogs and toasts must be touched on the UI thread.
	 * Messages from one thread are handled in the order sent, so each BEGIN_* sets up the dialog
	 * before its result dismisses it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == AUTH_SUCCESS){
				dialog.dismiss();
				
				LoginUserActivity.this.finishLoginUserActivity("wx_login");
				Toast.makeText(LoginUserActivity.this, WeixinUser.Instance().getNickname()+getResources().getString(R.string.auth_login_success), Toast.LENGTH_SHORT).show();
			}else if(msg.what == AUTH_FAIL){
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this, getResources().getString(R.string.auth_login_fail), Toast.LENGTH_SHORT).show();
			}else if(msg.what == VALIDATE_TOKEN_SUCCESS){
				//刷新token成功
				LoginUserActivity.this.finishLoginUserActivity("wx_login");
			}
			else if(msg.what == VALIDATE_TOKEN_FAIL){
				//刷新token失败
				Toast.makeText(LoginUserActivity.this, WeixinUser.Instance().getNickname()+getResources().getString(R.string.refresh_token_fail), Toast.LENGTH_SHORT).show();
			}else if(msg.what == BEGIN_WEIXIN){
				createDialog();
				TextView infoTextView = (TextView)dialog.findViewById(R.id.info);
				infoTextView.setText(getResources().getString(R.string.start_wechat));
				dialog.show();
			}else if(msg.what == BEGIN_SERVER){
				// Reuses an existing wait dialog and only changes its text, so the WeChat flow
				// that began with BEGIN_WEIXIN keeps one dialog on screen; otherwise it creates
				// and shows one.
				if(dialog == null){
					createDialog();
					TextView infoTextView = (TextView)dialog.findViewById(R.id.info);
					infoTextView.setText(getResources().getString(R.string.wechat_user_link_server));
					dialog.show();
				}else{
					TextView infoTextView = (TextView)dialog.findViewById(R.id.info);
					infoTextView.setText(getResources().getString(R.string.wechat_user_link_server));
				}
			}else if(msg.what == BEGIN_WEB){
				createDialog();
				TextView infoTextView = (TextView)dialog.findViewById(R.id.info);
				infoTextView.setText(getResources().getString(R.string.system_user_logining));
				dialog.show();
			}else if(msg.what == BEGIN_REGISTER){
				createDialog();
				TextView infoTextView = (TextView)dialog.findViewById(R.id.info);
				infoTextView.setText("注册新用户中...");
				dialog.show();
			}else if(msg.what == END_WEB){
				dialog.dismiss();
			}else if(msg.what == SYSTEM_USER_SUCCESS){
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this, SYWUser.Instance().getUsername()+getResources().getString(R.string.system_user_login_success), Toast.LENGTH_SHORT).show();
				LoginUserActivity.this.finishLoginUserActivity("syw_login");
			}else if(msg.what == SYSTEM_USER_FAIL){
				dialog.dismiss();
				Toast.makeText(LoginUserActivity.this, getResources().getString(R.string.system_user_login_fail), Toast.LENGTH_SHORT).show();
			}else if(msg.what == SYSTEM_USER_REGISTER_SUCCESS){
				dialog.dismiss();
				// Both register outcomes carry the server's "data" string, or a fixed fallback
				// text, in msg.obj and show it as is. Unlike login, a successful registration does
				// not finish the activity.
				String errData = (String)msg.obj;
				Toast.makeText(LoginUserActivity.this, errData, Toast.LENGTH_SHORT).show();
			}else if(msg.what == SYSTEM_USER_REGISTER_FAIL){
				dialog.dismiss();
				String errData = (String)msg.obj;
				Toast.makeText(LoginUserActivity.this, errData, Toast.LENGTH_SHORT).show();
			}
		}
	};//end new Handler()
	
	private void createDialog(){
		// Each call builds a new centered dialog from logout_wait_layout and replaces the field;
		// callers set its info text and call show themselves.
		dialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(R.layout.logout_wait_layout))
				.setGravity(Gravity.CENTER)
				.create();
	}//end createDialog
	
	/**
	 * The caller reads "from" to learn which login path succeeded. RESULT_OK is set only here,
	 * while the back button returns RESULT_CANCELED.
	 */
	private void finishLoginUserActivity(String from){
		Intent intent = new Intent();
		intent.putExtra("from", from);
		LoginUserActivity.this.setResult(Activity.RESULT_OK, intent);
		LoginUserActivity.this.finish();
	}//end finishLoginUserActivity
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
         super.onCreate(savedInstanceState);  
         
         L.title_black(LoginUserActivity.this);
         
         mContext = this;
         
         setContentView(R.layout.activity_login_user);
         
         usernameEditText = (EditText)findViewById(R.id.username);
         passwordEditText = (EditText)findViewById(R.id.password);
         loginButton = (Button)findViewById(R.id.login);
         weixinLoginButton = (Button)findViewById(R.id.weixinlogin);
         registerButton = (Button)findViewById(R.id.register);
          
         returnBackButton = (Button)findViewById(R.id.returnback);
         returnBackButton.setOnClickListener(new Button.OnClickListener() 
         {  
        	 public void onClick(View v) 
        	 {   
                 Intent intent = new Intent();
                 setResult(RESULT_CANCELED, intent);
                 finish();   
        	 } 
         });  
         
         // Created and registered in onCreate, before any click can happen, because the WeChat
         // click handler calls api.
         api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
         api.registerApp("YOUR_WEIXIN_APP_ID");
         
         loginButton.setOnClickListener(
 				new Button.OnClickListener(){
 					
 					@Override
 					public void onClick(View v) {
 						//本地用户登录
 						String sywUserName = usernameEditText.getText().toString();
 						String sywPassWord = passwordEditText.getText().toString();
 						if(sywUserName != null && sywPassWord != null){
 							//先得到盐
 							String salt = MD5.getMessageDigest(sywUserName.getBytes());
 							//用盐加密密码
 							String encryPassWord = SecurityUtil.encrypt(sywPassWord, salt);
 							
 							// The salt is the MD5 digest of the username, so the same username and
 							// password always encrypt to the same string. The result is stored on
 							// the SYWUser singleton, which the login thread sends and, on success,
 							// saves to preferences.
 							SYWUser.Instance().setUserName(sywUserName).setPassword(encryPassWord);
 							//验证用户是否在系统里面，并且密码是否正确。
 							new WXLoginThread(SYWUser.Instance(),SYWLOGIN).start();
 						}
 					}//end onClick
 				}//end OnClickListener
 			);
         
         registerButton.setOnClickListener(
                 new Button.OnClickListener(){
                     
                     @Override
                     public void onClick(View v) {
                         //本地用户注册
                         String sywUserName = usernameEditText.getText().toString();
                         String sywPassWord = passwordEditText.getText().toString();
                         
                         if(sywUserName != null && sywPassWord != null){
                             //先得到盐
                             String salt = MD5.getMessageDigest(sywUserName.getBytes());
                             //用盐加密密码
                             String encryPassWord = SecurityUtil.encrypt(sywPassWord, salt);
                             
                             // registerUser supplies the object to fill, so a subclass can
                             // register a user other than the login singleton. The agent tag comes
                             // from manifest meta-data.
                             SYWUser newUser = registerUser().setUserName(sywUserName).setPassword(encryPassWord).setAgentTag(getAgentTag(LoginUserActivity.this));
                             //在系统中注册新用户
                             new WXLoginThread(newUser,SYWREGISTER).start();
                         }
                     }//end onClick
                 }//end OnClickListener
             );
         
         
         weixinLoginButton.setOnClickListener(
 				new Button.OnClickListener(){
 					@Override
 					public void onClick(View v) {
 						//微信登录
 						int wxSdkVersion = api.getWXAppSupportAPI();
 						// Older WeChat installs get a toast instead of an auth request.
 						if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION)
 						{  
 							SendAuth.Req req = new SendAuth.Req();  
 							// The scope asks for user info. The state string is passed with the
 							// request and returns with the response as rebackCode's state
 							// argument.
 							req.scope = "snsapi_userinfo";  
 							req.state = "carjob_wx_login";  
 							
 							// The wait dialog appears only if the request was handed to WeChat;
 							// when sendReq returns false, nothing is shown.
 							if(api.sendReq(req) == true){
 									sendHandlerMessage(BEGIN_WEIXIN);
 							}//end if
 							
 						} else 
 						{  
 							// Shows the installed API level in hex, the same base as
 							// TIMELINE_SUPPORTED_VERSION, so the two can be compared.
 							Toast.makeText(LoginUserActivity.this, "wxSdkVersion = " + Integer.toHexString(wxSdkVersion) + "\n"+getResources().getString(R.string.wechat_version_lower), Toast.LENGTH_LONG).show();  
 						}  
 					}//end onClick
 				}//end OnClickListener
 			);
         
         // Makes this activity the static receiver of WeChat auth codes; WXEntryActivity later
         // calls rebackCode on it.
         WXEntryActivity.setWeixinInterface(this);
    }//end onCreate(Bundle)
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭后不再收微信的code，也不再由静态字段持有本界面
		if(WXEntryActivity.weixinInterface == this){
			WXEntryActivity.setWeixinInterface(null);
		}
	}
	
	/**注册时填写的用户：登录页(未登录)用SYWUser.Instance()*/
	protected SYWUser registerUser(){
		return SYWUser.Instance();
	}
	
	/**
	 * Any failure is swallowed and leaves "", including a NullPointerException when the app has no
	 * meta-data bundle. getString returns null when the bundle exists but lacks the AGENT_TAG key.
	 */
	public String getAgentTag(Context context){
		String agentTag = "";
		try{
			//查得AndroidManifest中的meta-data的AGENT_TAG信息
			agentTag = context.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AGENT_TAG");
		}catch (Exception e) {
		}//end try
		return agentTag;
	}//end getAgentTag
	
	/**
	 * Called by WXEntryActivity with the auth code. It appends the code, MyConstance values and
	 * the agent tag to WEB_ACCESS_URL and starts the FirstShouQuan thread; for code abc the URL
	 * holds code=abc&mt_id=... State is not used.
	 */
	@Override
	public void rebackCode(String state, String code) {
		//上面的code就是这里真正需要的
		String url = MyConstance.WEB_ACCESS_URL+"code="+code+"&mt_id="+MyConstance.MT_ID+"&device="+MyConstance.DEVICE+"&agent_tag="+getAgentTag();
		new WXLoginThread(url,FirstShouQuan).start();
	}//end rebackCode
	
	/**
	 * Same lookup as getAgentTag(Context), but through mContext, so it needs onCreate to have set
	 * that field first.
	 */
	public String getAgentTag(){
		String agentTag = "";
		try{
			//查得AndroidManifest中的meta-data的AGENT_TAG信息
			agentTag = mContext.getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA).metaData.getString("AGENT_TAG");
		}catch (Exception e) {
		}//end try
		return agentTag;
	}//end getAgentTag
	
	/**
	 * Runs one blocking operation per instance, chosen by tag. Each constructor fills only the
	 * field its branch reads, url, user or sywUser, so the tag must match the constructor used.
	 */
	private class WXLoginThread extends Thread{
		private String url;
		private WeixinUser user;
		private SYWUser sywUser;
		private int tag;
		
		public WXLoginThread(String url,int tag){
			super();
			this.url = url;
			this.tag = tag;
		}
		
		public WXLoginThread(WeixinUser user,int tag){
			super();
			this.user = user;
			this.tag = tag;
		}
		
		public WXLoginThread(SYWUser sywUser,int tag){
			super();
			this.sywUser = sywUser;
			this.tag = tag;
		}
		
		/**
		 * Each branch posts a BEGIN_* code first so the wait dialog appears before the blocking
		 * call. A tag matching no branch does nothing.
		 */
		public void run(){
			if(tag == FirstShouQuan){
				sendHandlerMessage(BEGIN_SERVER);
				weixinShouQuan(url);
			}else if(tag == YanZhengGuoQi){
				boolean isUserValid = LoginUserManager.isUserValid(user);
				if(isUserValid == true){
					sendHandlerMessage(VALIDATE_TOKEN_SUCCESS);
				}else{
					sendHandlerMessage(VALIDATE_TOKEN_FAIL);
				}//end if
			}else if(tag == SYWLOGIN){
				//登录
				sendHandlerMessage(BEGIN_WEB);
				//用LoginUserManager
				systemUserLogin(sywUser);
			}else if(tag == SYWREGISTER){
			    //系统注册
			    sendHandlerMessage(BEGIN_REGISTER);
			    systemUserRegister(sywUser);
			}//end if
		}//end run 
		
		private void systemUserRegister(SYWUser sywUser){
		    String errData = LoginUserManager.sysRegister(sywUser);
		    // A null or empty reply counts as a network failure. Otherwise the body must be JSON
		    // with an int "status" and a string "data"; a negative status means failure, so
		    // {"status":-1,"data":"x"} posts SYSTEM_USER_REGISTER_FAIL with "x".
		    if(errData != null && !errData.isEmpty()){
		        try {
                    JSONObject json_data;
                    json_data = new JSONObject(errData);
                    int err = json_data.getInt("status");
                    
                    Message msg = new Message();
                    msg.obj = json_data.getString("data");
                    if(err <0){
                        msg.what = SYSTEM_USER_REGISTER_FAIL;
                        mHandler.sendMessage(msg);
                    }else{
                        msg.what = SYSTEM_USER_REGISTER_SUCCESS;
                        mHandler.sendMessage(msg);
                    }//end if
                } catch (JSONException e) {
                    L.l(e.toString());
                    // Bad JSON or a missing key lands here and posts a fixed failure text, so the
                    // dialog is still dismissed.
                    mHandler.sendMessage(mHandler.obtainMessage(SYSTEM_USER_REGISTER_FAIL, "注册失败，服务器返回有误!"));
                }//end try
		        
		        
		    }else{
		        //完全错误,也要有相对应的提示信息
	            Message msg = new Message();
	            msg.what = SYSTEM_USER_REGISTER_FAIL;
	            msg.obj = "访问有错误，返回空!请查看网络.";
	            mHandler.sendMessage(msg);
		    }//end if
		}//end systemUserRegister
		
		private void systemUserLogin(SYWUser sywUser){
			boolean isLoginSuccess = LoginUserManager.sywLogin(sywUser);
			if(isLoginSuccess){
				// The success message is posted before the SYWUser singleton is saved to
				// preferences, so the activity may already be finishing while this worker thread
				// writes.
				sendHandlerMessage(SYSTEM_USER_SUCCESS);
				//使用MyPreferenceUtil来管理SYWUser的本地uuid
				MyPreferenceUtil.setSYWUserLocal(LoginUserActivity.this, SYWUser.Instance().toString());
			}else{
				sendHandlerMessage(SYSTEM_USER_FAIL);
			}//end if
		}//end systemUserLogin
		
		private void weixinShouQuan(String url){
			//使用url得到接口调用凭据、刷新凭据以及用户的信息
			boolean isAuthSuccess = LoginUserManager.firstGetUserInfo(url);
			// On success the WeixinUser singleton is saved locally before AUTH_SUCCESS is posted.
			// The server update then runs on this thread after the activity may have finished.
			if(isAuthSuccess){
				//使用Sharedpreference来保存用户信息
				MyPreferenceUtil.setWeixinUserLocal(LoginUserActivity.this, WeixinUser.Instance().toString());
				//显示界面
				sendHandlerMessage(AUTH_SUCCESS);
				//写入服务器
				LoginUserManager.updateWeixinUserToServer(WeixinUser.Instance());
				
			}else{
				sendHandlerMessage(AUTH_FAIL);
			}//end if
		}//end weixinShouQuan
	}//end class WXLoginThread
	
	/**
	 * Posts a message with only its code set; results that carry text build their own Message with
	 * obj instead.
	 */
	private void sendHandlerMessage(int msgWhat){
		Message msg = new Message();
		msg.what = msgWhat;
		mHandler.sendMessage(msg);
	}//end sendHandlerMessage
}
