/*
 * Drives the shopping flow end to end against the test server of ServerTestBase. It adds an item
 * to the cart, opens the cart from a web page, and settles the order with the address,
 * delivery-type and receive-time pickers before submitting it. Robolectric only records the
 * Intents a screen starts, so each next screen is built by hand from the recorded Intent. Picker
 * results are handed back with receiveResult, so the steps must run in the order a user would take
 * them. Server replies come asynchronously and are awaited with waitFor, and the outcome is read
 * back from the server's shopping arrays through table and cart.
 */
package com.belmetia.mallmanagement.shopping;

import static com.belmetia.mallmanagement.shopping.SearchTest.next;
import static com.belmetia.mallmanagement.shopping.SearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.entity.ComboEntity;
import com.belmetia.mallmanagement.ui.AddressAddActivity;
import com.belmetia.mallmanagement.ui.DateTimeActivityNewTwo;
import com.belmetia.mallmanagement.ui.DeliveryTypeSelectActivity;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.ShoppingCartActivity;
import com.belmetia.mallmanagement.ui.ShoppingCartSettleAccountActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cart and checkout from the web pages, the delivery type and receive-time pickers. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends ServerTestBase {

	/**
	 * Walks one item from the detail screen through the cart and the settle screen into a stored
	 * order, then checks the order, the emptied cart and the item's counters on the server.
	 */
	@Test
	public void goodsGoFromTheCartThroughCheckoutIntoAnOrder() throws Exception {
		// Signs in before the detail screen is built, because adding to the cart happens as the
		// signed-in account.
		signIn("ann", "777777", 2);
		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent(ctx, ItemDetailActivity.class).putExtra("itemId", 1010L)).setup().get();
		// Waits for the item name so the detail has loaded from the server before the add button
		// is pressed.
		waitFor(() -> "铁观音礼盒".equals(text(item, R.id.tv_item_name)));
		item.findViewById(R.id.tv_add_cart).performClick();
		waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// The second press adds the same item again, and the wait below expects a single cart line
		// with num 2. So a repeat add raises the count on the existing line instead of adding a
		// second line.
		item.findViewById(R.id.tv_add_cart).performClick();
		waitFor(() -> cart().size() == 1 && cart().getJSONObject(0).getIntValue("num") == 2);

		// the web page's cart button
		TTShowWebViewActivity web = Robolectric.buildActivity(TTShowWebViewActivity.class, new Intent(ctx, TTShowWebViewActivity.class)
				.putExtra("url", server.url() + "/h5/shop.htm").putExtra("isShowCart", true)).setup().get();
		// The cart button only records an Intent, so the test checks its target and builds
		// ShoppingCartActivity from that Intent itself.
		web.findViewById(R.id.iv_cart).performClick();
		Intent open = shadowOf(web).getNextStartedActivity();
		assertEquals(ShoppingCartActivity.class.getName(), open.getComponent().getClassName());
		ShoppingCartActivity cartPage = Robolectric.buildActivity(ShoppingCartActivity.class, open).setup().get();
		// ¥336 is the total of the one cart line holding two units, awaited because the cart loads
		// from the server.
		waitFor(() -> "¥336".equals(text(cartPage, R.id.tv_total)));
		ListView lines = cartPage.findViewById(R.id.lv_cart);
		assertEquals(2, ((ComboEntity) lines.getAdapter().getItem(0)).getItemNum());
		cartPage.findViewById(R.id.tv_settle).performClick();

		// The settle screen is built from the Intent the settle button just recorded, so this must
		// follow the click.
		ShoppingCartSettleAccountActivity settle = Robolectric.buildActivity(ShoppingCartSettleAccountActivity.class,
				shadowOf(cartPage).getNextStartedActivity()).setup().get();
		// With no saved address yet, the address field shows the add-address prompt.
		waitFor(() -> "添加收货地址".equals(text(settle, R.id.tv_address)));
		settle.findViewById(R.id.tv_address).performClick();
		// The settle screen starts the address form for a result, so the Intent is taken from the
		// for-result queue and carries the extra from set to 2.
		Intent toAddress = shadowOf(settle).getNextStartedActivityForResult().intent;
		assertEquals(2, toAddress.getIntExtra("from", 0));
		AddressAddActivity address = Robolectric.buildActivity(AddressAddActivity.class, toAddress).setup().get();
		fill(address, "安妮", "13900000007", "泉州市丰泽街2号");
		// The form closes only once saving has gone through, which is awaited before the result is
		// fed back.
		waitFor(address::isFinishing);
		// Separately built activities don't pass results to each other here, so RESULT_OK is
		// delivered to the settle screen by hand. The screen then shows name, phone and address
		// joined by spaces.
		shadowOf(settle).receiveResult(toAddress, Activity.RESULT_OK, null);
		waitFor(() -> "安妮 13900000007 泉州市丰泽街2号".equals(text(settle, R.id.tv_address)));

		settle.findViewById(R.id.tv_delivery_type).performClick();
		Intent toDelivery = shadowOf(settle).getNextStartedActivityForResult().intent;
		DeliveryTypeSelectActivity delivery = Robolectric.buildActivity(DeliveryTypeSelectActivity.class, toDelivery).setup().get();
		// Position 1 is the second delivery option. The picker answers with result code 102 and
		// puts the chosen text in the deliveryType extra.
		shadowOf((ListView) delivery.findViewById(R.id.lv_settle_account_delivery)).performItemClick(1);
		assertEquals(102, shadowOf(delivery).getResultCode());
		assertEquals("自提", shadowOf(delivery).getResultIntent().getStringExtra("deliveryType"));
		// The picker's own code and Intent are passed on unchanged, so the settle screen sees
		// exactly what the picker set.
		shadowOf(settle).receiveResult(toDelivery, 102, shadowOf(delivery).getResultIntent());
		assertEquals("自提", text(settle, R.id.tv_delivery_type));

		settle.findViewById(R.id.tv_receive_time).performClick();
		Intent toTime = shadowOf(settle).getNextStartedActivityForResult().intent;
		DateTimeActivityNewTwo time = Robolectric.buildActivity(DateTimeActivityNewTwo.class, toTime).setup().get();
		// Pressing ivFilter with the custom note still empty is refused with a toast and leaves
		// the picker open.
		time.findViewById(R.id.ivFilter).performClick();
		assertEquals("自定义备注不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(!time.isFinishing());
		((EditText) time.findViewById(R.id.et_defined)).setText("周末下午");
		time.findViewById(R.id.ivFilter).performClick();
		// With a note typed, the same button returns result code 105 and the note, which the
		// settle screen then shows.
		assertEquals(105, shadowOf(time).getResultCode());
		shadowOf(settle).receiveResult(toTime, 105, shadowOf(time).getResultIntent());
		assertEquals("周末下午", text(settle, R.id.tv_receive_time));

		// Submitting closes the settle screen once the order is accepted. The stored order must
		// carry the chosen delivery type, the note and the 336 total, and the cart must be empty.
		settle.findViewById(R.id.tv_submit).performClick();
		waitFor(settle::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		JSONObject order = table("orders").getJSONObject(0);
		assertEquals("自提", order.getString("deliveryType"));
		assertEquals("周末下午", order.getString("receiveTime"));
		assertEquals("336", order.getString("totalPrice"));
		assertEquals(0, cart().size());
		// Finds item 1010 among the server's items; get() throws if it is missing, which fails the
		// test.
		JSONObject tea = (JSONObject) table("items").stream().filter(i -> ((JSONObject) i).getIntValue("id") == 1010).findFirst().get();
		assertEquals(8, tea.getIntValue("inventory"));
		assertEquals(22, tea.getIntValue("sellNum"));
	}

	/**
	 * A groupon bought from the web page first sends a user without an address to the address
	 * form. After saving, the same purchase goes to a groupon checkout that refuses to submit
	 * without a delivery type.
	 */
	@Test
	public void buyingAGrouponOnTheWebPageAsksForAnAddressFirstThenChecksOut() throws Exception {
		signIn("ann", "777777", 2);
		TTShowWebViewActivity web = Robolectric.buildActivity(TTShowWebViewActivity.class,
				new Intent(ctx, TTShowWebViewActivity.class).putExtra("url", server.url() + "/h5/groupon.htm")).setup().get();
		// Calls the page's JavaScript bridge directly with buyNum 2 for groupon 501, as the page
		// script would.
		buyGroupon(web, "2", "501");
		Intent toAddress = next(web);
		assertEquals(AddressAddActivity.class.getName(), toAddress.getComponent().getClassName());
		AddressAddActivity address = Robolectric.buildActivity(AddressAddActivity.class, toAddress).setup().get();
		// A blank mobile is refused at once, so the toast is asserted without waiting.
		fill(address, "安妮", "", "泉州市");
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		fill(address, "安妮", "12345", "泉州市");
		// A badly formed number is refused too, but its toast is awaited rather than asserted
		// immediately.
		waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		fill(address, "安妮", "13900000007", "泉州市");
		waitFor(address::isFinishing);

		// The same purchase, now with a saved address, starts the settle screen with the isGroupon
		// flag instead of the address form.
		buyGroupon(web, "2", "501");
		Intent toSettle = next(web);
		assertTrue(toSettle.getBooleanExtra("isGroupon", false));
		ShoppingCartSettleAccountActivity settle = Robolectric.buildActivity(ShoppingCartSettleAccountActivity.class, toSettle).setup().get();
		// ¥90 is the total shown for two of groupon 501.
		waitFor(() -> "¥90".equals(text(settle, R.id.tv_total)));
		ListView lines = settle.findViewById(R.id.lv_settle_items);
		assertEquals("双人品茶套餐", ((ComboEntity) lines.getAdapter().getItem(0)).getItemName());
		// By now the settle screen has filled the static delivery-type cache with two options,
		// none of them chosen.
		assertEquals(2, DataCache.deliveryTypeListCache.size());
		// no delivery type chosen: the server refuses the order
		settle.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> "请选择配送方式".equals(ShadowToast.getTextOfLatestToast()));
		// The refused submit leaves the server's orders array empty.
		assertTrue(table("orders").isEmpty());
	}

	/**
	 * A signed-out user is told to sign in and can't settle an empty cart, and a sold-out item is
	 * never added.
	 */
	@Test
	public void theCartAsksASignedOutUserToSignIn() throws Exception {
		// Clearing the user cache is what signs the user out before the cart screen loads.
		DataCache.UserDataCache.clear();
		ShoppingCartActivity cartPage = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// Settling an empty cart only shows a toast; the null check proves no screen was started.
		cartPage.findViewById(R.id.tv_settle).performClick();
		assertEquals("购物车是空的", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cartPage).getNextStartedActivity());
		// sold out goods stay out of the cart
		signIn("ann", "777777", 2);
		// Item 1006 has no stock, so adding it is refused with a toast and the cart stays empty.
		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent(ctx, ItemDetailActivity.class).putExtra("itemId", 1006L)).setup().get();
		item.findViewById(R.id.tv_add_cart).performClick();
		waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cart().isEmpty());
	}

	// ---- helpers ----

	/** The page's script calls android.buyGroupon(buyNum, groupId, grouponItemId1, grouponItemId2). */
	private static void buyGroupon(TTShowWebViewActivity web, String buyNum, String groupId) throws Exception {
		// Robolectric's WebView shadow hands back the object registered under the name android,
		// the same one the page script calls.
		Object bridge = shadowOf((WebView) web.findViewById(R.id.wv_webview)).getJavascriptInterface("android");
		// The method is looked up by its four String parameters; the two trailing groupon item ids
		// are always sent as 0.
		Method m = bridge.getClass().getMethod("buyGroupon", String.class, String.class, String.class, String.class);
		// setAccessible lets invoke work even if the bridge class itself is not public.
		m.setAccessible(true);
		m.invoke(bridge, buyNum, groupId, "0", "0");
	}

	/**
	 * Fills the three fields and presses save without waiting; callers await the resulting toast
	 * or the form closing.
	 */
	private static void fill(AddressAddActivity a, String name, String mobile, String where) {
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.et_address)).setText(where);
		a.findViewById(R.id.tv_save).performClick();
	}

	private JSONArray table(String name) {
		// Reads the named array out of the server's shopping data on every call, so a waitFor
		// condition built on it sees later server changes.
		return ((JSONObject) server.table("shopping")).getJSONArray(name);
	}

	private JSONArray cart() {
		return table("carts");
	}
}
