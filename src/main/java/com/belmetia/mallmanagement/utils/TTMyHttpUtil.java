/*
 * Posts request JSON for the shop, clerk, ad, square, statistics, complaint and personal screens
 * through HttpUtil, to fixed URLs or URLs the caller gives, each with an optional parser lambda.
 * Every call goes through one private post that wraps the caller's handler in a relay on the same
 * looper, so replies reach the caller on its handler's thread. Parsers either pass the result to
 * TTMyJsonParser or write numbers and text straight into the outgoing Message. Calls whose reply
 * has no data pass a null parser.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belmetia.mallmanagement.config.Constants;

import org.json.JSONObject;

/**
 * 商户管理、投诉、统计、个人中心的网络请求：调用方的 JSON 经 HttpUtil.post 提交到对应的 Constants 地址，
 * 应答的 data 由 TTMyJsonParser 解析进缓存，再给调用者的 Handler 发消息：11 成功，1 服务器拒绝（obj 为原因），2 网络失败
 */
public class TTMyHttpUtil {

	// 这些界面以 1 表示服务器拒绝、2 表示网络失败，与 HttpUtil 相反，转发时互换
	private static void post(String url, String json, final Handler handler, HttpUtil.Parser parser) {
		// The relay is built on the caller handler's looper, so handler must not be null and the
		// code swap runs on the caller's thread.
		HttpUtil.post(url, json, new Handler(handler.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// For example, HttpUtil's 1 reaches the screen as 2 and its 2 as 1; 11 and every
				// other code pass through unchanged.
				int what = msg.what == 1 ? 2 : msg.what == 2 ? 1 : msg.what;
				// Only what, arg1, arg2 and obj are copied into the new message, so a parser must
				// put its output there; anything else set on msg is lost.
				handler.obtainMessage(what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
			}
		}, parser);
	}

	private static JSONObject data(String result) throws Exception {
		// Throws if the reply is not JSON or has no data object.
		return new JSONObject(result).getJSONObject("data");
	}

	// 修改店铺信息 {mall,TGC,shopTel|brief|logoStream}，无 data
	public static void editShopInfo(Context context, String json, Handler handler) {
		post(Constants.EDIT_SHOP_INFO_URL, json, handler, null);
	}

	// 店铺信息 {mall,TGC,shopId} -> data {shopId,shopName,logo,storeNo,shopTel,brief}
	public static void getShopInfo(Context context, String json, Handler handler) {
		// Like the other TTMyJsonParser lambdas, this one leaves msg untouched, so the message
		// brings the screen only the result code.
		post(Constants.SHOPS_INFO_URL, json, handler, (result, msg) -> TTMyJsonParser.parseShopInfo(result));
	}

	// 店员列表 {mall,TGC,shopId} -> data {shopUserList:[{refId,logo,userId,userName}]}
	public static void getClerkList(Context context, String json, Handler handler) {
		post(Constants.GET_CLERK_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseClerkList(result));
	}

	// 添加店员 {mall,TGC,shopId,mobile}，无 data
	public static void addClerk(Context context, String json, Handler handler) {
		post(Constants.ADD_CLERK_URL, json, handler, null);
	}

	// 删除店员 {mall,TGC,shopId,refId}，无 data
	public static void deleteClerk(Context context, String json, Handler handler) {
		post(Constants.DELETE_CLERK_URL, json, handler, null);
	}

	// 广告频道 {mall,TGC} -> data {adChannelList:[{id,channelCode,channelName,channelContent}]}
	public static void getChannelList(Context context, String json, Handler handler) {
		post(Constants.GET_CHANNEL_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseChannelList(result));
	}

	// 新增/修改广告 {type add|edit,adId|itemOriginalImage,mall,TGC,adSeatId,adOrder,title}，无 data
	public static void addOrEditBannerItem(Context context, String json, Handler handler) {
		post(Constants.ADD_OR_EDIT_BANNER_URL, json, handler, null);
	}

	// 删除广告 {mall,TGC,adId,remark}，无 data
	public static void deleteBannerItem(Context context, String json, Handler handler) {
		post(Constants.DELETE_BANNER_URL, json, handler, null);
	}

	// 员工广场列表 {mall,page,TGC} -> data {totalPages,recommendList:[SquareItem 各字段,imgList,originalImgList]}
	public static void getSquareListData(Context context, String json, Handler handler) {
		post(Constants.GET_STAFF_SQUARE_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseSquareList(result));
	}

	// 删除广场消息 {mall,recId,TGC,remark}，无 data
	public static void deleteSquareItem(Context context, String json, Handler handler) {
		post(Constants.DELETE_SQUARE_ITEM_URL, json, handler, null);
	}

	// 点赞列表 {mall,time,TGC,page} -> data {totalPages,recommendList:[同广场，likeCount]}
	public static void getZanList(Context context, String json, Handler handler) {
		post(Constants.GET_ZAN_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseZanList(result));
	}

	// 广场统计 {TGC,mall,date} -> data {likeMap,recMap,shopRecMap,workerRecMap,viewRecMap: {total,year,month,week,h5Url}}
	public static void getSquareCensusData(Context context, String json, Handler handler) {
		post(Constants.GET_SQUARE_CENSUS_URL, json, handler, (result, msg) -> TTMyJsonParser.parseSquareCensus(result));
	}

	// 年/月统计 {mall,TGC,year,reportType} 到 url -> data {monthTotalMap:{"yyyy-MM":n},dayTotalMap:{..},total}
	public static void dymicQueryYearData(Context context, String json, Handler handler, String url, final String year) {
		// The year argument goes only to the parser. Because the URL comes from the caller, one
		// method serves every module's year or month query.
		post(url, json, handler, (result, msg) -> TTMyJsonParser.parseYearData(result, year));
	}

	// 周统计：参数在 url 中 -> data {total,url|h5Url,dateMark}
	public static void dymicQueryWeekData(Context context, String json, Handler handler, String url, final String year) {
		// As in the year query, year reaches only the parser.
		post(url, json, handler, (result, msg) -> TTMyJsonParser.parseWeekData(result, year));
	}

	// 总部统计 {TGC,mall,date,type} 到 url -> data 按 HostCensusActivity.type 的各 xxxList:[{mall,mallName,total}]
	public static void dymicQueryHostData(Context context, String json, Handler handler, String url) {
		post(url, json, handler, (result, msg) -> TTMyJsonParser.parseHostData(result));
	}

	// 统计页列表 {mall,view,TGC} -> data {list:[{url,counts}]}
	public static void getH5UrlList(Context context, String json, Handler handler) {
		post(Constants.GET_H5_URL_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseH5List(result));
	}

	// 会员数 {mall,TGC} -> data {total,online}，arg1 总数，arg2 在线数
	public static void getUserCount(Context context, String json, Handler handler) {
		post(Constants.GET_USER_COUNT_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// getInt throws when a key is missing or not a number, so a reply without total or
			// online fails in the parser instead of giving 0. For example, total 120 and online 8
			// give arg1 120 and arg2 8.
			msg.arg1 = data.getInt("total");
			msg.arg2 = data.getInt("online");
			return true;
		});
	}

	// 总部绩效考核 {startDate,endDate,sort} -> data {retList:[{type,list:[{allScore,complainScore,id,imScore,name,rn,squareScore}]}]}
	public static void getKaoheData(Context context, String json, Handler handler) {
		post(Constants.GET_KAOHE_URL, json, handler, (result, msg) -> TTMyJsonParser.parseKaoheData(result));
	}

	// 投诉权限 {TGC,mall} -> data {authList:[{authCode,authName}]}；无权限时服务器拒绝，原因含“权限”
	public static void getTousuQuanxianList(Context context, String json, Handler handler) {
		post(Constants.GET_TOUSU_AUTH_URL, json, handler, (result, msg) -> TTMyJsonParser.parseTouSuQuanXianListData(result));
	}

	// 投诉列表，type 0 我的待办 / 1 全部 / 2 按满意度 -> data {totalPages,complaintsList:[{id,userIcon,userName,content,..}]}
	public static void getTousuList(Context context, String json, Handler handler, int type) {
		// Any type other than 1 or 2, including 0 and unexpected values, falls back to the to-do
		// list URL.
		String url = type == 1 ? Constants.GET_ALL_TOUSU_LIST_URL
				: type == 2 ? Constants.GET_SCORE_TOUSU_LIST_URL : Constants.GET_TOUSU_LIST_URL;
		// All three lists share one parser, so their replies must have the same shape.
		post(url, json, handler, (result, msg) -> TTMyJsonParser.parseTousuList(result));
	}

	// 受理投诉 {TGC,mall,authCode,comptSubjectId,comptContentId | complaintsId}，无 data
	public static void dealTousu(Context context, String json, Handler handler) {
		post(Constants.DEAL_TOUSU_URL, json, handler, null);
	}

	// 填写处理结果 {TGC,mall,authCode,comptSubjectId,handleOpinion,comptContentId}，无 data
	public static void dealWithTousu(Context context, String json, Handler handler) {
		post(Constants.DEAL_WITH_TOUSU_URL, json, handler, null);
	}

	// 可求助的同事 {TGC,mall,authCode} -> data {userList:[{authName,mobile,userIcon,userName,userId}]}
	public static void qiuzhuTousu(Context context, String json, Handler handler) {
		post(Constants.QIUZHU_TOUSU_URL, json, handler, (result, msg) -> TTMyJsonParser.parseQiuZhuListData(result));
	}

	// 转给同事处理 {TGC,mall,authCode,comptSubjectId,comptContentId,handleUserId}，无 data
	public static void qiuzhuChuLiTousu(Context context, String json, Handler handler) {
		post(Constants.QIUZHU_CHULI_TOUSU_URL, json, handler, null);
	}

	// 未处理投诉按类型计数 {TGC,mall} -> data {countVoList:[{cquesType,cquesTypeName,count}]}
	public static void WeiChuLiTousu(Context context, String json, Handler handler) {
		post(Constants.WEICHULI_TOUSU_URL, json, handler, (result, msg) -> TTMyJsonParser.parseWeiChuliListData(result));
	}

	// 已处理投诉按类型计数 {TGC,mall} -> data 为数组 [{cQuesType,cquesTypeName,count,satisfactionDegree,acceptDegree,yawpDegree}]
	public static void YiChuLiTousu(Context context, String json, Handler handler) {
		post(Constants.YICHULI_TOUSU_URL, json, handler, (result, msg) -> TTMyJsonParser.parseYiChuliListData(result));
	}

	// 某类投诉列表 {TGC,mall,time,page,cqt,authCode} -> data {complaintsList:[{authName,content,createdDateStr,id,status,statusStr,..}]}
	public static void ShangPinTousu(Context context, String json, Handler handler) {
		post(Constants.SHANGPIN_TOUSU_URL, json, handler, (result, msg) -> TTMyJsonParser.parseShangpinListData(result));
	}

	// 满意度分类数量 {TGC,mall,startDate,endDate} -> data {allCount,satisfactionCount,acceptCount,yawpCount}
	public static void getNumberList(Context context, String json, Handler handler) {
		post(Constants.GET_TOUSU_NUMBER_URL, json, handler, (result, msg) -> TTMyJsonParser.parseNumberData(result));
	}

	// 问问里的顾客信息 {mall,userId} -> data {userInfo:{userId,name,realName,sex,age,mobile,userLevel,..}}
	public static void getUserInfo(Context context, String json, Handler handler) {
		post(Constants.GET_ASK_USER_INFO_URL, json, handler, (result, msg) -> TTMyJsonParser.parseAskUserInfo(result));
	}

	// 是否独立入驻用户（按请求头里的 TGC）-> data {isCustomer:"1"|"0"}，存入 Constants.isCustomer
	public static void judgeCustomer(Context context, String json, Handler handler) {
		post(Constants.JUDGE_CUSTOMER_URL, json, handler, (result, msg) -> {
			// Only the exact string "1" sets true. A missing key or any other value sets false,
			// which replaces any earlier true.
			Constants.isCustomer = "1".equals(data(result).optString("isCustomer"));
			return true;
		});
	}

	// 按位置找商场 {lng,lat} -> data {mallId}，arg1 为商场 id（0 为没有）
	public static void getCurrentMall(Context context, String json, Handler handler) {
		post(Constants.GET_CURRENT_MALL_URL, json, handler, (result, msg) -> {
			// optInt falls back to 0 for a missing or non-numeric mallId, so a malformed reply
			// also reads as no mall.
			msg.arg1 = data(result).optInt("mallId", 0);
			return true;
		});
	}

	// 个人信息 {TGC,mall} -> data {cartNoList:[{time,carNO,isActive}],areaName,cityName,mobile,nickName,provinceName,qrCode,sex,userIcon}
	public static void queryPersonalInfo(Context context, String json, Handler handler) {
		post(Constants.QUERY_PERSONAL_INFO_URL, json, handler, (result, msg) -> TTMyJsonParser.parsePersonalInfo(result));
	}

	// 车牌列表 {TGC,mall} -> data {list:[{time,carNO,isActive}]}
	public static void queryPlateList(Context context, String json, Handler handler) {
		post(Constants.QUERY_PLATE_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parsePlateList(result));
	}

	// 绑定车牌 {TGC,mall,carNo}，无 data
	public static void bindPlate(Context context, String json, Handler handler) {
		post(Constants.BIND_PLATE_URL, json, handler, null);
	}

	// 解绑车牌 {TGC,mall,carNo}，无 data
	public static void unbindPlate(Context context, String json, Handler handler) {
		post(Constants.UNBIND_PLATE_URL, json, handler, null);
	}

	// 我的积分 {TGC,mall,page,pageSize} -> data {totalPage,list:[{createdDate(毫秒),isadd,score,remark}]}
	public static void getPointList(Context context, String json, Handler handler) {
		post(Constants.GET_POINT_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parsePointList(result));
	}

	// 我的消息 {TGC,mall,page,pageSize} -> data {totalPage,notifyList:[{content,createdDate,image,sender}]}
	public static void getMessageList(Context context, String json, Handler handler) {
		post(Constants.GET_MY_NOTIFICATION_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseMessageList(result));
	}

	// 消费记录 {TGC,mall,page,pageSize} -> data {totalPage,parentOrderList:[{id,shopName,realMon,..,itemList:[..]}]}
	public static void getHistoryList(Context context, String json, Handler handler) {
		post(Constants.GET_ORDER_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseHistoryList(result));
	}

	// 消费总额 {TGC,mall} -> data {total,count}，obj 为 "总额,笔数"
	public static void getTotalMoney(Context context, String json, Handler handler) {
		post(Constants.GET_TOTAL_MONEY_URL, json, handler, (result, msg) -> {
			JSONObject data = data(result);
			// getString also turns numbers into text, so total 1280.5 and count 12 give
			// "1280.5,12", which the screen must split on the comma.
			msg.obj = data.getString("total") + "," + data.getString("count");
			return true;
		});
	}

	// 统计明细排名 {TGC,mall,moduleType,reportType,date,type year|month|week,page} 到 url(各模块 totalList 接口)
	// -> data {totalPages,list:[{index,name,total}]}，追加进 TTMyDataCache.totalDetailList，Constants.totalDetailListPage
	public static void getTotalDetailList(Context context, String json, Handler handler, String url) {
		post(url, json, handler, (result, msg) -> TTMyJsonParser.parseTotalDetailListData(result));
	}

	// 买单优惠券 {TGC,mall} -> data {total,ticketList:[{itemName,itemPrice,plPrice,ticketCode,picturePath,startDate,endDate,stat "2" 已使用}]} → MyCouponListCache
	public static void getCashCouponList(Context context, String json, Handler handler) {
		post(Constants.CASH_COUPON_LIST_URL, json, handler, (result, msg) -> TTMyJsonParser.parseCouponList(result));
	}
}
