/*
 * Tests that a clerk can send item and groupon cards from the chat, and that a clerk can quickly
 * create a new item. The chat's select button starts SelectItemToSendActivity for a result; the
 * test builds that screen from the started intent, picks a row, confirms, and passes the result
 * back, and the chat then sends a message whose body lastOnServer reads back. Whether the button
 * works depends on the saved userType preference being is_bussiness. The quick item tests go
 * through QuicklyGoodsAddPhotoActivity's checks one at a time, then a camera result, and finally
 * check the new entry in the server's items table and the card text.
 */
package com.belmetia.mallmanagement.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.*;
import com.belmetia.mallmanagement.utils.QuicklyGoodsBimp;
import com.tgb.lk.ahibernate.util.SharePreferenceUtil;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Item and groupon cards a clerk sends in the chat, and the quickly built item. */
@RunWith(RobolectricTestRunner.class)
public class ItemCardTest extends ChatTestBase {

	/** Picks the row of the selector, confirms, and hands the card back to the chat. */
	private void send(AskDetailActivity chat, IntentForResult open, SelectItemToSendActivity select, int rows) throws Exception {
		// Waits for exactly rows rows so that the list has loaded before row 0 is picked; then a
		// confirmation, and the result is set only once the server has answered, hence the second
		// wait.
		ListView lv = ((PullToRefreshListView) select.findViewById(R.id.ptrlv_select_item_list)).getRefreshableView();
		waitFor(() -> rows(lv).getCount() == rows);
		lv.performItemClick(null, 0, 0);
		tapInDialog("确认");
		waitFor(() -> shadowOf(select).getResultIntent() != null);
		shadowOf(chat).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	@Test
	public void aClerkSendsAnItemCardFromTheShop() throws Exception {
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		chat.findViewById(R.id.linear_select).performClick();
		// Without the business user type the tap is refused with a toast and no selector is
		// started.
		assertEquals("抱歉，您无权限做此操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chat).getNextStartedActivityForResult());

		// The same chat screen now lets the tap through without being reopened, so the preference
		// is read when the button is tapped.
		SharePreferenceUtil.save("userType", "is_bussiness", ctx);
		chat.findViewById(R.id.linear_select).performClick();
		IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
		SelectItemToSendActivity select = Robolectric.buildActivity(SelectItemToSendActivity.class, open.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the list loads half a second after opening
		send(chat, open, select, 2);
		// The card is comma-joined: id, name, description, price, picture (a single space here),
		// then shop id; the quickly built item below puts a server URL in the picture field.
		assertEquals("5002,针织围巾,多色可选,99.0, ,301", shadowOf(select).getResultIntent().getStringExtra("msgContent"));
		// On the server the item message carries only the item id as its content.
		waitFor(() -> "item".equals(lastOnServer().getJSONObject("body").getString("type")));
		assertEquals("5002", lastOnServer().getJSONObject("body").getString("content"));
	}

	@Test
	public void anItemTheServerNoLongerHasEndsTheWaitWithATip() throws Exception {
		SharePreferenceUtil.save("userType", "is_bussiness", ctx);
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		chat.findViewById(R.id.linear_select).performClick();
		SelectItemToSendActivity select = Robolectric.buildActivity(SelectItemToSendActivity.class,
				shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView lv = ((PullToRefreshListView) select.findViewById(R.id.ptrlv_select_item_list)).getRefreshableView();
		waitFor(() -> rows(lv).getCount() == 2);
		// Emptying the items table makes the lookup fail when the pick is confirmed, after the
		// list has already shown the two rows.
		chat().getJSONArray("items").clear(); // taken off the shop meanwhile
		lv.performItemClick(null, 0, 0);
		tapInDialog("确认");
		waitFor(() -> "网络通信异常,请检查网络状态.".equals(ShadowToast.getTextOfLatestToast()));
		// A ProgressDialog that is still showing would mean the failed request left the wait open.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		assertNull(shadowOf(select).getResultIntent());
	}

	@Test
	public void aGrouponCardTheServerRefusedIsResent() throws Exception {
		SharePreferenceUtil.save("userType", "is_bussiness", ctx);
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		ListView lv = chat.findViewById(R.id.listview);
		// Waiting for the two earlier messages means the new card lands at index 2.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		chat.findViewById(R.id.linear_select).performClick();
		IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
		// With this responders entry in place the send ends in state 2; removing it below lets the
		// resend end in state 1.
		chat().getJSONObject("responders").put("U7_G3", "9");
		// The result is made by hand with the extras the selector returns, including itemId as a
		// long.
		shadowOf(chat).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("type", "groupon") // as the selector answers
				.putExtra("msgContent", "801,大衣双人团,两件同享,999.0, ,301").putExtra("itemId", 801L).putExtra("shopId", "301"));
		waitFor(() -> lv.getAdapter().getCount() == 3 && ((AskDetailEntity) lv.getAdapter().getItem(2)).getIsSendSuccess() == 2);
		chat().getJSONObject("responders").remove("U7_G3");
		// Calls the list's long-click listener directly for the failed card at position 2, which
		// opens the menu with the resend entry.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		tapInDialog("重发消息");
		waitFor(() -> ((AskDetailEntity) lv.getAdapter().getItem(2)).getIsSendSuccess() == 1);
		// The resent groupon message carries the groupon id 801 as its content.
		assertEquals("801", lastOnServer().getJSONObject("body").getString("content"));
	}

	@Test
	public void aStockThatIsNotAWholeNumberIsRefused() throws Exception {
		QuicklyGoodsAddPhotoActivity add = Robolectric.buildActivity(QuicklyGoodsAddPhotoActivity.class).setup().get();
		((EditText) add.findViewById(R.id.et_name)).setText("围巾");
		((EditText) add.findViewById(R.id.et_price)).setText("99");
		((EditText) add.findViewById(R.id.et_number)).setText("五");
		// Name and price are valid here, so the stock check is reached and refuses 五, which is not
		// an integer.
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("商品库存输入有误！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuicklyBuiltItemNeedsEveryFieldAndReachesTheShop() throws Exception {
		ActivityController<QuicklyGoodsAddPhotoActivity> c = Robolectric.buildActivity(QuicklyGoodsAddPhotoActivity.class).setup();
		QuicklyGoodsAddPhotoActivity add = c.get();
		// Each step fills in one more field; each toast is the first failing check, in this order:
		// name, price, empty stock, stock below 1, type.
		String[][] steps = { { "", "", "", "商品名称不能为空！" }, { "围巾", "九十九", "", "价格输入有误！" }, { "围巾", "99", "", "商品库存不能为空！" },
				{ "围巾", "99", "0", "商品库存不能为小于1！" }, { "围巾", "99", "5", "商品类型不能为空！" } };
		for (String[] step : steps) {
			((EditText) add.findViewById(R.id.et_name)).setText(step[0]);
			((EditText) add.findViewById(R.id.et_price)).setText(step[1]);
			((EditText) add.findViewById(R.id.et_number)).setText(step[2]);
			add.findViewById(R.id.btn_submit).performClick();
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
			c.pause().resume(); // a second tap within 500 ms is ignored
		}
		add.findViewById(R.id.tv_type).performClick();
		// Chooses the first type in the list dialog, which leaves only the picture missing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请添加商品图片！", ShadowToast.getTextOfLatestToast());

		((GridView) add.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		tapInPopup(add, R.id.item_popupwindows_camera);
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		// The capture intent names the target file in EXTRA_OUTPUT, and picture gets that file to
		// fill in before the result is delivered.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The activity is stopped while the camera result is delivered and then restarted, in the
		// order Android follows when returning from another app.
		c.pause().stop();
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
		c.restart().start().resume();
		// QuicklyGoodsBimp.revitionPath is static, so it holds the picture after the result and is
		// shared beyond this activity.
		waitFor(() -> QuicklyGoodsBimp.revitionPath.size() == 1);
		add.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> shadowOf(add).getResultIntent() != null);
		// The new item is expected as the fourth entry of the server's items table.
		JSONObject item = chat().getJSONArray("items").getJSONObject(3);
		assertEquals("围巾", item.getString("name"));
		assertEquals(5, item.getIntValue("stock"));
		String card = shadowOf(add).getResultIntent().getStringExtra("msgContent");
		// With no description the card uses 暂无商品简介!, the price is kept as typed (99, not 99.0),
		// and the picture field holds a URL on the test server.
		assertTrue(card.startsWith(item.getString("id") + ",围巾,暂无商品简介!,99," + server.url()));
		assertTrue(card.endsWith(",301"));
	}

	@Test
	public void backAsksBeforeDiscardingTheNewItem() throws Exception {
		QuicklyGoodsAddPhotoActivity add = Robolectric.buildActivity(QuicklyGoodsAddPhotoActivity.class).setup().get();
		// A full back key press, down then up, must ask for confirmation instead of closing the
		// screen; only 确认 finishes it.
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(add.isFinishing());
		tapInDialog("确认");
		assertTrue(add.isFinishing());
	}
}
