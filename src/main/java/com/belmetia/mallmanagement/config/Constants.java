/*
 * Holds process-wide static state: server address strings, the logged-in user, the current mall,
 * screen size and theme color, a shared bitmap memory cache, paging totals and time tags, plus one
 * date-format helper. The address fields stay null until the fill step runs; ElectricApp.onCreate
 * calls it after storing the display size. None of the fields is final, volatile or synchronized,
 * so any class can overwrite them, and the last write wins.
 */
package com.belmetia.mallmanagement.config;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.entity.TTPersonInfoEntity;
import com.belmetia.mallmanagement.entity.TTShopDetailEntity;
import com.belmetia.mallmanagement.ui.model.Mall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * App-wide state shared by the screens. The address fields are filled by ServerIpUtil.getServerIp()
 * from prefs "url"/"SERVER_IP".
 */
public class Constants {

	// 服务器地址
	public static String SERVER_IP;
	/**
	 * Like every address field below, these start null. Joining a null prefix with a path gives
	 * the literal text "null" at the front of the string rather than an exception.
	 */
	public static String URL_PRFIX;
	public static String URL_PRFIX_NEARBY;
	public static String URL_PREFIX_PORT;
	public static String WEB_SOCKET_LINK;
	public static String ADD_ASK_OR_REPLAY_URL;
	public static String ADD_EVALUATE_URL;
	public static String ADD_FAVOUR_TO_CART_URL;
	public static String ADD_GROUP_URL;
	public static String ADD_ITEM_TO_CART;
	public static String ADD_ITEM_TO_CART_GROUPON;
	public static String ADD_ITEM_TO_FAVOUR_URL;
	public static String ADD_ORDER_URL;
	public static String ADD_SHOP_TO_FAVOUR_URL;
	public static String ADD_SQUARE_FAVOR_URL;
	public static String ADD_USER_ADDRESS_URL;
	public static String APPLY_TO_PAY_URL;
	public static String BIND_DEVICE_URL;
	public static String CANCEL_TO_PAY_URL;
	public static String CASH_COUPON_LIST_URL;
	public static String CATEGORY_GOODS_INFO_URL;
	public static String CATEGORY_GOODS_LIST_URL;
	public static String CHANGE_ITEM_NUM_URL;
	public static String CHANGE_USER_ICON_URL;
	public static String CHECK_VERSIONCODE_URL;
	public static String CHECK_VERSION_URL;
	public static String CLASSIFICATION_SHOPS_LIST_URL;
	public static String CREATE_GROUP_URL;
	public static String DELETE_FAVOUR_GOOD_URL;
	public static String DELETE_FAVOUR_SHOP_URL;
	public static String DELE_ASK_OR_REPLAY_URL;
	public static String DEL_GROUP_URL;
	public static String DEL_ITEM_FROM_CART;
	public static String DEL_ITEM_FROM_FAVOUR_URL;
	public static String DEL_USER_ADDRESS_URL;
	public static String EDIT_GROUP_URL;
	public static String EDIT_PROFILEINFO_URL;
	public static String EDIT_PWD_URL;
	public static String FAVOUR_GOODS_LIST_URL;
	public static String FAVOUR_SHOPS_LIST_URL;
	public static String FIND_PWD_URL;
	public static String FLOOR_SHOPS_LIST_URL;
	public static String GET_ACTIVE_CHANNEL;
	public static String GET_ACTIVITIES_DETAIL_URL;
	public static String GET_ACTIVITIES_LIST_URL;
	public static String GET_ACTIVITY_INFO_URL;
	public static String GET_ALL_EVALUATE_URL;
	public static String GET_APP_CODE;
	public static String GET_ASK_CENSUS_URL;
	public static String GET_ASK_DETAIL_URL;
	public static String GET_ASK_NEW_URL;
	public static String GET_ASK_URL;
	public static String GET_ATTACH_SHOPS_URL;
	public static String GET_BRAND_LIST_URL;
	public static String GET_CART_COUNT_INFO_URL;
	public static String GET_CART_ITEM_COUNT;
	public static String GET_CART_LIST_URL;
	public static String GET_CHECK_NUM_URL;
	public static String GET_COMPLAINT_CENSUS_TOTALLIST_URL;
	public static String GET_FILM_CENSUS_TOTALLIST_URL;
	public static String GET_FILM_CENSUS_URL;
	public static String GET_FLOOR_URL;
	public static String GET_GROUPON_DETAILS_URL;
	public static String GET_GROUPON_LIST_URL;
	public static String GET_GROUPON_MORE_DETAIL;
	public static String GET_GROUP_DETAIL_BY_ID;
	public static String GET_GROUP_LIST_URL;
	public static String GET_GROUP_QUE_URL;
	public static String GET_HOME_RECOMMEND_INFO;
	public static String GET_IMLOGIN_URL;
	public static String GET_IM_CENSUS_TOTALLIST_URL;
	public static String GET_ITEM_COMMENTS_URL;
	public static String GET_ITEM_DETAILS_URL;
	public static String GET_ITEM_FAVOUR_LIST_URL;
	public static String GET_LARGE_IMAGE_URL;
	public static String GET_LATEST_VERSION_URL;
	public static String GET_MAP_SHOP_INFO_URL;
	public static String GET_MATCHED_OBJ_BY_ALL_URL;
	public static String GET_MATCHED_OBJ_BY_KEYWORDS_URL;
	public static String GET_MENBERS_CENSUS_URL;
	public static String GET_MESSAGE;
	public static String GET_MESSAGE_BY_SHOPID_URL;
	public static String GET_MESSAGE_CODE_URL;
	public static String GET_MY_BARGAINLIST_URL;
	public static String GET_MY_GROUPON_LIST_URL;
	public static String GET_MY_MESSAGE_LIST_URL;
	public static String GET_MY_NOTIFICATION_LIST_URL;
	public static String GET_NEARBY_SEARCH_URL;
	public static String GET_NEARBY_SEARTCH_INFO_URL;
	public static String GET_NEARBY_SHOP_URL;
	public static String GET_NEW_ORDER_NO;
	public static String GET_NEW_REPLY_FAVOR_URL;
	public static String GET_NEW_REPLY_URL;
	public static String GET_ORDER_DETAIL_URL;
	public static String GET_ORDER_LIST_STAT_URL;
	public static String GET_ORDER_LIST_URL;
	public static String GET_PARENT_ORDER_DETAIL_URL;
	public static String GET_PARK_CENSUS_TOTALLIST_URL;
	public static String GET_PARK_CENSUS_URL;
	public static String GET_PAY_NMSG_NUM_URL;
	public static String GET_PL_CASHCOUPON_URL;
	public static String GET_QUEUE_CENSUS_TOTALLIST_URL;
	public static String GET_QUEUE_CENSUS_URL;
	public static String GET_REPLY_DETAIL_URL;
	public static String GET_REQUEST_PAY;
	public static String GET_SCORE_CENSUS_TOTALLIST_URL;
	public static String GET_SCORE_CENSUS_URL;
	public static String GET_SEARCH_CATEGORIES_URL;
	public static String GET_SEARCH_KEY_WORD;
	public static String GET_SELECT_ITEM_LIST_URL;
	public static String GET_SELECT_ITEM_SHOP_ID_URL;
	public static String GET_SHOP_DETAILS_URL;
	public static String GET_SHOP_FAVOUR_LIST_URL;
	public static String GET_SHOP_ITEM_DETAIL_URL;
	public static String GET_SIMPLE_GROUPON_INFO;
	public static String GET_SIMPLE_ITEM_INFO;
	public static String GET_SQUARE_CENSUS_TOTALLIST_URL;
	public static String GET_SQUARE_CENSUS_URL;
	public static String GET_SQUARE_ITEM_DETAIL_URL;
	public static String GET_SQUARE_LIST_DATA_URL;
	public static String GET_SQUARE_TIPS_URL;
	public static String GET_TOUSU_CENSUS_URL;
	public static String GET_UNREAD_NMSG_NUM_URL;
	public static String GET_USER_ADDRESS_ByID_URL;
	public static String GET_USER_ADDRESS_LIST_URL;
	public static String GET_USER_CENSUS_TOTALLIST_URL;
	public static String GET_USER_INFO_LIST_URL;
	public static String GROUPON_COUPON_LIST_URL;
	public static String GROUPON_INFO_URL;
	public static String INSERT_GROUP_INFO_URL;
	public static String IS_NEED_VERIGY;
	public static String JUDGE_LIST_URL;
	public static String LET_NUM_DIS_URL;
	public static String LET_NUM_DIS_URL2;
	public static String LOAD_COMMUNITY_URL;
	public static String LOGIN_URL;
	public static String LOGIN_WIFI_URL;
	public static String LOGIN_WIFI_URL2;
	public static String LOGOUT_URL;
	public static String MALL_LIST_URL;
	public static String MESSAGE_LIST_URL;
	public static String NAVIGATION_URL;
	public static String NEW_SEND_REGISTER_URL;
	public static String NOTIFICATION_LIST_URL;
	public static String QUERY_ASK_OR_REPLAY_URL;
	public static String QUERY_SERIALNUM_URL;
	public static String QUERY_SHOP_BY_URL;
	public static String RESET_PWD_BY_MOBILE;
	public static String SAVE_CHANNEL;
	public static String SCANNING_RESULT_URL;
	public static String SEARCH_GET_CATEGORIS;
	public static String SEARCH_GET_SEARCH_LIKE;
	public static String SECRET_CHAT_URL;
	public static String SEND_ADD_ORDER_URL;
	public static String SEND_ASK_MESSAGE;
	public static String SEND_MESSAGE;
	public static String SEND_NEW_EVALUATE;
	public static String SEND_RECOMMEND_URL;
	public static String SEND_REGISTER_URL;
	public static String SEND_SQUARE_REPLY_URL;
	public static String SET_USER_DEFAULT_ADDRESS_URL;
	public static String SERVICE_AGREEMENT_URL;
	public static String SHOPS_INFO_URL;
	public static String SHOP_RECOMMEND_GOODS_LIST_URL;
	public static String SLIDING_NAVI_URL;
	public static String UNREAD_MESSAGE_LIST_URL;
	public static String UPDATE_MESSAGE_STATUS_READED_URL;
	public static String UPLOAD_IMG_URL;
	public static String URL_GET_ALL_SHOPS;
	public static String URL_GET_GROUPON_DETAIL;
	// 商户管理、投诉、统计、个人中心等 (TTMyHttpUtil / DataUtil)
	public static String EDIT_SHOP_INFO_URL;
	/**
	 * These are plain non-final statics like the ones above, so an address can be replaced at run
	 * time, and every later request built from it uses the new value.
	 */
	public static String GET_CLERK_LIST_URL;
	public static String ADD_CLERK_URL;
	public static String DELETE_CLERK_URL;
	public static String GET_CHANNEL_LIST_URL;
	public static String ADD_OR_EDIT_BANNER_URL;
	public static String DELETE_BANNER_URL;
	public static String GET_STAFF_SQUARE_LIST_URL;
	public static String DELETE_SQUARE_ITEM_URL;
	public static String GET_ZAN_LIST_URL;
	public static String GET_H5_URL_LIST_URL;
	public static String GET_USER_COUNT_URL;
	public static String GET_KAOHE_URL;
	public static String GET_TOUSU_AUTH_URL;
	public static String GET_TOUSU_LIST_URL;
	public static String GET_ALL_TOUSU_LIST_URL;
	public static String GET_SCORE_TOUSU_LIST_URL;
	public static String DEAL_TOUSU_URL;
	public static String DEAL_WITH_TOUSU_URL;
	public static String QIUZHU_TOUSU_URL;
	public static String QIUZHU_CHULI_TOUSU_URL;
	public static String WEICHULI_TOUSU_URL;
	public static String YICHULI_TOUSU_URL;
	public static String SHANGPIN_TOUSU_URL;
	public static String GET_TOUSU_NUMBER_URL;
	public static String GET_ASK_USER_INFO_URL;
	public static String JUDGE_CUSTOMER_URL;
	public static String GET_CURRENT_MALL_URL;
	public static String QUERY_PERSONAL_INFO_URL;
	public static String QUERY_PLATE_LIST_URL;
	public static String BIND_PLATE_URL;
	public static String UNBIND_PLATE_URL;
	public static String GET_POINT_LIST_URL;
	public static String GET_TOTAL_MONEY_URL;
	public static String GET_REDEEM_GIFT_URL;
	public static String GET_FILM_COMMENT_LIST_URL;
	// HttpUtil
	public static String GET_SYS_USER_ICON_URL;
	/**
	 * Each of these is also null until the fill step assigns it.
	 */
	public static String SAVE_SYS_USER_ICON_URL;
	public static String GET_MY_PARTICIPANT_URL;
	public static String QUERY_MESSAGE_LIST_URL;
	public static String GET_CAR_NO_LIST_URL;
	public static String GET_SHIELD_SHOP_LIST_URL;
	public static String SHIELD_SHOP_URL;
	public static String GET_ACTIVITY_PARAM_URL;
	public static String GET_ACTIVITY_SHARE_INFO_URL;
	public static String GET_USER_POINT_URL;
	public static String GET_CASH_COUPON_URL;
	public static String GET_GIFT_URL;
	public static String GET_PARK_HISTORY_URL;
	public static String GET_PARK_DETAIL_URL;
	public static String QUERY_PARKING_RECORD_URL;
	public static String GET_PARK_SCORE_URL;
	public static String GET_PARK_TICKET_LIST_URL;
	public static String PAY_PARKING_COST_URL;
	public static String IS_MOVIE_ISSUED_URL;
	public static String GET_FILM_SHOW_LIST_URL;
	public static String GET_FILM_DETAIL_URL;
	public static String GET_FILM_SCHEDULE_URL;
	public static String GET_MOVIE_SEAT_URL;
	public static String GET_MY_FILM_LIST_URL;
	public static String FILM_COMMENT_URL;
	public static String PRAISE_FILM_URL;
	public static String WANT_FILM_URL;
	public static String GET_EXCHANGE_COUNT_URL;
	public static String GET_SATISFACTION_OPERATIONS_URL;
	public static String GET_SATISFACTION_MANYI_URL;
	public static String SUBMIT_MOVIE_ORDER_URL;
	public static String GET_USER_STATISTICS_URL;

	// 当前用户
	public static long userId;
	/**
	 * The user fields start at null, false or 0 until login writes them; isLoginSucceed stays
	 * false before that.
	 */
	public static String nickName;
	public static String userIcon;
	public static String logUserName;
	public static String logUserPassword;
	public static String mac;
	public static boolean isLoginSucceed;
	public static boolean isCustomer;
	/**
	 * PERSON_INFO and SHOP_INFO are created empty when the class loads, so unlike the String
	 * fields above they are not null unless someone assigns null.
	 */
	public static TTPersonInfoEntity PERSON_INFO = new TTPersonInfoEntity();
	public static TTShopDetailEntity SHOP_INFO = new TTShopDetailEntity();

	// 商场
	public static int mallId = 1;
	/**
	 * huimallId is a String, while mallId above is an int that starts at 1; they are separate
	 * fields, and setting one leaves the other unchanged.
	 */
	public static String huimallId;
	public static int isDisplay;
	public static boolean isMallChanged;
	/**
	 * A different list object from DataCache.mallIDList, even though both hold Mall.
	 */
	public static List<Mall> mallList = new ArrayList<Mall>();

	// 屏幕与主题
	public static int displayWidth;
	/**
	 * displayHeight, like displayWidth, is 0 until ElectricApp.onCreate copies the pixel sizes
	 * from DisplayMetrics.
	 */
	public static int displayHeight;
	public static final int THEME_COLOR_BOY = 0xff3caaff;
	public static final int THEME_COLOR_GRIL = 0xffff6f9c;
	/**
	 * Starts as THEME_COLOR_BOY and is not final, so switching the theme takes one assignment of
	 * the other constant.
	 */
	public static int THEME_COLOR = THEME_COLOR_BOY;
	// 图片内存缓存：ImageWorkerTNForMovie 有几处不判空直接存取，所以一开始就建好
	public static ImageCache mImageCache = new ImageCache() {
		// The limit is one eighth of the JVM's maximum heap, in bytes, because sizeOf below
		// returns byte counts. With a 256 MB heap that is 33,554,432 bytes, so the least recently
		// used bitmaps are evicted once the total passes 32 MB.
		private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// The bitmap's pixel memory; a 100 by 100 ARGB_8888 bitmap counts as 40,000 bytes
				// against the limit.
				return value.getByteCount();
			}
		};

		@Override
		public Bitmap getBitmap(String url) {
			// Returns null on a miss; a hit also marks the entry as most recently used, which
			// delays its eviction.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			// LruCache throws NullPointerException on a null key or value, so this check turns a
			// null url or bitmap into a silent no-op.
			if (url != null && bitmap != null) {
				mCache.put(url, bitmap);
			}
		}
	};

	// 广告频道
	public static String platform = "1";  // 与 FilmListActivity 查询广告时相同
	/**
	 * Null until written; unlike platform and currentChannel it has no starting value.
	 */
	public static String channelCode;
	public static String currentChannel = "首页";  // 首页频道, 与频道列表同名
	public static int channelPosition;
	public static long adSeatId;

	// 版本更新
	public static String latestVersion = "";
	/**
	 * isServerUpdate is a string that starts as "0", so readers must compare it with equals, not
	 * ==.
	 */
	public static String isServerUpdate = "0";
	public static String updateRemark = "";
	/**
	 * A boolean that starts false, separate from the string flag isServerUpdate.
	 */
	public static boolean isUpdateDownlaod;

	// 广场、问一问
	public static String homeTimeTag = "";
	/**
	 * newReplyTimeTag, like homeTimeTag, starts as an empty string rather than null, so it can be
	 * sent or compared before the first response without a null check.
	 */
	public static String newReplyTimeTag = "";
	/**
	 * The page totals and new-item counts below are ints that start at 0 until a response writes
	 * them.
	 */
	public static int homeTotalPage;
	public static int homeNewAskNum;
	public static int homeNewReplyNum;
	public static int squareListTotalPage;
	public static int newReplyTotalPage;
	public static int replyDetailListTotalPage;
	public static int replyDetailFavorListTotalPage;
	public static int askDetailTotalPage;
	public static String askDetailGroupName;
	public static int askNewnunUrl;
	public static int askQuenumUrl;
	public static String currentPicUrl = "";
	/**
	 * Both ids are longs that start at 0, which is the value a reader sees when nothing has been
	 * chosen.
	 */
	public static long quicklyAskOrReplayId;
	public static long quicklyGoodsId;
	public static String quicklyGoodsPicPath;
	public static String mSelectItemShopId;
	/**
	 * selectItemToSendCount starts at 0, while selectCount below starts at 1.
	 */
	public static int selectItemToSendCount;
	public static int selectCount = 1;  // RecommendAcitivity 进入时设为 6，退出时恢复为 1
	/**
	 * curSortModel and queryShopEntity are single entities that stay null until one is chosen,
	 * while quaryShopList starts empty.
	 */
	public static QueryShopListEntity curSortModel;
	public static QueryShopListEntity queryShopEntity;
	public static List<QueryShopListEntity> quaryShopList = new ArrayList<QueryShopListEntity>();

	// 其它
	public static String authCode = "";
	/**
	 * These counters start at 0, and nothing here keeps them from going negative.
	 */
	public static int tousuTotalPage;
	public static int totalDetailListPage;
	public static int messageListTotalPage;
	public static int unReadMessageNum;
	public static int unReadNotifyNum;
	/**
	 * The flags start false, and nothing in this class clears them; whichever code sets one also
	 * decides when it goes back.
	 */
	public static boolean isBackFromOthers;
	public static boolean isNeedToPay;
	/**
	 * qrResult and activityPicUrl start null, unlike authCode, which starts as an empty string.
	 */
	public static String qrResult;
	public static String activityPicUrl;

	// 毫秒时间转成"MM-dd HH:mm"，AskListAdapter 会补上年份和秒再解析
	@SuppressLint("SimpleDateFormat")
	public static String getDateByLong(long time) {
		// A new SimpleDateFormat is built on every call, so calls from different threads never
		// share one; that class is not thread-safe. The default time zone applies, so 0 gives
		// "01-01 08:00" on a device set to UTC+8.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}
