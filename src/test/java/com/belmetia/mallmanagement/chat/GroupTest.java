/*
 * Robolectric tests for the group list that the conversation list's ask button opens, for deleting
 * a group, and for the screen that edits a group's shops, checked both on screen and in the fake
 * server's groups table that chat() returns. Most tests start with openGroups, which fills the
 * groups and lv fields that later steps read. Activities are chained by hand: an intent one screen
 * started is taken from its shadow and used to build the next screen, and a picker's result intent
 * is passed back with receiveResult. A saved edit is confirmed by looking up group 12 on the
 * server with group.
 */
package com.belmetia.mallmanagement.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My groups (two sections, open, delete) and editing a group's shops. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends ChatTestBase {
	/**
	 * Set by openGroups; stays null in a test that never calls it.
	 */
	private MyGroupActivity groups;
	private ListView lv;

	/**
	 * Linear search of the server's groups array by id. It returns null when no entry has that id,
	 * which is how the delete test shows that the group is gone.
	 */
	private JSONObject group(int id) {
		for (Object o : chat().getJSONArray("groups")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** 我的群组 as the conversation list's ask button opens it. */
	private void openGroups() throws Exception {
		MnAskListActivity list = Robolectric.buildActivity(MnAskListActivity.class).setup().get();
		list.findViewById(R.id.btn_ask).performClick();
		// Built from the intent the ask button started, so the group screen gets the same extras
		// it would get in the app.
		groups = Robolectric.buildActivity(MyGroupActivity.class, started(list)).setup().get();
		// PullToRefreshListView wraps the real ListView, so rows are read from getRefreshableView.
		lv = ((PullToRefreshListView) groups.findViewById(R.id.list_group)).getRefreshableView();
		// Rows load asynchronously, so the wait needs both the title this screen shows and at
		// least one loaded row.
		waitFor(() -> "选择一个群组提问".equals(text(groups, R.id.txt_mygroup_title)) && rows(lv).getCount() > 0);
	}

	/** The edit screen's add row, then the shop of that name ticked in the shop list and confirmed. */
	private void addShop(EditGroupActivity edit, ListView shops, String name) throws Exception {
		// Index 1 is taken to be the add row, which holds only while exactly one shop row comes
		// before it; both callers delete a shop first to arrange that.
		shops.getAdapter().getView(1, null, shops).findViewById(R.id.add_shop_edit).performClick();
		// This consumes the picker launch that the add row's click recorded, so it must come right
		// after that click.
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, pick.intent).setup().get();
		ListView all = ((PullToRefreshListView) add.findViewById(R.id.list_content_shop)).getRefreshableView();
		// The loop below looks only at rows 0 to 2, so at least three must be loaded; a shop
		// further down would never be ticked.
		waitFor(() -> rows(all).getCount() >= 3);
		for (int i = 0; i < 3; i++) {
			if (name.equals(text(row(all, i), R.id.shopname_title))) {
				row(all, i).findViewById(R.id.cb_shop_name).performClick();
			}
		}
		add.findViewById(R.id.ts_ensure).performClick();
		// Passes the picker's result to the edit screen the way a returning activity would;
		// without this call the edit screen never learns of the pick.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
	}

	private EditGroupActivity edit(Intent intent) throws Exception {
		EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
		// The wait for at least two rows covers the asynchronous load of the group's shops that
		// comes before the add row.
		waitFor(() -> ((ListView) edit.findViewById(R.id.listViewEdit)).getAdapter().getCount() >= 2);
		return edit;
	}

	@Test
	public void theGroupsShowInTwoSectionsAndOpenTheirChat() throws Exception {
		openGroups();
		// Two rows: the recommended group under its section title, and the user's own group G12
		// under 我的群组.
		assertEquals(2, rows(lv).getCount());
		assertEquals("推荐群组", text(row(lv, 0), R.id.txt_group_title));
		assertEquals("晋江商场客服", text(row(lv, 0), R.id.txt_group_desc));
		assertEquals("3", text(row(lv, 0), R.id.txt_group_count));
		assertEquals("我的群组", text(row(lv, 1), R.id.txt_group_title));
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.rela_group_title).getVisibility());
		// Only the group's own area opens the chat; the intent must carry the group id and name
		// this screen as the caller.
		row(lv, 1).findViewById(R.id.linear_group).performClick();
		Intent chat = started(groups);
		assertEquals(AskDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("G12", chat.getStringExtra("groupId"));
		assertEquals("MyGroupActivity", chat.getStringExtra("fromActivity"));
	}

	@Test
	public void onlyTheUsersOwnGroupCanBeDeleted() throws Exception {
		openGroups();
		// A long press on the recommended group must not raise any dialog, while the user's own
		// group asks for confirmation before it is deleted.
		row(lv, 0).findViewById(R.id.linear_group).performLongClick();
		assertNull(ShadowDialog.getLatestDialog());
		row(lv, 1).findViewById(R.id.linear_group).performLongClick();
		tapInDialog("确认");
		// The list drops to one row only after the server has answered, so the test waits for that
		// and then checks the server table too.
		waitFor(() -> rows(lv).getCount() == 1);
		assertNull(group(12));
	}

	@Test
	public void aGroupsShopsAreEditedAndSaved() throws Exception {
		openGroups();
		// Tapping the shop count of the own group opens the edit screen for it.
		row(lv, 1).findViewById(R.id.txt_group_count).performClick();
		EditGroupActivity edit = edit(started(groups));
		ListView shops = edit.findViewById(R.id.listViewEdit);
		assertEquals("晋江服饰", text(row(shops, 0), R.id.txt_shopName));
		// The deletion is first shown only in the list; the next shop moves up to row 0.
		row(shops, 0).findViewById(R.id.btn_delete_edit).performClick();
		assertEquals("晋江鞋城", text(row(shops, 0), R.id.txt_shopName));

		addShop(edit, shops, "晋江茶社");
		edit.findViewById(R.id.txt_complete_edit).performClick();
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		// After saving, the server list keeps the shop that was not deleted, followed by the added
		// one, and no longer has the deleted shop.
		assertEquals(JSONArray.parseArray("[302,303]"), group(12).getJSONArray("shops"));
	}

	@Test
	public void aShopDeletedAndAddedBackStaysInTheGroup() throws Exception {
		openGroups();
		row(lv, 1).findViewById(R.id.txt_group_count).performClick();
		EditGroupActivity edit = edit(started(groups));
		ListView shops = edit.findViewById(R.id.listViewEdit);
		// Deleting a shop and adding it back before saving must leave it in the group, so 301 must
		// still be in the saved list.
		row(shops, 0).findViewById(R.id.btn_delete_edit).performClick(); // 晋江服饰
		addShop(edit, shops, "晋江服饰");
		edit.findViewById(R.id.txt_complete_edit).performClick();
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(group(12).getJSONArray("shops").contains(301));
	}

	@Test
	public void editingFromACustomersChatAddressesTheSameGroupAndOthersGroupsAreViewOnly() throws Exception {
		// An id of the form U42_G12, from a customer's chat, must still save to group 12; flag 1
		// opens the screen for editing, and saving with no changes still writes the name.
		EditGroupActivity edit = edit(new Intent(ctx, EditGroupActivity.class).putExtra("groupId", "U42_G12").putExtra("groupName", "鞋服群").putExtra("flag", 1));
		edit.findViewById(R.id.txt_complete_edit).performClick();
		waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("鞋服群", group(12).getString("name"));

		// With flag 0 the screen is view-only: a different title, and both the save text and each
		// row's delete button are invisible, not gone.
		EditGroupActivity view = edit(new Intent(ctx, EditGroupActivity.class).putExtra("groupId", "G3").putExtra("groupName", "客服").putExtra("flag", 0));
		assertEquals("查看群组", text(view, R.id.txt_edit_title));
		assertEquals(View.INVISIBLE, view.findViewById(R.id.txt_complete_edit).getVisibility());
		assertEquals(View.INVISIBLE, row(view.findViewById(R.id.listViewEdit), 0).findViewById(R.id.btn_delete_edit).getVisibility());
	}
}
