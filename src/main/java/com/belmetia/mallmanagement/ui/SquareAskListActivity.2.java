package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.custom.ui.MyListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements
        View.OnClickListener {
	private boolean isRefresh = false;//判断是否是刷新
	private int mPage = 1;
	private ViewPagerBanner mVpBanner;
	public static int mPagerState = ViewPager.SCROLL_STATE_IDLE;
	public static boolean isOnTouch = false;
	private MyPullToRefreshListView mWholeView;
	private LinearLayout mLlHeaderView;
	private View mBannerView;
	private View mNewReplyTipsView;
	private View mAnswerTipsView;
	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
	private int bannerPagerNum = 0;
	private Thread mMarqueueThread;
	private boolean isStopMarqueue = false;
	private RelativeLayout rlIndicator;
	//adapter相关
	private MyPageAdapter mPagerAdapter;
	public static MySqareAdapter mListAdapter;

	private RelativeLayout mRlReplyArea;
	private EditText mEtReply;
	private ImageButton mIvSendReply;
	private TextView mBar;
	private int screenWidth;
	private int offset;
	private int previousPage = 1;
	private TextView mTvNewAskNum;
	private Button mBtnEnterToAsk;
	private TextView mTvEnterNewReply;
	private SquareItemEntity mCurrentSquareItemEntity;
	Handler mMallChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showLoadingDialog(null);
			getData();
		}
	};
	private Thread mMallChangeListener;
	private Thread mRefreshTipsThread;

	private void initListViewEvent() {
		mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTvNewAskNum.setVisibility(View.GONE);
		        Intent mIntent = null;
		        if (DataCache.UserDataCache.isEmpty()) {
		            mIntent = new Intent(SquareAskListActivity.this, LoginActivityNew2.class);
		        } else {
		            mIntent = new Intent(SquareAskListActivity.this, AskActivity.class);
		            mIntent.putExtra("fromActivity", "HomeFragmentV2");
		            // The pending count is passed on before it is reset to 0 below.
		            mIntent.putExtra("isHasData", Constants.homeNewAskNum);
		        }
		        Constants.homeNewAskNum = 0;
		        mTvNewAskNum.setVisibility(View.GONE);
		        startActivity(mIntent);
			}
		});
		mTvEnterNewReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Constants.homeNewReplyNum = 0;
				mNewReplyTipsView.setVisibility(View.GONE);
				IntentUtil.start_activity(SquareAskListActivity.this,	NewReplyListActivity.class);
			}
		});
		mListAdapter = new MySqareAdapter(this);
		mIvSendReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check runs before the trimmed check, so each case gets its own toast.
				if(mEtReply.getText().toString().equals("")){
					showCustomToast("评论内容不能为空");
				}else if(mEtReply.getText().toString().trim().equals("")){
					showCustomToast("评论内容不能为空格");
				}else{
					// A pending @-mention is dropped unless the text still starts with "@" and
					// still contains the mentioned nick.
					if((!mAtList.isEmpty())){
						if(!(mEtReply.getText().toString().contains(mAtList.get(0).getNick()) && mEtReply.getText().toString().startsWith("@"))){
							mAtList.clear();
						}
					}
					if(mCurrentSquareItemEntity.getSquareType() == 3){
						// The displayed reply list is capped. While it holds 3 or fewer, the new
						// reply is appended, which can reach 4. After that, the oldest reply is
						// removed for each one added.
						if(mCurrentSquareItemEntity.getQuestionVo().getReplyList().size()<=3){
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if(!mAtList.isEmpty()){
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// Long.parseLong throws if the stored userId is missing or not
							// numeric.
							mReplyVo.setReplyId(Long.parseLong(SharePreferenceUtil.getStringValue("userId", SquareAskListActivity.this,"account_info")));
							if(SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this)!= null && SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this).length()!= 0){
								mReplyVo.setUserType("3");
								mReplyVo.setUserTypeDesc("这是一个店铺");
								mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this)));
							}else{
								mReplyVo.setUserType("1");
								mReplyVo.setUserTypeDesc("这是一个普通用户");
								mReplyVo.setShopId(1l);
							}
							mReplyVo.setReplyTime("刚刚");
							mReplyVo.setReplyLogo(Constants.userIcon);
							mCurrentSquareItemEntity.getQuestionVo().getReplyList().add(mReplyVo);
						}else{
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if(!mAtList.isEmpty()){
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							mCurrentSquareItemEntity.getQuestionVo().getReplyList().remove(0);
							mCurrentSquareItemEntity.getQuestionVo().getReplyList().add(mReplyVo);
						}
						// A count containing "万" is an abbreviated figure that cannot be parsed,
						// so it is left unchanged rather than incremented.
						if(!mCurrentSquareItemEntity.getQuestionVo().getReplyNum().contains("万")){
							mCurrentSquareItemEntity.getQuestionVo().setReplyNum(String.valueOf(Integer.parseInt(mCurrentSquareItemEntity.getQuestionVo().getReplyNum())+1));
						}
					}else{
						if(mCurrentSquareItemEntity.getRecommendVo().getReplyList().size()<=3){
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());	
							mCurrentSquareItemEntity.getRecommendVo().getReplyList().add(mReplyVo);
						}else{
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							mReplyVo.setReplyContent(mEtReply.getText().toString());	
							mCurrentSquareItemEntity.getRecommendVo().getReplyList().remove(0);					
							mCurrentSquareItemEntity.getRecommendVo().getReplyList().add(mReplyVo);
						}
						if(!mCurrentSquareItemEntity.getRecommendVo().getReplyNum().contains("万")){
							mCurrentSquareItemEntity.getRecommendVo().setReplyNum(String.valueOf(Integer.parseInt(mCurrentSquareItemEntity.getRecommendVo().getReplyNum())+1));
						}
					}					
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mRlReplyArea.setVisibility(View.GONE);
					// The list is updated locally before the request is sent. The text is read
					// again for the request, so the field must not be cleared before this line.
					mListAdapter.notifyDataSetChanged();
					HttpUtil.sendReply(SquareAskListActivity.this, getReplyParams(mEtReply.getText().toString()));
				}
			}
		});
		mWholeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MyListView> refreshView) {
				// 1 equals ViewPager.SCROLL_STATE_DRAGGING, so the banner auto-scroll below stays
				// paused while the list refreshes.
				mPagerState = 1;
				mPage = 1;
				isRefresh = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MyListView> refreshView) {
				// Pull-up advances the page, while pull-down resets it to 1.
				isRefresh = false;
				mPage = mPage +1;
				getData();
			}
		});
		mLlHeaderView.addView(mAnswerTipsView);
		mLlHeaderView.addView(mBannerView);
		mLlHeaderView.addView(mNewReplyTipsView);
		mWholeView.setPullLoadEnabled(false);
		mWholeView.setScrollLoadEnabled(true);
		mWholeView.getRefreshableView().setAdapter(mListAdapter);
		mWholeView.getRefreshableView().setCacheColorHint(0);
		mWholeView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mWholeView.getRefreshableView().setOverScrollMode(MyListView.OVER_SCROLL_NEVER);
		mWholeView.getRefreshableView().setFadingEdgeLength(0);
		mWholeView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		String mArray = SharePreferenceUtil.getStringValue("square_ask_datacache", SquareAskListActivity.this);
		// The cached list is a Base64-encoded Java-serialized ArrayList. Any failure to decode or
		// deserialize it falls back to an empty list.
		if(!(mArray==null||mArray.equals(""))){
			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(mArray.getBytes(),
					Base64.DEFAULT));
			// 不为空，转换成Object类型的数据
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bais);
				testList = (ArrayList<SquareItemEntity>) ois.readObject();
				ois.close();
			} catch (Exception e) {
				testList = new ArrayList<SquareItemEntity>();
			}
		}
	}

	private void initScrollViewEvent() {
	}

	/**
	 * @Description banner的滚动，事件监听
	 */
	private void initBannerEvent() {
		mPagerAdapter = new MyPageAdapter();
		mVpBanner.setParent(mWholeView);
		mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int arg0) {
				//把前一个焦点图标高亮设置为不高亮
				if(arg0 == 0){
					itemChecked(bannerPagerNum);
				}else if(arg0 == BannerCache.size()-1){
					itemChecked(1);
				}else{
					itemChecked(arg0);
				}
				itemDischecked(arg0 - 1);
				itemDischecked(arg0 + 1);
				// startX has to be read from previousPage before it is updated, so the bar
				// animates from the old position to the new one. previousPage is 1-based, so with
				// offset 120, page 3 sits at x=240.
				int startX = (previousPage - 1) * offset;
				if(arg0 == 0){
					previousPage = BannerCache.size() - 1;
				}else if(arg0 == BannerCache.size()-1){
					previousPage = 1;
				}else{
					previousPage = arg0;
				}
                int endX = (previousPage - 1) * offset;
                Animation mAnimation = new TranslateAnimation(startX, endX, mBar.getY(), mBar.getY());
                mAnimation.setFillAfter(true);//true:图片停在动画结束位置
                mAnimation.setDuration(900);
                mBar.startAnimation(mAnimation);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if(arg0 == ViewPager.SCROLL_STATE_IDLE){
					mWholeView.setPullRefreshEnabled(true);
					isOnTouch = false;
					// On reaching idle, a duplicate edge page is swapped without animation for the
					// real page it copies: index 0 goes to size-2, and the last index goes to 1.
					// With [C,A,B,C,A], index 0 becomes 3 and index 4 becomes 1.
					if(mVpBanner.getCurrentItem() == 0){
						mVpBanner.setCurrentItem(BannerCache.size()-2,false);
					}else if(mVpBanner.getCurrentItem() == BannerCache.size()-1){
						mVpBanner.setCurrentItem(1,false);
					}
				}
			}
		});
	}

	private void init() {
		isRefresh = false;
		mWholeView.doPullRefreshing(true, 500);
	}

	private void startMallChangeListen(){
		if(mMallChangeListener == null){
			mMallChangeListener = new Thread(){
				@Override
				public void run() {
					// This loop never exits. It polls the flag every 2 seconds and clears the flag
					// only after the reload message has been queued, so one change triggers one
					// reload.
					while(true){
						if(Constants.isMallChanged){
							isRefresh = true;
							DataUtil.bindDevice(SquareAskListActivity.this);
							Message message = mMallChangeHandler.obtainMessage(0,
									"newText");
							mMallChangeHandler.sendMessage(message);
							Constants.isMallChanged =false;
						}
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			mMallChangeListener.start();
		}
	}

	//每30秒刷新推送
	private void startRefreshTips() {
		if(mRefreshTipsThread == null){
			mRefreshTipsThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// This loop never exits and polls for new asks and replies every 30 seconds.
					while(true){
						HttpUtil.isHasNewAskAndReply(SquareAskListActivity.this, mTipsHandler, getTipsParams());
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			mRefreshTipsThread.start();
		}
	}
	/**
	 * 启动过度动画以及自动滚动
	 */
	private void startMarqueue(){
		isStopMarqueue = false;
		if(mMarqueueThread == null){
			mMarqueueThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(!isStopMarqueue){
						//过度滚动
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Auto-scroll fires only every 5 seconds while the user is not touching
						// the banner and the pager is idle. isStopMarqueue is checked only after
						// each sleep.
						if(!isOnTouch && mPagerState == ViewPager.SCROLL_STATE_IDLE){
							mMarqueueHandler.sendEmptyMessage(0);
						}
					}
				}
			});
			mMarqueueThread.start();
		}
	}
	
	private void getData() {
		if (!checkNetworkState()) {
			ToastUtil.showExceptionTips(this, "无网络连接");
			mWholeView.onPullDownRefreshComplete();
		} else {
			// A refresh clears the swap cache before requesting page 1. Loading more keeps the
			// cache and requests the next page.
			if (isRefresh) {
				DataCache.mSquareListSwap.clear();
			}
			HttpUtil.getSquareListData(this, mListDataHandler, getParam());
		}
	}
	
	//更新界面
	private void updateView() {
		//获取banner图片的数目
		bannerPagerNum = BannerCache.size();
		// offset is taken before the wrap-around padding below, so each indicator segment is
		// screenWidth divided by the real banner count; an empty BannerCache divides by zero here.
		offset = screenWidth / BannerCache.size();
		/**
		 * 图小圆点
		 */
		initIndicatorState(BannerCache.size());
		if (BannerCache.size() != 1) {
			mBar.setVisibility(View.VISIBLE);
			// With more than one banner, a copy of the last banner goes in front and a copy of the
			// first goes at the end, so [A,B,C] becomes [C,A,B,C,A]. This lets the pager swipe
			// past either end and land on a duplicate.
			BannerCache.add(0, BannerCache.get(BannerCache.size() - 1));
			BannerCache.add(BannerCache.get(1));
		} else {
			rlIndicator.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
		}
		mVpBanner.setAdapter(mPagerAdapter);
		// Index 1 is the first real banner once the padding is in place.
		mVpBanner.setCurrentItem(1, false);
		mBar.getLayoutParams().width = offset;
	}
}
