/*
 * Shows one business record passed in the launching intent. Its logo and three product pictures
 * are loaded into round image views through the shared ImageLoader, and its names, location,
 * description, product and link fill the text views. All views are looked up and the back button
 * is wired before the extras are read, so the back button works even when no record arrives.
 */
package com.dordenor.daidaihuo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvolin.utils.L;
import com.syvolin.view.CircleImageView;
import com.syvolin.view.RoundImageView;
import com.dordenor.daidaihuo.model.Business;
import com.ralvotia.daidaihuo.utils.ImageLoader;

/**
 * 商家详情：显示"BUSINESS"里传来的商家。
 */
public class BusinessDetailActivity extends AppCompatActivity{
	
	private Button backButton;
	private CircleImageView mLogoImageView;
	private RoundImageView mProductFirstImageView;
	private RoundImageView mProductSecondImageView;
	private RoundImageView mProductThirdImageView;
	private TextView mSimpleNameTextView;
	private TextView mNameTextView;
	private TextView mLocationTextView;
	private TextView mDescriptionTextView;
	private TextView mProductTextView;
	private TextView mLinkTextView;
	
	private Business mBusiness;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		L.title_white(BusinessDetailActivity.this);
		setContentView(R.layout.activity_business_detail);
		backButton=(Button)findViewById(R.id.business_returnback);
		mLogoImageView=(CircleImageView)findViewById(R.id.business_detail_logo);
		mProductFirstImageView=(RoundImageView)findViewById(R.id.business_detail_product_first);
		mProductSecondImageView=(RoundImageView)findViewById(R.id.business_detail_product_second);
		mProductThirdImageView=(RoundImageView)findViewById(R.id.business_detail_product_third);
		mSimpleNameTextView=(TextView)findViewById(R.id.business_detail_simple_name);
		mNameTextView=(TextView)findViewById(R.id.business_detail_name);
		mLocationTextView=(TextView)findViewById(R.id.business_detail_location);
		mDescriptionTextView=(TextView)findViewById(R.id.business_detail_description);
		mProductTextView=(TextView)findViewById(R.id.business_detail_product);
		mLinkTextView=(TextView)findViewById(R.id.business_detail_link);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                  finish();
			}
		});
		
		// The Business must arrive as a Serializable extra under the key BUSINESS; a missing
		// intent, missing extras or missing key all leave mBusiness null.
		Intent intent=getIntent();
		if(intent!=null){
		 Bundle bd=intent.getExtras();
		 if(bd!=null){
		  mBusiness=(Business)bd.getSerializable("BUSINESS");
		 }
		}
		// With no record nothing is filled in, so every view keeps whatever text or image the
		// layout defines.
		if(mBusiness!=null){
			// One loader instance serves all four images; each call only names a URL and the view
			// that should show it.
			ImageLoader imageLoader = ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO);
			imageLoader.loadImage(mBusiness.getRealLogoUrl(), mLogoImageView);
			imageLoader.loadImage(mBusiness.getRealFirstUrl(), mProductFirstImageView);
			imageLoader.loadImage(mBusiness.getRealSecondUrl(), mProductSecondImageView);
			imageLoader.loadImage(mBusiness.getRealThirdUrl(), mProductThirdImageView);
			mSimpleNameTextView.setText(mBusiness.getSimpleName());
			mNameTextView.setText(mBusiness.getName());
			mLocationTextView.setText(mBusiness.getLocation());
			mDescriptionTextView.setText(mBusiness.getDescription());
			mProductTextView.setText(mBusiness.getProduct());
			mLinkTextView.setText(mBusiness.getLink());
		}	
	}	    
}
