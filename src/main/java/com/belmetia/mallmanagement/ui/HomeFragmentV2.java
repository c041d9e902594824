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

@SuppressLint({"ValidFragment", "NewApi"})
public class HomeFragmentV2 extends BaseFragment implements View.OnClickListener {
    
	// Static fields are shared by every instance and outlive the fragment; isRefresh starts true
	// so the first load is treated as a refresh.
	public static boolean isRefresh = true;
	public static boolean isOnTouch = false; 
	public static boolean isHorizontal = false;
    private TextView mTvIndicator1, mTvIndicator2, mTvIndicator3, mTvIndicator4,mTvIndicator5;
    private ImageView mIvIndicator1, mIvIndicator2, mIvIndicator3, mIvIndicator4,mIvIndicator5;
    private RelativeLayout mRlIndicator1, mRlIndicator2,mRlIndicator3,mRlIndicator4,mRlIndicator5;
    private RelativeLayout rlIndicator;
    private ImageView mIvEnterMap, mIvRecommand;
    private RelativeLayout mRecommandLayout;
    private ImageWorkerTN mIwTN;
    private PLDBManager pldbManager;
    // Read by the marquee handler to pause auto-advance while the user is paging.
    public static int mPagerState = 0;//0代表没滑动，1代表在滑动
    public static final int PAGER_STATE_DONE = 0;
    public static final int PAGER_STATE_LOAD = 1;
    private CrashHandler crashHandler = null;
	private Thread mMarqueueThread, mMallChangeListener, mRefreshTipsThread;
	private LinearLayout mLlHeaderView;
	private View mNewReplyTipsView, mBannerView, mViewSpace, mAnswerTipsView;
	private MyPageAdapter mPagerAdapter;
	private MyPullToRefreshListView mMPtrlv;
	private ViewPagerBanner mVpBanner;
	private int offset = 1;
	private int screenWidth = 1;
	private int screenHight = 1;
	private int previousPage = 1;
	private boolean isStopMarqueue = false;
	private long latestMarqueueTime = 1;
	private String userId;
	private TextView mBar, mTvEnterNewReply;
	public static TextView mTvNewAskNum;
	private NormalDialog mDialog;
	private RelativeLayout mDialogLayout;
    public static int mSquareTagType = -1;//发布类型
	private View mRootView;
    private LinearLayout mLinearHuiTop;
    private ImageButton mIvSendReply;
    private EditText mEtReply;
    private RelativeLayout mRlReplyArea;
    private Button mBtnEnterToAsk;
    private RelativeLayout mRlEnterToAsk;
    private RelativeLayout mRlJoinedin;
    private RelativeLayout mRlReturnHome;
    private RelativeLayout mRlCameraRec;
    private RelativeLayout mRlScanRec;
    private Handler mHandlerToLogin;
    private Handler mReturnHomeHandler;
    public MyPullToRefreshScrollView mPtrsvRoot;
    public static MySqareAdapter mListAdapter;
    private ArrayList<SquareItemEntity> testList = new ArrayList<SquareItemEntity>();
    // SimpleDateFormat is not thread-safe; use it only from the main thread.
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
    private int mPage = 1,recycleTime = 0;
    private long mCurrentItemId = 1;
    private int bannerPagerNum = 0;
    private ImageView ivWifiLogin;
    private WifiInfo wifiInfo;
    private ModifyDialog dialog = null;
    public static SquareItemEntity mCurrentSie;
    private SquareItemEntity mCurrentSquareItemEntity;
    private AskDetailDao askDetailDao;
    private ArrayList<AtEntitiy> mAtList = new ArrayList<AtEntitiy>();
	private ImageView mIvTagType;
    private RelativeLayout mTagTypeLayout;
    private List<SquareTags> mSquareTagList = new ArrayList<SquareTags>();
    private ListView mLvTagList;
    private SquareTagsAdapter mSquareTagsAdapter;
    private MyPullToRefreshListView mWholeView;
    private OnekeyShare oks;

    /**
     * WiFi登录结果处理
     */
    private ServerConnectionHandler mLoginWifiHandler = new ServerConnectionHandler() {
        @Override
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
            if (Constants.homeNewReplyNum == 0) {
                mNewReplyTipsView.setVisibility(View.GONE);
            } else {
                mTvEnterNewReply.setText("新评赞 +" + Constants.homeNewReplyNum);
                mNewReplyTipsView.setVisibility(View.VISIBLE);
            }
            
            // Notifies the home activity's new-ask handler on every tips update, before the badge
            // text is computed here.
            HomeActivityNewBak.mServerConnectionHandlerNewAsk.sendEmptyMessage(0);
            if (Constants.homeNewAskNum == 0) {
            	mTvNewAskNum.setVisibility(View.GONE);
            } else {
            	if (Constants.homeNewAskNum > 99) {
            		mTvNewAskNum.setText("99+");
            	} else {
            		mTvNewAskNum.setText(Constants.homeNewAskNum + "");
            	}
            	// The count is formatted (capped at "99+") but the view is set GONE in both
            	// branches, so the badge never shows from this handler.
            	mTvNewAskNum.setVisibility(View.GONE);
            }
        }
    };
	
	/**
	 * 轮播翻页
	 */
	private Handler mMarqueueHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Advances the banner only when there are at least two pages, the user is not touching
			// it and no pager drag is in progress; a single page or an empty cache leaves it
			// still.
			if (!BannerCache.isEmpty() && BannerCache.size() != 1 && false == isOnTouch && HomeFragmentV2.mPagerState == 0) {
		        // The index is only ever incremented, so wrap-around depends on the adapter
		        // reporting more items than the banner list holds.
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
            // The timestamp is updated only for refreshes, not for page-up loads.
            if (isRefresh) {
            	setLastUpdateTime();
            }
            
            // An empty tag cache leaves the previous tag list on screen instead of clearing it.
            if (!DataCache.squareTagList.isEmpty()) {
            	mSquareTagList.clear();
            	mSquareTagList.addAll(DataCache.squareTagList);
            	mSquareTagsAdapter.notifyDataSetChanged();
            	// The tag list sits inside a scrolling container, so its height is recomputed from
            	// its children after each data change.
            	ListViewUtil.setListViewHeightBasedOnChildren(mLvTagList);
            }
            
            // An empty result keeps the old square items; only non-empty data replaces and
            // persists the list.
            if (!DataCache.mSquareListSwap.isEmpty()) {
            	testList.clear();
	            testList.addAll(DataCache.mSquareListSwap);
	            mListAdapter.notifyDataSetChanged();  
	            if (isRefresh) {
	            	((MyListView) mWholeView.getRefreshableView()).setSelection(0);  
	            	isRefresh = false;
	            }
	            
	            //数据存储
	            ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// The whole list is Java-serialized, so every SquareItemEntity and its fields
					// must be Serializable or this throws and nothing useful is stored.
					ObjectOutputStream ops = new ObjectOutputStream(baos);
					ops.writeObject(testList);
					ops.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The fragment may already be detached when the message arrives; without an
				// activity the cache is not saved.
				if (getActivity() != null) {
					// The serialized bytes are Base64-encoded because preferences store only
					// strings; this key is the one a later cached read must use.
					SharePreferenceUtil.save("square_datacache", 
							new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)), getActivity());
				}
            }
            
            // Both refresh indicators are completed whichever direction triggered the load.
            mWholeView.onPullDownRefreshComplete();
            mWholeView.onPullUpRefreshComplete();
            
            // A total page count of 0 is treated as unknown and still allows loading more;
            // otherwise more data exists only while mPage is below the total, e.g. page 3 of 5
            // yes, page 5 of 5 no.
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
			switch (msg.what) {
			// On failure (1 or 2) the advertisement query is issued again with the same handler,
			// so a server that keeps failing keeps being re-queried.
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
			case 11:
				// Copies into the fragment's own list so the adapter does not hold the shared
				// cache, which can change between messages.
				BannerCache.clear();
				BannerCache.addAll(DataCache.BannerCache);
				mPagerAdapter.notifyDataSetChanged();
				updateView();
				// Resets the pager state so the marquee handler resumes auto-advancing.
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

        @Override
        public void handleMessage(Message msg) {
        	getData();
        }
    };

    /**
     * 修改昵称结果处理
     */
    ServerConnectionHandler mEditNicknameHandler = new ServerConnectionHandler() {
        @Override
        public void handleMessage(Message msg) {
            dismissLoadingDialog();
            // The rename dialog is closed before the result is shown, for success and failure
            // alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
            case 1:
            case 2:
                Toast.makeText(getActivity(), "修改昵称失败", Toast.LENGTH_SHORT).show();
                // The dialog is not null-checked again here, unlike the check above.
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
            switch (msg.what) {
            case 11:
                // Assumes the group cache holds at least one entry on success; get(0) throws on an
                // empty list.
                SecretGroupEntity targetEntity = DataCache.mGroupSecretCache.get(0);
                if (targetEntity != null) {
                    Intent intent = new Intent(getActivity(), AskDetailActivity.class);
                    intent.putExtra("groupId", targetEntity.getGroupId());
                    intent.putExtra("title", targetEntity.getName());
                    intent.putExtra("fromActivity", "ItemDetailActivity");
                    intent.putExtra("flag", targetEntity.getType());
                    startActivity(intent);
                    // getActivity() may be null if the fragment has detached before the reply
                    // arrives.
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
            // what 1 shares without an image; any other value attaches the fixed image path first.
            if (msg.what == 1) {
                oks.show(getActivity());
            } else {
                oks.setImagePath("/sdcard/belmetia/share.jpg");
                oks.show(getActivity());
            }
        }
    };
    
    // Takes the application, activity and context directly, so the fragment cannot be recreated by
    // the system with a no-arg constructor; the lint suppression above covers this.
    public HomeFragmentV2(Application mApplication, Activity mActivity, Context mContext) {
		super(mApplication, mActivity, mContext);
	}
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The inflated view is stored in the base class field; the base onCreateView returns the
    	// view actually used.
    	mView = inflater.inflate(R.layout.home_fragment_layout_test, container, false);
    	crashHandler = CrashHandler.getInstance();
        pldbManager = new PLDBManager(getActivity());
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);  
        // Connection info is captured once at view creation and is not refreshed if the network
        // changes later.
        wifiInfo = wifiManager.getConnectionInfo();
    	return super.onCreateView(inflater, container, savedInstanceState);
    }
}
