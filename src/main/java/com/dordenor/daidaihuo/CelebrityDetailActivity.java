/*
 * Shows the profile of a Celebrity passed in the "CELEBRITY" serializable extra. Phone, WeChat
 * number and email are filled from its base info only when a user is logged in; otherwise each
 * field shows the text "visible after login". The back button just finishes the activity.
 */
package com.dordenor.daidaihuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.manager.LoginUserManager;
import com.syvolin.utils.L;
import com.syvolin.view.CircleImageView;
import com.dordenor.daidaihuo.model.Celebrity;
import com.ralvotia.daidaihuo.utils.ImageLoader;

public class CelebrityDetailActivity extends AppCompatActivity{
	
	private Button backButton;
	private CircleImageView mCelebrityUserImgView;
	private TextView mNickNameTextView;
	private TextView mIDTextView;
	private TextView mDescriptionTextView;
    private TextView mAllFansTextView;
    private TextView mZoneTextView;
    private TextView mCityTextView;
    
    private TextView mPhoneTextView;
    private TextView mWeixinNumberTextView;
    private TextView mEmailTextView;
    
    private Celebrity mCelebrity;
    
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		L.title_white(CelebrityDetailActivity.this);
		setContentView(R.layout.activity_celebrity_detail);
		backButton=(Button)findViewById(R.id.celebrity_returnback);
		mCelebrityUserImgView=(CircleImageView)findViewById(R.id.celebrity_detail_title_img);
		mNickNameTextView=(TextView)findViewById(R.id.celebrity_nick_name);
		mIDTextView=(TextView)findViewById(R.id.celebrity_id);
		mDescriptionTextView=(TextView)findViewById(R.id.celebrity_description);
		mAllFansTextView=(TextView) findViewById(R.id.celebrity_all_fans);
		mZoneTextView=(TextView) findViewById(R.id.celebrity_zone);
		mCityTextView=(TextView) findViewById(R.id.celebrity_city);
		mPhoneTextView=(TextView) findViewById(R.id.celebrity_phone);
		mWeixinNumberTextView=(TextView) findViewById(R.id.celebrity_weixin);
		mEmailTextView=(TextView) findViewById(R.id.celebrity_email);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                  finish();
			}
		});
		
		// A missing intent, missing extras or a missing extra leaves mCelebrity null. The views
		// then keep their layout defaults.
		Intent intent=getIntent();
		if(intent!=null){
		 Bundle bd=intent.getExtras();
		 if(bd!=null){
		  mCelebrity=(Celebrity)bd.getSerializable("CELEBRITY");
		 }
		}
		if(mCelebrity!=null){
	       // The head image is loaded asynchronously through the shared ImageLoader in LIFO order.
	       ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(mCelebrity.getHeadImgUrl(),mCelebrityUserImgView);
		   mNickNameTextView.setText(mCelebrity.getNickName());
		   mIDTextView.setText("ID:"+mCelebrity.getUsername());
		   mDescriptionTextView.setText(mCelebrity.getDescription());
		   mAllFansTextView.setText(mCelebrity.getAllFans());
		   mZoneTextView.setText(mCelebrity.getZone());
		   mCityTextView.setText(mCelebrity.getCity());
		   // getBaseInfo is read only in the logged-in branch. Logged-out users never reach it.
		   if(LoginUserManager.isLogin()){
			   mPhoneTextView.setText(mCelebrity.getBaseInfo().getPhone());
			   mWeixinNumberTextView.setText(mCelebrity.getBaseInfo().getWeixinNumber());
			   mEmailTextView.setText(mCelebrity.getBaseInfo().getEmail());
			}else{
				mPhoneTextView.setText("登录可见");
				mWeixinNumberTextView.setText("登录可见");
				mEmailTextView.setText("登录可见");
			}
			
		}	
	}	    
}
