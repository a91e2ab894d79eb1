/*
 * A four-page ViewPager holding a needs home list, a celebrity list, a business list and a "me"
 * page, built by the inner ViewPagerAdapter when the pager asks for each page. Each list page
 * wires an XRecyclerView with pull-to-refresh and load-more, then starts a worker thread that
 * fetches a page of 10 items through DaiDaiHuoFactoryManager. A non-empty result is posted to
 * mHandler, which merges it into the list the adapter reads and notifies the adapter. The static
 * CurrentIndex tracks the page on screen and decides whether login and avatar updates touch the
 * "me" views. Row clicks open detail activities with the chosen model in a Bundle, and login is
 * handed to the host through StartActivityInterface.
 */
package com.syvolin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.syvolin.manager.LoginUserManager;
import com.syvolin.model.SYWUser;
import com.syvolin.model.WeixinUser;
import com.syvolin.utils.L;
import com.dordenor.daidaihuo.AboutActivity;
import com.dordenor.daidaihuo.BusinessDetailActivity;
import com.dordenor.daidaihuo.CelebrityDetailActivity;
import com.dordenor.daidaihuo.CelebrityRenzhengDetailActivity;
import com.dordenor.daidaihuo.HelpActivity;
import com.dordenor.daidaihuo.KefuActivity;
import com.dordenor.daidaihuo.NeedDetailActivity;
import com.dordenor.daidaihuo.R;
import com.dordenor.daidaihuo.SettingActivity;
import com.dordenor.daidaihuo.adapter.BusinessAdapter;
import com.dordenor.daidaihuo.adapter.CelebrityAdapter;
import com.dordenor.daidaihuo.adapter.HorizontalNeedsListViewAdapter;
import com.dordenor.daidaihuo.adapter.NeedAdapter;
import com.dordenor.daidaihuo.manager.DaiDaiHuoFactoryManager;
import com.dordenor.daidaihuo.model.Business;
import com.dordenor.daidaihuo.model.Celebrity;
import com.dordenor.daidaihuo.model.Need;
import com.ralvotia.daidaihuo.tabrecyclerview.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager is the click and long-click listener for all three list adapters, and both gestures
 * lead to the same detail screen.
 */
public class ShowMainPager extends ViewPager implements BusinessAdapter.MyItemClickListener, BusinessAdapter.MyItemLongClickListener,CelebrityAdapter.MyItemClickListener, CelebrityAdapter.MyItemLongClickListener,NeedAdapter.MyItemClickListener, NeedAdapter.MyItemLongClickListener{

	private Context mMainContext;
	/**
	 * Pages are addressed by IS_HOME to IS_ME, 0 to 3, and getCount returns 4, so each adapter
	 * position is also a page constant.
	 */
	public static final int VIEW_COUNT = 4;
	public static final int IS_HOME = 0;
	public static final int IS_DAREN = 1;
	public static final int IS_BUSINESS = 2;
	public static final int IS_ME = 3;
	
	/**
	 * The "me" fields stay null until getLayoutFromMe has run. initResumeLoginMeView dereferences
	 * them, so it needs that page built first.
	 */
	private Button loginButton;
	// 主页
	private XRecyclerView needContentRecycleView;
	private HorizontalListView horizontalListView;
	private HorizontalNeedsListViewAdapter horizontalNeedsListViewAdapter;
	private NeedAdapter mNeedAdapter;
	/**
	 * needList holds every need loaded since the last replace. The other four lists are rebuilt
	 * from it on each update: needLeftList feeds the vertical list, needThemeList (theme "6") the
	 * horizontal header, needThemeHotList (theme "10") the flipper, and needTopList (theme "11")
	 * the top title.
	 */
	private ArrayList<Need> needList = new ArrayList<Need>();
	private List<Need> needThemeList = new ArrayList<Need>();
	private List<Need> needThemeHotList = new ArrayList<Need>();
	private List<Need> needTopList = new ArrayList<Need>();
	private List<Need> needLeftList = new ArrayList<Need>();
    private TextView mNeedTopTextView; 
    private ViewFlipper mNeedViewFlipper;
	public static final String TAG = "MAIN_PAGER";
	private final int NEED_GET_DATA_SUCCESS = 1;
	/**
	 * Written on the worker thread with the size of the last parsed page. Only its comparisons
	 * with 10 and 0 steer anything.
	 */
	private int needItemCount;
	/**
	 * The 1-based page last requested for needs. It returns to 1 on refresh, when the page is
	 * rebuilt, or when a page shorter than 10 arrives, and NEED_CONTINUE_LOAD_MORE goes false in
	 * that last case.
	 */
	private int NEED_CURRENT_PAGE = 1;
	private boolean NEED_CONTINUE_LOAD_MORE = true;
	// 商家
	private XRecyclerView businessContentRecycleView;
	private BusinessAdapter mBusinessAdapter;
	private ArrayList<Business> businessList = new ArrayList<Business>();
	private final int BUSINESS_GET_DATA_SUCCESS = 3;
	private int businessItemCount;
	/**
	 * The business list size before the newest page was appended, used as the first inserted
	 * position.
	 */
	private int businessPositionStart;
	private int BUSINESS_CURRENT_PAGE = 1;
	private boolean BUSINESS_CONTINUE_LOAD_MORE = true;
	// 达人
	private XRecyclerView celebrityContentRecycleView;
	private CelebrityAdapter mCelebrityAdapter;
	private ArrayList<Celebrity> celebrityList = new ArrayList<Celebrity>();
	private final int CELEBRITY_GET_DATA_SUCCESS = 2;
	private int celebrityItemCount;
	private int celebrityPositionStart;
	private int CELEBRITY_CURRENT_PAGE = 1;
	private boolean CELEBRITY_CONTINUE_LOAD_MORE = true;
	// 我的
	private TextView userNameTextView;
	private ImageView userTitleImageView;
	private TextView userNickNameTextView;
	private RelativeLayout openKefuLayout;
	private RelativeLayout openHelpLayout;
	private RelativeLayout openSettingLayout;
	private RelativeLayout openAboutLayout;
	private RelativeLayout user_login_info_layout;
	private CircleImageView userCircleImageView;
	/**
	 * These codes belong to mHandlerTitleImage, not mHandler, so their values 1 to 3 can repeat
	 * mHandler's codes without clashing.
	 */
	private static int UPDATE_TITLE_IMG = 1;
	private static int UPDATE_TITLE_IMAGE_DEFAULT = 2;
	private static int UPDATE_WEIXIN_USER = 3;
	/**用户头像*/
	private Bitmap userTitleImage = null;
	/**
	 * Static, so every ShowMainPager instance shares one value. initLoginHomeView, initLoginMeView
	 * and the default-avatar branch read it.
	 */
	private static int CurrentIndex;
	
	/**
	 * The host supplies the login screen through this. If it is never set, the login button click
	 * does nothing.
	 */
	public interface StartActivityInterface{
		void startLogin();
	}
	
	public StartActivityInterface startActivityInterface;
	
	public void setStartActivityInterface(StartActivityInterface startLogin){
		this.startActivityInterface = startLogin;
	}
	
	/**
	 * Only the context is kept here. No adapter is set, so pages appear only once a
	 * ViewPagerAdapter is given to setAdapter.
	 */
	public ShowMainPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mMainContext = context;
	}
	
	/**
	 * Runs only from mHandler. typeFlag 1 appends the page after the rows already held.
	 */
	private void updateCelebrityView(ArrayList<Celebrity> celebrityPageList, int typeFlag){
		L.l("====update==celebrity=======size:"+celebrityList.size());
		if(celebrityList!=null){
			// The list the adapter reads is only changed here, on the handler's thread, and the
			// adapter is told at once. typeFlag 0 (first load or refresh) clears it first.
			if(typeFlag==0){
				celebrityList.clear();
			}
			// The start is read before addAll so the notify range covers only the new rows. For
			// example, with 20 rows held and a full page 3 arriving, start is 20 and count is 10;
			// a cleared list starts at 0 and is announced as changed as a whole.
			celebrityPositionStart = celebrityList.size();
			celebrityList.addAll(celebrityPageList);
			mCelebrityAdapter.setCelebrityData(celebrityList);
			if(celebrityPositionStart==0){
				mCelebrityAdapter.notifyDataSetChanged();
			}else{
				mCelebrityAdapter.notifyItemRangeInserted(celebrityPositionStart, celebrityPageList.size());
			}
			// The load-more footer is closed once the rows have landed.
			celebrityContentRecycleView.loadMoreComplete();
		}
	}
	
	/**
	 * The business counterpart of updateCelebrityView, called from mHandler with a non-empty page.
	 */
	private void updateView(ArrayList<Business> businessPageList, int typeFlag) {
		L.l("====update==size:"+businessList.size());
		if(businessList!=null){
			// Same rules as updateCelebrityView.
			if(typeFlag==0){
				businessList.clear();
			}
			businessPositionStart = businessList.size();
			businessList.addAll(businessPageList);
			mBusinessAdapter.setBusinessData(businessList);
			if(businessPositionStart==0){
				mBusinessAdapter.notifyDataSetChanged();
			}else{
				mBusinessAdapter.notifyItemRangeInserted(businessPositionStart, businessPageList.size());
			}
			businessContentRecycleView.loadMoreComplete();
		}
	}
	
	private void updateNeedView(ArrayList<Need> needPageList, int typeFlag){
		L.l("====update==size:"+needList.size());
		if(needList!=null){
			// Same rules as updateCelebrityView. Every derived list below is then rebuilt from the
			// whole of needList, not just the new page.
			if(typeFlag==0){
				needList.clear();
			}
			needList.addAll(needPageList);
			needLeftList = DaiDaiHuoFactoryManager.initNegativeNeedThemeTagList(needList, "6", "11");
			mNeedAdapter.setNeedData(needLeftList);
			// needLeftList leaves out the theme 6 and 11 needs, so positions in needList don't
			// match its rows: the whole list is announced as changed.
			mNeedAdapter.notifyDataSetChanged();
			needContentRecycleView.loadMoreComplete();
			// The horizontal header's click reads needThemeList by position, so the field and the
			// adapter data are swapped together here.
			needThemeList = DaiDaiHuoFactoryManager.initNeedThemeTagList(needList, "6");
			horizontalNeedsListViewAdapter.setNeedData(needThemeList);
			horizontalNeedsListViewAdapter.notifyDataSetChanged();
			needThemeHotList = DaiDaiHuoFactoryManager.initNeedThemeTagList(needList, "10");
			if(needThemeHotList!=null){
				// 子视图需与热门列表一一对应
				mNeedViewFlipper.removeAllViews();
				for(int i=0;i<needThemeHotList.size();i++){
			        // Each hot need gets a fresh child that shows only its name, in the list's
			        // order.
			        View flipView = inflate(mMainContext, R.layout.tab_home_flipper_layout, null);
			        TextView titleTextView = (TextView)flipView.findViewById(R.id.flipper_title);
			        titleTextView.setText(needThemeHotList.get(i).getName());
			        mNeedViewFlipper.addView(flipView);
				}
			}
			// Only the first theme "11" need is shown, and the top title's click opens that same
			// entry.
			needTopList = DaiDaiHuoFactoryManager.initNeedThemeTagList(needList, "11");
			if(needTopList!=null&&needTopList.size()>0){
				mNeedTopTextView.setText(needTopList.get(0).getName());
			}
		}
	}
	
	@Override
	public void onItemClickCelebrity(View view, int position, ArrayList<Celebrity> dataList) {
		startCelebrityActivity(position);
	}

	@Override
	public void onItemLongClickCelebrity(View view, int position, ArrayList<Celebrity> dataList) {
		startCelebrityActivity(position);
	}
	/**
	 * A celebrity whose username is null or empty opens CelebrityRenzhengDetailActivity, and any
	 * other opens CelebrityDetailActivity. The model travels as a Serializable under "CELEBRITY".
	 */
	private void startCelebrityActivity(int position){
		Intent intent = new Intent(this.mMainContext, CelebrityDetailActivity.class);
		if(celebrityList.get(position-1).getUsername()==null||celebrityList.get(position-1).getUsername().equalsIgnoreCase("")){
			intent = new Intent(this.mMainContext, CelebrityRenzhengDetailActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("CELEBRITY", celebrityList.get(position-1));
		intent.putExtras(bundle);
		 mMainContext.startActivity(intent);
	}
	
	@Override
	public void onItemClickBusiness(View view, int position, ArrayList<Business> dataList) {
		startBusinessActivity(position);
	}

	@Override
	public void onItemLongClickBusiness(View view, int position, ArrayList<Business> dataList) {
		startBusinessActivity(position);
	}
	/**
	 * The same header offset applies as for celebrities: position 1 is businessList.get(0), sent
	 * under "BUSINESS".
	 */
	private void startBusinessActivity(int position){
		Intent intent = new Intent(this.mMainContext, BusinessDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("BUSINESS", businessList.get(position-1));
		intent.putExtras(bundle);
		 mMainContext.startActivity(intent);
	}

	@Override
	public void onItemClickNeed(View view, int position, List<Need> dataList) {
		startNeedActivity(position);
	}


	@Override
	public void onItemLongClickNeed(View view, int position, List<Need> dataList) {
		startNeedActivity(position);
	}
	
	/**
	 * The row is read from needLeftList, the list the adapter shows, not from needList. The first
	 * need row arrives as position 2 and maps to needLeftList.get(0).
	 */
	private void startNeedActivity(int position){
		Intent intent = new Intent(mMainContext, NeedDetailActivity.class);
		Bundle bundle = new Bundle();
		// 减去刷新头和横向列表头
		bundle.putSerializable("NEED", needLeftList.get(position-2));
		intent.putExtras(bundle);
		mMainContext.startActivity(intent);
	}
	/**初始化登入主页*/
	public void initLoginHomeView(){
		if(CurrentIndex==IS_HOME){
			//更新照片头像
			updateTitleImage();
		}
	}
	
	/**
	 * Forces CurrentIndex to IS_ME, then shows either the account rows or the login button. The
	 * nickname comes from a WeixinUser's nickname or a SYWUser's username, and other user types
	 * leave the text unchanged.
	 */
	public void initResumeLoginMeView(){
		CurrentIndex = IS_ME;
		if(LoginUserManager.isLogin()){
			L.l("=========is login:"+CurrentIndex);
			loginButton.setVisibility(View.INVISIBLE);
			userNameTextView.setVisibility(View.VISIBLE);
			user_login_info_layout.setVisibility(View.VISIBLE);
			// The account line is the username after the "带号:" prefix.
			userNameTextView.setText("带号:"+LoginUserManager.getLogingUser().getUsername());
			if(LoginUserManager.getLogingUser() instanceof WeixinUser){
				userNickNameTextView.setText(((WeixinUser)LoginUserManager.getLogingUser()).getNickname());
			}else
			if(LoginUserManager.getLogingUser() instanceof SYWUser){
				userNickNameTextView.setText(LoginUserManager.getLogingUser().getUsername());
			}
		}else{
			loginButton.setVisibility(View.VISIBLE);
			userNameTextView.setVisibility(View.INVISIBLE);
			user_login_info_layout.setVisibility(View.INVISIBLE);
		}
		//头像
		updateTitleImage();
	}
	
	/** 当前为“我的”页时更新界面*/
	public void initLoginMeView(){
		if(CurrentIndex==IS_ME){
			initResumeLoginMeView();
		}
	}
	/**更新头像图片*/
	private void updateTitleImage(){
		// Only a logged-in WeixinUser triggers a download; other logged-in users post nothing and
		// keep the current avatar. The bitmap is fetched off the handler's thread and handed to
		// mHandlerTitleImage, which keeps it and sets the view once the "我的" page has built it.
		// A null bitmap sends nothing.
		if(LoginUserManager.isLogin()){
			if(LoginUserManager.getLogingUser() instanceof WeixinUser){
				// The download runs off the thread that created mHandlerTitleImage. Only the
				// bitmap crosses back, inside the message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = WeixinUser.Instance().getHeadImgBitmap();
						if(bitmap!=null){
							Message msg = new Message();
							msg.obj = bitmap;
							msg.what = UPDATE_TITLE_IMG;
							mHandlerTitleImage.sendMessage(msg);
						}
					}
				}).start();
			}
		}else{
			// Logged out: the default message clears the avatar, but only while CurrentIndex is
			// IS_ME.
			Message msg = new Message();
			msg.what = UPDATE_TITLE_IMAGE_DEFAULT;
			mHandlerTitleImage.sendMessage(msg);
		}
	}
	
	/**
	 * Codes are 1 for needs, 2 for celebrities and 3 for businesses. Each only refreshes the
	 * matching list, and one is sent only after a non-empty page, which it carries in obj with
	 * the load's typeFlag in arg1.
	 */
	private Handler mHandler = new Handler() {
		// The casts hold because each loader sends only its own ArrayList type with its own code.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) { 
			if (msg.what == NEED_GET_DATA_SUCCESS) {
				updateNeedView((ArrayList<Need>)msg.obj, msg.arg1);
				
			}else if (msg.what == CELEBRITY_GET_DATA_SUCCESS) {
				updateCelebrityView((ArrayList<Celebrity>)msg.obj, msg.arg1);
				
			}else if (msg.what == BUSINESS_GET_DATA_SUCCESS) {
				updateView((ArrayList<Business>)msg.obj, msg.arg1);
			}  
		}
	};
	
	/**
	 * Kept apart from mHandler so the avatar codes never reach the list updates.
	 */
	private Handler mHandlerTitleImage = new Handler() {
		public void handleMessage(Message msg) { 
			if (msg.what == UPDATE_TITLE_IMG) {
				userTitleImage = (Bitmap)msg.obj;
				// 头像视图在“我的”页建好后才有
				if(userCircleImageView!=null){
					userCircleImageView.setImageBitmap(userTitleImage);
				}
			}else if(msg.what == UPDATE_TITLE_IMAGE_DEFAULT){
				if(CurrentIndex==IS_ME){
					userCircleImageView.setImageBitmap(null);
				}
			}
			
		}
	};
	

	/**
	 * Serves four fixed pages and ignores its list argument. Each page inflates its layout, adds
	 * it to the container and returns the root view as the page key.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private Context mContext;  
		public ViewPagerAdapter(Context context, List<String> list) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return VIEW_COUNT;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager destroy and rebuild every page on
			// notifyDataSetChanged. Each rebuilt list page then reloads from page 1.
			return POSITION_NONE;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			L.l("======wwww==position:"+position);
			if (position == IS_HOME) {
				// CurrentIndex is static and shared by every ShowMainPager. It is set to whichever
				// page is being built, so that page fills itself in; the pager also builds
				// neighbours of the visible page, and finishUpdate sets it back afterwards.
				CurrentIndex = IS_HOME;
				return getLayoutFromHome(container, IS_HOME);
			}else if (position == IS_DAREN) {
				L.l("=========IS_DAREN====="+IS_DAREN);
				CurrentIndex = IS_DAREN;
				return getLayoutFromCelebrity(container, IS_DAREN);
			}else if (position == IS_BUSINESS) {
				L.l("=========IS_BUSINESS====="+IS_BUSINESS);
				CurrentIndex = IS_BUSINESS;
				return getLayoutFromBusiness(container, IS_BUSINESS);
			}else if (position == IS_ME) {
				L.l("=========IS_ME====="+IS_ME);
				CurrentIndex = IS_ME;
				return getLayoutFromMe(container, IS_ME);
			}
			return null;
		}
		
		/**名人列表*/
		private View getLayoutFromCelebrity(ViewGroup container, int position) {
			View celebrityItem = View.inflate(mContext, R.layout.tab_daren, null);
			container.addView(celebrityItem);
			celebrityContentRecycleView  = (XRecyclerView) celebrityItem.findViewById(R.id.daren_list); 
			// One column. Layout passes that throw IndexOutOfBoundsException are caught and logged
			// instead of propagating, and vertical scrolling stays enabled.
			GridLayoutManager mManager = new GridLayoutManager(mContext,1){ //重写了该方法  
			     @Override  
		         public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {  
			         try {  
				         super.onLayoutChildren(recycler, state);  
			         } catch (IndexOutOfBoundsException e) {  
			         e.printStackTrace();  
		         }  
		     }  
		     @Override  
		     public boolean canScrollVertically() {  
			         return true;  
			     }  
		    };
		    
			celebrityContentRecycleView.setLayoutManager(mManager);
			celebrityContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			celebrityContentRecycleView.addItemDecoration(new SpaceItemDecoration(2));
			celebrityContentRecycleView.setArrowImageView(R.drawable.down_time_layout);
			celebrityContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			celebrityContentRecycleView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
			mCelebrityAdapter = new CelebrityAdapter(celebrityList);
			mCelebrityAdapter.setOnItemCelebrityClickListener(ShowMainPager.this); 
			mCelebrityAdapter.setOnItemCelebrityLongClickListener(ShowMainPager.this);
			celebrityContentRecycleView.setAdapter(mCelebrityAdapter);
			celebrityContentRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
				
				@Override
				public void onRefresh() {
					// refreshComplete closes the header as soon as the thread starts. The new rows
					// follow later through mHandler.
					CELEBRITY_CURRENT_PAGE = 1;
					startLoadCelebrityData(CELEBRITY_CURRENT_PAGE, 0);
					celebrityContentRecycleView.refreshComplete();
				}
				
				@Override
				public void onLoadMore() {
					// Example: page 1 brings 10, so the flag stays true and load-more asks for
					// page 2. If page 2 brings 4, the flag turns false and the counter resets to
					// 1, so the next load-more only shows the toast.
					if(CELEBRITY_CONTINUE_LOAD_MORE){
						CELEBRITY_CURRENT_PAGE++;
						startLoadCelebrityData(CELEBRITY_CURRENT_PAGE, 1);
						celebrityContentRecycleView.loadMoreComplete();
					}else{
						Toast.makeText(mContext, "已没有更多了", Toast.LENGTH_SHORT).show();
						celebrityContentRecycleView.loadMoreComplete();
					}
				}
			});
			L.l("========about celebrity======");
			// The first load of a (re)built page starts again from page 1, with typeFlag 0 so the
			// list is replaced, as a refresh does.
			CELEBRITY_CURRENT_PAGE = 1;
			startLoadCelebrityData(CELEBRITY_CURRENT_PAGE, 0);
			return celebrityItem;
		}
		/**下载名人集合*/
		private void startLoadCelebrityData(final int current_page, final int typeFlag){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DaiDaiHuoFactoryManager.getCelebrityList(current_page, 10);
					L.l("===result:"+result);
					if(result!=null){
						ArrayList<Celebrity> celebrityPageList = DaiDaiHuoFactoryManager.parserCelebrityList(result);
						celebrityItemCount = celebrityPageList.size();
						if(celebrityItemCount<10){
							CELEBRITY_CONTINUE_LOAD_MORE = false;
							CELEBRITY_CURRENT_PAGE = 1;
						}else{
							CELEBRITY_CONTINUE_LOAD_MORE = true;
						}
						if(celebrityItemCount>0){
							// The page goes to mHandler, which runs updateCelebrityView on the
							// thread whose looper the handler was created with; the list the
							// adapter reads is not touched on this worker thread.
							mHandler.obtainMessage(CELEBRITY_GET_DATA_SUCCESS, typeFlag, 0, celebrityPageList).sendToTarget();
						}
					}
				}
			}).start();
		}
		
		/**商家列表*/
		private View getLayoutFromBusiness(ViewGroup container, int position) {
			View businessItem = View.inflate(mContext, R.layout.tab_business, null);
			container.addView(businessItem);
			businessContentRecycleView  = (XRecyclerView) businessItem.findViewById(R.id.business_list); 
			GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,1){ //重写了该方法  
			     @Override  
		         public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {  
			         try {  
				         super.onLayoutChildren(recycler, state);  
			         } catch (IndexOutOfBoundsException e) {  
			         e.printStackTrace();  
		         }  
		     }  
		     @Override  
		     public boolean canScrollVertically() {  
			         return true;  
			     }  
		    };
		    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
			businessContentRecycleView.setLayoutManager(linearLayoutManager);
			businessContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			businessContentRecycleView.addItemDecoration(new SpaceItemDecoration(2));
			businessContentRecycleView.setArrowImageView(R.drawable.down_time_layout);
			businessContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			businessContentRecycleView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
			mBusinessAdapter = new BusinessAdapter(businessList);
			mBusinessAdapter.setOnItemClickListener(ShowMainPager.this); 
			mBusinessAdapter.setOnItemLongClickListener(ShowMainPager.this);
			businessContentRecycleView.setAdapter(mBusinessAdapter);
			businessContentRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
				
				@Override
				public void onRefresh() {
					BUSINESS_CURRENT_PAGE = 1;
					startLoadData(BUSINESS_CURRENT_PAGE, 0);
					businessContentRecycleView.refreshComplete();
				}
				
				@Override
				public void onLoadMore() {
					if(BUSINESS_CONTINUE_LOAD_MORE){
						BUSINESS_CURRENT_PAGE++;
						startLoadData(BUSINESS_CURRENT_PAGE, 1);
						businessContentRecycleView.loadMoreComplete();
					}else{
						Toast.makeText(mContext, "已没有更多了", Toast.LENGTH_SHORT).show();
						businessContentRecycleView.loadMoreComplete();
					}
				}
			});
			L.l("========about business======");
			BUSINESS_CURRENT_PAGE = 1;
			startLoadData(BUSINESS_CURRENT_PAGE, 0);
			return businessItem;
		}
		/**下载商家集合*/
		private void startLoadData(final int current_page, final int typeFlag){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DaiDaiHuoFactoryManager.getBusinessList(current_page, 10);
					L.l("===result:"+result);
					if(result!=null){
						ArrayList<Business> businessPageList = DaiDaiHuoFactoryManager.parserBusinessList(result);
						businessItemCount = businessPageList.size();
						if(businessItemCount<10){
							BUSINESS_CONTINUE_LOAD_MORE = false;
							BUSINESS_CURRENT_PAGE = 1;
						}else{
							BUSINESS_CONTINUE_LOAD_MORE = true;
						}
						if(businessItemCount>0){
							// Same rules as the celebrity loader: the page goes to mHandler.
							mHandler.obtainMessage(BUSINESS_GET_DATA_SUCCESS, typeFlag, 0, businessPageList).sendToTarget();
						}
					}
				}
			}).start();
		}
		/**主頁列表*/
		private View getLayoutFromHome(ViewGroup container, int position) {
			View homeItem = View.inflate(mContext, R.layout.tab_home, null);
			container.addView(homeItem);
			needContentRecycleView  = (XRecyclerView) homeItem.findViewById(R.id.home_list);
			GridLayoutManager mManager = new GridLayoutManager(mContext,1){ //重写了该方法  
			     @Override  
		         public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {  
			         try {  
				         super.onLayoutChildren(recycler, state);  
			         } catch (IndexOutOfBoundsException e) {  
			         e.printStackTrace();  
		         }  
		     }  
		     @Override  
		     public boolean canScrollVertically() {  
			         return true;  
			     }  
		    };
			needContentRecycleView.setLayoutManager(mManager);
			needContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			needContentRecycleView.addItemDecoration(new SpaceItemDecoration(2));
			needContentRecycleView.setArrowImageView(R.drawable.down_time_layout);
			needContentRecycleView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
			needContentRecycleView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
			mNeedAdapter = new NeedAdapter(needLeftList);
			mNeedAdapter.setOnItemClickListener(ShowMainPager.this); 
			mNeedAdapter.setOnItemLongClickListener(ShowMainPager.this);
			needContentRecycleView.setAdapter(mNeedAdapter);
			
			View serviceView = View.inflate(mContext, R.layout.tab_home_horizontal_listview, null);
			needContentRecycleView.addHeaderView(serviceView);
			horizontalListView = (HorizontalListView)serviceView.findViewById(R.id.horizontal_list_view);
			mNeedTopTextView = (TextView)serviceView.findViewById(R.id.top_title);
			// Reads the current needTopList when clicked, so it follows each rebuild in
			// updateNeedView. It does nothing before theme "11" needs arrive.
			mNeedTopTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(needTopList!=null&&needTopList.size()>0){
						Intent intent = new Intent(mMainContext, NeedDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("NEED", needTopList.get(0));
						intent.putExtras(bundle);
						mMainContext.startActivity(intent);
					}
				}
			});
			// 热门需求轮播
			mNeedViewFlipper = (ViewFlipper)serviceView.findViewById(R.id.vf_msg);
			mNeedViewFlipper.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getDisplayedChild is used as an index into needThemeHotList, which only
					// lines up because updateNeedView rebuilds the flipper children from that same
					// list, in the same order. Nothing happens while that list is empty.
					if(needThemeHotList!=null&&needThemeHotList.size()>0){
						Intent intent = new Intent(mMainContext, NeedDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("NEED", needThemeHotList.get(mNeedViewFlipper.getDisplayedChild()));  
						intent.putExtras(bundle);
						mMainContext.startActivity(intent);
					}
				}
			});
			// The adapter starts on the current needThemeList, and updateNeedView later hands it
			// each rebuilt list.
			horizontalNeedsListViewAdapter = new HorizontalNeedsListViewAdapter(mContext, needThemeList);
	    	horizontalListView.setAdapter(horizontalNeedsListViewAdapter);
	    	horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mMainContext, NeedDetailActivity.class);
					Bundle bundle = new Bundle();
					// The horizontal list has no header, so position indexes needThemeList
					// directly.
					bundle.putSerializable("NEED", needThemeList.get(position));
					intent.putExtras(bundle);
					mMainContext.startActivity(intent);
				}
			});
	    	horizontalListView.setHorizontalScrollBarEnabled(true);
			
			
			
			needContentRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
				
				@Override
				public void onRefresh() {
					NEED_CURRENT_PAGE = 1;
					startLoadNeedData( NEED_CURRENT_PAGE, 0);
					needContentRecycleView.refreshComplete();
				}
				
				@Override
				public void onLoadMore() {
					if(NEED_CONTINUE_LOAD_MORE){
						NEED_CURRENT_PAGE++;
						startLoadNeedData(NEED_CURRENT_PAGE, 1);
						needContentRecycleView.loadMoreComplete();
					}else{
						Toast.makeText(mContext, "已没有更多了", Toast.LENGTH_SHORT).show();
						needContentRecycleView.loadMoreComplete();
					}
				}
			});
			L.l("========about ====home====");
			NEED_CURRENT_PAGE = 1;
			startLoadNeedData(NEED_CURRENT_PAGE, 0);
			return homeItem;
		}
		/**下载需求集合*/
		private void startLoadNeedData(final int current_page, final int typeFlag){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = DaiDaiHuoFactoryManager.getNeedsList(current_page, 10);
					if(result!=null){
						ArrayList<Need> needPageList = DaiDaiHuoFactoryManager.parserNeedList(result);
						needItemCount = needPageList.size();
						if(needItemCount<10){
							NEED_CONTINUE_LOAD_MORE = false;
							NEED_CURRENT_PAGE = 1;
						}else{
							NEED_CONTINUE_LOAD_MORE = true;
						}
						if(needItemCount>0){
							// Same rules as the celebrity loader: the page goes to mHandler.
							L.l("=======videoListCount:"+needList.size());
							mHandler.obtainMessage(NEED_GET_DATA_SUCCESS, typeFlag, 0, needPageList).sendToTarget();
						}
					}
				}
			}).start();
		}

		/**我的*/
		private View getLayoutFromMe(ViewGroup container, int position) {
			View meItem = View.inflate(mContext, R.layout.tab_me, null);
			container.addView(meItem);
			loginButton = (Button) meItem.findViewById(R.id.me_login);
			userNameTextView = (TextView)meItem.findViewById(R.id.me_user_name);
			userNickNameTextView = (TextView)meItem.findViewById(R.id.me_nick_name);
			userTitleImageView = (ImageView)meItem.findViewById(R.id.user_title);
			openKefuLayout = (RelativeLayout)meItem.findViewById(R.id.me_open_vip);
			openHelpLayout = (RelativeLayout)meItem.findViewById(R.id.me_open_work);
			openSettingLayout = (RelativeLayout)meItem.findViewById(R.id.me_open_setting);
			openAboutLayout = (RelativeLayout)meItem.findViewById(R.id.me_open_link);
			user_login_info_layout = (RelativeLayout)meItem.findViewById(R.id.user_login_info_layout);
			
			// This searches the pager itself, which finds the avatar only because meItem was added
			// to the container, the pager, just before.
			userCircleImageView = (CircleImageView) findViewById(R.id.user_avatar_circle);
			
			// MyMeListener dispatches by comparing the clicked view with these fields, so they
			// must hold the views of the page currently built.
			loginButton.setOnClickListener(new MyMeListener());
			openKefuLayout.setOnClickListener(new MyMeListener());
			openHelpLayout.setOnClickListener(new MyMeListener());
			openSettingLayout.setOnClickListener(new MyMeListener());
			openAboutLayout.setOnClickListener(new MyMeListener());
			initLoginMeView();
			
			return meItem;
		}

		/** 建完（含邻页）后 CurrentIndex 回到屏幕上的那一页 */
		@Override
		public void finishUpdate(ViewGroup container) {
			CurrentIndex = getCurrentItem();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	/**
	 * This always switches without animation. CurrentIndex is set after the switch, so the pages
	 * instantiated during it don't leave it pointing at a neighbour.
	 */
	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
		CurrentIndex = item;
		L.l("=========is===CurrentIndex==="+CurrentIndex);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
	
	/**
	 * The login button goes through startActivityInterface. The other four rows each open their
	 * activity with no extras.
	 */
	class MyMeListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			if(v==loginButton){
				L.l("======CURRENT INDEX:"+CurrentIndex);
				if(startActivityInterface!=null){
					startActivityInterface.startLogin();
				}
			}else if(v==openKefuLayout){
				Intent intent = new Intent(ShowMainPager.this.mMainContext, KefuActivity.class);
				ShowMainPager.this.mMainContext.startActivity(intent);
			}else if(v==openHelpLayout){
				Intent intent = new Intent(ShowMainPager.this.mMainContext, HelpActivity.class);
				ShowMainPager.this.mMainContext.startActivity(intent);
			}else if(v==openSettingLayout){
				Intent intent = new Intent(ShowMainPager.this.mMainContext, SettingActivity.class);
				ShowMainPager.this.mMainContext.startActivity(intent);
			}else if(v==openAboutLayout){
				Intent intent = new Intent(ShowMainPager.this.mMainContext, AboutActivity.class);
				ShowMainPager.this.mMainContext.startActivity(intent);
			}
		}
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	} 
	/**
	 * Formats a millisecond span as HH:MM:SS, or MM:SS under an hour, padding each part to two
	 * digits and dropping leftover milliseconds. Example: 3725000 gives hour 1, minute
	 * 125000/60000 = 2 and second 5000/1000 = 5, so "01:02:05". 65000 gives "01:05".
	 */
	public static String convertLongTimeToStr(long timeMile){
    	long hour =timeMile / (1000 * 60 * 60);//小时数  
    	long minute = (timeMile - hour * (1000 * 60 * 60 )) / (1000 * 60);//分钟数  
    	long second = (timeMile - hour * (1000 * 60 * 60 ) - minute * (1000 * 60)) / 1000;//秒数  
    	
    	String hourStr = hour<10?("0"+hour):hour+"";
    	String minuteStr = minute<10?("0"+minute):minute+"";
    	String secondStr = second<10?("0"+second):second+"";
    	
    	// Hours aren't capped, so 36000000 ms reads "10:00:00" and any longer span shows more hour
    	// digits.
    	if(hour>0){
    		return hourStr+":"+minuteStr+":"+secondStr;
    	}else{
    		return minuteStr+":"+secondStr;
    	}
	}
}
