/*
 * Shows one chat conversation, the group named by the intent's groupId, and sends new messages
 * into it. Stored messages for the current user, group and mall are loaded on a worker thread and
 * shown through MessageListAdapter. Text, emoji, item and image messages follow one path:
 * autoUpdateChat stores a row with status 0, a DataUtil or HttpUtil call carries that row id, and
 * the result handlers set the row to 1 or 2 and reload. A customer profile fetched into
 * DataCache.AskUserInfo fills a panel that can be opened and closed, with call, SMS and copy
 * actions. onStart registers a receiver that reloads on incoming messages, onResume logs in,
 * onStop logs out and onDestroy unregisters the receiver.
 */
package com.belmetia.mallmanagement.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.adapter.EmojiGridViewAdapter;
import com.belmetia.mallmanagement.adapter.EmojiViewPagerAdapter;
import com.belmetia.mallmanagement.adapter.MessageListAdapter;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.dao.AskDetailDao;
import com.belmetia.mallmanagement.dao.AtAskDetailDao;
import com.belmetia.mallmanagement.dao.LastAskDetailDao;
import com.belmetia.mallmanagement.db.PLDBManager;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.AtAskDetailEntity;
import com.belmetia.mallmanagement.entity.AtEntitiy;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.entity.LastAskDetailEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase.OnRefreshListener;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.base.BaseActivity;
import com.belmetia.mallmanagement.utils.CommonUtils;
import com.belmetia.mallmanagement.utils.DataUtil;
import com.belmetia.mallmanagement.utils.HttpUtil;
import com.belmetia.mallmanagement.utils.ImageTool;
import com.belmetia.mallmanagement.utils.IntentUtil;
import com.belmetia.mallmanagement.utils.LogUtil;
import com.belmetia.mallmanagement.utils.PrintHelper;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.belmetia.mallmanagement.utils.SendMsgBimp;
import com.belmetia.mallmanagement.utils.TTMyHttpUtil;
import com.belmetia.mallmanagement.utils.ToastUtil;
import com.belmetia.mallmanagement.widget.SelectDialog;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:消息详情页面 
 */
@SuppressLint("SimpleDateFormat")
public class AskDetailActivity extends BaseActivity implements OnClickListener {
    private static final int SELECT_MAX = 1;    
    // 回复消息请求码
    private static final int REPLAY = 1;
    // 请示消息请求码
    private static final int ASK = 2;
    // 选择消息请求码
    private static final int SELECT_ITEM = 4001;
    // 快速添加消息请求码
    private static final int QUICKLY_ADD = 4002;

    /**
     * Static flag, true while this screen is resumed: onResume sets it and onPause clears it.
     */
    public static boolean isDetailGetMessage = true;
    /**
     * True until the first reload is handled; refreshHandler then hides the soft keyboard once and
     * clears it.
     */
    private boolean isFristIn = true;
    private static final String TYPE = "sendPick";
    /**
     * Request code for the album picker; its result is sent as image messages in onActivityResult.
     */
    private static final int PICK_DATA = 3024;

    /**
     * Request code for the camera. onActivityResult has no case for it, so the camera result goes
     * to the default branch, which reads path.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    /**
     * Screen width in pixels; the emoji page indicator is sized to half of it.
     */
    private int screenWidth;

    /**
     * Name of the opening screen from the intent; the back key and back button only navigate
     * explicitly when it equals "MyGroupActivity".
     */
    private String fromActivity = "";
    /**
     * Set after any successful send; on back it selects AskActivity instead of MyGroupActivity as
     * the next screen.
     */
    private boolean sendSuccess = false;
    private int lastQueryNum = 0;
    private EditText etSend;
    private TextView mTxtTips;
    /**
     * Conversation id from the intent. It may hold "_" and a "U"-prefixed first segment; the
     * customer id is taken from that first segment with "U" removed.
     */
    private String groupId;
    /**
     * True until a load returns rows or the greeting rows are seeded, so seeding happens at most
     * once per activity instance.
     */
    private boolean isEmpty = true;
    private int times = 0;
    /**
     * Camera output file path set by photo() and read back when the camera result arrives.
     */
    private String path = "";
    /**
     * Text for the floating mention banner: set from the intent, replaced by the latest unread
     * mention in refreshChatList, emptied when the banner is dismissed.
     */
    private String entryAtName;
    // view
    private ImageView ivCamera;
    /**
     * Pull-to-refresh wrapper; the inner ListView is looked up separately by R.id.listview in
     * findView.
     */
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private RelativeLayout llSend;
    /**
     * Banner that shows entryAtName; hidden whenever that text is null or blank.
     */
    private RelativeLayout mRelaFloat;
    private TextView mTxtFloatAt;
    private ImageView mImgDeleteFloat;

    private Button btnSend;
    private ImageView ivSelect;
    private ImageView ivAdd;
    private ImageView ivQuickask;
    private ImageView ivReplay;
    private RelativeLayout mImgBack;
    private RelativeLayout mLinearCamera;
    private RelativeLayout mLinearSelect;
    private RelativeLayout mLinearQuickAdd;
    private RelativeLayout mLinearQuickAsk;
    private RelativeLayout mLinearReplay;
    private ImageView ivBackHome;
    private TextView mTxtTitle;
    private Button mBtnEditChat;
    private PLDBManager pldbManager;
    private String filePath = null;
    private MessageListAdapter mAdapter;
    /**
     * The list instance the adapter was built on; loads clear and refill it in place, and it must
     * never be reassigned.
     */
    private ArrayList<AskDetailEntity> mList = new ArrayList<AskDetailEntity>();
    /**
     * Registered in onStart and unregistered in onDestroy.
     */
    private MessageReceiver messageReceiver;
    /**
     * Popup for the camera/album choice; showPopupWindow replaces it with a fresh instance each
     * time.
     */
    private PopupWindow window;
    /**
     * Current user id from SharePreferenceUtil; sent as "from" in every request and used as the
     * owner key in every DAO query.
     */
    private String userId;
    /**
     * Mall id from the "account_info" preferences, turned into a string, so a missing value
     * becomes "-1"; DAO queries use it, while outgoing requests use Constants.mallId.
     */
    private String mallId;
    private AskDetailDao askDetailDao;
    private LastAskDetailDao lastAskDetailDao;
    private AtAskDetailDao atAskDetailDao;

    /**
     * Emoji panel; it is opened by giving it a 216 dip height and closed by setting the height to
     * 0, never by visibility.
     */
    private RelativeLayout mRlEmoji;
    /**
     * True when the face button shows the face icon and the emoji panel is closed; false while the
     * panel is open and the button shows a keyboard icon.
     */
    private boolean isFace = true;
    private Button mBtnFace;
    private String title = "";

    // 消息时间戳格式
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Draws one dot per emoji page and highlights the one at mEmojiPageIndex.
     */
    private EmojiIndicatorAdapter mIndicatorAdapter;
    private EmojiViewPagerAdapter mEmojiVpa;
    private ViewPager mVpEmoji;
    /**
     * Current emoji page, updated by the pager listener and read by the indicator adapter.
     */
    private int mEmojiPageIndex = 0;
    private GridView mEmojiPageIndicator;
    private List<GridView> mLvEmojiPage;
    /**
     * mLlBottom is the bottom action bar with camera and reply entries; mLlAskBtmBg is its
     * background, hidden when the input or emoji panel takes the space.
     */
    private LinearLayout mLlBottom, mLlAskBtmBg;
    /**
     * The "ask_responder" preferences, read in onResume with groupId as the key.
     */
    SharedPreferences settings;
    /**
     * Integer from the intent, -1 if absent; the adapter receives whether it equals 2, and
     * EditGroupActivity receives it unchanged.
     */
    private int flag;
    /**
     * Group entity passed in the intent as a Serializable extra.
     */
    private GroupEntity ge;
    /**
     * Responder state for this group from the "ask_responder" preferences, -1 until onResume reads
     * it; 0 or 1 shows the send row and bottom bar, and 1 also brings the bar background back on
     * list touch.
     */
    private int isMe = -1;
    private TextView mTvShowTable;
    private ImageView mIvOpenClose;
    /**
     * Profile details panel that the open/close button shows and hides.
     */
    private ScrollView mSvDetail;
    private TextView mTvAccount;
    private TextView mTvSimpleInfo;
    private ImageView mTvUserIcon;
    private TextView mTvUserType;
    private TextView mTvUserMobile;
    private TextView mTvUserLoc;
    private TextView mTvUserPlate;
    private TextView mTvCarStat;
    private TextView mTvAskType;
    private TextView mTvLatestAsk;
    private TextView mTvTotalPayment;
    private TextView mTvPopulation;
    private TextView mTvLatestPay;
    private TextView mTvJoinRate;
    private TextView mTvFavorType;
    /**
     * Overlay holding call, SMS, copy and cancel actions for the customer's mobile; each action,
     * and any touch on the overlay, hides it again.
     */
    private RelativeLayout mRlShadow;
    private RelativeLayout mRlCall;
    private RelativeLayout mRlCopy;
    private RelativeLayout mRlMsg;
    private Button mBtnCancel;
    private TextView mTvMobileTag;
    /**
     * Cleared when the profile request reports an error containing a particular marker text; the
     * open/close button then shows tips instead of the panel.
     */
    private boolean isShowDetail = true;
    /**
     * The error text stored with isShowDetail, shown as a toast on each open/close tap.
     */
    private String tips="";
    /**
     * Handles the result of TTMyHttpUtil.getUserInfo: what 11 fills the profile views from
     * DataCache.AskUserInfo, what 1 carries an error text in obj, and what 2 shows a generic
     * failure toast.
     */
    private Handler mUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every field in case 11 is read from the shared DataCache.AskUserInfo map by key, not
            // from the message itself.
            switch (msg.what) {
                case 11:
                    mTvAccount.setText(DataCache.AskUserInfo.get("name"));
                    mTvSimpleInfo.setText(DataCache.AskUserInfo
                            .get("realName")
                            + " / "
                            + DataCache.AskUserInfo.get("sex")
                            + " / "
                            + DataCache.AskUserInfo.get("age"));
                    // The level label chooses one of five icons by exact string match; any other
                    // label leaves the icon as it was.
                    String userLevel = DataCache.AskUserInfo.get("userLevel");
                    mTvUserType.setText(userLevel);
                    if (userLevel.equals("陌客")) {
                        mTvUserIcon.setBackgroundResource(R.drawable.pic_user1);
                    } else if (userLevel.equals("新鲜客")) {
                        mTvUserIcon.setBackgroundResource(R.drawable.pic_user2);
                    } else if (userLevel.equals("过客")) {
                        mTvUserIcon.setBackgroundResource(R.drawable.pic_user3);
                    } else if (userLevel.equals("常客")) {
                        mTvUserIcon.setBackgroundResource(R.drawable.pic_user4);
                    } else if (userLevel.equals("VIP")) {
                        mTvUserIcon.setBackgroundResource(R.drawable.pic_user5);
                    }
                    mTvUserMobile.setText(DataCache.AskUserInfo.get("mobile"));
                    mTvUserLoc.setText(DataCache.AskUserInfo.get(""));
                    mTvUserPlate.setText(DataCache.AskUserInfo.get("carNo"));
                    mTvCarStat.setText(DataCache.AskUserInfo.get("inParkTime"));
                    mTvAskType.setText(DataCache.AskUserInfo.get("askLevel"));
                    // An empty askTime shows only the content; otherwise content and time are
                    // joined with a space, so content "A" and time "B" show "A B".
                    if (DataCache.AskUserInfo.get("askTime").equals("")) {
                        mTvLatestAsk.setText(DataCache.AskUserInfo
                                .get("askContent"));
                    } else {
                        mTvLatestAsk.setText(DataCache.AskUserInfo
                                .get("askContent")
                                + " "
                                + DataCache.AskUserInfo
                                        .get("askTime"));
                    }
                    mTvTotalPayment.setText(DataCache.AskUserInfo
                            .get("consumeTotalAmount"));
                    mTvPopulation.setText(DataCache.AskUserInfo
                            .get("visitingDensity"));
                    mTvLatestPay.setText(DataCache.AskUserInfo
                            .get("lastConsume"));
                    mTvJoinRate.setText(DataCache.AskUserInfo.get("join"));
                    mTvFavorType.setText(DataCache.AskUserInfo
                            .get("preference"));
                    // The listener is attached only after a successful profile load, so tapping
                    // the mobile number opens the action overlay only once data is present.
                    mTvUserMobile.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            mRlShadow.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case 1:
                    // An error containing the marker text is kept for the open/close button and
                    // produces no toast; any other error text is shown right away.
                    if(msg.obj.toString().contains("微信")){
                        isShowDetail = false;
                        tips = msg.obj.toString();
                        break;
                    }
                    ToastUtil.showExceptionTips(AskDetailActivity.this,
                            msg.obj.toString());
                    break;
                case 2:
                    ToastUtil.showExceptionTips(AskDetailActivity.this, "获取客户信息失败.");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Mentions picked through switchHandler. sendMsgParam adds them to the next outgoing message,
     * and mSendMsgHandler empties the list on any send result.
     */
    private ArrayList<AtEntitiy> atEntitiys = new ArrayList<AtEntitiy>();

    /**
     * Passed to MessageListAdapter so list rows can drive this screen: 0 shows the loading dialog,
     * 1 dismisses it, 8 focuses the input and 2 delivers picked mentions.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                showLoadingDialog(null);
                break;
            case 1:
                dismissLoadingDialog();
                break;
            case 8:
                etSend.requestFocus();
                break;
            case 2:
                // Replaces the pending mentions with the list in obj and writes them into the
                // input, so nicks "A" and "B" become "@A@B" with the cursor at the end.
                atEntitiys = (ArrayList<AtEntitiy>) msg.obj;
                // Starts empty, so an empty mention list clears the input text.
                String name = "";
                for (AtEntitiy at : atEntitiys) {
                    name = name + "@" + at.getNick();
                }
                if (name != null) {
                    etSend.setText(name);
                    etSend.setSelection(etSend.getText().toString().length());
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Wires up the whole screen. Order matters: the profile views, emoji pages and findView must
     * be assigned before the listeners and adapter that use them, and refreshChatList runs last
     * because it needs mTxtTitle, mRelaFloat and the adapter.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_detail);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels from the deprecated Display.getWidth.
        screenWidth = wm.getDefaultDisplay().getWidth();
        // Stored as an int and turned into a string for the DAOs; a missing value gives "-1".
        mallId = String.valueOf(getSharedPreferences("account_info",
                Context.MODE_PRIVATE).getInt("mall", -1));
        askDetailDao = new AskDetailDao(AskDetailActivity.this);
        lastAskDetailDao = new LastAskDetailDao(AskDetailActivity.this);
        atAskDetailDao = new AtAskDetailDao(AskDetailActivity.this);
        pldbManager = new PLDBManager(this);
        messageReceiver = new MessageReceiver();

        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        // getExtras() must be non-null here, so the activity has to be started with at least one
        // extra.
        groupId = intent.getExtras().getString("groupId");
        title = intent.getStringExtra("title");
        flag = intent.getIntExtra("flag", -1);
        entryAtName = intent.getStringExtra("entryAtName");
        // Opens a statistics screen for the customer id taken from groupId: "U123_45" splits to
        // "U123", and removing "U" gives "123".
        mTvShowTable = (TextView) findViewById(R.id.show_table);
        mTvShowTable.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // split on "_" always yields at least one element, so for a groupId with no "_"
                // the whole id is used before "U" is removed.
                String userId = groupId.split(
                        "_").length > 0 ? groupId.split("_")[0]
                        : "";
                userId = userId.replace("U", "");
                Intent intent = new Intent(AskDetailActivity.this,ChartStatisticsActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        mIvOpenClose = (ImageView) findViewById(R.id.open_and_close);
        // Toggles the profile panel and swaps the open/close icon. The mobile tag text is
        // refreshed from the cache on each tap, and when detail is disabled the stored tips are
        // shown instead.
        mIvOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!isShowDetail){
                    ToastUtil.showExceptionTips(AskDetailActivity.this, tips);
                }else{
                    mTvMobileTag.setText(DataCache.AskUserInfo.get("mobile"));
                    if(mSvDetail.getVisibility()==View.VISIBLE){
                        mSvDetail.setVisibility(View.GONE);
                        mIvOpenClose.setImageResource(R.drawable.tt_btn_open);
                    }else{
                        mSvDetail.setVisibility(View.VISIBLE);
                        mIvOpenClose.setImageResource(R.drawable.tt_btn_close);
                    }
                }
            }
        });
        // The listener above reads mSvDetail and mTvMobileTag only when clicked, after these lines
        // have assigned them.
        mSvDetail = (ScrollView) findViewById(R.id.rl_detail_info);
        mTvAccount = (TextView) findViewById(R.id.account);
        mTvSimpleInfo = (TextView) findViewById(R.id.simple_info);
        mTvUserType = (TextView) findViewById(R.id.user_type);
        mTvUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mTvUserMobile = (TextView) findViewById(R.id.user_mobile);
        mTvUserLoc = (TextView) findViewById(R.id.user_location);
        mTvUserPlate = (TextView) findViewById(R.id.user_plate);
        mTvCarStat = (TextView) findViewById(R.id.car_stat);
        mTvAskType = (TextView) findViewById(R.id.ask_type);
        mTvLatestAsk = (TextView) findViewById(R.id.latest_ask);
        mTvTotalPayment = (TextView) findViewById(R.id.total_payment);
        mTvPopulation = (TextView) findViewById(R.id.population);
        mTvLatestPay = (TextView) findViewById(R.id.latest_pay);
        mTvJoinRate = (TextView) findViewById(R.id.join_rate);
        mTvFavorType = (TextView) findViewById(R.id.favor_type);
        // The mobile field is made visible only when the first cached user has type "4"; otherwise
        // it keeps the visibility set in the layout.
        if (!(DataCache.UserDataCache.isEmpty()) && DataCache.UserDataCache.get(0).getUsertype().equals("4")) {
            mTvUserMobile
                    .setVisibility(View.VISIBLE);
        }
        mRlShadow = (RelativeLayout) findViewById(R.id.rl_shadow);
        // Returning true consumes the touch, so tapping anywhere on the overlay closes it without
        // reaching the views behind.
        mRlShadow.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mRlShadow.setVisibility(View.GONE);
                return true;
            }
        });
        mRlCall = (RelativeLayout) findViewById(R.id.rl_call);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mRlCopy = (RelativeLayout) findViewById(R.id.rl_copy);
        mRlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_CALL starts the call directly rather than opening the dialer, so the
                // platform requires the CALL_PHONE permission.
                Intent mIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + DataCache.AskUserInfo.get("mobile")));
                startActivity(mIntent);
                mRlShadow.setVisibility(View.GONE);
            }
        });
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Uri smsToUri = Uri.parse("smsto:"
                        + DataCache.AskUserInfo.get("mobile"));
                // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the
                // customer's mobile.
                Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                        smsToUri);
                startActivity(mIntent);
                mRlShadow.setVisibility(View.GONE);
            }
        });
        mRlCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Copies the customer's mobile into the clipboard through
                        // android.content.ClipboardManager.setText.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(DataCache.AskUserInfo.get("mobile"));
                        mRlShadow.setVisibility(View.GONE);
                    }
                });
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mRlShadow.setVisibility(View.GONE);
            }
        });
        mTvMobileTag = (TextView) findViewById(R.id.tv_tag);
        // The profile request is sent only when the JSON built by getUserInfoParam contains no
        // uppercase "G" anywhere, for example when the extracted customer id has none.
        if(!getUserInfoParam().contains("G")){
            TTMyHttpUtil.getUserInfo(AskDetailActivity.this,getUserInfoParam(), mUserInfoHandler);
        }
        // Group entity from the intent, read after the profile request has been sent.
        ge = (GroupEntity) intent.getSerializableExtra("targetGroup");
        mVpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
        mIndicatorAdapter = new EmojiIndicatorAdapter();
        // Each page change stores the new index and redraws the indicator so the highlighted dot
        // follows the pager.
        mVpEmoji.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                mEmojiPageIndex = arg0;
                mIndicatorAdapter.notifyDataSetChanged();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Must run before the pager adapter is built, because it creates the mLvEmojiPage list
        // that the adapter receives.
        initEmoji();
        mEmojiVpa = new EmojiViewPagerAdapter(this, mLvEmojiPage);
        mVpEmoji.setAdapter(mEmojiVpa);
        mEmojiPageIndicator = (GridView) findViewById(R.id.gv_emoji_indicator);
        mEmojiPageIndicator.setAdapter(mIndicatorAdapter);
        mEmojiPageIndicator.setGravity(Gravity.CENTER);
        // Integer division, so with 128 codes the indicator has 16 columns; keeping the array
        // length a multiple of 8 keeps this equal to the page count from initEmoji.
        mEmojiPageIndicator.setNumColumns(mEmojiArray.length / 8);
        // The indicator width is changed in its layout params in place, half the screen, before
        // first layout.
        mEmojiPageIndicator.getLayoutParams().width = screenWidth / 2;
        mRlEmoji = (RelativeLayout) findViewById(R.id.rl_emoji);
        mLlAskBtmBg = (LinearLayout) findViewById(R.id.ll_bottom_bg);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_ask_bottom);
        //相关数据
        userId = SharePreferenceUtil.getStringValue("userId", this);
        // Assigns most views and calls setOnClickListener(this); the listeners and adapter below
        // depend on it. isMe is still -1 here, so the bottom bar starts hidden until onResume.
        findView();
        mImgDeleteFloat.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the stored mention as handled, so the next refreshChatList does not show
                // the banner again, then clears the text and hides the banner.
                atAskDetailDao.udpateIsAt(groupId, userId);
                entryAtName = "";
                mRelaFloat.setVisibility(View.GONE);
            }
        });
        // These three entries are hidden unconditionally; their click cases in onClick stay
        // reachable only if something makes them visible.
        mLinearSelect.setVisibility(View.GONE);
        mLinearQuickAdd.setVisibility(View.GONE);
        mLinearQuickAsk.setVisibility(View.GONE);
        // The adapter shares mList, so later in-place changes to mList show up after
        // notifyDataSetChanged.
        mAdapter = new MessageListAdapter(this, mList, mListView, this,
                switchHandler, flag == 2 ? true : false, groupId);
        // Touching the list closes the keyboard and emoji panel and brings the bottom bar back to
        // CommonUtils.px(this, 44); returning false lets the list still scroll.
        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //隐藏表情布局
                hideImm(arg0);
                mRlEmoji.getLayoutParams().height = 0;
                mBtnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_face));
                isFace = true;
                // The bar background returns only for isMe 1; for other values it stays as it was.
                if (isMe == 1) {
                    mLlAskBtmBg.setVisibility(View.VISIBLE);
                }
                // The bar is shown by height rather than visibility, matching how the input touch
                // listener collapses it to 0.
                mLlBottom.getLayoutParams().height = CommonUtils.px(
                        AskDetailActivity.this, 44);
                return false;
            }
        });
        mListView.setAdapter(mAdapter);
        // Two calls: the second one, count minus one, is what jumps to the last row.
        mListView.setSelection(mListView.getBottom());
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
        // Publishes scrolling state in PrintHelper.isScrolling and redraws the list once scrolling
        // stops.
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                // 监听是否在滑动
                if (scrollState != SCROLL_STATE_IDLE) {
                    PrintHelper.isScrolling = true;
                } else {
                    PrintHelper.isScrolling = false;
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });
        // Long-press opens the delete/resend dialog for the row at that position in mList;
        // returning false leaves the event unconsumed.
        mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                editCarHostItem(mList.get(arg2));
                return false;
            }
        });
        // refreshChatList replaces this with a loading text at once, and refreshHandler sets the
        // title again when the load arrives.
        mTxtTitle.setText(title);
        refreshChatList();
    }

    /**
     * Builds the profile request body from the customer id in groupId: "U123_45" with mall M gives
     * {"mall":M,"userId":"123"}.
     */
    private String getUserInfoParam() {
        JSONObject obj = new JSONObject();
        // Any JSON failure is only printed, and whatever was put so far is returned.
        String userId = groupId.split(
                "_").length > 0 ? groupId.split(
                "_")[0] : "";
        userId = userId.replace("U", "");
        try {
            obj.put("mall", Constants.mallId);
            obj.put("userId", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private void findView() {
        // isMe is still -1 on the call from onCreate, so the bar is hidden here and onResume
        // decides its final visibility.
        if (isMe == 1) {
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }
        mLinearCamera = (RelativeLayout) findViewById(R.id.linear_camera);
        mLinearCamera.setOnClickListener(this);
        mLinearSelect = (RelativeLayout) findViewById(R.id.linear_select);
        mLinearSelect.setOnClickListener(this);
        mLinearQuickAdd = (RelativeLayout) findViewById(R.id.linear_quickadd);
        mLinearQuickAdd.setOnClickListener(this);
        mLinearQuickAsk = (RelativeLayout) findViewById(R.id.linear_quickask);
        mLinearQuickAsk.setOnClickListener(this);
        mLinearReplay = (RelativeLayout) findViewById(R.id.linear_replay);
        mLinearReplay.setOnClickListener(this);
        ivCamera = (ImageView) findViewById(R.id.iv_camera);
        mImgBack = (RelativeLayout) findViewById(R.id.img_back_askdetailactivity);
        // API 21 and later get a ripple background on the back button; older versions keep the
        // layout default.
        if (Build.VERSION.SDK_INT >= 21) {
            mImgBack.setBackgroundResource(R.drawable.ripple_blue_bg);
        }
        mImgBack.setOnClickListener(this);
        ivBackHome = (ImageView) findViewById(R.id.iv_back_home);
        ivBackHome.setOnClickListener(this);
        ivBackHome.setVisibility(View.GONE);
        // An empty popup so window is never null; showPopupWindow replaces it with a real one.
        window = new PopupWindow();
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        ivAdd = (ImageView) findViewById(R.id.iv_quickadd);
        ivQuickask = (ImageView) findViewById(R.id.iv_quickask);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        mBtnEditChat = (Button) findViewById(R.id.btn_edit_chat);
        mBtnEditChat.setOnClickListener(this);
        mTxtTips = (TextView) findViewById(R.id.txt_tips);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_ask);
        etSend = (EditText) findViewById(R.id.et_send);
        etSend.setOnClickListener(this);
        // Touching the input collapses the bottom bar, its background and the emoji panel to leave
        // room for the keyboard; returning false lets the EditText handle the touch.
        etSend.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mLlBottom.getLayoutParams().height = 0;
                mLlAskBtmBg.setVisibility(View.GONE);
                mRlEmoji.getLayoutParams().height = 0;
                mBtnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_face));
                isFace = true;
                return false;
            }
        });
        btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        mBtnFace = (Button) findViewById(R.id.btn_face);
        mBtnFace.setOnClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_ask_detail);
        // Pull-down loading is off and scroll loading is on, yet the refresh listener below
        // finishes both states at once without loading data.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setDividerHeight(0);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            }
        });
        // Both callbacks load nothing; pull-up only resets the pull states so the loading
        // indicator does not stay visible.
        mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新加载更多
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });
        // Needs mPullListView, assigned above, and sets its last-updated label to the current
        // time.
        setLastUpdateTime();
        mRelaFloat = (RelativeLayout) findViewById(R.id.rela_float);
        mTxtFloatAt = (TextView) findViewById(R.id.txt_float_at);
        mImgDeleteFloat = (ImageView) findViewById(R.id.img_delete_float);
        // Send row with the input and send button; onResume shows it only for isMe 0 or 1.
        llSend = (RelativeLayout) findViewById(R.id.ll_send);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start; MessageReceiver reloads the chat when this broadcast arrives.
        IntentFilter intentFilter = new IntentFilter(
                "com.belmetia.action.getmessage");
        registerReceiver(messageReceiver, intentFilter);
    }

    /**
     * The back key leads to MyGroupActivity, or to AskActivity once a send succeeded, but only
     * when fromActivity is "MyGroupActivity"; the screen always finishes. Other keys use the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent;
            // fromActivity comes from the intent and is read here without a null check.
            if (fromActivity.equals("MyGroupActivity")) {
                if (sendSuccess == false) {
                    intent = new Intent(AskDetailActivity.this,
                            MyGroupActivity.class);
                } else {
                    intent = new Intent(AskDetailActivity.this,
                            AskActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            // Runs on every back press, after the optional start of the previous screen.
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * 长按消息弹出删除/重发操作
     * 
     * @param askDetailEntity
     */
    @SuppressLint("SimpleDateFormat")
    private void editCarHostItem(final AskDetailEntity askDetailEntity) {
        // Offers delete always and resend only for rows whose status is 2, the failed state that
        // both result handlers write.
        ArrayList<String> editStrings = new ArrayList<String>();
        final int formerId = askDetailEntity.getId();
        editStrings.add("删除消息");
        // Status 2 is written by mSendMsgHandler and mUploadPhotoHandler when a send or upload
        // fails.
        if (askDetailEntity.getIsSendSuccess() == 2) {
            editStrings.add("重发消息");
        }
        final String title = "消息操作";
        final SelectDialog dialog = new SelectDialog(AskDetailActivity.this,
                editStrings, title, R.style.dialog) {
            @Override
            public void itemClick(String itemStr) {
                // Items are matched by their display text, so the labels here must equal the ones
                // added above.
                if (itemStr.equals("删除消息")) {
                    askDetailDao.delete(formerId);
                    refreshChatList();
                } else if (itemStr.equals("重发消息")) {
                    String type = askDetailEntity.getMsgType();
                    // The resend resets status to 0 only on the in-memory entity; the stored row
                    // changes when mSendMsgHandler reports the result.
                    askDetailEntity.setIsSendSuccess(0);
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                    mListView.setSelection(mListView.getBottom());
                    // Every resend passes formerId as both row id and shouldDelId, so on success
                    // mSendMsgHandler updates the old row instead of another one.
                    if (type.equals("text")) {
                        String info = askDetailEntity.getContent();
                        if (info != null && info.trim().length() != 0) {
                            DataUtil.sendMessage(getBaseContext(),
                                    mSendMsgHandler, sendMsgParam("text", info),
                                    formerId, formerId);
                            etSend.setText("");
                            times = 0;
                        }
                    } else if (type.equals("item") || type.equals("groupon")) {
                        // Item and groupon rows store "id,rest"; only the first comma-separated
                        // part is sent, so "88,Name" sends "88".
                        DataUtil.sendMessage(getBaseContext(),
                                mSendMsgHandler, sendMsgParam(type, askDetailEntity
                                .getContent().split(",")[0]), formerId,
                                formerId);
                    } else if (type.equals("img")) {
                        // A content path containing "sdcard" is a local file, so it is uploaded
                        // again and mUploadPhotoHandler sends the returned URL; otherwise the
                        // content is already sent as the image.
                        if (askDetailEntity.getContent().contains("sdcard")) {
                            HttpUtil.UploadImageToServer(
                                    AskDetailActivity.this,
                                    mUploadPhotoHandler,
                                    getUploadPhotoParams(ImageTool
                                            .getImageStr(askDetailEntity
                                                    .getContent())), formerId);
                        } else {
                            DataUtil.sendMessage(getBaseContext(),
                                    mSendMsgHandler, sendMsgParam(type, askDetailEntity
                                    .getContent()), formerId, formerId);
                        }
                    }

                }
            }
        };
        dialog.setTitle(title);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter and nulling mAdapter makes MessageReceiver and refreshHandler skip
        // their adapter work if they run after this point.
        mListView.setAdapter(null);
        mAdapter = null;
        mListView = null;
        // Pairs with the registration in onStart.
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * Shows the mention banner, then reloads the chat on a worker thread. It is synchronized on
     * the activity, but that only serializes this setup; the loads themselves may still finish in
     * any order.
     */
    private synchronized void refreshChatList() {
        mTxtTitle.setText("正在读取消息...");
        // The latest stored mention for this group and user wins over the intent's text when it is
        // still flagged 1 and has a sender, giving "X@我 : hi" for sender "X" and content "hi".
        AtAskDetailEntity at = atAskDetailDao.findLastOne(groupId, userId);
        if (at != null && at.getIsAt() == 1 && at.getSenderInAt() != null
                && !at.getSenderInAt().trim().equals("")) {
            entryAtName = at.getSenderInAt() + "@我 : "
                    + at.getContent();
        }
        // A banner text set from the intent or by an earlier call stays shown until the delete
        // button clears it.
        if (entryAtName != null && !entryAtName.trim().equals("")) {
            mRelaFloat.setVisibility(View.VISIBLE);
            mTxtFloatAt.setText(entryAtName);
        } else {
            mRelaFloat.setVisibility(View.GONE);
        }
        // Loading runs off the UI thread. refreshHandler then refills the list and notifies the
        // adapter on the main thread. mList is cleared and refilled in place because the adapter
        // was built on this same list instance.
        new Thread() {
            @Override
            public void run() {
                        // The result also replaces the shared DataCache.askDetailEntities; findAll
                        // must return an ArrayList or the cast fails on the worker thread.
                        DataCache.askDetailEntities = (ArrayList<AskDetailEntity>) askDetailDao
                                .findAll(groupId, userId, mallId);
                refreshHandler.obtainMessage(0, DataCache.askDetailEntities)
                        .sendToTarget();
            }
        }.start();
    }

    /**
     * Receives loads from refreshChatList on the main thread. Message 0 replaces mList, seeds
     * greeting rows for a first empty load, redraws, scrolls to the end and broadcasts a
     * reply-message notice.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Restores the title that refreshChatList replaced with the loading text, whatever the
            // message code.
            mTxtTitle.setText(title);
            switch (msg.what) {
            case 0:
                mList.clear();
                mList.addAll((ArrayList<AskDetailEntity>) msg.obj);
                // Any rows clear the empty hint and isEmpty; when there are none, the greeting is
                // inserted only if no earlier load in this instance had rows.
                if (!mList.isEmpty()) {
                    mTxtTips.setVisibility(View.GONE);
                    isEmpty = false;
                } else {
                    // The seeded notice row has msgType "dealSuc" and the welcome row has "text";
                    // both use type "0", status 0 and this group, user and mall, so findAll
                    // returns them on the reload.
                    if (isEmpty) {
                        mTxtTips.setVisibility(View.GONE);
                        AskDetailEntity askDetailEntityTips = new AskDetailEntity();
                        askDetailEntityTips
                                .setContent("请遵守网络礼仪,污言秽语,侮辱或者诽谤他人者可能会被禁言哦!");
                        askDetailEntityTips.setsTime(System.currentTimeMillis());
                        askDetailEntityTips.setName(Constants.nickName);
                        askDetailEntityTips.setType("0");
                        askDetailEntityTips.setIsRead(1);
                        askDetailEntityTips.setMsgType("dealSuc");
                        askDetailEntityTips.setGroupId(groupId);
                        askDetailEntityTips.setIsSendSuccess(0);
                        askDetailEntityTips.setUserIdForDB(userId);
                        askDetailEntityTips.setUserName(Constants.nickName);
                        askDetailEntityTips.setUserPic(Constants.userIcon);
                        askDetailEntityTips.setMallId(mallId);
                        // Written straight to the database; they reach mList only through the
                        // reload below.
                        askDetailDao.insert(askDetailEntityTips);
                        AskDetailEntity askDetailEntity = new AskDetailEntity();
                        askDetailEntity
                                .setContent("亲!欢迎光临星河商城,<br/>请问有什么可以帮到您?<br/>"
                                        + "<font color='#757575'>营业时间:"
                                        + CommonUtils.getMall(Constants.mallId)
                                                .getBussinessHours()
                                        + "<br/>客服电话:"
                                        + CommonUtils.getMall(Constants.mallId)
                                                .getMallTel() + "</font>");
                        askDetailEntity.setsTime(System.currentTimeMillis());
                        askDetailEntity.setName("星河商城客服");
                        askDetailEntity.setType("0");
                        askDetailEntity.setIsRead(1);
                        askDetailEntity.setMsgType("text");
                        askDetailEntity.setGroupId(groupId);
                        askDetailEntity.setIsSendSuccess(0);
                        askDetailEntity.setUserIdForDB(userId);
                        askDetailEntity.setUserName("星河商城客服");
                        askDetailEntity.setUserPic("");
                        askDetailEntity.setMallId(mallId);
                        askDetailDao.insert(askDetailEntity);
                        isEmpty = false;
                        // Reload after seeding so the inserted rows appear. A list emptied later
                        // (every row deleted) is shown as it is, without another reload.
                        refreshChatList();
                    }
                }
                // The adapter is null after onDestroy, so a load that arrives late skips the
                // redraw.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                    Log.i("refreshChatList",
                            "mAdapter.notifyDataSetChanged() in askdetail refreshchatlist");
                }
                // The keyboard is hidden only after the first load; later loads leave it as the
                // user set it.
                if (isFristIn) {
                    hideImm(mListView);
                    isFristIn = false;
                }
                // Sets the "isHaveMessage" preference to "havesmessage" the first time a load has
                // rows; once set it is never cleared here.
                if (!(SharePreferenceUtil.getStringValue("isHaveMessage",
                        AskDetailActivity.this).equals("havesmessage"))) {
                    if (!mList.isEmpty()) {
                        SharePreferenceUtil.save("isHaveMessage",
                                "havesmessage", AskDetailActivity.this);
                    }
                }
                // mListView is null after onDestroy; the second setSelection is the one that lands
                // on the last row.
                if (mListView != null) {
                    mListView.setSelection(mListView.getBottom());
                    mListView.setSelection(mListView.getAdapter().getCount() - 1);
                }
                // Broadcast after every handled load, including the short-lived load that comes
                // before a reload after seeding.
                Intent intent = new Intent("com.belmetia.action.replymessage");
                sendBroadcast(intent);
                break;
            default:
                break;
            }
        }
    };

    // 设置列表的最后更新时间
    private void setLastUpdateTime() {
        // Labels the list with the current time in "MM-dd HH:mm" form.
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    // 时间戳及返回方法
    private String formatDateTime(long time) {
        // A time of 0 gives an empty label; any other value is formatted with mDateFormat.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    /**
     * Builds a sendMessage request: "head" carries sender, mall, a new message id, the optional
     * TGC and the target, "body" carries type and content, and "extend" lists pending mentions. A
     * JSON failure is printed and the partial object is returned.
     */
    private String sendMsgParam(String contentType, String content) {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "sendMessage");
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            jsonParams.put("mallId", Constants.mallId);
            jsonParams.put("mId",DataUtil.createMessageId());
            if (!DataCache.UserDataCache.isEmpty()) {
                jsonParams.put("TGC",
                        DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("v", "0.1");
            // A groupId with "_" is used as the target as is; otherwise it is built as "U" +
            // userId + "_" + groupId, so user "7" and group "45" give "U7_45".
            if (groupId.indexOf("_") != -1) {
                jsonParams.put("to", groupId);
                LogUtil.d("AskDetailActivity", "send groupId = " + groupId);
            } else {
                jsonParams.put("to", "U" + userId + "_" + groupId);
                LogUtil.d("AskDetailActivity", "send groupId = U" + userId + "_" + groupId);
            }
            jsonParams.put("toType", "group");
            jsParent.put("head", jsonParams);
            JSONObject jsonBodyParms = new JSONObject();
            jsonBodyParms.put("type", contentType);
            jsonBodyParms.put("content", content);
            jsParent.put("body", jsonBodyParms);
            // With pending mentions the message gets "extend": "isPublic" 0, "sAt" with the
            // sender's numeric id and nickname, and "rAt" with an id and trimmed nick for each
            // mention.
            if (!atEntitiys.isEmpty()) {
                JSONObject jsonExtendParams = new JSONObject();
                jsonExtendParams.put("isPublic",0);
                JSONObject jsonAtS = new JSONObject();
                // Integer.parseInt throws NumberFormatException for a non-numeric userId, and the
                // catch below only handles JSONException.
                jsonAtS.put("id", Integer.parseInt(userId));
                String nickName = SharePreferenceUtil.getStringValue("nickname",
                        this,"profile");
                jsonAtS.put("n",nickName);
                JSONArray jsonArray = new JSONArray();
                for (AtEntitiy atFragment : atEntitiys) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", atFragment.getId());
                    jsonObject.put("n", atFragment.getNick().trim());
                    jsonArray.put(jsonObject);
                }
                jsonExtendParams.put("sAt", jsonAtS);
                jsonExtendParams.put("rAt", jsonArray);
                jsParent.put("extend",jsonExtendParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The message id comes from DataUtil.createMessageId on each call, so a resend builds a
        // new one.
        return jsParent.toString();
    }



    private void refreshForReply() {
    }

    /**
     * 手动提示添加Chat记录,返回消息数据库索引.
     */
    private long autoUpdateChat(String msgType, String msgContent) {
        // Adds an outgoing message at once and returns its database id. The row has type "1" and
        // status 0 and is added to mList and scrolled into view before storage, and a matching
        // summary row goes to lastAskDetailDao; callers pass the id to the send call so the result
        // handlers can update this row.
        AskDetailEntity askDetailEntity = new AskDetailEntity();
        askDetailEntity.setContent(msgContent);
        askDetailEntity.setsTime(System.currentTimeMillis());
        askDetailEntity.setName(Constants.nickName);
        askDetailEntity.setType("1");
        askDetailEntity.setIsRead(1);
        askDetailEntity.setMsgType(msgType);
        askDetailEntity.setGroupId(groupId);
        askDetailEntity.setIsSendSuccess(0);
        askDetailEntity.setUserIdForDB(userId);
        askDetailEntity.setUserName(Constants.nickName);
        askDetailEntity.setUserPic(Constants.userIcon);
        askDetailEntity.setMallId(mallId);
        // Summary entity with the same fields, passed to refreshLastInfo together with
        // atAskDetailDao and false.
        LastAskDetailEntity lastAskDetailEntity = new LastAskDetailEntity();
        lastAskDetailEntity.setContent(msgContent);
        lastAskDetailEntity.setsTime(System.currentTimeMillis());
        lastAskDetailEntity.setName(Constants.nickName);
        lastAskDetailEntity.setType("1");
        lastAskDetailEntity.setIsRead(1);
        lastAskDetailEntity.setMsgType(msgType);
        lastAskDetailEntity.setGroupId(groupId);
        lastAskDetailEntity.setIsSendSuccess(0);
        lastAskDetailEntity.setUserIdForDB(userId);
        lastAskDetailEntity.setUserName(Constants.nickName);
        lastAskDetailEntity.setUserPic(Constants.userIcon);
        lastAskDetailEntity.setMallId(mallId);
        // Added to the shared list so the adapter shows the message before any reload; the next
        // refreshChatList replaces it with the stored copy.
        mList.add(askDetailEntity);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
        mListView.setSelection(mListView.getBottom());
        // The summary is written before the message row itself.
        lastAskDetailDao.refreshLastInfo(lastAskDetailEntity, atAskDetailDao, false);
        // Callers cast the returned long id to int for Message.arg1, so ids above
        // Integer.MAX_VALUE would wrap.
        return askDetailDao.addAttachId(askDetailEntity);
    }

    /**
     * Builds a queryMessage head with the "lastQueryNum" preference value, which is read twice,
     * once for the request and once for the log.
     */
    private String getMsgParam() {
        JSONObject jsParent = new JSONObject();
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("type", "queryMessage");
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            jsonParams.put("mallId", Constants.mallId);
            jsonParams.put("lastQueryNum", SharePreferenceUtil.getIntValue(
                    "lastQueryNum", AskDetailActivity.this));
            Log.i("lastQueryNum",
                    "AskDetailActivity getMsgParam  lastQueryNum = "
                            + SharePreferenceUtil.getIntValue("lastQueryNum",
                                    AskDetailActivity.this));
            if (!DataCache.UserDataCache.isEmpty()) {
                jsonParams.put("TGC",
                        DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("v", "0.1");
            jsParent.put("head", jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }
    /**
     * Result of the IM login started by Login(): 1 shows an account error toast, 11 sets
     * Constants.isLoginSucceed, and 2 starts another login, which repeats for as long as responses
     * keep returning 2.
     */
    private ServerConnectionHandler mLoginHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d("AskDetailActivity", "msg.what = " + msg.what);
            LogUtil.d("AskDetailActivity", "msg.arg1 = " + msg.arg1);
            switch (msg.what) {
            case 1:
                ToastUtil.showExceptionTips(AskDetailActivity.this,"账户信息有误，请重新登录！");
                break;
            // Only this code sets the flag here; no case clears it.
            case 11:
                Constants.isLoginSucceed = true;
                break;
            // Sends a new login request with freshly built parameters.
            case 2:
                Login();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Description:上传图片Handler
     */
    Handler mUploadPhotoHandler = new Handler() {
        // Result of an image upload, where arg1 is the local row id. Code 11 stores the uploaded
        // URL in the row and sends it as an img message, codes 1 and 2 mark the row failed, and
        // every case ends with a reload.
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            int id = msg.arg1;
            switch (msg.what) {
            case 11:
                // The URL is read from the shared Constants.currentPicUrl when the result is
                // handled, not from the message; an empty value stores and sends nothing.
                if (!Constants.currentPicUrl.equals("")) {
                    askDetailDao.updateImageContent(id, Constants.currentPicUrl,
                            userId, mallId);
                    DataUtil.sendMessage(getBaseContext(), mSendMsgHandler,
                            sendMsgParam("img", Constants.currentPicUrl), id, -1);
                }
                break;
            // Status 2 makes the row offer resend in editCarHostItem, which uploads again because
            // the content is still the local "sdcard" path.
            case 1:
            case 2:
                askDetailDao.updateImageStatus(id, 2, userId, mallId);
                break;
            default:
                break;
            }
            // Runs for every result code, including unknown ones.
            refreshChatList();
        }
    };

    /**
     * Called on each onResume and again on login result 2.
     */
    private void Login() {
        HttpUtil.IMLogin(getBaseContext(), mLoginHandler, getParam());
    }

    /**
     * With stored user data this returns a login head with user id, optional TGC and version;
     * without it the user is sent to the login screen and "{}" is returned and still posted.
     */
    private String getParam() {
        JSONObject jsParent = new JSONObject();
        try {   

                // The check runs on each call, so a missing account starts the login screen every
                // time Login() runs.
                if (DataUtil.isUserDataExisted(getBaseContext())) {
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("type", "login");
                    jsonParams.put("device", "Android");
                    jsonParams.put("from", userId);
                    if (!DataCache.UserDataCache.isEmpty()) {
                        jsonParams.put("TGC",
                                DataCache.UserDataCache.get(0).getTGC());
                    }
                    jsonParams.put("v", "0.1");
                        jsParent.put("head", jsonParams);
                } else {
                    showCustomToast("请先登录您的账号方可进行操作.");
                    IntentUtil.start_activity(AskDetailActivity.this,
                            LoginActivityNew2.class);
                }
          
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty JSONObject serializes as "{}".
        return jsParent.toString();
    }

    /**
     * Reads the responder state for this group and shows or hides the send controls. It also
     * records the current screen in the "situation" preference, sets the foreground flags and logs
     * in again, which pairs with the logout in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        settings = getSharedPreferences("ask_responder", Context.MODE_PRIVATE);
        // Keyed by groupId, with -1 when this group has no entry.
        isMe = settings.getInt(groupId, -1);
        // 0 and 1 both show the controls; any other value hides both.
        if (isMe == 1 || isMe == 0) {
            mLlBottom.setVisibility(View.VISIBLE);
            llSend.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
            llSend.setVisibility(View.GONE);
        }
        SharePreferenceUtil.save("situation", "situation_askdetail",
                getApplicationContext());
        // While this screen is resumed, its own flag is set and AskActivity's flag is cleared.
        isDetailGetMessage = true;
        AskActivity.isGetMessage = false;
        // Login happens on every resume, not only the first one.
        Login();
        mListView.requestFocus();
    }

    /**
     * Clears both foreground flags before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        AskActivity.isGetMessage = false;
        isDetailGetMessage = false;
        super.onPause();
    }

    /**
     * Logout head with device, user, mall, optional TGC and version; unlike the other heads it has
     * no "type" key.
     */
    private String getLogoutParam() {
        JSONObject jsParent = new JSONObject();
        try {

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("device", "Android");
            jsonParams.put("from", userId);
            jsonParams.put("mallId", Constants.mallId);
            if (!DataCache.UserDataCache.isEmpty()) {
                jsonParams.put("TGC",
                        DataCache.UserDataCache.get(0).getTGC());
            }
            jsonParams.put("v", "0.1");
            jsParent.put("head", jsonParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsParent.toString();
    }

    /**
     * Result of DataUtil.sendMessage, where arg1 is the new row id and arg2 is the row to update
     * on success (-1 for new sends). Success sets sendSuccess and status 1, failure shows any
     * error text and sets status 2, and both reload.
     */
    private ServerConnectionHandler mSendMsgHandler = new ServerConnectionHandler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            // Row id that was passed as the fourth sendMessage argument.
            int chatId = msg.arg1;
            int shouldDelId = msg.arg2;
            LogUtil.d("mSendMsgHandler", "update id = " + chatId);
            // Pending mentions are dropped on any result, success or failure, so a resend carries
            // no "extend".
            atEntitiys.clear();
            switch (msg.what) {
            case 11:
                sendSuccess = true;
                // A resend passes the old row id in arg2, so that row is marked sent; new sends
                // pass -1 and the row in arg1 is updated.
                if (shouldDelId != -1) {
                    askDetailDao.updateStatus(groupId, userId, shouldDelId, 1,
                            mallId);
                } else {
                    askDetailDao.updateStatus(groupId, userId, chatId, 1,
                            mallId);
                }
                refreshChatList();
                break;
            // Failure always updates the row in arg1; for a resend that is the same old row.
            case 1:
            case 2:
                String fail = (String) msg.obj;
                if (fail != null) {
                    showCustomToast(fail);
                }
                askDetailDao.updateStatus(groupId, userId, chatId, 2, mallId);
                refreshChatList();
                break;
            default:
                break;
            }
            // Runs for every result code, after any reload has started.
            dismissLoadingDialog();
        }

    };

    /**
     * On code 11 opens a new chat screen for the first entry in DataCache.mGroupSecretCache,
     * passing its group id, name and type, with fromActivity "ItemDetailActivity".
     */
    ServerConnectionHandler mSecretHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            switch (msg.what) {
                case 11:
                    SecretGroupEntity targetEntity = null;
                    targetEntity = DataCache.mGroupSecretCache.get(0);
                    if (targetEntity != null) {
                        Intent intent = new Intent(AskDetailActivity.this, AskDetailActivity.class);
                        intent.putExtra("groupId", targetEntity.getGroupId());
                        intent.putExtra("title", targetEntity.getName());
                        intent.putExtra("fromActivity", "ItemDetailActivity");
                        intent.putExtra("flag", targetEntity.getType());
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
            }
        }
    };
    
    /**
     * Logout results are received and ignored for every code.
     */
    private ServerConnectionHandler mLogoutHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 11:
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Logs out on every stop; the next onResume logs in again.
     */
    @Override
    public void onStop() {
        DataUtil.IMlogout(getBaseContext(), mLogoutHandler, getLogoutParam());
        super.onStop();
    }

    /**
     * Reloads the chat when the getmessage broadcast arrives, but only while the adapter exists,
     * that is, before onDestroy.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction().equals("com.belmetia.action.getmessage"))) {
                if (mAdapter != null) {
                    refreshChatList();
                }
            }
        }
    }

    /**
     * 页面点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Dispatches clicks for the views that findView bound to this listener.
        switch (v.getId()) {
        case R.id.btn_send:
            // Blank input is ignored: "  " trims to length 0, so nothing is stored or sent and the
            // text stays.
            String info = etSend.getText().toString();
            if (info != null && info.trim().length() != 0) {
                // The row is stored first so its id can go with the request; -1 means no older row
                // to update.
                int id = (int) autoUpdateChat("text", info);
                DataUtil.sendMessage(getBaseContext(), mSendMsgHandler,
                        sendMsgParam("text", info), id, -1);
                etSend.setText("");
                times = 0;
            }
            break;
        // Same navigation rule as the back key in onKeyDown.
        case R.id.img_back_askdetailactivity:
            Intent intentBack;
            if (fromActivity.equals("MyGroupActivity")) {
                if (sendSuccess == false) {
                    intentBack = new Intent(AskDetailActivity.this,
                            MyGroupActivity.class);
                } else {
                    intentBack = new Intent(AskDetailActivity.this,
                            AskActivity.class);
                }
                startActivity(intentBack);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            finish();
            break;
        // Opens group editing with the group id, the title as its name and the flag from the
        // intent.
        case R.id.btn_edit_chat:
            Intent intent = new Intent(AskDetailActivity.this,
                    EditGroupActivity.class);
            intent.putExtra("groupId", groupId);
            intent.putExtra("groupName", title);
            intent.putExtra("flag", flag);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        // The face button switches between the emoji panel and the keyboard; either way the bottom
        // bar and its background are collapsed first.
        case R.id.btn_face:
            mLlBottom.getLayoutParams().height = 0;
            mLlAskBtmBg.setVisibility(View.GONE);
            // Opening: the button shows the keyboard icon, the keyboard is hidden and the panel
            // gets 216 dip.
            if (isFace) {
                mBtnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_keyboard));
                isFace = false;
                hideImm(etSend);
                mRlEmoji.getLayoutParams().height = CommonUtils.dip(this, 216);
            } else {
                // Closing: the panel height goes to 0, the input takes focus and toggleSoftInput
                // is called when the input method is active.
                mBtnFace.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.icon_face));
                isFace = true;
                mRlEmoji.getLayoutParams().height = 0;
                etSend.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            break;
        // Closes the keyboard and emoji panel, then shows the camera/album popup anchored on the
        // camera icon.
        case R.id.linear_camera:
            hideImm(v);
            mRlEmoji.getLayoutParams().height = 0;
            showPopupWindow(ivCamera);
            break;
        // Item selection and quick add both require the "userType" preference to equal
        // "is_bussiness"; otherwise a no-permission toast is shown.
        case R.id.linear_select:
            if (SharePreferenceUtil.getStringValue("userType",
                    this).equals("is_bussiness")) {
                Intent mIntent = new Intent(this,
                        SelectItemToSendActivity.class);
                startActivityForResult(mIntent, SELECT_ITEM);
            } else {
                Toast.makeText(this, "抱歉，您无权限做此操作", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.linear_quickadd:
            if (SharePreferenceUtil.getStringValue("userType",
                    this).equals("is_bussiness")) {
                Intent mIntent1 = new Intent(this,
                        QuicklyGoodsAddPhotoActivity.class);
                startActivityForResult(mIntent1, QUICKLY_ADD);
            } else {
                Toast.makeText(this, "抱歉，您无权限做此操作", Toast.LENGTH_SHORT).show();
            }
            break;
        // Quick ask and quick reply screens return a text that onActivityResult puts into the
        // input without sending it.
        case R.id.linear_quickask:
            Intent intent1 = new Intent(this, QuicklyAskActivityNew.class);
            startActivityForResult(intent1, ASK);
            break;
        case R.id.linear_replay:
            Intent intent2 = new Intent(this, QuicklyReplayActivityNew.class);
            startActivityForResult(intent2, REPLAY);
            break;
        case R.id.iv_back_home:
            IntentUtil.start_activity(AskDetailActivity.this,
                    HomeActivityNew.class);
            finish();
            break;
        default:
            break;

        }
    }

    /**
     * Builds a new popup at the bottom of the screen each call, with fade and slide animations.
     * Camera runs photo(), album opens the picker for PICK_DATA, and cancel only dismisses; each
     * choice closes the popup.
     */
    @SuppressWarnings("deprecation")
    public void showPopupWindow(View parent) {
        final View view = ((LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.qg_item_popupwindows, null);
        // The popup gets a new content view each time, so the button listeners below are bound to
        // this instance.
        window = new PopupWindow(view);
        view.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_fade_ins));
        LinearLayout ll_popup = (LinearLayout) view
                .findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.qg_push_bottom_in_2));
        window.setWidth(LayoutParams.FILL_PARENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable background together with focusable and outside-touchable lets a
        // touch outside the popup close it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        window.update();
        Button bt1 = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        // The camera button is always made visible here, whatever the layout sets.
        bt1.setVisibility(View.VISIBLE);
        bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                photo();
                window.dismiss();
            }
        });
        bt2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(AskDetailActivity.this,
                        SendMsgBucketPicActivity.class);
                startActivityForResult(intent, PICK_DATA);
                window.dismiss();
            }
        });
        bt3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * Starts the camera with an output file under a "belmetia" folder on external storage,
     * creating the folder first when missing.
     */
    public void photo() {
        filePath = Environment.getExternalStorageDirectory().toString()
                + "/belmetia";
        // mkdirs creates any missing parent folders; its result is not checked.
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped file name under /belmetia on external storage. The camera writes the
        // photo there, and onActivityResult reads it back through path.
        path = filePath + "/" + System.currentTimeMillis() + ".jpg";
        Uri imageUri = Uri.fromFile(new File(path));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, CAMERA_WITH_DATA);
    }

    /**
     * Handles results from the item picker, quick add, quick reply and ask, the album picker and
     * the camera, which arrives in the default branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent mIntent) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // The picker returns the message type, the display content and an "itemId"; the row
            // stores the content, while the request sends only the id as text, for example "42".
            case SELECT_ITEM:
                final String itemType = mIntent.getExtras().getString("type");
                final String itemMsgContent = mIntent.getExtras().getString(
                        "msgContent");
                // getLongExtra defaults to 1 when "itemId" is missing.
                int id = (int) autoUpdateChat(itemType, itemMsgContent);
                DataUtil.sendMessage(this, mSendMsgHandler,
                        sendMsgParam(itemType, new StringBuilder().append(
                                mIntent.getLongExtra("itemId", 1)).toString()), id, -1);
                break;
            // Quick add always sends type "item"; getLong returns 0 when "itemId" is absent.
            case QUICKLY_ADD:
                final String msgContent = mIntent.getExtras().getString("msgContent");
                int id1 = (int) autoUpdateChat("item", msgContent);
                DataUtil.sendMessage(this, mSendMsgHandler,
                        sendMsgParam("item", new StringBuilder()
                                .append(mIntent.getExtras().getLong("itemId"))
                                .toString()), id1, -1);
                break;
            // Reply and ask texts are written to the input with the cursor at the end and are not
            // sent; a null text leaves the input as it was.
            case REPLAY:
                String replayMsg = mIntent.getExtras().getString("sendReplayMsg");
                if (replayMsg != null) {
                    etSend.setText(replayMsg);
                    etSend.setSelection(replayMsg.length());
                }
                break;
            case ASK:
                String askMsg = mIntent.getExtras().getString("sendAskMsg");
                if (askMsg != null) {
                    etSend.setText(askMsg);
                    etSend.setSelection(askMsg.length());
                }
                break;
            // Each selected path in SendMsgBimp.drr is resized, saved as a new JPEG named by the
            // current milliseconds, stored as an img row with that local path and uploaded with
            // the row id. An IOException skips only that image.
            case PICK_DATA:
                if (!SendMsgBimp.drr.isEmpty()) {
                    for (int i = 0; i < SendMsgBimp.drr.size(); i++) {
                        try {
                            long time = System.currentTimeMillis();
                            CommonUtils.saveMyBitmap(
                                    QuicklyGoodsBimp.revitionImageSize(
                                            SendMsgBimp.drr.get(i)),"/sdcard/belmetia/"
                                            + time + ".jpg");
                            int pickDataResumeId = (int) autoUpdateChat("img", "/sdcard/belmetia/" + time + ".jpg");
                            HttpUtil.UploadImageToServer(this, mUploadPhotoHandler,
                                            getUploadPhotoParams(ImageTool
                                                    .getImageStr("/sdcard/belmetia/"
                                                            + time + ".jpg")),pickDataResumeId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Both shared lists are cleared once every image has been handled, so the next
                    // pick starts empty.
                    SendMsgBimp.drr.clear();
                    SendMsgBimp.bmp.clear();
                }
                LogUtil.d("info", "选相册回来");
                SendMsgBimp.drr.clear();
                break;
            // Camera branch: path was set by photo() before the camera was launched.
            default:
                if (path != null) {
                    try {
                        long time = System.currentTimeMillis();
                        // Saves a resized copy first, then overwrites the same file with a version
                        // rotated by the angle getBitmapDegree reads from the original.
                        CommonUtils.saveMyBitmap(QuicklyGoodsBimp.revitionImageSize(path), "/sdcard/belmetia/"
                                + time + ".jpg");
                        // Both saves use the same name, so only the rotated image stays on disk.
                        CommonUtils.saveMyBitmap(
                                QuicklyGoodsBimp.rotateBitmapByDegree(
                                        QuicklyGoodsBimp.revitionImageSize(path),
                                        QuicklyGoodsBimp.getBitmapDegree(path)),
                                "/sdcard/belmetia/" + time + ".jpg");
                        // The stored row keeps the local path, which contains "sdcard", so a
                        // failed upload is uploaded again on resend.
                        int cameraResumeId = (int) autoUpdateChat("img",
                                "/sdcard/belmetia/" + time + ".jpg");
                        HttpUtil.UploadImageToServer(this, mUploadPhotoHandler,
                                getUploadPhotoParams(ImageTool
                                        .getImageStr("/sdcard/belmetia/" + time
                                                + ".jpg")), cameraResumeId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    private List<Map<List<String>, Bitmap>> sendPicks() {
        List<Map<List<String>, Bitmap>> sendContentsList = new ArrayList<Map<List<String>, Bitmap>>();
        Map<List<String>, Bitmap> contentMap = new HashMap<List<String>, Bitmap>();
        return sendContentsList;
    }

    /**
     * Upload request body: image data from ImageTool.getImageStr, a fixed file name, 400 by 400
     * size values, partition "USR" and the optional TGC.
     */
    private String getUploadPhotoParams(String photo) {
        JSONObject jsonParams = new JSONObject();
        try {
            // The caller's encoded image string is placed unchanged under "itemOriginalImage".
            jsonParams.put("itemOriginalImage", photo);
            jsonParams.put("imageName", "hehe.jpg");
            jsonParams.put("imageHeight", 400);
            jsonParams.put("imageWidth", 400);
            jsonParams.put("partition", "USR");
            if (!DataCache.UserDataCache.isEmpty()) {
                jsonParams.put("TGC",
                        DataCache.UserDataCache.get(0).getTGC());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams.toString();
    }

    /**
     * Hides the soft keyboard using the window token of the given view; a null view or manager
     * does nothing.
     */
    private void hideImm(View arg0) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && arg0 != null) {
            imm.hideSoftInputFromWindow(arg0.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds one four-column GridView per emoji page. Each page adapter gets the full code array,
     * its page index and mSendEmojiHandler, so taps send straight away.
     */
    private void initEmoji() {
        // Rounds up, so the 128 codes give 16 pages and a length of 130 would give 17.
        int PageCount = (int) Math.ceil(mEmojiArray.length / 8.0F);
        mLvEmojiPage = new ArrayList<GridView>();
        for (int i = 0; i < PageCount; i++) {
            GridView gv = new GridView(this);
            gv.setAdapter(new EmojiGridViewAdapter(this, mEmojiArray, i, mSendEmojiHandler));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setNumColumns(4);
            mLvEmojiPage.add(gv);
        }
    }

    /**
     * Receives a tapped emoji code in obj and sends it at once as a text message, just like the
     * send button but without reading the input; the input is still cleared.
     */
    Handler mSendEmojiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String info = (String) msg.obj;
            // A null or blank code is ignored.
            if (info != null && info.trim().length() != 0) {
                int id = (int) autoUpdateChat("text", info);
                DataUtil.sendMessage(getBaseContext(), mSendMsgHandler,
                        sendMsgParam("text", info), id, -1);
                etSend.setText("");
                times = 0;
            }
        };
    };

    /**
     * Indicator dots for the emoji pager, one per page; only the dot at mEmojiPageIndex uses the
     * pressed drawable.
     */
    class EmojiIndicatorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Integer division: 128 codes give 16 dots.
            return mEmojiArray.length / 8;
        }
        @Override
        public Object getItem(int arg0) {
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Reuses the inflated item and its holder when convertView is given, inflating only
            // for new items.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AskDetailActivity.this)
                        .inflate(R.layout.gridview_indicator_item, null);
                holder.btn_gv_item = (ImageView) convertView.findViewById(R.id.btn_gv_item);
                holder.btn_gv_item.setFocusable(false);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The selected page is redrawn through notifyDataSetChanged from the pager listener.
            if (mEmojiPageIndex == position) {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_press);
            } else {
                holder.btn_gv_item.setImageResource(R.drawable.circle_bg_nor);
            }
            return convertView;
        }
    }

    /**
     * Caches the dot ImageView in the item's tag so reuse skips findViewById.
     */
    private static class Holder {
        ImageView btn_gv_item;
    }

    /**
     * Emoji codes sent verbatim as text messages, 128 in all. Each name group is padded with
     * "[transpatent_img]" entries to a multiple of 8, for example 30 + 2 = 32, and the total must
     * stay a multiple of 8 for the indicator count to match the page count.
     */
    private String[] mEmojiArray = { "[xfdfj1]", "[xfdfj2]", "[xfdfj3]",
            "[xfdfj4]", "[xfdfj5]", "[xfdfj6]", "[xfdfj7]", "[xfdfj8]",
            "[xfdfj9]", "[xfdfj10]", "[xfdfj11]", "[xfdfj12]", "[xfdfj13]",
            "[xfdfj14]", "[xfdfj15]", "[xfdfj16]", "[xfdfj17]", "[xfdfj18]",
            "[xfdfj19]", "[xfdfj20]", "[xfdfj21]", "[xfdfj22]", "[xfdfj23]",
            "[xfdfj24]", "[xfdfj25]", "[xfdfj26]", "[xfdfj27]", "[xfdfj28]",
            "[xfdfj29]", "[xfdfj30]", "[transpatent_img]",
            "[transpatent_img]", "[bs1]", "[bs2]", "[bs3]", "[bs4]", "[bs5]",
            "[bs6]", "[bs7]", "[bs8]", "[bs9]", "[bs10]", "[bs11]", "[bs12]",
            "[bs13]", "[bs14]", "[bs15]", "[transpatent_img]", "[fxl1]",
            "[fxl2]", "[fxl3]", "[fxl4]", "[fxl5]", "[fxl6]", "[fxl7]",
            "[fxl8]", "[fxl9]", "[fxl10]", "[fxl11]", "[fxl12]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]", "[xsn1]", "[xsn2]", "[xsn3]", "[xsn4]",
            "[xsn5]", "[xsn6]", "[xsn7]", "[xsn8]", "[xsn9]", "[xsn10]",
            "[xsn11]", "[xsn12]", "[xsn13]", "[xsn14]", "[transpatent_img]",
            "[transpatent_img]", "[lyy1]", "[lyy2]", "[lyy3]", "[lyy4]",
            "[lyy5]", "[lyy6]", "[lyy7]", "[lyy8]", "[lyy9]", "[lyy10]",
            "[lyy11]", "[lyy12]", "[lyy13]", "[lyy14]", "[transpatent_img]",
            "[transpatent_img]", "[kwy1]", "[kwy2]", "[kwy3]", "[kwy4]",
            "[kwy5]", "[kwy6]", "[kwy7]", "[kwy8]", "[kwy9]", "[kwy10]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[czj1]", "[czj2]", "[czj3]", "[czj4]", "[czj5]", "[czj6]",
            "[czj7]", "[czj8]", "[czj9]", "[czj10]", "[czj11]", "[czj12]",
            "[transpatent_img]", "[transpatent_img]", "[transpatent_img]",
            "[transpatent_img]" };
}
