/*
 * Runs a home feed screen: a pull-to-refresh list of recommendation rows with a new-reply tip in
 * its header, a banner pager that wraps around, a tag filter panel, and one reply box at the
 * bottom that every row shares. getData sends the list, tag, count and banner requests through
 * HttpUtil and DataUtil. Their results come back as Handler messages, and those handlers copy the
 * DataCache lists into testList, mSquareTagList and BannerCache before notifying the adapters.
 * MySqareAdapter picks a fill method by square type. The rows share mCurrentSquareItemEntity,
 * mCurrentItemId and mAtList with the reply box and the favor buttons, which change the row's
 * entity locally before the request goes out. initEvents depends on views found in initViews, and
 * it creates mPagerAdapter before initListViewEvent gives that adapter to the pager.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.electric.custom.ui.MyListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshListView;
import com.belmetia.electric.custom.ui.MyPullToRefreshScrollView;
import com.belmetia.mallmanagement.CrashHandler;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.ui.base.BaseFragment;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.ListViewUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.StringUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.scanning.CaptureActivity;
import java.util.Date;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.utils.IntentUtil;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.belmetia.mallmanagement.entity.Favorer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import com.belmetia.mallmanagement.utils.CommonUtils;
import android.os.Build;
import android.text.Spanned;
import android.content.DialogInterface;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.format.Time;
import android.widget.BaseAdapter;
import cn.sharesdk.framework.ShareSDK;
import com.belmetia.mallmanagement.entity.ShareInfoVo;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.ShareContentForSina;

/**
 * <pre>
 * 类说明：应用广场界面
 * </pre>
 */
/*
 * Home page fragment.
 */
/**
 * 首页Fragment
 */
@SuppressLint({"ValidFragment", "NewApi"})
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
    
	// Static, so handlers and other code read the same flag. True means the next load starts again
	// from page 1: it clears the cached rows, rechecks the counts and stamps the update time. The
	// first non-empty list result sets it to false. Pull-up also sets it to false, which lets a
	// failed page load hand its page number back.
	public static boolean isRefresh = true;
	// While this is true, neither the marquee thread nor the marquee handler advances the banner.
	// It is cleared when the banner pager comes to rest.
	public static boolean isOnTouch = false; 
	public static boolean isHorizontal = false;
    // There are five fixed dot slots under the banner, each with a number label and an image.
    // initIndicatorState only shows them for 2 to 5 banners, and itemChecked and itemDischecked
    // only act on indexes 1 to 5.
    private TextView mTvIndicator1, mTvIndicator2, mTvIndicator3, mTvIndicator4,mTvIndicator5;
    private ImageView mIvIndicator1, mIvIndicator2, mIvIndicator3, mIvIndicator4,mIvIndicator5;
	/** 小圆点 **/
    private RelativeLayout mRlIndicator1, mRlIndicator2,mRlIndicator3,mRlIndicator4,mRlIndicator5;
    // The container for the dots. updateView hides it when exactly one banner is present.
    private RelativeLayout rlIndicator;
    // 推荐活动
    private ImageView mIvEnterMap, mIvRecommand;
    // 控制推荐活动背景
    private RelativeLayout mRecommandLayout;
	/** 图片异步加载工具 */
    private ImageWorkerTN mIwTN;
    // A local store that showDialog asks for a shop's cached secret group before it sends a
    // request to create one.
    private PLDBManager pldbManager;
    // Static pager load state. LOAD is set on pull-down, and DONE is set once banner data has been
    // applied. The marquee only advances in DONE, so the pager is not moved while BannerCache is
    // being rebuilt.
    public static int mPagerState = 0;//0代表没滑动，1代表在滑动
    public static final int PAGER_STATE_DONE = 0;
    public static final int PAGER_STATE_LOAD = 1;
    // Passed to every banner query made through DataUtil.queryAdvertisementData.
    private CrashHandler crashHandler = null;
	// Each thread is created only while its field is null, so at most one runs per fragment.
	// mRefreshTipsThread is the exception: it is replaced once it has terminated.
	private Thread mMarqueueThread, mMallChangeListener, mRefreshTipsThread;
	// A vertical header container that initListViewEvent adds to the list. It holds the new-reply
	// tip view.
	private LinearLayout mLlHeaderView;
    // 新的回复
	private View mNewReplyTipsView, mBannerView, mViewSpace, mAnswerTipsView;
	private MyPageAdapter mPagerAdapter;
	// Looked up in the separately inflated mRootView. The feed that is actually on screen is
	// mWholeView.
	private MyPullToRefreshListView mMPtrlv;
	private ViewPagerBanner mVpBanner;
	// The width in pixels of the bar under the banner, and the step of its slide animation.
	// updateView sets it to the screen width divided by the real banner count; for example, 1080
	// px across 3 banners gives 360.
	private int offset = 1;
    // These start at 1 rather than 0 until initEvents reads the real display size, so any ratio
    // computed before then does not divide by zero.
    // Starts at 1 rather than 0 so the row-count division in holdRecommendView5 never divides by
    // zero before the real width is known; with width 1 the divisor goes negative and the "全文"
    // toggle stays hidden.
	// 屏幕宽度
	private int screenWidth = 1;
	private int screenHight = 1;
	// The 1-based page the bar last slid to, used as the start of the next slide. Page 0 sets it
	// to the list size minus 1, the last page sets it to 1, and any other page sets it to its own
	// index.
	private int previousPage = 1;
	// The condition that keeps the marquee loop running. startMarqueue clears it.
	private boolean isStopMarqueue = false;
	private long latestMarqueueTime = 1;
	// Read from preferences in initViews and sent as the "from" field of the secret-chat request.
	private String userId;
	private TextView mBar, mTvEnterNewReply;
	// The new-question badge inside mAnswerTipsView. It is static, so it is reachable without an
	// instance. mTipsHandler writes the count into it, capped at 99+, and the ask button hides it.
	public static TextView mTvNewAskNum;
	// The info dialog built by showDialog. Its button listeners cancel it through this field.
	private NormalDialog mDialog;
    // 控制dialog背景
	private RelativeLayout mDialogLayout;
    // -1 means no tag is selected. SquareTagsAdapter then highlights the tag whose id is 0.
    // 广场内容标签
    public static int mSquareTagType = -1;//发布类型
	private View mRootView;
    private LinearLayout mLinearHuiTop;
    private ImageButton mIvSendReply;
    private EditText mEtReply;
    // 底部评论回复部分
    private RelativeLayout mRlReplyArea;
    private Button mBtnEnterToAsk;
    private RelativeLayout mRlEnterToAsk;
    // 我的参与
    private RelativeLayout mRlJoinedin;
    private RelativeLayout mRlReturnHome;
    private RelativeLayout mRlCameraRec;
    private RelativeLayout mRlScanRec;
	/**
	 * 用于跳转到登陆界面
	 */
    private Handler mHandlerToLogin;
    // 用于回到主页
    private Handler mReturnHomeHandler;
    public MyPullToRefreshScrollView mPtrsvRoot;
    /*
     * Square List
     */
    // Static so the favor click handler can call notifyDataSetChanged after it mutates the row's
    // entity; it must be set before any favor click is handled or that call throws.
    public static MySqareAdapter mListAdapter;
	/**
	 * recommend 广场推荐的数据源
	 */
    /**
     * 广场数据缓存
     */
    private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
    // SimpleDateFormat is not thread-safe; use it only from the main thread.
    // 更新的时候显示当前时间
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * banner数据缓存
     */
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
    // Counts how many item views the square adapter has inflated. It lives on the fragment, not
    // the adapter, so a new adapter starts from the count the old one left.
    // 重用次数记录
    private int mPage = 1,recycleTime = 0;
	// This starts at 1 and is replaced whenever the reply box or the reply list is opened.
    // Holds the recId of the last recommendation favored here; it is written just before the favor
    // request is built, so the request parameters are expected to read it.
	/** 用来标识当前点赞是来自那个列表项中的 */
	/**
	 * 当前点击Item
	 */
    private long mCurrentItemId = 1;
	/**
	 * 小圆点的个数
	 */
    private int bannerPagerNum = 0;
    // WIFI
    private ImageView ivWifiLogin;
    // Read in onCreateView and read again on every Wi-Fi login tap. getLoginWifiParam takes the
    // MAC and IP address from this object.
    private WifiInfo wifiInfo;
    // The nickname dialog opened by launchModifyDialog. mEditNicknameHandler dismisses it when the
    // request returns.
    private ModifyDialog dialog = null;
    // Static copy of the row whose reply list was last opened. It is written just before the reply
    // list activity starts.
    public static SquareItemEntity mCurrentSie;
	/**
	 * 当前点击Item的数据实体
	 */
    private SquareItemEntity mCurrentSquareItemEntity;
    private AskDetailDao askDetailDao;
	/**  具有@人的列表  **/
    private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
    // 微广场TAG
	private ImageView mIvTagType;
    // 控制tag类型背景
    private RelativeLayout mTagTypeLayout;
    /**
     * 广场标签列表
     */
    private List<SquareTags> mSquareTagList = new ArrayList<SquareTags>();
    // The tag panel list. After tags load, its height is set from its children.
    private ListView mLvTagList;
    private SquareTagsAdapter mSquareTagsAdapter;
    // The list that is on screen. getData and mListDataHandler close its pull indicators and
    // decide whether more pages may load.
    private MyPullToRefreshListView mWholeView;
    // Every share click builds a new instance here, and mShareHandler shows it later. A share
    // message therefore shows whatever the most recent click built.
    private OnekeyShare oks;

    /**
     * WiFi登录结果处理
     */
    private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is closed first for every result. After that, only success with a
            // non-empty text shows a toast.
            LogUtil.d("LoginActivity", "msg.what = " + msg.what);
            LogUtil.d("LoginActivity", "msg.arg1 = " + msg.arg1);
            dismissLoadingDialog();
            // msg.obj is cast straight to String, so the sender must put a String or null there.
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
            default:
                break;
            }
        }
    };

    /**
     * 新评赞及新提问数提示
     */
    Handler mTipsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The counts come from static Constants fields that the tips request fills before it
            // sends this message. A reply count of zero hides the header tip; otherwise the tip
            // shows 新评赞 followed by the count.
            if (Constants.homeNewReplyNum == 0) {
                mNewReplyTipsView.setVisibility(View.GONE);
            } else {
                mTvEnterNewReply.setText("新评赞 +" + Constants.homeNewReplyNum);
                mNewReplyTipsView.setVisibility(View.VISIBLE);
            }
            
            // Forwards an empty message to the activity's static handler each time this handler
            // runs, whatever the counts are.
            HomeActivityNewBak.mServerConnectionHandlerNewAsk.sendEmptyMessage(0);
            if (Constants.homeNewAskNum == 0) {
            	mTvNewAskNum.setVisibility(View.GONE);
            } else {
            	// Counts above 99 are shown as 99+; for example, 120 becomes 99+ and 42 stays 42.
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
	 * 轮播翻页
	 */
	private Handler mMarqueueHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Advances one page only when more than one entry is present, nobody is touching the
			// banner and no load is pending. Because of the wrap copies, stepping past the last
			// real banner lands on a copy of the first one. onPageScrollStateChanged swaps that
			// copy for the real page once the pager is idle.
			if (!BannerCache.isEmpty() && BannerCache.size() != 1 && false == isOnTouch && HomeFragmentV2.mPagerState == PAGER_STATE_DONE) {
		        mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
		    }
		};
	};
    
    /**
     * Handler.senEmptyMessage发送页面数据至listview
     */
    private Handler mListDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The refresh time is stamped here, before isRefresh is cleared further down, so only
            // refresh loads update the label.
            if (isRefresh) {
            	setLastUpdateTime();
            }
            
            // Tags are copied only when the request filled the cache, so an empty result leaves
            // the previous tags showing. The tag list's height is recomputed after the change.
            if (!DataCache.squareTagList.isEmpty()) {
            	mSquareTagList.clear();
            	mSquareTagList.addAll(DataCache.squareTagList);
            	mSquareTagsAdapter.notifyDataSetChanged();
            	ListViewUtil.setListViewHeightBasedOnChildren(mLvTagList);
            }
            
            // Rows follow the same rule: an empty swap list leaves testList as it is, so a failed
            // or empty load keeps the old rows on screen.
            if (!DataCache.mSquareListSwap.isEmpty()) {
            	testList.clear();
	            testList.addAll(DataCache.mSquareListSwap);
	            mListAdapter.notifyDataSetChanged();  
	            // Only a refresh scrolls back to the first row and leaves refresh mode; a page
	            // append keeps the user's scroll position.
	            if (isRefresh) {
	            	((MyListView) mWholeView.getRefreshableView()).setSelection(0);  
	            	isRefresh = false;
	            }
	            
	            //数据存储
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					ObjectOutputStream ops = new ObjectOutputStream(baos);
					ops.writeObject(testList);
					ops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Skipped when the fragment is detached, since getActivity returns null then and
				// the preference write needs a context.
				if (getActivity() != null) {
					SharePreferenceUtil.save("square_datacache", 
							new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)), getActivity());
				}
            }
            
            // A failed page load gives its page number back, so the next load asks for it again.
            if (msg.what != 11 && !isRefresh && mPage > 1) {
                mPage--;
            }
            // Both pull indicators are closed whatever the outcome, so a failed request never
            // leaves a spinner showing.
            mWholeView.onPullDownRefreshComplete();
            mWholeView.onPullUpRefreshComplete();
            
            // A total of 0 counts as unknown and keeps loading enabled. Otherwise more data
            // remains while mPage is below the total: with a total of 5, page 4 keeps loading on
            // and page 5 turns it off.
            if (0 == Constants.homeTotalPage || mPage < Constants.homeTotalPage) {
                mWholeView.setHasMoreData(true);
            } else {
                mWholeView.setHasMoreData(false);
            }
            dismissLoadingDialog();
        }
    };
	
	/**
	 * 根据Handler所获【msg】处理数据
	 */
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
			LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
			// Uses the same result codes as the other server handlers here: 1 and 2 for failure,
			// 11 for success.
			switch (msg.what) {
			// On failure (1 or 2) the advertisement query is issued again offline, which reads the
			// locally stored banners and always answers 11, so it is not re-queried in a loop.
			case 1:
			case 2:
                JSONObject param = new JSONObject();
                try {
                    param.put("mall", Constants.mallId);
                    param.put("channelCode", Constants.channelCode);
                    param.put("platform", Constants.platform);
                    DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(),
                            false, crashHandler);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				break;
			// Replaces the local banners with the cached ones. updateView then adds the wrap
			// copies and selects the first real page. Setting DONE afterwards lets the marquee
			// move again.
			case 11:
				BannerCache.clear();
				BannerCache.addAll(DataCache.BannerCache);
				mPagerAdapter.notifyDataSetChanged();
				updateView();
				mPagerState = PAGER_STATE_DONE;
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * 重新加载数据
     */
    Handler mMallChangeHandler = new Handler() {

        // Runs getData on this handler's thread on behalf of the mall-change thread, whose loop
        // does not touch views itself.
        @Override
        public void handleMessage(Message msg) {
            // 刷新界面
        	getData();
        }
    };

    /**
     * 修改昵称结果处理
     */
    ServerConnectionHandler mEditNicknameHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Closes both the loading dialog and the nickname dialog before looking at the result.
            // Success only shows a toast; the new nickname is not stored by this handler.
            dismissLoadingDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
            case 1:
            case 2:
                Toast.makeText(getActivity(), "修改昵称失败", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                break;
            case 11:
                Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 获取群组后进入问答详情
     */
    ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            // Only success opens a screen; any other result just ends the loading dialog that
            // showDialog started.
            switch (msg.what) {
            case 11:
                // get(0) needs DataCache.mGroupSecretCache to hold at least one entry when success
                // arrives. Entry 0 supplies the group id, name and type for the question detail
                // screen.
                SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
                if (targetEntity != null) {
                    Intent intent = new Intent(getActivity(), AskDetailActivity.class);
                    intent.putExtra("groupId", targetEntity.getGroupId());
                    intent.putExtra("title", targetEntity.getName());
                    intent.putExtra("fromActivity", "ItemDetailActivity");
                    intent.putExtra("flag", targetEntity.getType());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 分享，what不为1时附带分享图片
     */
    private Handler mShareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the share sheet as it was built. Any other value first sets a fixed
            // local image file path on it.
            if (msg.what == 1) {
                oks.show(getActivity());
            } else {
                oks.setImagePath("/sdcard/belmetia/share.jpg");
                oks.show(getActivity());
            }
        }
    };
    
    // The application, activity and context go to BaseFragment. startPicActivity and the banner
    // click use the inherited mContext rather than getActivity.
    public HomeFragmentV2(Application mApplication, Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The layout is inflated into the inherited mView field before the super call, and the
    	// super call's result is what this method returns.
    	mView = inflater.inflate(R.layout.home_fragment_layout_test, container, false);
    	crashHandler = CrashHandler.getInstance();
        pldbManager = new PLDBManager(getActivity());
        // The first read of the connection info. The Wi-Fi button reads it again at click time.
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);  
        wifiInfo = wifiManager.getConnectionInfo();
    	return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Views are found in two trees. findViewById searches the fragment layout, while several
        // controls live in layouts inflated here with no parent (answer tips, new-reply tips,
        // banner and root). Of these, mNewReplyTipsView is placed into the list header by
        // initListViewEvent.
        askDetailDao = new AskDetailDao(getActivity());
        mRlReturnHome = (RelativeLayout) findViewById(R.id.rl_return_home);
        mLinearHuiTop = (LinearLayout) findViewById(R.id.linear_huitop);
        // Cached once per view setup, so a later login is not reflected in userId until the views
        // are set up again.
        userId = SharePreferenceUtil.getStringValue("userId", getActivity());
        mLlHeaderView = new LinearLayout(getActivity());
        mLlHeaderView.setOrientation(LinearLayout.VERTICAL);

        // The feed list. It also hosts the header and receives the banner pager as its parent in
        // initBannerEvent.
        mWholeView = (MyPullToRefreshListView) findViewById(R.id.mptrlv_whole_view);
        mRlCameraRec = (RelativeLayout) findViewById(R.id.rl_camera_recommand);
        mRlScanRec = (RelativeLayout) findViewById(R.id.rl_scan_recommand);
        mRlJoinedin = (RelativeLayout) findViewById(R.id.rl_join_in);
        mIvTagType = (ImageView) findViewById(R.id.iv_type);
        mIvRecommand = (ImageView) findViewById(R.id.iv_recommand);
        mDialogLayout = (RelativeLayout) findViewById(R.id.rl_hidden_view);
        mTagTypeLayout = (RelativeLayout) findViewById(R.id.rl_square_tag);
        mRecommandLayout = (RelativeLayout) findViewById(R.id.rl_recommand);
        layoutInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The inherited inflater is refreshed from the activity here before the detached layouts
        // are inflated.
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
                // Each of the three entry rows closes the overlay panel before starting its
                // screen.
                mDialogLayout.setVisibility(View.GONE);
                Intent mIntent = new Intent(getActivity(),
                        RecommendAcitivity.class);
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
                // Started for a result with request code 99.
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
        mIvTagType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no tags loaded yet, the tag button only shows a tip. Otherwise it toggles
                // the shared overlay: a closed overlay opens on the tag panel, an overlay showing
                // the recommend panel switches to tags, and an overlay already showing tags
                // closes.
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
        mIvRecommand.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The recommend button sends a logged-out user to login. Otherwise it toggles the
                // overlay like the tag button, with the two panels swapped.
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
                // The connection is read again at click time. Android returns the SSID wrapped in
                // quotes, so the quotes are stripped before a case-insensitive compare with a
                // fixed network name. On any other network, or with no info, a tip naming the
                // network is shown instead.
                WifiManager wifiManager = (WifiManager) getActivity()
                        .getSystemService(Context.WIFI_SERVICE);
                wifiInfo = wifiManager.getConnectionInfo();
                // The null checks also cover a disconnected state, where the info or its SSID may
                // be absent.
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
                    // The parameters are built from the wifiInfo just refreshed above, and the
                    // result arrives in mLoginWifiHandler.
                    HttpUtil.LoginWifi(getLoginWifiParam(), mLoginWifiHandler);
                }
            }
        });

        mRlReturnHome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setReturnHomeHandler must have been called before this row can be clicked,
                // because the message is sent to the field directly.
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

        mTvNewAskNum = (TextView) mAnswerTipsView
                .findViewById(R.id.tv_ask_msg_num);

        // Starts hidden. mTipsHandler shows it once the reply count is above zero.
        mNewReplyTipsView = layoutInflater.inflate(
                R.layout.home_new_reply_tips_layout, null);
        mNewReplyTipsView.setVisibility(View.GONE);
        mTvEnterNewReply = (TextView) mNewReplyTipsView
                .findViewById(R.id.tv_enter_to_new_reply);

        // 初始化banner的view
        mBannerView = layoutInflater
                .inflate(R.layout.home_banner_layout, null);
        // The pager and the bar below it come from the detached banner layout, so they appear only
        // where that layout is added.
        mVpBanner = (ViewPagerBanner) mBannerView.findViewById(R.id.vp_banner);
        mBar = (TextView) mBannerView.findViewById(R.id.bar);
        rlIndicator = (RelativeLayout) mBannerView
                .findViewById(R.id.rl_indicator);

        // 得到根布局
        mRootView = layoutInflater.inflate(
                R.layout.home_fragment_layout_v2, null);
        // Both views are taken from a second, detached layout and are kept only in fields.
        mPtrsvRoot = (MyPullToRefreshScrollView) mRootView
                .findViewById(R.id.ptrsv_home_root);
        mMPtrlv = (MyPullToRefreshListView) mRootView
                .findViewById(R.id.mptrlv_sqare_list);
        // 回复相关组件的初始化
        mEtReply = (EditText) findViewById(R.id.et_reply_text);

        mEtReply.setFilters(new InputFilter[] { new LengthFilter(140) });// 设置输入长度

        // The bottom reply area shared by every row. Row listeners show it and remember which row
        // is being answered.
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

        mLinearHuiTop.setOnClickListener(new OnClickListener() { // 点广场回到列表顶部

                    @Override
                    public void onClick(View v) {
                        // Notifies the adapter before scrolling, so the rows are rebound when the
                        // list jumps to the first row.
                        mListAdapter.notifyDataSetChanged();
                        ((MyListView) mWholeView.getRefreshableView())
                                .setSelection(0);
                    }
                });

    }

    // Adds TGC only when a user is cached. If any put throws JSONException, null is returned
    // instead of a JSON string.
    private String getLoginWifiParam() {
        String mac = wifiInfo.getMacAddress();
        String ip = intToIp(wifiInfo.getIpAddress());
        JSONObject obj = new JSONObject();
        String s = null;
        try {
            obj.put("mall", Constants.mallId);
            if (DataCache.UserDataCache.size() > 0) {
                obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
            }
            obj.put("loginname", Constants.logUserName);
            obj.put("password", Constants.logUserPassword);
            obj.put("mac", mac);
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

    private void setLastUpdateTime() {
        // Stamps the current time on the list's last-updated label.
        String text = formatDateTime(System.currentTimeMillis());
        mWholeView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // A time of 0 counts as no time and gives an empty label. Any other value is shown as
        // month-day and hour:minute.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    protected void initEvents() {
        // Reads the real display size, which replaces the placeholder widths of 1 before any
        // banner or row layout math runs.
        WindowManager wm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHight = wm.getDefaultDisplay().getHeight();
        // 图片缓存
        mIwTN = new ImageWorkerTN(getActivity());
        mIwTN.setSaveSD(true);

        // Must run before initListViewEvent, which hands the mPagerAdapter created here to the
        // pager.
        initBannerEvent();
        initListViewEvent();
    }
    
    private void initListViewEvent() {
        // Starts from whatever banners DataCache already holds, so updateView at the end of this
        // method can lay them out without waiting for a request.
        BannerCache.clear();
        BannerCache.addAll(DataCache.BannerCache);
        
        mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a logged-in user the pending count goes to the ask screen as isHasData.
                mTvNewAskNum.setVisibility(View.GONE);
                Intent mIntent = null;
                if (DataCache.UserDataCache.isEmpty()) {//没有登录
                    mIntent = new Intent(getActivity(), LoginActivityNew2.class);
                } else {
                    mIntent = new Intent(getActivity(), AskActivity.class);
                    mIntent.putExtra("fromActivity", "HomeFragmentV2");
                    mIntent.putExtra("isHasData", Constants.homeNewAskNum);
                }
                // The count is cleared after it has been put in the intent, so the badge stays at
                // zero until the next tips check.
                Constants.homeNewAskNum = 0;
                mTvNewAskNum.setVisibility(View.GONE);
                getActivity().startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out_slow);
            }
        });
        
        mTvEnterNewReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opening the new-reply list clears the count and hides the tip right away.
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
                // An empty text is refused. Text that both starts and ends with a space is also
                // refused as blank: a single space or " hi " is rejected, while " hi" is accepted.
                if (mEtReply.getText().toString().equals("")) {
                    showCustomToast("评论内容不能为空");
                } else if (mEtReply.getText().toString().startsWith(" ") && mEtReply.getText().toString().endsWith(" ")) {
                    showCustomToast("评论内容不能为空格");
                } else {
                    // A pending mention is kept only while the text still starts with @ and
                    // contains the mentioned nickname. If the user edited it away, the mention is
                    // dropped, and getReplyParams sends an empty atList.
                    if (!mAtList.isEmpty()) {
                        if (!mEtReply.getText().toString().contains(mAtList.get(0).getNick()) || !mEtReply.getText().toString().startsWith("@")) {
                            mAtList.clear();
                        }
                    }
                    
                    // The reply is added to the row's own entity before the request goes out, so
                    // it appears at once. Square type 3 rows keep replies in the question object;
                    // every other type uses the recommendation.
                    if (mCurrentSquareItemEntity.getSquareType() != 3) {
                        // Keeps at most four local replies, one per reply slot. Up to three, the
                        // new reply is appended; with four or more, the oldest is removed first,
                        // so a row holding 4 still holds 4.
                        if (mCurrentSquareItemEntity.getRecommendVo().getReplyList().size() <= 3) {
                            ReplyVo mReplyVo = new ReplyVo();
                            mReplyVo.setReplyName(Constants.nickName);
                            if (!mAtList.isEmpty()) {
                                mReplyVo.setAtUserId(mAtList.get(0).getId());
                                mReplyVo.setAtUserNickName((mAtList.get(0).getNick()));
                            }
                            mReplyVo.setReplyContent(mEtReply.getText().toString());
                            // The stored user id is parsed as a long, so a missing or non-numeric
                            // value throws NumberFormatException here.
                            mReplyVo.setReplyId(Long.parseLong(SharePreferenceUtil.getStringValue("userId", getActivity(), "account_info")));
                            // No stored shop id marks an ordinary user (type 1, shop id 1).
                            // Otherwise the reply is marked as a shop (type 3) with the parsed
                            // shop id.
                            if (SharePreferenceUtil.getStringValue("userShopId", getActivity()) == null || SharePreferenceUtil.getStringValue("userShopId", getActivity()).length() == 0) {
                                mReplyVo.setUserType("1");
                                mReplyVo.setUserTypeDesc("这是一个普通用户");
                                mReplyVo.setShopId(1L);
                            } else {
                                mReplyVo.setUserType("3");
                                mReplyVo.setUserTypeDesc("这是一个店铺");
                                mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", getActivity())));
                            }
                            // The time is a fixed display text; the local entry only stands in
                            // until the list is reloaded.
                            mReplyVo.setReplyTime("刚刚");
                            mReplyVo.setReplyLogo(Constants.userIcon);
                            mCurrentSquareItemEntity.getRecommendVo().getReplyList().add(mReplyVo);
                        } else {
                            // When the list is full, the entry is given only a name, a mention and
                            // the text.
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
                        // Counts shown in units of 万 are text and are left unchanged. Plain
                        // numbers are parsed and increased by one, so 12 becomes 13, and a
                        // non-numeric value would throw.
                        if (!mCurrentSquareItemEntity.getRecommendVo().getReplyNum().contains("万")) {
                            mCurrentSquareItemEntity.getRecommendVo().setReplyNum((Integer.parseInt(mCurrentSquareItemEntity.getRecommendVo().getReplyNum()) + 1) + "");
                        }
                    } else {
                        // Question replies carry only name and text, with the same limit of four.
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
                    
                    
                    // Closes the keyboard that opened with the reply box.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    // The box is hidden but its text is kept, because the request below reads it
                    // again.
                    mRlReplyArea.setVisibility(View.GONE);
                    
                    mListAdapter.notifyDataSetChanged();
                    
                    // The request takes the row id from mCurrentItemId and the mentions from
                    // mAtList, both set when the reply box was opened.
                    HttpUtil.sendReply(getActivity(),getReplyParams(mEtReply.getText().toString()));
                }
            }
        });

        mWholeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MyListView> refreshView) {
                // Pull-down starts over at page 1 in refresh mode and holds the banner still until
                // the banner answer sets DONE again.
                mPagerState = PAGER_STATE_LOAD;
                mPage = 1;
                isRefresh = true;
                // 下拉刷新
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MyListView> refreshView) {
                // Pull-up asks for the next page outside refresh mode, so a failed load can hand
                // mPage back.
                isRefresh = false;
                mPage++;
                getData();
            }
        });
        
        // The header goes in before setAdapter, because on older ListView versions addHeaderView
        // must come before setAdapter.
        mLlHeaderView.addView(mNewReplyTipsView);
        // Reaching the bottom while scrolling loads the next page in place of a pull-up gesture.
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
        
        // A chosen tag's id goes to getParam through mSquareTagType. The panel closes and page 1
        // is reloaded straight through HttpUtil, which skips getData's network check and banner
        // reload. The position is used directly as the mSquareTagList index, since the tag list
        // has no header.
        mLvTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                
                SquareTags mSquareTags = mSquareTagList.get(arg2);
                mSquareTagType = mSquareTags.getTagId();
                mDialogLayout.setVisibility(View.GONE);
                isRefresh = true;
                mSquareTagsAdapter.notifyDataSetChanged();
                mPage = 1;
                // Both caches are cleared first, so the handler copies only what this request
                // returns.
                DataCache.mSquareListSwap.clear();
                DataCache.squareTagList.clear();
                HttpUtil.getSquareListData(getActivity(), mListDataHandler, getParam());
              
            }
        });

        
        // Tapping the dimmed overlay outside the panels closes it.
        mDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialogLayout.setVisibility(View.GONE);
            }
        });
        mWholeView.getRefreshableView().setDivider(getActivity().getResources().getDrawable(R.drawable.transparent));
        
       // Restores the rows that mListDataHandler saved, so the list has content before the first
       // load returns. A null value means nothing was saved yet.
       String mArray=SharePreferenceUtil.getStringValue("square_datacache", getActivity());
        if (mArray!=null) {
            // 先做Base64解码
            ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(mArray.getBytes(), Base64.DEFAULT));
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The adapter reads the testList field on every call, so assigning a new list here
                // is picked up at the next notify.
                testList = (ArrayList<SquareItemEntity>) ois.readObject();
                ois.close();
            } catch (Exception e) {
                // Any failure while reading the objects back, such as a changed class, falls back
                // to an empty list.
                testList = new ArrayList<SquareItemEntity>();
            } 
        }
      
        // With no banners yet, the adapter is only notified. Otherwise updateView adds the wrap
        // copies and selects page 1.
        mVpBanner.setAdapter(mPagerAdapter);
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
        // The adapter is created first, because initListViewEvent gives it to the pager. The casts
        // require the hosting activity to be HomeActivityNewBak; the sliding menu is set to mode 3
        // with no shadow and handed, along with the list, to the banner pager.
        mPagerAdapter = new MyPageAdapter();
        ((HomeActivityNewBak) getActivity()).getSlidingMenu().setMode(3);
        ((HomeActivityNewBak) getActivity()).getSlidingMenu().setShadowWidth(0);
        mVpBanner.setSlidingMenu(((HomeActivityNewBak) getActivity()).getSlidingMenu());
        mVpBanner.setParent(mWholeView);
        mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Turns the pager index into a 1-based dot. The front copy at index 0 lights the
                // last real dot, the back copy lights dot 1, and any other page lights its own
                // index. For example, with 3 banners, page 2 lights dot 2.
                if (arg0 == 0) {
                    itemChecked(bannerPagerNum);
                } else if (arg0 == BannerCache.size() - 1) {
                    
                    itemChecked(1);
                } else {
                    itemChecked(arg0);
                }
                // Clears the dots on both neighbouring indexes. Indexes 0 or past 5 are ignored by
                // itemDischecked.
                itemDischecked(arg0 - 1);
                itemDischecked(arg0 + 1);
                // The bar slides from the previous slot to the new one, one offset per slot. With
                // offset 360, moving from page 1 to page 2 animates x from 0 to 360 over 900 ms,
                // and fill-after keeps it there.
                int startX = (previousPage - 1) * offset;
                if (arg0 == 0) {
                    previousPage = BannerCache.size() - 1;
                } else if (arg0 == BannerCache.size() - 1) {
                    previousPage = 1;
                } else {
                    previousPage = arg0;
                }
                int endX = (previousPage - 1) * offset;
                Animation mAnimation = new TranslateAnimation(startX, endX, mBar.getY(), mBar.getY());
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(900);
                mBar.startAnimation(mAnimation);
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // When the pager comes to rest, pull-to-refresh is enabled and a wrap copy is
                // replaced by its real page without animation: index 0 goes to size-2, and the
                // last index goes to 1. With 5 entries for 3 banners, 0 goes to 3 and 4 goes to 1.
                if (arg0 == 0) {
                    mWholeView.setPullRefreshEnabled(true);
                    isOnTouch = false;
                    if (mVpBanner.getCurrentItem() == 0) {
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
        // Polls the shared Constants.isMallChanged flag every 2 s on a background thread. The loop
        // never ends, and the thread is created only once.
        if (mMallChangeListener == null) {
            mMallChangeListener = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        // On a change it enters refresh mode, rebinds the device from this thread,
                        // then posts to mMallChangeHandler so that getData runs on the handler's
                        // thread.
                        if (Constants.isMallChanged) {
                            isRefresh = true;
                            // 重新到用户设备表中绑定最新的商场ID
                            DataUtil.bindDevice(getActivity());

                            Message message = mMallChangeHandler.obtainMessage(0, "newText");
                            mMallChangeHandler.sendMessage(message);

                            // The flag is cleared only after the message has been posted.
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
        // Clears the stop flag every time, but a thread object is created only on the first call.
        // Later calls do not start a new one.
        isStopMarqueue = false;
        if (mMarqueueThread == null) {
            mMarqueueThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Every 5 s an advance is posted unless the banner is touched or loading; the
                    // handler checks these again, along with the banner count, when it runs.
                    while (!isStopMarqueue) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (!isOnTouch && mPagerState == PAGER_STATE_DONE) {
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
        // Runs one tips request on a new thread, then sleeps 30 s before the thread ends. A new
        // thread is made only when none exists or the last one has terminated, so calls within
        // that window send no request.
        if (mRefreshTipsThread == null || mRefreshTipsThread.getState() == Thread.State.TERMINATED) {
            mRefreshTipsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request's result arrives in mTipsHandler, which updates the tip and the
                    // badge.
                    HttpUtil.isHasNewAskAndReply(getActivity(), mTipsHandler, getTipsParams());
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
     * 获取数据
     */
    private void getData() {
        // Shows the loading dialog first. Both branches below end with a banner query, so a banner
        // result always follows.
        showLoadingDialog(null);
        // 检查网络状态
        if (!checkNetworkState()) {// 无网络
            // Offline: closes the pull indicators and hands back a pending page number.
            ToastUtil.showExceptionTips(getActivity(), "无网络连接");
            mWholeView.onPullDownRefreshComplete();
            mWholeView.onPullUpRefreshComplete();
            // The same page give-back rule as mListDataHandler: only a pull-up beyond page 1 is
            // undone.
            if (!isRefresh && mPage > 1) {
                mPage--;
            }
            dismissLoadingDialog();

            // The banner query still runs offline, with the refresh flag set to false.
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
            // An online refresh clears the cached rows and checks the counts again. Tags are
            // cleared on every load, so the handler copies only what this request returns.
            if (isRefresh) {// 刷新
                DataCache.mSquareListSwap.clear();
                HttpUtil.isHasNewAskAndReply(getActivity(), mTipsHandler, getTipsParams());
            }
            
            DataCache.squareTagList.clear();
            
            HttpUtil.getSquareListData(getActivity(), mListDataHandler, getParam());

            JSONObject param = new JSONObject();
            try {
                param.put("mall", Constants.mallId);
                param.put("channelCode", Constants.channelCode);
                param.put("platform", Constants.platform);

                // The banner query passes isRefresh through, so only refresh loads ask for fresh
                // banners.
                DataUtil.queryAdvertisementData(getActivity(), mServerConnectionHandler, param.toString(), isRefresh, crashHandler);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    private void holdQuestionView(final ViewHolderSqareRecommend mVhs,
                    View convertView, final SquareItemEntity mSie) { 
            // Fills a question row. A new image worker is made per call, the picture grid is
            // hidden, and the answer block is rebuilt from scratch.
            ImageWorkerTN mIwTN = new ImageWorkerTN(getActivity());
            mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
            // Images are skipped while the list is flinging (PrintHelper.isScrolling), and load on
            // the next bind.
            if(!PrintHelper.isScrolling)
            mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(),mVhs.mIvRecAvatar);
            
            
            mVhs.mRlPicGrid = (RelativeLayout)convertView.findViewById(R.id.rl_pic_grid);
            mVhs.mRlPicGrid.setVisibility(View.GONE);
            
            mVhs.mRlWenyiwenGrid = (RelativeLayout)convertView.findViewById(R.id.rl_wenyiwen_grid);
            mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
            // Clearing is needed because a recycled row would otherwise keep the previous
            // question's answers.
            mVhs.mRlWenyiwenGrid.removeAllViews();
            LinearLayout mLlAnswerList = new LinearLayout(getActivity());
            mLlAnswerList.setOrientation(LinearLayout.VERTICAL);
            
            for(int i=0;i<mSie.getQuestionVo().getAnswerList().size();i++)
            {
                View mQuestionReplyView=null;
                // qrType 0 or 1 is a text answer, 2 a picture, and 3 an item card with price,
                // name, text and picture. Any other value adds no view.
                switch(mSie.getQuestionVo().getAnswerList().get(i).getQrType())
                {
                case 0:
                case 1:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_text_layout, null);
                    TextView mtvName = (TextView)mQuestionReplyView.findViewById(R.id.answer_list_name);
                    TextView mTvContent = (TextView)mQuestionReplyView.findViewById(R.id.answer_list_content);
                    mtvName.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName());
                    mTvContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName()+": "+mSie.getQuestionVo().getAnswerList().get(i).getAnswerContent());
                    break;
                case 2:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_pic_layout, null);
                    ImageView ivPic = (ImageView)mQuestionReplyView.findViewById(R.id.answerlist_pic_content);
                    if(!PrintHelper.isScrolling)
                    mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivPic);
                    break;
                case 3:
                    mQuestionReplyView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answerlist_item_layout, null);
                    TextView mTvItemPrice = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_price);
                    TextView mTvItemName = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_name);
                    TextView mTvItemContent = (TextView)mQuestionReplyView.findViewById(R.id.answer_item_content);
                    mTvItemPrice.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemPrice());
                    mTvItemName.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemName());
                    mTvItemContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemContent());
                    ImageView ivItemPic = (ImageView)mQuestionReplyView.findViewById(R.id.answer_item_pic);
                    if(!PrintHelper.isScrolling)
                    mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivItemPic);
                    break;
                }
                if(mQuestionReplyView!=null)
                    mLlAnswerList.addView(mQuestionReplyView);
                // A divider goes between answers, never after the last one; a spacer always closes
                // the block.
                if(i!=mSie.getQuestionVo().getAnswerList().size()-1)
                    mLlAnswerList.addView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ask_divilderline_layout, null));
            }
            // Placed after the loop, so the spacer is added even when the answer list is empty.
            mLlAnswerList.addView(((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_space_layout, null));
            mVhs.mRlWenyiwenGrid.addView(mLlAnswerList);
            
            mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
            mVhs.mTvItemPrice.setVisibility(View.GONE);
            mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
            mVhs.mTvRecName.setVisibility(View.GONE);
            
            mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
            // Favorer names are joined with " , ", so favorers A and B show as "A , B".
            if(!mSie.getQuestionVo().getFavorerList().isEmpty())
            {
                String str = "";
                for(int i=0;i<mSie.getQuestionVo().getFavorerList().size();i++)
                {
                    if(str.equals("")) str = mSie.getQuestionVo().getFavorerList().get(i).getName();
                    else str = str+" , "+mSie.getQuestionVo().getFavorerList().get(i).getName();
                    
                }
                mVhs.mTvFavorName.setText(str);
            }
            else
            {
                RelativeLayout mRl = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
                mRl.setVisibility(View.GONE);
            }
            mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
            mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
            mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
            mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum()+"评");
            mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
            mVhs.mTvRecContent.setVisibility(View.GONE);
            mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
            mVhs.mTvIgrName.setText("宝龙推荐");
            mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
            mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
            mVhs.mTvRecTime =(TextView) convertView.findViewById(R.id.home_item_time_track);
            mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());
            
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.GONE);
            ((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.GONE);
            // The four reply slots were hidden above, so a recycled row never shows stale replies.
            // The first four replies each fill their own slot, and any further ones are ignored.
            if(!mSie.getQuestionVo().getReplyList().isEmpty())
            {
                for(int i=0;i<mSie.getQuestionVo().getReplyList().size();i++ )
                {
                    switch(i)
                    {
                        case 0:
                            mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
                            mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);

                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.VISIBLE);
                            mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 1:
                            mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
                            mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);

                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.VISIBLE);
                            mVhs.mTvSecondReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 2:
                            mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
                            mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
                    
                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.VISIBLE);
                            mVhs.mTvThridReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvThridReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                        case 3:
                            mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
                            mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
                    
                            ((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.VISIBLE);
                            mVhs.mTvForthReplyContent.setText( mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+ mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
                            mVhs.mTvForthReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
                        break;
                    }
                }
            }
            
            // Row listeners are attached last, after all views have been looked up.
            commonEventInit(mVhs, convertView, mSie);
    }

    private void commonEventInit(final ViewHolderSqareRecommend mVhs, final View convertView,
                    final SquareItemEntity mSie) {
    	
        // A touch anywhere on the row closes the keyboard and the reply box and consumes the
        // touch.
        mVhs.mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
    	mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imemManager=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
                imemManager.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mRlReplyArea.setVisibility(View.GONE);
                return true;
            }
    	    
    	});
        // A logged-out user is sent to login through mHandlerToLogin when one is set. For a
        // question this only marks the favor locally; no request is sent.
        mVhs.mRlFavor = (RelativeLayout) convertView.findViewById(R.id.rl_favor);
        mVhs.mRlFavor.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    if(DataCache.UserDataCache.isEmpty())
                    {
                        if(mHandlerToLogin!=null)
                            mHandlerToLogin.sendEmptyMessage(0);
                    }
                    else
                    {
                        // The +1 label grows from 1 to 1.3 while fading out over 900 ms, then is
                        // hidden.
                        final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);                                           
                        Animation mScaleAnimation = new ScaleAnimation(1,1.3f,1,1.3f);
                        Animation mAlphaAnimation = new AlphaAnimation(1,0);
                        AnimationSet mAnimationSet=new AnimationSet(true);
                        mScaleAnimation.setFillAfter(true);
                        mAlphaAnimation.setFillAfter(false);
                        mScaleAnimation.setDuration(900);
                        mAlphaAnimation.setDuration(900);
                        mAnimationSet.addAnimation(mScaleAnimation);
                        mAnimationSet.addAnimation(mAlphaAnimation);
                        mAnimationSet.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(
                                            Animation animation) {
                                mAddOne.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(
                                            Animation animation) {
                            }
                            
                        });
                        // A row can be favored only once; a second tap does nothing.
                        if(!mSie.getQuestionVo().isFav())
                        {
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            mSie.getQuestionVo().setFav(true);
                            if(!mSie.getQuestionVo().getFavorNum().contains("万"))
                            {
                                mSie.getQuestionVo().setFavorNum(
                                                (Integer.parseInt(mSie.getQuestionVo().getFavorNum()) + 1)
                                                                + "");
                                mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
                            }
                        }
                    }
                }
        });
        mVhs.mRlReply = (RelativeLayout) convertView.findViewById(R.id.rl_reply);
        // A logged-in tap clears the box and toggles it, requests the keyboard, and remembers the
        // row for the send button. Flag 1 is InputMethodManager.SHOW_IMPLICIT.
        mVhs.mRlReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(DataCache.UserDataCache.isEmpty())
                {
                    if(mHandlerToLogin!=null)
                        mHandlerToLogin.sendEmptyMessage(0);
                }
                else
                {
                    mEtReply.setText("");
                    if(mRlReplyArea.getVisibility() == View.VISIBLE)
                    {
                        mRlReplyArea.setVisibility(View.GONE);
                    }
                    else
                    {
                        mRlReplyArea.setVisibility(View.VISIBLE);
                    }
                    mEtReply.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive())
                        imm.toggleSoftInput(1,InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    // Set last, so the send button always targets the row tapped most recently.
                    mCurrentSquareItemEntity = mSie;
                }
            }
          
        });
        
        // Opens the reply list without any extras.
        mVhs.mRlEnterReplyDetail = (RelativeLayout)convertView.findViewById(R.id.rl_reply_list);
        mVhs.mRlEnterReplyDetail.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(),SquareReplyListActivity.class);
                getActivity().startActivity(mIntent);
                
            }
            
        });
    }

    private void updateView()
    {
        // Must be called right after BannerCache has been refilled, because this method adds wrap
        // copies and a second call would add more. The count taken here is of real banners only,
        // before the copies.
        bannerPagerNum = BannerCache.size();
        // The guard turns zero banners into a divisor of 1; 1080 px with 4 banners gives 270.
        offset = screenWidth/(BannerCache.size()==0?1:BannerCache.size());
        initIndicatorState(BannerCache.size());
        // wrap the banner list with copies of the last and first pages
        if (BannerCache.size() != 1) {
            // More than one banner gets a copy of the last banner in front and of the first at the
            // end, so A B C becomes C A B C A. An empty list also takes this branch; the failed
            // get is caught, and the list stays empty.
            mBar.setVisibility(View.VISIBLE);
            try{
                BannerCache.add(0,BannerCache.get(BannerCache.size()-1));
                BannerCache.add(BannerCache.get(1));
                
            }
            catch(IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // With exactly one banner there is nothing to wrap, so the dots and the bar are
            // hidden.
            rlIndicator.setVisibility(View.GONE);
            mBar.setVisibility(View.GONE);
        }
        mPagerAdapter.notifyDataSetChanged(); 
        // Selects index 1, the first real banner, without animation.
        mVpBanner.setCurrentItem(1,false);
        // The width is written into the bar's existing layout params and takes effect at its next
        // layout pass.
        android.view.ViewGroup.LayoutParams layoutParams =mBar.getLayoutParams();
        layoutParams.width=offset;
    }
    private boolean checkNetworkState()
    {
        // True only when an active network exists and reports itself available; available does not
        // mean connected.
        boolean flag = false; 
        ConnectivityManager manager = (ConnectivityManager) getActivity().getApplicationContext() 
                        .getSystemService(Context.CONNECTIVITY_SERVICE); 
        if (manager != null) 
        { 
                NetworkInfo networkinfo = manager.getActiveNetworkInfo(); 
                if (networkinfo != null && networkinfo.isAvailable()) 
                { 
                        flag = true; 
                } 
        }
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only while still on page 1 in refresh mode, so coming back from another screen
        // after paging keeps the rows.
        if(mPage==1&&isRefresh)
        {
            getData();
        }
        // All dots are cleared here, and the pager is then put back on the first real banner.
        itemDischeckedAll();
        startRefreshTips();
        // The null check covers a resume before initBannerEvent has created the adapter.
        if(!BannerCache.isEmpty()&&mPagerAdapter!=null)
        {
            previousPage = 1;
            mVpBanner.setCurrentItem(1,false);
        }
        // Rebinds the rows so changes made on other screens to the same entities become visible.
        mListAdapter.notifyDataSetChanged();
        mWholeView.getRefreshableView().smoothScrollByOffset(0);
    }
    
  

    @Override
    public void onPause() {
        super.onPause();
    }

	private void commonEventInit1(ViewHolderSqareRecommend mVhs, View convertView, final SquareItemEntity mSie) {
		// The avatar and the member tag open the same info dialog, with buttons chosen by
		// recommender type: 1 shows info only, 2 adds 问一问, and 3 adds 对话 and 进入店铺. Nothing opens
		// while the shop id is null.
		mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mSie.getRecommendVo().getShopId() != null) {
					if (mSie.getRecommendVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});
		mVhs.mIvMemberTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mSie.getRecommendVo().getShopId() != null) {
					if (mSie.getRecommendVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});
		// Replaces any touch listener an earlier bind set, and closes the reply box on touch.
		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				return true;
			}
		});
		// Replying needs a login and a nickname in the profile preferences. A user without a
		// nickname gets the nickname dialog instead of the box.
		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else {

					String nickNameProfile = SharePreferenceUtil.getStringValue("nickname",HomeFragmentV2.this.getActivity() , "profile");
					if(!nickNameProfile .equals("")){
						mEtReply.setText("");
						mRlReplyArea.setVisibility(View.VISIBLE);
						// The reply id comes from the question for square type 3 and from the
						// recommendation otherwise; getReplyParams later sends it as recId.
						if (mSie.getSquareType() == 3)
							mCurrentItemId = mSie.getQuestionVo().getRecId();
						else
							mCurrentItemId = mSie.getRecommendVo().getRecId();
						mEtReply.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive())
							imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
						// Remembered so the send button adds the local reply to this row.
						mCurrentSquareItemEntity = mSie;
					}else{
						launchModifyDialog();
					}
				}
			}
		});
		
		// Stores the row's recId and shares the entity through the static mCurrentSie, then passes
		// the id to the reply list screen.
		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
	
					if (mSie.getSquareType() == 3)
						mCurrentItemId = mSie.getQuestionVo().getRecId();
					else
						mCurrentItemId = mSie.getRecommendVo().getRecId();
					mCurrentSie=mSie;
					Intent mIntent = new Intent(HomeFragmentV2.this.getActivity(), SquareReplyListActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putLong("recId", mCurrentItemId);
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
			}
		});
		
	}

	private void gonePic(ViewHolderSqareRecommend mVhs, View convertView) {
		// Looks all nine picture views up again and hides them, so recycled rows show no leftover
		// images.
		mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3 = (ImageView) convertView.findViewById(R.id.square_iv_pic_3);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6 = (ImageView) convertView.findViewById(R.id.square_iv_pic_6);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7 = (ImageView) convertView.findViewById(R.id.square_iv_pic_7);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8 = (ImageView) convertView.findViewById(R.id.square_iv_pic_8);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9 = (ImageView) convertView.findViewById(R.id.square_iv_pic_9);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}

	private void holdRecommendView(final ViewHolderSqareRecommend mVhs, View convertView, final SquareItemEntity mSie) {
		// Like holdQuestionView, this looks views up by id instead of relying on the holder.
		// Exactly four pictures use slots 1, 2, 4 and 5, which gives two rows of two; other counts
		// fill slots in order up to nine.
		this.gonePic(mVhs, convertView);
		// 加载用户头像
		ImageWorkerTN mIwTN = new ImageWorkerTN(getActivity());

		mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
		if (!PrintHelper.isScrolling)
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView.findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mRlPicGrid = (RelativeLayout) convertView.findViewById(R.id.rl_pic_grid);
		mVhs.mRlPicGrid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent;
				Bundle mBundle = new Bundle();
				// Square type 0 opens the shop, and types 1 and 2 open the item, both by IgrId.
				// Other types ignore the tap.
				switch (mSie.getSquareType()) {
				case 0:// 店铺
					mIntent = new Intent(HomeFragmentV2.this.getActivity(), ShopDetailActivityNew.class);
					mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
					break;
				case 1:
				case 2:
					mIntent = new Intent(HomeFragmentV2.this.getActivity(), ItemDetailActivity.class);
					mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
					mIntent.putExtras(mBundle);
					HomeFragmentV2.this.getActivity().startActivity(mIntent);
					break;
				default:
					break;
				}
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

		// An empty list leaves every slot hidden by gonePic.
		if (!mSie.getRecommendVo().getPictureList().isEmpty()) {
			// Four pictures skip slot 3 and place the last two in slots 4 and 5.
			if (mSie.getRecommendVo().getPictureList().size() == 4) {
				for (int i = 0; i < 4; i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						break;
					case 1:
						mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						break;
					case 2:
						mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
						break;
					case 3:
						mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
						break;
					default:
						break;
					}
				}
			} else {
				// Pictures beyond the ninth have no slot and are ignored.
				for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
					switch (i) {
					case 0:
						mVhs.mIvShow1 = (ImageView) convertView.findViewById(R.id.square_iv_pic_1);
						mVhs.mIvShow1.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
						break;
					case 1:
						mVhs.mIvShow2 = (ImageView) convertView.findViewById(R.id.square_iv_pic_2);
						mVhs.mIvShow2.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
						break;
					case 2:
						mVhs.mIvShow3 = (ImageView) convertView.findViewById(R.id.square_iv_pic_3);
						mVhs.mIvShow3.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
						break;
					case 3:
						mVhs.mIvShow4 = (ImageView) convertView.findViewById(R.id.square_iv_pic_4);
						mVhs.mIvShow4.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
						break;
					case 4:
						mVhs.mIvShow5 = (ImageView) convertView.findViewById(R.id.square_iv_pic_5);
						mVhs.mIvShow5.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
						break;
					case 5:
						mVhs.mIvShow6 = (ImageView) convertView.findViewById(R.id.square_iv_pic_6);
						mVhs.mIvShow6.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
						break;
					case 6:
						mVhs.mIvShow7 = (ImageView) convertView.findViewById(R.id.square_iv_pic_7);
						mVhs.mIvShow7.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
						break;
					case 7:
						mVhs.mIvShow8 = (ImageView) convertView.findViewById(R.id.square_iv_pic_8);
						mVhs.mIvShow8.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
						break;
					case 8:
						mVhs.mIvShow9 = (ImageView) convertView.findViewById(R.id.square_iv_pic_9);
						mVhs.mIvShow9.setVisibility(View.VISIBLE);
						if (!PrintHelper.isScrolling)
							mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
						break;
					default:
						break;
					}
				}
			}
		}
		mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
		// A missing price hides the price text.
		if (mSie.getRecommendVo().getPrice() != null)
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice());
		else
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
		// Square type 2 hides the recommender name and the recommendation tip.
		if (mSie.getSquareType() == 2)
			mVhs.mTvRecName.setVisibility(View.GONE);
		else
			mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		// The favor-name area is hidden here when there are no favorers, and this method never
		// shows it again.
		mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals(""))
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
				else {
					favorListStr += " , " + mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else
			((RelativeLayout) convertView.findViewById(R.id.favor_name_list)).setVisibility(View.GONE);
		mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");
		mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
		if (mSie.getSquareType() == 2)
			mVhs.mTvRecContent.setVisibility(View.GONE);
		else
			mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// Type 0 reads as a shop recommendation; every other type reads as an item.
		if (mSie.getSquareType() == 0)
			mVhs.mTvRecContent.setText("推荐了一个店铺");
		else
			mVhs.mTvRecContent.setText("推荐了一个商品");
		mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getRecommendVo().getRecContent());
		mVhs.mTvRecTime = (TextView) convertView.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.GONE);
		((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.GONE);
		// The first four replies fill slots 1 to 4 in list order.
		if (!mSie.getRecommendVo().getReplyList().isEmpty()) {
			for (int i = 0; i < mSie.getRecommendVo().getReplyList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_1)).setVisibility(View.VISIBLE);
					String sb = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
					mVhs.mTvFirstReplyContent.setText(sb);
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					break;
				case 1:
					mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
					mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_2)).setVisibility(View.VISIBLE);
					String sb2 = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
					mVhs.mTvSecondReplyContent.setText(sb2);
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					break;
				case 2:
					mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
					mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_3)).setVisibility(View.VISIBLE);
					String sb3 = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
					mVhs.mTvThridReplyContent.setText(sb3);
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					break;
				case 3:
					mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
					mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
					((RelativeLayout) convertView.findViewById(R.id.reply_list_4)).setVisibility(View.VISIBLE);
					String sb4 = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
					mVhs.mTvForthReplyContent.setText(sb4);
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					break;
				default:
					break;
				}

			}
		}
		// Listeners come last, so they capture this bind's entity.
		commonEventInit(mVhs, convertView, mSie);
	}
	
	private void holdRecommendView1(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position){
		
		//评论回复数大于3时才显示向右箭头
		if(mSie.getRecommendVo().getReplyNum().contains("万")||Integer.parseInt(mSie.getRecommendVo().getReplyNum())>3){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		//文章内容收/展开的逻辑
		mVhs.mTvShowAndHidden.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Newer API levels read the configured maxLines, where 3 means collapsed; older
				// ones use the rendered line count instead. Expanding allows up to 100 lines.
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 16){
						 if(mVhs.mTvIgrContent.getMaxLines()==3){
							 mVhs.mTvIgrContent.setMaxLines(100);
							 mVhs.mTvShowAndHidden.setText("收起");
						 }else{
							 mVhs.mTvIgrContent.setMaxLines(3);
							 mVhs.mTvShowAndHidden.setText("全文");
						 }
					}else{  
					   if(mVhs.mTvIgrContent.getLineCount()==3){
						   mVhs.mTvIgrContent.setMaxLines(100);
						   mVhs.mTvShowAndHidden.setText("收起");
					   }else{
						   mVhs.mTvIgrContent.setMaxLines(3);
						   mVhs.mTvShowAndHidden.setText("全文");
					   }
					}
				}
		});
		
		//根据用户身份设置标签
		if(mSie.getRecommendVo().getRecUserType().equals("1")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}else if(mSie.getRecommendVo().getRecUserType().equals("2")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
		}else if(mSie.getRecommendVo().getRecUserType().equals("3")){
			mVhs.mIvMemberTag .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}
		
		//如果点赞和评论数均为零，则隐藏评论图标及图标与图标间分割线
		if(mSie.getRecommendVo().getFavorerList().isEmpty()&&mSie.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}else{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		// All nine slots are hidden first, and only the slots needed are shown again below.
		gonePic1(mVhs,convertView);
		
		// This uses the fragment-wide image worker created in initEvents, so initEvents must have
		// run first.
		if(!PrintHelper.isScrolling){
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(),mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		// A type 0 row opens the shop detail screen by IgrId.
		mVhs.mRlEnterToItem.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(getActivity(),ShopDetailActivityNew.class);
				mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
		
		//为每个imageView设置点击事件
		mVhs.mIvShow1.setOnClickListener(this);
		// Every slot gets a placeholder image before loading, so a recycled slot does not show the
		// previous row's picture. A click reaches onClick, which reads the slot's "position,index"
		// tag.
		mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow9.setOnClickListener(this);
		mVhs.mIvShow9.setImageResource(R.drawable.pic_56);

		//四张图片时按两行两列展示
		ArrayList<String> picList =new ArrayList<String>();
		if(picList.size()==4){
			for(int j=0;j<4;j++){
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(0),mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(1),mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(picList.get(2),mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",3");
					break;
				}
			}
			
		}else{
			// Pictures fill slots 1 to 9 in order. Each tag records the row and the picture, so
			// the third picture in row 5 is tagged 5,2.
			for(int k=0;k<mSie.getRecommendVo().getPictureList().size();k++){
				switch (k) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",3");
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4),mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",4");
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5),mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position+",5");
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6),mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position+",6");
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7),mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position+",7");
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8),mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position+",8");
					break;
				}
			}		
		}
		
		// Shop rows never show a price.
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRmbTag.setVisibility(View.GONE);
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		
		String favorListStr = "";
		// The area is shown with names joined by " , " or hidden, so both states are set on every
		// bind.
		if(!mSie.getRecommendVo().getFavorerList().isEmpty()){
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			for(int i=0;i<mSie.getRecommendVo().getFavorerList().size();i++){
				if(favorListStr.equals("")){
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
				}else{
					favorListStr = favorListStr+" , "+mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum()+"评");
			
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("   推荐了一个店铺");
		
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		
		// An empty text hides the body and the toggle; setting the text below still runs.
		if(mSie.getRecommendVo().getRecContent().equals("")){
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}else{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		
		// The text is passed through CommonUtils.half2Fullchange before display.
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
		
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		
		// Lines are estimated as the measured text width plus padding, divided by the screen width
		// less 87 converted by CommonUtils.px; more than three shows 全文. For example, 2000 px of
		// text on a 1080 px screen where 87 converts to 261 gives 2000.5 / 819, about 2.44 lines,
		// so the toggle stays hidden.
		float length = CommonUtils.measureTextLength(mVhs.mTvIgrContent);
		float lineNum = ((int) length + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight())/(float)(screenWidth-CommonUtils.px(getActivity(), 87));

		if(lineNum>3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}else{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		
		// All four reply slots reset to hidden, so recycled rows show none of the old replies.
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		
		// With no replies, both the reply-detail row and the divider are hidden.
		if(mSie.getRecommendVo().getReplyList().isEmpty()){
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
		}else{
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			// The loop walks from the last index down. Index 3 fills slot 1, 2 fills slot 2, 1
			// fills slot 3 and 0 fills slot 4; indexes above 3 are ignored.
			for(int l=mSie.getRecommendVo().getReplyList().size()-1;l>=0;l--){
				int index = -1;
				// Looks for "@nick" in the same "name: content" string the slot shows, so the
				// offsets line up. In "A: @B hi" with nick B, the index is 3: red covers 3 to 4
				// and blue covers 4 to 5.
				if(mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName()!=null&&!mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().equals("")){
					index = (mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent()).indexOf("@"+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName());
				}
				switch(l){
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					// An index of -1, meaning no mention or no match, keeps the plain text.
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				case 2:	
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(l).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(l).getReplyName());
					if(index>=0){
						SpannableString ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(l).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		
		// Attaches the shared avatar, touch, reply and reply-detail listeners; the favor listener
		// is set separately below.
		commonEventInit1(mVhs,convertView,mSie);
			
		// The icon follows the entity's isFav, so an optimistic favor shows after
		// notifyDataSetChanged.
		if(mSie.getRecommendVo().isFav()){
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}else{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A logged-out user goes to login, and a user without a nickname gets the nickname
				// dialog. Only then can an unfavored row be favored.
				if (DataCache.UserDataCache.isEmpty()) {
					//跳转到登录界面进行登录
					// 去登录
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else {
					// 判断是是否设置了用户名
					String nickname = SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile");
					// Reads the nickname from the profile preferences file at click time, not at
					// bind time.
					if (nickname.equals("")) {
						// 加载用户名设置页面
						launchModifyDialog();
					}else{
						final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
						Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						final AnimationSet mAnimationSet = new AnimationSet(true);
						mScaleAnimation.setFillAfter(true);
						mAlphaAnimation.setFillAfter(false);
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						mAnimationSet.addAnimation(mScaleAnimation);
						mAnimationSet.addAnimation(mAlphaAnimation);
						mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

					        @Override
					        public void onAnimationStart(Animation arg0) {
					        }

					        @Override
					        public void onAnimationRepeat(Animation arg0) {
					        }

					        @Override
					        public void onAnimationEnd(Animation arg0) {
					        	mAddOne.setVisibility(View.GONE);
					        }
					    });
						if (!mSie.getRecommendVo().isFav()) {
							// mCurrentItemId has to be set before getAddFavorParams reads it.
							// isFav is still false at this point, so the argument is 0 and the
							// request's type is 1.
							mCurrentItemId = mSie.getRecommendVo().getRecId();
							// The request is sent before the local state changes and its result is
							// not awaited, so the row shows the favor regardless of the outcome.
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav() ? 1 : 0));
							mAddOne.setVisibility(View.VISIBLE);
							// 加赞动画
							mAddOne.startAnimation(mAnimationSet);
							// Marks the row favored; a count shown in 万 is left unchanged,
							// otherwise 12 becomes 13.
							mSie.getRecommendVo().setFav(true);
							if(!mSie.getRecommendVo().getFavorNum().contains("万")){
								mSie.getRecommendVo().setFavorNum((Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1)+"");
								mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
							}
							// The current user is put at the front of the favorer list, and the
							// rebind then shows the new name list and icon.
							Favorer mFavorer = new Favorer();
							mFavorer.setName(Constants.nickName);
							mFavorer.setUserId(Constants.userId);
							mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
							mListAdapter.notifyDataSetChanged();
						}
					}
				}
			}		
		});		
	}

    /**
     * 推荐电影的条目
     */
    @SuppressWarnings("deprecation")
    private void holdRecommendView5(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position) {
        // The arrow shows when the count is in 万 or is above 3; a plain value of 3 or less hides
        // it.
        if (mSie.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(mSie.getRecommendVo().getReplyNum()) > 3) {
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }
        // 全文
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same toggle as the other fill methods: collapsed means 3 lines, expanded allows
                // 100.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 16) {
                    if (mVhs.mTvIgrContent.getMaxLines() == 3) {
                        mVhs.mTvIgrContent.setMaxLines(100);
                        mVhs.mTvShowAndHidden.setText("收起");
                    } else if (mVhs.mTvIgrContent.getMaxLines() != 3) {
                        mVhs.mTvIgrContent.setMaxLines(3);
                        mVhs.mTvShowAndHidden.setText("全文");
                    }
                } else {
                    if (mVhs.mTvIgrContent.getLineCount() == 3) {
                        mVhs.mTvIgrContent.setMaxLines(100);
                        mVhs.mTvShowAndHidden.setText("收起");
                    } else if (mVhs.mTvIgrContent.getLineCount() != 3) {
                        mVhs.mTvIgrContent.setMaxLines(3);
                        mVhs.mTvShowAndHidden.setText("全文");
                    }
                }
            }
        });
        // 按推荐人类型设置头像框和标签
        if (mSie.getRecommendVo().getRecUserType().equals("1")) {
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
        } else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
        } else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));

        }

        // 赞和评论
        if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
            // The shared favor-and-reply area shows when there are favorers or replies.
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        gonePic1(mVhs, convertView);

        // 头像
        if (!PrintHelper.isScrolling) {
            mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
        }

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
        // 进入影片
        mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // Film rows open the film detail screen by IgrId.
                Intent mIntent = new Intent(getActivity(), FilmDetailActivity.class);
                mBundle.putLong("filmId", mSie.getRecommendVo().getIgrId());
                mIntent.putExtras(mBundle);
                getActivity().startActivity(mIntent);
            }
        });
        // 图片
        mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
        mVhs.mRlPicGrid.setBackgroundColor(0);
        mVhs.mIvShow1.setOnClickListener(this);
        mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow2.setOnClickListener(this);
        mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow3.setOnClickListener(this);
        mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow4.setOnClickListener(this);
        mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow5.setOnClickListener(this);
        mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow6.setOnClickListener(this);
        mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow7.setOnClickListener(this);
        mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow8.setOnClickListener(this);
        mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
        mVhs.mIvShow9.setOnClickListener(this);
        mVhs.mIvShow9.setImageResource(R.drawable.pic_56);
        // Four pictures go into slots 1, 2, 4 and 5; every other count fills slots in order.
        if (mSie.getRecommendVo().getPictureList().size() == 4) {
            for (int i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),
                                    mVhs.mIvShow1);
                        }
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),
                                    mVhs.mIvShow2);
                        }
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;
                    case 2:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),
                                    mVhs.mIvShow4);
                        }
                        mVhs.mIvShow4.setTag(position + ",2");
                        break;
                    case 3:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),
                                    mVhs.mIvShow5);
                        }
                        mVhs.mIvShow5.setTag(position + ",3");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Slots past the ninth picture do not exist, so those pictures are dropped.
            for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0),
                                    mVhs.mIvShow1);
                        }
                        mVhs.mIvShow1.setTag(position + ",0");
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1),
                                    mVhs.mIvShow2);
                        }
                        mVhs.mIvShow2.setTag(position + ",1");
                        break;
                    case 2:
                        mVhs.mIvShow3.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2),
                                    mVhs.mIvShow3);
                        }
                        mVhs.mIvShow3.setTag(position + ",2");
                        break;
                    case 3:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3),
                                    mVhs.mIvShow4);
                        }
                        mVhs.mIvShow4.setTag(position + ",3");
                        break;
                    case 4:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4),
                                    mVhs.mIvShow5);
                        }
                        mVhs.mIvShow5.setTag(position + ",4");
                        break;
                    case 5:
                        mVhs.mIvShow6.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5),
                                    mVhs.mIvShow6);
                        }
                        mVhs.mIvShow6.setTag(position + ",5");
                        break;
                    case 6:
                        mVhs.mIvShow7.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6),
                                    mVhs.mIvShow7);
                        }
                        mVhs.mIvShow7.setTag(position + ",6");
                        break;
                    case 7:
                        mVhs.mIvShow8.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7),
                                    mVhs.mIvShow8);
                        }
                        mVhs.mIvShow8.setTag(position + ",7");
                        break;
                    case 8:
                        mVhs.mIvShow9.setVisibility(View.VISIBLE);
                        if (!PrintHelper.isScrolling) {
                            mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8),
                                    mVhs.mIvShow9);
                        }
                        mVhs.mIvShow9.setTag(position + ",8");
                        break;
                    default:
                        break;
                }
            }
        }
        // 推荐人
        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRmbTag.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.VISIBLE);
        mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

        // 赞
        if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
            String favorListStr = "";
            for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                if (favorListStr.equals("")) {
                    favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
                } else {
                    favorListStr = favorListStr + " , " + mSie.getRecommendVo().getFavorerList().get(i).getName();
                }
            }
            mVhs.mTvFavorName.setText(favorListStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }
        // String.valueOf also turns a null count into the text "null" instead of throwing.
        mVhs.mTvFavorNum.setText(String.valueOf(mSie.getRecommendVo().getFavorNum()) + "赞");
        mVhs.mTvReplyNum.setText(String.valueOf(mSie.getRecommendVo().getReplyNum()) + "评");

        // 推荐内容
        mVhs.mTvRecContent.setVisibility(View.VISIBLE);
        mVhs.mTvRecContent.setText("   推荐了一部电影");
        mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName() + "");

        // 内容
        if (mSie.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }
        mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        // The text is shown after CommonUtils.half2Fullchange.
        String str = CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent());
        mVhs.mTvIgrContent.setText(str);
        int textWidth = (int) CommonUtils.measureTextLength(mVhs.mTvIgrContent);
        // With 87 converting to 261 px on a 1080 px screen, text measuring 2500 px gives about
        // 3.05 rows, so 全文 is shown.
        float onerowCount = (textWidth + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / ((float) screenWidth - CommonUtils.px(getActivity(), 87));
        if (onerowCount > 3) {
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        }

        // 时间
        mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

        // 设为默认值
        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);
        // 回复内容
        if (mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
            mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
        } else {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
            mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
            // Same reversed slot order as the other fill methods: the highest index fills slot 1,
            // and index 0 fills slot 4.
            for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
                int index = -1;
                if (mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
                    String searchStr = mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent();
                    index = searchStr.indexOf("@" + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
                }

                // Only indexes 0 to 3 have slots; any more fall to default.
                switch (i) {
                    case 0:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString fourthSpan = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
                            fourthSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            fourthSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvForthReplyContent.setText(fourthSpan);
                        }
                        break;
                    case 1:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString thirdSpan = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
                            thirdSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            thirdSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvThridReplyContent.setText(thirdSpan);
                        }
                        break;
                    case 2:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString secondSpan = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
                            secondSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            secondSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvSecondReplyContent.setText(secondSpan);
                        }
                        break;
                    case 3:
                        mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString firstSpan = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
                            firstSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            firstSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index + 1, index + 1 + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvFirstReplyContent.setText(firstSpan);
                        }

                        break;
                    default:
                        break;
                }
            }
        }

        // Shared listeners are attached before the favor listener.
        commonEventInit1(mVhs, convertView, mSie);
        if (mSie.getRecommendVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
        } else {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
        }
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks login first, then the nickname, and only then the favor itself.
                if (DataCache.UserDataCache.isEmpty()) {
                    if (mHandlerToLogin != null) {
                        mHandlerToLogin.sendEmptyMessage(0);
                    }
                } else if (SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")) {
                    launchModifyDialog();
                } else {
                    final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
                    ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f);
                    AlphaAnimation mAlphaAnimation = new AlphaAnimation(1f,
                            0.0f);
                    AnimationSet mAnimationSet = new AnimationSet(true);
                    mScaleAnimation.setFillAfter(true);
                    mAlphaAnimation.setFillAfter(false);
                    mScaleAnimation.setDuration(900);
                    mAlphaAnimation.setDuration(900);
                    mAnimationSet.addAnimation(mScaleAnimation);
                    mAnimationSet.addAnimation(mAlphaAnimation);
                    mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mAddOne.setVisibility(View.GONE);
                        }
                    });
                    // Favoring works only once; isFav is false when the params are built, so the
                    // request's type is 1.
                    if (mSie.getRecommendVo().isFav() == false) {
                        mCurrentItemId = mSie.getRecommendVo().getRecId();
                        HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie
                                .getRecommendVo().isFav() ? 1 : 0));
                        mAddOne.setVisibility(View.VISIBLE);
                        mAddOne.startAnimation(mAnimationSet);
                        mSie.getRecommendVo().setFav(true);
                        if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                            mSie.getRecommendVo().setFavorNum(
                                    (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1) + "");
                            mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()
                                    + "赞");
                        }
                        Favorer mFavorer = new Favorer();
                        mFavorer.setName(Constants.nickName);
                        mFavorer.setUserId(Constants.userId);
                        // Adds the current user at the front so the rebind shows them first.
                        mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
	
	/**
	 * 功能：初始化推荐团购视图项
	 * 参数：mVhs			ViewHolderSqareRecommend	可直接设置其类中的相应值
	 * 参数：convertView	ListView中视图
	 * 参数：mSie			SquareItemEntity	广场项实体
	 * 参数：position		列表项位置
	 * 返回：void
	 */
	private void holdRecommendView4(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie,
			final int position) {

		/** 更多按钮 显示隐藏控制 */
		if (mSie.getRecommendVo().getReplyNum().contains("万")) {
			// A count in 万 always shows the arrow; a plain count shows it only when above 3.
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else if (Integer.parseInt(mSie.getRecommendVo().getReplyNum()) > 3) {
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		} else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		/** 全文 收起 按钮的动作监听 */
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The collapsed state is 3 lines and the expanded state 100; older API levels
				// judge by the rendered line count.
				if (Integer.valueOf(Build.VERSION.SDK).intValue() > 16) {
					/** 按钮控制内容的展开 */
					if (mVhs.mTvIgrContent.getMaxLines() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				} else {
					if (mVhs.mTvIgrContent.getLineCount() == 3) {
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
			}
		});
		/* 账号类别标的设置 */
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
		}

		/** 设置点赞与回复分割线显示控制 */
		if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		/** 为去掉 团购创建者 1张图片的情况 */
		gonePic1(mVhs, convertView);

		/** 显示推荐者头像 */
		if (!PrintHelper.isScrolling) {
			// The avatar is loaded only while the list is not flinging.
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// Group-buy rows open their detail screen by IgrId.
				Intent mIntent = new Intent(getActivity(), GrouponDetailActivity.class);
				mBundle.putLong("groupId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});
		/** 推荐时添加的图片 */
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow9.setOnClickListener(this);
		mVhs.mIvShow9.setImageResource(R.drawable.pic_56);
		/** 只有4张图片的控制 */
		switch (mSie.getRecommendVo().getPictureList().size()) {
		// Exactly four pictures use slots 1, 2, 4 and 5 for two rows of two.
		case 4:
			for (int j = 0; j < 4; j++) {
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				default:
					break;
				}
			}
			break;
		// Any other count fills slots in order; an empty list fills none.
		default:
			for (int j = 0; j < mSie.getRecommendVo().getPictureList().size(); j++) {
				switch (j) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;

				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;

				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;

				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;

				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;

				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;

				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if (!PrintHelper.isScrolling) {
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				default:
					break;
				}
			}
		}

		/*
		 * 价格单位、与价格显示控制
		 */
		if (mSie.getRecommendVo().getPrice() != null) {
			// The price and its currency tag show only when a price exists.
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			// Every ".00" is removed, so 39.00 shows as 39 and 39.50 is unchanged.
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice().replace(".00", "") + "");
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		/*
		 * 广场项推荐者 名称显示
		 */
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		/*
		 * 显示点赞人列表
		 */
		String favorList = "";
		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);

			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorList.equals("")) {
					favorList = mSie.getRecommendVo().getFavorerList().get(i).getName();
				} else {
					favorList = favorList + " , " + mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorList);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		/*
		 * 广场项中赞 评 文字显示
		 */
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");
		/*
		 * 广场项中的推荐内容
		 */
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("   推荐了一个团购");
		// The leading spaces indent the name text.
		mVhs.mTvIgrName.setText("   " + mSie.getRecommendVo().getIgrName());
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
		/** 判断推荐内容是否超过3行，超过则显示展开按钮 */
		float screenWidth1 = (int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft()
				+ mVhs.mTvIgrContent.getPaddingRight();
		// The usable width is the screen width less 87 converted by CommonUtils.px; with 1080 px
		// and 261 px that is 819.
		int screenWidth2 = screenWidth - CommonUtils.px(getActivity(), 87);
		// The estimated line count; a result above 3 shows 全文.
		float result1 = screenWidth1 / (float) screenWidth2;
		if (result1 > 3) {
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		} else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}

		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		/*
		 * 广场项中的回复列表 （最多显示从下倒数4条）
		 */
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			// Reply slots fill in reverse: the highest index goes to slot 1 and index 0 to slot 4.
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				/** @谁 在回复文字中的位置 */
				int atWhoLocation = -1;
				// A null or empty mention skips the search and keeps the position at -1.
				if (mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null) {
					if (!mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
						atWhoLocation = (mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
								+ mSie.getRecommendVo().getReplyList().get(i).getReplyContent())
								.indexOf("@" + mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
					}
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
							+ mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss3 = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvForthReplyContent.setText(ss3);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
							+ mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss2 = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvThridReplyContent.setText(ss2);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
							+ mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss1 = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvSecondReplyContent.setText(ss1);
					}
					break;
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
							+ mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
					if (atWhoLocation >= 0) {
						SpannableString ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), atWhoLocation, atWhoLocation + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), atWhoLocation + 1,
								(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length() + atWhoLocation + 1),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 该广场项赞的点击事件 和评论的点击事件
		 */
		commonEventInit1(mVhs, convertView, mSie);

		// The favor icon reflects the entity's current state.
		if (mSie.getRecommendVo().isFav()) {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		} else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else if (SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")) {
					launchModifyDialog();
				} else {
					/* 点赞 动画 */
					final TextView mAddOne = (TextView) convertView.findViewById(R.id.tv_favor_add_one);
					Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1, 0);
					AnimationSet mAnimationSet = new AnimationSet(true);
					mScaleAnimation.setFillAfter(true);
					mAlphaAnimation.setFillAfter(false);
					mScaleAnimation.setDuration(900);
					mAlphaAnimation.setDuration(900);
					mAnimationSet.addAnimation(mScaleAnimation);
					mAnimationSet.addAnimation(mAlphaAnimation);
					mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							mAddOne.setVisibility(View.GONE);
						}
					});

					// Once favored, further taps on this row do nothing.
					if (!mSie.getRecommendVo().isFav()) {
						mCurrentItemId = mSie.getRecommendVo().getRecId();
						HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav() ? 1 : 0));

						/* 点赞 动画 */
						mAddOne.setVisibility(View.VISIBLE);
						mAddOne.startAnimation(mAnimationSet);
						mSie.getRecommendVo().setFav(true);
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1) + "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
						}

						Favorer mFavorer = new Favorer();
						mFavorer.setName(Constants.nickName);
						mFavorer.setUserId(Constants.userId);
						mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 填充推荐正常区域
	 * @param mVhs
	 * @param convertView
	 * @param mSie
	 * @param position
	 */
	private void holdRecommendView2(final ViewHolderSqareRecommend mVhs,final View convertView, final SquareItemEntity mSie,final int position)
	{

		// The arrow hides only for a plain count of 3 or less; any 万 count shows it.
		if((!mSie.getRecommendVo().getReplyNum().contains("万"))&&(Integer.parseInt(mSie.getRecommendVo().getReplyNum())<=3))
		{
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mIvMore.setVisibility(View.VISIBLE);

		}

		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same expand and collapse as the other fill methods, checked by maxLines on newer
				// API levels.
				if(Integer.valueOf(Build.VERSION.SDK)>16)
				{
					if((mVhs.mTvIgrContent.getMaxLines()==3))//展开
					{
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}
					else
					{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
				else
				{
					if((mVhs.mTvIgrContent.getLineCount()==3))//展开
					{
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}
					else
					{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}


			}
		});
		if(mSie.getRecommendVo().getRecUserType().equals("1"))
		{
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
		}
		else if(mSie.getRecommendVo().getRecUserType().equals("2"))
		{
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
		}
		else if(mSie.getRecommendVo().getRecUserType().equals("3"))
		{
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
		}
		if((mSie.getRecommendVo().getFavorerList().isEmpty())&&(mSie.getRecommendVo().getReplyList().isEmpty()))
		{
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		
		gonePic1(mVhs, convertView);
		if(!PrintHelper.isScrolling)
		{
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle mBundle=new Bundle();
				// Item rows open the item detail screen by IgrId.
				Intent mIntent=new Intent(getActivity(),ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
				
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);
		
		mVhs.mIvShow1.setOnClickListener(this);		
		mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow2.setOnClickListener(this);		
		mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow3.setOnClickListener(this);		
		mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow4.setOnClickListener(this);		
		mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow5.setOnClickListener(this);		
		mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow6.setOnClickListener(this);		
		mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow7.setOnClickListener(this);		
		mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow8.setOnClickListener(this);		
		mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow9.setOnClickListener(this);		
		mVhs.mIvShow9.setImageResource(R.drawable.pic_56);
		
		// Four pictures sit in slots 1, 2, 4 and 5 as a square.
		if(mSie.getRecommendVo().getPictureList().size()==4)
		{
			for(int i=0;i<4;i++)
			{
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",3");
					break;
				default:
					break;
				}
			}
		}
		else
		{
			for(int i=0;i<mSie.getRecommendVo().getPictureList().size();i++)
			{
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					mVhs.mIvShow1.setTag(position+",0");
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position+",1");
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					mVhs.mIvShow3.setTag(position+",2");
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position+",3");
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position+",4");
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					mVhs.mIvShow6.setTag(position+",5");
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					mVhs.mIvShow7.setTag(position+",6");
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					mVhs.mIvShow8.setTag(position+",7");
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling)
					{
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					mVhs.mIvShow9.setTag(position+",8");
					break;
				default:
					break;
				}
			}
		}
		
		if(mSie.getRecommendVo().getPrice()!=null)
		{
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			// Removes ".00" so whole prices read as 39 rather than 39.00.
			mVhs.mTvItemPrice.setText(""+mSie.getRecommendVo().getPrice().replace(".00",""));
		}
		else
		{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());
		
		if(!mSie.getRecommendVo().getFavorerList().isEmpty())
		{
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String listStr="";
			for(int i=0;i<mSie.getRecommendVo().getFavorerList().size();i++)
			{
				if(listStr.equals(""))
				{
					listStr=mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
				else
				{
					listStr=listStr+" , "+mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}
			
			mVhs.mTvFavorName.setText(listStr);
		}
		else
		{
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}
		
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum()+"评");
		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText("   推荐了一个商品");
		// Item rows show the item name indented by three spaces.
		mVhs.mTvIgrName.setText("   "+mSie.getRecommendVo().getIgrName());

		
		if(mSie.getRecommendVo().getRecContent().equals(""))
		{
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);

		}
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		String str=CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent());
		mVhs.mTvIgrContent.setText(str);


		float textlength=0;
		// The measured width plus padding, compared below against three lines of usable width.
		textlength=(int) CommonUtils.measureTextLength(mVhs.mTvIgrContent)+0.5f+mVhs.mTvIgrContent.getPaddingLeft()+ mVhs.mTvIgrContent.getPaddingRight();

		// more than three lines of text: offer the expand toggle
		if (textlength /(screenWidth-CommonUtils.px(getActivity(), 87)) > 3)
		{
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
		}
		else
		{
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}




		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());
		
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if(mSie.getRecommendVo().getReplyList().isEmpty())
		{
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
			
		}
		else
		{
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			// Replies fill the slots from the highest index down, so index 0 lands in slot 4.
			for(int i=mSie.getRecommendVo().getReplyList().size()-1;i>=0;i--)
			{
				int atPosition=-1;
				if((mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName()!=null)&&(!(mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName()).equals("")))
				{
					atPosition=(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent()).indexOf("@"+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					
						mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							// The @ is coloured at_red and the nickname at_blue, both within the
							// "name: content" text.
							SpannableString spanString = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvForthReplyContent.setText(spanString);
						}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					
						mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvThridReplyContent.setText(spanString);
						}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					
						mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());	
						mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvSecondReplyContent.setText(spanString);
						}
					break;
				case 3:
					mVhs.mTvFirstReplyContent=(TextView) convertView.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					
						mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName()+": "+mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
						mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
						if(atPosition>=0)
						{
							SpannableString spanString = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
							ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.at_red));
							spanString.setSpan(span, atPosition, atPosition+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.at_blue));
							spanString.setSpan(span2, atPosition+1, atPosition+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mVhs.mTvFirstReplyContent.setText(spanString);
						}
					break;
				default:
					break;
				}
			}
		}
		
		// Attaches the shared row listeners before the favor handling.
		commonEventInit1(mVhs, convertView, mSie);
		if(mSie.getRecommendVo().isFav())
		{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}
		else
		{
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Not logged in: the login handler is used only when one has been set.
				if(DataCache.UserDataCache.isEmpty())
				{
					// 登录未成功
					if(mHandlerToLogin != null)
					{
						mHandlerToLogin.sendEmptyMessage(0);
					}
				}
				else
				{
					// 判断是否输入昵称
					if(SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals(""))
					{
						launchModifyDialog();
					}
					else
					{
						final TextView mAddOne=(TextView)convertView.findViewById(R.id.tv_favor_add_one);
						Animation mScaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation	mAlphaAnimation=new AlphaAnimation(1.0f, 0.0f);
						
						AnimationSet mAnimationSet=new AnimationSet(true);
						//将动画在执行后保持，如果不加这个属性，动画执行后会恢复到初始化状态
						mScaleAnimation.setFillAfter(true);
						mAlphaAnimation.setFillAfter(false);
						//设置动画播放时间
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						//将两个动画添加到动画集合中，同时播放
						mAnimationSet.addAnimation(mScaleAnimation);
						mAnimationSet.addAnimation(mAlphaAnimation);
						mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation arg0) {
							
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
								
							}

							@Override
							public void onAnimationEnd(Animation arg0) {
								mAddOne.setVisibility(View.GONE);
								
							}
						});
						// isFav is false here, so getAddFavorParams receives 0 and sends type 1.
						if(!mSie.getRecommendVo().isFav())
						{
							mCurrentItemId=mSie.getRecommendVo().getRecId();
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav()?1:0));
							
								mAddOne.setVisibility(View.VISIBLE);
								mAddOne.startAnimation(mAnimationSet);
								mSie.getRecommendVo().setFav(true);
								if(!mSie.getRecommendVo().getFavorNum().contains("万"))
								{
									mSie.getRecommendVo().setFavorNum((Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1)+"");
									mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum()+"赞");
								}
								Favorer mFavorer=new Favorer();
								mFavorer.setName(Constants.nickName);
								mFavorer.setUserId(Constants.userId);
								mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
							mListAdapter.notifyDataSetChanged();
						}
					}
				}
				
			}
		});
	}

	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie, final int position) {
		
		
		
		// The arrow shows when the reply count is in 万 or above 3.
		if(mSie.getRecommendVo().getReplyNum().contains("万") || Integer.parseInt(mSie.getRecommendVo().getReplyNum())>3 ){
			mVhs.mIvMore.setVisibility(View.VISIBLE);
		}else {
			mVhs.mIvMore.setVisibility(View.GONE);
		}
		
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Collapsed is 3 lines and expanded 100; older API levels use the rendered line
				// count.
				if(Integer.valueOf(android.os.Build.VERSION.SDK)>16){
					if(mVhs.mTvIgrContent.getMaxLines()==3){
						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					}else{
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}else{
					if (mVhs.mTvIgrContent.getLineCount() == 3) {

						mVhs.mTvIgrContent.setMaxLines(100);
						mVhs.mTvShowAndHidden.setText("收起");
					} else {
						mVhs.mTvIgrContent.setMaxLines(3);
						mVhs.mTvShowAndHidden.setText("全文");
					}
				}
				
			}
		});

		// Avatar
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);

		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
			mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
		}

		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
		
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		gonePic1(mVhs, convertView);
		if(!PrintHelper.isScrolling){
			mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);
		}
		
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		// click to item detail
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// Type 2 rows open the item detail screen by IgrId.
				Intent mIntent = new Intent(getActivity(), ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				getActivity().startActivity(mIntent);
			}
		});

		// Photo
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0);
		
		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow1.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow2.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow3.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow4.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow5.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow6.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow7.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow8.setImageResource(R.drawable.pic_56);
		mVhs.mIvShow9.setOnClickListener(this);
		mVhs.mIvShow9.setImageResource(R.drawable.pic_56);
		
		// Four pictures are placed in slots 1, 2, 4 and 5; other counts fill slots in order.
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
					}
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
					}
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				default:
					break;
				}
			}
		} else {
			for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
					}
					
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
					}
					
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
					}
					
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
					}
					
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
					}
					
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
					}
					
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
					}
					
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
					}
					
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					if(!PrintHelper.isScrolling){
						mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
					}
					
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				default:
					break;
				}
			}
		}
		
		
		// Price
		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvRmbTag.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText(""
					+ mSie.getRecommendVo().getPrice().replace(".00", ""));
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}
		// The name line is hidden for this type. It still receives the recommendation text.
		mVhs.mTvRecName.setVisibility(View.GONE);
		// The text is set even though the view is hidden.
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecContent());

		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.VISIBLE);
			String favorListStr = "";

			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
				} else {
					favorListStr += " , "+ mSie.getRecommendVo().getFavorerList().get(i).getName();
				}
			}

			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);

		}

		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		// For this type the recommendation text goes into the tip line, and the body shows the
		// review text.
		mVhs.mTvRecContent.setText(mSie.getRecommendVo().getRecContent());

		mVhs.mTvIgrName.setText("   "
				+ mSie.getRecommendVo().getIgrName());

		// An empty review hides the body and the toggle.
		if (mSie.getRecommendVo().getReviewContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		} else {
			mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
		}
		
		mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getReviewContent()));

		// estimated line count of the review text; more than 3 lines shows the expand toggle
		float charNum = ((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent.getPaddingRight()) / (screenWidth - CommonUtils.px(getActivity(), 87));
		// The line estimate is taken over the review text; more than three lines shows 全文.
		if(charNum > 3){
			mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
			
		}else {
			mVhs.mTvShowAndHidden.setVisibility(View.GONE);
		}
		
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());


		// 评论
		mVhs.mRlReplyArea1.setVisibility(View.GONE);
		mVhs.mRlReplyArea2.setVisibility(View.GONE);
		mVhs.mRlReplyArea3.setVisibility(View.GONE);
		mVhs.mRlReplyArea4.setVisibility(View.GONE);
		if (mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
		} else {
			mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
			mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
			// 逆序
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				// Finds the mention inside the shown "name: content" text; -1 means none.
				int index = -1;
				if (mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName() != null && !mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().equals("")) {
					index = (mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": " + mSie.getRecommendVo().getReplyList().get(i).getReplyContent())
							.indexOf("@"+ mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName());
				}
				// One span object is reused for whichever slot the index selects.
				SpannableString ss;
				switch (i) {
				case 0:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvForthReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvForthReplyContent.setText(ss);
					}
					break;
				case 1:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvThridReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvThridReplyContent.setText(ss);
					}
					break;
				case 2:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					if(index>=0){
						ss = new SpannableString(mVhs.mTvSecondReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);						
						mVhs.mTvSecondReplyContent.setText(ss);
					}
					break;
				case 3:
					mVhs.mTvFirstReplyContent = (TextView) convertView
							.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					
					if(index>=0){
						ss = new SpannableString(mVhs.mTvFirstReplyContent.getText().toString());
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), index+1, index+1+mSie.getRecommendVo().getReplyList().get(i).getAtUserNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						mVhs.mTvFirstReplyContent.setText(ss);
					}
					break;
				}
			}
		}
		
		// Shared listeners come before the favor listener.
		commonEventInit1(mVhs, convertView, mSie);
		// fav
		if(mSie.getRecommendVo().isFav()){
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_ok_50));
		}else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise_50));
		}
		
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(DataCache.UserDataCache.isEmpty()){
					if(mHandlerToLogin!=null){
						mHandlerToLogin.sendEmptyMessage(0);
					}
				}else {
					if(SharePreferenceUtil.getStringValue("nickname", getActivity(), "profile").equals("")){
						launchModifyDialog();
					}else {
						final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);
						Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);
						Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						AnimationSet mAnimationSet = new AnimationSet(true);
						
						mScaleAnimation.setFillAfter(true);
						mAlphaAnimation.setFillAfter(false);
						
						mScaleAnimation.setDuration(900);
						mAlphaAnimation.setDuration(900);
						
						mAnimationSet.addAnimation(mScaleAnimation);
						mAnimationSet.addAnimation(mAlphaAnimation);
						mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {
								mAddOne.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation arg0) {
							}

							@Override
							public void onAnimationStart(Animation arg0) {
								
							}
							
						});
						
						// A row can be favored once. The request is built while isFav is still
						// false, so its type is 1.
						if(!mSie.getRecommendVo().isFav()){
							mCurrentItemId = mSie.getRecommendVo().getRecId();
							HttpUtil.addSquareFavor(getActivity(), getAddFavorParams(mSie.getRecommendVo().isFav()?1:0));
							
							mAddOne.setVisibility(View.VISIBLE);
							mAddOne.startAnimation(mAnimationSet);
							
							mSie.getRecommendVo().setFav(true);
							if(!mSie.getRecommendVo().getFavorNum().contains("万")){
								mSie.getRecommendVo().setFavorNum(Integer.parseInt(mSie.getRecommendVo().getFavorNum())+1+"");
								mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
							}
							
							Favorer mFavorer = new Favorer();
							mFavorer.setName(Constants.nickName);
							mFavorer.setUserId(Constants.userId);
							
							mSie.getRecommendVo().getFavorerList().add(0,mFavorer);
							mListAdapter.notifyDataSetChanged();
						}
						
					}
				}
			}
		});
	
	}

	private void gonePic1(ViewHolderSqareRecommend mVhs, View convertView) {
		// Hides the holder's nine picture views without looking them up again, so initLayout must
		// have filled them.
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}

	/**
	 * Handler for 启动登陆界面的处理者
	 * 
	 * @param mHandler
	 */
	public void setLoginHandler(Handler mHandler) {
		// Every login-needing tap checks this handler for null before sending, so without it those
		// taps do nothing.
		this.mHandlerToLogin = mHandler;
	}

	/**
	 * 广场列表的请求参数
	 * 
	 * @return
	 */
	private String getParam() {
		// Builds the list request, which is returned as the inner JSON object.
		JSONObject jsParent = new JSONObject();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("sortType", "desc");
			jsonParams.put("mall", Constants.mallId + "");
			jsonParams.put("time", Constants.homeTimeTag);
			// The page comes from mPage, which pull-down resets to 1 and pull-up increases.
			jsonParams.put("page", mPage);
			jsonParams.put("recType", "1");
			// -1 is sent when no tag has been picked.
			jsonParams.put("tag", mSquareTagType);
			jsonParams.put("version", "android_1.4.4");
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonParams.toString();
	}

	/**
	 * 回复的请求参数: atList, recId, content, TGC
	 * 
	 * @param content
	 * @return
	 */
	private String getReplyParams(String content) {
		// Sends each pending mention as userId (as text) and nickname, the row id from
		// mCurrentItemId, the text, and TGC when logged in.
		JSONObject jsonParams = new JSONObject();
		JSONArray mAtArray = new JSONArray();
		try {
			// An empty mAtList sends an empty atList array.
			for (AtEntitiy mAtEntitiy : mAtList) {
				JSONObject mAtObject = new JSONObject();
				mAtObject.put("userId", mAtEntitiy.getId() + "");
				mAtObject.put("userNickName", mAtEntitiy.getNick());
				mAtArray.put(mAtObject);
			}
			jsonParams.put("atList", mAtArray);
			// mCurrentItemId must already hold the row's recId; it is set when the reply box or
			// @TA is opened.
			jsonParams.put("recId", mCurrentItemId);
			jsonParams.put("content", content);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	/**
	 * 点赞的请求参数: recId, type, TGC
	 * 
	 * @param resId 为0时type为1，否则type为0
	 * @return
	 */
	private String getAddFavorParams(int resId) {
		JSONObject jsonParams = new JSONObject();
		try {
			// Reads the row id that the favor click stored just before this call.
			jsonParams.put("recId", mCurrentItemId);
			jsonParams.put("type", resId == 0 ? 1 : 0);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	private String getTipsParams() {
		// The tips request carries only the mall id and, when logged in, TGC.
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
	 * 根据小圆点的个数进行初始化
	 */
	private void initIndicatorState(int size) {
		// All five dots are hidden first, so a smaller banner count leaves no stale dots.
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		// Sizes 2 to 5 show that many dots, with the first lit and labelled 1. Sizes 0, 1 or above
		// 5 leave all dots hidden.
		switch (size) {
		case 2:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			break;
		case 3:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			break;
		case 4:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);
			mRlIndicator4.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");
			mTvIndicator4.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
			break;
		case 5:
			mRlIndicator1.setVisibility(View.VISIBLE);
			mRlIndicator2.setVisibility(View.VISIBLE);
			mRlIndicator3.setVisibility(View.VISIBLE);
			mRlIndicator4.setVisibility(View.VISIBLE);
			mRlIndicator5.setVisibility(View.VISIBLE);

			mTvIndicator1.setText("1");
			mTvIndicator2.setText("");
			mTvIndicator3.setText("");
			mTvIndicator4.setText("");
			mTvIndicator5.setText("");

			mIvIndicator1.setBackgroundResource(R.drawable.banner_hover);
			mIvIndicator2.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator3.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator4.setBackgroundResource(R.drawable.banner_default);
			mIvIndicator5.setBackgroundResource(R.drawable.banner_default);
			break;

		default:
			break;
		}
	}

	private void itemDischecked(int index) {
		// Works only with more than one real banner.
		if (bannerPagerNum > 1) {
			// Indexes 1 to 5 clear that dot's label and set the default look; other values, such
			// as 0 or 6 from the neighbours of end pages, are ignored.
			switch (index) {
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
			default:
				break;
			}
		}
	}

	private void itemDischeckedAll() {
		// Clears all five dots; with bannerPagerNum at 1 or less, nothing changes.
		itemDischecked(1);
		itemDischecked(2);
		itemDischecked(3);
		itemDischecked(4);
		itemDischecked(5);
	}

	private void itemChecked(int index) {
		// Lights a dot and shows its number only when there is more than one real banner.
		if (bannerPagerNum > 1) {
			switch (index) {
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
			default:
				break;
			}
		}
	}

	/**
	 * 启动大图页面
	 */

	@Override
	public void onClick(View v) {
		// Only the picture slots use the fragment as click listener, and each visible slot has a
		// "position,index" tag set when it is bound.
		startPicActivity(v.getTag().toString());
	}

	/**
	 * 根据tag启动大图页面
	 * 
	 * @param tagString "position,index"
	 */
	protected void startPicActivity(String tagString) {
		// Splits the tag into the row position and the picture index. The index stays text in the
		// extra, so "5,2" opens row 5 at picture "2".
		String index = tagString.split(",")[1];
		int position = Integer.parseInt(tagString.split(",")[0]);

		// The position indexes testList directly, so it must be the adapter position the fill
		// method was given.
		ArrayList<String> urlList = testList.get(position).getRecommendVo()
				.getPictureList();

		Intent intent = new Intent(mContext, ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		// The square type and IgrId go along with the picture URLs to the viewer.
		intent.putExtra("type", testList.get(position).getSquareType()); // 推荐类型
		intent.putExtra("id", testList.get(position).getRecommendVo()
				.getIgrId());
		intent.putExtra("index", index);
		mContext.startActivity(intent);
	}

	/**
	 * 启动编辑个人资料dialog
	 */
	private void launchModifyDialog() {
		// The dialog's modifyNickName callback trims the name with StringUtil.subTextString at
		// limit 32 before the request is sent.
		dialog = new ModifyDialog(getActivity(), R.style.dialog) {

			@Override
			public void modifyNickName(String newNickName) {
				// The nickname is trimmed before it is sent.
				String realNickName = StringUtil.subTextString(newNickName, 32);
				showLoadingDialog(null);

				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", realNickName);
					// get(0) needs a cached user. Every caller opens this dialog only after
					// checking that UserDataCache is not empty.
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					HttpUtil.requestEditProfile(HomeFragmentV2.this.getActivity(), obj.toString(),
							mEditNicknameHandler);
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}

			}
		};
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is three fifths of the stored display width, so 1080 px gives 648.
		params.width = Constants.displayWidth * 3 / 5;
		dialog.getWindow().setAttributes(params);
		// It cannot be cancelled by back or outside touch; it closes only through
		// mEditNicknameHandler.
		dialog.setCancelable(false);
		dialog.show();

	}

	/**
	 * 显示弹出的dialog
	 */
	private void showDialog(String para2, String para3,
			final SquareItemEntity mSie) {
		// para2 问一问
		// para3 进入门店
		String recDesc = mSie.getRecommendVo().getRecUserDesc();
		// para2 and para3 label the second and third buttons. The fourth button always starts an
		// @TA reply.
		mDialog = new NormalDialog(getActivity());
		mDialog.setTitle("提示");
		mDialog.setInfo(recDesc);
		// The first button only closes the dialog.
		mDialog.setButton("知道啦!", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, para2,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						// Unboxes the shop id, which the avatar and tag listeners checked for null
						// before opening this dialog.
						long shopId = mSie.getRecommendVo().getShopId();
						if (DataCache.UserDataCache.isEmpty()) {
							Intent mIntent = new Intent(getActivity(),
									LoginActivityNew2.class);
							getActivity().startActivity(mIntent);
							getActivity().overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						} else {
							// 问一问 opens the ask screen. Any other label opens the shop's secret
							// chat: from the local store when cached, otherwise through
							// DataUtil.createSecret and mSecretHandler.
							if (para2.equals("问一问")) {
								Intent mIntent;
								if (DataCache.UserDataCache.isEmpty()) {
									mIntent = new Intent(getActivity(),
											LoginActivityNew2.class);
								} else {
									mIntent = new Intent(getActivity(),
											AskActivity.class);
									mIntent.putExtra("fromActivity",
											"HomeFragmentV2");
									mIntent.putExtra("isHasData", Constants.homeNewAskNum);
								}
								getActivity().startActivity(mIntent);
								getActivity()
										.overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_left_out_slow);
							} else {
								String shopIdStr = String.valueOf(shopId);
								// The store is keyed by the shop id as text.
								SecretGroupEntity sge = pldbManager
										.getSecretGroupEntity(shopIdStr,
												getActivity());
								// With no cached group a loading dialog shows until mSecretHandler
								// gets the result.
								if (sge == null) {
									// 请求服务器返回进入门店的groupId
									showLoadingDialog(null);
									DataUtil.createSecret(getActivity(), mSecretHandler,
											getSecretParam(shopId), pldbManager, shopIdStr);

								} else { // 本地有缓存，直接跳转
									Intent intent = new Intent(getActivity(),
											AskDetailActivity.class);
									intent.putExtra("groupId", sge.getGroupId());
									intent.putExtra("title", sge.getName());
									intent.putExtra("fromActivity", "ItemDetailActivity");
									intent.putExtra("flag", sge.getType());
									startActivity(intent);
								}
							}
						}
					}
				});
		mDialog.setButton3(para3,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The third button opens the shop detail screen by shop id.
						mDialog.cancel();
						long shopId = mSie.getRecommendVo().getShopId();
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ShopDetailActivityNew.class);
						intent.putExtra("shopId", shopId);
						getActivity().startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.push_left_in, R.anim.push_left_out);
					}
				});
		// Starts a mention reply. The recommender becomes the only entry in mAtList, the box is
		// filled with "@name " with the @ in red and the name in blue, and the cursor goes to the
		// end.
		mDialog.setButton4("@TA",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 显示下方的回复区域，并且直接弹出软键盘，同时获取当前的itemId
						mDialog.cancel();
						// Clears old mentions first, so only this recommender is tagged.
						mAtList.clear();
						if (DataCache.UserDataCache.isEmpty()) {
							if (mHandlerToLogin != null) {
								mHandlerToLogin.sendEmptyMessage(0);
							}
						} else {
							int type = mSie.getSquareType();
							mEtReply.setText("");
							AtEntitiy mAtEntitiy = new AtEntitiy();
							// The user id is turned into text and parsed as an int, so a value
							// outside int range throws.
							mAtEntitiy.setId(Integer.parseInt(mSie.getRecommendVo().getRecUserId() + ""));
							mAtEntitiy.setNick(mSie.getRecommendVo().getRecName());
							mAtList.add(mAtEntitiy);
							/** name 来自Recommend recName **/
							mEtReply.setText("@" + mSie.getRecommendVo().getRecName() + " ");
							SpannableString ss;
							// For a three-character name, red covers 0 to 1 and blue covers 1 to
							// 4.
							ss = new SpannableString(mEtReply.getText().toString());
							// 颜色
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_blue)), 1,
									("@" + mSie.getRecommendVo().getRecName()).length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.at_red)), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEtReply.setText(ss);
							mRlReplyArea.setVisibility(View.VISIBLE);
							mEtReply.requestFocus();
							mEtReply.setSelection(mEtReply.getText().length());
							mCurrentSquareItemEntity = mSie;
							// Square type 3 takes the question's recId; other types take the
							// recommendation's.
							if (type == 3) {
								mCurrentItemId = mSie.getQuestionVo().getRecId();
							} else {
								mCurrentItemId = mSie.getRecommendVo().getRecId();// 用于回复接口的recId

							}
							// The keyboard toggle runs 200 ms later on a Timer thread, after the
							// box has been made visible and focused.
							Timer mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.toggleSoftInput(
												InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

									}
								}
							}, 200);

						}
					}
				});
		mDialog.show();
	}

	private String getSecretParam(long shopId) {
		// Builds a head with the request type, device, sender, TGC and mall, and a body whose
		// content is the shop id as text.
		JSONObject jsParent = new JSONObject();
		try {
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("type", "secretChatByShopId");
			jsonParams.put("device", "Android");
			jsonParams.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonParams.put("mallId", Constants.mallId);
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("content", String.valueOf(shopId));
			// Both parts sit under one parent object, which is returned.
			jsParent.put("head", jsonParams);
			jsParent.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	public void setReturnHomeHandler(Handler mHandler) {
		// Must be set before the return-home row can be clicked, because that click uses this
		// field without a null check.
		this.mReturnHomeHandler = mHandler;
	}

    /**
     * 广场适配器
     */
    public class MySqareAdapter extends BaseAdapter {

        /**
         * Inflates every row type from the same layout, so any recycled row can take any square
         * type.
         */
        private LayoutInflater inflater;

        private Context mContext;

        /**
         * Rows are read from the fragment's testList field on each call, not from a copy.
         */
        public MySqareAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows testList, so replacing or refilling that list and then notifying
            // is enough.
            return testList.size();
        }

        @Override
        public Object getItem(int position) {
            return testList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // 显示对象
            final SquareItemEntity mSie = testList.get(position);

            // Selects which fill method prepares the row below.
            int squareType = mSie.getSquareType();

            ViewHolderSqareRecommend mVhs;

            // 前3次总是新建视图,之后才重用convertView
            if (convertView == null || convertView.getTag() == null
                    || recycleTime < 3) {
                // A fresh holder is filled once by initLayout and kept as the view's tag, so later
                // binds reuse its lookups.
                mVhs = new ViewHolderSqareRecommend();
                convertView = inflater.inflate(
                        R.layout.square_item_for_recommend_shop_layout, null);
                initLayout(convertView, mVhs);
                convertView.setTag(mVhs);
                recycleTime++;// 增加重用次数
            } else {
                mVhs = (ViewHolderSqareRecommend) convertView.getTag();
            }

            /*--点击事件及分享操作----------------------------------------------------------------*/
            mVhs.mRlShare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The share listener is set again on every bind, so it captures this row's
                    // entity.
                    ShareInfoVo mShareInfoVo = mSie.getShareInfoVo();

                    SharedPreferences sp = mContext.getSharedPreferences(
                            "account_info",
                            mContext.MODE_PRIVATE);
                    // The user id for the share link comes from the account_info preferences; an
                    // empty id leaves shareUserId out.
                    String shareUserId = sp.getString("userId", "");

                    String shareDate = "";

                    // Joins year, zero-padded month, then day, hour, minute and second with no
                    // padding, so the length varies. For example, month 11, day 7 and 9:05:03
                    // append 117953 after the year.
                    Time t = new Time();
                    t.setToNow();

                    String year = t.year + "";
                    String month = (t.month + 1) + "";
                    if ((t.month + 1) < 10)
                        month = 0 + month;
                    String datei = t.monthDay + "";
                    String hour = t.hour + "";
                    String minute = t.minute + "";
                    String second = t.second + "";

                    shareDate = year + month + datei + hour + minute + second;

                    // An empty title or description is replaced with a fixed default text.
                    if (mShareInfoVo.getTitle() == null
                            || mShareInfoVo.getTitle().equals("")) {
                        mShareInfoVo.setTitle("来自星悦购物中心");
                    }

                    if (mShareInfoVo.getDesc() == null
                            || mShareInfoVo.getDesc().equals("")) {
                        mShareInfoVo.setDesc("来自星悦购物中心");
                    }

                    // 初始化ShareSDK
                    ShareSDK.initSDK(mContext);
                    // A new share object per click. mShareHandler shows it after
                    // CommonUtils.saveImageForShare reports back.
                    oks = new OnekeyShare();
                    /* 快捷分享功能入口 */

                    // 关闭sso授权
                    oks.disableSSOWhenAuthorize();

                    // 分享时Notification的图标和文字
                    oks.setNotification(R.drawable.ic_launcher,
                            mContext.getString(R.string.app_name));
                    // 标题
                    oks.setTitle(mShareInfoVo.getTitle());
                    // 标题链接
                    oks.setTitleUrl("http://www.mall-share.example");
                    // 分享文本
                    oks.setText(mShareInfoVo.getDesc());
                    // 分享链接
                    oks.setUrl(mShareInfoVo.getUrl()
                            + (StringUtil.isNullOrEmpty(shareUserId) ? ""
                            : ("&shareUserId=" + shareUserId))
                            + "&shareDate=" + shareDate);
                    // 评论
                    oks.setComment("我是测试评论文本");
                    // 网站名称
                    oks.setSite(mContext.getString(R.string.app_name));
                    // 网站地址
                    oks.setSiteUrl("http://www.mall-share.example");

                    // 创建自定义分享内容
                    oks.setShareContentCustomizeCallback(new ShareContentForSina());
                    // 加入相应的分享参数传递
                    CommonUtils.saveImageForShare(mShareInfoVo.getImage(), oks,
                            mShareHandler);

                }
            });

            // 广场推荐页楼层展示模式
            switch (squareType) {
                // Types 0, 1, 2, 4 and 5 each have their own fill method. Any other type,
                // including 3, leaves the inflated or recycled content as it was.
                case 0:
                    holdRecommendView1(mVhs, convertView, mSie, position);
                    break;
                case 1:
                    holdRecommendView2(mVhs, convertView, mSie, position);
                    break;
                case 2:
                    holdRecommendView3(mVhs, convertView, mSie, position);
                    break;
                case 4:
                    holdRecommendView4(mVhs, convertView, mSie, position);
                    break;
                case 5:
                    holdRecommendView5(mVhs, convertView, mSie, position);
                    break;
            }

            return convertView;
        }

        /**
         * 初始化布局控件
         *
         * @param view
         */
        private void initLayout(View view, ViewHolderSqareRecommend mVhs) {

            // The font is loaded from assets on every new row and applied to the price text.
            Typeface tf = Typeface.createFromAsset(
                    getActivity().getAssets(), "fonts/belmetia.ttf");

            mVhs.mRlShare = (RelativeLayout) view.findViewById(R.id.rl_share);
            mVhs.mIvMore = (TextView) view.findViewById(R.id.iv_more);
            mVhs.mTvShowAndHidden = (TextView) view.findViewById(R.id.tv_show_and_hidden);

            // ---------------------------------------------------------------------------------------//
            mVhs.mRlFavorAndReply = (RelativeLayout) view
                    .findViewById(R.id.rl_favor_and_reply);

            // ----------------------------------------------------------------------------------------//

            mVhs.mIvRecAvatar = (ImageView) view
                    .findViewById(R.id.square_user_avatar);
            mVhs.mTvRecName = (TextView) view
                    .findViewById(R.id.square_rec_nick_name);

            mVhs.mTvFavorName = (TextView) view
                    .findViewById(R.id.square_favor_name_list);
            mVhs.mTvFavorNameArea = (RelativeLayout) view
                    .findViewById(R.id.favor_name_list);

            mVhs.mTvFavorNum = (TextView) view.findViewById(R.id.tv_favor_num);
            mVhs.mTvReplyNum = (TextView) view.findViewById(R.id.tv_reply_num);

            mVhs.mTvRecContent = (TextView) view
                    .findViewById(R.id.square_recommand_tips);
            mVhs.mTvIgrName = (TextView) view
                    .findViewById(R.id.square_shop_name_description);
            mVhs.mTvIgrContent = (TextView) view
                    .findViewById(R.id.square_shop_description);

            mVhs.mTvRecTime = (TextView) view
                    .findViewById(R.id.home_item_time_track);

            mVhs.mTvFirstReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_1);
            mVhs.mTvFirstReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_1);

            mVhs.mTvSecondReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_2);
            mVhs.mTvSecondReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_2);

            mVhs.mTvThridReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_3);
            mVhs.mTvThridReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_3);

            mVhs.mTvForthReplyName = (TextView) view
                    .findViewById(R.id.reply_list_name_4);
            mVhs.mTvForthReplyContent = (TextView) view
                    .findViewById(R.id.reply_list_content_4);

            mVhs.mTvItemPrice = (TextView) view
                    .findViewById(R.id.square_price_description);

            // ----------------------------------------------------------------------------------------------//
            mVhs.mRlPicGrid = (RelativeLayout) view.findViewById(R.id.rl_pic_grid);
            mVhs.mRlWenyiwenGrid = (RelativeLayout) view
                    .findViewById(R.id.rl_wenyiwen_grid);
            mVhs.mIvShow1 = (ImageView) view.findViewById(R.id.square_iv_pic_1);
            mVhs.mIvShow2 = (ImageView) view.findViewById(R.id.square_iv_pic_2);
            mVhs.mIvShow3 = (ImageView) view.findViewById(R.id.square_iv_pic_3);
            mVhs.mIvShow4 = (ImageView) view.findViewById(R.id.square_iv_pic_4);
            mVhs.mIvShow5 = (ImageView) view.findViewById(R.id.square_iv_pic_5);
            mVhs.mIvShow6 = (ImageView) view.findViewById(R.id.square_iv_pic_6);
            mVhs.mIvShow7 = (ImageView) view.findViewById(R.id.square_iv_pic_7);
            mVhs.mIvShow8 = (ImageView) view.findViewById(R.id.square_iv_pic_8);
            mVhs.mIvShow9 = (ImageView) view.findViewById(R.id.square_iv_pic_9);

            mVhs.mRlFavor = (RelativeLayout) view.findViewById(R.id.rl_favor);
            mVhs.mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            mVhs.mRlReply = (RelativeLayout) view.findViewById(R.id.rl_reply);
            mVhs.mRlEnterReplyDetail = (RelativeLayout) view
                    .findViewById(R.id.rl_reply_list);
            mVhs.mRlReplyArea1 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_1);
            mVhs.mRlReplyArea2 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_2);
            mVhs.mRlReplyArea3 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_3);
            mVhs.mRlReplyArea4 = (RelativeLayout) view
                    .findViewById(R.id.reply_list_4);

            mVhs.mTvFavorReplyDivider = (TextView) view
                    .findViewById(R.id.tv_favor_reply_divider);
            mVhs.mRlEnterToItem = (RelativeLayout) view
                    .findViewById(R.id.rl_enter_item);
            mVhs.mIvMemberTag = (ImageView) view
                    .findViewById(R.id.iv_member_tag);
            mVhs.mIvFavorTag = (ImageView) view
                    .findViewById(R.id.iv_favor_logo);
            mVhs.mIvAvatarClick = (ImageView) view.findViewById(R.id.square_user_circle);
            mVhs.mTvRmbTag = (TextView) view.findViewById(R.id.tv_rmb_tag);

            // Only the price text gets the custom font.
            mVhs.mTvItemPrice.setTypeface(tf);
        }
    }

    /**
     * 广场标签适配器
     */
    private class SquareTagsAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private Context mContext;

        public SquareTagsAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The tag list reads mSquareTagList, which mListDataHandler refills.
            return mSquareTagList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSquareTagList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SquareTags mSt = mSquareTagList.get(position);

            ViewHolderTags mVht;

            // Tag rows are reused whenever a tagged view is offered, with no extra rule.
            if (convertView == null || convertView.getTag() == null) {
                mVht = new ViewHolderTags();
                convertView = inflater.inflate(
                        R.layout.square_tag_list_item_layout, null);

                mVht.mTagName = (TextView) convertView
                        .findViewById(R.id.tv_tag_name);
                convertView.setTag(mVht);
            } else {
                mVht = (ViewHolderTags) convertView.getTag();
            }

            mVht.mTagName.setText(mSt.getTagName());

            // Both branches set the background and the text colour, so a recycled row never keeps
            // the wrong highlight.
            if (mSquareTagType != mSt.getTagId()
                    && !(mSquareTagType == -1 && mSt.getTagId() == 0)) {
                convertView.setBackgroundDrawable(getActivity().getResources()
                        .getDrawable(R.drawable.carhost_item_layout_bg_wen));
                mVht.mTagName.setTextColor(Color.BLACK);
            } else {
                convertView.setBackgroundColor(getActivity().getResources()
                        .getColor(R.color.zhongguohong));
                mVht.mTagName.setTextColor(Color.WHITE);
            }

            return convertView;
        }
    }

    /**
     * 轮播图适配器
     */
    public class MyPageAdapter extends PagerAdapter {
        /**
         * One image worker per adapter, set to save to storage in the constructor.
         */
        ImageWorkerTN mIwtn = new ImageWorkerTN(getActivity());

        public MyPageAdapter() {
            mIwtn.setSaveSD(true);
        }

        @Override
        public int getCount() {
            // Counts BannerCache as it currently is, including the two wrap copies after
            // updateView.
            return BannerCache.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            ImageView view = null;
            // Without an attached activity no view is built and null is returned.
            if (getActivity() != null) {
                view = new ImageView(getActivity());
                // Captures the entry for this position, so the click opens the banner that is
                // shown.
                final BannerEntity entity = BannerCache.get(position);
                // Types 0 and 4 open the banner's link with its description; other types pass type
                // and params to startHomePageLinkActivity.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 按banner类型选择跳转方式
                        if (entity.getType() == 0 || entity.getType() == 4) {
                            IntentUtil.startHomeLinkActivity(mContext,
                                    entity.getAdLink(), entity.getAdDis());
                            LogUtil.d("banneradapter",
                                    "adlink =" + entity.getAdLink());
                        } else {
                            IntentUtil.startHomePageLinkActivity(mContext,
                                    entity.getType(), entity.getParams());
                            LogUtil.d("banneradapter",
                                    "params =" + entity.getParams());
                        }

                    }
                });
                // Sets the size, crop and placeholder before the real image loads.
                setStyle(view);
                // The same placeholder is given again as the fallback image.
                mIwtn.loadImage(BannerCache.get(position).getAdImage(), view,
                        R.drawable.home_banner_small);
                ((ViewPager) container).addView(view);
            }

            return view;
        }

        private void setStyle(ImageView mIvBanner) {
            mIvBanner.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIvBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIvBanner.setImageResource(R.drawable.home_banner_small);
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    // Holds every view of the shared row layout, filled by initLayout. The fill methods expect all
    // fields to be set, and several of them look a few ids up again.
    class ViewHolderSqareRecommend {

        /**
         * The share button area; getView attaches a new listener on every bind.
         */
        RelativeLayout mRlShare;
        //展开
        TextView mIvMore;
        //折叠
        TextView mTvShowAndHidden;

        RelativeLayout mRlFavorAndReply;

        /**
         * The avatar, the member tag, the favor icon and the ring around the avatar. The ring and
         * the tag both open the info dialog.
         */
        ImageView mIvRecAvatar, mIvMemberTag, mIvFavorTag, mIvAvatarClick;
        TextView mTvRecName;

        // 赞名区域
        TextView mTvFavorName;
        RelativeLayout mTvFavorNameArea;
        TextView mTvRecContent;
        TextView mTvIgrName;
        TextView mTvIgrContent;
        TextView mTvRecTime;
        // 点赞数量
        TextView mTvFavorNum;
        // 回复数量
        TextView mTvReplyNum;

        // 回复第一个人的名字
        TextView mTvFirstReplyName;
        // 回复第一个人的内容
        TextView mTvFirstReplyContent;
        // 回复第二个人的名字
        TextView mTvSecondReplyName;
        // 回复第二个人的内容
        TextView mTvSecondReplyContent;
        // 回复第三个人的名字
        TextView mTvThridReplyName;
        // 回复第三个人的内容
        TextView mTvThridReplyContent;
        // 回复第四个人的名字
        TextView mTvForthReplyName;
        // 回复第四个人的内容
        TextView mTvForthReplyContent;

        TextView mTvItemPrice;
        TextView mTvRmbTag;

        // 图片展示(标准形式)
        RelativeLayout mRlPicGrid;
        /**
         * The nine picture slots. Four pictures use slots 1, 2, 4 and 5; other counts fill them in
         * order.
         */
        ImageView mIvShow1, mIvShow2, mIvShow3, mIvShow4, mIvShow5, mIvShow6,
                mIvShow7, mIvShow8, mIvShow9;

        // 图片展示（文艺形式）
        RelativeLayout mRlWenyiwenGrid;

        RelativeLayout mRlFavor;

        // 回复的区域
        RelativeLayout mRlReply;

        RelativeLayout mRlEnterReplyDetail;

        RelativeLayout mRlReplyArea1, mRlReplyArea2, mRlReplyArea3,
                mRlReplyArea4;

        // 分割线
        TextView mTvFavorReplyDivider;

        // 根布局
        RelativeLayout mRlRoot;

        // 进入商品详情
        RelativeLayout mRlEnterToItem;

    }

    // Holds the tag name view of one tag row.
    class ViewHolderTags {

        TextView mTagName;

    }
}
