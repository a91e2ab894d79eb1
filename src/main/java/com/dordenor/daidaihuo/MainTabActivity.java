/*
 * Hosts the main screen: a ShowMainPager plus a bottom bar of four tab layouts. Tapping a tab
 * moves the pager and highlights that tab's icon and label. The pager asks this activity to open
 * the login screen through startLogin; an OK result with a recognised "from" value rebuilds the
 * "me" page. onResume also reloads the saved login into the pager every time the activity comes to
 * the front.
 */
package com.dordenor.daidaihuo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.utils.L;
import com.syvolin.view.ShowMainPager;

/**
 * 主界面,默认显示
 *
 */
public class MainTabActivity extends Activity implements ShowMainPager.StartActivityInterface,View.OnClickListener{
	/**
	 * 中间内容显示页面
	 */
	private ShowMainPager mViewPager;

	/**
	 * 下边tab对应的四个按钮图片
	 */
	private ImageView mHome, mBusiness, mMe, mDaren;
	
	/**
	 * 对应布局
	 */
	private LinearLayout mHomeLayout,mBusinessLayout,mMeLayout,mDarenLayout;
	/**
	 * 对应的字符串
	 */
	private TextView mHomeTextView,mMeTextView,mBusinessTextView,mDarenTextView;
	
	/**
	 * 当前选中对应的下边的tab名
	 */
	private int current_select_id = 0;
	
	/**
	 * 当前ViewPager所使用的适配器
	 */
	private ShowMainPager.ViewPagerAdapter adapter;
	
	/**
	 * Request code for the login screen. onActivityResult does not compare it, so any OK result
	 * carrying "from" = "wx_login" or "syw_login" triggers the refresh.
	 */
	private static int REQUEST = 100;
	
	/**
	 * Called by the pager through the StartActivityInterface registered in initView; the result
	 * comes back to onActivityResult.
	 */
	@Override
	public void startLogin() {
		Intent intent=new Intent(MainTabActivity.this,LoginUserActivity.class);
		this.startActivityForResult(intent, REQUEST);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.title_white(this);
		setContentView(R.layout.activity_main_tab);
		// Must run before initEvent, which sets listeners on the layouts that initView looks up;
		// in the other order those fields would still be null.
		this.initView();
		initEvent();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		L.l("========onActivityResult====="+requestCode);
		// A null data intent skips the refresh even when resultCode is OK.
		if(data==null)
			return;
		if (resultCode == RESULT_OK) {
			String result=data.getStringExtra("from");
			L.l("========table onResume====="+result);
			// The comparison ignores case, so "WX_LOGIN" also refreshes; any other value leaves
			// the page unchanged.
			if("wx_login".equalsIgnoreCase(result) || "syw_login".equalsIgnoreCase(result)){
				mViewPager.initResumeLoginMeView();
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so after a login both
		// initResumeLoginMeView and this call run.
		mViewPager.initLoginMeView();                    //加载上次保存的User（自动登陆）
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	@SuppressLint("ClickableViewAccessibility")@SuppressWarnings("deprecation")
	private void initEvent() {
		this.mHomeLayout.setOnClickListener(this);
		this.mBusinessLayout.setOnClickListener(this);
		this.mMeLayout.setOnClickListener(this);
		this.mDarenLayout.setOnClickListener(this);
		
	}

	/**
	 * 初始化实例
	 */
	private void initView(){
		// The pager is set up first so the adapter, current item and start interface all have a
		// non-null target.
		this.mViewPager = (ShowMainPager) findViewById(R.id.main_view_page);
		this.adapter = mViewPager.new ViewPagerAdapter(this,null);
		mViewPager.setAdapter(adapter);
		//设置当前初始显示page
		this.mViewPager.setCurrentItem(this.current_select_id);
		
		mViewPager.setStartActivityInterface(this);
		
		//根据对应的布局绑定对应的页面
		this.mHomeLayout = (LinearLayout) findViewById(R.id.tab_home);
		this.mBusinessLayout = (LinearLayout) findViewById(R.id.tab_business);
		this.mMeLayout = (LinearLayout) findViewById(R.id.tab_me);
		this.mDarenLayout = (LinearLayout) findViewById(R.id.tab_daren);
		
		//找到类型下边的分别点击的img按钮
		this.mHome = (ImageView) findViewById(R.id.tab_home_button);
		this.mBusiness = (ImageView) findViewById(R.id.tab_business_button);
		this.mMe = (ImageView) findViewById(R.id.tab_me_button);
		this.mDaren = (ImageView) findViewById(R.id.tab_dare_button);
		
		//找到下边tab对应的TextView
		this.mHomeTextView = (TextView) findViewById(R.id.tab_home_text);
		this.mMeTextView = (TextView) findViewById(R.id.tab_me_text);
		this.mBusinessTextView = (TextView) findViewById(R.id.tab_business_text);
		this.mDarenTextView = (TextView) findViewById(R.id.tab_dare_text);
		
		// Only the home icon starts highlighted; its label keeps the color from the layout until a
		// tab is tapped.
		mHome.setImageResource(R.drawable.main_home_down);
	}

	@Override
	public void onClick(View v) {
		// Each case resets all four tabs before highlighting one, so at most one icon and label
		// show the selected state. current_select_id is not updated here.
		switch (v.getId()) {
			case R.id.tab_home:
				L.l("=======click hom======");
				this.mViewPager.setCurrentItem(ShowMainPager.IS_HOME);
				// Must come before the highlight lines; calling it after them would clear the tab
				// just selected.
				resetImg();
				mHome.setImageResource(R.drawable.main_home_down);
				this.mHomeTextView.setTextColor(Color.parseColor("#fc1042"));
			break;
			case R.id.tab_business:
				this.mViewPager.setCurrentItem(ShowMainPager.IS_BUSINESS);
				resetImg();
				mBusiness.setImageResource(R.drawable.main_business_down);
				this.mBusinessTextView.setTextColor(Color.parseColor("#fc1042"));
			break;
			case R.id.tab_me:
				this.mViewPager.setCurrentItem(ShowMainPager.IS_ME);
				resetImg();
				mMe.setImageResource(R.drawable.main_me_down);
				this.mMeTextView.setTextColor(Color.parseColor("#fc1042"));
			break;
			case R.id.tab_daren:
				this.mViewPager.setCurrentItem(ShowMainPager.IS_DAREN);
				resetImg();
				mDaren.setImageResource(R.drawable.main_daren_down);
				this.mDarenTextView.setTextColor(Color.parseColor("#fc1042"));
			break;
		}
	}
	
	
	/**
	 * Returns every tab icon to its normal drawable and every label to the unselected color.
	 */
	private void resetImg(){
		mHome.setImageResource(R.drawable.main_home_normal);
		mMe.setImageResource(R.drawable.main_me_normal);
		mBusiness.setImageResource(R.drawable.main_business_normal);
		mDaren.setImageResource(R.drawable.main_daren_normal);
		
		mHomeTextView.setTextColor(Color.parseColor("#969696"));
		mMeTextView.setTextColor(Color.parseColor("#969696"));
		mBusinessTextView.setTextColor(Color.parseColor("#969696"));
		mDarenTextView.setTextColor(Color.parseColor("#969696"));
		
		
	}

}
