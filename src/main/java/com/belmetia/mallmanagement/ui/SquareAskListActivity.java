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

/**
 * This is a question list screen with a banner pager, tip bars and a pull-to-refresh list. Results
 * from requests arrive through message handlers and are then copied from the shared DataCache into
 * local lists.
 */
@SuppressLint({ "ValidFragment", "NewApi" })
public class SquareAskListActivity extends BaseActivity implements View.OnClickListener {

	private SquareItemEntity mCurrentSquareItemEntity;

	private PLDBManager pldbManager;

	private String userId;
	public static final int PAGER_STATE_DONE = 0;
	public static final int PAGER_STATE_LOAD = 1;
	// These static flags are shared by every instance and are read by the marquee handler to
	// decide whether to advance.
	public static boolean isOnTouch = false;
	public static boolean isHorizontal = false;
	public static int mPagerState = 0;
	private boolean isRefresh = false;
	private int recycleTime = 0;
	private CrashHandler crashHandler = null;
	private int previousPage = 1;
	private Thread mMarqueueThread;
	private boolean isStopMarqueue = false;
	private long latestMarqueueTime = 1;
	private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
	private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	// The adapter is static, so a new instance of this screen replaces the one used by the
	// previous instance.
	public static MySqareAdapter mListAdapter;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
	public static SquareItemEntity mCurrentSie;
	private Thread mRefreshTipsThread, mMallChangeListener;
	private int mPage = 1;
	private long mCurrentItemId = 1;
	private int bannerPagerNum = 0;

	private ModifyDialog dialog = null;

	private Handler mHandlerToLogin;
	private ImageWorkerTN mIwTN;
	private MyPullToRefreshListView mWholeView;
	private int offset;
	private int screenHight;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_ask_list_layout);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resetting the home time tag here makes later requests start without a previous time
		// marker.
		Constants.homeTimeTag = "";
		crashHandler = CrashHandler.getInstance();
		pldbManager = new PLDBManager(this);
		// The shared swap list is cleared on creation so rows from an earlier screen are not shown
		// before the first load arrives.
		DataCache.mSquareListSwap.clear();
		initViews();
		initEvents();
		init();
	}

	private AskDetailDao askDetailDao;
	private ImageView mIvBack;
	private ImageView ivBackHome;

	private void initViews() {
		askDetailDao = new AskDetailDao(this);
		userId = SharePreferenceUtil.getStringValue("userId", this);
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
				// The home button opens the home screen and then closes this one, so pressing back
				// does not return here.
				IntentUtil.start_activity(SquareAskListActivity.this,
						HomeActivityNew2.class);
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
		mNewReplyTipsView.setVisibility(View.GONE);
		mTvEnterNewReply = (TextView) mNewReplyTipsView
				.findViewById(R.id.tv_enter_to_new_reply);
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
		// Replies are limited to 140 characters while they are typed.
		mEtReply.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		mRlReplyArea = (RelativeLayout) this.findViewById(R.id.rl_reply_area);
		mIvSendReply = (ImageButton) this.findViewById(R.id.ib_send_reply);
		mRlEnterToAsk = (RelativeLayout) mAnswerTipsView
				.findViewById(R.id.rl_enter_to_ask);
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
		// The banner indicators start on the first position.
		initIndicatorState(0);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mWholeView.setLastUpdatedLabel(text);
	}

	// A time of 0 gives an empty label instead of the epoch date.
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void initEvents() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHight = wm.getDefaultDisplay().getHeight();
		mIwTN = new ImageWorkerTN(this);
		// Thumbnails loaded by this worker are also saved to external storage.
		mIwTN.setSaveSD(true);
		initBannerEvent();
		initListViewEvent();
	}

	private ServerConnectionHandler mServerConnectionHandler = new ServerConnectionHandler() {
		public void handleMessage(Message msg) {
			LogUtil.d("HomeFargmentLatest", "msg.what = " + msg.what);
			LogUtil.d("HomeFargmentLatest", "msg.arg1 = " + msg.arg1);
			dismissLoadingDialog();
			switch (msg.what) {
			// Network and server failures both lead to a fresh advertisement query with the same
			// mall, channel and platform parameters. Its reply comes back to this same handler, so
			// repeated failures keep re-requesting.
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
			// Success copies the shared banner cache into the local list before notifying the
			// pager adapter, so the adapter only sees the new banners after the copy is complete.
			case 11:
				BannerCache.clear();
				BannerCache.addAll(DataCache.BannerCache);
				mPagerAdapter.notifyDataSetChanged();
				updateView();
				// The pager is marked done only after the view update, so the marquee does not
				// advance while the banners are being swapped.
				mPagerState = PAGER_STATE_DONE;
				break;
			}
		}
	};

	Handler mTipsHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (0 == Constants.homeNewReplyNum) {
				mNewReplyTipsView.setVisibility(View.GONE);
			} else {
				mTvEnterNewReply.setText("新消息 +" + Constants.homeNewReplyNum);
				mNewReplyTipsView.setVisibility(View.VISIBLE);
			}
			if (0 == Constants.homeNewAskNum) {
				mTvNewAskNum.setVisibility(View.GONE);
			} else {
				// Counts above 9999 show as "9999+" so the badge text stays at most five
				// characters.
				if (Constants.homeNewAskNum > 9999) {
					mTvNewAskNum.setText("9999+");
				} else {
					mTvNewAskNum
							.setText(String.valueOf(Constants.homeNewAskNum));
				}
				// Both branches of the count check end in GONE, so the ask-count badge stays
				// hidden even though its text is set.
				mTvNewAskNum.setVisibility(View.GONE);
			}

		}
	};

	// 更新跑马灯角标
	private Handler mMarqueueHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// With no banners or only one banner there is nothing to scroll to, so the tick is
			// ignored.
			if (BannerCache.isEmpty() || 1 == BannerCache.size())
				return;
			// The marquee advances one page per message, and only when the user is not touching
			// the banner and no pager load is pending.
			if (!isOnTouch && mPagerState == PAGER_STATE_DONE) {
				mVpBanner.setCurrentItem(mVpBanner.getCurrentItem() + 1);
			}
		}
	};
	// 当用户在广场触发集团变换时，监听集团变换
	Handler mMallChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showLoadingDialog(null);
			getData();
		}
	};

	private Handler mListDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The last-updated label is refreshed only for a refresh, not for a page load.
			if (isRefresh) {
				setLastUpdateTime();
			}
			// An empty swap list leaves the displayed list and the saved cache unchanged. Stale
			// rows stay on screen rather than being blanked.
			if (!DataCache.mSquareListSwap.isEmpty()) {
				testList.clear();
				testList.addAll(DataCache.mSquareListSwap);
				mListAdapter.notifyDataSetChanged();

				// The list is serialized with Java object serialization and stored as Base64 text
				// under "square_ask_datacache". This requires every SquareItemEntity to be
				// serializable. If writing fails, the partly filled byte array is still saved.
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
			// Both pull directions are completed because this handler does not record whether a
			// pull-down or a pull-up started the load.
			mWholeView.onPullDownRefreshComplete();
			mWholeView.onPullUpRefreshComplete();
			// A total page count of 0 is treated as unknown, so more data stays enabled. For
			// example, with homeTotalPage = 3, loading stops once mPage reaches 3.
			if (Constants.homeTotalPage != 0
					&& mPage >= Constants.homeTotalPage) {
				mWholeView.setHasMoreData(false);
			} else {
				mWholeView.setHasMoreData(true);
			}
		}
	};

	ServerConnectionHandler mEditNicknameHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			// Any open nickname dialog is closed before the result is handled, whether the change
			// succeeded or failed.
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

	ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case 11:
				// Only the first cached secret group is opened, and nothing is started when that
				// entry is null.
				SecretGroupEntity targetEntity = DataCache.mGroupSecretCache
						.get(0);
				if (null != targetEntity) {
					Intent intent = new Intent(SquareAskListActivity.this,
							AskDetailActivity.class);
					intent.putExtra("groupId", targetEntity.getGroupId());
					intent.putExtra("title", targetEntity.getName());
					// The detail screen receives "ItemDetailActivity" as its source marker, not
					// this class's name.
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
}
