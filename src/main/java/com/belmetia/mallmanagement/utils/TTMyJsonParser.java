/*
 * Turns server JSON replies into the static caches that the mall-management screens read. Almost
 * every method takes the raw reply text, pulls its top-level "data" object or array, maps fields
 * onto entity objects or string maps, and stores them in DataCache, TTMyDataCache, Constants,
 * TongjiInfoActivity or the PERSON_INFO and SHOP_INFO objects. The boolean result is false mainly
 * when "data" is absent, or when a list that method requires is missing. Callers read the shared
 * fields only after a call returns. parseHostData branches on HostCensusActivity.type, so that
 * field must be set before the call. JSONAry2MapList is the shared helper that copies selected
 * keys of an array's objects into maps.
 */
package com.belmetia.mallmanagement.utils;

import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.cache.TTMyDataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.BannerChannelInfo;
import com.belmetia.mallmanagement.entity.ClerkInfo;
import com.belmetia.mallmanagement.entity.SquareItem;
import com.belmetia.mallmanagement.entity.TTCoupon;
import com.belmetia.mallmanagement.entity.TTHistoryDetail;
import com.belmetia.mallmanagement.entity.TTMessage;
import com.belmetia.mallmanagement.entity.TTPayHistory;
import com.belmetia.mallmanagement.entity.TTPlateEntity;
import com.belmetia.mallmanagement.ui.HostCensusActivity;
import com.belmetia.mallmanagement.ui.TongjiInfoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state. Each parse method writes into static fields that other code also reads,
 * so two calls that fill the same cache at once would mix their results.
 */
public class TTMyJsonParser {

	// 车牌列表
	public static boolean parsePlateList(String result) {
		// A null "data" object is the failure case and returns false before any cache is touched.
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {

			// A reply without "list" returns true but leaves the previous PlateListCache entries
			// in place, because the clear below runs only when a list is present.
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "list", null);
			if (jsAryList == null) {
				return true;
			} else {
				DataCache.PlateListCache.clear();
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTPlateEntity pe = new TTPlateEntity();
						pe.setDatetime(obj.optString("time", ""));
						pe.setPlateNo(obj.optString("carNO", ""));
						// isActive must be an integer string: "0" gives false, any other number
						// gives true. A non-numeric value throws NumberFormatException, which the
						// JSONException catch does not handle, so it propagates out of the method.
						pe.setInUse(Integer.parseInt(obj.optString("isActive",
								"0")) != 0);
						DataCache.PlateListCache.add(pe);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	// 个人信息
	public static boolean parsePersonalInfo(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// The plate list is emptied before checking for "cartNoList". A reply without it
			// therefore returns true with an empty plate list, and the other profile fields keep
			// their old values.
			Constants.PERSON_INFO.getPlateList().clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "cartNoList",
					null);
			if (jsAryList == null) {
				return true;
			} else {
				// The plates are built in a new list and installed with setPlateList only after
				// the loop finishes.
				ArrayList<TTPlateEntity> plateList = new ArrayList<TTPlateEntity>();
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTPlateEntity pe = new TTPlateEntity();
						pe.setDatetime(obj.optString("time", ""));
						pe.setPlateNo(obj.optString("carNO", ""));
						pe.setInUse(Integer.parseInt(obj.optString("isActive",
								"0")) != 0);
						plateList.add(pe);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The profile fields below are copied only in the branch where "cartNoList"
				// exists. A missing key sets its field to "".
				Constants.PERSON_INFO.setPlateList(plateList);
				Constants.PERSON_INFO.setAreaName(data
						.optString("areaName", ""));
				Constants.PERSON_INFO.setCityName(data
						.optString("cityName", ""));
				Constants.PERSON_INFO.setMobile(data.optString("mobile", ""));
				Constants.PERSON_INFO.setNickName(data
						.optString("nickName", ""));
				Constants.PERSON_INFO.setProvinceName(data.optString(
						"provinceName", ""));
				Constants.PERSON_INFO.setQrCode(data.optString("qrCode", ""));
				Constants.PERSON_INFO.setSex(data.optString("sex", ""));
				Constants.PERSON_INFO.setUserIcon(data
						.optString("userIcon", ""));
			}
		}
		return true;
	}

	// 个人信息-我的优惠券
	public static boolean parseCouponList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// The coupon cache is cleared before the list check, so a reply without "ticketList"
			// leaves it empty.
			DataCache.MyCouponListCache.clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "ticketList",
					null);
			if (jsAryList == null) {
				return true;
			} else {
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTCoupon c = new TTCoupon();
						c.setBeforePrice(obj.optString("itemPrice", ""));
						c.setCode(obj.optString("ticketCode", ""));
						c.setCurrentPrice(obj.optString("plPrice", ""));
						new SimpleDateFormat("yyyy-MM-dd");
						// Validity text is the two raw strings joined by "至", e.g. startDate "A"
						// and endDate "B" give "A至B". optString without a default yields "" for a
						// missing key, so both missing gives just "至".
						c.setDatetime(obj.optString("startDate") + "至"
								+ obj.optString("endDate"));
						c.setName(obj.optString("itemName", ""));
						c.setPicUrl(obj.optString("picturePath", ""));
						// A missing "stat" defaults to "1", not "".
						c.setState(obj.optString("stat", "1"));
						DataCache.MyCouponListCache.add(c);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The page count is read from "total" here, while the history and message parsers
				// read "totalPage".
				DataCache.MyCouponPageCount = data.optInt("total", 0);
			}
		}
		return true;
	}

	// 个人信息-我的消费记录
	public static boolean parseHistoryList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// Cleared before the list check, so a reply without "parentOrderList" returns true
			// with an empty history cache.
			DataCache.MyPayHistoryListCache.clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data,
					"parentOrderList", null);
			if (jsAryList == null) {
				return true;
			} else {
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTPayHistory ph = new TTPayHistory();
						ph.setDate(obj.optString("createdDate", ""));
						ph.setId(obj.optString("id", ""));
						ph.setName(obj.optString("shopName", ""));
						ph.setPayPrice(obj.optString("realMon", ""));
						ph.setPicUrl(obj.optString("shopLogo", ""));

						ph.setPayType(obj.optString("paymentTypeRemark", ""));
						ph.setOrderStat(obj.optString("orderStatRemark", ""));

						ph.setShopType(obj.optString("shopType", ""));
						ph.setActive(obj.optString("active", ""));
						ph.setPayState(obj.optString("payStat", ""));

						// 详情处理
						JSONArray jsDetailList = JSONUtil.getJSONArray(obj,
								"itemList", null);

						// A history entry without "itemList" is still added, with an empty
						// detail list.
						if (jsDetailList == null) {
							ph.setHistoryDetailList(new ArrayList<TTHistoryDetail>());
						} else {
							ArrayList<TTHistoryDetail> detailList = new ArrayList<TTHistoryDetail>();
							// The detail loop runs inside the outer try. A detail element that is
							// not an object throws JSONException, which drops the whole history
							// entry, not just that detail.
							for (int j = 0; j < jsDetailList.length(); j++) {
								JSONObject objChild = jsDetailList
										.getJSONObject(j);
								TTHistoryDetail hd = new TTHistoryDetail();

								hd.setBuyNum(objChild.optString("buyNum", ""));
								hd.setId(objChild.optString("id", ""));
								hd.setImage(objChild.optString("image", ""));
								hd.setItemName(objChild
										.optString("itemName", ""));
								hd.setItemType(objChild
										.optString("itemType", ""));
								hd.setListPrice(objChild.optString("listPrice",
										""));
								hd.setPlPrice(objChild.optString("plPrice", ""));
								hd.setProp(objChild.optString("prop", ""));
								hd.setSalesPrice(objChild.optString(
										"salesPrice", ""));
								hd.setType(objChild.optString("type", ""));

								detailList.add(hd);
							}

							ph.setHistoryDetailList(detailList);
						}

						DataCache.MyPayHistoryListCache.add(ph);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// MyHistoryPageCount is updated only when "parentOrderList" exists; otherwise it
				// keeps its earlier value.
				DataCache.MyHistoryPageCount = data.optInt("totalPage", 0);
			}
		}
		return true;
	}

	// 个人信息-我的消息
	public static boolean parseMessageList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// The message cache is cleared before the list check. parsePointList also fills this
			// same list, so each call replaces what the other stored.
			DataCache.MyMessageListCache.clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "notifyList",
					null);
			if (jsAryList == null) {
				return true;
			} else {
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTMessage m = new TTMessage();
						m.setContent(obj.optString("content", ""));
						m.setDatetime(obj.optString("createdDate", ""));
						m.setImageUrl(obj.optString("image", ""));
						// The point field gets the same "content" string as the content field.
						m.setPoint(obj.optString("content", ""));
						m.setShopName(obj.optString("sender", ""));
						m.setStatMsg(obj.optString("", ""));

						DataCache.MyMessageListCache.add(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Defaults to 0 pages when "totalPage" is absent.
				DataCache.MyMessagePageCount = data.optInt("totalPage", 0);
			}
		}
		return true;
	}

	// 个人信息-我的积分
	public static boolean parsePointList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// The page count is set before the list check, so it updates even when "list" is
			// missing.
			DataCache.MyPointListPageCount = data.optInt("totalPage", 0);
			// Point records go into MyMessageListCache, the same list parseMessageList uses,
			// wrapped as TTMessage objects.
			DataCache.MyMessageListCache.clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "list", null);
			if (jsAryList == null) {
				return true;
			} else {
				for (int i = 0; i < jsAryList.length(); i++) {
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						TTMessage m = new TTMessage();
						m.setContent(obj.optString("", ""));
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							// createdDate is treated as epoch milliseconds and formatted in the
							// device's default time zone. A non-numeric or empty value throws
							// NumberFormatException, and the catch below keeps the raw string
							// instead.
							m.setDatetime(sdf.format(new Date(Long
									.parseLong((obj
											.optString("createdDate", ""))))));
						} catch (Exception e) {
							m.setDatetime(obj.optString("createdDate", ""));
						}

						// isadd "0" means points were gained. For example, isadd "0" with score
						// "20" gives "+20", and isadd "1" gives "-20". A missing isadd is "" and
						// so also takes the "-" branch.
						m.setPoint(("0".equals(obj.optString("isadd", "")) ? "+"
								: "-") + obj.optString("score", ""));
						m.setShopName(obj.optString("remark", ""));
						// Same test as the sign above: "获得" for isadd "0", "抵扣" for anything else,
						// including a missing isadd.
						m.setStatMsg(("0".equals(obj.optString("isadd", "")) ? "获得"
								: "抵扣"));

						DataCache.MyMessageListCache.add(m);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	/**
	 * 获得广场页列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseSquareList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		// 设置总页数
		Constants.squareListTotalPage = data.optInt("totalPages", 1);

		JSONArray jsAryList = JSONUtil.getJSONArray(data, "recommendList", null);
		if (jsAryList == null) {
			return true;
		}

		// 清除广场缓存
		DataCache.SquareListDataCache.clear();
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				SquareItem si = new SquareItem();
				si.setContent(obj.optString("content", ""));
				si.setCreaterIcon(obj.optString("createrIcon", ""));
				si.setCreaterId(obj.optString("createrId", ""));
				si.setCreaterNickname(obj.optString("createrNickname", ""));
				si.setCreateType(obj.optString("createType", ""));
				si.setFavorNum(obj.optString("favorNum", ""));
				si.setIsFav(obj.optString("isFav", ""));
				si.setMasterId(obj.optString("masterId", ""));
				si.setMasterType(obj.optString("masterType", ""));
				si.setRecDateStr(obj.optString("recDateStr", ""));
				si.setRecId(obj.optString("recId", ""));
				si.setRecTimeStr(obj.optString("recTimeStr", ""));
				si.setTitle(obj.optString("title", ""));
				si.setStoreNo(obj.optString("storeNo", ""));
				si.setLogo(obj.optString("logo", ""));

				// "imgList" and "originalImgList" are optional. Each string is appended to the
				// lists the SquareItem already holds, and a non-string entry becomes "" via
				// optString.
				JSONArray jsImgList = JSONUtil
						.getJSONArray(obj, "imgList", null);
				if (jsImgList != null) {
					for (int j = 0; j < jsImgList.length(); j++) {
						si.getImgList().add(jsImgList.optString(j, ""));
					}
				}
				JSONArray jsOrgList = JSONUtil.getJSONArray(obj,
						"originalImgList", null);
				if (jsOrgList != null) {
					for (int j = 0; j < jsOrgList.length(); j++) {
						si.getOriginalImgList().add(jsOrgList.optString(j, ""));
					}
				}

				DataCache.SquareListDataCache.add(si);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获得点赞页列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseZanList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		// 设置总页数
		Constants.squareListTotalPage = data.optInt("totalPages", 1);

		JSONArray jsAryList = JSONUtil.getJSONArray(data, "recommendList", null);
		if (jsAryList == null) {
			return true;
		}

		// 清除广场缓存
		DataCache.SquareListDataCache.clear();
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				SquareItem si = new SquareItem();
				si.setContent(obj.optString("content", ""));
				si.setCreaterIcon(obj.optString("createrIcon", ""));
				si.setCreaterId(obj.optString("createrId", ""));
				si.setCreaterNickname(obj.optString("createrNickname", ""));
				si.setCreateType(obj.optString("createType", ""));
				// Here the favor count comes from "likeCount" instead of "favorNum". Unlike
				// parseSquareList, "originalImgList" is not read.
				si.setFavorNum(obj.optString("likeCount", ""));
				si.setIsFav(obj.optString("isFav", ""));
				si.setMasterId(obj.optString("masterId", ""));
				si.setMasterType(obj.optString("masterType", ""));
				si.setRecDateStr(obj.optString("recDateStr", ""));
				si.setRecId(obj.optString("recId", ""));
				si.setRecTimeStr(obj.optString("recTimeStr", ""));
				si.setTitle(obj.optString("title", ""));
				si.setStoreNo(obj.optString("storeNo", ""));
				si.setLogo(obj.optString("logo", ""));

				JSONArray jsImgList = JSONUtil
						.getJSONArray(obj, "imgList", null);
				if (jsImgList != null) {
					for (int j = 0; j < jsImgList.length(); j++) {
						si.getImgList().add(jsImgList.optString(j, ""));
					}
				}
				DataCache.SquareListDataCache.add(si);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 商家信息
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseShopInfo(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);

		if (data == null) {
			return false;
		}
		// Every shop field falls back to the string "1" when its key is missing, not to "".
		String shopId = data.optString("shopId", "1");
		String shopName = data.optString("shopName", "1");
		String logo = data.optString("logo", "1");
		String storeNo = data.optString("storeNo", "1");
		String shopTel = data.optString("shopTel", "1");
		String brief = data.optString("brief", "1");

		// The values are written onto the single shared SHOP_INFO object and replace any earlier
		// shop.
		Constants.SHOP_INFO.setBrief(brief);
		Constants.SHOP_INFO.setLogo(logo);
		Constants.SHOP_INFO.setShopId(shopId);
		Constants.SHOP_INFO.setShopName(shopName);
		Constants.SHOP_INFO.setShopTel(shopTel);
		Constants.SHOP_INFO.setStoreNo(storeNo);

		return true;
	}

	/**
	 * 获取店员列表
	 * 
	 * @param result
	 * @return 是否成功
	 */

	public static boolean parseClerkList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		// The clerk list key is "shopUserList". Without it the method returns true and leaves the
		// old ClerkListDataCache entries in place.
		JSONArray jsAryList = JSONUtil.getJSONArray(data, "shopUserList", null);
		if (jsAryList == null) {
			return true;
		}

		// 清除列表缓存
		DataCache.ClerkListDataCache.clear();
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				ClerkInfo si = new ClerkInfo();
				// optString without a default gives "" for a missing key. The clerk icon is read
				// from "logo".
				si.setRefId(obj.optString("refId"));
				si.setUserIcon(obj.optString("logo"));
				si.setUserId(obj.optString("userId"));
				si.setUserName(obj.optString("userName"));
				DataCache.ClerkListDataCache.add(si);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取频道列表
	 * 
	 * @param result
	 * @return 是否成功
	 */

	public static boolean parseChannelList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		JSONArray jsAryList = JSONUtil
				.getJSONArray(data, "adChannelList", null);
		if (jsAryList == null) {
			return true;
		}
		// 清除列表缓存
		DataCache.ChannelListDataCache.clear();
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				BannerChannelInfo si = new BannerChannelInfo();
				si.setChannelCode(obj.optString("channelCode", ""));
				si.setChannelContent(obj.optString("channelContent", ""));
				si.setChannelName(obj.optString("channelName", ""));
				si.setCurVersion(obj.optString("channelCode", ""));
				si.setId(obj.optString("id", ""));

				DataCache.ChannelListDataCache.add(si);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 获取H5数据列表
	 * 
	 * @param result
	 * @return 是否成功
	 */

	public static boolean parseH5List(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		JSONArray jsAryList = JSONUtil.getJSONArray(data, "list", null);
		if (jsAryList == null) {
			return true;
		}
		// Both arrays are replaced with new ones sized to the list, so urlAry[i] and numAry[i]
		// describe the same item. An element that fails to parse leaves null at its index in both.
		TongjiInfoActivity.urlAry = new String[jsAryList.length()];
		TongjiInfoActivity.numAry = new String[jsAryList.length()];
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				TongjiInfoActivity.urlAry[i] = obj.optString("url", "");
				TongjiInfoActivity.numAry[i] = obj.optString("counts", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * 投诉详情用户信息
	 * 
	 * @param result
	 * @return 是否成功
	 */

	public static boolean parseAskUserInfo(String result) {
		JSONObject root = JSONUtil.getJSONObject(result, "data", null);
		if (root == null) {
			return false;
		}

		try {
			// getJSONObject throws JSONException when "userInfo" is missing or not an object. The
			// catch below then logs it and the method still returns true, with AskUserInfo
			// unchanged.
			JSONObject userInfo = root.getJSONObject("userInfo");
			if (userInfo == null) {
				return false;
			} else {
				// Each key is put into the existing AskUserInfo map, so keys from an earlier user
				// are overwritten, not cleared. A missing field stores "".
				DataCache.AskUserInfo.put("userId",
						userInfo.optString("userId", ""));
				DataCache.AskUserInfo
						.put("name", userInfo.optString("name", ""));
				DataCache.AskUserInfo.put("realName",
						userInfo.optString("realName", ""));
				DataCache.AskUserInfo.put("sex",
						userInfo.optString("sex", ""));
				DataCache.AskUserInfo.put("age",
						userInfo.optString("age", ""));
				DataCache.AskUserInfo.put("mobile",
						userInfo.optString("mobile", ""));
				DataCache.AskUserInfo.put("userLevel",
						userInfo.optString("userLevel", ""));
				DataCache.AskUserInfo.put("carNo",
						userInfo.optString("carNo", ""));
				DataCache.AskUserInfo.put("inParkTime",
						userInfo.optString("inParkTime", ""));
				DataCache.AskUserInfo.put("askLevel",
						userInfo.optString("askLevel", ""));
				DataCache.AskUserInfo.put("askContent",
						userInfo.optString("askContent", ""));
				DataCache.AskUserInfo.put("askTime",
						userInfo.optString("askTime", ""));
				DataCache.AskUserInfo.put("consumeTotalAmount",
						userInfo.optString("consumeTotalAmount", ""));
				DataCache.AskUserInfo.put("visitingDensity",
						userInfo.optString("visitingDensity", ""));
				DataCache.AskUserInfo.put("lastConsume",
						userInfo.optString("lastConsume", ""));
				DataCache.AskUserInfo.put("join",
						userInfo.optString("join", ""));
				DataCache.AskUserInfo.put("preference",
						userInfo.optString("preference", ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	// 投诉列表解析器
	public static boolean parseTousuList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		//添加总页数
		Constants.tousuTotalPage = JSONUtil.getInt(data, "totalPages", 0);
		
		JSONArray jsAryList = JSONUtil.getJSONArray(data, "complaintsList",
				null);
		if (jsAryList == null) {
			return true;
		} else {
			// 清除列表缓存
			DataCache.TousuDatacache.clear();
			for (int i = 0; i < jsAryList.length(); i++) {
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					HashMap<String, String> tousu = new HashMap<String, String>();
					// Each complaint becomes a string map under fixed keys that match the JSON
					// names. A missing field is stored as "", the default passed to
					// JSONUtil.getString.
					tousu.put("id", JSONUtil.getString(obj, "id", ""));
					tousu.put("userIcon", JSONUtil.getString(obj, "userIcon", ""));
					tousu.put("userName", JSONUtil.getString(obj, "userName", ""));
					tousu.put("content", JSONUtil.getString(obj, "content", ""));
					tousu.put("createdDateStr", JSONUtil.getString(obj, "createdDateStr", ""));
					tousu.put("stateStr", JSONUtil.getString(obj, "stateStr", ""));
					tousu.put("statusStr", JSONUtil.getString(obj, "statusStr", ""));
					tousu.put("state", JSONUtil.getString(obj, "state", ""));
					tousu.put("acceptId", JSONUtil.getString(obj, "acceptId", ""));
					tousu.put("imgNum", JSONUtil.getString(obj, "imgNum", ""));
					tousu.put("isMyCustomer", JSONUtil.getString(obj, "isMyCustomer", ""));
					tousu.put("handleUserId", JSONUtil.getString(obj, "handleUserId", ""));
					tousu.put("comptContentId", JSONUtil.getString(obj, "comptContentId", ""));
					tousu.put("detailUrl", JSONUtil.getString(obj, "detailUrl", ""));
					
					DataCache.TousuDatacache.add(tousu);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 广场统计详情
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseSquareCensus(String result) {
		// Stays false unless "data", all five sub-maps and every field read below are present.
		boolean bool=false;
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if(data!=null){
		JSONObject likeMap=JSONUtil.getJSONObject(data, "likeMap", null);
		JSONObject recMap=JSONUtil.getJSONObject(data, "recMap", null);
		JSONObject shopRecMap=JSONUtil.getJSONObject(data, "shopRecMap", null);
		JSONObject workerRecMap=JSONUtil.getJSONObject(data, "workerRecMap", null);
		JSONObject viewRecMap=JSONUtil.getJSONObject(data, "viewRecMap", null);
		// All five sub-maps must exist before any cached array is replaced. If one is missing, all
		// five arrays keep their previous contents.
		if(likeMap!=null&&recMap!=null&&shopRecMap!=null&&workerRecMap!=null&&viewRecMap!=null){
			try{
		// Each array has seven slots: label, total, year, month, week, h5Url and a type tag.
		// getString throws when a key is missing, and the catch leaves bool false. Arrays assigned
		// before the failing one stay updated; for example, a missing "week" in recMap leaves
		// zanTotal new and recTotal old.
		DataCache.zanTotal = new String[] { "点赞总数",
				likeMap.getString("total"), likeMap.getString("year"),
				likeMap.getString("month"), likeMap.getString("week"),likeMap.getString("h5Url"),"like" };
		DataCache.recTotal = new String[] { "广场消息总数",
				recMap.getString("total"),  recMap.getString("year"),
				recMap.getString("month"), recMap.getString("week"),recMap.getString("h5Url"),"rec" };
		DataCache.shopRecTotal = new String[] { "商家发布总数",
				shopRecMap.getString("total"),  shopRecMap.getString("year"),
				shopRecMap.getString("month"), shopRecMap.getString("week"),shopRecMap.getString("h5Url"),"shop_rec" };
		DataCache.staffRecTotal = new String[] { "员工发布总数",
				workerRecMap.getString("total"),  workerRecMap.getString("year"),
				workerRecMap.getString("month"), workerRecMap.getString("week"),workerRecMap.getString("h5Url"),"worker_rec" };
		DataCache.broseRecTotal = new String[] { "浏览总数",
				viewRecMap.getString("total"),  viewRecMap.getString("year"),
				viewRecMap.getString("month"), viewRecMap.getString("week"),viewRecMap.getString("h5Url"),"view_rec" };
			bool=true;
			}catch(JSONException e){
				
			}
		}
		}
		return bool;
	}
	
	/**
	 * 广场统计年数据
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseYearData(String result,String year){
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if(data==null)return false;
		// "monthTotalMap" is keyed by "<year>-MM". Without it, nothing is changed and the method
		// returns false.
		JSONObject yearObj = JSONUtil.getJSONObject(data, "monthTotalMap",
				null);
		if(yearObj!=null){
			DataCache.yearDataAry.clear();
			for(int i=1;i<13;i++){
				// Months run 1 to 12 with a leading zero below 10: i=3 builds "<year>-03" and i=11
				// builds "<year>-11". A missing month adds "0", so yearDataAry always ends with
				// twelve entries, January first.
				DataCache.yearDataAry.add(JSONUtil.getString(yearObj, year+"-"+((i<=9)?("0"+i):i),"0"));
			}
			//======================当月值================================================
			JSONObject dayObj = JSONUtil.getJSONObject(data, "dayTotalMap",
					null);
			// A missing "dayTotalMap" returns false even though yearDataAry has already been
			// refilled above.
			if(dayObj==null){
				return false;
			}
			else{
				DataCache.dayDataAry.clear();
				// dayDataAry is replaced by the map CommonUtils builds from the JSON object, so
				// the clear on the line above affects only the map it replaces.
				DataCache.dayDataAry=CommonUtils.toHashMap(dayObj);
				// An empty day map gets a single "0" to "0" entry, so readers always find at least
				// one entry.
				if(DataCache.dayDataAry.isEmpty()){
					DataCache.dayDataAry.put("0","0");
				}
			}
			//--------------------当月值--------------------------------------------------
			DataCache.totalMonth = JSONUtil.getString(data, "total", "0");
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 广场统计周数据
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseWeekData(String result,String year){
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if(data==null)return false;
		// Only top-level fields are read; the year argument is not used here.
		DataCache.totalWeek = JSONUtil.getString(data, "total", "0");
		DataCache.weekTotalH5Url = JSONUtil.getString(data, "url", "");
		// "url" is preferred. When it is missing or empty, "h5Url" is used, and the result is ""
		// if both are absent.
		if(DataCache.weekTotalH5Url.equals("")){
			DataCache.weekTotalH5Url=JSONUtil.getString(data, "h5Url", "");
		}
		DataCache.weekDateMark="";
		DataCache.weekDateMark = JSONUtil.getString(data, "dateMark", "");
		return true;
	}
	
	/**
	 * 主机统计数据
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseHostData(String result){
		// Starts true, so an unrecognized type value in the default branch returns true without
		// touching any cache.
		boolean bool = true;
		JSONObject data= JSONUtil.getJSONObject(result, "data", null);
		if(data==null)return false;
		JSONArray ary1,ary2,ary3,ary4;
		// HostCensusActivity.type chooses which JSON arrays are expected. It must be set to the
		// screen being shown before the call, or the wrong keys are looked up.
		switch (HostCensusActivity.type) {
		case 1:
			ary1 = JSONUtil.getJSONArray(data, "likeList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "recList",
					null);
			ary3 = JSONUtil.getJSONArray(data, "shopRecList",
					null);
			ary4 = JSONUtil.getJSONArray(data, "workerRecList",
					null);
			// All four arrays must exist before anything is cleared, so a partial reply leaves the
			// old hostCensus lists intact and returns false.
			if(ary1!=null&&ary2!=null&&ary3!=null&&ary4!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				// Each element is copied as mall, mallName and total, with total stored under the
				// map key "count".
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary3, TTMyDataCache.hostCensus3, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary4, TTMyDataCache.hostCensus4, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 2:
			ary1 = JSONUtil.getJSONArray(data, "userList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "userActiveList",
					null);
			// Only the first two lists are filled, but all four are cleared, so hostCensus3 and
			// hostCensus4 end up empty for this type.
			if(ary1!=null&&ary2!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 3:
			// The branch is chosen by a substring test on the raw reply text, not on the parsed
			// keys. Any occurrence of "userList", even inside a value, picks the user-activity
			// branch.
			if(result.contains("userList")){//用户活跃度
				ary1 = JSONUtil.getJSONArray(data, "userList",
						null);
				ary2 = JSONUtil.getJSONArray(data, "userActiveList",
						null);
				if(ary1!=null&&ary2!=null){
					// This branch writes only hostCensus5 and hostCensus6 and leaves lists 1 to 4
					// as they were.
					TTMyDataCache.hostCensus5.clear();
					TTMyDataCache.hostCensus6.clear();
					JSONAry2MapList(ary1, TTMyDataCache.hostCensus5, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
					JSONAry2MapList(ary2, TTMyDataCache.hostCensus6, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				}else{
					bool = false;
				}
			}else{//百宝魔盒
				ary1 = JSONUtil.getJSONArray(data, "exUserCountList",
						null);
				ary2 = JSONUtil.getJSONArray(data, "exGiftCountList",
						null);
				ary3 = JSONUtil.getJSONArray(data, "scoreAddList",
						null);
				ary4 = JSONUtil.getJSONArray(data, "scoreSubList",
						null);
				if(ary1!=null&&ary2!=null&&ary3!=null&&ary4!=null){
					TTMyDataCache.hostCensus1.clear();
					TTMyDataCache.hostCensus2.clear();
					TTMyDataCache.hostCensus3.clear();
					TTMyDataCache.hostCensus4.clear();
					// The arrays are stored crosswise: exchange-user and gift counts go to lists 3
					// and 4, and score-added and score-subtracted go to lists 1 and 2.
					JSONAry2MapList(ary1, TTMyDataCache.hostCensus3, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
					JSONAry2MapList(ary2, TTMyDataCache.hostCensus4, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
					JSONAry2MapList(ary3, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
					JSONAry2MapList(ary4, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				}else{
					bool = false;
				}
			}
			break;
		case 4:
			ary1 = JSONUtil.getJSONArray(data, "flowList",
					null);
			if(ary1!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				// Only the flow list is filled; lists 2 to 4 are left empty after the clears
				// above.
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 5:
			ary1 = JSONUtil.getJSONArray(data, "allList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "rateList",
					null);
			if(ary1!=null&&ary2!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				// Types 5 to 8 share one pattern: two required arrays go into hostCensus1 and
				// hostCensus2, and all four lists are cleared first.
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 6:
			ary1 = JSONUtil.getJSONArray(data, "countList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "shopList",
					null);
			if(ary1!=null&&ary2!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 7:
			ary1 = JSONUtil.getJSONArray(data, "countList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "rateList",
					null);
			if(ary1!=null&&ary2!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		case 8:
			ary1 = JSONUtil.getJSONArray(data, "praiseList",
					null);
			ary2 = JSONUtil.getJSONArray(data, "orderList",
					null);
			if(ary1!=null&&ary2!=null){
				TTMyDataCache.hostCensus1.clear();
				TTMyDataCache.hostCensus2.clear();
				TTMyDataCache.hostCensus3.clear();
				TTMyDataCache.hostCensus4.clear();
				JSONAry2MapList(ary1, TTMyDataCache.hostCensus1, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
				JSONAry2MapList(ary2, TTMyDataCache.hostCensus2, new String[]{"mall", "mallName","total"}, new String[]{"mall", "mallName","count"});
			}else{
				bool = false;
			}
			break;
		default:
			break;
		}
		return bool;
	}
	
	/**
	 * Appends one map per array element to list and never clears it, so callers clear first when
	 * they want a replacement. jsonKey[j] is read and stored under mapKey[j], so mapKey must be at
	 * least as long as jsonKey. For example, keys {mall,mallName,total} to {mall,mallName,count}
	 * turn {"mall":"m1","mallName":"A","total":"5"} into {mall=m1, mallName=A, count=5}.
	 */
	public static void JSONAry2MapList(JSONArray ary,ArrayList<Map<String,String>> list,String[] jsonKey,String[] mapKey){
		JSONObject obj;
			// ary must not be null. Callers either check for null first or pass an empty JSONArray
			// as the default.
			for(int i=0;i<ary.length();i++){
				try {
					obj = ary.getJSONObject(i);
					Map<String,String> map = new HashMap<String,String>();
					for(int j=0;j<jsonKey.length;j++){
						// getString throws when a key is missing. The element is then skipped
						// entirely, because the partly built map is added only after every key has
						// been copied.
						map.put(mapKey[j], obj.getString(jsonKey[j]));
					}
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * 成员总数量列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseTotalDetailListData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			//添加总页数
			Constants.totalDetailListPage = JSONUtil.getInt(data, "totalPages", 0);
			
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "list",
					null);
			if (jsAryList == null) {
				// Unlike most list parsers here, a missing "list" returns false.
				return false;
			} else {
				for(int i=0;i<jsAryList.length();i++){
					try {
						JSONObject obj = jsAryList.getJSONObject(i);
						Map<String,String> map = new HashMap<String,String>();
						map.put("index", JSONUtil.getString(obj, "index", ""));
						map.put("total", JSONUtil.getString(obj, "total", ""));
						map.put("name", JSONUtil.getString(obj, "name", ""));
						// Entries are appended to totalDetailList and nothing in this method
						// clears it, so successive calls accumulate entries, for example across
						// pages.
						TTMyDataCache.totalDetailList.add(map);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}
	}
	/**
	 * 投诉权限列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseTouSuQuanXianListData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			// QuanxianList is cleared before the list check, so a reply without "authList" returns
			// true with an empty permission list.
			DataCache.QuanxianList.clear();
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "authList",
					null);
			if (jsAryList == null) {
				return true;
			}
			for(int i=0;i<jsAryList.length();i++){
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("authCode", JSONUtil.getString(obj, "authCode", ""));
					map.put("authName", JSONUtil.getString(obj, "authName", ""));
					DataCache.QuanxianList.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * 求助状态列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseQiuZhuListData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "userList",
					null);
			if(jsAryList==null){
				// A missing "userList" returns false and leaves totalQiuzhuList unchanged, since
				// the clear comes after this check.
				return false;
			}
			// 清空缓存
			TTMyDataCache.totalQiuzhuList.clear();
			for (int i = 0; i < jsAryList.length(); i++) {
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("authName", JSONUtil.getString(obj, "authName", ""));
					map.put("mobile", JSONUtil.getString(obj, "mobile", ""));
					map.put("userIcon", JSONUtil.getString(obj, "userIcon", ""));
					map.put("userName", JSONUtil.getString(obj, "userName", ""));
					map.put("userId", JSONUtil.getString(obj, "userId", ""));
					// Every helper entry starts with "gouxuan" set to "1", whatever the server
					// sent.
					map.put("gouxuan", "1");
					TTMyDataCache.totalQiuzhuList.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
	
	/**
	 * 获取未处理数据列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseWeiChuliListData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "countVoList",
					null);
			if(jsAryList==null){
				return false;
			}
			//清空缓存
			TTMyDataCache.totalWeiChuliList.clear();
			for (int i = 0; i < jsAryList.length(); i++) {
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// The JSON key is "cquesType" in lower case, but it is stored under
					// "cQuesType". Readers use the map key, not the JSON one.
					map.put("cQuesType", JSONUtil.getString(obj, "cquesType", ""));
					map.put("cQuesTypeName", JSONUtil.getString(obj, "cquesTypeName", ""));
					map.put("count", JSONUtil.getString(obj, "count", ""));
					
					TTMyDataCache.totalWeiChuliList.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
	
	/**
	 * 商品投诉列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseShangpinListData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		} else {
			JSONArray jsAryList = JSONUtil.getJSONArray(data, "complaintsList",
					null);
			if(jsAryList==null){
				return false;
			}
			//清空缓存
			TTMyDataCache.totalShangpinliList.clear();
			for (int i = 0; i < jsAryList.length(); i++) {
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Complaint maps keep the JSON field names as their keys. Missing fields
					// become "".
					map.put("authName", JSONUtil.getString(obj, "authName", ""));
					map.put("content", JSONUtil.getString(obj, "content", ""));
					map.put("createdDateStr", JSONUtil.getString(obj, "createdDateStr", ""));
					map.put("handleUserId", JSONUtil.getString(obj, "handleUserId", ""));
					map.put("id", JSONUtil.getString(obj, "id", ""));
					map.put("imgNum", JSONUtil.getString(obj, "imgNum", ""));
					map.put("status", JSONUtil.getString(obj, "status", ""));
					map.put("statusStr", JSONUtil.getString(obj, "statusStr", ""));
					map.put("userName", JSONUtil.getString(obj, "userName", ""));
					
					TTMyDataCache.totalShangpinliList.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
	}
	
	
	/**
	 * 获取已处理数据列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseYiChuliListData(String result) {
		JSONObject data = null;
		try {
			// Unlike the other parsers, this one builds the JSONObject itself and expects "data"
			// to be an array, not an object.
			data = new JSONObject(result);
			// getJSONArray throws when "data" is missing or not an array. The outer catch then
			// logs it, and the method returns true with the cache untouched.
			JSONArray jsAryList = data.getJSONArray("data");
			if(jsAryList==null){
				return false;
			}
			//清空缓存
			TTMyDataCache.totalYiChuLiList.clear();
			for (int i = 0; i < jsAryList.length(); i++) {
				try {
					JSONObject obj = jsAryList.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					// Here the type is read from "cQuesType" in camel case, while the name comes
					// from lower-case "cquesTypeName". Both are stored under camel-case map keys,
					// as in parseWeiChuliListData.
					map.put("cQuesType", JSONUtil.getString(obj, "cQuesType", ""));
					map.put("cQuesTypeName", JSONUtil.getString(obj, "cquesTypeName", ""));
					map.put("count", JSONUtil.getString(obj, "count", ""));
					map.put("satisfactionDegree", JSONUtil.getString(obj, "satisfactionDegree", ""));
					map.put("acceptDegree", JSONUtil.getString(obj, "acceptDegree", ""));
					map.put("yawpDegree", JSONUtil.getString(obj, "yawpDegree", ""));
					TTMyDataCache.totalYiChuLiList.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * 投诉满意度列表
	 * 
	 * @param result
	 * @return 是否成功
	 */

	public static boolean parseManYiList(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		JSONArray jsAryList = JSONUtil
				.getJSONArray(data, "personStatisticsList", null);
		// Without "personStatisticsList", both ManyiInfo and ManyiDatacache keep their previous
		// values, even though the top-level degrees may be present.
		if (jsAryList == null) {
			return true;
		}
		
		//第一级的数据填充
		HashMap<String, String> manyi = new HashMap<String, String>();
		manyi.put("acceptDegree", data.optString("acceptDegree"));
		manyi.put("yawpDegree", data.optString("yawpDegree"));
		manyi.put("satisfactionDegree", data.optString("satisfactionDegree"));
		
		DataCache.ManyiInfo=manyi;
		
		// 清除列表缓存
		DataCache.ManyiDatacache.clear();
		for (int i = 0; i < jsAryList.length(); i++) {
			try {
				JSONObject obj = jsAryList.getJSONObject(i);
				HashMap<String, String> tousu = new HashMap<String, String>();
				tousu.put("handleUserId", JSONUtil.getString(obj, "handleUserId", ""));
				tousu.put("handleUserName", JSONUtil.getString(obj, "handleUserName", ""));
				tousu.put("satisfactionDegree", JSONUtil.getString(obj, "satisfactionDegree", ""));
				tousu.put("acceptDegree", JSONUtil.getString(obj, "acceptDegree", ""));
				tousu.put("yawpDegree", JSONUtil.getString(obj, "yawpDegree", ""));
				tousu.put("monthScore", JSONUtil.getString(obj, "monthScore", ""));
				
				DataCache.ManyiDatacache.add(tousu);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	/**
	 * 绩效考核列表
	 * 
	 * @param result
	 * @return 是否成功
	 */
	public static boolean parseKaoheData(String result) {
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if (data == null) {
			return false;
		}

		JSONArray retListJson = JSONUtil
				.getJSONArray(data, "retList", null);
		if (retListJson == null) {
			return false;
		}
		
		for(int i=0;i<retListJson.length();i++){
			try {
				JSONObject objChild = retListJson.getJSONObject(i);
				// A child without "list" gets an empty JSONArray, so JSONAry2MapList receives no
				// null and the type maps to an empty list.
				JSONArray aryChild = JSONUtil.getJSONArray(objChild, "list", new JSONArray());
				ArrayList<Map<String, String>> listChild = new ArrayList<Map<String, String>>();
				JSONAry2MapList(aryChild, listChild,
						new String[]{"allScore","complainScore", "id", "imScore","name", "rn", "squareScore" }, 
						new String[]{"allScore","complainScore", "id", "imScore","name", "rn", "squareScore" });
				// Lists are keyed by the child's "type", and "" is used when it is absent. put
				// replaces only the keys in this reply, so types missing from a later reply keep
				// their old lists in kaoheCache.
				TTMyDataCache.kaoheCache.put(JSONUtil.getString(objChild, "type", ""), listChild);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}

	// 满意度分类标题及数量
	public static boolean parseNumberData(String result){
		JSONObject data = JSONUtil.getJSONObject(result, "data", null);
		if(data==null){
			return false;
		}

		// The titles array is replaced before parsing. If a count is missing, getString throws,
		// the later slots stay null, and the method still returns true.
		TTMyDataCache.titles = new String[4];
		try {
			// Each title is a label followed by the count in parentheses; for example, allCount
			// "12" gives "全部(12)". The order is all, satisfied, accepted, dissatisfied.
			TTMyDataCache.titles[0] = "全部(" + data.getString("allCount")
					+ ")";
			TTMyDataCache.titles[1] = "满意("
					+ data.getString("satisfactionCount") + ")";
			TTMyDataCache.titles[2] = "接受("
					+ data.getString("acceptCount") + ")";
			TTMyDataCache.titles[3] = "不满意("
					+ data.getString("yawpCount") + ")";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}
}
