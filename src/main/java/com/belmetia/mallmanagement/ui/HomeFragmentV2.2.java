package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetia.electric.custom.ui.MyListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshScrollView;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.scanning.CaptureActivity;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ValidFragment", "NewApi" })
public class HomeFragmentV2 extends BaseFragment implements OnClickListener {

    private MyPullToRefreshListView mWholeView;
    public MyPullToRefreshScrollView mPtrsvRoot;
    private MyPullToRefreshListView mMPtrlv;
    private LinearLayout mLlHeaderView;
    private View mBannerView;
    private View mViewSpace;
    private View mRootView;

    private ViewPagerBanner mVpBanner;
    private List<SquareTags> mSquareTagList = new ArrayList<SquareTags>();
    // 控制tag类型背景
    private RelativeLayout mTagTypeLayout;
    // 控制推荐活动背景
    private RelativeLayout mRecommandLayout;
    // 控制dialog背景
    private RelativeLayout mDialogLayout;
    // 扫描进入微广场
    private RelativeLayout mRlScanRec;
    // 摄像进入微广场
    private RelativeLayout mRlCameraRec;
    // 我的参与
    private RelativeLayout mRlJoinedin;

    private String userId;
    // 微广场TAG
    private ImageView mIvTagType;
    // 推荐活动
    private ImageView mIvRecommand;
    private ListView mLvTagList;
    public static MySqareAdapter mListAdapter;
    private Button mBtnEnterToAsk;
    private ImageView mIvEnterMap;
    private ImageWorkerTN mIwTN;
    private TextView mTvEnterNewReply;
    private AskDetailDao askDetailDao;
    private RelativeLayout mRlEnterToAsk;
    private View mAnswerTipsView;
    private TextView mBar;
    private RelativeLayout rlIndicator;
    // 底部评论回复部分
    private RelativeLayout mRlReplyArea;
    private RelativeLayout mRlReturnHome;
    private Handler mReturnHomeHandler;
    // 新的回复
    private View mNewReplyTipsView;
    private EditText mEtReply;
    private ImageButton mIvSendReply;
    private LinearLayout mLinearHuiTop;
    // WIFI
    private ImageView ivWifiLogin;
    private WifiInfo wifiInfo;
    // These start at 1 rather than 0 until initEvents reads the real display size, so any ratio
    // computed before then does not divide by zero.
    private int screenWidth = 1;
    private int screenHight = 1;
    // Banner指示器布局
    private RelativeLayout mRlIndicator1;
    private RelativeLayout mRlIndicator2;
    private RelativeLayout mRlIndicator3;
    private RelativeLayout mRlIndicator4;
    private RelativeLayout mRlIndicator5;

    // 小圆点
    private ImageView mIvIndicator1;
    private ImageView mIvIndicator2;
    private ImageView mIvIndicator3;
    private ImageView mIvIndicator4;
    private ImageView mIvIndicator5;

    // 提示文字
    private TextView mTvIndicator1;
    private TextView mTvIndicator2;
    private TextView mTvIndicator3;
    private TextView mTvIndicator4;
    private TextView mTvIndicator5;

    // 更新的时候显示当前时间
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    public static TextView mTvNewAskNum;

    @Override
    protected void initViews() {
        askDetailDao = new AskDetailDao(getActivity());
        mRlReturnHome = (RelativeLayout) findViewById(R.id.rl_return_home);
        mLinearHuiTop = (LinearLayout) findViewById(R.id.linear_huitop);
        userId = SharePreferenceUtil.getStringValue("userId", getActivity());
        // A vertical container created in code, not taken from the layout, so header views can be
        // stacked into it.
        mLlHeaderView = new LinearLayout(getActivity());
        mLlHeaderView.setOrientation(LinearLayout.VERTICAL);

        mWholeView = (MyPullToRefreshListView) findViewById(R.id.mptrlv_whole_view);
        mRlCameraRec = (RelativeLayout) findViewById(R.id.rl_camera_recommand);
        mRlScanRec = (RelativeLayout) findViewById(R.id.rl_scan_recommand);
        mRlJoinedin = (RelativeLayout) findViewById(R.id.rl_join_in);
        mIvTagType = (ImageView) findViewById(R.id.iv_type);
        mIvRecommand = (ImageView) findViewById(R.id.iv_recommand);
        mDialogLayout = (RelativeLayout) findViewById(R.id.rl_hidden_view);
        mTagTypeLayout = (RelativeLayout) findViewById(R.id.rl_square_tag);
        mRecommandLayout = (RelativeLayout) findViewById(R.id.rl_recommand);
        // The views inflated below have no parent, so they are detached; they only appear once
        // added elsewhere.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mViewSpace = layoutInflater.inflate(R.layout.square_space_layout,
                null);
        mAnswerTipsView = layoutInflater.inflate(
                R.layout.answer_title_tips_layout, null);
        mBtnEnterToAsk = (Button) mAnswerTipsView
                .findViewById(R.id.btn_enter_to_ask);
        mLvTagList = (ListView) findViewById(R.id.square_tag_list);
        ivWifiLogin = (ImageView) mAnswerTipsView
                .findViewById(R.id.iv_wifi_login);
        // 摄像进入微广场
        mRlCameraRec.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each dialog entry hides the dialog before leaving, so it is closed when the user
                // comes back.
                mDialogLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(),
                        RecommendAcitivity.class);
                // Type 0 selects the camera entry in the recommend screen; the scan entry goes
                // through the capture screen instead.
                mIntent.putExtra("type", 0);
                getActivity().startActivity(mIntent);
            }
        });

        // 扫描进入微广场
        mRlScanRec.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialogLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                // Request code 99 identifies the scan result when it comes back to this fragment.
                startActivityForResult(mIntent, 99);
            }
        });

        // 点击我的参与
        mRlJoinedin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mDialogLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(),
                        MyParticipantActivity.class);
                getActivity().startActivity(mIntent);
            }
        });
        // The tag button toggles the shared dialog. If the dialog is open on the recommend panel,
        // it switches to the tag panel. If it is already showing tags, it closes. If it is closed,
        // it opens on tags. With no tags loaded, it only asks the user to pull to refresh.
        mIvTagType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mSquareTagList.isEmpty()) {
                    ToastUtil.showExceptionTips(getActivity(), "获取数据失败," + "请下拉刷新");
                } else {
                    if (mDialogLayout.getVisibility() == View.VISIBLE) {
                        if (mRecommandLayout.getVisibility() == View.VISIBLE) {
                            mRecommandLayout.setVisibility(View.GONE);
                            mTagTypeLayout.setVisibility(View.VISIBLE);
                        } else {
                            mDialogLayout.setVisibility(View.GONE);
                        }

                    } else {
                        mRecommandLayout.setVisibility(View.GONE);
                        mTagTypeLayout.setVisibility(View.VISIBLE);
                        mDialogLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // This mirrors the tag button but for the recommend panel. With no cached user it opens
        // the login screen instead and leaves the dialog untouched.
        mIvRecommand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (DataCache.UserDataCache.isEmpty()) {
                    Intent mIntent = new Intent(getActivity(),
                            LoginActivityNew2.class);
                    getActivity().startActivity(mIntent);
                } else {
                    if (mDialogLayout.getVisibility() == View.VISIBLE) {
                        if (mTagTypeLayout.getVisibility() == View.VISIBLE) {
                            mTagTypeLayout.setVisibility(View.GONE);
                            mRecommandLayout.setVisibility(View.VISIBLE);
                        } else {
                            mDialogLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mRecommandLayout.setVisibility(View.VISIBLE);
                        mTagTypeLayout.setVisibility(View.GONE);
                        mDialogLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // WiFi登录
        ivWifiLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) getActivity()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                // On newer platforms getSSID() returns the name wrapped in double quotes, so the
                // quotes are removed before comparing. A missing connection, a missing SSID or any
                // other network name only shows the hint and sends no request.
                if (wifiInfo == null
                        || wifiInfo.getSSID() == null
                        || !wifiInfo.getSSID().replace("\"", "")
                                .equalsIgnoreCase("ipowerlong")) {
                    String str = "欢迎到宝龙广场使用免费WIFI！" + "\n"
                            + "（广场内wifi名称：ipowerlong）";
                    ToastUtil.showExceptionTips(getActivity().getBaseContext(),
                            str);

                } else {
                    showCustomToast("正在进行wifi授权，请稍等");
                    // The JSON built from the current wifiInfo is posted, and the result arrives
                    // on mLoginWifiHandler.
                    HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);
                }
            }
        });

        mRlReturnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The return-home action is delegated to mReturnHomeHandler through an empty
                // message with code 0.
                mReturnHomeHandler.sendEmptyMessage(0);
            }
        });
        mIvEnterMap = (ImageView) mAnswerTipsView
                .findViewById(R.id.iv_enter_map);

        mIvEnterMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        NearbyMapActivityTwo.class);
                startActivity(intent);
            }
        });

        // This is static so that code outside this fragment can update the unread count, which
        // means it points at the view from the last fragment created.
        mTvNewAskNum = (TextView) mAnswerTipsView
                .findViewById(R.id.tv_ask_msg_num);

        mNewReplyTipsView = layoutInflater.inflate(
                R.layout.home_new_reply_tips_layout, null);
        // The new-reply tip starts hidden and is shown only when there are new replies.
        mNewReplyTipsView.setVisibility(View.GONE);
        mTvEnterNewReply = (TextView) mNewReplyTipsView
                .findViewById(R.id.tv_enter_to_new_reply);

        // 初始化banner的view
        mBannerView = layoutInflater
                .inflate(R.layout.home_banner_layout, null);
        mVpBanner = (ViewPagerBanner) mBannerView.findViewById(R.id.vp_banner);
        mBar = (TextView) mBannerView.findViewById(R.id.bar);
        rlIndicator = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator);

        // 得到根布局
        mRootView = layoutInflater.inflate(
                R.layout.home_fragment_layout_v2, null);
        mPtrsvRoot = (MyPullToRefreshScrollView) mRootView
                .findViewById(R.id.ptrsv_home_root);
        mMPtrlv = (MyPullToRefreshListView) mRootView
                .findViewById(R.id.mptrlv_sqare_list);
        // 回复相关组件的初始化
        mEtReply = (EditText) findViewById(R.id.et_reply_text);

        // Replies are capped at 140 characters while typing, so longer text can never be entered
        // or pasted.
        mEtReply.setFilters(new InputFilter[] { new LengthFilter(140) });// 设置输入长度

        mRlReplyArea = (RelativeLayout) findViewById(R.id.rl_reply_area);
        mIvSendReply = (ImageButton) findViewById(R.id.ib_send_reply);
        mRlEnterToAsk = (RelativeLayout) mAnswerTipsView
                .findViewById(R.id.rl_enter_to_ask);
        // Banner指示器布局
        mRlIndicator1 = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator1);
        mRlIndicator2 = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator2);
        mRlIndicator3 = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator3);
        mRlIndicator4 = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator4);
        mRlIndicator5 = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator5);
        // 小圆点
        mIvIndicator1 = (ImageView) mBannerView
                .findViewById(R.id.iv_indicator1);
        mIvIndicator2 = (ImageView) mBannerView
                .findViewById(R.id.iv_indicator2);
        mIvIndicator3 = (ImageView) mBannerView
                .findViewById(R.id.iv_indicator3);
        mIvIndicator4 = (ImageView) mBannerView
                .findViewById(R.id.iv_indicator4);
        mIvIndicator5 = (ImageView) mBannerView
                .findViewById(R.id.iv_indicator5);
        // 提示文字
        mTvIndicator1 = (TextView) mBannerView.findViewById(R.id.tv_indicator1);
        mTvIndicator2 = (TextView) mBannerView.findViewById(R.id.tv_indicator2);
        mTvIndicator3 = (TextView) mBannerView.findViewById(R.id.tv_indicator3);
        mTvIndicator4 = (TextView) mBannerView.findViewById(R.id.tv_indicator4);
        mTvIndicator5 = (TextView) mBannerView.findViewById(R.id.tv_indicator5);

        // Refreshes the adapter and then jumps the list to its first row.
        mLinearHuiTop.setOnClickListener(new OnClickListener() { // 点广场回到列表顶部

                    @Override
                    public void onClick(View v) {
                        mListAdapter.notifyDataSetChanged();
                        ((MyListView) mWholeView.getRefreshableView())
                                .setSelection(0);
                    }
                });

    }

    // Builds the JSON body for the WiFi authorisation request. It reads wifiInfo, which the WiFi
    // login click handler fills in just before calling this, so it must only run after that
    // handler has confirmed a connection. It returns null if any put throws a JSONException.
    private String getLoginWifiParam() {
        String mac = wifiInfo.getMacAddress();
        String ip = intToIp(wifiInfo.getIpAddress());
        JSONObject obj = new JSONObject();
        String s = null;
        try {
            obj.put("mall", Constants.mallId);
            // The TGC field is sent only when a user is cached; an anonymous request goes out
            // without that key rather than with an empty value.
            if (DataCache.UserDataCache.size() > 0) {
                obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            obj.put("loginname", Constants.logUserName);
            obj.put("password", Constants.logUserPassword);
            obj.put("mac", mac);
            // The SSID is sent in upper case here, while the click handler compares it ignoring
            // case after stripping quotes.
            obj.put("ssid", "IPOWERLONG");
            obj.put("ip", ip);
            s = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    // Stamps the pull-to-refresh header with the current time, so call it when a refresh
    // completes.
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mWholeView.setLastUpdatedLabel(text);
    }

    // A time of 0 is treated as never updated and gives an empty label instead of a 1970 date.
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    // The screen size and the image worker are set up before the banner and the list are
    // initialised.
    @Override
    protected void initEvents() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHight = wm.getDefaultDisplay().getHeight();
        // 图片缓存
        mIwTN = new ImageWorkerTN(getActivity());
        // Downloaded images are also saved to external storage as a cache.
        mIwTN.setSaveSD(true);

        initBannerEvent();
        initListViewEvent();
    }
}
