/*
 * Shows one Need passed in the intent. It fills the header and contact text views, chooses which
 * sections and author badge are visible, and loads the need's body into a WebView from a URL built
 * from its content id. JavaScript is enabled so onPageFinished can inject a script that resizes
 * every image to the screen width. A JavaScript object is also exposed to the page as
 * image_listener. If no Need arrives, the views keep their layout defaults and nothing is loaded.
 */
package com.dordenor.daidaihuo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.myutils.ScreenUtil;
import com.syvolin.utils.DaidaihuoUtil;
import com.syvolin.utils.L;
import com.dordenor.daidaihuo.manager.DaiDaiHuoFactoryManager;
import com.dordenor.daidaihuo.model.Need;

/**
 * 
 * @description 需求详情
 *
 */
public class NeedDetailActivity extends Activity{

	private Button mBackButton;
	
	private Need mNeedDetail;
	
	private LinearLayout mZhiboLayout,mLinkLayout,mNeedDetailNeedLayout;
	
	private TextView mNeedPhoneTextView,mNeedWeixinTextView;
	
	private TextView mNeedMainTitleTextView,mNeedTitleTextView,mNeedAuthorTextView,mNeedUpdateTimeTextView,mNeedPlatformTextView,mNeedFansTextView,mNeedZoneTextView,mNeedCityTextView;
	private TextView mNeedZhiboTimeTextView,mNeedSignUpTimeTextView;
	
	private ImageView mNeedAuthorImageView;
	private WebView mNeedContentWebView;
	
	/**
	 * The deprecation suppression covers WebSettings calls such as the SINGLE_COLUMN layout
	 * algorithm.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//设置白色状态栏
		L.title_white(this);
		
		setContentView(R.layout.activity_need_detail);
		
		this.mBackButton = (Button) findViewById(R.id.button_need_back);
		
		this.mNeedMainTitleTextView = (TextView) findViewById(R.id.need_title);
		this.mNeedTitleTextView = (TextView) findViewById(R.id.need_detail_title);
		this.mNeedAuthorTextView = (TextView) findViewById(R.id.need_detail_author_name);
		this.mNeedUpdateTimeTextView = (TextView) findViewById(R.id.need_detail_update_time);
		this.mNeedPlatformTextView = (TextView) findViewById(R.id.need_detail_platform_need);
		this.mNeedFansTextView = (TextView) findViewById(R.id.need_detail_fans_need);
		this.mNeedZoneTextView = (TextView) findViewById(R.id.need_detail_zone_need);
		this.mNeedCityTextView = (TextView) findViewById(R.id.need_detail_city_need);
		this.mNeedZhiboTimeTextView = (TextView) findViewById(R.id.need_detail_zhibo_time);
		this.mNeedSignUpTimeTextView = (TextView) findViewById(R.id.need_detail_sign_up);
		this.mNeedPhoneTextView = (TextView) findViewById(R.id.need_detail_phone_need);
		this.mNeedWeixinTextView = (TextView) findViewById(R.id.need_detail_weixin_need);
		
		this.mNeedAuthorImageView = (ImageView) findViewById(R.id.need_detail_author_img);
		this.mNeedContentWebView = (WebView) findViewById(R.id.need_detail_content);
		
		this.mZhiboLayout = (LinearLayout) findViewById(R.id.need_detail_sign_layout);
		this.mLinkLayout=(LinearLayout) findViewById(R.id.need_detail_link_layout);
		this.mNeedDetailNeedLayout=(LinearLayout) findViewById(R.id.need_detail_need_layout);
		this.mBackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NeedDetailActivity.this.finish();
			}
		});
		
		
		// Settings are applied before the loadUrl at the end of onCreate, so the first page load
		// already uses them.
		mNeedContentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mNeedContentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
		mNeedContentWebView.getSettings().setDisplayZoomControls(false);  
		mNeedContentWebView.getSettings().setLoadWithOverviewMode(true);  
		// Needed by the image-resizing script injected in onPageFinished and by page calls into
		// image_listener.
		mNeedContentWebView.getSettings().setJavaScriptEnabled(true);  
		
		mNeedContentWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onLoadResource(WebView view, String url) {
			}
           
			@Override
			public void onPageCommitVisible(WebView view, String url) {
			}
			
			// The width is screen width divided by density, minus 20, truncated to int. For
			// example, a width of 1080 with density 3.0 gives 1080/3 - 20 = 340, so each img gets
			// width 340 and an auto height that keeps its proportions.
			@Override
			public void onPageFinished(WebView view, String url) {
				//加载完成后按屏幕宽度缩放图片
				view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {objs[i].width =" + (int)(ScreenUtil.getScreenSizeFromDensity(NeedDetailActivity.this).getWidth()/ScreenUtil.getDensity(NeedDetailActivity.this)-20) + ";objs[i].style.height=\"auto\";}})()");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}
			
			// Returning true for every URL swallows navigation started by the page, such as a
			// tapped link, so the view stays on the detail content. The explicit loadUrl calls in
			// this class do not pass through here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
			
			// Same behaviour for the WebResourceRequest overload, which newer platform versions
			// call instead of the string one.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,  WebResourceRequest request) {
				return true;
             }
		});
		
		// Page script can reach only the methods of JavaScript that are annotated with
		// JavascriptInterface, under this name.
		mNeedContentWebView.addJavascriptInterface(new JavaScript(NeedDetailActivity.this), "image_listener");
		
		Intent intent = getIntent();
		
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The extra must be a Serializable Need under the key "NEED". A missing intent,
				// bundle or key leaves mNeedDetail null and skips all filling below.
				this.mNeedDetail = (Need) bundle.getSerializable("NEED");
			}
		}
		
		if(mNeedDetail != null) {
			// The theme constant is turned into a string for the tag check. Needs carrying this
			// tag hide both the requirements and contact sections regardless of login.
			if(mNeedDetail.getThemeTagIsExist(""+DaidaihuoUtil.THEME_PUTONG)){
				mNeedDetailNeedLayout.setVisibility(View.GONE);
				mLinkLayout.setVisibility(View.GONE);
			}else{
				// For other themes the contact section appears only for a logged-in user, while
				// the requirements section always shows.
				if(LoginUserManager.isLogin()){
					mLinkLayout.setVisibility(View.VISIBLE);
				}else{
					mLinkLayout.setVisibility(View.GONE);
				}
				mNeedDetailNeedLayout.setVisibility(View.VISIBLE);
			}
			
			this.mNeedTitleTextView.setText(mNeedDetail.getName());
			this.mNeedAuthorTextView.setText(mNeedDetail.getAuthorName());
			this.mNeedUpdateTimeTextView.setText("更新于"+mNeedDetail.getUpdateTimeString());
			this.mNeedPlatformTextView.setText(mNeedDetail.getPlatformString());
			this.mNeedFansTextView.setText(mNeedDetail.getFansString());
			this.mNeedZoneTextView.setText(mNeedDetail.getZoneString());
			this.mNeedCityTextView.setText(mNeedDetail.getCityString());
			this.mNeedPhoneTextView.setText(mNeedDetail.getPhone());
			this.mNeedWeixinTextView.setText(mNeedDetail.getWeixinNumber());
			this.mNeedMainTitleTextView.setText(mNeedDetail.getMethodString());
			// Both time fields are filled only when isHaveZhiboAndQuanYu is true; otherwise the
			// whole section is hidden.
			if(mNeedDetail.isHaveZhiboAndQuanYu()){
				this.mZhiboLayout.setVisibility(View.VISIBLE);
				this.mNeedZhiboTimeTextView.setText(mNeedDetail.getNeedTimeString());
				this.mNeedSignUpTimeTextView.setText(mNeedDetail.getSignTimeString());
			}else{
				this.mZhiboLayout.setVisibility(View.GONE);
			}
			
			// User class 3 shows the person_business badge and 4 the enterprise_bussiness badge;
			// any other value hides the image.
			if(mNeedDetail.getUserClassId() == 3) {
				this.mNeedAuthorImageView.setVisibility(View.VISIBLE);
				this.mNeedAuthorImageView.setBackgroundResource(R.drawable.person_business);
			}else if(mNeedDetail.getUserClassId() == 4) {
				this.mNeedAuthorImageView.setVisibility(View.VISIBLE);
				this.mNeedAuthorImageView.setBackgroundResource(R.drawable.enterprise_bussiness);
			}else {
				this.mNeedAuthorImageView.setVisibility(View.GONE);
			}
			
			// The content id is the only query parameter; for example, id 12 gives the base URL
			// followed by "?content_id=12".
			mNeedContentWebView.loadUrl(DaiDaiHuoFactoryManager.GET_NEED_CONTENT_DETAIL+"?content_id="+mNeedDetail.getContentId());
		}
	}
	
	/**
	 * js接口对象
	 *
	 */
	class JavaScript {
		private Context context;
        public JavaScript(Context context) {
             this.context = context;
         }
        
        /**
         * Only logs the reported size and index.
         */
        @JavascriptInterface
        public void imgSize(int width,int height,int index) {
        	com.syvolin.http.L.l("========image width:"+width+"===height:"+height+"===index:"+index);
        }
        
         @JavascriptInterface
         public void openImage(String img) {
        	 com.syvolin.http.L.l("=======jva script:"+img);
             Intent intent = new Intent();
             intent.putExtra("image", img);
         }
	}
}
