/*
 * Reads the server, socket and mall WiFi-auth addresses from the app's private "url" preferences
 * and turns them into the endpoint strings the rest of the app reads from static fields of
 * Constants. Each endpoint is a stored address plus a fixed path, usually ending in "?" so a query
 * string can follow. ServerIpUtil keeps no instance state. Its one static flag, ISPOWERLONG, is
 * read while the strings are built, so the fields hold whatever the last getServerIp call
 * produced. That call must therefore run before any endpoint is read, and again after a stored
 * address or the flag changes.
 */
package com.belmetia.mallmanagement.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.config.Constants;

/**
 * Static holder for the endpoint builder. It is never instantiated in the shown code, and all of
 * its work happens inside getServerIp, which writes into Constants and returns nothing.
 */
public class ServerIpUtil {

	public static boolean ISPOWERLONG = true;

	// Builds every endpoint from the stored server address; ISPOWERLONG picks the main prefix over the nearby one
	public static void getServerIp() {
		// Opens the preference file named "url" in private mode, so only this app reads or writes
		// it. ElectricApp.getInstance() must already return a live object, because
		// getSharedPreferences is called on it directly. Calling this before that object exists
		// fails on the first line.
		SharedPreferences shared = ElectricApp.getInstance().getSharedPreferences("url", Activity.MODE_PRIVATE);
		String url = shared.getString("SERVER_IP", "http://www.mall.example");

		Constants.URL_PRFIX = url + "/";
		// SERVER_IP keeps the raw stored text without the trailing slash that URL_PRFIX carries.
		// Code that joins paths onto it has to supply its own separator.
		Constants.SERVER_IP = url;
		Constants.URL_PRFIX_NEARBY = Constants.URL_PRFIX;
		Constants.URL_PREFIX_PORT = Constants.URL_PRFIX;
		// 问问的 WebSocket，地址可由配置 SOCKET_IP 指定（默认与服务器同一地址）
		Constants.WEB_SOCKET_LINK = shared.getString("SOCKET_IP", url.replaceFirst("^http", "ws")) + "/imWeb/websocket";
		// The login and QR-scan endpoints use URL_PRFIX directly and skip the flag. The trailing
		// "?" leaves each string ready for a query string to be appended.
		Constants.LOGIN_URL = Constants.URL_PRFIX + "OCC_SSO_Web/mobile.htm?";
		Constants.SCANNING_RESULT_URL = Constants.URL_PRFIX + "OCC_QR_CODE_Web/mobile/activity.htm?";
		// From here on, most endpoints pick a prefix with the ternary on ISPOWERLONG and then add
		// a path. The flag is re-read in every statement, so all of them see the value it had when
		// the method started, unless another thread changes it partway through. These first three
		// point at the payment gateway context rather than mobileWeb.
		Constants.GET_ACTIVE_CHANNEL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "OCC_GATEWAY_Web/service/access_serial.htm?";
		Constants.GET_REQUEST_PAY = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "OCC_GATEWAY_Web/pay/prepare.htm?";
		Constants.SAVE_CHANNEL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "OCC_GATEWAY_Web/pay/toChannel.htm?";
		// This is where the mobileWeb endpoints begin. Most later fields share this context and
		// differ only in the sub-folder (mobile, userMobileCenter, square, park, movie, admin and
		// so on).
		Constants.GET_NEW_ORDER_NO = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/orderPay.htm?";
		Constants.SEND_NEW_EVALUATE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/insertItemAppraisal.htm?";
		Constants.NAVIGATION_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findNavigation.htm?";
		Constants.GET_BRAND_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/brandList.htm?";
		Constants.GET_SHOP_DETAILS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadShop.htm?";
		Constants.GET_SHOP_ITEM_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadShopItemDetail.htm?";
		Constants.GET_ITEM_DETAILS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadItem.htm?";
		Constants.GET_SIMPLE_ITEM_INFO = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/simItemInfoByItemId.htm?";
		Constants.GET_SIMPLE_GROUPON_INFO = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getSimpleGrouponInfo.htm?";
		Constants.GET_ITEM_COMMENTS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/itemCommentList.htm?";
		Constants.GET_GROUPON_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/grouponList.htm?";
		Constants.GET_GROUPON_DETAILS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadGroupon.htm?";
		Constants.URL_GET_GROUPON_DETAIL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadGroupon.htm";
		Constants.GET_ACTIVITY_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/activity/applyActivity.htm?";
		Constants.URL_GET_ALL_SHOPS = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryAllShopList.htm?";
		Constants.GET_HOME_RECOMMEND_INFO = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryAdvertisement.htm?";
		// No trailing "?" is added here. The query string or body has to be formed by whoever uses
		// this field.
		Constants.GET_GROUPON_MORE_DETAIL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/grouponItemList.htm";
		Constants.GET_MY_BARGAINLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/shopCashCouponListMobile.htm?";
		Constants.GET_MESSAGE_CODE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/registerMobileNo.htm?";
		Constants.RESET_PWD_BY_MOBILE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/resetPwdByMobile.htm?";
		Constants.IS_NEED_VERIGY = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/validateOpenSms.htm?";
		Constants.SEND_REGISTER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/register.htm?";
		Constants.NEW_SEND_REGISTER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/newRegister.htm?";
		Constants.CHECK_VERSIONCODE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/findAllinterfaceVersion.htm?";
		Constants.EDIT_PROFILEINFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/modifyUserInfo.htm?";
		Constants.FLOOR_SHOPS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findShopListByFloor.htm?";
		Constants.SHOPS_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getShopInfo.htm?";
		Constants.GET_ACTIVITIES_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/acitivityList.htm?";
		Constants.GET_ATTACH_SHOPS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryShop.htm?";
		// Logout goes to the imWeb context rather than mobileWeb, but still through the same
		// chosen prefix.
		Constants.LOGOUT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/logout.htm?";
		Constants.GET_ACTIVITIES_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadActivity.htm?";
		Constants.CLASSIFICATION_SHOPS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findShopListByClassification.htm?";
		Constants.CATEGORY_GOODS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findItemListByCategory.htm?";
		Constants.JUDGE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/activity/getActivity.htm?";
		Constants.CATEGORY_GOODS_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getItemInfo.htm?";
		Constants.GROUPON_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getGrouponInfo.htm?";
		Constants.SHOP_RECOMMEND_GOODS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findRecommendItemListByShop.htm?";
		Constants.GET_ORDER_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadOrderList.htm?";
		Constants.GET_ORDER_LIST_STAT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadOrderListByStat.htm?";
		Constants.GET_MY_GROUPON_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/shopGrouponListMobile.htm?";
		Constants.GET_PARENT_ORDER_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadParentOrder.htm?";
		Constants.GET_ORDER_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadOrder.htm?";
		Constants.GET_MY_MESSAGE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/messageListMobile.htm?";
		Constants.GET_MESSAGE_BY_SHOPID_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/loadMessage.htm?";
		Constants.GET_MY_NOTIFICATION_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/notifyListMobile.htm?";
		Constants.GET_UNREAD_NMSG_NUM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/unReadNumsMobile.htm?";
		Constants.GET_PAY_NMSG_NUM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadOrderCount.htm?";
		Constants.GET_CART_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadCart.htm?";
		Constants.GET_CART_COUNT_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/gotoCount.htm?";
		Constants.ADD_ORDER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/addOrder.htm?";
		Constants.GET_PL_CASHCOUPON_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadPlCashCoupon.htm?";
		Constants.GET_USER_ADDRESS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/findAllAddress.htm?";
		Constants.GET_USER_ADDRESS_ByID_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/findAddressById?";
		Constants.DEL_USER_ADDRESS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/deleteAddress.htm?";
		Constants.SET_USER_DEFAULT_ADDRESS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/defaultAddress.htm?";
		Constants.ADD_USER_ADDRESS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/addAddress.htm?";
		Constants.CHANGE_ITEM_NUM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/changeItemNum.htm?";
		Constants.ADD_ITEM_TO_FAVOUR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/mobileAddItemFavour.htm?";
		Constants.ADD_FAVOUR_TO_CART_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/addItemsCart.htm?";
		Constants.DEL_ITEM_FROM_FAVOUR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/mobileRemoveItemFavour.htm?";
		Constants.SEND_ADD_ORDER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/addOrder.htm?";
		Constants.LOAD_COMMUNITY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/loadCommunity.htm?";
		Constants.GET_ITEM_FAVOUR_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/itemFavourList.htm?";
		Constants.CHECK_VERSION_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/findAllinterfaceVersion.htm?";
		// This reuses the storeListMobile path.
		Constants.GET_SHOP_FAVOUR_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/storeListMobile.htm?";
		Constants.ADD_ITEM_TO_CART = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/itemBuy.htm?";
		Constants.ADD_ITEM_TO_CART_GROUPON = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/gotoCountNow.htm?";
		Constants.DEL_ITEM_FROM_CART = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/deleteItem.htm?";
		Constants.GET_CART_ITEM_COUNT = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getCartItemNum.htm?";
		Constants.FAVOUR_SHOPS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "/mobileWeb/userMobileCenter/storeListMobile.htm?";
		Constants.DELETE_FAVOUR_SHOP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/mobileRemoveStoreFavour.htm?";
		Constants.FAVOUR_GOODS_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "/mobileWeb/userMobileCenter/itemListMobile.htm?";
		Constants.DELETE_FAVOUR_GOOD_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/mobileRemoveItemFavour.htm?";
		Constants.CASH_COUPON_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/shopCashCouponListMobile.htm?";
		Constants.GROUPON_COUPON_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/purchaseTickets.htm?";
		Constants.MESSAGE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/messageListMobile.htm?";
		Constants.UNREAD_MESSAGE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/unReadMessageListMobile.htm?";
		Constants.UPDATE_MESSAGE_STATUS_READED_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY)
				+ "mobileWeb/userMobileCenter/updateMsgRead.htm?";
		Constants.ADD_GROUP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imClient/mobile/im/group/queryGroup.htm?";
		Constants.GET_SEARCH_CATEGORIES_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/getAppItemCategorys.htm?";
		Constants.GET_MATCHED_OBJ_BY_KEYWORDS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/mobileSearch.htm?";
		Constants.GET_MATCHED_OBJ_BY_ALL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/search.htm?";
		Constants.GET_NEARBY_SHOP_URL = (Constants.URL_PRFIX_NEARBY) + "locate_web/shopInfo/getShopInfo.htm?";
		Constants.GET_LARGE_IMAGE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/pictureHandle.htm?";
		Constants.GET_FLOOR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "locate_web/location/searchFloor.htm?";
		// This line and the next build the same string into two differently named fields.
		Constants.GET_NEARBY_SEARCH_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "locate_web/shopInfo/searchShopInfo.htm?";
		Constants.GET_NEARBY_SEARTCH_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "locate_web/shopInfo/searchShopInfo.htm?";
		Constants.GET_MAP_SHOP_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "locate_web/mobileLocate/getShopInfo.htm?";
		Constants.ADD_SHOP_TO_FAVOUR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/favourShop.htm?";
		// These two search endpoints bypass the flag and omit "?". Parameters have to be added by
		// the caller in whatever form it uses.
		Constants.SEARCH_GET_CATEGORIS = Constants.URL_PRFIX + "mobileWeb/mobile/getAppItemCategorys.htm";
		Constants.SEARCH_GET_SEARCH_LIKE = Constants.URL_PRFIX + "mobileWeb/mobile/mobileSearch.htm";
		// 商场WiFi认证服务器，地址可由配置 WIFI_IP 指定
		String wifi = shared.getString("WIFI_IP", "http://172.16.0.253:8000");
		// The WiFi-auth endpoints come from their own WIFI_IP preference, read just above, with a
		// literal fallback. Changing SERVER_IP never moves them. The path starts with "/", so the
		// stored value should have no trailing slash. This line and the next produce identical
		// strings.
		Constants.LOGIN_WIFI_URL = wifi + "/wifi_auth_web/appLogin.htm?";
		Constants.LOGIN_WIFI_URL2 = wifi + "/wifi_auth_web/appLogin.htm?";

		// These are back on the flag-selected main prefix after the WiFi block.
		Constants.SEND_MESSAGE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/sendMessage.htm?";
		Constants.MALL_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/getMallInfo.htm?";
		Constants.SLIDING_NAVI_URL = (ISPOWERLONG ? Constants.URL_PREFIX_PORT : Constants.URL_PRFIX_NEARBY) + "mobileWeb/menu/mobileLeftMenu.htm?";
		Constants.BIND_DEVICE_URL = (ISPOWERLONG ? Constants.URL_PREFIX_PORT : Constants.URL_PRFIX_NEARBY) + "mobileWeb/push/bind.htm?";
		Constants.NOTIFICATION_LIST_URL = (ISPOWERLONG ? Constants.URL_PREFIX_PORT : Constants.URL_PRFIX_NEARBY) + "mobileWeb/push/query.htm?";
		Constants.GET_APP_CODE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "OCC_GATEWAY_Web/common/queryAppCode.htm?";
		Constants.GET_LATEST_VERSION_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/version/query.htm?";
		Constants.GET_ASK_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/insertItemOCL.htm?";
		// The IM endpoints for group notices, login and secret chat all sit under imWeb/mobile/im.
		Constants.INSERT_GROUP_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/notification/insertGroupInfo.htm?";
		Constants.GET_IMLOGIN_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/login.htm?";
		Constants.SECRET_CHAT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/secretChat.htm?";

		Constants.GET_SQUARE_LIST_DATA_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/query.htm?";
		Constants.SEND_SQUARE_REPLY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/addContent.htm?";
		Constants.APPLY_TO_PAY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/mobileApplyGeneration.htm?";
		Constants.CANCEL_TO_PAY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/mobileCancelGeneration.htm?";
		Constants.QUERY_SERIALNUM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/findPaymentSerialNo.htm?";
		Constants.ADD_SQUARE_FAVOR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/clickSupport.htm?";
		Constants.GET_REPLY_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryReplyList.htm?";
		Constants.GET_NEW_REPLY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryNewInfoList.htm?";
		Constants.GET_NEW_REPLY_FAVOR_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryReplyAndFavorer.htm?";
		Constants.GET_SQUARE_ITEM_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryRecInfoById.htm?";
		Constants.GET_ASK_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryAnswerList.htm?";
		Constants.GET_SQUARE_TIPS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryCounts.htm?";
		Constants.UPLOAD_IMG_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/upload/uploadImg.htm?";
		Constants.GET_SELECT_ITEM_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/itemListByAccountId.htm?";
		Constants.GET_SELECT_ITEM_SHOP_ID_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryShop.htm?";
		Constants.GET_USER_INFO_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryUserNameAndIconByIds.htm?";
		Constants.GET_GROUP_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/queryGroup.htm?";
		Constants.GET_GROUP_QUE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryCounts.htm?";
		
		// These are square counter endpoints. The first reads the latest question count, and the
		// other two go to two separate reset paths.
		Constants.GET_ASK_NEW_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryLastQueNum.htm?";
		Constants.LET_NUM_DIS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/wipeNum.htm?";
		Constants.LET_NUM_DIS_URL2  = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/resetNewQuestionRecNum.htm?";

		// Group management and IM messaging under imWeb follow.
		Constants.DEL_GROUP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/delGroup.htm?";
		Constants.QUERY_SHOP_BY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/queryShops.htm?";
		Constants.EDIT_GROUP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/editGroup.htm?";
		// SEND_ASK_MESSAGE and GET_MESSAGE both get this exact servlet address. Sending and
		// fetching share one endpoint, told apart only by what the caller sends.
		Constants.SEND_ASK_MESSAGE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/servlet/ClientServlet?";
		Constants.GET_MESSAGE = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/servlet/ClientServlet?";
		Constants.GET_GROUP_DETAIL_BY_ID = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/queryGroupInfo.htm?";
		Constants.CREATE_GROUP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/group/addGroup.htm?";
		Constants.GET_SEARCH_KEY_WORD = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/searchValue.htm?";
		Constants.SEND_RECOMMEND_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/sendRecommend.htm?";
		// The quick-reply add, find and remove endpoints sit under imWeb/mobile/im/quickReply.
		Constants.ADD_ASK_OR_REPLAY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/quickReply/addQuickReply.htm?";
		Constants.QUERY_ASK_OR_REPLAY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/quickReply/findQuickReply.htm?";
		Constants.DELE_ASK_OR_REPLAY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/quickReply/removeQuickReply.htm?";

		Constants.CHANGE_USER_ICON_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/modifyUserIcon.htm?";
		Constants.GET_ALL_EVALUATE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/itemCommentList.htm?";
		Constants.ADD_EVALUATE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/insertItemAppraisal.htm?";

		// 找回密码: 调用方把 JSON 直接拼在地址后面; 修改密码: JSON 作为请求体
		Constants.GET_CHECK_NUM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/getCheckNum.htm?data=";
		Constants.FIND_PWD_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/findPwd.htm?data=";
		Constants.EDIT_PWD_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/editPwd.htm";
		// The service agreement page is served from the h5Web context and has no "?". It is a page
		// address rather than a query endpoint.
		Constants.SERVICE_AGREEMENT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "h5Web/appLink/agreement/serviceAgreement.htm";

		// 统计: 年/月数据 (yearUrl) 与明细列表
		Constants.GET_SQUARE_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/square/getCensus.htm?";
		Constants.GET_MENBERS_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/member/getCensus.htm?";
		Constants.GET_SCORE_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/score/getCensus.htm?";
		Constants.GET_PARK_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/park/getCensus.htm?";
		Constants.GET_ASK_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/im/getCensus.htm?";
		Constants.GET_QUEUE_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/queue/getCensus.htm?";
		Constants.GET_TOUSU_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/complaint/getCensus.htm?";
		Constants.GET_FILM_CENSUS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/movie/getCensus.htm?";
		// The detail-list endpoints follow the same module order as the census block above. The
		// second one uses the user folder where the census block used member.
		Constants.GET_SQUARE_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/square/selectTotalList.htm?";
		Constants.GET_USER_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/user/selectTotalList.htm?";
		Constants.GET_SCORE_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/score/selectTotalList.htm?";
		Constants.GET_PARK_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/park/selectTotalList.htm?";
		Constants.GET_IM_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/im/selectTotalList.htm?";
		Constants.GET_QUEUE_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/queue/selectTotalList.htm?";
		Constants.GET_COMPLAINT_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/complaint/selectTotalList.htm?";
		Constants.GET_FILM_CENSUS_TOTALLIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/movie/selectTotalList.htm?";
	

		// 商户管理、投诉、统计、个人中心等 (TTMyHttpUtil / DataUtil)
		Constants.EDIT_SHOP_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/shopManage/editShopInfo.htm?";
		Constants.GET_CLERK_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/shopManage/queryClerkList.htm?";
		Constants.ADD_CLERK_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/shopManage/addClerk.htm?";
		Constants.DELETE_CLERK_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/shopManage/deleteClerk.htm?";
		Constants.GET_CHANNEL_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/adManage/queryChannelList.htm?";
		Constants.ADD_OR_EDIT_BANNER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/adManage/saveAdvertisement.htm?";
		Constants.DELETE_BANNER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/adManage/deleteAdvertisement.htm?";
		// These endpoints read and moderate staff square posts and their likes.
		Constants.GET_STAFF_SQUARE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryStaffRecommend.htm?";
		Constants.DELETE_SQUARE_ITEM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/deleteRecommend.htm?";
		Constants.GET_ZAN_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryLikeList.htm?";
		// These are admin queries for H5 links, online user count and assessments.
		Constants.GET_H5_URL_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/queryH5List.htm?";
		Constants.GET_USER_COUNT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/user/queryOnlineCount.htm?";
		Constants.GET_KAOHE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/assessment/queryList.htm?";
		Constants.GET_TOUSU_AUTH_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryAuthList.htm?";
		Constants.GET_TOUSU_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryMyList.htm?";
		Constants.GET_ALL_TOUSU_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryAllList.htm?";
		Constants.GET_SCORE_TOUSU_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryScoreList.htm?";
		Constants.DEAL_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/accept.htm?";
		Constants.DEAL_WITH_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/handle.htm?";
		Constants.QIUZHU_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryHelperList.htm?";
		Constants.QIUZHU_CHULI_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/askHelp.htm?";
		Constants.WEICHULI_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryUnhandledCount.htm?";
		Constants.YICHULI_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryHandledCount.htm?";
		Constants.SHANGPIN_TOUSU_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryListByType.htm?";
		Constants.GET_TOUSU_NUMBER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/complaint/queryScoreCount.htm?";
		// These two IM endpoints are for user info and the customer check.
		Constants.GET_ASK_USER_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/queryUserInfo.htm?";
		Constants.JUDGE_CUSTOMER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/judgeCustomer.htm?";
		// This covers the nearest mall and personal info, then car-plate list, bind and unbind
		// under park.
		Constants.GET_CURRENT_MALL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryNearestMall.htm?";
		Constants.QUERY_PERSONAL_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryPersonalInfo.htm?";
		Constants.QUERY_PLATE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryCarNoList.htm?";
		Constants.BIND_PLATE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/bindCarNo.htm?";
		Constants.UNBIND_PLATE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/unbindCarNo.htm?";
		// This group covers the points list, order total, gift redemption by QR code and film
		// comments.
		Constants.GET_POINT_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/scoreListMobile.htm?";
		Constants.GET_TOTAL_MONEY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/loadOrderTotal.htm?";
		Constants.GET_REDEEM_GIFT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/score/queryGiftByQrCode.htm?";
		Constants.GET_FILM_COMMENT_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/commentList.htm?";

		// HttpUtil
		Constants.GET_SYS_USER_ICON_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/querySystemIcon.htm?";
		Constants.SAVE_SYS_USER_ICON_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/modifySystemIcon.htm?";
		Constants.GET_MY_PARTICIPANT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/square/queryMyParticipant.htm?";
		Constants.QUERY_MESSAGE_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryMessageList.htm?";
		Constants.GET_CAR_NO_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryBindCarNoList.htm?";
		// These are the endpoints for shielded shops and for shielding a shop.
		Constants.GET_SHIELD_SHOP_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/shieldStoreListMobile.htm?";
		Constants.SHIELD_SHOP_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/shieldStore.htm?";
		// This covers activity parameters and share info, followed by points, cash coupons and
		// gift exchange.
		Constants.GET_ACTIVITY_PARAM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/activity/getActivityParam.htm?";
		Constants.GET_ACTIVITY_SHARE_INFO_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/activity/getShareInfo.htm?";
		Constants.GET_USER_POINT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/userMobileCenter/queryScore.htm?";
		Constants.GET_CASH_COUPON_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/mobile/sendCashTicket.htm?";
		Constants.GET_GIFT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/score/exchangeGift.htm?";
		Constants.GET_PARK_HISTORY_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryParkHistory.htm?";
		Constants.GET_PARK_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryPayDetail.htm?";
		Constants.QUERY_PARKING_RECORD_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryParkingRecord.htm?";
		Constants.GET_PARK_SCORE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryParkScore.htm?";
		Constants.GET_PARK_TICKET_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/queryParkTicketList.htm?";
		Constants.PAY_PARKING_COST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/park/payParkingCost.htm?";
		Constants.IS_MOVIE_ISSUED_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/isIssued.htm?";
		Constants.GET_FILM_SHOW_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/filmList.htm?";
		Constants.GET_FILM_DETAIL_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/filmDetail.htm?";
		Constants.GET_FILM_SCHEDULE_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/filmSchedule.htm?";
		Constants.GET_MOVIE_SEAT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/querySeat.htm?";
		Constants.GET_MY_FILM_LIST_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/myFilmList.htm?";
		Constants.FILM_COMMENT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/addComment.htm?";
		Constants.PRAISE_FILM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/praise.htm?";
		Constants.WANT_FILM_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/wantSee.htm?";
		// These are admin metrics for exchange counts and two satisfaction queries under
		// admin/complaint.
		Constants.GET_EXCHANGE_COUNT_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/score/queryExchangeCount.htm?";
		Constants.GET_SATISFACTION_OPERATIONS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/complaint/querySatisfaction.htm?";
		Constants.GET_SATISFACTION_MANYI_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/admin/complaint/queryMallSatisfaction.htm?";
		Constants.SUBMIT_MOVIE_ORDER_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "mobileWeb/movie/submitOrder.htm?";
		// This is the last assignment. The method returns nothing, so its only effect is the set
		// of Constants fields written above, and any field not assigned in this method keeps
		// whatever it held before.
		Constants.GET_USER_STATISTICS_URL = (ISPOWERLONG ? Constants.URL_PRFIX : Constants.URL_PRFIX_NEARBY) + "imWeb/mobile/im/queryUserStatistics.htm?";
	}
}
