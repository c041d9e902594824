/*
 * Shows a pull-to-refresh list of square entries under a header made of an ask prompt, a looping
 * banner pager and a new-reply tip, and lets the user favor entries, reply to them, mention a
 * recommender with @ and open details. getData sends the list request for mPage; mListDataHandler
 * copies DataCache.mSquareListSwap into testList, redraws the rows and stores them as a Base64
 * serialized blob that initListViewEvent reads back when the screen is next created. Banners are
 * padded in updateView with a copy of the last entry in front and the first at the end, so the
 * pager listener can jump from a copy to the real page and the pager seems to loop. onResume
 * starts a background thread that polls for new asks and replies, and onPause stops it; background
 * threads reach the views only by posting to Handlers. Rows are built by MySqareAdapter, which
 * binds only square type 3 through holdQuestionView1. Favor and reply taps change the entity in
 * memory first, redraw, and only then send the request.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.ImageWorkerTN;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.widget.ModifyDialog;
import com.belmetia.mallmanagement.widget.ViewPagerBanner;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import com.belmetia.electric.custom.ui.MyListView;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.utils.CommonUtils;
import android.view.MotionEvent;
import android.graphics.Color;
import android.content.DialogInterface;
import com.belmetia.mallmanagement.utils.StringUtil;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {

	// 当前选中的单个Item
	private SquareItemEntity mCurrentSquareItemEntity;

	// Local database access used by showDialog to look up a stored secret chat group for a shop
	// before it asks the server to create one; it is created in onCreate and lives as long as the
	// activity.
	private PLDBManager pldbManager;

	// Read from the default shared preferences in initViews and sent as the "from" field of the
	// secret chat request built by getSecretParam; it is not refreshed if the user logs in later
	// while this screen exists.
	private String userId;
	// mPagerState holds one of these two values. The marquee loop compares it with
	// ViewPager.SCROLL_STATE_IDLE, which is also 0, so DONE is the state in which auto-advance may
	// run.
	public static final int PAGER_STATE_DONE = 0;
	public static final int PAGER_STATE_LOAD = 1;
	// Static, so it is shared by every instance of this screen. It is cleared when the banner
	// pager settles, and while it is true neither the marquee thread nor mMarqueueHandler advances
	// the banner.
	public static boolean isOnTouch = false;
	public static boolean isHorizontal = false;
	// Static, so its value outlives this activity instance. A pull-down refresh sets it to LOAD,
	// and only a successful banner result in mServerConnectionHandler sets it back to DONE; until
	// then the banner does not auto-advance.
	public static int mPagerState = PAGER_STATE_DONE;
	//判断是否是刷新
	private boolean isRefresh = false;
	// Counts the row views MySqareAdapter has inflated. Nothing in this class resets it, so the
	// forced-inflate rule in getView applies only to the first rows built during this activity's
	// life.
	private int recycleTime = 0;
	// Singleton fetched in onCreate and passed along when the advertisement query is sent again
	// after a failure.
	private CrashHandler crashHandler = null;
	// 1-based index of the real banner shown before the current page change; onPageSelected uses
	// it as the start of the bar animation. Example: with offset 360 and previousPage 3 the bar
	// starts at x = 720.
	private int previousPage = 1;
	// Created at most once by startMarqueue and kept for the activity's life; its loop ends only
	// when isStopMarqueue turns true.
	private Thread mMarqueueThread;
	private boolean isStopMarqueue = false;
	private long latestMarqueueTime = 1;
	// Rows shown by MySqareAdapter. initListViewEvent fills it from the serialized cache,
	// mListDataHandler replaces its contents with the swap list after each fetch that returned
	// rows, and startPicActivity indexes into it by list position, so positions in picture tags
	// must match this list.
	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	// Users mentioned in the reply being written. Only the @TA dialog button adds to it, after
	// clearing it, so it holds at most one entry; the send button drops that entry when the text
	// no longer starts with "@" and contains the nickname.
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	// Static so that code outside this class can notify it of changes; a new instance replaces it
	// each time initListViewEvent runs in a newly created activity.
	public static MySqareAdapter mListAdapter;
	// Two-digit month and day plus 24-hour hour and minute, used only for the pull-to-refresh
	// last-updated label.
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	// Local copy of DataCache.BannerCache. After updateView it holds the real banners plus two
	// wrap-around copies when there are two or more. Example: banners A, B, C become C, A, B, C,
	// A, so the pager count is 5 while bannerPagerNum stays 3.
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
	// Static reference to the entity whose reply detail was last opened; commonEventInit1 sets it
	// just before starting SquareReplyListActivity.
	public static SquareItemEntity mCurrentSie;
	// mRefreshTipsThread is created by startRefreshTips and interrupted and dropped in onPause;
	// mMallChangeListener is created once by startMallChangeListen and this class never clears it.
	private Thread mRefreshTipsThread, mMallChangeListener;
	// 1-based page number that getParam sends. A pull-down resets it to 1, a pull-up adds 1, and
	// the failure paths in getData and mListDataHandler subtract 1 again so a failed page is asked
	// for next time.
	private int mPage = 1;
	// recId sent with reply and favor requests. The favor and reply handlers and the @TA button
	// set it from the tapped entity before the request parameters are built, because
	// getReplyParams and getAddFavorParams read it rather than taking it as an argument.
	private long mCurrentItemId = 1;
	// Number of real banners, taken in updateView before the padding copies are added; itemChecked
	// and itemDischecked do nothing unless it is above 1, which keeps a single banner from
	// touching the dots.
	private int bannerPagerNum = 0;

	// Nickname editor opened when a logged-in user has no stored nickname; mEditNicknameHandler
	// dismisses it when the edit request finishes, whatever the outcome.
	private ModifyDialog dialog = null;

	// Set only through setLoginHandler. While it is null, favor and reply taps by a logged-out
	// user do nothing at all.
	private Handler mHandlerToLogin;
	// Shared image loader created in initEvents with setSaveSD(true); the holder-based bind
	// methods use it, while holdQuestionView and holdRecommendView create their own.
	private ImageWorkerTN mIwTN;
	private MyPullToRefreshListView mWholeView;
	// Width in pixels of one indicator segment: screenWidth divided by the real banner count.
	// Example: a 1080 pixel wide screen with 3 banners gives 360.
	private int offset;
	// Both are read in initEvents from the default display; screenWidth sizes the banner bar
	// segment and the line-count estimate in holdQuestionView1.
	private int screenHight;
	private int screenWidth;

	// Setup order matters: the inflater is needed by initViews, initViews must find every view
	// before initEvents wires the banner and list to them, and init starts the first refresh only
	// after the list has its adapter.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_ask_list_layout);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts with an empty "time" value in the list requests that getParam builds.
		Constants.homeTimeTag = "";
		crashHandler = CrashHandler.getInstance();
		pldbManager = new PLDBManager(this);
		// Empties the shared swap list so mListDataHandler copies only rows delivered by this
		// screen's own requests; until one arrives, testList keeps the rows restored from the
		// cache.
		DataCache.mSquareListSwap.clear();
		initViews();
		initEvents();
		init();
	}

	private AskDetailDao askDetailDao;
	private ImageView mIvBack;
	private ImageView ivBackHome;

	// Inflates the three header parts (ask prompt, banner, new-reply tip), looks up every view the
	// activity touches, and finally hides all indicator dots until updateView knows how many
	// banners there are.
	private void initViews() {
		askDetailDao = new AskDetailDao(this);
		userId = SharePreferenceUtil.getStringValue("userId", this);
		// Vertical container that initListViewEvent fills with the ask prompt, banner and
		// new-reply tip, and then adds to the list as its header.
		mLlHeaderView = new LinearLayout(this);
		mLlHeaderView.setOrientation(LinearLayout.VERTICAL);
		mWholeView = (MyPullToRefreshListView) this
				.findViewById(R.id.mptrlv_whole_view);
		mIvBack = (ImageView) findViewById(R.id.iv_return);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
		ivBackHome.setVisibility(View.VISIBLE);
		ivBackHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the home screen and then finishes this one, so it is removed from the back
				// stack.
				IntentUtil.start_activity(SquareAskListActivity.this,
						HomeActivityNew.class);
				finish();
			}
		});
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAnswerTipsView = layoutInflater.inflate(
				R.layout.answer_title_tips_layout, null);
		mBtnEnterToAsk = (Button) mAnswerTipsView
				.findViewById(R.id.btn_enter_to_ask);
		mTvNewAskNum = (TextView) mAnswerTipsView
				.findViewById(R.id.tv_ask_msg_num);
		mNewReplyTipsView = layoutInflater.inflate(
				R.layout.home_new_reply_tips_layout, null);
		// Hidden until mTipsHandler sees a nonzero new-reply count in Constants.
		mNewReplyTipsView.setVisibility(View.GONE);
		mTvEnterNewReply = (TextView) mNewReplyTipsView
				.findViewById(R.id.tv_enter_to_new_reply);
		// The banner layout supplies the pager, the sliding bar and the five indicator slots that
		// the banner code drives.
		mBannerView = layoutInflater.inflate(R.layout.home_banner_layout, null);
		mVpBanner = (ViewPagerBanner) mBannerView.findViewById(R.id.vp_banner);
		mBar = (TextView) mBannerView.findViewById(R.id.bar);
		rlIndicator = (RelativeLayout) mBannerView
				.findViewById(R.id.rl_indicator);
		mRootView = layoutInflater.inflate(R.layout.home_fragment_layout_v2,
				null);
		mPtrsvRoot = (MyPullToRefreshScrollView) mRootView
				.findViewById(R.id.ptrsv_home_root);
		mMPtrlv = (MyPullToRefreshListView) mRootView
				.findViewById(R.id.mptrlv_sqare_list);
		mEtReply = (EditText) this.findViewById(R.id.et_reply_text);
		// Caps reply text at 140 characters, so getReplyParams never sends a longer reply from
		// this field.
		mEtReply.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		// Reply input bar. The reply buttons toggle it, the @TA button shows it, and sending a
		// reply or touching a row hides it again.
		mRlReplyArea = (RelativeLayout) this.findViewById(R.id.rl_reply_area);
		mIvSendReply = (ImageButton) this.findViewById(R.id.ib_send_reply);
		mRlEnterToAsk = (RelativeLayout) mAnswerTipsView
				.findViewById(R.id.rl_enter_to_ask);
		// Only five indicator slots exist, so initIndicatorState shows dots only for 2 to 5
		// banners and hides them all for any other count.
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
		mTvIndicator1 = (TextView) mBannerView.findViewById(R.id.tv_indicator1);
		mTvIndicator2 = (TextView) mBannerView.findViewById(R.id.tv_indicator2);
		mTvIndicator3 = (TextView) mBannerView.findViewById(R.id.tv_indicator3);
		mTvIndicator4 = (TextView) mBannerView.findViewById(R.id.tv_indicator4);
		mTvIndicator5 = (TextView) mBannerView.findViewById(R.id.tv_indicator5);
		// A count of 0 matches no case, so all five dot slots stay hidden until updateView runs
		// with real data.
		initIndicatorState(0);
	}

	// Stamps the header's last-updated label with the current time; mListDataHandler calls it only
	// for pull-down results.
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mWholeView.setLastUpdatedLabel(text);
	}

	// Formats a millisecond timestamp with mDateFormat; a value of 0 yields an empty string
	// instead of the formatted epoch.
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	// Records the screen size, creates the shared image loader, then wires the banner before the
	// list; initBannerEvent needs mWholeView, and initListViewEvent builds the adapter that later
	// code notifies.
	private void initEvents() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHight = wm.getDefaultDisplay().getHeight();
		mIwTN = new ImageWorkerTN(this);
		mIwTN.setSaveSD(true);
		initBannerEvent();
		initListViewEvent();
	}

	// Handles advertisement query results. What 1 (network failure) or 2 (server failure) sends
	// the query again with the same mall, channel and platform and this same handler, so each
	// failure triggers another request; what 11 loads the cached banners into the pager.
	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
			LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
			// The loading dialog is dismissed for every outcome before branching.
			dismissLoadingDialog();
			switch (msg.what) {
			case 1: // 由于网络连接问题请求失败时
			case 2: // 由于连接服务器问题请求失败时
				JSONObject param = new JSONObject();
				try {
					param.put("mall", Constants.mallId);
					param.put("channelCode", Constants.channelCode);
					param.put("platform", Constants.platform);
					DataUtil.queryAdvertisementData(SquareAskListActivity.this,
							mServerConnectionHandler, param.toString(), false,
							crashHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 11:
				// Copies from the shared cache instead of keeping a reference, because updateView
				// inserts padding entries into BannerCache and must not change
				// DataCache.BannerCache.
				BannerCache.clear();
				BannerCache.addAll(DataCache.BannerCache);
				mPagerAdapter.notifyDataSetChanged();
				// updateView pads the list and resets the pager, and only after that does
				// mPagerState return to DONE so auto-advance may resume.
				updateView();
				mPagerState = PAGER_STATE_DONE;
				break;
			}
		}
	};

	// Runs on the main thread when the 30-second poll delivers a result; it reads the counts from
	// Constants rather than from the message.
	Handler mTipsHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A zero reply count hides the tip; otherwise it shows the count after the fixed
			// label, e.g. 5 gives "新消息 +5".
			if (0 == Constants.homeNewReplyNum) {
				mNewReplyTipsView.setVisibility(View.GONE);
			} else {
				mTvEnterNewReply.setText("新消息 +" + Constants.homeNewReplyNum);
				mNewReplyTipsView.setVisibility(View.VISIBLE);
			}
			if (0 == Constants.homeNewAskNum) {
				mTvNewAskNum.setVisibility(View.GONE);
			} else {
				// Counts above 9999 are shown as "9999+"; 9999 itself is shown in full.
				if (Constants.homeNewAskNum > 9999) {
					mTvNewAskNum.setText("9999+");
				} else {
					mTvNewAskNum
							.setText(String.valueOf(Constants.homeNewAskNum));
				}
				mTvNewAskNum.setVisibility(View.GONE);
			}

		}
	};

	// 更新跑马灯角标
	private Handler mMarqueueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no banners there is nothing to move, and a single banner has no padding pages
			// to wrap through.
			if (BannerCache.isEmpty() || 1 == BannerCache.size())
				return;
			if (!isOnTouch && mPagerState == PAGER_STATE_DONE) {
				// Advances one page with animation; when that lands on the trailing copy,
				// onPageScrollStateChanged jumps back to page 1, so repeated advances never run
				// off the end.
				mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
			}
		}
	};
	// 当用户在广场触发集团变换时，监听集团变换
	Handler mMallChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread after the watcher thread flags a mall change; isRefresh was
			// already set true there, so getData clears the swap list before requesting.
			showLoadingDialog(null);
			getData();
		}
	};

	// Receives the list request result: what 11 is success and any other value is failure. It
	// refreshes and persists the rows when the swap list has data, rolls back mPage after a failed
	// pull-up, ends both refresh animations, and decides whether more pages can load.
	private Handler mListDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only pull-down results update the last-updated label; a pull-up leaves the previous
			// time in place.
			if (isRefresh) {
				setLastUpdateTime();
			}
			// An empty swap list leaves testList untouched, so a failed or empty response keeps
			// showing the rows already on screen.
			if (!DataCache.mSquareListSwap.isEmpty()) {
				testList.clear();
				// testList takes the whole swap list; getData clears the swap list only for a
				// pull-down, so after a pull-up the copy holds whatever the request left in it
				// together with the earlier rows.
				testList.addAll(DataCache.mSquareListSwap);
				mListAdapter.notifyDataSetChanged();

				// Serializes the rows with Java object serialization and stores them
				// Base64-encoded under "square_ask_datacache"; initListViewEvent decodes the same
				// key, so entity classes must stay serializable and compatible for the cache to
				// load.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					ObjectOutputStream oos = new ObjectOutputStream(baos);
					oos.writeObject(testList);
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				SharePreferenceUtil.save(
						"square_ask_datacache",
						new String(Base64.encode(baos.toByteArray(),
								Base64.DEFAULT)), SquareAskListActivity.this);
			}
			// A failed page load gives its page number back, so the next pull-up asks for it again.
			if (msg.what != 11 && !isRefresh) {
				mPage = mPage - 1;
			}
			// Both completion calls are made because the same handler serves pull-down and pull-up
			// results.
			mWholeView.onPullDownRefreshComplete();
			mWholeView.onPullUpRefreshComplete();
			// A total of 0 is treated as unknown and keeps loading enabled; otherwise loading
			// stops once mPage reaches it. Example: total 5 with mPage 5 disables more data, while
			// mPage 4 keeps it on.
			if (Constants.homeTotalPage != 0
					&& mPage >= Constants.homeTotalPage) {
				mWholeView.setHasMoreData(false);
			} else {
				mWholeView.setHasMoreData(true);
			}
		}
	};

	// Result of the nickname edit sent from launchModifyDialog: dismisses the loading spinner and
	// the dialog, then shows a failure toast for what 1 or 2 and a success toast for 11; other
	// codes only close the dialog.
	ServerConnectionHandler mEditNicknameHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1: // 由于网络连接问题请求失败时
			case 2: // 由于连接服务器问题请求失败时
			{
				Toast.makeText(SquareAskListActivity.this, "修改昵称失败",
						Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
				break;
			case 11: {
				Toast.makeText(SquareAskListActivity.this, "修改昵称成功",
						Toast.LENGTH_SHORT).show();
			}
				break;
			default:
				break;
			}
		}
	};
	private NormalDialog mDialog;

	//adapter相关
	private MyPageAdapter mPagerAdapter;

	private LinearLayout mLlHeaderView;

	private View mBannerView;

	private ViewPagerBanner mVpBanner;

	private TextView mBar;

	private RelativeLayout rlIndicator;

	private LayoutInflater layoutInflater;

	public MyPullToRefreshScrollView mPtrsvRoot;

	private View mRootView;

	private MyPullToRefreshListView mMPtrlv;

	private EditText mEtReply;

	private RelativeLayout mRlReplyArea;

	private ImageButton mIvSendReply;

	private Button mBtnEnterToAsk;

	private TextView mTvNewAskNum;

	private View mAnswerTipsView;

	private View mNewReplyTipsView;

	private TextView mTvEnterNewReply;

	private ImageView mIvIndicator1;

	private ImageView mIvIndicator2;

	private ImageView mIvIndicator3;

	private ImageView mIvIndicator4;

	private ImageView mIvIndicator5;

	private TextView mTvIndicator1;

	private TextView mTvIndicator2;

	private TextView mTvIndicator3;

	private TextView mTvIndicator4;

	private TextView mTvIndicator5;

	private RelativeLayout mRlIndicator1;

	private RelativeLayout mRlIndicator2;

	private RelativeLayout mRlIndicator3;

	private RelativeLayout mRlIndicator4;

	private RelativeLayout mRlIndicator5;

	private RelativeLayout mRlEnterToAsk;

	// Handles the create-secret-chat response started from showDialog; on what 11 it opens the
	// chat screen, and any other code only dismisses the spinner.
	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// Uses entry 0 of DataCache.mGroupSecretCache and passes its group id, name and
				// type to AskDetailActivity, with the same extras the stored-group path in
				// showDialog sends.
				SecretGroupEntity targetEntity = DataCache.mGroupSecretCache
						.get(0);
				if (null != targetEntity) {
					Intent intent = new Intent(SquareAskListActivity.this,
							AskDetailActivity.class);
					intent.putExtra("groupId", targetEntity.getGroupId());
					intent.putExtra("title", targetEntity.getName());
					intent.putExtra("fromActivity", "ItemDetailActivity");
					intent.putExtra("flag", targetEntity.getType());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
				break;
			default:
				break;
			}
		}
	};

	// Wires the header buttons, the send-reply button and the pull-to-refresh callbacks, builds
	// the header and the list adapter, and finally restores testList from the serialized cache
	// that mListDataHandler saved.
	private void initListViewEvent() {
		mBtnEnterToAsk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mTvNewAskNum.setVisibility(View.GONE);
		        Intent mIntent = null;
		        // With no cached user the button opens the login screen instead of the ask screen.
		        if (DataCache.UserDataCache.isEmpty()) {
		            mIntent = new Intent(SquareAskListActivity.this, LoginActivityNew2.class);
		        } else {
		            mIntent = new Intent(SquareAskListActivity.this, AskActivity.class);
		            mIntent.putExtra("fromActivity", "HomeFragmentV2");
		            // The unread ask count is passed as an extra before being reset to 0 below, so
		            // the ask screen still receives the old value.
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
				// Resets the unread reply count before opening the reply list, so the tip stays
				// hidden until a later poll sets the count again.
				Constants.homeNewReplyNum = 0;
				mNewReplyTipsView.setVisibility(View.GONE);
				IntentUtil.start_activity(SquareAskListActivity.this,	NewReplyListActivity.class);
			}
		});
		// The adapter must exist before the header and adapter are attached to the list further
		// down.
		mListAdapter = new MySqareAdapter(this);
		mIvSendReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text and whitespace-only text get separate messages, and nothing is sent
				// or changed in either case.
				if(mEtReply.getText().toString().equals("")){
					showCustomToast("评论内容不能为空");
				}else if(mEtReply.getText().toString().trim().equals("")){
					showCustomToast("评论内容不能为空格");
				}else{
					// Keeps the mention only if the text still starts with "@" and contains the
					// mentioned nickname; otherwise the reply is sent without an @ target.
					// Example: "@abc hi" keeps abc, but "hi @abc" drops it.
					if((!mAtList.isEmpty())){
						if(!(mEtReply.getText().toString().contains(mAtList.get(0).getNick()) && mEtReply.getText().toString().startsWith("@"))){
							mAtList.clear();
						}
					}
					// Square type 3 is a question. The reply is added to the row's preview list
					// locally so it shows before the server answers. mCurrentSquareItemEntity must
					// already have been set by a reply tap or the @TA button.
					if(mCurrentSquareItemEntity.getSquareType() == 3){
						// While the preview holds 3 or fewer replies the new one is appended,
						// giving at most 4; otherwise the oldest is removed first. Example: with 4
						// replies, index 0 is removed and the new one added, so it stays at 4.
						if(mCurrentSquareItemEntity.getQuestionVo().getReplyList().size()<=3){
							ReplyVo mReplyVo = new ReplyVo();
							mReplyVo.setReplyName(Constants.nickName);
							if(!mAtList.isEmpty()){
								mReplyVo.setAtUserId(mAtList.get(0).getId());
								mReplyVo.setAtUserNickName(mAtList.get(0).getNick());
							}
							mReplyVo.setReplyContent(mEtReply.getText().toString());
							// The reply id comes from the "account_info" preference file and is
							// parsed as a long.
							mReplyVo.setReplyId(Long.parseLong(SharePreferenceUtil.getStringValue("userId", SquareAskListActivity.this,"account_info")));
							// A non-empty stored shop id marks the replier as a shop (user type 3,
							// that shop id); otherwise the entry gets user type 1 and shop id 1.
							if(SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this)!= null && SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this).length()!= 0){
								mReplyVo.setUserType("3");
								mReplyVo.setUserTypeDesc("这是一个店铺");
								mReplyVo.setShopId(Long.parseLong(SharePreferenceUtil.getStringValue("userShopId", SquareAskListActivity.this)));
							}else{
								mReplyVo.setUserType("1");
								mReplyVo.setUserTypeDesc("这是一个普通用户");
								mReplyVo.setShopId(1l);
							}
							// Display time for the local entry until the list is loaded again from
							// the server.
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
						// Counts containing 万 are abbreviated and can't be parsed, so they are
						// left as they are; any other count is parsed and incremented, e.g. "12"
						// becomes "13".
						if(!mCurrentSquareItemEntity.getQuestionVo().getReplyNum().contains("万")){
							mCurrentSquareItemEntity.getQuestionVo().setReplyNum(String.valueOf(Integer.parseInt(mCurrentSquareItemEntity.getQuestionVo().getReplyNum())+1));
						}
					}else{
						// Rows of other types keep only the name and content in their local
						// preview, with the same rule of at most four entries.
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
					// Hides the keyboard and the reply bar and redraws the rows before the request
					// goes out; the text is read again for the request, so the input is not
					// cleared at this point.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
					imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mRlReplyArea.setVisibility(View.GONE);
					mListAdapter.notifyDataSetChanged();
					// getReplyParams reads mCurrentItemId and mAtList as they stand now, so both
					// must already belong to the row being answered.
					HttpUtil.sendReply(SquareAskListActivity.this, getReplyParams(mEtReply.getText().toString()));
				}
			}
		});
		mWholeView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<MyListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<MyListView> refreshView) {
				// PAGER_STATE_LOAD (1) equals ViewPager.SCROLL_STATE_DRAGGING, so the banner auto-scroll
				// below stays paused while the list refreshes.
				mPagerState = PAGER_STATE_LOAD;
				// A pull-down always starts again from page 1.
				mPage = 1;
				isRefresh = true;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<MyListView> refreshView) {
				// A pull-up asks for the next page; getData or mListDataHandler undo this
				// increment if the request cannot be made or fails.
				isRefresh = false;
				mPage = mPage +1;
				getData();
			}
		});
		// Header order from top to bottom: ask prompt, banner, new-reply tip.
		mLlHeaderView.addView(mAnswerTipsView);
		mLlHeaderView.addView(mBannerView);
		mLlHeaderView.addView(mNewReplyTipsView);
		// More rows are loaded by scrolling to the end of the list instead of by a pull-up
		// gesture.
		mWholeView.setPullLoadEnabled(false);
		mWholeView.setScrollLoadEnabled(true);
		// The header is added before setAdapter; on older Android versions ListView accepts header
		// views only before an adapter is set, so this order must stay.
		mWholeView.getRefreshableView().addHeaderView(mLlHeaderView);
		mWholeView.getRefreshableView().setAdapter(mListAdapter);
		// A transparent cache color hint, no scroll bar, no over-scroll effect, no fading edge and
		// a transparent divider.
		mWholeView.getRefreshableView().setCacheColorHint(0);
		mWholeView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mWholeView.getRefreshableView().setOverScrollMode(MyListView.OVER_SCROLL_NEVER);
		mWholeView.getRefreshableView().setFadingEdgeLength(0);
		mWholeView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		// Restores the rows saved by mListDataHandler; a null or empty string means nothing was
		// saved yet and testList stays empty.
		String mArray = SharePreferenceUtil.getStringValue("square_ask_datacache", SquareAskListActivity.this);
		if(!(mArray==null||mArray.equals(""))){
			ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(mArray.getBytes(),
					Base64.DEFAULT));
			// 不为空，转换成Object类型的数据
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bais);
				// Any failure while decoding or reading falls back to an empty list so the screen
				// still opens. Because MySqareAdapter reads the testList field on each call,
				// replacing the object here is still seen by the adapter.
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
		// The adapter is created here but set on the pager only in updateView, once banners exist.
		mPagerAdapter = new MyPageAdapter();
		mVpBanner.setParent(mWholeView);
		mVpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// Maps padded pager positions to real ones: position 0 is the copy of the last banner
			// and position size-1 is the copy of the first. Example with A, B, C padded to C, A,
			// B, C, A: position 0 highlights dot 3, position 4 highlights dot 1, positions 1 to 3
			// highlight themselves.
			public void onPageSelected(int arg0) {
				//把前一个焦点图标高亮设置为不高亮
				if(arg0 == 0){
					itemChecked(bannerPagerNum);
				}else if(arg0 == BannerCache.size()-1){
					itemChecked(1);
				}else{
					itemChecked(arg0);
				}
				// Clears the neighbours on both sides; values outside 1 to 5, such as -1 or 6,
				// fall into the default case and change nothing.
				itemDischecked(arg0 - 1);
				itemDischecked(arg0 + 1);
				// The bar slides from the segment of the previous real page to the segment of the
				// new one. Example: offset 360 and previousPage 1 moving to position 2 give startX
				// 0 and endX 360.
				int startX = (previousPage - 1) * offset;
				if(arg0 == 0){
					previousPage = BannerCache.size() - 1;
				}else if(arg0 == BannerCache.size()-1){
					// The trailing copy maps back to real page 1.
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
				// When a drag or settle ends: pull-down is enabled again, isOnTouch is cleared,
				// and a padding page is swapped without animation for the real page it copies.
				// Example with C, A, B, C, A: resting on 0 jumps to 3, resting on 4 jumps to 1.
				if(arg0 == ViewPager.SCROLL_STATE_IDLE){
					mWholeView.setPullRefreshEnabled(true);
					isOnTouch = false;
					if(mVpBanner.getCurrentItem() == 0){
						mVpBanner.setCurrentItem(BannerCache.size()-2,false);
					}else if(mVpBanner.getCurrentItem() == BannerCache.size()-1){
						mVpBanner.setCurrentItem(1,false);
					}
				}
			}
		});
	}

	// Asks the list to run a pull-down refresh with a delay argument of 500, so the first fetch
	// takes the onPullDownToRefresh path; isRefresh is reset here and that callback sets it again.
	private void init() {
		isRefresh = false;
		mWholeView.doPullRefreshing(true, 500);
	}

	// Starts, at most once per activity instance, a thread that checks Constants.isMallChanged
	// every 2 seconds; on a change it binds the device again, posts to mMallChangeHandler so the
	// reload happens on the main thread, and clears the flag.
	private void startMallChangeListen(){
		if(mMallChangeListener == null){
			mMallChangeListener = new Thread(){
				@Override
				public void run() {
					while(true){
						if(Constants.isMallChanged){
							// Set before posting, so getData, run later by mMallChangeHandler,
							// treats the reload as a pull-down and clears the swap list.
							isRefresh = true;
							DataUtil.bindDevice(SquareAskListActivity.this);
							Message message = mMallChangeHandler.obtainMessage(0,
									"newText");
							mMallChangeHandler.sendMessage(message);
							// The flag is cleared after posting, so one change produces one reload
							// while the loop keeps running.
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
		// The null check keeps a single poller; onPause interrupts it and sets the field to null,
		// so each onResume starts a new one.
		if(mRefreshTipsThread == null){
			mRefreshTipsThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// This loop polls for new asks and replies every 30 seconds until the thread is
					// interrupted.
					while(true){
						// The request is started from this background thread with mTipsHandler as
						// its handler, which updates the header on the main thread.
						HttpUtil.isHasNewAskAndReply(SquareAskListActivity.this, mTipsHandler, getTipsParams());
						try {
							Thread.sleep(30000);
						} catch (InterruptedException e) {
							// Returning on interrupt is what lets onPause stop the loop; catching
							// the exception and continuing would keep polling after the screen is
							// left.
							return;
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
		// Clearing the stop flag lets a running loop continue, but a new thread is created only
		// when none exists yet.
		isStopMarqueue = false;
		if(mMarqueueThread == null){
			mMarqueueThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(!isStopMarqueue){
						//过度滚动
						try {
							// Waits 5 seconds between advances; an interrupt is only logged and
							// the loop carries on.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Checked here and again in mMarqueueHandler, because touch or scroll
						// state can change between posting the message and handling it.
						if(!isOnTouch && mPagerState == ViewPager.SCROLL_STATE_IDLE){
							mMarqueueHandler.sendEmptyMessage(0);
						}
					}
				}
			});
			mMarqueueThread.start();
		}
	}
	
	// Sends the list request for the current mPage, or, with no network, shows a message, ends
	// both refresh animations and undoes a pull-up's page increment so the same page is requested
	// next time.
	private void getData() {
		if (!checkNetworkState()) {
			ToastUtil.showExceptionTips(this, "无网络连接");
			mWholeView.onPullDownRefreshComplete();
			mWholeView.onPullUpRefreshComplete();
			if (!isRefresh) {
				mPage = mPage - 1;
			}
		} else {
			// Only a pull-down clears the swap list; a pull-up leaves the earlier pages in it.
			if (isRefresh) {
				DataCache.mSquareListSwap.clear();
			}
			// mListDataHandler receives the result and does the remaining bookkeeping (copying
			// rows, page rollback, more-data flag).
			HttpUtil.getSquareListData(this, mListDataHandler, getParam());
		}
	}
	
	//更新界面
	private void updateView() {
		//获取banner图片的数目
		bannerPagerNum = BannerCache.size();
		// Nothing is set on the pager when there are no banners, and the dot slots keep whatever
		// state they had before.
		if (BannerCache.isEmpty()) {
			return;
		}
		// offset is taken before the wrap-around padding below, so each indicator segment is
		// screenWidth divided by the real banner count.
		offset = screenWidth / BannerCache.size();
		/**
		 * 图小圆点
		 */
		initIndicatorState(BannerCache.size());
		// Two or more banners get the wrap padding and the sliding bar; a single banner hides the
		// indicator row and bar and is shown on its own.
		if (BannerCache.size() != 1) {
			mBar.setVisibility(View.VISIBLE);
			// Inserts a copy of the last banner in front, then appends get(1), which after the
			// insertion is the original first banner. Example: A, B becomes B, A, B, A.
			BannerCache.add(0, BannerCache.get(BannerCache.size() - 1));
			BannerCache.add(BannerCache.get(1));
		} else {
			rlIndicator.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
		}
		mVpBanner.setAdapter(mPagerAdapter);
		// Starts on page 1, which is the first real banner whenever padding was added.
		mVpBanner.setCurrentItem(1, false);
		// Sizes the bar to one segment; with a single banner offset equals the full screen width.
		mBar.getLayoutParams().width = offset;
	}
	
	// Starts the tips poller, refills the shared swap list from testList if it is empty (onPause
	// empties it), resets the banner to the first real page and redraws the rows.
	@Override
	public void onResume() {
		
		super.onResume();
		startRefreshTips();
		// Gives the swap list back the rows already on screen, so mListDataHandler, which replaces
		// testList with the swap list, starts from what is shown.
		if (DataCache.mSquareListSwap.isEmpty()) {
			DataCache.mSquareListSwap.addAll(testList);
		}
		if(!BannerCache.isEmpty() && mPagerAdapter != null){
			// Banner page and bar start position go back to real page 1 without animation.
			previousPage = 1;
			mVpBanner.setCurrentItem(1, false);
		}
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		
		// Leaving the screen clears the time tag and the swap list; onResume puts the shown rows
		// back into the swap list.
		Constants.homeTimeTag = "";
		DataCache.mSquareListSwap.clear();
		// Interrupting wakes the poller from its sleep and ends it; setting the field to null lets
		// startRefreshTips create a new one on resume.
		if (mRefreshTipsThread != null) {
			mRefreshTipsThread.interrupt();
			mRefreshTipsThread = null;
		}
		super.onPause();
	}

	// Returns true only when ConnectivityManager reports an active network that is available; a
	// missing manager or no active network both give false.
	private boolean checkNetworkState() {

		boolean flag;
		ConnectivityManager cwjManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}
	
	// Binds a question row by looking views up directly on convertView and inflating one child per
	// answer into a new vertical layout inside the question grid; it creates its own ImageWorkerTN
	// on each call instead of using the field.
	private void holdQuestionView(ViewHolderSqareRecommend mVhs, View convertView, SquareItemEntity mSie) {
		
		/*question icon*/
		ImageWorkerTN mIwTN = new ImageWorkerTN(SquareAskListActivity.this);
		mVhs.mIvRecAvatar = (ImageView) convertView.findViewById(R.id.square_user_avatar);
		mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(), mVhs.mIvRecAvatar);
		
		mVhs.mRlPicGrid = (RelativeLayout) convertView.findViewById(R.id.rl_pic_grid);
		mVhs.mRlPicGrid.setVisibility(View.GONE);
		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView.findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);
		// The answer list is rebuilt from scratch on each bind, so a recycled row does not keep
		// answers from an earlier entity.
		mVhs.mRlWenyiwenGrid.removeAllViews();
		
		LinearLayout mLlAnswerList = new LinearLayout(SquareAskListActivity.this);
		mLlAnswerList.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i< mSie.getQuestionVo().getAnswerList().size(); i++) {
			
			// Answer types without a case here leave this null, and nothing is added for that
			// answer.
			View mQuestionReplyView = null;
			// reply type: 0/1 text, 2 picture, 3 item
			switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
			case 0:
			case 1:
				LayoutInflater inflaterText = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterText.inflate(R.layout.answerlist_text_layout, null);
				TextView mtvName = (TextView) mQuestionReplyView.findViewById(R.id.answer_list_name);
				TextView mTvContent = (TextView) mQuestionReplyView.findViewById(R.id.answer_list_content);
				mtvName.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName());
				// The content line repeats the answerer's name, e.g. name "A" with content "ok"
				// gives "A: ok".
				mTvContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getAnswerName()+": "+mSie.getQuestionVo().getAnswerList().get(i).getAnswerContent());
				break;
			case 2:
				LayoutInflater inflaterPic = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterPic.inflate(R.layout.answerlist_pic_layout, null);
				ImageView ivPic = (ImageView) mQuestionReplyView.findViewById(R.id.answerlist_pic_content);
				mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivPic);
				break;
			case 3:
				LayoutInflater inflaterItem = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mQuestionReplyView = inflaterItem.inflate(R.layout.answerlist_item_layout, null);
				TextView mTvItemPrice = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_price);
				TextView mTvItemName = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_name);
				TextView mTvItemContent = (TextView) mQuestionReplyView.findViewById(R.id.answer_item_content);
				mTvItemPrice.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemPrice());
				mTvItemName.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemName());
				mTvItemContent.setText(mSie.getQuestionVo().getAnswerList().get(i).getItemContent());
				ImageView ivItemPic = (ImageView) mQuestionReplyView.findViewById(R.id.answer_item_pic);
				mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i).getAnswerPicture(), ivItemPic);
				break;
			default:
				break;
			}
			if (mQuestionReplyView != null) {
					
				mLlAnswerList.addView(mQuestionReplyView);
			}
			
			//add spline
			if (i != mSie.getQuestionVo().getAnswerList().size()-1) {
				
				// A divider goes between answers but not after the last one; three answers get two
				// dividers.
				LayoutInflater inflaterDivider = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mLlAnswerList.addView(inflaterDivider.inflate(R.layout.ask_divilderline_layout, null));
			}
			
		}
		
		//add bottom space
		LayoutInflater inflaterDivider = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A spacer always ends the list, even when there are no answers.
		mLlAnswerList.addView(inflaterDivider.inflate(R.layout.item_space_layout, null));
		
		
		mVhs.mRlWenyiwenGrid.addView(mLlAnswerList);
		
		mVhs.mTvItemPrice = (TextView) convertView.findViewById(R.id.square_price_description);
		mVhs.mTvItemPrice.setVisibility(View.GONE);
		mVhs.mTvRecName = (TextView) convertView.findViewById(R.id.square_rec_nick_name);
		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvFavorName = (TextView) convertView.findViewById(R.id.square_favor_name_list);
		// Favorer names are joined with " , ", e.g. three favorers X, Y and Z give "X , Y , Z".
		if (!mSie.getQuestionVo().getFavorerList().isEmpty()) {
			String favorListStr = "";
			RelativeLayout mRlList = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
			mRlList.setVisibility(View.GONE);
			for (int i =0; i< mSie.getQuestionVo().getFavorerList().size(); i++) {
				
				if (favorListStr.equals("")) {
					
					favorListStr = mSie.getQuestionVo().getFavorerList().get(i).getName();
				}else{
					
					favorListStr += " , "+mSie.getQuestionVo().getFavorerList().get(i).getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}else{
			
			RelativeLayout mRlList = (RelativeLayout) convertView.findViewById(R.id.favor_name_list);
			mRlList.setVisibility(View.GONE);
		}
		mVhs.mTvFavorNum = (TextView) convertView.findViewById(R.id.tv_favor_num);
		mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum()+"赞");
		mVhs.mTvReplyNum = (TextView) convertView.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum()+"评");
		mVhs.mTvRecContent = (TextView) convertView.findViewById(R.id.square_recommand_tips);
		mVhs.mTvRecContent.setVisibility(View.GONE);
		mVhs.mTvIgrName = (TextView) convertView.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText("星河推荐");
		mVhs.mTvIgrContent = (TextView) convertView.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
		mVhs.mTvRecTime = (TextView) convertView.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());;
		
		// All four reply slots are hidden first, then one slot is shown per reply in list order;
		// replies after the fourth are ignored by the switch.
		RelativeLayout mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_1);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_2);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_3);
		mRlReply.setVisibility(View.GONE);
		mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_4);
		mRlReply.setVisibility(View.GONE);
		if (!mSie.getQuestionVo().getReplyList().isEmpty()) {
			
			for (int i=0; i<mSie.getQuestionVo().getReplyList().size(); i++) {
				
				switch (i) {
				case 0:
					mVhs.mTvFirstReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_1);
					mVhs.mTvFirstReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_1);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_1);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 1:
					mVhs.mTvSecondReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_2);
					mVhs.mTvSecondReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_2);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_2);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 2:
					mVhs.mTvThridReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_3);
					mVhs.mTvThridReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_3);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_3);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;
				case 3:
					mVhs.mTvForthReplyName = (TextView) convertView.findViewById(R.id.reply_list_name_4);
					mVhs.mTvForthReplyContent = (TextView) convertView.findViewById(R.id.reply_list_content_4);
					mRlReply = (RelativeLayout) convertView.findViewById(R.id.reply_list_4);
					mRlReply.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName()+": "+mSie.getQuestionVo().getReplyList().get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getQuestionVo().getReplyList().get(i).getReplyName());
					break;

				default:
					break;
				}
			}
		}
		
		//event
		commonEventInit(mVhs, convertView, mSie);
	}

    // Binds a type-3 question row using holder views found once in initLayout, so every visibility
    // it uses is set explicitly for recycled rows. It shows up to four answers and up to four
    // replies, colors @mentions in replies, sets the favor state and counts, and installs the
    // expand, detail, avatar, reply and favor listeners.
    private void holdQuestionView1(final ViewHolderSqareRecommend mVhs,
                                   final View convertView, final SquareItemEntity mSie) {
        // The favorer list is emptied at the start of every bind, so at the check below it is
        // always empty and the favor-and-reply row's visibility follows the reply list alone.
        mSie.getQuestionVo().getFavorerList().clear();
        if (mSie.getQuestionVo().getFavorerList().isEmpty()
                && mSie.getQuestionVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        // 收起展开提问的文字内容
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Exactly three laid-out lines is read as collapsed: the text expands to 100 lines
                // and the label becomes "收起"; any other line count collapses it back to 3 lines
                // with the label "全文".
                if (mVhs.mTvIgrContent.getLineCount() == 3) {
                    mVhs.mTvIgrContent.setMaxLines(100);
                    mVhs.mTvShowAndHidden.setText("收起");
                } else {
                    mVhs.mTvIgrContent.setMaxLines(3);
                    mVhs.mTvShowAndHidden.setText("全文");
                }
            }
        });

        // 动态设置推荐人头像标识
        if (mSie.getQuestionVo().getRecUserType().equals("1")) {
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_member));
            // 个人
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_user_circle);
        } else if (mSie.getQuestionVo().getRecUserType().equals("2")) {
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_pl_circle);
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_pl));
        } else if (mSie.getQuestionVo().getRecUserType().equals("3")) {
            // 商铺
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.home_inst_shop));
            mVhs.mIvAvatarClick.setImageResource(R.drawable.home_business_circle);
        }
        mIwTN.loadImage(mSie.getQuestionVo().getQueLogo(),
                mVhs.mIvRecAvatar);

        mVhs.mRlPicGrid.setVisibility(View.GONE);
        mVhs.mRlWenyiwenGrid.setVisibility(View.VISIBLE);

        // 查看文逸问详情
        mVhs.mRlWenyiwenGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the question detail with masterId as its only extra.
                Intent mIntent = new Intent(SquareAskListActivity.this,
                        ShowSquareAskDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putLong("masterId", mSie.getQuestionVo().getMasterId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // 答案内容区域
        mVhs.mRlAskArea.setVisibility(View.GONE);
        mVhs.mRlAskArea2.setVisibility(View.GONE);
        mVhs.mRlAskArea3.setVisibility(View.GONE);
        mVhs.mRlAskArea4.setVisibility(View.GONE);
        for (int i = 0; i < mSie.getQuestionVo().getAnswerList().size(); i++) {
            switch (i) {
                case 0:
                    mVhs.mRlAskArea.setVisibility(View.VISIBLE);
                    // Within a slot only the part matching the answer type is shown: 0 or 1 text,
                    // 2 picture, 3 or 4 item with picture, content, name and price. Any other type
                    // leaves the slot visible but with all three parts hidden.
                    mVhs.mRlTextArea.setVisibility(View.GONE);
                    mVhs.mRlPicArea.setVisibility(View.GONE);
                    mVhs.mRlItemArea.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            // For example, answerer "A" with content "ok" shows "A: ok" while the
                            // name view shows "A".
                            mVhs.mTvTextAreaContent.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvPicAreaPic);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic);
                            mVhs.mTvItemAreaContent.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            // Concatenating with "" makes setText always receive text; a number
                            // passed directly would select the overload that treats it as a string
                            // resource id.
                            mVhs.mTvItemAreaPrice.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 1:
                    mVhs.mRlAskArea2.setVisibility(View.VISIBLE);
                    mVhs.mRlTextArea2.setVisibility(View.GONE);
                    mVhs.mRlPicArea2.setVisibility(View.GONE);
                    mVhs.mRlItemArea2.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea2.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName2.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvPicAreaPic2);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea2.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvItemAreaPic2);
                            mVhs.mTvItemAreaContent2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName2.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice2.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 2:
                    mVhs.mRlAskArea3.setVisibility(View.VISIBLE);

                    mVhs.mRlTextArea3.setVisibility(View.GONE);
                    mVhs.mRlPicArea3.setVisibility(View.GONE);
                    mVhs.mRlItemArea3.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea3.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName3.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvPicAreaPic3);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea3.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic3);
                            mVhs.mTvItemAreaContent3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName3.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice3.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
                case 3:
                    mVhs.mRlAskArea4.setVisibility(View.VISIBLE);
                    mVhs.mRlTextArea4.setVisibility(View.GONE);
                    mVhs.mRlPicArea4.setVisibility(View.GONE);
                    mVhs.mRlItemArea4.setVisibility(View.GONE);
                    switch (mSie.getQuestionVo().getAnswerList().get(i).getQrType()) {
                        case 0:
                        case 1:
                            mVhs.mRlTextArea4.setVisibility(View.VISIBLE);
                            mVhs.mTvTextAreaName4.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getAnswerName());
                            mVhs.mTvTextAreaContent4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerName()
                                    + ": "
                                    + mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerContent());
                            break;
                        case 2:
                            mVhs.mRlPicArea4.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(mSie.getQuestionVo().getAnswerList().get(i)
                                    .getAnswerPicture(), mVhs.mIvPicAreaPic4);
                            break;
                        case 3:
                        case 4:
                            mVhs.mRlItemArea4.setVisibility(View.VISIBLE);
                            mIwTN.loadImage(
                                    mSie.getQuestionVo().getAnswerList().get(i)
                                            .getAnswerPicture(),
                                    mVhs.mIvItemAreaPic4);
                            mVhs.mTvItemAreaContent4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getAnswerContent());
                            mVhs.mTvItemAreaName4.setText(mSie.getQuestionVo().getAnswerList()
                                    .get(i).getItemName());
                            mVhs.mTvItemAreaPrice4.setText(mSie.getQuestionVo()
                                    .getAnswerList().get(i).getItemPrice() + "");
                            break;
                    }
                    break;
            }
        }

        // Question rows never show a price or a recommender name.
        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.GONE);
        if (!mSie.getQuestionVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
            String favorListStr = "";
            for (int i = 0; i < mSie.getQuestionVo().getFavorerList().size(); i++) {
                if (favorListStr.equals("")) {
                    favorListStr = mSie.getQuestionVo().getFavorerList().get(i)
                            .getName();
                } else {
                    favorListStr += (" , " + mSie.getQuestionVo()
                            .getFavorerList().get(i).getName());
                }
            }
            mVhs.mTvFavorName.setText(favorListStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }
        // Counts arrive as strings and are shown with a suffix, e.g. "12" shows "12赞" and the
        // reply count "3" shows "3评".
        mVhs.mTvFavorNum.setText(mSie.getQuestionVo().getFavorNum() + "赞");
        mVhs.mTvReplyNum.setText(mSie.getQuestionVo().getReplyNum() + "评");

        mVhs.mTvRecContent.setVisibility(View.GONE);
        mVhs.mTvIgrName.setText("星海推荐");
        // Empty question text hides both the text and the expand toggle; the measurement below
        // then also yields GONE for empty text.
        if (mSie.getQuestionVo().getQueContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        } else {
            mVhs.mTvIgrContent.setVisibility(View.VISIBLE);
        }
        mVhs.mTvIgrContent.setText(mSie.getQuestionVo().getQueContent());
        // This converted text replaces the plain text set on the line above, so it is what is
        // displayed and measured.
        mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
                .getQuestionVo().getQueContent()));

        // 计算文字的显示长度，做收缩特效
        if (((int) CommonUtils.measureTextLength(mVhs.mTvIgrContent) + 0.5f
                + mVhs.mTvIgrContent.getPaddingLeft() + mVhs.mTvIgrContent
                .getPaddingRight())
                / (screenWidth - CommonUtils.px(this, 87)) > 3) {
            // Reached when the estimated line count is above 3: measured text width plus
            // horizontal padding, divided by screenWidth minus CommonUtils.px(this, 87). Example:
            // 3000 pixels over an 819 pixel wide area gives about 3.7, so the toggle shows; 2000
            // pixels gives about 2.4 and it stays hidden.
            mVhs.mTvShowAndHidden.setVisibility(View.VISIBLE);
        } else {
            mVhs.mTvShowAndHidden.setVisibility(View.GONE);
        }

        mVhs.mTvRecTime.setText(mSie.getQuestionVo().getRecTime());

        // Reply slots start hidden and are shown below, one per reply.
        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);

        // 赞标识状态改变
        if (mSie.getQuestionVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_ok_50));
        } else {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_50));
        }

        // 显示评的状态
        if (mSie.getQuestionVo().getReplyNum().contains("万")
                || Integer.parseInt(mSie.getQuestionVo().getReplyNum()) > 3) {
            // The more arrow shows when the reply count is abbreviated with 万 or is above 3, e.g.
            // "4" shows it and "3" hides it.
            mVhs.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mVhs.mIvMore.setVisibility(View.GONE);
        }

        // With replies present the reply-detail entry is shown and each reply is placed in a slot.
        if (!mSie.getQuestionVo().getReplyList().isEmpty()) {
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);
            // 显示评的内容
            for (int i = mSie.getQuestionVo().getReplyList().size() - 1; i >= 0; i--) {
                // index stays -1 unless the reply has an @ target that is found in the displayed
                // "name: content" string. Example: name "B", content "@C hi" and target "C" give
                // "B: @C hi" and index 3.
                int index = -1;
                if (mSie.getQuestionVo().getReplyList().get(i).getAtUserNickName() != null &&
                        !mSie.getQuestionVo().getReplyList().get(i).getAtUserNickName().equals(""))

                // 回复谁
                {
                    index = (mSie.getQuestionVo().getReplyList().get(i).getReplyName() + ": " + mSie
                            .getQuestionVo().getReplyList().get(i).getReplyContent())
                            .indexOf(
                                    "@"
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName());
                }
                switch (i) {
                    case 0:
                        // Slots are filled in reverse: reply 0 goes to slot 4, reply 1 to slot 3,
                        // reply 2 to slot 2 and reply 3 to slot 1, so two replies use slots 4 and
                        // 3.
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            // Colors the "@" with at_red and the nickname after it with at_blue.
                            // Continuing the example: red covers index 3, blue covers index 4 up
                            // to but not including 5.
                            SpannableString ss3 = new SpannableString(
                                    mVhs.mTvForthReplyContent.getText().toString());
                            ss3.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss3.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvForthReplyContent.setText(ss3);
                        }
                        break;
                    case 1:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss2 = new SpannableString(
                                    mVhs.mTvThridReplyContent.getText().toString());
                            ss2.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss2.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvThridReplyContent.setText(ss2);
                        }
                        break;
                    case 2:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getQuestionVo().getReplyList()
                                .get(i).getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss1 = new SpannableString(
                                    mVhs.mTvSecondReplyContent.getText().toString());
                            ss1.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss1.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvSecondReplyContent.setText(ss1);
                        }
                        break;
                    case 3:
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyName()
                                + ": "
                                + mSie.getQuestionVo().getReplyList().get(i)
                                .getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getQuestionVo()
                                .getReplyList().get(i).getReplyName());
                        if (index >= 0) {
                            SpannableString ss = new SpannableString(
                                    mVhs.mTvFirstReplyContent.getText().toString());
                            ss.setSpan(new ForegroundColorSpan(getResources()
                                            .getColor(R.color.at_red)), index, index + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(
                                    new ForegroundColorSpan(getResources().getColor(R.color.at_blue)),
                                    index + 1,
                                    index
                                            + 1
                                            + mSie.getQuestionVo().getReplyList()
                                            .get(i).getAtUserNickName()
                                            .length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mVhs.mTvFirstReplyContent.setText(ss);
                        }
                        break;
                }
            }
        } else {
            // Without replies the entry to the reply detail is hidden.
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        }

        // The favor listener below is set after the other row listeners from commonEventInit1.
        commonEventInit1(mVhs, convertView, mSie);

        // 点亮喜欢
        mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A logged-out user is sent to login through mHandlerToLogin; a logged-in user
                // without a stored nickname gets the nickname dialog first.
                if (DataCache.UserDataCache.isEmpty()) {
                    if (mHandlerToLogin != null) {
                        mHandlerToLogin.sendEmptyMessage(0);
                    }
                } else {
                    if (SharePreferenceUtil.getStringValue("nickname",
                            SquareAskListActivity.this, "profile").equals("")) {
                        launchModifyDialog();
                    } else {
                        final TextView mAddOne = (TextView) convertView
                                .findViewById(R.id.tv_favor_add_one);

                        // 创建心动效果的动画集
                        Animation mScaleAnimation = new ScaleAnimation(1.0f,
                                1.3f, 1.0f, 1.3f);
                        Animation mAlphaAnimation = new AlphaAnimation(1.0f,
                                0.0f);
                        // Scale grows to 1.3 times while alpha fades from 1 to 0, both over 900
                        // ms; the listener hides the "+1" label when the set ends.
                        AnimationSet mAnimationSet = new AnimationSet(true);
                        mScaleAnimation.setFillAfter(true);
                        mAlphaAnimation.setFillAfter(false);

                        mScaleAnimation.setDuration(900);
                        mAlphaAnimation.setDuration(900);

                        mAnimationSet.addAnimation(mScaleAnimation);
                        mAnimationSet.addAnimation(mAlphaAnimation);
                        mAnimationSet
                                .setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        mAddOne.setVisibility(View.GONE);
                                    }
                                });

                        // Only an unfavored question can be favored here; tapping one that is
                        // already favored does nothing.
                        if (!mSie.getQuestionVo().isFav()) {
                            mCurrentItemId = mSie.getQuestionVo().getRecId();
                            // isFav() is still false at this point, so getAddFavorParams receives
                            // 0 and sends type 1; the local flag is flipped only afterwards.
                            HttpUtil.addSquareFavor(
                                    SquareAskListActivity.this,
                                    getAddFavorParams(mSie.getQuestionVo()
                                            .isFav() ? 1 : 0));
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            mSie.getQuestionVo().setFav(true);

                            // An abbreviated count with 万 is not changed; otherwise it is
                            // incremented, e.g. "7" becomes "8".
                            if (!mSie.getQuestionVo().getFavorNum()
                                    .contains("万")) {
                                mSie.getQuestionVo().setFavorNum(
                                        (Integer.parseInt(mSie.getQuestionVo()
                                                .getFavorNum()) + 1)
                                                + "");
                                mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
                                        .getFavorNum() + "赞");
                            }

                            // Adds the current user at the front of the favorer list and then
                            // redraws all rows.
                            Favorer mFavorer = new Favorer();
                            mFavorer.setName(Constants.nickName);
                            mFavorer.setUserId(Constants.userId);
                            mSie.getQuestionVo().getFavorerList()
                                    .add(0, mFavorer);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

	// Sets the shared row listeners used by holdQuestionView and holdRecommendView, each looking
	// up its view by id: touching the row closes the reply bar, favor flips the question's favor
	// state locally, reply toggles the reply bar, and the reply-list area opens the reply detail
	// screen.
	private void commonEventInit(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie) {
		mVhs.mRlRoot = (RelativeLayout) convertView.findViewById(R.id.rl_root);
		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				// Returning true consumes the touch, so the touch does not go on to the root
				// view's own click handling.
				return true;
			}
		});

		mVhs.mRlFavor = (RelativeLayout) convertView
				.findViewById(R.id.rl_favor);
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				final TextView mAddOne = (TextView) convertView
						.findViewById(R.id.tv_favor_add_one);
				final Animation mScaleAnimation = new ScaleAnimation(1.0f,
						1.3f, 1.0f, 1.3f);
				final Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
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

				// Flips the local flag and adjusts the shown count in either direction; no favor
				// request is sent from this listener. Example: a favored row showing "8" becomes
				// unfavored showing "7".
				if (mSie.getQuestionVo().isFav()) {
					mSie.getQuestionVo().setFav(false);
					if (!mSie.getQuestionVo().getFavorNum().contains("万")) {
						mSie.getQuestionVo()
								.setFavorNum(
										Integer.parseInt(mSie.getQuestionVo()
												.getFavorNum()) - 1
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
								.getFavorNum() + "赞");
					}
				} else {

					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					mSie.getQuestionVo().setFav(true);
					if (!mSie.getQuestionVo().getFavorNum().contains("万")) {
						mSie.getQuestionVo()
								.setFavorNum(
										Integer.parseInt(mSie.getQuestionVo()
												.getFavorNum()) + 1
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getQuestionVo()
								.getFavorNum() + "赞");
					}
				}
			}
		});

		mVhs.mRlReply = (RelativeLayout) convertView
				.findViewById(R.id.rl_reply);
		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				// The input is cleared and the bar is toggled, so a second tap on reply hides it
				// again.
				mEtReply.setText("");
				// 切换回复框的显示
				if (mRlReplyArea.getVisibility() == View.VISIBLE) {
					mRlReplyArea.setVisibility(View.GONE);
				} else {
					mRlReplyArea.setVisibility(View.VISIBLE);
				}
				mEtReply.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(SquareAskListActivity.this.INPUT_METHOD_SERVICE);
				// When the input method is active, toggleSoftInput brings up the keyboard for the
				// focused reply field.
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				// Remembers the entity so the send button knows which row's preview to update.
				mCurrentSquareItemEntity = mSie;
			}
		});

		mVhs.mRlEnterReplyDetail = (RelativeLayout) convertView
				.findViewById(R.id.rl_reply_list);
		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入评论详情
				Intent mIntent = new Intent(SquareAskListActivity.this,
						SquareReplyListActivity.class);
				// Opens the reply list without extras.
				startActivity(mIntent);
			}
		});
	}

	// Row listeners for the holder-based bind methods, reusing views found in initLayout: avatar
	// and badge taps open the info dialog, a row touch hides the reply bar, a reply tap records
	// the current item and toggles the reply bar, and the reply-list area opens
	// SquareReplyListActivity with the row's recId.
	private void commonEventInit1(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie) {

		/**
		 * 头像以及标签点击
		 */
		mVhs.mIvAvatarClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only rows whose question has a shop id react. User type "1" gets the dialog
				// without extra buttons, "2" adds "问一问", and "3" adds "对话" and "进入店铺"; the badge
				// listener below does the same.
				if (mSie.getQuestionVo().getShopId() != null) {
					// 头像上右下标签(1,2,3)对应的提示语句
					if (mSie.getQuestionVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
						return;
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});

		/**
		 * 小标签点击
		 */
		mVhs.mIvMemberTag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSie.getQuestionVo().getShopId() != null) {
					// 头像上右下标签(1,2,3)对应的提示语句
					if (mSie.getQuestionVo().getRecUserType().equals("1")) {
						showDialog(null, null, mSie);
						return;
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("2")) {
						showDialog("问一问", null, mSie);
					} else if (mSie.getQuestionVo().getRecUserType()
							.equals("3")) {
						showDialog("对话", "进入店铺", mSie);
					}
				}
			}
		});

		mVhs.mRlRoot.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtReply.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				mRlReplyArea.setVisibility(View.GONE);
				return true;
			}
		});

		mVhs.mRlReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
					return;
				} else {
					String mNickName = SharePreferenceUtil.getStringValue(
							"nickname", SquareAskListActivity.this, "profile");
					if (mNickName.equals("")) {
						launchModifyDialog();
						return;
					}
				}
				mEtReply.setText("");
				// 切换回复框的显示
				if (mRlReplyArea.getVisibility() == View.VISIBLE) {
					mRlReplyArea.setVisibility(View.GONE);
				} else {
					mRlReplyArea.setVisibility(View.VISIBLE);
				}
				// 设置成当前的单个Item（类型3为提问）
				if (mSie.getSquareType() == 3) {
					// Type 3 rows take the question's recId; every other type takes the
					// recommendation's.
					mCurrentItemId = mSie.getQuestionVo().getRecId();
				} else {
					mCurrentItemId = mSie.getRecommendVo().getRecId();
				}
				mEtReply.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(SquareAskListActivity.this.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				mCurrentSquareItemEntity = mSie;
			}
		});

		mVhs.mRlEnterReplyDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishes the entity through the static fields of both HomeFragmentV2 and this
				// activity before the reply list opens.
				HomeFragmentV2.mCurrentSie = mSie;
				if (mSie.getSquareType() == 3) {
					mCurrentItemId = mSie.getQuestionVo().getRecId();
				} else {
					mCurrentItemId = mSie.getRecommendVo().getRecId();
				}
				mCurrentSie = mSie;
				// 进入回复详情
				Intent mIntent = new Intent(SquareAskListActivity.this,
						SquareReplyListActivity.class);
				Bundle mBundle = new Bundle();
				// recId is the only extra and comes from mCurrentItemId set just above.
				mBundle.putLong("recId", mCurrentItemId);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

	}

	// Hides all nine picture slots, looking each one up again by id and storing it in the holder,
	// so holdRecommendView starts from an empty grid.
	private void gonePic(final ViewHolderSqareRecommend mVhs,
			final View convertView) {
		mVhs.mIvShow1 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_1);
		mVhs.mIvShow1.setVisibility(View.GONE);
		mVhs.mIvShow2 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_2);
		mVhs.mIvShow2.setVisibility(View.GONE);
		mVhs.mIvShow3 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_3);
		mVhs.mIvShow3.setVisibility(View.GONE);
		mVhs.mIvShow4 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_4);
		mVhs.mIvShow4.setVisibility(View.GONE);
		mVhs.mIvShow5 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_5);
		mVhs.mIvShow5.setVisibility(View.GONE);
		mVhs.mIvShow6 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_6);
		mVhs.mIvShow6.setVisibility(View.GONE);
		mVhs.mIvShow7 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_7);
		mVhs.mIvShow7.setVisibility(View.GONE);
		mVhs.mIvShow8 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_8);
		mVhs.mIvShow8.setVisibility(View.GONE);
		mVhs.mIvShow9 = (ImageView) convertView
				.findViewById(R.id.square_iv_pic_9);
		mVhs.mIvShow9.setVisibility(View.GONE);
	}

	// ------------------主页推荐---begin-------------------

	private void holdRecommendView(
			ViewHolderSqareRecommend mVhs, View convertView,
			final SquareItemEntity mSie)
	{
		// Binds a recommendation row (shop, item or type 2) by finding views by id directly; the
		// picture slots are reset first and then filled from the picture list.
		gonePic(mVhs, convertView);

		// This local loader shadows the field, so images for this row go through a new
		// ImageWorkerTN created on each bind.
		ImageWorkerTN mIwTN = new ImageWorkerTN(SquareAskListActivity.this);
	
		mVhs.mIvRecAvatar = (ImageView) convertView
				.findViewById(R.id.square_user_avatar);
		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView
				.findViewById(R.id.rl_wenyiwen_grid);
		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		mVhs.mRlPicGrid = (RelativeLayout) convertView
				.findViewById(R.id.rl_pic_grid);
		mVhs.mRlPicGrid.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Bundle mBundle = new Bundle();
				// Type 0 opens the shop detail with shopId, types 1 and 2 open the item detail
				// with itemId, both taken from getIgrId(); other types do nothing on tap.
				switch (mSie.getSquareType())
				{
					case 0:
						Intent mIntent = new Intent(SquareAskListActivity.this,
								ShopDetailActivityNew.class);

						mBundle.putLong("shopId", mSie.getRecommendVo()
								.getIgrId());
						mIntent.putExtras(mBundle);
						startActivity(mIntent);
						break;
					case 1:
					case 2:
						Intent spitent = new Intent(SquareAskListActivity.this,
								ItemDetailActivity.class);
						mBundle.putLong("itemId", mSie.getRecommendVo()
								.getIgrId());
						spitent.putExtras(mBundle);
						startActivity(spitent);
						break;
				}
			}
		});

		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		// Color value 0 is fully transparent.
		mVhs.mRlPicGrid.setBackgroundColor(0);

		// 显示图片展示
		if (!mSie.getRecommendVo().getPictureList().isEmpty())
		{
			// Four pictures use slots 1, 2, 4 and 5 so they form two rows of two; any other count
			// fills slots in order and stops at nine, e.g. five pictures fill slots 1 to 5 and a
			// tenth picture is ignored.
			if (mSie.getRecommendVo().getPictureList().size() == 4)
			{
				for (int i = 0; i < 4; i++)
				{
					switch (i)
					{
						case 0:
							mVhs.mIvShow1 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_1);
							mVhs.mIvShow1.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(0), mVhs.mIvShow1);
							break;
						case 1:
							mVhs.mIvShow2 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_2);
							mVhs.mIvShow2.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(1), mVhs.mIvShow2);

							break;
						case 2:
							mVhs.mIvShow4 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_4);
							mVhs.mIvShow4.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(2), mVhs.mIvShow4);
							break;
						case 3:
							mVhs.mIvShow5 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_5);
							mVhs.mIvShow5.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(3), mVhs.mIvShow5);
							break;
						default:
							break;
					}
				}
			}
			else
			{
				for (int i = 0; i < mSie.getRecommendVo().getPictureList()
						.size(); i++)
				{
					switch (i)
					{
						case 0:
							mVhs.mIvShow1 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_1);
							mVhs.mIvShow1.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(0), mVhs.mIvShow1);
							break;
						case 1:
							mVhs.mIvShow2 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_2);
							mVhs.mIvShow2.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(1), mVhs.mIvShow2);
							break;
						case 2:
							mVhs.mIvShow3 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_3);
							mVhs.mIvShow3.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(2), mVhs.mIvShow3);
							break;

						case 3:
							mVhs.mIvShow4 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_4);
							mVhs.mIvShow4.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(3), mVhs.mIvShow4);
							break;
						case 4:
							mVhs.mIvShow5 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_5);
							mVhs.mIvShow5.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(4), mVhs.mIvShow5);
							break;
						case 5:
							mVhs.mIvShow6 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_6);
							mVhs.mIvShow6.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(5), mVhs.mIvShow6);
							break;
						case 6:
							mVhs.mIvShow7 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_7);
							mVhs.mIvShow7.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(6), mVhs.mIvShow7);
							break;
						case 7:
							mVhs.mIvShow8 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_8);
							mVhs.mIvShow8.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(7), mVhs.mIvShow8);
							break;
						case 8:
							mVhs.mIvShow9 = (ImageView) convertView
									.findViewById(R.id.square_iv_pic_9);
							mVhs.mIvShow9.setVisibility(View.VISIBLE);
							mIwTN.loadImage(mSie.getRecommendVo()
									.getPictureList().get(8), mVhs.mIvShow9);
							break;
						default:
							break;
					}
				}
			}
		}

		mVhs.mTvItemPrice = (TextView) convertView
				.findViewById(R.id.square_price_description);
		// A null price hides the price label.
		if (mSie.getRecommendVo().getPrice() != null)
		{
			mVhs.mTvItemPrice.setText(mSie.getRecommendVo().getPrice());
		}
		else
		{
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName = (TextView) convertView
				.findViewById(R.id.square_rec_nick_name);
		// Type 2 hides the recommender name, and below also the recommendation tip; other types
		// show both.
		if (mSie.getSquareType() == 2)
		{
			mVhs.mTvRecName.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvRecName.setVisibility(View.VISIBLE);
		}

		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		mVhs.mTvFavorName = (TextView) convertView
				.findViewById(R.id.square_favor_name_list);
		if (!mSie.getRecommendVo().getFavorerList().isEmpty())
		{
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++)
			{
				if (favorListStr.equals(""))
				{
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i)
							.getName();
				}
				else
				{
					favorListStr = favorListStr
							+ " , "
							+ mSie.getRecommendVo().getFavorerList().get(i)
									.getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		}
		else
		{
			RelativeLayout mRlFavorNameListContainer = (RelativeLayout) convertView
					.findViewById(R.id.favor_name_list);
			mRlFavorNameListContainer.setVisibility(View.GONE);
		}

		mVhs.mTvFavorNum = (TextView) convertView
				.findViewById(R.id.tv_favor_num);
		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");

		mVhs.mTvReplyNum = (TextView) convertView
				.findViewById(R.id.tv_reply_num);
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent = (TextView) convertView
				.findViewById(R.id.square_recommand_tips);
		if (mSie.getSquareType() == 2)
		{
			mVhs.mTvRecContent.setVisibility(View.GONE);
		}
		else
		{
			mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		}
		// Type 0 is labelled as a recommended shop, any other type as a recommended item.
		if (mSie.getSquareType() == 0)
		{
			// 推荐店铺
			mVhs.mTvRecContent.setText("推荐了一个店铺");
		}
		else
		{
			// 推荐商品
			mVhs.mTvRecContent.setText("推荐了一个商品");
		}

		mVhs.mTvIgrName = (TextView) convertView
				.findViewById(R.id.square_shop_name_description);
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());

		mVhs.mTvIgrContent = (TextView) convertView
				.findViewById(R.id.square_shop_description);
		mVhs.mTvIgrContent.setText(mSie.getRecommendVo().getRecContent());

		mVhs.mTvRecTime = (TextView) convertView
				.findViewById(R.id.home_item_time_track);
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

		// showReply
		RelativeLayout mRlReplyItem1 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_1);
		// Up to four replies are shown in list order, reply 0 in slot 1; replies after the fourth
		// are ignored.
		mRlReplyItem1.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem2 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_2);
		mRlReplyItem2.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem3 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_3);
		mRlReplyItem3.setVisibility(View.GONE);
		RelativeLayout mRlReplyItem4 = (RelativeLayout) convertView
				.findViewById(R.id.reply_list_4);
		mRlReplyItem4.setVisibility(View.GONE);

		if (!mSie.getRecommendVo().getReplyList().isEmpty())
		{
			for (int i = 0; i < mSie.getRecommendVo().getReplyList().size(); i++)
			{
				switch (i)
				{
					case 0:
						mVhs.mTvFirstReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_1);
						mVhs.mTvFirstReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_1);
						RelativeLayout mRlReplyItem1_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_1);
						mRlReplyItem1_.setVisibility(View.VISIBLE);
						mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());
						mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());

						break;
					case 1:
						mVhs.mTvSecondReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_2);
						mVhs.mTvSecondReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_2);
						RelativeLayout mRlReplyItem2_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_2);
						mRlReplyItem2_.setVisibility(View.VISIBLE);
						mVhs.mTvSecondReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());
						mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					case 2:
						mVhs.mTvThridReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_3);
						mVhs.mTvThridReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_3);
						RelativeLayout mRlReplyItem3_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_3);
						mRlReplyItem3_.setVisibility(View.VISIBLE);
						mVhs.mTvThridReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());

						mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					case 3:
						mVhs.mTvForthReplyName = (TextView) convertView
								.findViewById(R.id.reply_list_name_4);
						mVhs.mTvForthReplyContent = (TextView) convertView
								.findViewById(R.id.reply_list_content_4);
						RelativeLayout mRlReplyItem4_ = (RelativeLayout) convertView
								.findViewById(R.id.reply_list_4);
						mRlReplyItem4_.setVisibility(View.VISIBLE);
						mVhs.mTvForthReplyContent.setText(mSie
								.getRecommendVo().getReplyList().get(i)
								.getReplyName()
								+ ": "
								+ mSie.getRecommendVo().getReplyList().get(i)
										.getReplyContent());

						mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
								.getReplyList().get(i).getReplyName());
						break;
					default:
						break;
				}

			}
		}

		// commonEventInit adds the row touch, favor, reply and reply-detail listeners.
		commonEventInit(mVhs, convertView, mSie);

	}

    // Binds a shop recommendation row with holder views: badge by user type, up to nine pictures
    // with click tags, favorers, counts, replies in the slot matching their index, and a favor
    // button that sends a request and then toggles the local state.
    private void holdRecommendView1(final ViewHolderSqareRecommend mVhs, final View convertView, final SquareItemEntity mSie, final int position) {
        mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mVhs.mTvIgrContent.getLineCount() == 3) {
                    mVhs.mTvIgrContent.setMaxLines(100);
                    mVhs.mTvShowAndHidden.setText("收起");
                } else {
                    mVhs.mTvIgrContent.setMaxLines(3);
                    mVhs.mTvShowAndHidden.setText("全文");
                }
            }
        });

        if (mSie.getRecommendVo().getRecUserType().equals("1")) {
            mVhs.mIvMemberTag
                    .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_member));
        } else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
            mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(R.drawable.home_inst_pl));
        } else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
            mVhs.mIvMemberTag
                    .setImageDrawable(getResources().getDrawable(R.drawable.home_inst_shop));
        }

        // The favor-and-reply row is hidden only when there are neither favorers nor replies.
        if (mSie.getRecommendVo().getFavorerList().isEmpty() && mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mRlFavorAndReply.setVisibility(View.GONE);
        } else {
            mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
        }

        // Clears all nine slots so a recycled row does not show pictures from another entity.
        gonePic1(mVhs, convertView);
        mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

        mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

        // Tapping the item area opens the shop detail for getIgrId().
        mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent(SquareAskListActivity.this, ShopDetailActivityNew.class);
                mBundle.putLong("shopId", mSie.getRecommendVo().getIgrId());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
        mVhs.mRlPicGrid.setBackgroundColor(0);

        // Each picture slot sends its click to this activity's onClick, which reads the
        // "position,index" tag set on the slot below.
        mVhs.mIvShow1.setOnClickListener(this);
        mVhs.mIvShow2.setOnClickListener(this);
        mVhs.mIvShow3.setOnClickListener(this);
        mVhs.mIvShow4.setOnClickListener(this);
        mVhs.mIvShow5.setOnClickListener(this);
        mVhs.mIvShow6.setOnClickListener(this);
        mVhs.mIvShow7.setOnClickListener(this);
        mVhs.mIvShow8.setOnClickListener(this);
        mVhs.mIvShow9.setOnClickListener(this);

        int i;
        if (mSie.getRecommendVo().getPictureList().size() == 4) {
            // four pictures fill a 2x2 block: slots 1, 2, 4 and 5 of the grid
            for (i = 0; i < 4; i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
                        // Tag format "position,index", e.g. row 7 picture 2 gives "7,2";
                        // startPicActivity splits it back into the row in testList and the picture
                        // index.
                        mVhs.mIvShow1.setTag(position + "," + i);
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + "," + i);
                        break;
                    case 2:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + "," + i);
                        break;
                    case 3:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + "," + i);
                    default:
                        break;
                }
            }
        } else {
            for (i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
                switch (i) {
                    case 0:
                        mVhs.mIvShow1.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(0), mVhs.mIvShow1);
                        mVhs.mIvShow1.setTag(position + "," + i);
                        break;
                    case 1:
                        mVhs.mIvShow2.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(1), mVhs.mIvShow2);
                        mVhs.mIvShow2.setTag(position + "," + i);
                        break;
                    case 2:
                        mVhs.mIvShow3.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(2), mVhs.mIvShow3);
                        mVhs.mIvShow3.setTag(position + "," + i);
                        break;
                    case 3:
                        mVhs.mIvShow4.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(3), mVhs.mIvShow4);
                        mVhs.mIvShow4.setTag(position + "," + i);
                        break;
                    case 4:
                        mVhs.mIvShow5.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(4), mVhs.mIvShow5);
                        mVhs.mIvShow5.setTag(position + "," + i);
                        break;
                    case 5:
                        mVhs.mIvShow6.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(5), mVhs.mIvShow6);
                        mVhs.mIvShow6.setTag(position + "," + i);
                        break;
                    case 6:
                        mVhs.mIvShow7.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(6), mVhs.mIvShow7);
                        mVhs.mIvShow7.setTag(position + "," + i);
                        break;
                    case 7:
                        mVhs.mIvShow8.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(7), mVhs.mIvShow8);
                        mVhs.mIvShow8.setTag(position + "," + i);
                        break;
                    case 8:
                        mVhs.mIvShow9.setVisibility(View.VISIBLE);
                        mIwTN.loadImage(mSie.getRecommendVo().getPictureList().get(8), mVhs.mIvShow9);
                        mVhs.mIvShow9.setTag(position + "," + i);
                    default:
                        break;
                }
            }
        }

        // Shop rows never show a price.
        mVhs.mTvItemPrice.setVisibility(View.GONE);
        mVhs.mTvRecName.setVisibility(View.VISIBLE);
        mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

        if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
            String mFavorListToStr = "";
            for (i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                if (mFavorListToStr.equals("")) {
                    mFavorListToStr = mSie.getRecommendVo().getFavorerList().get(i).getName();
                } else {
                    mFavorListToStr = mFavorListToStr + " , "
                            + mSie.getRecommendVo().getFavorerList().get(i).getName();
                }
            }
            mVhs.mTvFavorName.setText(mFavorListToStr);
        } else {
            mVhs.mTvFavorNameArea.setVisibility(View.GONE);
        }

        mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
        mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

        mVhs.mTvRecContent.setVisibility(View.VISIBLE);
        mVhs.mTvRecContent.setText(" 推荐了一个店铺");
        mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
        // Empty recommendation text hides the description view.
        if (mSie.getRecommendVo().getRecContent().equals("")) {
            mVhs.mTvIgrContent.setVisibility(View.GONE);
        }
        mVhs.mTvIgrContent
                .setText(CommonUtils.half2Fullchange(mSie.getRecommendVo().getRecContent()));
        mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

        mVhs.mRlReplyArea1.setVisibility(View.GONE);
        mVhs.mRlReplyArea2.setVisibility(View.GONE);
        mVhs.mRlReplyArea3.setVisibility(View.GONE);
        mVhs.mRlReplyArea4.setVisibility(View.GONE);
        // No replies hides both the divider and the reply-detail entry.
        if (mSie.getRecommendVo().getReplyList().isEmpty()) {
            mVhs.mTvFavorReplyDivider.setVisibility(View.GONE);
            mVhs.mRlEnterReplyDetail.setVisibility(View.GONE);
        } else {
            mVhs.mTvFavorReplyDivider.setVisibility(View.VISIBLE);
            mVhs.mRlEnterReplyDetail.setVisibility(View.VISIBLE);

            // Replies are visited from last to first, but each goes to the slot with its own
            // index, reply 0 in slot 1.
            for (i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
                switch (i) {
                    case 0:
                        mVhs.mTvFirstReplyContent = (TextView)convertView.findViewById(R.id.reply_list_content_1);
                        mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
                        mVhs.mTvFirstReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvFirstReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 1:
                        mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
                        mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 2:
                        mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
                        mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvThridReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;
                    case 3:
                        mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
                        mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName() + ": "
                                + mSie.getRecommendVo().getReplyList().get(i).getReplyContent());
                        mVhs.mTvForthReplyName.setText(mSie.getRecommendVo().getReplyList().get(i).getReplyName());
                        break;

                    default:
                        break;
                }
            }

        }

        commonEventInit1(mVhs, convertView, mSie);

        if (mSie.getRecommendVo().isFav()) {
            mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
                    R.drawable.icon_praise_ok_50));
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
                } else {
                    if (SharePreferenceUtil.getStringValue("nickname",
                            SquareAskListActivity.this, "profile").equals("")) {
                        launchModifyDialog();
                    } else {
                        final TextView mAddOne = (TextView)convertView.findViewById(R.id.tv_favor_add_one);
                        Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f);

                        Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0);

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

                        // Set before the params are built, because getAddFavorParams reads
                        // mCurrentItemId.
                        mCurrentItemId = mSie.getRecommendVo().getRecId();
                        // The request goes out before the local state flips: a favored row passes
                        // 1, which getAddFavorParams turns into type 0; an unfavored row passes 0,
                        // which becomes type 1.
                        HttpUtil.addSquareFavor(SquareAskListActivity.this, getAddFavorParams(mSie
                                .getRecommendVo().isFav() ? 1
                                : 0));
                        if (mSie.getRecommendVo().isFav()) {
                            mSie.getRecommendVo().setFav(false);
                            if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                                mSie.getRecommendVo().setFavorNum(
                                        (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) - 1)
                                                + "");
                                mVhs.mTvFavorNum
                                        .setText(mSie.getRecommendVo().getFavorNum() + "赞");
                            }
                            // Removes the first favorer whose name equals the current nickname,
                            // then redraws the rows.
                            for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
                                if (mSie.getRecommendVo().getFavorerList().get(i).getName()
                                        .equals(Constants.nickName)) {
                                    mSie.getRecommendVo().getFavorerList().remove(i);
                                    break;
                                }
                            }
                            mListAdapter.notifyDataSetChanged();
                        } else {
                            mAddOne.setVisibility(View.VISIBLE);
                            mAddOne.startAnimation(mAnimationSet);
                            mSie.getRecommendVo().setFav(true);
                            if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
                                mSie.getRecommendVo().setFavorNum(
                                        (Integer.parseInt(mSie.getRecommendVo().getFavorNum()) + 1)
                                                + "");
                                mVhs.mTvFavorNum
                                        .setText(mSie.getRecommendVo().getFavorNum() + "赞");
                            }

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
	 * 商品推荐的界面初始化
	 */
	private void holdRecommendView2(
			final ViewHolderSqareRecommend mVhs, final View convertView,
			final SquareItemEntity mSie, final int position) {

		// Binds an item recommendation row with the same steps as holdRecommendView1, except that
		// the item area opens ItemDetailActivity with itemId, the price label is shown whenever a
		// price exists, and the tip reads as a recommended item.
		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mVhs.mTvIgrContent.getLineCount() == 3) {
					mVhs.mTvIgrContent.setMaxLines(100);
					mVhs.mTvShowAndHidden.setText("收起");
				} else {
					mVhs.mTvIgrContent.setMaxLines(3);
					mVhs.mTvShowAndHidden.setText("全文");
				}
			}
		});

		// 按用户类型显示标签
		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
		}

		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}

		gonePic1(mVhs, convertView);

		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(),
				mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);

		// Tapping the item area opens the item detail with getIgrId() as itemId.
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(SquareAskListActivity.this,
						ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(Color.TRANSPARENT);

		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow9.setOnClickListener(this);

		// 四张图时跳过第三格，排成两行两列
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0: {
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(0), mVhs.mIvShow1);
					// Tags here are built from string literals, "position,0" to "position,8",
					// giving the same format as the other bind methods.
					mVhs.mIvShow1.setTag(position + "," + "0");
					break;
				}
				case 1: {
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + "1");
					break;
				}
				case 2: {
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(2), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + "2");
					break;
				}
				case 3: {
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(3), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + "3");
					break;
				}
				}
			}
		} else {

			for (int i = 0; i < mSie.getRecommendVo()
					.getPictureList().size(); i++) {
				switch (i) {
				case 0: {
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + "0");
					break;
				}
				case 1: {
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + "1");
					break;
				}
				case 2: {
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(2), mVhs.mIvShow3);
					mVhs.mIvShow3.setTag(position + "," + "2");
					break;
				}
				case 3: {
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(3), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + "3");
					break;
				}
				case 4: {
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(4), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + "4");
					break;
				}
				case 5: {
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(5), mVhs.mIvShow6);
					mVhs.mIvShow6.setTag(position + "," + "5");
					break;
				}
				case 6: {
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(6), mVhs.mIvShow7);
					mVhs.mIvShow7.setTag(position + "," + "6");
					break;
				}
				case 7: {
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(7), mVhs.mIvShow8);
					mVhs.mIvShow8.setTag(position + "," + "7");
					break;
				}
				case 8: {
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo()
							.getPictureList().get(8), mVhs.mIvShow9);
					mVhs.mIvShow9.setTag(position + "," + "8");
					break;
				}
				}
			}
		}

		// A non-null price is made visible and turned into text with "" +; a null price hides the
		// label.
		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText("" + mSie.getRecommendVo().getPrice());
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName.setVisibility(View.VISIBLE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecName());

		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
			final String mFavorName1;
			String mFavorName2 = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList()
					.size(); i++) {
				if (mFavorName2.equals("")) {
					mFavorName2 = mSie.getRecommendVo().getFavorerList()
							.get(i).getName();
				} else {
					mFavorName2 = (mFavorName2 + " , ")
							+ (mSie.getRecommendVo().getFavorerList().get(i)
									.getName());
				}
			}
			mFavorName1 = mFavorName2;
			mVhs.mTvFavorName.setText(mFavorName1);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");

		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent
				.setText(" 推荐了一个商品");
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
				.getRecommendVo().getRecContent()));
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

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
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				switch (i) {
				case 0: {
					mVhs.mTvFirstReplyContent = (TextView) convertView
							.findViewById(R.id.reply_list_content_1);
					mVhs.mRlReplyArea1.setVisibility(View.VISIBLE);
					mVhs.mTvFirstReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvFirstReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 1: {
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 2: {
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				case 3: {
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList()
									.get(i).getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie
							.getRecommendVo().getReplyList().get(i)
							.getReplyName());
					break;
				}
				}
			}
		}

		commonEventInit1(mVhs, convertView, mSie);

		// 处理点赞的一些特标示
		if (mSie.getRecommendVo().isFav())
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_ok_50));
		else
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_50));

		// 处理点赞
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null) {
						mHandlerToLogin.sendEmptyMessage(0);
					}
				} else if (SharePreferenceUtil.getStringValue("nickname",
						SquareAskListActivity.this, "profile").equals("")) {
					launchModifyDialog();
				} else {
					final TextView mAddOne = (TextView) convertView
							.findViewById(R.id.tv_favor_add_one);

					Animation mScaleAnimation = new ScaleAnimation(1.0f,
							1.3f, 1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1.0f,
							0f);
					AnimationSet mAnimationSet = new AnimationSet(true);
					mScaleAnimation.setFillAfter(true);
					mAlphaAnimation.setFillAfter(false);
					mScaleAnimation.setDuration(900);
					mAlphaAnimation.setDuration(900);
					mAnimationSet.addAnimation(mScaleAnimation);
					mAnimationSet.addAnimation(mAlphaAnimation);
					mAnimationSet
							.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation arg0) {
								}

								@Override
								public void onAnimationRepeat(
										Animation arg0) {
								}

								@Override
								public void onAnimationEnd(
										Animation arg0) {
									mAddOne.setVisibility(View.GONE);
								}
							});

					// Set before the params are built, because getAddFavorParams reads
					// mCurrentItemId.
					mCurrentItemId = mSie.getRecommendVo().getRecId();

					// The current flag is sent inverted by getAddFavorParams: favored passes 1 and
					// becomes type 0, unfavored passes 0 and becomes type 1.
					HttpUtil.addSquareFavor(
							SquareAskListActivity.this,
							getAddFavorParams(mSie.getRecommendVo()
									.isFav() ? 1 : 0));

					if (mSie.getRecommendVo().isFav()) {
						mSie.getRecommendVo().setFav(false);
						if (!mSie.getRecommendVo().getFavorNum()
								.contains("万")) {
							mSie.getRecommendVo()
									.setFavorNum(
											(Integer.parseInt(mSie
													.getRecommendVo()
													.getFavorNum()) - 1)
													+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
						}
						for (int i = 0; i < mSie.getRecommendVo()
								.getFavorerList().size(); i++) {
							if (mSie.getRecommendVo().getFavorerList()
									.get(i).getName()
									.equals(Constants.nickName)) {
								mSie.getRecommendVo().getFavorerList()
										.remove(i);
								break;
							}
						}
						mListAdapter.notifyDataSetChanged();
						// Returning here ends the unfavor path, so the favor-adding code below
						// runs only for a row that was not favored.
						return;
					}

					mAddOne.setVisibility(View.VISIBLE);
					mAddOne.startAnimation(mAnimationSet);

					mSie.getRecommendVo().setFav(true);
					if (!mSie.getRecommendVo().getFavorNum()
							.contains("万")) {
						mSie.getRecommendVo()
								.setFavorNum(
										(Integer.parseInt(mSie
												.getRecommendVo()
												.getFavorNum()) + 1)
												+ "");
						mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
								.getFavorNum() + "赞");
					}

					Favorer mFavorer = new Favorer();
					mFavorer.setName(Constants.nickName);
					mFavorer.setUserId(Constants.userId);
					mSie.getRecommendVo().getFavorerList().add(0, mFavorer);
					mListAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	// Binds another recommendation row with item-detail navigation; compared with
	// holdRecommendView2 it hides the recommender name, puts the recommendation text into the tip
	// label, and its favor tap checks only login, not the nickname.
	private void holdRecommendView3(final ViewHolderSqareRecommend mVhs,
			final View convertView, final SquareItemEntity mSie, int position) {

		mVhs.mTvShowAndHidden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mVhs.mTvIgrContent.getLineCount() == 3) {
					mVhs.mTvIgrContent.setMaxLines(100);
					mVhs.mTvShowAndHidden.setText("收起");
				} else {
					mVhs.mTvIgrContent.setMaxLines(3);
					mVhs.mTvShowAndHidden.setText("全文");
				}
			}
		});

		if (mSie.getRecommendVo().getRecUserType().equals("1")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_member));
		} else if (mSie.getRecommendVo().getRecUserType().equals("2")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_pl));
		} else if (mSie.getRecommendVo().getRecUserType().equals("3")) {
			mVhs.mIvMemberTag.setImageDrawable(getResources().getDrawable(
					R.drawable.home_inst_shop));
		}

		if (mSie.getRecommendVo().getFavorerList().isEmpty()
				&& mSie.getRecommendVo().getReplyList().isEmpty()) {
			mVhs.mRlFavorAndReply.setVisibility(View.GONE);
		} else {
			mVhs.mRlFavorAndReply.setVisibility(View.VISIBLE);
		}
		this.gonePic1(mVhs, convertView);

		mIwTN.loadImage(mSie.getRecommendVo().getRecLogo(), mVhs.mIvRecAvatar);

		mVhs.mRlWenyiwenGrid.setVisibility(View.GONE);
		// Tapping the item area opens the item detail with getIgrId() as itemId.
		mVhs.mRlEnterToItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				Intent mIntent = new Intent(SquareAskListActivity.this,
						ItemDetailActivity.class);
				mBundle.putLong("itemId", mSie.getRecommendVo().getIgrId());
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});
		mVhs.mRlPicGrid.setVisibility(View.VISIBLE);
		mVhs.mRlPicGrid.setBackgroundColor(0x00000000);
		mVhs.mIvShow1.setOnClickListener(this);
		mVhs.mIvShow2.setOnClickListener(this);
		mVhs.mIvShow3.setOnClickListener(this);
		mVhs.mIvShow4.setOnClickListener(this);
		mVhs.mIvShow5.setOnClickListener(this);
		mVhs.mIvShow6.setOnClickListener(this);
		mVhs.mIvShow7.setOnClickListener(this);
		mVhs.mIvShow8.setOnClickListener(this);
		mVhs.mIvShow9.setOnClickListener(this);

		// Four pictures are laid out as a 2x2 grid, skipping the third cell
		if (mSie.getRecommendVo().getPictureList().size() == 4) {
			for (int i = 0; i < 4; i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(2), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(3), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + 3);
					break;
				}
			}
		} else {
			for (int i = 0; i < mSie.getRecommendVo().getPictureList().size(); i++) {
				switch (i) {
				case 0:
					mVhs.mIvShow1.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(0), mVhs.mIvShow1);
					mVhs.mIvShow1.setTag(position + "," + 0);
					break;
				case 1:
					mVhs.mIvShow2.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(1), mVhs.mIvShow2);
					mVhs.mIvShow2.setTag(position + "," + 1);
					break;
				case 2:
					mVhs.mIvShow3.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(2), mVhs.mIvShow3);
					mVhs.mIvShow3.setTag(position + "," + 2);
					break;
				case 3:
					mVhs.mIvShow4.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(3), mVhs.mIvShow4);
					mVhs.mIvShow4.setTag(position + "," + 3);
					break;
				case 4:
					mVhs.mIvShow5.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(4), mVhs.mIvShow5);
					mVhs.mIvShow5.setTag(position + "," + 4);
					break;
				case 5:
					mVhs.mIvShow6.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(5), mVhs.mIvShow6);
					mVhs.mIvShow6.setTag(position + "," + 5);
					break;
				case 6:
					mVhs.mIvShow7.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(6), mVhs.mIvShow7);
					mVhs.mIvShow7.setTag(position + "," + 6);
					break;
				case 7:
					mVhs.mIvShow8.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(7), mVhs.mIvShow8);
					mVhs.mIvShow8.setTag(position + "," + 7);
					break;
				case 8:
					mVhs.mIvShow9.setVisibility(View.VISIBLE);
					mIwTN.loadImage(mSie.getRecommendVo().getPictureList()
							.get(8), mVhs.mIvShow9);
					mVhs.mIvShow9.setTag(position + "," + 8);
					break;
				}
			}
		}

		if (mSie.getRecommendVo().getPrice() != null) {
			mVhs.mTvItemPrice.setVisibility(View.VISIBLE);
			mVhs.mTvItemPrice.setText("" + mSie.getRecommendVo().getPrice());
		} else {
			mVhs.mTvItemPrice.setVisibility(View.GONE);
		}

		mVhs.mTvRecName.setVisibility(View.GONE);
		mVhs.mTvRecName.setText(mSie.getRecommendVo().getRecContent());

		if (!mSie.getRecommendVo().getFavorerList().isEmpty()) {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
			String favorListStr = "";
			for (int i = 0; i < mSie.getRecommendVo().getFavorerList().size(); i++) {
				if (favorListStr.equals("")) {
					favorListStr = mSie.getRecommendVo().getFavorerList().get(i)
							.getName();
				} else {
					favorListStr = favorListStr
							+ " , "
							+ mSie.getRecommendVo().getFavorerList().get(i)
									.getName();
				}
			}
			mVhs.mTvFavorName.setText(favorListStr);
		} else {
			mVhs.mTvFavorNameArea.setVisibility(View.GONE);
		}

		mVhs.mTvFavorNum.setText(mSie.getRecommendVo().getFavorNum() + "赞");
		mVhs.mTvReplyNum.setText(mSie.getRecommendVo().getReplyNum() + "评");

		mVhs.mTvRecContent.setVisibility(View.VISIBLE);
		mVhs.mTvRecContent.setText(mSie.getRecommendVo().getRecContent());
		mVhs.mTvIgrName.setText(mSie.getRecommendVo().getIgrName());
		if (mSie.getRecommendVo().getRecContent().equals("")) {
			mVhs.mTvIgrContent.setVisibility(View.GONE);
		}
		mVhs.mTvIgrContent.setText(CommonUtils.half2Fullchange(mSie
				.getRecommendVo().getRecContent()));
		mVhs.mTvRecTime.setText(mSie.getRecommendVo().getRecTime());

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
			for (int i = mSie.getRecommendVo().getReplyList().size() - 1; i >= 0; i--) {
				switch (i) {
				case 0:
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
					break;
				case 1:
					mVhs.mRlReplyArea2.setVisibility(View.VISIBLE);
					mVhs.mTvSecondReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvSecondReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				case 2:
					mVhs.mRlReplyArea3.setVisibility(View.VISIBLE);
					mVhs.mTvThridReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvThridReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				case 3:
					mVhs.mRlReplyArea4.setVisibility(View.VISIBLE);
					mVhs.mTvForthReplyContent.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName()
							+ ": "
							+ mSie.getRecommendVo().getReplyList().get(i)
									.getReplyContent());
					mVhs.mTvForthReplyName.setText(mSie.getRecommendVo()
							.getReplyList().get(i).getReplyName());
					break;
				}
			}
		}
		commonEventInit1(mVhs, convertView, mSie);
		if (mSie.getRecommendVo().isFav()) {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_ok_50));
		} else {
			mVhs.mIvFavorTag.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_praise_50));
		}
		mVhs.mRlFavor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only login is checked here; a user without a stored nickname can still favor
				// from this row.
				if (DataCache.UserDataCache.isEmpty()) {
					if (mHandlerToLogin != null)
						mHandlerToLogin.sendEmptyMessage(0);
				} else {
					final TextView mAddOne = (TextView) convertView
							.findViewById(R.id.tv_favor_add_one);
					Animation mScaleAnimation = new ScaleAnimation(1.0f, 1.3f,
							1.0f, 1.3f);
					Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					AnimationSet mAnimationSet = new AnimationSet(true);
					mScaleAnimation.setFillAfter(true);
					mAlphaAnimation.setFillAfter(false);
					mScaleAnimation.setDuration(900);
					mAlphaAnimation.setDuration(900);
					mAnimationSet.addAnimation(mScaleAnimation);
					mAnimationSet.addAnimation(mAlphaAnimation);

					mAnimationSet
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(
										Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									mAddOne.setVisibility(View.GONE);
								}
							});

					mCurrentItemId = mSie.getRecommendVo().getRecId();
					HttpUtil.addSquareFavor(
							SquareAskListActivity.this,
							getAddFavorParams(mSie.getRecommendVo().isFav() ? 1
									: 0));

					if (mSie.getRecommendVo().isFav()) {
						mSie.getRecommendVo().setFav(false);
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo()
											.getFavorNum()) - 1)
											+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
						}
						for (int i = 0; i < mSie.getRecommendVo()
								.getFavorerList().size(); i++) {
							if (mSie.getRecommendVo().getFavorerList().get(i)
									.getName().equals(Constants.nickName)) {
								mSie.getRecommendVo().getFavorerList()
										.remove(i);
								break;
							}
						}
						mListAdapter.notifyDataSetChanged();
					} else {
						mAddOne.setVisibility(View.VISIBLE);
						mAddOne.startAnimation(mAnimationSet);
						mSie.getRecommendVo().setFav(true);
						if (!mSie.getRecommendVo().getFavorNum().contains("万")) {
							mSie.getRecommendVo().setFavorNum(
									(Integer.parseInt(mSie.getRecommendVo()
											.getFavorNum()) + 1)
											+ "");
							mVhs.mTvFavorNum.setText(mSie.getRecommendVo()
									.getFavorNum() + "赞");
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

	// Hides all nine holder picture slots without new lookups, so the holder must already have
	// been filled by initLayout.
	private void gonePic1(ViewHolderSqareRecommend mVhs, View convertView) {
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


	// Installs the handler that favor and reply taps message (what 0) when no user is cached;
	// nothing else in this class sets it.
	public void setLoginHandler(Handler handler) {
		this.mHandlerToLogin = handler;
	}

	// Builds the list request JSON: sort "desc", mall id as text, the time tag, the current mPage,
	// recType "0", and the login ticket when a user is cached. Only the inner object is returned,
	// e.g. page 2 gives an object whose "page" is 2.
	private String getParam() {
		JSONObject jsonParent = new JSONObject();
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("sortType", "desc");
			jsonParams.put("mall", Constants.mallId + "");
			jsonParams.put("time", Constants.homeTimeTag);
			jsonParams.put("page", mPage);
			jsonParams.put("recType", "0");

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	// Builds the reply JSON: "atList" holds one object with userId and userNickName per entry in
	// mAtList (an empty array when there is none), plus recId from mCurrentItemId, the reply text
	// and the login ticket when logged in.
	private String getReplyParams(String content) {
		JSONObject jsonParams = new JSONObject();
		JSONArray mAtArray = new JSONArray();
		try {
			JSONObject mAtObject;
			for (AtEntitiy mAtEntitiy : mAtList) {
				mAtObject = new JSONObject();
				mAtObject.put("userId", mAtEntitiy.getId() + "");
				mAtObject.put("userNickName", mAtEntitiy.getNick());
				mAtArray.put(mAtObject);
			}
			jsonParams.put("atList", mAtArray);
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

	// Inverts the argument: 0 (not yet favored) sends type 1, any other value sends type 0. recId
	// comes from mCurrentItemId, which callers set just before.
	private String getAddFavorParams(int type) {
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("recId", mCurrentItemId);
			jsonParams.put("type", type == 0 ? 1 : 0);

			if (DataCache.UserDataCache.size() > 0) {
				jsonParams.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonParams.toString();
	}

	// Poll parameters: mall id plus the login ticket when a user is cached; built again on each
	// 30-second cycle, so a login during polling is picked up.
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

	// Hides all five dot slots, then for 2 to 5 banners shows that many, with dot 1 highlighted
	// and labelled "1" and the others blank. Counts 0, 1 or above 5 leave all five hidden.
	private void initIndicatorState(int count) {
		mRlIndicator1.setVisibility(View.GONE);
		mRlIndicator2.setVisibility(View.GONE);
		mRlIndicator3.setVisibility(View.GONE);
		mRlIndicator4.setVisibility(View.GONE);
		mRlIndicator5.setVisibility(View.GONE);
		switch (count) {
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

	// Resets dot n (1 to 5) to the default background and an empty label; other positions, and any
	// call while there is one banner or none, change nothing.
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
			default:
				break;
			}
		}
	}

	// Highlights dot n and labels it with its number, e.g. 3 shows "3"; positions outside 1 to 5
	// do nothing.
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
			default:
				break;
			}
		}
	}

	// Only the picture slots register this activity as their click listener, and each gets a
	// "position,index" tag before it is shown.
	@Override
	public void onClick(View arg0) {
		startPicActivity(arg0.getTag().toString());

	}

	// Splits "row,index": the row selects the entity in testList, whose picture URL list, square
	// type and getIgrId() go to the picture viewer along with the index as a string. Example:
	// "4,2" opens row 4's pictures with index "2".
	protected void startPicActivity(String content) {
		String index = content.split(",")[1];
		int position = Integer.parseInt(content.split(",")[0]);
		ArrayList<String> urlList = testList.get(position).getRecommendVo()
				.getPictureList();
		Intent intent = new Intent(this, ItemPicViewPagerActivity.class);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putExtra("type", testList.get(position).getSquareType());
		intent.putExtra("id", testList.get(position).getRecommendVo()
				.getIgrId());
		intent.putExtra("index", index);
		startActivity(intent);
	}

	// Shows a nickname dialog that can't be cancelled; on submit it passes the name through
	// StringUtil.subTextString with 32, shows the spinner and sends mall, new nickname and login
	// ticket, with mEditNicknameHandler handling the result.
	private void launchModifyDialog() {
		dialog = new ModifyDialog(this, R.style.dialog) {
			@Override
			public void modifyNickName(String newNickName) {
				String realNickName = StringUtil.subTextString(newNickName, 32);
				SquareAskListActivity.this.showLoadingDialog(null);
				JSONObject obj = new JSONObject();
				try {
					obj.put("mall", Constants.mallId);
					obj.put("newNickname", realNickName);
					// Reads entry 0 of the user cache; every caller opens this dialog only after
					// checking that UserDataCache is not empty.
					obj.put("TGC", DataCache.UserDataCache.get(0).getTGC());
					HttpUtil.requestEditProfile(SquareAskListActivity.this,
							obj.toString(), mEditNicknameHandler);
				} catch (JSONException e) {
					// A JSON failure dismisses the spinner, since no request was sent.
					SquareAskListActivity.this.dismissLoadingDialog();
					e.printStackTrace();
				}
			}

		};

		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// Dialog width is three fifths of Constants.displayWidth, e.g. 1080 gives 648.
		params.width = Constants.displayWidth * 3 / 5;
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(false);
		dialog.show();

	}

	// Info dialog for a row's recommender, with text from getRecUserDesc(). Buttons: a dismiss
	// button, a second button labelled by siliao (ask screen or secret chat), a third labelled by
	// enterShop that opens the shop, and "@TA", which starts a reply mentioning the recommender.
	private void showDialog(final String siliao, final String enterShop,
			final SquareItemEntity mSie) {
		String recDesc = mSie.getQuestionVo().getRecUserDesc();
		mDialog = new NormalDialog(this);
		mDialog.setTitle("提示");
		mDialog.setInfo(recDesc);
		mDialog.setButton("知道啦!", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
			}
		}, siliao, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.cancel();
				// Unboxes the shop id; callers open this dialog only when getShopId() is not null.
				long shopId = mSie.getQuestionVo().getShopId();
				if (DataCache.UserDataCache.isEmpty()) {
					Intent mIntent = new Intent(SquareAskListActivity.this,
							LoginActivityNew2.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					// The label "问一问" opens the ask screen; any other label goes to a secret chat
					// with this shop.
					if (siliao.equals("问一问")) {
						Intent mIntent;
						if (DataCache.UserDataCache.isEmpty()) {
							mIntent = new Intent(SquareAskListActivity.this,
									LoginActivityNew2.class);
						} else {
							mIntent = new Intent(SquareAskListActivity.this,
									AskActivity.class);
							mIntent.putExtra("fromActivity", "HomeFragmentV2");
							mIntent.putExtra("isHasData",
									Constants.homeNewAskNum);
						}

						startActivity(mIntent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out_slow);
					} else {
						String shopIdStr = String.valueOf(shopId);
						// Looks for a locally stored chat group for this shop. If there is none,
						// the server is asked to create one and mSecretHandler opens it; otherwise
						// the chat opens straight away.
						SecretGroupEntity sge = pldbManager
								.getSecretGroupEntity(shopIdStr,
										SquareAskListActivity.this);
						if (sge == null) {
							showLoadingDialog(null);
							DataUtil.createSecret(SquareAskListActivity.this,
									mSecretHandler, getSecretParam(shopId),
									pldbManager, shopIdStr);
						} else {
							Intent intent1 = new Intent(
									SquareAskListActivity.this,
									AskDetailActivity.class);
							intent1.putExtra("groupId", sge.getGroupId());
							intent1.putExtra("title", sge.getName());
							intent1.putExtra("fromActivity",
									"ItemDetailActivity");
							intent1.putExtra("flag", sge.getType());
							startActivity(intent1);
						}
					}
				}
			}
		});

		// Opens the shop detail with the question's shop id.
		mDialog.setButton3(enterShop,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						long shopId = mSie.getQuestionVo().getShopId();
						Intent intent = new Intent();
						intent.setClass(SquareAskListActivity.this,
								ShopDetailActivityNew.class);
						intent.putExtra("shopId", shopId);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

		mDialog.setButton4("@TA",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.cancel();
						// After this the mention list holds only this recommender.
						mAtList.clear();
						if (DataCache.UserDataCache.isEmpty()) {
							Intent mIntent = new Intent(
									SquareAskListActivity.this,
									LoginActivityNew2.class);
							startActivity(mIntent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						} else {
							mEtReply.setText("");
							AtEntitiy mAtEntitiy = new AtEntitiy();
							// The user id goes through String and Integer parsing, so it must fit
							// in an int.
							mAtEntitiy.setId(Integer.parseInt(String
									.valueOf(mSie.getQuestionVo()
											.getRecUserId())));
							mAtEntitiy.setNick(String.valueOf(mSie
									.getQuestionVo().getRecName()));
							mAtList.add(mAtEntitiy);
							// Prefills "@name " and colors it: red for the "@" at index 0, blue
							// for the name from index 1 to the end of "@name". Example: name "abc"
							// gives "@abc " with blue over indexes 1 to 3.
							mEtReply.setText("@" + mSie.getQuestionVo()
									.getRecName() + " ");
							SpannableString ss = new SpannableString(mEtReply
									.getText().toString());
							ss.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.at_blue)), 1,
									("@" + mSie.getQuestionVo().getRecName())
											.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ss.setSpan(new ForegroundColorSpan(getResources()
									.getColor(R.color.at_red)), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEtReply.setText(ss);
							mRlReplyArea.setVisibility(View.VISIBLE);
							mEtReply.requestFocus();
							mEtReply.setSelection(mEtReply.getText().length());
							// Sets both the entity and the recId so the send button updates this
							// row and posts to it.
							mCurrentSquareItemEntity = mSie;

							if (mSie.getSquareType() == 3) {
								mCurrentItemId = mSie.getQuestionVo()
										.getRecId();
							} else {
								mCurrentItemId = mSie.getRecommendVo()
										.getRecId();
							}

							// Bring up the soft keyboard shortly after the reply box gets focus
							Timer mTimer = new Timer();
							// The values 1 and 2 equal InputMethodManager.SHOW_IMPLICIT and
							// HIDE_NOT_ALWAYS, as used by the reply buttons; this task runs on the
							// Timer's own thread.
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.toggleSoftInput(1, 2);
									}
								}
							}, 200);
						}
					}
				});

		mDialog.show();
	}

	// Builds a head object (type "secretChatByShopId", device "Android", from userId, ticket when
	// logged in, mallId) and a body whose content is the shop id as text, e.g. shop 42 sends "42".
	private String getSecretParam(long shopId) {
		JSONObject jsParent = new JSONObject();

		JSONObject jsonHead;
		try {
			jsonHead = new JSONObject();
			jsonHead.put("type", "secretChatByShopId");
			jsonHead.put("device", "Android");
			jsonHead.put("from", userId);
			if (DataCache.UserDataCache.size() > 0) {
				jsonHead.put("TGC", DataCache.UserDataCache.get(0).getTGC());
			}
			jsonHead.put("mallId", Constants.mallId);

			JSONObject jsonBody = new JSONObject();
			jsonBody.put("content", String.valueOf(shopId));

			jsParent.put("head", jsonHead);
			jsParent.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsParent.toString();
	}

	// Pager adapter over BannerCache including the wrap-around copies, so getCount is the padded
	// size; each page is a new ImageView that opens its banner's link when tapped.
	public class MyPageAdapter extends PagerAdapter {

		ImageWorkerTN mIwtn = new ImageWorkerTN(SquareAskListActivity.this);

		public MyPageAdapter() {
			mIwtn.setSaveSD(true);
		}

		@Override
		public int getCount() {
			return BannerCache.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView mIvBanner = new ImageView(SquareAskListActivity.this);
			final BannerEntity entity = BannerCache.get(position);
			mIvBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Type 0 banners open their ad link; other types open an in-app page built
					// from the type and params.
					if (entity.getType() == 0) {
						IntentUtil.startHomeLinkActivity(SquareAskListActivity.this,
								entity.getAdLink(), entity.getAdDis());
						LogUtil.d("banneradapter", "adlink =" + entity.getAdLink());
					} else {
						IntentUtil.startHomePageLinkActivity(SquareAskListActivity.this, entity.getType(),
								entity.getParams());
						LogUtil.d("banneradapter", "params =" + entity.getParams());
					}

				}
			});
			// The placeholder image and full-size fit-XY layout are set before the real image is
			// requested.
			setStyle(mIvBanner);
			mIwtn.loadImage(BannerCache.get(position).getAdImage(), mIvBanner);
			((ViewPager) container).addView(mIvBanner, -1, -1);
			return mIvBanner;
		}

		private void setStyle(ImageView mIvBanner) {
			mIvBanner.setImageResource(R.drawable.home_banner_big);
			mIvBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			mIvBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	// List adapter over testList; it reads the field on every call, so replacing testList takes
	// effect on the next notify. Only square type 3 rows are bound; rows of other types are
	// returned without binding.
	public class MySqareAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;

		public MySqareAdapter(Context mContext) {
			this.mContext = mContext;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return testList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return testList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SquareItemEntity mSie = testList.get(position);
			int squareType = mSie.getSquareType();
			ViewHolderSqareRecommend mVhs;
			// The first three rows are always inflated fresh; later rows reuse recycled views
			if (convertView == null || convertView.getTag() == null
					|| recycleTime < 3) {
				mVhs = new ViewHolderSqareRecommend();
				convertView = inflater.inflate(
						R.layout.square_ask_list_item_layout, null);
				// initLayout fills the holder once per inflated view, and the holder-based bind
				// methods rely on those references.
				initLayout(convertView, mVhs);
				convertView.setTag(mVhs);
				recycleTime++;
			} else {
				mVhs = (ViewHolderSqareRecommend) convertView.getTag();
			}

			// Type 3 goes to holdQuestionView1; every other type returns the row, inflated or
			// reused, without binding it.
			switch (squareType) {
			case 3:
				holdQuestionView1(mVhs, convertView, mSie);
				break;
			default:
				break;
			}
			return convertView;
		}

		/**
		 * Finds every view the holder-based bind methods use and applies a font from the app's
		 * assets to the four answer price labels; the typeface is created again for every new row
		 * view.
		 */
		private void initLayout(View convertView, ViewHolderSqareRecommend mVhs) {
			Typeface face = Typeface.createFromAsset(getAssets(),
					"fonts/belmetia.ttf");
			mVhs.mTvShowAndHidden = (TextView) convertView
					.findViewById(R.id.tv_show_and_hidden);
			mVhs.mIvMore = (TextView) convertView.findViewById(R.id.iv_more);
			mVhs.mIvAvatarClick = (ImageView) convertView
					.findViewById(R.id.square_user_circle);
			mVhs.mRlFavorAndReply = (RelativeLayout) convertView
					.findViewById(R.id.rl_favor_and_reply);
			mVhs.mIvRecAvatar = (ImageView) convertView
					.findViewById(R.id.square_user_avatar);
			mVhs.mTvRecName = (TextView) convertView
					.findViewById(R.id.square_rec_nick_name);
			mVhs.mTvFavorName = (TextView) convertView
					.findViewById(R.id.square_favor_name_list);
			mVhs.mTvFavorNameArea = (RelativeLayout) convertView
					.findViewById(R.id.favor_name_list);

			mVhs.mTvFavorNum = (TextView) convertView
					.findViewById(R.id.tv_favor_num);
			mVhs.mTvReplyNum = (TextView) convertView
					.findViewById(R.id.tv_reply_num);

			mVhs.mTvRecContent = (TextView) convertView
					.findViewById(R.id.square_recommand_tips);

			// igr
			mVhs.mTvIgrName = (TextView) convertView
					.findViewById(R.id.square_shop_name_description);
			mVhs.mTvIgrContent = (TextView) convertView
					.findViewById(R.id.square_shop_description);

			mVhs.mTvRecTime = (TextView) convertView
					.findViewById(R.id.home_item_time_track);

			// 回复列表
			mVhs.mTvFirstReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_1);
			mVhs.mTvFirstReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_1);

			mVhs.mTvSecondReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_2);
			mVhs.mTvSecondReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_2);

			mVhs.mTvThridReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_3);
			mVhs.mTvThridReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_3);

			mVhs.mTvForthReplyName = (TextView) convertView
					.findViewById(R.id.reply_list_name_4);
			mVhs.mTvForthReplyContent = (TextView) convertView
					.findViewById(R.id.reply_list_content_4);

			mVhs.mTvItemPrice = (TextView) convertView
					.findViewById(R.id.square_price_description);

			// 图片
			mVhs.mRlPicGrid = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic_grid);
			mVhs.mRlWenyiwenGrid = (RelativeLayout) convertView
					.findViewById(R.id.rl_wenyiwen_grid);
			mVhs.mIvShow1 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_1);
			mVhs.mIvShow2 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_2);
			mVhs.mIvShow3 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_3);
			mVhs.mIvShow4 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_4);
			mVhs.mIvShow5 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_5);
			mVhs.mIvShow6 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_6);
			mVhs.mIvShow7 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_7);
			mVhs.mIvShow8 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_8);
			mVhs.mIvShow9 = (ImageView) convertView
					.findViewById(R.id.square_iv_pic_9);

			mVhs.mRlFavor = (RelativeLayout) convertView
					.findViewById(R.id.rl_favor);
			mVhs.mRlRoot = (RelativeLayout) convertView
					.findViewById(R.id.rl_root);
			mVhs.mRlReply = (RelativeLayout) convertView
					.findViewById(R.id.rl_reply);
			mVhs.mRlEnterReplyDetail = (RelativeLayout) convertView
					.findViewById(R.id.rl_reply_list);
			mVhs.mRlReplyArea1 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_1);
			mVhs.mRlReplyArea2 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_2);
			mVhs.mRlReplyArea3 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_3);
			mVhs.mRlReplyArea4 = (RelativeLayout) convertView
					.findViewById(R.id.reply_list_4);

			mVhs.mTvFavorReplyDivider = (TextView) convertView
					.findViewById(R.id.tv_favor_reply_divider);
			mVhs.mRlEnterToItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_enter_item);
			mVhs.mIvMemberTag = (ImageView) convertView
					.findViewById(R.id.iv_member_tag);
			mVhs.mIvFavorTag = (ImageView) convertView
					.findViewById(R.id.iv_favor_logo);

			// ask
			mVhs.mRlAskArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area1);
			mVhs.mRlTextArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text1);
			mVhs.mTvTextAreaName = (TextView) convertView
					.findViewById(R.id.answer_list_name1);
			mVhs.mTvTextAreaContent = (TextView) convertView
					.findViewById(R.id.answer_list_content1);

			mVhs.mRlPicArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic1);
			mVhs.mIvPicAreaPic = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content1);

			mVhs.mRlItemArea = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item1);
			mVhs.mTvItemAreaName = (TextView) convertView
					.findViewById(R.id.answer_item_name1);
			mVhs.mTvItemAreaContent = (TextView) convertView
					.findViewById(R.id.answer_item_content1);
			mVhs.mTvItemAreaPrice = (TextView) convertView
					.findViewById(R.id.answer_item_price1);
			mVhs.mTvItemAreaPrice.setTypeface(face);
			mVhs.mIvItemAreaPic = (ImageView) convertView
					.findViewById(R.id.answer_item_pic1);

			mVhs.mRlAskArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area2);
			mVhs.mRlTextArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text2);
			mVhs.mTvTextAreaName2 = (TextView) convertView
					.findViewById(R.id.answer_list_name2);
			mVhs.mTvTextAreaContent2 = (TextView) convertView
					.findViewById(R.id.answer_list_content2);

			mVhs.mRlPicArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic2);
			mVhs.mIvPicAreaPic2 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content2);

			mVhs.mRlItemArea2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item2);
			mVhs.mTvItemAreaName2 = (TextView) convertView
					.findViewById(R.id.answer_item_name2);
			mVhs.mTvItemAreaContent2 = (TextView) convertView
					.findViewById(R.id.answer_item_content2);
			mVhs.mTvItemAreaPrice2 = (TextView) convertView
					.findViewById(R.id.answer_item_price2);
			mVhs.mTvItemAreaPrice2.setTypeface(face);
			mVhs.mIvItemAreaPic2 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic2);

			mVhs.mRlAskArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area3);
			mVhs.mRlTextArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text3);
			mVhs.mTvTextAreaName3 = (TextView) convertView
					.findViewById(R.id.answer_list_name3);
			mVhs.mTvTextAreaContent3 = (TextView) convertView
					.findViewById(R.id.answer_list_content3);

			mVhs.mRlPicArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic3);
			mVhs.mIvPicAreaPic3 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content3);

			mVhs.mRlItemArea3 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item3);
			mVhs.mTvItemAreaName3 = (TextView) convertView
					.findViewById(R.id.answer_item_name3);
			mVhs.mTvItemAreaContent3 = (TextView) convertView
					.findViewById(R.id.answer_item_content3);
			mVhs.mTvItemAreaPrice3 = (TextView) convertView
					.findViewById(R.id.answer_item_price3);
			mVhs.mTvItemAreaPrice3.setTypeface(face);
			mVhs.mIvItemAreaPic3 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic3);

			mVhs.mRlAskArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_area4);
			mVhs.mRlTextArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_text4);
			mVhs.mTvTextAreaName4 = (TextView) convertView
					.findViewById(R.id.answer_list_name4);
			mVhs.mTvTextAreaContent4 = (TextView) convertView
					.findViewById(R.id.answer_list_content4);

			mVhs.mRlPicArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_pic4);
			mVhs.mIvPicAreaPic4 = (ImageView) convertView
					.findViewById(R.id.answerlist_pic_content4);

			mVhs.mRlItemArea4 = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_item4);
			mVhs.mTvItemAreaName4 = (TextView) convertView
					.findViewById(R.id.answer_item_name4);
			mVhs.mTvItemAreaContent4 = (TextView) convertView
					.findViewById(R.id.answer_item_content4);
			mVhs.mTvItemAreaPrice4 = (TextView) convertView
					.findViewById(R.id.answer_item_price4);
			mVhs.mTvItemAreaPrice4.setTypeface(face);
			mVhs.mIvItemAreaPic4 = (ImageView) convertView
					.findViewById(R.id.answer_item_pic4);

		}
	}

	// Cache of row views filled by initLayout and, in the lookup-based bind methods, by
	// findViewById; the numbered groups 1 to 4 match the four answer slots and the four reply
	// slots in the row layout.
	class ViewHolderSqareRecommend {
		TextView mIvMore;
		TextView mTvShowAndHidden;
		ImageView mIvRecAvatar, mIvMemberTag, mIvFavorTag;
		ImageView mIvAvatarClick;
		TextView mTvRecName, mTvRecContent, mTvRecTime;
		TextView mTvFavorName, mTvFavorNum, mTvReplyNum;
		RelativeLayout mTvFavorNameArea;
		ImageView mIvShow1, mIvShow2, mIvShow3, mIvShow4, mIvShow5, mIvShow6,
				mIvShow7, mIvShow8, mIvShow9;

		RelativeLayout mRlRoot, mRlItemArea, mRlItemArea2, mRlItemArea3,
				mRlItemArea4, mRlReplyArea1, mRlReplyArea2, mRlReplyArea3,
				mRlReplyArea4, mRlPicArea, mRlPicArea2, mRlPicArea3,
				mRlPicArea4, mRlTextArea, mRlTextArea2, mRlTextArea3,
				mRlTextArea4, mRlAskArea, mRlAskArea2, mRlAskArea3, mRlAskArea4,
				mRlEnterReplyDetail, mRlEnterToItem, mRlWenyiwenGrid,
				mRlFavorAndReply;
		TextView mTvFirstReplyName, mTvSecondReplyName, mTvThridReplyName,
				mTvForthReplyName;
		TextView mTvFirstReplyContent, mTvSecondReplyContent,
				mTvThridReplyContent, mTvForthReplyContent;
		TextView mTvTextAreaName, mTvTextAreaContent, mTvTextAreaName2,
				mTvTextAreaContent2, mTvTextAreaName3, mTvTextAreaContent3,
				mTvTextAreaName4, mTvTextAreaContent4;
		TextView mTvItemAreaName, mTvItemAreaContent, mTvItemAreaPrice,
				mTvItemAreaName2, mTvItemAreaContent2, mTvItemAreaPrice2,
				mTvItemAreaName3, mTvItemAreaContent3, mTvItemAreaPrice3,
				mTvItemAreaName4, mTvItemAreaContent4, mTvItemAreaPrice4;
		ImageView mIvPicAreaPic, mIvItemAreaPic, mIvPicAreaPic2,
				mIvItemAreaPic2, mIvPicAreaPic3, mIvItemAreaPic3,
				mIvPicAreaPic4, mIvItemAreaPic4;
		RelativeLayout mRlReply, mRlFavor;
		TextView mTvFavorReplyDivider;

		RelativeLayout mRlPicGrid;
		TextView mTvIgrName;
		TextView mTvIgrContent;
		TextView mTvItemPrice;

	}
}
