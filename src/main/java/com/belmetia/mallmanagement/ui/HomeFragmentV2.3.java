package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.custom.ui.MyListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 类说明：应用广场界面
 * </pre>
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
    private TextView mBar;
    private ViewPagerBanner mVpBanner;
    public static TextView mTvNewAskNum;
    private TextView mTvEnterNewReply;
    private MyPullToRefreshListView mWholeView;
    private Button mBtnEnterToAsk;
    public static MySqareAdapter mListAdapter;
    private MyPageAdapter mPagerAdapter;
    public static boolean isRefresh = true;
    public static boolean isOnTouch = false;
    public static int mPagerState = 0;
    public static int mSquareTagType = -1;
    private LinearLayout mLlHeaderView;
    private RelativeLayout mDialogLayout;
    private View mNewReplyTipsView;
    private EditText mEtReply;
    private ImageButton mIvSendReply;
    private RelativeLayout mRlReplyArea;
    private SquareItemEntity mCurrentSquareItemEntity;
    private CrashHandler crashHandler = null;
    private int offset = 1;
    private int previousPage = 1;
    private boolean isStopMarqueue = false;
    private ArrayList<SquareItemEntity> testList= new ArrayList<SquareItemEntity>();
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
    private int mPage = 1;
    private int bannerPagerNum = 0;
    private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
    private List<SquareTags> mSquareTagList = new ArrayList<SquareTags>();
    private ListView mLvTagList;
    private SquareTagsAdapter mSquareTagsAdapter;
    
    private Thread mMarqueueThread,mMallChangeListener, mRefreshTipsThread;
    Handler mMallChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 刷新界面
            getData();
        }
    };
    
    private void initListViewEvent() {
        BannerCache.clear();
        BannerCache.addAll(DataCache.BannerCache);
        
        mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvNewAskNum.setVisibility(View.GONE);
                Intent mIntent = null;
                if (DataCache.UserDataCache.isEmpty()) {//没有登录
                    mIntent = new Intent(getActivity(), LoginActivityNew2.class);
                } else {
                    mIntent = new Intent(getActivity(), AskActivity.class);
                    mIntent.putExtra("fromActivity", "HomeFragmentV2");
                    mIntent.putExtra("isHasData", Constants.homeNewAskNum);
                }
                // Reset the pending count only after it has been passed to AskActivity as
                // isHasData.
                Constants.homeNewAskNum = 0;
                mTvNewAskNum.setVisibility(View.GONE);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
            }
        });
        
        mTvEnterNewReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Constants.homeNewReplyNum = 0;
                mNewReplyTipsView.setVisibility(View.GONE);
                IntentUtil.start_activity(getActivity(), NewReplyListActivityV2.class);
      
            }
        });

        //设置list
        mListAdapter = new MySqareAdapter(getActivity());
        mSquareTagsAdapter=new SquareTagsAdapter(getActivity());
        mIvSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected; text both starting and ending with a space counts as
                // blank, so " a b " is refused too.
                if (mEtReply.getText().toString().equals("")) {
                    showCustomToast("评论内容不能为空");
                } else if (mEtReply.getText().toString().startsWith(" ") && mEtReply.getText().toString().endsWith(" ")) {
                    showCustomToast("评论内容不能为空格");
                } else {
                    // Keep the @ target only while the text still begins with "@" and contains
                    // that nickname; otherwise it was edited away.
                    if (!mAtList.isEmpty()) {
                        if (!mEtReply.getText().toString().contains(mAtList.get(0).getNick()) || !mEtReply.getText().toString().startsWith("@")) {
                            mAtList.clear();
                        }
                    }
                    
                    // Type 3 items keep their replies in the question object, all other types in
                    // the recommend object.
                    if (mCurrentSquareItemEntity.getSquareType() != 3) {
                        // At most a few replies are shown: with more than 3, the oldest is dropped
                        // before the new one is appended.
                        if (mCurrentSquareItemEntity.getRecommendVo().getReplyList().size() <= 3) {
                            ReplyVo mReplyVo = new ReplyVo();
                            mReplyVo.setReplyName(Constants.nickName);
                            if (!mAtList.isEmpty()) {
                                mReplyVo.setAtUserId(mAtList.get(0).getId());
                                mReplyVo.setAtUserNickName((mAtList.get(0).getNick()));
                            }
                            mReplyVo.setReplyContent(mEtReply.getText().toString());
                            // The reply id is parsed from the stored userId, so a missing or
                            // non-numeric value throws here.
                            mReplyVo.setReplyId(Long.parseLong(SharePreferenceUtil.getStringValue("userId", getActivity(), "account_info")));
                            // No stored shop id means a normal user with shop id 1; otherwise the
                            // user is a shop and the id is parsed from storage.
                            if (SharePreferenceUtil.getStringValue("userShopId", getActivity()) == null || SharePreferenceUtil.getStringValue("userShopId", getActivity()).length() == 0) {
                                mReplyVo.setUserType("1");
                                mReplyVo.setUserTypeDesc("这是一个普通用户");
                                mReplyVo.setShopId(1L);
                            } else {
                                mReplyVo.setUserType("3");
                                mReplyVo.setUserTypeDesc("这是一个店铺");
                                mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", getActivity())));
                            }
                            mReplyVo.setReplyTime("刚刚");
                            mReplyVo.setReplyLogo(Constants.userIcon);
                            mCurrentSquareItemEntity.getRecommendVo().getReplyList().add(mReplyVo);
                        } else {
                            ReplyVo mReplyVo = new ReplyVo();
                            mReplyVo.setReplyName(Constants.nickName);
                            if (!mAtList.isEmpty()) {
                                mReplyVo.setAtUserId(mAtList.get(0).getId());
                                mReplyVo.setAtUserNickName((mAtList.get(0).getNick()));
                            }
                            mReplyVo.setReplyContent(mEtReply.getText().toString());
                            mCurrentSquareItemEntity.getRecommendVo().getReplyList().remove(0);
                            mCurrentSquareItemEntity.getRecommendVo().getReplyList().add(mReplyVo);
                        }
                        // Counts shown in units of "万" are left as they are; only plain integer
                        // counts are increased by one locally.
                        if (!mCurrentSquareItemEntity.getRecommendVo().getReplyNum().contains("万")) {
                            mCurrentSquareItemEntity.getRecommendVo().setReplyNum((Integer.parseInt(mCurrentSquareItemEntity.getRecommendVo().getReplyNum()) + 1) + "");
                        }
                    } else {
                        if (mCurrentSquareItemEntity.getQuestionVo().getReplyList().size() <= 3) {
                            ReplyVo mReplyVo = new ReplyVo();
                            mReplyVo.setReplyName(Constants.nickName);
                            mReplyVo.setReplyContent(mEtReply.getText().toString());
                            mCurrentSquareItemEntity.getQuestionVo().getReplyList().add(mReplyVo);
                        } else {
                            ReplyVo mReplyVo = new ReplyVo();
                            mReplyVo.setReplyName(Constants.nickName);
                            mReplyVo.setReplyContent(mEtReply.getText().toString());
                            mCurrentSquareItemEntity.getQuestionVo().getReplyList().remove(0);
                            mCurrentSquareItemEntity.getQuestionVo().getReplyList().add(mReplyVo);
                        }
                        if (!mCurrentSquareItemEntity.getQuestionVo().getReplyNum().contains("万")) {
                            mCurrentSquareItemEntity.getQuestionVo().setReplyNum((Integer.parseInt(mCurrentSquareItemEntity.getQuestionVo().getReplyNum()) + 1) + "");
                        }
                    }
                    
                    
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    mRlReplyArea.setVisibility(View.GONE);
                    
                    // The list is updated locally before the request is sent, so the new reply
                    // shows at once.
                    mListAdapter.notifyDataSetChanged();
                    
                    HttpUtil.sendReply(getActivity(),getReplyParams(mEtReply.getText().toString()));
                }
            }
        });

        mWholeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyListView> refreshView) {
                // Pull-down restarts at page 1 and marks a refresh so cached list data is cleared;
                // pull-up only advances the page.
                mPagerState = 1;
                mPage = 1;
                isRefresh = true;
                // 下拉刷新
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyListView> refreshView) {
                isRefresh = false;
                mPage++;
                getData();
            }
        });
        
        mLlHeaderView.addView(mNewReplyTipsView);
        // Paging is driven by scrolling to the end rather than by a pull-up gesture.
        mWholeView.setPullLoadEnabled(false);
        mWholeView.setScrollLoadEnabled(true);
        mWholeView.getRefreshableView().addHeaderView(mLlHeaderView);
        mWholeView.getRefreshableView().setAdapter(mListAdapter);
        
        mLvTagList.setAdapter(mSquareTagsAdapter);
 
        mWholeView.setmListAdapter(mListAdapter);
        mWholeView.getRefreshableView().setCacheColorHint(0);
        mWholeView.getRefreshableView().setBackgroundColor(Color.parseColor("#ffffff")); // 白色的背景
        mWholeView.getRefreshableView().setVerticalScrollBarEnabled(true); // 属性设置，有滚动条
        mWholeView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWholeView.getRefreshableView().setFadingEdgeLength(0);
        
        mLvTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                
                // Choosing a tag resets to page 1 and clears both caches before loading that tag's
                // list.
                SquareTags mSquareTags = mSquareTagList.get(arg2);
                mSquareTagType = mSquareTags.getTagId();
                mDialogLayout.setVisibility(View.GONE);
                isRefresh = true;
                mSquareTagsAdapter.notifyDataSetChanged();
                mPage = 1;
                DataCache.mSquareListSwap.clear();
                DataCache.squareTagList.clear();
                HttpUtil.getSquareListData(getActivity(), mListDataHandler, getParam());
              
            }
        });

        
        mDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialogLayout.setVisibility(View.GONE);
            }
        });
        mWholeView.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));
        
       String mArray=SharePreferenceUtil.getStringValue("square_datacache", getActivity());
        // The cached square list is stored as a Base64-encoded serialized ArrayList; any decode or
        // read failure falls back to an empty list.
        if (mArray!=null) {
            // 先做Base64解码
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(mArray.getBytes(), Base64.DEFAULT));
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                testList = (ArrayList<SquareItemEntity>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                testList = new ArrayList<SquareItemEntity>();
            } 
        }
      
        mVpBanner.setAdapter(mPagerAdapter);
        // With no cached banners only the adapter is refreshed; otherwise the banner views are
        // built from the cache.
        if (BannerCache.isEmpty()) {
            mPagerAdapter.notifyDataSetChanged();
        } else {
            updateView();
        }
        mListAdapter.notifyDataSetChanged();
    }

    private void initScrollViewEvent() {
    }

    private void initBannerEvent() {
        mPagerAdapter = new MyPageAdapter();
        ((HomeActivityNewBak) getActivity()).getSlidingMenu().setMode(3);
        ((HomeActivityNewBak) getActivity()).getSlidingMenu().setShadowWidth(0);
        mVpBanner.setSlidingMenu(((HomeActivityNewBak) getActivity()).getSlidingMenu());
        mVpBanner.setParent(mWholeView);
        mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Padding pages map to their real twins for the indicator: item 0 shows
                // bannerPagerNum, the last item shows page 1.
                if (arg0 == 0) {
                    itemChecked(bannerPagerNum);
                } else if (arg0 == BannerCache.size() - 1) {
                    
                    itemChecked(1);
                } else {
                    itemChecked(arg0);
                }
                itemDischecked(arg0 - 1);
                itemDischecked(arg0 + 1);
                // The bar slides from the previous real page to the new one; offset is the width
                // of one step, so with offset 1 page 3 starts at x = 2.
                int startX = (previousPage - 1) * offset;
                // previousPage must hold a real page index (1..size-2) so the next animation
                // starts from where the bar actually is.
                if (arg0 == 0) {
                    previousPage = BannerCache.size() - 1;
                } else if (arg0 == BannerCache.size() - 1) {
                    previousPage = 1;
                } else {
                    previousPage = arg0;
                }
                int endX = (previousPage - 1) * offset;
                Animation mAnimation = new TranslateAnimation(startX, endX, mBar.getY(), mBar.getY());
                // Keep the bar at its end position after the animation, since its layout position
                // never changes.
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(900);
                mBar.startAnimation(mAnimation);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (arg0 == 0) {
                    mWholeView.setPullRefreshEnabled(true);
                    isOnTouch = false;
                    if (mVpBanner.getCurrentItem() == 0) {
                        // Banner list is looped by padding copies at both ends: item 0 mirrors the
                        // last real page and item size-1 mirrors the first. When scrolling settles
                        // (state 0) on a padding item, jump without animation to its real twin,
                        // e.g. with 5 entries, item 0 goes to 3 and item 4 goes to 1.
                        mVpBanner.setCurrentItem(BannerCache.size() - 2, false);
                    } else if (mVpBanner.getCurrentItem() == BannerCache.size() - 1) {
                        mVpBanner.setCurrentItem(1, false);
                    }
                }
            }
        });

    }

    @Override
    protected void init() {
     
    }
    
    /**
     * 开始监听商场是否改变
     */
    private void startMallChangeListen() {
        if (mMallChangeListener == null) {
            mMallChangeListener = new Thread() {
                @Override
                public void run() {
                    // This loop has no exit and the thread is created once, guarded by the null
                    // check.
                    while (true) {
                        // Polls the shared flag every 2 seconds; the flag is reset only after the
                        // rebind and refresh message, so one change triggers one reload.
                        if (Constants.isMallChanged) {
                            isRefresh = true;
                            // 重新到用户设备表中绑定最新的商场ID
                            DataUtil.bindDevice(getActivity());

                            // getData touches views, so it is posted to the handler on the main
                            // thread instead of being called from this thread.
                            Message message = mMallChangeHandler.obtainMessage(0, "newText");
                            mMallChangeHandler.sendMessage(message);

                            Constants.isMallChanged = false;
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mMallChangeListener.start();
        }
    }

    /**
     * 开始滚动Banner
     */
    private void startMarqueue() {
        isStopMarqueue = false;
        // Only one marquee thread is created; restarting just clears the stop flag, which the
        // running loop rereads.
        if (mMarqueueThread == null) {
            mMarqueueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!isStopMarqueue) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Skip auto-advance while the user touches the banner or a pull refresh is
                        // running.
                        if (!isOnTouch && mPagerState == 0) {
                            mMarqueueHandler.sendEmptyMessage(0);
                        }
                    }
                }
            });
            mMarqueueThread.start();
        }
    }

    /**
     * 开始刷新tips
     */
    private void startRefreshTips() {
        // A new tips thread starts only when none exists or the previous one has finished, so
        // requests never overlap.
        if (mRefreshTipsThread == null || mRefreshTipsThread.getState() == Thread.State.TERMINATED) {
            mRefreshTipsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.isHasNewAskAndReply(getActivity(), mTipsHandler, getTipsParams());
                    try {
                        // This sleep happens after the single request and does not repeat it.
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            mRefreshTipsThread.start();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        showLoadingDialog(null);
        // 检查网络状态
        if (!checkNetworkState()) {// 无网络
            ToastUtil.showExceptionTips(getActivity(), "无网络连接");
            mWholeView.onPullDownRefreshComplete();

            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);

                DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(), false, crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {// 正常
            // A refresh clears the swapped list and asks again for new questions and replies
            // before loading the list.
            if (isRefresh) {// 刷新
                DataCache.mSquareListSwap.clear();
                HttpUtil.isHasNewAskAndReply(getActivity(), mTipsHandler, getTipsParams());
            }
            
            // The tag list is cleared on every load, refresh or next page.
            DataCache.squareTagList.clear();
            
            HttpUtil.getSquareListData(getActivity(), mListDataHandler, getParam());

            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);

                DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(), isRefresh, crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
