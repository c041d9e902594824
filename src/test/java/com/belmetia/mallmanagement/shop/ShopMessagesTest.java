/*
 * Tests composing a message to chosen shops, the compose screen's checks, and the message lists
 * that show sent messages. The compose screen is kept as an ActivityController so that, after the
 * shop picker confirms, pausing and resuming it makes it show the picked shops. Setup replaces
 * Constants.quaryShopList with an empty list so no pick carries over from an earlier test.
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.QueryMessageListEntity;
import com.belmetia.mallmanagement.entity.QueryShopListEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.TTMessageItemDetailActivity;
import com.belmetia.mallmanagement.ui.ToolsAddedActivity;
import com.belmetia.mallmanagement.ui.ToolsManagementActivity;
import com.belmetia.mallmanagement.ui.ToolsShopNameActivity;
import com.belmetia.mallmanagement.ui.Tools_ManagementActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopMessagesTest extends ShopTestBase {

	@Before
	public void signInWithNoShopPicked() throws Exception {
		signIn("staff", "123456", 2);
		Constants.quaryShopList = new ArrayList<QueryShopListEntity>();
	}

	/** Ticks shops in the picker opened from the compose screen, then comes back to it. */
	private void pick(ActivityController<ToolsAddedActivity> compose, int... picks) throws Exception {
		compose.get().findViewById(R.id.ll).performClick();
		ToolsShopNameActivity picker = open(compose.get(), ToolsShopNameActivity.class);
		// The picker must list three shops; picks are row positions, so 0 and 1 tick the first
		// two.
		ListView lv = list(picker, R.id.list_content_shop, 3);
		for (int p : picks) {
			row(lv, p, R.id.cb_shop_name).performClick();
		}
		picker.findViewById(R.id.ts_ensure).performClick();
		// Pausing and then resuming replays the return to the compose screen, which is when it
		// refreshes its shop field.
		compose.pause().resume();
	}

	private static void send(ToolsAddedActivity compose, String title) {
		type(compose, R.id.et_title, title);
		compose.findViewById(R.id.btn_add).performClick();
	}

	@Test
	public void aMessageToPickedShopsIsStoredAndListedAndARowOpensIt() throws Exception {
		Tools_ManagementActivity tools = Robolectric.buildActivity(Tools_ManagementActivity.class).setup().get();
		// Before any send, the list holds one message, and clicking it opens a detail screen with
		// that title.
		list(tools, R.id.ptrlv_message, 1).performItemClick(null, 0, 0);
		assertEquals("消防检查", text(open(tools, TTMessageItemDetailActivity.class), R.id.tv_msg_title));

		tools.findViewById(R.id.iv_scan).performClick();
		// The compose screen is built from the intent the scan button started, so it receives any
		// extras that intent carries.
		ActivityController<ToolsAddedActivity> c = Robolectric.buildActivity(ToolsAddedActivity.class, shadowOf(tools).getNextStartedActivity()).setup();
		pick(c, 0, 1);
		// Picked names are joined in row order, each followed by a comma.
		assertEquals("晋江服饰,晋江鞋城,", text(c.get(), R.id.ta_shop));
		// Quotes and a line break in the content check that the text reaches the server unchanged.
		type(c.get(), R.id.et_content, "本周日 \"闭店\" 盘点\n请准备");
		c.get().findViewById(R.id.cb_yunying).performClick();
		send(c.get(), "盘点通知");
		waitFor(c.get()::isFinishing);
		JSONObject sent = table("messages").getJSONObject(1);
		// The server stores the names without the trailing comma, the ids of rows 0 and 1, and
		// msgType 1 with cb_yunying ticked.
		assertEquals("晋江服饰,晋江鞋城 1 [\"301\",\"302\"]", sent.getString("shopName") + " " + sent.getString("msgType") + " " + sent.getString("shopIds"));
		assertEquals("本周日 \"闭店\" 盘点\n请准备", sent.getString("content"));

		// A fresh list now shows two messages, the new one first.
		ListView again = list(Robolectric.buildActivity(Tools_ManagementActivity.class).setup().get(), R.id.ptrlv_message, 2);
		assertEquals("盘点通知", ((android.widget.TextView) row(again, 0, R.id.mi_title)).getText().toString());
		// ll_listView is a plain ListView with no footer, so its adapter count is read directly.
		ListView plain = Robolectric.buildActivity(ToolsManagementActivity.class).setup().get().findViewById(R.id.ll_listView);
		waitFor(() -> plain.getAdapter().getCount() == 2);
	}

	@Test
	public void theChecksAndPickingAgainAfterASend() throws Exception {
		ActivityController<ToolsAddedActivity> c = Robolectric.buildActivity(ToolsAddedActivity.class).setup();
		send(c.get(), "通知");
		// The shop check comes first: with no shop picked, even a titled message is refused.
		waitFor(() -> "请选择店铺".equals(ShadowToast.getTextOfLatestToast()));
		pick(c, 2);
		// With a shop picked, an empty title is refused without waiting.
		send(c.get(), "");
		assertEquals("请编辑主题", ShadowToast.getTextOfLatestToast());
		send(c.get(), "通知");
		waitFor(c.get()::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The one seeded message plus the one sent.
		assertEquals(2, table("messages").size());

		ActivityController<ToolsAddedActivity> next = Robolectric.buildActivity(ToolsAddedActivity.class).setup();
		send(next.get(), "再次");
		// A new compose screen starts with no shops, so the earlier pick was not kept.
		assertEquals("请选择店铺", ShadowToast.getTextOfLatestToast());
		pick(next, 1);
		assertEquals("晋江鞋城,", text(next.get(), R.id.ta_shop));
	}

	@Test
	public void theListPagesTenAtATime() throws Exception {
		// Ten copies of the first message make eleven in all, one more than a page.
		for (int i = 0; i < 10; i++) {
			JSONObject m = (JSONObject) table("messages").getJSONObject(0).clone();
			m.put("title", "通知" + i);
			table("messages").add(m);
		}
		Tools_ManagementActivity tools = Robolectric.buildActivity(Tools_ManagementActivity.class).setup().get();
		// The first page shows ten rows; loading more adds the eleventh, the original message, at
		// position 10, and the total page count becomes 2.
		ListView lv = list(tools, R.id.ptrlv_message, 10);
		loadMore((PullToRefreshListView) tools.findViewById(R.id.ptrlv_message));
		waitFor(() -> rows(lv).getCount() == 11);
		assertEquals("2 消防检查", Constants.messageListTotalPage + " " + ((QueryMessageListEntity) rows(lv).getItem(10)).getTitle());
	}
}
