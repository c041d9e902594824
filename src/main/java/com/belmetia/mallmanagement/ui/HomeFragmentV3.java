/*
 * Drives a mall app's home screen: a looping advertisement banner with numbered page indicators,
 * entry tiles that open other screens, a Wi-Fi login tile and two badge counters. Banner data
 * flows from DataUtil.queryAdvertisementData into DataCache.BannerCache, then into the local
 * BannerCache list. updateView pads that list with one wrap-around copy at each end, and the
 * page-change listener silently jumps off those copies so paging seems endless. Between onResume
 * and onPause a background thread advances the banner every five seconds, and another fetches
 * badge counts. Vertical drags on the tiles are forwarded as message 0 to the Handler given
 * through setHandler.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-screen fragment that takes Application, Activity and Context through its constructor and
 * binds its views in initViews. initEvents needs those views bound and mHandler set through
 * setHandler, because several touch listeners post to mHandler.
 */
@SuppressLint("ValidFragment")
public class HomeFragmentV3 extends BaseFragment implements OnClickListener {
    private ViewPagerBanner mVpBanner;
    private ImageView mIvEnterMap;
    private RelativeLayout mTvAllType;
    private TextView mTvMallChange, mTvMovie, mTvReview, mTvNewSquareNum, mTvNewAskNum, mTvGroup;
    private ImageView mIvGroup, mIvReview, mIvMovie;
    private EditText mEtEnterSearch;
    /**
     * Y position from the last ACTION_DOWN, shared by every touch listener here; each listener
     * compares it with the ACTION_UP position to tell a tap (under 20 pixels of vertical travel)
     * from a drag.
     */
    private float mDownY;
    private ImageView mIvEnterGrouponList;
    private ImageView mIvEnterScan;
    private ImageView mIvEnterFilm;
    private RelativeLayout mRlWifiLogin;
    private LinearLayout mLlWifiMenu;
    /**
     * Backing list for MyPageAdapter. Once updateView runs with two or more banners, it holds the
     * real banners plus two wrap-around copies, so its size is bannerPagerNum + 2.
     */
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
    private RelativeLayout mRlOutCycle;
    /**
     * Set by the Wi-Fi tile's touch listener and by onClick before getLoginWifiParam reads its MAC
     * and IP address, so it must be assigned before that method runs.
     */
    private WifiInfo wifiInfo;
    /**
     * Supplied by setHandler. Every drag or upward fling on the tiles sends it an empty message
     * with what = 0.
     */
    private Handler mHandler;
    private NormalDialog mDialog;
    private RelativeLayout mRlIndicator1, mRlIndicator2, mRlIndicator3, mRlIndicator4, mRlIndicator5, mRlIndicator6,
            mRlIndicator7, mRlIndicator8, mRlIndicator9, mRlIndicator10;
    private ImageView mIvIndicator1, mIvIndicator2, mIvIndicator3, mIvIndicator4, mIvIndicator5, mIvIndicator6,
            mIvIndicator7, mIvIndicator8, mIvIndicator9, mIvIndicator10;
    private TextView mTvIndicator1, mTvIndicator2, mTvIndicator3, mTvIndicator4, mTvIndicator5, mTvIndicator6,
            mTvIndicator7, mTvIndicator8, mTvIndicator9, mTvIndicator10;
    private CrashHandler crashHandler = null;

    public HomeFragmentV3(Application application, Activity activity, Context mContext) {
        super(application, activity, mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into mView before the base call, and the base call's return value
        // is what this method returns.
        mView = inflater.inflate(R.layout.home_fragment_layout_v3, null);
        crashHandler = CrashHandler.getInstance();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        mVpBanner = (ViewPagerBanner) findViewById(R.id.vp_banner);
        mRlOutCycle = (RelativeLayout) findViewById(R.id.rl_out_cycle);
        mTvMallChange = (TextView) findViewById(R.id.tv_curr_mall);

        mTvAllType = (RelativeLayout) findViewById(R.id.tv_search);
        mEtEnterSearch = (EditText) findViewById(R.id.et_enter_search);
        mLlWifiMenu = (LinearLayout) findViewById(R.id.ll_wifi_menu);
        mTvNewAskNum = (TextView) findViewById(R.id.tv_ask_num);
        mTvNewSquareNum = (TextView) findViewById(R.id.tv_square_num);
        mIvEnterMap = (ImageView) findViewById(R.id.iv_enter_map);
        mIvEnterScan = (ImageView) findViewById(R.id.iv_enter_scan);
        mIvEnterFilm = (ImageView) findViewById(R.id.iv_enter_film);
        mIvReview = (ImageView) findViewById(R.id.iv_review_logo);
        mIvMovie = (ImageView) findViewById(R.id.iv_movie_logo);
        mIvGroup = (ImageView) findViewById(R.id.iv_shop_logo);
        mTvReview = (TextView) findViewById(R.id.tv_review_logo);
        mTvMovie = (TextView) findViewById(R.id.tv_movie_logo);
        mTvGroup = (TextView) findViewById(R.id.tv_shop_logo);
        mIvEnterGrouponList = (ImageView) findViewById(R.id.iv_enter_groupon);
        mRlWifiLogin = (RelativeLayout) findViewById(R.id.rl_wifi);

        mRlIndicator1 = (RelativeLayout) findViewById(R.id.rl_indicator1);
        mRlIndicator2 = (RelativeLayout) findViewById(R.id.rl_indicator2);
        mRlIndicator3 = (RelativeLayout) findViewById(R.id.rl_indicator3);
        mRlIndicator4 = (RelativeLayout) findViewById(R.id.rl_indicator4);
        mRlIndicator5 = (RelativeLayout) findViewById(R.id.rl_indicator5);
        mRlIndicator6 = (RelativeLayout) findViewById(R.id.rl_indicator6);
        mRlIndicator7 = (RelativeLayout) findViewById(R.id.rl_indicator7);
        mRlIndicator8 = (RelativeLayout) findViewById(R.id.rl_indicator8);
        mRlIndicator9 = (RelativeLayout) findViewById(R.id.rl_indicator9);
        mRlIndicator10 = (RelativeLayout) findViewById(R.id.rl_indicator10);
        mIvIndicator1 = (ImageView) findViewById(R.id.iv_indicator1);
        mIvIndicator2 = (ImageView) findViewById(R.id.iv_indicator2);
        mIvIndicator3 = (ImageView) findViewById(R.id.iv_indicator3);
        mIvIndicator4 = (ImageView) findViewById(R.id.iv_indicator4);
        mIvIndicator5 = (ImageView) findViewById(R.id.iv_indicator5);
        mIvIndicator6 = (ImageView) findViewById(R.id.iv_indicator6);
        mIvIndicator7 = (ImageView) findViewById(R.id.iv_indicator7);
        mIvIndicator8 = (ImageView) findViewById(R.id.iv_indicator8);
        mIvIndicator9 = (ImageView) findViewById(R.id.iv_indicator9);
        mIvIndicator10 = (ImageView) findViewById(R.id.iv_indicator10);
        mTvIndicator1 = (TextView) findViewById(R.id.tv_indicator1);
        mTvIndicator2 = (TextView) findViewById(R.id.tv_indicator2);
        mTvIndicator3 = (TextView) findViewById(R.id.tv_indicator3);
        mTvIndicator4 = (TextView) findViewById(R.id.tv_indicator4);
        mTvIndicator5 = (TextView) findViewById(R.id.tv_indicator5);
        mTvIndicator6 = (TextView) findViewById(R.id.tv_indicator6);
        mTvIndicator7 = (TextView) findViewById(R.id.tv_indicator7);
        mTvIndicator8 = (TextView) findViewById(R.id.tv_indicator8);
        mTvIndicator9 = (TextView) findViewById(R.id.tv_indicator9);
        mTvIndicator10 = (TextView) findViewById(R.id.tv_indicator10);
        mRlEnterSquare = (RelativeLayout) findViewById(R.id.rl_enter_square);
        mRlEnterToAsk = (RelativeLayout) findViewById(R.id.rl_review);
        mRlEnterToSquare = (RelativeLayout) findViewById(R.id.rl_shop);
        mRlEnterToMovie = (RelativeLayout) findViewById(R.id.rl_movie);
    }

    @Override
    protected void initEvents() {

        // The detector's listener forwards upward flings to mHandler.
        mGestureDetector = new GestureDetector(new MyGestureListener(getActivity()));
        // Copies a snapshot of the shared DataCache.BannerCache, so later padding in updateView
        // changes only this fragment's list.
        BannerCache.clear();
        BannerCache.addAll(DataCache.BannerCache);
        mPagerAdapter = new MyPageAdapter();
        mVpBanner.setAdapter(mPagerAdapter);
        // With no cached banners the adapter just reports zero pages. Otherwise updateView adds
        // the wrap-around copies and sets the indicators before anything is shown.
        if (BannerCache.isEmpty()) {
            mPagerAdapter.notifyDataSetChanged();
        } else {
            updateView();
        }
        mVpBanner.setOnPageChangeListener(new OnPageChangeListener() {

            // Maps padded pager positions to 1-based indicator numbers. With banners A, B, C the
            // list is [C, A, B, C, A]: position 0 (copy of C) lights indicator 3 (bannerPagerNum),
            // position 4 (copy of A) lights indicator 1, and positions 1 to 3 light the same
            // number.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    itemChecked(bannerPagerNum);
                } else if (position == BannerCache.size() - 1) {
                    itemChecked(1);
                } else {
                    itemChecked(position);
                }
                // Clears the neighbours on both sides so only one indicator stays lit after a
                // swipe in either direction. Positions such as -1 or 0 match no case in
                // itemDischecked and are ignored.
                itemDischecked(position - 1);
                itemDischecked(position + 1);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Waits for the scroll to come to rest before jumping, so the swap is not visible.
                // From page 0 (copy of the last banner) it jumps without animation to size - 2,
                // the real last banner. From the final copy it jumps to page 1, the real first
                // banner. With [C, A, B, C, A], page 0 becomes 3 and page 4 becomes 1.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mVpBanner.getCurrentItem() == 0) {
                        mVpBanner.setCurrentItem(BannerCache.size() - 2, false);
                    } else if (mVpBanner.getCurrentItem() == BannerCache.size() - 1) {
                        mVpBanner.setCurrentItem(1, false);
                    }
                }
            }

        });

        // Tap on the Wi-Fi tile. All events are consumed (true is returned) so ACTION_UP is
        // delivered, and ACTION_CANCEL is handled the same way as ACTION_UP.
        mRlWifiLogin.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // When the mall's isDisplay flag loaded in onResume is 0, only a
                        // coming-soon tip is shown and the tap does nothing else.
                        if (Constants.isDisplay == 0) {
                            ToastUtil.showExceptionTips(getActivity().getBaseContext(), "即将登场，敬请期待");
                            return true;
                        }
                        if (Math.abs(mDownY - event.getY()) < 20) {
                            //wifi
                            WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                            // The connection info is kept in the field because getLoginWifiParam
                            // reads the MAC and IP address from it when building the login
                            // request.
                            wifiInfo = wifi.getConnectionInfo();
                            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                                // A logged-in user gets a progress tip and an asynchronous login
                                // whose reply arrives in mLoginWifiHandler. Without stored user
                                // data, a dialog offers register, login or cancel.
                                if (DataUtil.isUserDataExisted(getActivity().getBaseContext())) {
                                    showCustomToast("正在进行wifi授权，请稍等");
                                    HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);
                                } else {
                                    showDialog();
                                }
                            } else {
                                String str = "欢迎到示例商城使用免费WIFI！\n（广场内wifi名称：ipowerlong）";
                                ToastUtil.showExceptionTips(getActivity().getBaseContext(), str);
                            }
                            isNeedDoAnimation = true;
                            if (isNeedDoAnimation == true) {
                                // Scales each visible badge from 0.8 to 1.3 while fading it from
                                // fully opaque to transparent over 900 ms. The same AnimationSet
                                // is shared by both badges, and its end listener clears the
                                // animation from both.
                                Animation mScaleAnimation = new ScaleAnimation(0.8f, 1.3f, 0.8f, 1.3f);
                                Animation mAlphaAnimation = new AlphaAnimation(1f, 0f);
                                AnimationSet mAnimationSet = new AnimationSet(true);
                                mScaleAnimation.setFillAfter(true);
                                mAlphaAnimation.setFillAfter(false);
                                mScaleAnimation.setDuration(900);
                                mAlphaAnimation.setDuration(900);
                                mAnimationSet.addAnimation(mScaleAnimation);
                                mAnimationSet.addAnimation(mAlphaAnimation);
                                mAnimationSet.setAnimationListener(new AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        mTvNewSquareNum.clearAnimation();
                                        mTvNewAskNum.clearAnimation();
                                    }
                                });
                                if (mTvNewSquareNum.getVisibility() == View.VISIBLE) {
                                    mTvNewSquareNum.startAnimation(mAnimationSet);
                                }
                                if (mTvNewAskNum.getVisibility() == View.VISIBLE) {
                                    mTvNewAskNum.startAnimation(mAnimationSet);
                                }
                                isNeedDoAnimation = false;
                            }
                        } else {
                            // Vertical travel of 20 pixels or more counts as a drag and is
                            // forwarded to mHandler instead of opening anything.
                            mHandler.sendEmptyMessage(0);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });

        // Same tap-or-drag test as the Wi-Fi tile. A tap opens the all-types menu with the
        // push-left transition.
        mRlEnterToAsk.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mDownY - event.getY()) < 20) {
                            IntentUtil.start_activity(getActivity(), AllTypeMenuActivity.class);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out_slow);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;

            }
        });

        // A tap opens the group-buy list. onResume disables this tile when isDisplay is 0.
        mRlEnterToSquare.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mDownY - event.getY()) < 20) {
                            Intent intent = new Intent(getActivity(), GroupBuyListActivityNew.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out_slow);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;

            }
        });

        // A tap does not open a screen directly. It asks the server whether movies are issued for
        // the current mall, and mStartMovieHandler picks the screen from the reply. The parameter
        // is a hand-built JSON object holding only mallId.
        mRlEnterToMovie.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mDownY - event.getY()) < 20) {
                            String paramStr = "{\"mallId\":" + Constants.mallId + "}";
                            HttpUtil.isMovieIssued(getActivity(), paramStr, mStartMovieHandler);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }

                return true;
            }
        });

        mIvEnterMap.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), NearbyMapActivityTwo.class);
                intent.putExtra("from", "home");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });

        // Scanning requires stored user data. Without it the login screen opens instead. The
        // push-left transition runs in both cases.
        mIvEnterScan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DataUtil.isUserDataExisted(getActivity())) {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    // Request code 99 is how a scan result returned to this fragment can be
                    // recognised.
                    startActivityForResult(intent, 99);
                } else {
                    IntentUtil.start_activity(getActivity(), LoginActivityNew2.class);
                }
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });

        mIvEnterFilm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), FilmListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });

        mIvEnterGrouponList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), GroupBuyListActivityNew.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });
        // Returns false so the touch still reaches the view's own handlers. The message to
        // mHandler is sent for every event of the gesture (down, each move and up), not just once.
        mRlEnterSquare.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mHandler.sendEmptyMessage(0);

                return false;
            }
        });

        mTvMallChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent mIntent = new Intent(getActivity(), EditMallIdForManagerActivity.class);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });

        // Although named like a type filter, this view opens the same nearby map screen as the map
        // icon, with the same "from" extra.
        mTvAllType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), NearbyMapActivityTwo.class);
                intent.putExtra("from", "home");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
            }
        });

        // Consuming ACTION_DOWN and every later event keeps the EditText from handling the touch
        // itself. A tap opens the search screen instead, and a drag goes to mHandler.
        mEtEnterSearch.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        mDownY = event.getY();
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mDownY - event.getY()) < 20) {
                            // 所有
                            IntentUtil.start_activity(getActivity(), SearchHomeActivity.class);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out_slow);
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void init() {
        // Loading banners starts the chain that ends in updateView through
        // mServerConnectionHandler.
        getData();
    }

    /**
     * Callback for the advertisement query. Codes 1 and 2 repeat the query with the boolean
     * argument false; code 11 means DataCache.BannerCache has been filled and the banner can be
     * rebuilt.
     */
    private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
        public void handleMessage(Message msg) {
            LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
            LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            switch (msg.what) {
                case 1:
                case 2:
                    // 请求本地缓存
                    JSONObject param = new JSONObject();
                    try {
                        param.put("mall", Constants.mallId);
                        param.put("channelCode", Constants.channelCode);
                        param.put("platform", Constants.platform);
                        // This query reports back to this same handler, so a reply of 1 or 2 from
                        // it starts yet another query with false.
                        DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(),
                                false, crashHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // When no banners came back, a single placeholder with type -1 and height 330 is
                // added to the shared cache. The adapter ignores clicks on type -1, and a one-item
                // list gets no padding and no indicators.
                case 11:
                    BannerCache.clear();
                    if (DataCache.BannerCache == null || DataCache.BannerCache.isEmpty()) {
                        BannerEntity be = new BannerEntity();
                        be.setAdDis("");
                        be.setAdLink("");
                        be.setAdImage("");
                        be.setParams("");
                        be.setType(-1);
                        be.setAdHeight(330);
                        DataCache.BannerCache.add(be);
                    }
                    BannerCache.addAll(DataCache.BannerCache);
                    // Placing updateView after addAll is needed because updateView pads the list
                    // it finds, so the copy has to be complete first.
                    updateView();
                    break;

            }
        }
    };

    /**
     * Builds the same mall, channel and platform parameters either way. Only the boolean passed to
     * queryAdvertisementData differs: false when no network is available (after a no-network tip),
     * true otherwise.
     */
    private void getData() {
        if (!checkNetworkState()) {
            ToastUtil.showExceptionTips(getActivity(), "无网络连接");
            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);
                DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(), false,
                        crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);
                DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(), true,
                        crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示消息
     */
    public void showDialog() {
        // The dialog is kept in a field so each button's listener can dismiss it. Register and
        // login both pass isWifi = 1 to the screen they open.
        mDialog = new NormalDialog(mContext);

        mDialog.setTitle("提示");
        mDialog.setInfo("消息操作");
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setButton1("注册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), RegisterActivityNew.class);
                intent.putExtra("isWifi", 1);
                getActivity().startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setButton2("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), LoginActivityNew2.class);
                intent.putExtra("isWifi", 1);
                getActivity().startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.setButton3("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    public void setLoginHandler(Handler handler) {
    }


    /**
     * Thread that pages the banner. Only one runs at a time, because startMarqueue creates a new
     * one only when none exists or the previous one has terminated.
     */
    private Thread mMarqueueThread;
    /**
     * Set by onPause to end the marquee loop. The thread notices it only after its current
     * five-second sleep.
     */
    private boolean isStopMarqueue = false;
    /**
     * Number of real banners, taken before padding, and used to light indicators. While it is 1 or
     * less, itemChecked and itemDischecked do nothing.
     */
    private int bannerPagerNum = 0;

    /**
     * Clears the stop flag first, so an old thread still sleeping will keep looping instead of
     * starting a second one. It sleeps 5000 ms and then asks mMarqueueHandler, on the main thread,
     * to advance the pager.
     */
    private void startMarqueue() {
        isStopMarqueue = false;
        if (mMarqueueThread == null || mMarqueueThread.getState() == Thread.State.TERMINATED) {
            mMarqueueThread = null;
            mMarqueueThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isStopMarqueue != true) {

                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mMarqueueHandler.sendEmptyMessage(0);
                    }
                }
            });
            mMarqueueThread.start();
        }
    }

    private Handler mMarqueueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty list or a single banner has no wrap copies, so the page is never advanced.
            // With padding, stepping past the last real banner lands on its copy, and the idle
            // jump in the page listener moves it back to page 1.
            if (BannerCache.isEmpty())
                return;
            else if (BannerCache.size() == 1) {
                return;
            }
            mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
        }
    };

    /**
     * Records the real count and sets up the indicators, then pads the list. For [A, B, C],
     * inserting the last item at the front gives [C, A, B, C], and appending get(1), which is now
     * the original first item, gives [C, A, B, C, A]. The adapter is set again and the pager
     * starts on page 1, the first real banner, so a swipe back from it also wraps.
     */
    private void updateView() {
        try {
            // Read before padding so the indicator count is the number of real banners, not the
            // padded size.
            bannerPagerNum = BannerCache.size();
            initIndicatorState(BannerCache.size());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (!BannerCache.isEmpty()) {
            try {
                if (BannerCache.size() != 1) {
                    BannerCache.add(0, BannerCache.get(BannerCache.size() - 1));
                    BannerCache.add(BannerCache.get(1));
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        mVpBanner.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        mVpBanner.setCurrentItem(1, false);
    }

    private GestureDetector mGestureDetector;
    private MyPageAdapter mPagerAdapter;

    /**
     * True only when an active network exists and reports itself available. A missing
     * ConnectivityManager counts as no network.
     */
    private boolean checkNetworkState() {
        boolean flag = false;

        ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Detects an upward fling: the finger moving more than 120 pixels up with a vertical speed
     * above 20 triggers message 0 to mHandler. It always returns true.
     */
    public class MyGestureListener extends SimpleOnGestureListener {
        private Context mContext;

        MyGestureListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if ((e1.getY() - e2.getY()) > 120 && Math.abs(velocityY) > 20) {
                mHandler.sendEmptyMessage(0);
            }
            return true;
        }
    }

    /**
     * Pages the banner from BannerCache, creating one full-size, center-cropped ImageView per
     * position. Images go through ImageWorkerTN with setSaveSD(true) and show home_banner_small
     * until loaded.
     */
    public class MyPageAdapter extends PagerAdapter {
        ImageWorkerTN mIwtn = new ImageWorkerTN(getActivity());

        public MyPageAdapter() {
            mIwtn.setSaveSD(true);
        }

        @Override
        public int getCount() {
            return BannerCache.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView view = null;
            // When the fragment is detached, nothing is added and null is returned, which
            // isViewFromObject can never match to a view.
            if (getActivity() != null) {
                view = new ImageView(getActivity());
                final BannerEntity entity = BannerCache.get(position);

                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Click dispatch depends on the banner type: -1 (the placeholder) does
                        // nothing, 0 opens a home link with adLink and adDis, 8 passes adLink, and
                        // every other type passes params through startHomePageLinkActivity.
                        if (entity.getType() != -1) {
                            if (entity.getType() == 0) {
                                //内部链接
                                IntentUtil.startHomeLinkActivity(mContext, entity.getAdLink(), entity.getAdDis());
                                LogUtil.d("banneradapter", "adlink =" + entity.getAdLink());
                            } else {
                                String adLink = "";
                                String activityIdStr = "";
                                if (entity.getType() == 4) {
                                    adLink = entity.getAdLink();
                                    // For type 4 the activity id is the text after the first "="
                                    // that follows the last "?". For "page?id=42", substring gives
                                    // "?id=42", split gives ["?id", "42"], and "42" is used. The
                                    // full link is also passed as adLink.
                                    int index = adLink.lastIndexOf("?");
                                    if (index != -1) {
                                        adLink = entity.getAdLink();
                                        String[] ids = adLink.substring(index).split("=");
                                        activityIdStr = ids[1];
                                    }
                                    LogUtil.d("bannerurl", adLink);
                                }
                                if (entity.getType() == 8) {
                                    IntentUtil.startHomePageLinkActivity(mContext, entity.getType(), entity.getAdLink(),
                                            activityIdStr, adLink);
                                } else {
                                    IntentUtil.startHomePageLinkActivity(mContext, entity.getType(),
                                            entity.getParams(), activityIdStr, adLink);
                                    LogUtil.d("banneradapter", "params =" + entity.getParams());
                                }
                            }
                        }
                    }
                });
                setStyle(view);
                mIwtn.loadImage(BannerCache.get(position).getAdImage(), view, R.drawable.home_banner_small);
                ((ViewPager) container).addView(view);
            }
            return view;
        }

        /**
         * 设置banner的肥瘦宽高
         */
        private void setStyle(ImageView mIvBanner) {
            // The placeholder image is set here so the page shows something before loadImage
            // delivers the real banner.
            mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIvBanner.setScaleType(ScaleType.CENTER_CROP);
            mIvBanner.setImageResource(R.drawable.home_banner_small);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Resets the banner state on each return to the screen: indicator count cleared, all
     * indicators unlit, marquee and tip threads started, and the pager returned to page 1 if
     * banners are present.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateTips();
        // Zeroing the count makes the itemDischeckedAll call right after it return without
        // changing anything, because both indicator methods need bannerPagerNum above 1.
        bannerPagerNum = 0;
        isStopMarqueue = false;
        itemDischeckedAll();
        startMarqueue();
        startRefreshTips();
        if (!BannerCache.isEmpty() && mPagerAdapter != null) {
            mVpBanner.setCurrentItem(1, false);
        }
        switch (Constants.mallId) {
            default:
                // The mall name is stored in the "account_info" preferences under a key suffixed
                // with the mall id. The switch has only a default branch, so this runs for every
                // mall.
                String MallNameStr = SharePreferenceUtil.getStringValue("mallName" + Constants.mallId, getActivity(),
                        "account_info");
                // Names of three or more characters without a line break get one after the first
                // two characters, so "ABCDE" becomes "AB\nCDE". Together with setMaxEms(1), this
                // keeps the label narrow.
                if (MallNameStr.length() >= 3 && !MallNameStr.contains("\n")) {
                    MallNameStr = MallNameStr.substring(0, 2) + "\n" + MallNameStr.substring(2);
                }
                mTvMallChange.setText(MallNameStr);

                mTvMallChange.setMaxEms(1);
                // Refreshes the global isDisplay flag for the current mall. The Wi-Fi tile reads
                // it, and a value of 0 here greys out and disables the movie and group-buy tiles.
                Constants.isDisplay = SharePreferenceUtil.getIntValue("isDisplay" + Constants.mallId,
                        getActivity(), "account_info");
                if (Constants.isDisplay == 0) {
                    mIvMovie.setImageResource(R.drawable.hme_icon_movie_hui);
                    mIvGroup.setImageResource(R.drawable.hme_icon_groupon_hui);
                    mTvMovie.setTextColor(Color.parseColor("#b3b3b3"));
                    mTvGroup.setTextColor(Color.parseColor("#b3b3b3"));
                    mTvMovie.setText("即将登场");
                    mTvGroup.setText("即将登场");
                    mRlEnterToSquare.setEnabled(false);
                    mRlEnterToMovie.setEnabled(false);
                } else {
                    mIvMovie.setImageResource(R.drawable.hme_icon_movie);
                    mIvGroup.setImageResource(R.drawable.hme_icon_groupon);
                    mTvMovie.setText("电影");
                    mTvGroup.setText("团购");
                    mTvMovie.setTextColor(getActivity().getResources().getColor(R.color.zhongguohong));
                    mTvGroup.setTextColor(getActivity().getResources().getColor(R.color.zhongguohong));
                    mRlEnterToSquare.setEnabled(true);
                    mRlEnterToMovie.setEnabled(true);
                }

                break;
        }

    }

    @Override
    public void onPause() {
        // The flag is set before the base call, and the marquee thread exits after its current
        // sleep.
        isStopMarqueue = true;
        super.onPause();
    }

    /**
     * Checked and reset inside the Wi-Fi tap handler around the badge animation.
     */
    private boolean isNeedDoAnimation = false;

    private Thread mRefreshTipsThread;

    /**
     * Each thread sends one tips request, then sleeps 30 seconds before ending. Because a new
     * thread is created only once the previous one has terminated, resuming within those 30
     * seconds sends no new request.
     */
    private void startRefreshTips() {
        if (mRefreshTipsThread == null || mRefreshTipsThread.getState() == Thread.State.TERMINATED) {
            mRefreshTipsThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    HttpUtil.isHasNewAskAndReply(getActivity(), mTipsHandler,
                            getTipsParams());
                    try {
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
     * Runs when the tips request replies and reads the global counters Constants.homeNewReplyNum
     * and homeNewAskNum. A count above 99 is shown as "99+". It also notifies HomeActivityNewBak's
     * new-ask handler with message 0.
     */
    Handler mTipsHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (Constants.homeNewReplyNum == 0) {
                mTvNewSquareNum.setVisibility(View.GONE);
            } else {
                if (Constants.homeNewReplyNum > 99) {
                    mTvNewSquareNum.setText("99+");
                } else {
                    mTvNewSquareNum.setText(Constants.homeNewReplyNum + "");
                }
                mTvNewSquareNum.setVisibility(View.GONE);
            }
            HomeActivityNewBak.mServerConnectionHandlerNewAsk.sendEmptyMessage(0);
            if (Constants.homeNewAskNum == 0) {
                mTvNewAskNum.setVisibility(View.GONE);
            } else {
                if (Constants.homeNewAskNum > 99) {
                    mTvNewAskNum.setText("99+");
                } else {
                    mTvNewAskNum.setText(Constants.homeNewAskNum + "");
                }
                mTvNewAskNum.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Always includes the mall id. The TGC of the first cached user is added only when one exists,
     * so logged-out requests carry just the mall.
     */
    private String getTipsParams() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParams.toString();
    }
    /**
     * Uses wifiInfo, so a caller must assign it first. The stored loginname and password come from
     * the "account_info" preferences, defaulting to empty strings. Returns null if building the
     * JSON fails.
     */
    private String getLoginWifiParam() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            SharedPreferences sp = getActivity().getSharedPreferences("account_info",
                    Context.MODE_PRIVATE);
            obj.put("loginname", sp.getString("loginname", ""));
            obj.put("password", sp.getString("password", ""));
            obj.put("mac", wifiInfo.getMacAddress());
            obj.put("ssid", "IPOWERLONG");
            obj.put("ip", intToIp(wifiInfo.getIpAddress()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj.toString();

    }
    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    @Override
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Reply to the Wi-Fi login. Codes 1 and 2 only close the loading dialog. Code 11 shows the
     * string in msg.obj as a toast when it is not null or empty.
     */
    private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {
        public void handleMessage(Message msg) {
            LogUtil.d("LoginActivity", "msg.what = " + msg.what);
            LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            String tips = (String) msg.obj;
            switch (msg.what) {
                case 1:
                case 2:
                    dismissLoadingDialog();
                    break;
                case 11:
                    if (!StringUtil.isNullOrEmpty(tips)) {
                        showCustomToast(tips);
                    }
                    break;

            }
        }
    };

    /**
     * Handles clicks on views with the Wi-Fi or review ids when this fragment is their listener.
     * For Wi-Fi, the login is sent only when the current SSID equals the expected network name;
     * otherwise a welcome tip is shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wifi:
                WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifi.getConnectionInfo();
                if (wifiInfo == null || wifiInfo.getSSID() == null || !wifiInfo.getSSID().equals("ipowerlong")) {
                    ToastUtil.showExceptionTips(getActivity().getBaseContext(), "欢迎到示例商城使用免费WIFI！");
                } else {
                    showCustomToast("正在进行wifi授权，请稍等");
                    HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);
                }

                break;
            case R.id.rl_review:
                Intent mIntent;
                mTvNewAskNum.setVisibility(View.GONE);
                // Without a cached user, the login screen opens. Otherwise AskActivity receives
                // the pending ask count, and the count is zeroed afterwards so the badge starts
                // empty on return.
                if (DataCache.UserDataCache.isEmpty()) {
                    mIntent = new Intent(getActivity(), LoginActivityNew2.class);
                } else {
                    mIntent = new Intent(getActivity(), AskActivity.class);
                    mIntent.putExtra("fromActivity", "HomeFragmentV2");
                    mIntent.putExtra("isHasData", Constants.homeNewAskNum);
                }
                Constants.homeNewAskNum = 0;
                mTvNewAskNum.setVisibility(View.GONE);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out_slow);
                break;
        }
    }

    /**
     * Same badge logic as mTipsHandler, run from onResume so the screen reflects the global
     * counters before the next tips reply arrives.
     */
    private void updateTips() {
        if (Constants.homeNewReplyNum == 0) {
            mTvNewSquareNum.setVisibility(View.GONE);
        } else {
            if (Constants.homeNewReplyNum > 99) {
                mTvNewSquareNum.setText("99+");
            } else {
                mTvNewSquareNum.setText(Constants.homeNewReplyNum + "");
            }
            mTvNewSquareNum.setVisibility(View.GONE);
        }
        HomeActivityNewBak.mServerConnectionHandlerNewAsk.sendEmptyMessage(0);
        if (Constants.homeNewAskNum == 0) {
            mTvNewAskNum.setVisibility(View.GONE);
        } else {
            if (Constants.homeNewAskNum > 99) {
                mTvNewAskNum.setText("99+");
            } else {
                mTvNewAskNum.setText(Constants.homeNewAskNum + "");
            }
            mTvNewAskNum.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all ten indicators, then shows the first count of them through case fall-through. For
     * count 3, indicators 3, 2 and 1 become visible with only indicator 1 lit and numbered. A
     * count of 0, 1 or more than 10 leaves every indicator hidden.
     */
    private void initIndicatorState(int count) {

        mRlIndicator1.setVisibility(View.GONE);
        mRlIndicator2.setVisibility(View.GONE);
        mRlIndicator3.setVisibility(View.GONE);
        mRlIndicator4.setVisibility(View.GONE);
        mRlIndicator5.setVisibility(View.GONE);
        mRlIndicator6.setVisibility(View.GONE);
        mRlIndicator7.setVisibility(View.GONE);
        mRlIndicator8.setVisibility(View.GONE);
        mRlIndicator9.setVisibility(View.GONE);
        mRlIndicator10.setVisibility(View.GONE);
        // cases fall through so every indicator up to count is shown
        switch (count) {
            case 10:
                mRlIndicator10.setVisibility(View.VISIBLE);
                mTvIndicator10.setText("");
                mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
            case 9:
                mRlIndicator9.setVisibility(View.VISIBLE);
                mTvIndicator9.setText("");
                mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
            case 8:
                mRlIndicator8.setVisibility(View.VISIBLE);
                mTvIndicator8.setText("");
                mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
            case 7:
                mRlIndicator7.setVisibility(View.VISIBLE);
                mTvIndicator7.setText("");
                mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
            case 6:
                mRlIndicator6.setVisibility(View.VISIBLE);
                mTvIndicator6.setText("");
                mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
            case 5:
                mRlIndicator5.setVisibility(View.VISIBLE);
                mTvIndicator5.setText("");
                mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
            case 4:
                mRlIndicator4.setVisibility(View.VISIBLE);
                mTvIndicator4.setText("");
                mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
            case 3:
                mRlIndicator3.setVisibility(View.VISIBLE);
                mTvIndicator3.setText("");
                mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
            case 2:
                mRlIndicator1.setVisibility(View.VISIBLE);
                mRlIndicator2.setVisibility(View.VISIBLE);

                mTvIndicator1.setText("1");
                mTvIndicator2.setText("");

                mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
                mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
                break;
            default:
        }

    }

    /**
     * Unlights the indicator with the given 1-based number. Numbers outside 1 to 10 are ignored,
     * as is every call while bannerPagerNum is 1 or less.
     */
    private void itemDischecked(int position) {
        if (bannerPagerNum > 1) {
            switch (position) {
                case 1:
                    mTvIndicator1.setText("");
                    mIvIndicator1.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 2:
                    mTvIndicator2.setText("");
                    mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 3:
                    mTvIndicator3.setText("");
                    mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 4:
                    mTvIndicator4.setText("");
                    mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 5:
                    mTvIndicator5.setText("");
                    mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 6:
                    mTvIndicator6.setText("");
                    mIvIndicator6.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 7:
                    mTvIndicator7.setText("");
                    mIvIndicator7.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 8:
                    mTvIndicator8.setText("");
                    mIvIndicator8.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 9:
                    mTvIndicator9.setText("");
                    mIvIndicator9.setBackgroundResource(R.drawable.banner_default);
                    break;
                case 10:
                    mTvIndicator10.setText("");
                    mIvIndicator10.setBackgroundResource(R.drawable.banner_default);
                    break;
            }
        }
    }

    /**
     * Unlights all ten indicators. Only has an effect when bannerPagerNum is above 1 at the time
     * of the call.
     */
    private void itemDischeckedAll() {
        itemDischecked(1);
        itemDischecked(2);
        itemDischecked(3);
        itemDischecked(4);
        itemDischecked(5);
        itemDischecked(6);
        itemDischecked(7);
        itemDischecked(8);
        itemDischecked(9);
        itemDischecked(10);
    }

    /**
     * Lights the indicator with the given 1-based number and shows that number as its text. Like
     * itemDischecked, it does nothing unless more than one real banner exists.
     */
    private void itemChecked(int position) {
        if (bannerPagerNum > 1) {
            switch (position) {
                case 1:
                    mTvIndicator1.setText("1");
                    mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 2:
                    mTvIndicator2.setText("2");
                    mIvIndicator2.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 3:
                    mTvIndicator3.setText("3");
                    mIvIndicator3.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 4:
                    mTvIndicator4.setText("4");
                    mIvIndicator4.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 5:
                    mTvIndicator5.setText("5");
                    mIvIndicator5.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 6:
                    mTvIndicator6.setText("6");
                    mIvIndicator6.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 7:
                    mTvIndicator7.setText("7");
                    mIvIndicator7.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 8:
                    mTvIndicator8.setText("8");
                    mIvIndicator8.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 9:
                    mTvIndicator9.setText("9");
                    mIvIndicator9.setBackgroundResource(R.drawable.banner_hover);
                    break;
                case 10:
                    mTvIndicator10.setText("10");
                    mIvIndicator10.setBackgroundResource(R.drawable.banner_hover);
                    break;
            }
        }
    }

    private RelativeLayout mRlEnterSquare;
    private RelativeLayout mRlEnterToAsk;
    private RelativeLayout mRlEnterToSquare;
    private RelativeLayout mRlEnterToMovie;

    /**
     * Reply to the movie-issued query sent by the movie tile. Codes 1 and 2 show a request-failed
     * tip. For code 11, arg1 = 0 opens the film list and arg1 = 1 opens the no-film screen.
     */
    Handler mStartMovieHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                    ToastUtil.showExceptionTips(getActivity(), "请求失败,请重新再试");
                    break;
                case 11:
                    Intent intent = null;
                    if (msg.arg1 == 0) {
                        intent = new Intent(getActivity(), FilmListActivity.class);
                    } else if (msg.arg1 == 1) {
                        intent = new Intent(getActivity(), NoneFilmListActivity.class);
                    }
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
                    break;
            }
        }
    };

}
