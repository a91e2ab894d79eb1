/*
 * Shows one celebrity's profile that the launching Intent passes in, and lets the user copy the
 * celebrity's ID to the clipboard. onCreate binds the views and attaches the back and copy
 * listeners. It then reads a serializable Celebrity from the extras under "CELEBRITY" into
 * mCelebrity, which both the copy handler and the display code read. When that extra is absent,
 * the views keep their layout defaults and the copy button does nothing.
 */
package com.dordenor.daidaihuo;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.utils.L;
import com.syvolin.view.CircleImageView;
import com.dordenor.daidaihuo.model.Celebrity;
import com.ralvotia.daidaihuo.utils.ImageLoader;

public class CelebrityRenzhengDetailActivity extends AppCompatActivity
{
    /**
     * Set only in onCreate from the Intent extras. It stays null if the caller passed no
     * "CELEBRITY" extra, and both places that read it check for null first.
     */
    private Celebrity mCelebrity;
    private ImageView mCelebrityPageUrlImageView;
    private Button backButton;
    private TextView mNickNameTextView;
    private TextView mIDTextView;
    private TextView mDescriptionTextView;
    private TextView mAllFansTextView;
    private TextView mZoneTextView;
    private TextView mCityTextView;
    private Button mCopyDyIdButton;
    private CircleImageView mCelebrityUserImgView;
    
    
    public CelebrityRenzhengDetailActivity()
    {
        super();
    }//end CelebrityRenzhengDetailActivity()
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        L.title_white(this);
        
        setContentView(R.layout.activity_celebrity_renzheng_detail);
        
        mCelebrityPageUrlImageView = (ImageView)findViewById(R.id.celebrity_renzheng_detail_page_url);
        backButton =(Button)findViewById(R.id.back_celebrity_renzheng_detail_button);
        mCelebrityUserImgView = (CircleImageView)findViewById(R.id.celebrity_renzheng_detail_title_img);
        mNickNameTextView = (TextView)findViewById(R.id.celebrity_renzheng_detail_simple_name);
        mIDTextView = (TextView)findViewById(R.id.celebrity_renzheng_detail_dyid);
        mDescriptionTextView = (TextView)findViewById(R.id.celebrity_renzheng_detail_description);
        mAllFansTextView = (TextView)findViewById(R.id.celebrity_renzheng_all_fans);
        mZoneTextView = (TextView)findViewById(R.id.celebrity_renzheng_zone);
        mCityTextView = (TextView)findViewById(R.id.celebrity_renzheng_city);
        mCopyDyIdButton = (Button)findViewById(R.id.celebrity_renzheng_detail_copy);
        
        backButton.setOnClickListener(
                new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) 
                    {
                    	// Closing returns to the launching screen without setting a result.
                    	CelebrityRenzhengDetailActivity.this.finish();
                    }
                }//end onClick
            );
        
        mCopyDyIdButton.setOnClickListener(
                new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) 
                    {
                        // Skips the copy when the Intent carried no celebrity. The "text" label
                        // only describes the clip; the copied value is the ID alone.
                        if(mCelebrity != null){
                            ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
                            ClipData clip = ClipData.newPlainText("text",mCelebrity.getCelebrityDy().getDyId());
                            cmb.setPrimaryClip(clip);
                            
                            // The toast repeats the copied ID after a fixed prefix, so the user
                            // sees exactly what went to the clipboard.
                            Toast.makeText(CelebrityRenzhengDetailActivity.this, "已复制:"+mCelebrity.getCelebrityDy().getDyId(), Toast.LENGTH_SHORT).show();
                        }//end if
                    }//end onClick
                }//end OnClickListener
            );
        
        // The listeners read the field when clicked, not when attached, so assigning mCelebrity
        // after setting them up is still seen by the copy handler.
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle!=null){
                // The cast requires the value under "CELEBRITY" to be a Celebrity; any other
                // Serializable under that key throws ClassCastException here.
                mCelebrity = (Celebrity)bundle.getSerializable("CELEBRITY");
            }//end if
        }//end if
        
        if(mCelebrity != null){
            // Both images go through ImageLoader.getInstance with the same arguments: the title
            // image goes to the circular view and the page image to the plain ImageView.
            ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).
        
            loadImage(mCelebrity.getRealDefaultTitleImg(), mCelebrityUserImgView);
            ImageLoader.getInstance(ImageLoader.mThreadCount, ImageLoader.Type.LIFO).loadImage(mCelebrity.getRealCelebrityPageUrl(), mCelebrityPageUrlImageView);
            mNickNameTextView.setText(mCelebrity.getPlatformNickname());
            mIDTextView.setText("抖音号:"+mCelebrity.getCelebrityDy().getDyId());
            // Stored descriptions may hold the two characters backslash and n; replacing them with
            // a real newline breaks the line, so "a\nb" as stored shows as two lines "a" and "b".
            mDescriptionTextView.setText(mCelebrity.getDaihuoDescription().replace("\\n", "\n"));
            // Counts pass through the static Celebrity.getFormatWan before display instead of
            // being shown as raw numbers.
            mAllFansTextView.setText(Celebrity.getFormatWan(mCelebrity.getAllFans()));
            mZoneTextView.setText(mCelebrity.getZone());
            mCityTextView.setText(Celebrity.getFormatWan(mCelebrity.getAllVotes()));
        }//end if
        
    }//end onCreate(Bundle)

}
