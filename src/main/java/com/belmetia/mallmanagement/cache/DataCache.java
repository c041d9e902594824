/*
 * Holds the data that screens share as public static fields, so any class can read or replace them
 * and they last as long as the process. Every list and map starts empty, while single objects and
 * the String[] totals start null and ints start at 0. Nothing is synchronized, and ArrayList and
 * HashMap are not thread-safe, so a background write and a screen read must not overlap.
 * UserDataCache is empty before login, so get(0) there throws IndexOutOfBoundsException. The
 * checkout lists hold plain Object elements, so a wrong cast fails only at run time.
 */
package com.belmetia.mallmanagement.cache;

import com.belmetia.mallmanagement.entity.ActivityDetailEntity;
import com.belmetia.mallmanagement.entity.ActivityParamEntity;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.entity.AssessmentEntity;
import com.belmetia.mallmanagement.entity.AssessmentGroupEntity;
import com.belmetia.mallmanagement.entity.BannerChannelInfo;
import com.belmetia.mallmanagement.entity.BannerEntity;
import com.belmetia.mallmanagement.entity.CinemaEntity;
import com.belmetia.mallmanagement.entity.ClerkInfo;
import com.belmetia.mallmanagement.entity.DeliveryTypeEntity;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.entity.Favorer;
import com.belmetia.mallmanagement.entity.FilmAdEntity;
import com.belmetia.mallmanagement.entity.FilmAdvertisementEntity;
import com.belmetia.mallmanagement.entity.FilmDetailEntity;
import com.belmetia.mallmanagement.entity.FilmScheduleEntity;
import com.belmetia.mallmanagement.entity.FilmShowEntity;
import com.belmetia.mallmanagement.entity.GroupEntity;
import com.belmetia.mallmanagement.entity.GrouponCouponEntity;
import com.belmetia.mallmanagement.entity.MyFilmEntity;
import com.belmetia.mallmanagement.entity.MyParticipantEntity;
import com.belmetia.mallmanagement.entity.NewSquareReplyEntity;
import com.belmetia.mallmanagement.entity.NewSquareReplyFavorEntity;
import com.belmetia.mallmanagement.entity.ProfileEntity;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.entity.QuickReplayEntity;
import com.belmetia.mallmanagement.entity.ReceiveGiftEntity;
import com.belmetia.mallmanagement.entity.RedeemGiftEntity;
import com.belmetia.mallmanagement.entity.ReplyVo;
import com.belmetia.mallmanagement.entity.SearchAllTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGoodsTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchGrouponTypeListEntity;
import com.belmetia.mallmanagement.entity.SearchShopTypeListEntity;
import com.belmetia.mallmanagement.entity.SecretGroupEntity;
import com.belmetia.mallmanagement.entity.SelectItemEntity;
import com.belmetia.mallmanagement.entity.ShareInfoEntity;
import com.belmetia.mallmanagement.entity.ShopEntity;
import com.belmetia.mallmanagement.entity.SquareItem;
import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.entity.SquareTags;
import com.belmetia.mallmanagement.entity.SystemUserIconEntity;
import com.belmetia.mallmanagement.entity.TTCoupon;
import com.belmetia.mallmanagement.entity.TTMessage;
import com.belmetia.mallmanagement.entity.TTParkDetailEntity;
import com.belmetia.mallmanagement.entity.TTParkHistoryEntity;
import com.belmetia.mallmanagement.entity.TTParkTicketEntity;
import com.belmetia.mallmanagement.entity.TTPayHistory;
import com.belmetia.mallmanagement.entity.TTPlateEntity;
import com.belmetia.mallmanagement.entity.TTShopInfoEntity;
import com.belmetia.mallmanagement.entity.UserAddressEntity;
import com.belmetia.mallmanagement.entity.UserInfoEntity;
import com.belmetia.mallmanagement.entity.carNoListEntity;
import com.belmetia.mallmanagement.ui.model.Mall;
import com.belmetia.mallmanagement.ui.model.SeatMo;

import java.util.ArrayList;
import java.util.HashMap;

//各界面共用的数据缓存：HttpUtil / TTMyJsonParser 解析应答后写入，界面收到消息 11 后读取
public class DataCache {
	// 登录用户，登录成功后 get(0) 为当前用户
	public static ArrayList<ProfileEntity> UserDataCache = new ArrayList<ProfileEntity>();
	/**
	 * Code that indexes into any list here must check size first, since get on an empty ArrayList
	 * throws IndexOutOfBoundsException.
	 */
	public static ArrayList<SystemUserIconEntity> systemUserIconList = new ArrayList<SystemUserIconEntity>();
	/**
	 * Holds Mall like Constants.mallList but is a different list object; filling one does not fill
	 * the other.
	 */
	public static ArrayList<Mall> mallIDList = new ArrayList<Mall>();

	// 首页 / 广场
	public static ArrayList<BannerEntity> BannerCache = new ArrayList<BannerEntity>();
	/**
	 * An empty list cannot tell "no channels" from "not loaded yet"; nothing here records which it
	 * is.
	 */
	public static ArrayList<BannerChannelInfo> ChannelListDataCache = new ArrayList<BannerChannelInfo>();
	/**
	 * Holds SquareItemEntity, while SquareListDataCache below holds SquareItem; the two lists have
	 * different element types and are filled independently.
	 */
	public static ArrayList<SquareItemEntity> mSquareListSwap = new ArrayList<SquareItemEntity>();
	public static ArrayList<SquareTags> squareTagList = new ArrayList<SquareTags>();
	public static ArrayList<SquareItem> SquareListDataCache = new ArrayList<SquareItem>();
	/**
	 * A single object, null until a detail response is stored, so readers check for null first.
	 */
	public static SquareItemEntity currentSquareItemDetail;
	public static ArrayList<ReplyVo> mReplyDetailSwap = new ArrayList<ReplyVo>();
	public static ArrayList<Favorer> mFavorListSwap = new ArrayList<Favorer>();
	public static ArrayList<NewSquareReplyEntity> newSquareReplyList = new ArrayList<NewSquareReplyEntity>();
	public static ArrayList<NewSquareReplyFavorEntity> newSquareReplyFavorList = new ArrayList<NewSquareReplyFavorEntity>();
	/**
	 * showAskList and askDetailEntities both hold AskDetailEntity but are distinct lists; writing
	 * one leaves the other unchanged.
	 */
	public static ArrayList<AskDetailEntity> showAskList = new ArrayList<AskDetailEntity>();
	public static ArrayList<MyParticipantEntity> MyParticipantCache = new ArrayList<MyParticipantEntity>();
	/**
	 * Three plain ints declared together, each starting at 0 and written without locking.
	 */
	public static int MyParticipantRecommendCacheCount, MyParticipantCommentCacheCount, MyParticipantZanCacheCount;
	// 广场统计：{备注, 总数, 年, 月, 周, 周 h5Url, 类型}；排行 {logo, masterName, total}
	public static String[] zanTotal, recTotal, shopRecTotal, staffRecTotal, broseRecTotal;
	/**
	 * Each rank row is a string map; a key missing from a row makes get return null rather than an
	 * empty string, so display code must handle null.
	 */
	public static ArrayList<HashMap<String, String>> zanRank = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> recRank = new ArrayList<HashMap<String, String>>();

	// 问问 / 群组
	public static HashMap<String, String> AskUserInfo = new HashMap<String, String>();
	public static ArrayList<AskDetailEntity> askDetailEntities = new ArrayList<AskDetailEntity>();
	public static ArrayList<GroupEntity> displayGroupEntities = new ArrayList<GroupEntity>();
	/**
	 * Keyed by String; putting a group under a key already present replaces the earlier entry, so
	 * the map keeps one GroupEntity per key.
	 */
	public static HashMap<String, GroupEntity> groupMap = new HashMap<String, GroupEntity>();
	/**
	 * Integer keys are boxed automatically, so get(3) and get(Integer.valueOf(3)) find the same
	 * entry.
	 */
	public static HashMap<Integer, String> lastGroupIdMap = new HashMap<Integer, String>();
	/**
	 * On a List<Integer>, remove(int) removes by index and remove(Object) removes by value. To
	 * drop the id 5, call lastIds.remove(Integer.valueOf(5)); remove(5) would remove the sixth
	 * element or throw.
	 */
	public static ArrayList<Integer> lastIds = new ArrayList<Integer>();
	/**
	 * mGroupCache and mGroupDisplay are separate list objects of the same type; changing one does
	 * not change the other, so copying between them is up to the caller.
	 */
	public static ArrayList<GroupEntity> mGroupCache = new ArrayList<GroupEntity>();
	public static ArrayList<GroupEntity> mGroupDisplay = new ArrayList<GroupEntity>();
	public static ArrayList<SecretGroupEntity> mGroupSecretCache = new ArrayList<SecretGroupEntity>();
	public static ArrayList<UserInfoEntity> userInfoList = new ArrayList<UserInfoEntity>();
	public static ArrayList<QuickReplayEntity> queryAskOrReplay = new ArrayList<QuickReplayEntity>();
	public static ArrayList<ShopEntity> queryShops = new ArrayList<ShopEntity>();
	public static ArrayList<SelectItemEntity> selectItemListSwap = new ArrayList<SelectItemEntity>();

	// 投诉 / 满意度
	public static ArrayList<HashMap<String, String>> QuanxianList = new ArrayList<HashMap<String, String>>();
	/**
	 * TousuDatacache and ManyiDatacache hold one string map per row, while ManyiInfo below is a
	 * single map.
	 */
	public static ArrayList<HashMap<String, String>> TousuDatacache = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> ManyiDatacache = new ArrayList<HashMap<String, String>>();
	public static HashMap<String, String> ManyiInfo = new HashMap<String, String>();

	// 统计：各统计页的汇总 {xxxCount, xxxYear, xxxUrl ...}
	public static HashMap<String, String> AskCenusCache = new HashMap<String, String>();
	/**
	 * Each census cache is one flat map per screen. A new response should clear it first;
	 * otherwise keys from the previous response that the new one lacks stay behind and are read as
	 * current.
	 */
	public static HashMap<String, String> MenbersCenusCache = new HashMap<String, String>();
	public static HashMap<String, String> ParkingCenusCache = new HashMap<String, String>();
	public static HashMap<String, String> QueueCenusCache = new HashMap<String, String>();
	public static HashMap<String, String> ScoreCenusCache = new HashMap<String, String>();
	/**
	 * Unlike the census maps above, the queue ranking is a list with one map per ranked row.
	 */
	public static ArrayList<HashMap<String, String>> QueueRankCache = new ArrayList<HashMap<String, String>>();
	public static ArrayList<AssessmentGroupEntity> assessmentExtGroupEntities = new ArrayList<AssessmentGroupEntity>();
	/**
	 * Holds one AssessmentEntity list per String key. get returns null for a key with no entry, so
	 * a reader must check before iterating.
	 */
	public static HashMap<String, ArrayList<AssessmentEntity>> assessmentExtChildMap = new HashMap<String, ArrayList<AssessmentEntity>>();
	/**
	 * yearDataAry is a list of strings but dayDataAry is a String-to-String map, so one is read by
	 * index and the other by key.
	 */
	public static ArrayList<String> yearDataAry = new ArrayList<String>();
	public static HashMap<String, String> dayDataAry = new HashMap<String, String>();
	/**
	 * These four start as empty strings rather than null, so calling equals, length or isEmpty on
	 * them does not throw before the first write.
	 */
	public static String totalMonth = "", totalWeek = "", weekTotalH5Url = "", weekDateMark = "";

	// 商户工具
	public static ArrayList<ClerkInfo> ClerkListDataCache = new ArrayList<ClerkInfo>();
	public static ArrayList<QueryMessageListEntity> queryMessageListCache = new ArrayList<QueryMessageListEntity>();
	public static ArrayList<QueryShopListEntity> queryShopListCache = new ArrayList<QueryShopListEntity>();
	/**
	 * shopListCount is a separate int and is not derived from queryShopListCache; nothing here
	 * ties the two, so each is written on its own.
	 */
	public static int shopListCount;
	public static ArrayList<carNoListEntity> carNoListCache = new ArrayList<carNoListEntity>();
	public static int carNoListCount;
	/**
	 * shopInfoCahche and shieldCahche share the element type TTShopInfoEntity but are distinct
	 * lists, each with its own page counter below.
	 */
	public static ArrayList<TTShopInfoEntity> shopInfoCahche = new ArrayList<TTShopInfoEntity>();
	public static ArrayList<TTShopInfoEntity> shieldCahche = new ArrayList<TTShopInfoEntity>();
	public static int shopInfoPageCount, shieldPageCount;
	public static ArrayList<ActivityParamEntity> ActivityParamCache = new ArrayList<ActivityParamEntity>();
	public static ArrayList<ShareInfoEntity> ActivityShareInfoCache = new ArrayList<ShareInfoEntity>();
	/**
	 * Keyed by String; a missing key gives null, so the reader checks before using the
	 * ActivityDetailEntity.
	 */
	public static HashMap<String, ActivityDetailEntity> NavActivityDetaillsCache = new HashMap<String, ActivityDetailEntity>();

	// 我的：车牌、停车、积分、消息、订单、券
	public static ArrayList<TTPlateEntity> PlateListCache = new ArrayList<TTPlateEntity>();
	public static ArrayList<TTParkHistoryEntity> parkHistoryCahche = new ArrayList<TTParkHistoryEntity>();
	public static TTParkDetailEntity parkDetailEntity;
	public static ArrayList<TTParkTicketEntity> ticketCache = new ArrayList<TTParkTicketEntity>();
	public static ArrayList<TTMessage> MyMessageListCache = new ArrayList<TTMessage>();
	/**
	 * Four page counters in one declaration; each is an independent int starting at 0.
	 */
	public static int MyMessagePageCount, MyPointListPageCount, MyHistoryPageCount, MyCouponPageCount;
	public static ArrayList<TTPayHistory> MyPayHistoryListCache = new ArrayList<TTPayHistory>();
	public static ArrayList<TTCoupon> MyCouponListCache = new ArrayList<TTCoupon>();
	/**
	 * MyCouponListCache holds TTCoupon and this list holds GrouponCouponEntity; the types differ,
	 * so entries cannot be moved between them.
	 */
	public static ArrayList<GrouponCouponEntity> MyGrouponCouponListCache = new ArrayList<GrouponCouponEntity>();
	public static ArrayList<RedeemGiftEntity> redeemGiftCache = new ArrayList<RedeemGiftEntity>();
	public static ArrayList<ReceiveGiftEntity> receiveGiftCache = new ArrayList<ReceiveGiftEntity>();
	public static ArrayList<UserAddressEntity> UserAddressListCache = new ArrayList<UserAddressEntity>();
	public static ArrayList<DeliveryTypeEntity> deliveryTypeListCache = new ArrayList<DeliveryTypeEntity>();
	// 结算页数据，下单前清空
	public static ArrayList<Object> CartCountEntityCache = new ArrayList<Object>(), CartCountBagainListCache = new ArrayList<Object>(),
			CartCountShopListCache = new ArrayList<Object>(), ShopPresentListCache = new ArrayList<Object>(),
			CashCouponListCache = new ArrayList<Object>(), LogisticListCache = new ArrayList<Object>(),
			payListCache = new ArrayList<Object>(), itemBargainListCache = new ArrayList<Object>(),
			dateListCache = new ArrayList<Object>(), timeListCache = new ArrayList<Object>();

	// 电影
	public static ArrayList<FilmShowEntity> FilmShowingListCache = new ArrayList<FilmShowEntity>();
	/**
	 * FilmShowingListCache and FilmToShowListCache both hold FilmShowEntity, and each has its own
	 * counter below that starts at 0.
	 */
	public static ArrayList<FilmShowEntity> FilmToShowListCache = new ArrayList<FilmShowEntity>();
	public static int FilmShowingListCacheCount, FilmToShowListCacheCount;
	/**
	 * FilmAdUrls holds FilmAdvertisementEntity while filmAdArrayList holds FilmAdEntity; both ad
	 * lists exist side by side with different element types.
	 */
	public static ArrayList<FilmAdvertisementEntity> FilmAdUrls = new ArrayList<FilmAdvertisementEntity>();
	public static ArrayList<FilmAdEntity> filmAdArrayList = new ArrayList<FilmAdEntity>();
	public static ArrayList<FilmDetailEntity> FilmDetailCache = new ArrayList<FilmDetailEntity>();
	public static ArrayList<EvaluateEntity> FilmCommentCache = new ArrayList<EvaluateEntity>();
	public static ArrayList<ShareInfoEntity> FilmShareInfoCache = new ArrayList<ShareInfoEntity>();
	public static ArrayList<FilmScheduleEntity> FilmScheduleCache = new ArrayList<FilmScheduleEntity>();
	public static ArrayList<CinemaEntity> CinemaListCache = new ArrayList<CinemaEntity>();
	// 座位图 [行][列]，未取到时 [0][0] 为 null
	public static SeatMo[][] MovieSeatInfoCache = new SeatMo[1][1];
	/**
	 * Paired with the MyFilmCount int below, which nothing here keeps equal to the list size.
	 */
	public static ArrayList<MyFilmEntity> MyFilmListCache = new ArrayList<MyFilmEntity>();
	public static int MyFilmCount;
	/**
	 * Both comment search lists hold EvaluateEntity, like FilmCommentCache, but are separate
	 * lists, each with its own counter.
	 */
	public static ArrayList<EvaluateEntity> SearchAllCommentCache = new ArrayList<EvaluateEntity>();
	public static ArrayList<EvaluateEntity> SearchFilmAllCommentCache = new ArrayList<EvaluateEntity>();
	public static int SearchAllCommentCacheCount, FilmAllCommentCachePageCount;

	// 搜索
	public static ArrayList<String> searchKeyWords = new ArrayList<String>();
	/**
	 * One list per search type, each with a count below that starts at 0 and is written apart from
	 * its list.
	 */
	public static ArrayList<SearchAllTypeListEntity> SearchAllTypeListCache = new ArrayList<SearchAllTypeListEntity>();
	public static ArrayList<SearchGoodsTypeListEntity> SearchGoodsTypeListCache = new ArrayList<SearchGoodsTypeListEntity>();
	public static ArrayList<SearchShopTypeListEntity> SearchShopTypeListCache = new ArrayList<SearchShopTypeListEntity>();
	public static ArrayList<SearchGrouponTypeListEntity> SearchGrouponTypeListCache = new ArrayList<SearchGrouponTypeListEntity>();
	public static int SearchAllTypeListCacheCount, SearchGoodsTypeListCacheCount, SearchShopTypeListCacheCount,
			SearchGrouponTypeListCacheCount;
}
