/*
 * Lists VIP goods fetched from the server, lets a logged-in user pick one, asks the server to
 * create an order, then hands payment to the Alipay SDK or the WeChat SDK depending on the pay_tag
 * the server returns. After a successful payment it refreshes the user's VIP fields and finishes
 * with RESULT_OK. Network work runs on plain threads that post progress codes to mHandler, or
 * Alipay results to mPayHandler, so all UI changes happen on the main thread. The order id saved
 * by parseString is the shared state that cancelPayOrder later reads.
 */
package com.dordenor.daidaihuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.syvolin.alipay.PayResult;
import com.syvolin.goods.Goods;
import com.syvolin.goods.GoodsVip;
import com.syvolin.http.MyHttpHelper;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.manager.PostUnpayOrderManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.syvolin.utils.MyConstance;
import com.syvolin.utils.MyPreferenceUtil;
import com.syvolin.view.AppDialog;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dordenor.daidaihuo.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayFinishInterface so WXPayEntryActivity can report the WeChat payment outcome back
 * through sendCode.
 */
public class BuyVipActivity extends Activity implements WXPayEntryActivity.PayFinishInterface{	
	
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Only used as msg.what for mPayHandler. It has the same number as BEGIN_GET_GOODS, which
	 * works only because the two go to different handlers.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private IWXAPI api;

	private Button returnBuyButton;
	private TextView infoTextView;
	private LinearLayout vipGoodsLayout;	
	private ArrayList<GoodsVip> goodsVipsList=new ArrayList<GoodsVip>();
	
	/**
	 * Codes for mHandler, sent in pairs by the worker threads: BEGIN_GET_GOODS then END_GET_GOODS,
	 * BEGIN_GET_ORDERS then END_GET_ORDERS, and one of the UPDATE_INFO results.
	 */
	private final int BEGIN_GET_GOODS=1;
    private final int END_GET_GOODS  =2;
    private final int BEGIN_GET_ORDERS=3;
    private final int END_GET_ORDERS=4;
    private final int UPDATE_INFO_FAIL=5;
    private final int UPDATE_INFO_SUCCESS=6;
	
    @SuppressLint("HandlerLeak")
    private Handler mPayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
        	if(msg.what==SDK_PAY_FLAG){
        		  @SuppressWarnings("unchecked")                                               
                  PayResult payResult = new PayResult((Map<String, String>) msg.obj);                                          
                  String resultInfo = payResult.getResult();
                  String resultStatus = payResult.getResultStatus();                                    
                  // resultStatus 为“9000”代表支付成功
                  if (TextUtils.equals(resultStatus, "9000")) {            
                	  Toast.makeText(BuyVipActivity.this, "支付成功,正在更新VIP数据.", Toast.LENGTH_SHORT).show(); 
                	  updateUserInfo();
                  } else {                                   
                      // Every status other than the success code ends here and cancels the
                      // server-side order through cancelPayOrder.
                      if (TextUtils.equals(resultStatus, "8000")) { 
                      	  Toast.makeText(BuyVipActivity.this, "支付失败，取消订单.", Toast.LENGTH_SHORT).show(); 
                       	  cancelPayOrder();
                      } else {
                    	  // 其他值都按支付失败处理
                      	  Toast.makeText(BuyVipActivity.this, "支付失败，取消订单.", Toast.LENGTH_SHORT).show(); 
                      	  cancelPayOrder();
                      }
                 }				
        	}
		}
	};
	
    private Handler mHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what==BEGIN_GET_GOODS){
    			// The dialog is created only here. The later order and update messages reuse it,
    			// so they rely on the goods load that onCreate always starts.
    			createDialog();
    			TextView info_tv=(TextView)mdialog.findViewById(R.id.info);
    			info_tv.setText("正在获取商品...");
                mdialog.show();
       	    }else if(msg.what==END_GET_GOODS){
       	    	mdialog.dismiss();
       	    	showVipGoods();
       	    }else if(msg.what==BEGIN_GET_ORDERS){
       	    	// No null check here: this depends on BEGIN_GET_GOODS having already created
       	    	// mdialog.
       	    	TextView info_tv=(TextView)mdialog.findViewById(R.id.info);
    			info_tv.setText("感谢购买,开始向服务器请求生成订单...");
       	    	mdialog.show();
       	    }else if(msg.what==END_GET_ORDERS){
       	    	if(mdialog!=null){
	   	  	    	 TextView info_tv=(TextView)mdialog.findViewById(R.id.info);
	   	  	    	 info_tv.setText("服务器返回订单成功,正在请求支付...");
       	    	}
       	    	// Raw response from PostGoodsBySYW or PostGoodsByWeixin, which may be null.
       	    	// parseString catches whatever parsing throws.
       	    	String content=(String)msg.obj;
       	    
       	    	 parseString(content);
       	    }else if(msg.what==UPDATE_INFO_SUCCESS){
       	    	if(mdialog!=null){
       	    		mdialog.dismiss();
       	    	}
       	    	Toast.makeText(BuyVipActivity.this, "升级VIP成功!可以重新登录下更新会员数据。",Toast.LENGTH_LONG).show();
       	    	finishLoginUserActivity("buy_vip");
       	    	
       	    }else if(msg.what==UPDATE_INFO_FAIL){
       	    	if(mdialog!=null){
       	    		mdialog.dismiss();
       	    	}
       	    	Toast.makeText(BuyVipActivity.this, "升级VIP失败!",Toast.LENGTH_SHORT).show();
       	    }
    	}
    }; 
    
    /**
     * Hands the caller RESULT_OK with a "from" extra naming where the finish came from, then
     * closes this screen.
     */
    private void finishLoginUserActivity(String from){
    	Intent intent=new Intent();
    	intent.putExtra("from",from);
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    private DialogPlus mdialog;
    private void createDialog(){
        mdialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.logout_wait_layout))
                .setGravity(Gravity.CENTER)
                .create();
    }

	/**
	 * Called through WXPayEntryActivity with the WeChat response code. 0 refreshes the VIP data,
	 * -2 cancels the server order, and any other code only shows a message and leaves the order
	 * alone.
	 */
	@Override
	public void sendCode(int code) {
	    if(code==0){
	    	 Toast.makeText(this, "恭喜!支付成功!我们正在帮您更新数据...",Toast.LENGTH_SHORT).show();
	    	 updateUserInfo();
	    }else if(code==-2){
	    	Toast.makeText(this, "订单被取消。",Toast.LENGTH_SHORT).show();
	    	cancelPayOrder();
		}else{
			Toast.makeText(this, "签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等.",Toast.LENGTH_SHORT).show();
		}		
	}
  	   
	 /**
	  * Runs on a worker thread because updateUserInfo makes a network call. The WeixinUser
	  * singleton is preferred whenever it holds a web token; otherwise SYWUser is used. After
	  * updateInfoNow has changed the singleton, its toString form is saved to preferences.
	  */
	 private void updateUserInfo(){
   	  new Thread(new Runnable() {
			@Override
			public void run() {
		         if(WeixinUser.Instance().getWebToken()!=null){
			       String updateinfo_reusult=LoginUserManager.updateUserInfo(WeixinUser.Instance().getUsername(),WeixinUser.Instance().getWebToken());
			       updateInfoNow(WeixinUser.Instance(),updateinfo_reusult);
			       MyPreferenceUtil.setWeixinUserLocal(BuyVipActivity.this,WeixinUser.Instance().toString());
		         }else if(SYWUser.Instance()!=null){
				   String updateinfo_reusult=LoginUserManager.updateUserInfo(SYWUser.Instance().getUsername(),SYWUser.Instance().getWebToken());
				   updateInfoNow(SYWUser.Instance(),updateinfo_reusult);
			       MyPreferenceUtil.setSYWUserLocal(BuyVipActivity.this,SYWUser.Instance().toString());
		         }
			}
     	}).start();
     }
	
	   /**
	    * Applies the server's VIP data to the given user. Only status 1 with group_id above 0 and
	    * a non-null rules string sets the fields and posts UPDATE_INFO_SUCCESS. For example,
	    * {"status":1,"group_id":2,...} updates the user, while group_id 0 changes nothing. A JSON
	    * error or a null response posts UPDATE_INFO_FAIL.
	    */
	   private void updateInfoNow(SYWUser mUser,String updateinfo_reusult){
	        if(updateinfo_reusult!=null){
	     	  try {
				JSONObject jo=new JSONObject(updateinfo_reusult);				
				int status=jo.getInt("status");
				if(status==1){
					int group_id=jo.getInt("group_id");
					String rules=jo.getString("rules");
					int from_time=jo.getInt("from_time");
					int end_time=jo.getInt("end_time");
					if(group_id>0) {
						if(rules!=null){
						   mUser.setGroupId(group_id);
						   mUser.setRules(rules);
						   mUser.setFromTime(from_time);
						   mUser.setEndTime(end_time);
						   mHandler.sendEmptyMessage(UPDATE_INFO_SUCCESS);
						}
					} 
				}
				} catch (JSONException e) {
					 mHandler.sendEmptyMessage(UPDATE_INFO_FAIL);
				}
	     	  
	         }else{
	      	   L.l("=====数据错误==!");
	      	   mHandler.sendEmptyMessage(UPDATE_INFO_FAIL);
	         }  
	     } 
	    
	   /**
	    * Does nothing until parseString has stored a positive order id (the initial value is -1).
	    * The token is chosen the same way as in updateUserInfo.
	    */
	   private void cancelPayOrder(){
		   if(currentOrderId>0){
		     new Thread(new Runnable() {			
				@Override
				public void run() {
					if(WeixinUser.Instance().getWebToken()!=null){
						PostUnpayOrderManager.cancelPayOrder(currentOrderId,WeixinUser.Instance().getWebToken());
					}else if(SYWUser.Instance()!=null){
						PostUnpayOrderManager.cancelPayOrder(currentOrderId,SYWUser.Instance().getWebToken());
					}
				}
			}).start();
		   }
	   }

	/**
	 * Adds one button per goods entry. Each button's id is its list index, so the click path can
	 * map view.getId() back to goodsVipsList. The help text is appended even when the list is
	 * empty.
	 */
	private void showVipGoods(){
	   	 if(goodsVipsList.size()>0){
		   	 for(int i=0;i<goodsVipsList.size();i++){
		   		Button goods_button=new Button(this);
		   		goods_button.setText(goodsVipsList.get(i).getName());
		   		goods_button.setId(i);
		   		goods_button.setPadding(10, 10, 10, 10);
		   		goods_button.setBackgroundResource(R.drawable.login_button_bg);
		   		goods_button.setOnClickListener(new MyOnClickListener());
		   		vipGoodsLayout.addView(goods_button);
		   	 }
	   	 }
	   	 addVipHelp();
	   } 
	   
	    private void addVipHelp(){
	    	TextView helpview=new TextView(this);
	    	helpview.setText(R.string.vip_help_info);
	    	helpview.setBackgroundColor(Color.parseColor("#22ffffff"));
	    	helpview.setTextColor(Color.GRAY);
	    	helpview.setPadding(0, 5, 0, 0);
	    	vipGoodsLayout.addView(helpview);
	    }
	   
	  /**
	   * Shared by all goods buttons. Login is required before the payment dialog opens.
	   */
	  class MyOnClickListener implements View.OnClickListener {
	     @Override
	     public void onClick(View view) {
	    	 if(LoginUserManager.isLogin()){
	    	   showBuyMethodDialog(view);
	    	 }else{
	    		 Toast.makeText(BuyVipActivity.this, "请到首页【我的】进行登录再来购买VIP哟~！", Toast.LENGTH_SHORT).show();
	    	 }
	   }
  }
	  
		/**
		 * Drops any earlier payment dialog so only one is ever shown. v is final so the dialog
		 * callback can read the clicked button's index later.
		 */
		protected void showBuyMethodDialog(final View v) {
			if(pay_method_dialog!=null){
				if(pay_method_dialog.isShowing()){
					pay_method_dialog.dismiss();
				}
				pay_method_dialog=null;
			}
			AppDialog.Builder customBuilder = new AppDialog.Builder(this);	
	        // The back-button callback is what starts payment. It first closes the dialog, then
	        // checks WeChat support.
	        customBuilder.setBackButton("", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(pay_method_dialog!=null&&pay_method_dialog.isShowing()){
						pay_method_dialog.dismiss();
						pay_method_dialog=null;
					}
					// The installed WeChat app's reported API level must reach this threshold,
					// otherwise ordering is refused with a message.
					boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
					if(isPaySupported){
	 				// Without a WeChat access token the order is placed with the SYWUser account.
	 				// Both branches request PAY_TAG_WEIXIN.
	 				if(WeixinUser.Instance().getAccess_token()==null){
	 	        		  startPostPreOrdersBySYW(goodsVipsList.get(v.getId()),
	 	          	        		SYWUser.Instance(),	          	        		  
	 	          	        		MyConstance.PAY_METHOD,	          	        		  
	 	          	        		MyConstance.PAY_TAG_WEIXIN);
	 				}else{
	 	        	 	startPostPreOrderByWeixin(goodsVipsList.get(v.getId()),
	 		          	        		WeixinUser.Instance(),
	 		          	        		MyConstance.PAY_METHOD,	          	        		  
	 		          	        		MyConstance.PAY_TAG_WEIXIN);
	 				 }
					}else{
						Toast.makeText(BuyVipActivity.this, "微信版本太低,不支持支付。", Toast.LENGTH_SHORT).show();
					}
				}
			});
	       pay_method_dialog=customBuilder.create_buy_method();
		   pay_method_dialog.show();
		  }
		
		private Dialog pay_method_dialog=null;
		
		  /**
		   * Posts BEGIN_GET_ORDERS before the blocking request and END_GET_ORDERS with the result
		   * after it, so the dialog text changes in that order.
		   */
		  private void startPostPreOrdersBySYW(final Goods goods, final SYWUser user,
					final String paymethod, final int pay_tag) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message beginmsg = new Message();
						beginmsg.what = BEGIN_GET_ORDERS;
						mHandler.sendMessage(beginmsg);

						L.l("=====user web_token:"+user.getWebToken());
						String result = PostUnpayOrderManager.PostGoodsBySYW(goods,
								user, paymethod, pay_tag);
						Message endmsg = new Message();
						endmsg.what = END_GET_ORDERS;
						endmsg.obj = result;
						mHandler.sendMessage(endmsg);
					}
				}).start();
			}
		
		/**
		 * Same message sequence as startPostPreOrdersBySYW, but the order is posted for a
		 * WeixinUser.
		 */
		private void startPostPreOrderByWeixin(final Goods goods, final WeixinUser user,final String paymethod,final int pay_tag) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = BEGIN_GET_ORDERS;
					mHandler.sendMessage(msg);
					String result= PostUnpayOrderManager.PostGoodsByWeixin(goods, user,paymethod,pay_tag);
				    Message msg2 = new Message();
				    msg2.what=END_GET_ORDERS;
				    msg2.obj=result;
				    mHandler.sendMessage(msg2);
				}
			}).start();
		}

	     /**
	      * Appends a GoodsVip to goodsVipsList for each array element. A malformed element stops
	      * the loop but keeps the entries already added. It runs on the worker thread before
	      * END_GET_GOODS is posted, so the list is complete when showVipGoods reads it.
	      */
	     private void parseResultToJson(String content){
	    	 try {
				JSONArray jarray = new JSONArray(content);
				for(int i=0;i<jarray.length();i++){
	    		  JSONObject jo=jarray.getJSONObject(i);
	    		  int goods_id=jo.getInt("id");
	    		  int class_id=jo.getInt("class_id");
	    		  int detail_id=jo.getInt("detail_id");
	    		  int price=jo.getInt("price");
	    		  String goods_name=jo.getString("name");
	    		  int group_id=jo.getInt("group_id");
	    		  int days=jo.getInt("days");
	    		  GoodsVip gv=new GoodsVip(goods_id,class_id,detail_id,goods_name,price,group_id,days);
	    		  goodsVipsList.add(gv);
	    	    }
			 } catch (JSONException e) {
				L.l("====e:"+e);
			}
	     }
	
	/**
	 * bindViews must run before startGetClassGoods because showVipGoods adds its buttons to
	 * vipGoodsLayout. Registering this activity as the pay-finish receiver lets the WeChat result
	 * reach sendCode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_buy_vip);
		api=WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID_PLACEHOLDER");
		bindViews();
		startGetClassGoods();
		
		WXPayEntryActivity.setPayFinishInterface(this);
	    
	}
	
	private Context mContext;
	
	/**
	 * Looks up the views used later and hides the info text. The return button simply closes the
	 * screen.
	 */
	private void bindViews() {
		infoTextView=(TextView)findViewById(R.id.goods);
		infoTextView.setVisibility(View.INVISIBLE);
		returnBuyButton=(Button)findViewById(R.id.return_buy);
	    vipGoodsLayout=(LinearLayout)findViewById(R.id.goods_layout);
	    
		returnBuyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}    
		
    /**
     * Fetches the goods of class 1 off the main thread. Parsing finishes before END_GET_GOODS is
     * posted.
     */
    public void startGetClassGoods(){
	     new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=BEGIN_GET_GOODS;
				mHandler.sendMessage(msg);		
				String content=MyHttpHelper.sendGet(MyConstance.GET_CLASS_DETAIL_GOODS, "class_id=1");
				parseResultToJson(content);
				Message msg2=new Message();
				msg2.obj=content;
				msg2.what=END_GET_GOODS;
				mHandler.sendMessage(msg2);
			}
		   }).start();
	
     }
    
  
   
 	/**
 	 * -1 means no server order yet. parseString sets it, and cancelPayOrder reads it from a worker
 	 * thread.
 	 */
 	private int currentOrderId=-1;
 	private int current_pay_tag=0;
    /**
     * Expects status, order_id and pay_tag, with order_id and pay_tag as numeric strings. "data"
     * is an order string for Alipay or an object of WeChat request fields. Any exception, such as
     * null content, a missing key or a non-numeric id, is only logged.
     */
    private void parseString(String content) {
  	   try{
  		  JSONObject jo=new JSONObject(content);
  		  if(jo!=null){
  			 int code=jo.getInt("status");	
  	    	if(code==1){
  			   currentOrderId=Integer.parseInt(jo.getString("order_id"));
  			   current_pay_tag=Integer.parseInt(jo.getString("pay_tag"));
  	   		   if(mdialog!=null&&mdialog.isShowing()){
  	   			 mdialog.dismiss();
  	   	   }
  	   		  if(current_pay_tag==MyConstance.PAY_TAG_ALIPAY){
  				 final String order_content=jo.getString("data");		
  				 if(content==""||content==null){
  					return; 
  				 }
  				// payV2 blocks until the Alipay flow ends, so it runs on its own thread and sends
  				// the result map to mPayHandler.
  				Runnable payRunnable = new Runnable() {			   
  	               @Override                                               
  				   public void run() {          

  		               PayTask alipay = new PayTask(BuyVipActivity.this);                                           
  		               Map<String, String> result = alipay.payV2(order_content,true);           
  		               Log.i("msp", result.toString());                                          
  		               Message msg = new Message();                                          
  		               msg.what = SDK_PAY_FLAG;                                             
  		               msg.obj = result;                                          
  		               mPayHandler.sendMessage(msg);                               
  		          }                                        
  				};
  				Thread payThread = new Thread(payRunnable);                                                   
  				payThread.start();
  	  		  }else if(current_pay_tag==MyConstance.PAY_TAG_WEIXIN){
  			  JSONObject data=jo.getJSONObject("data");
  			  PayReq req=new PayReq();
  		      req.appId = data.getString("appid");
  		      req.partnerId = data.getString("partnerid");
  		      req.prepayId = data.getString("prepayid");
  		      req.nonceStr = data.getString("noncestr");
  		      req.timeStamp = data.getString("timestamp");
  		      req.packageValue = data.getString("package");
  		      req.sign = data.getString("sign");
  		      // Passes the order id along with the request. For example, order_id "57" gives
  		      // {"order_id":57}.
  		      req.extData=  "{\"order_id\":"+jo.getString("order_id")+"}";
  		      // true only means the request was handed to WeChat. The payment result comes back
  		      // later through sendCode.
  		      if(api.sendReq(req)){
  		       Toast.makeText(this, "成功发起支付请求,等待您的支付!", Toast.LENGTH_SHORT).show();
  		      }else{
  		    	 Toast.makeText(this, "微信支付请求失败。", Toast.LENGTH_SHORT).show(); 
  		       }
  		  }
  	    }else{	    	
  	      net.sourceforge.simcpux.L.l("========return "+code);
  	    }
  	   }else{
  		   net.sourceforge.simcpux.L.l("========return error!");
  	    }
  	  }catch(Exception e){
  		  net.sourceforge.simcpux.L.l("==========PAY_GET异常："+e.getMessage());
  	  }
    }

}
