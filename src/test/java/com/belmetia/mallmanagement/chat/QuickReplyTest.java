/*
 * Tests the four quick-reply screens. QuicklyReplayActivityNew and QuicklyAskActivityNew read from
 * and write to the server's quickReplies table, while the two older screens keep their entries so
 * that a fresh instance of the same screen still shows them. All four use the same view ids, so
 * the add, pick and list helpers work for each of them. A picked entry comes back in the result
 * intent, as sendReplayMsg or sendAskMsg; in the chat, passing that result back fills the input
 * field.
 */
package com.belmetia.mallmanagement.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.QuickReplayEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Quick replies (server-kept: QuicklyReplayActivityNew, QuicklyAskActivityNew; phone-kept: the older two screens). */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest extends ChatTestBase {

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.quick_list)).getRefreshableView();
	}

	/** Opens the input row, types and taps the send key. */
	private static void add(Activity a, String text) {
		// The row must be opened before typing, and iv_keyboard acts as the send key for the
		// entered text.
		a.findViewById(R.id.add_quick_replay).performClick();
		((EditText) a.findViewById(R.id.et_input)).setText(text);
		a.findViewById(R.id.iv_keyboard).performClick();
	}

	private static void pick(Activity a, int i) {
		// Passes the position as the id too, so the pick works whatever the adapter's ids are.
		list(a).performItemClick(null, i, i);
	}

	private JSONArray replies() {
		return chat().getJSONArray("quickReplies");
	}

	@Test
	public void quickRepliesComeFromTheServerAndAPickedOneFillsTheChatInput() throws Exception {
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		chat.findViewById(R.id.linear_replay).performClick();
		IntentForResult open = shadowOf(chat).getNextStartedActivityForResult();
		QuicklyReplayActivityNew quick = Robolectric.buildActivity(QuicklyReplayActivityNew.class, open.intent).setup().get();
		ListView lv = list(quick);
		// Two rows are loaded from the server: the mall's preset at 0 and 亲，在的 at 1.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("亲，在的", ((QuickReplayEntity) lv.getAdapter().getItem(1)).getQuickReplayMsg());
		add(quick, "稍等，我帮您查一下");
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// The table already holds three entries (see the blank-input test), while this list shows
		// only two, so the new reply is at index 3 on the server.
		assertEquals("稍等，我帮您查一下", replies().getJSONObject(3).getString("content"));

		// the mall's preset is not the clerk's to delete; the clerk's own one is
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		// In this popup the entry with id item_popupwindows_Photo is the one that deletes.
		tapInPopup(quick, R.id.item_popupwindows_Photo);
		waitFor(() -> "只能删除自己添加的快捷回复".equals(ShadowToast.getTextOfLatestToast()));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		tapInPopup(quick, R.id.item_popupwindows_Photo);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertFalse(replies().toJSONString().contains("亲，在的"));

		// After row 1 was deleted, row 1 is the newly added reply; its result goes back to the
		// chat with the code and intent the quick screen set.
		pick(quick, 1);
		shadowOf(chat).receiveResult(open.intent, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
		assertEquals("稍等，我帮您查一下", ((EditText) chat.findViewById(R.id.et_send)).getText().toString());
	}

	@Test
	public void aQuickReplyHoldsAtMost140CharactersAndBlankIsNotAdded() throws Exception {
		QuicklyReplayActivityNew quick = Robolectric.buildActivity(QuicklyReplayActivityNew.class).setup().get();
		EditText input = quick.findViewById(R.id.et_input);
		input.setText(new String(new char[140]).replace('\0', '问'));
		input.setSelection(140);
		// Inserting at the end stands for typing one more character; the screen keeps 140
		// characters and shows a toast.
		input.getText().insert(140, "问"); // the 141st typed character
		assertEquals(140, input.getText().length());
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// Blank input is not added: the list stays at two rows and the server table at three
		// entries.
		add(quick, "   ");
		waitFor(() -> list(quick).getAdapter().getCount() == 2);
		assertEquals(3, replies().size());
	}

	@Test
	public void quickQuestionsAreKeptOnTheServerForTheMall() throws Exception {
		QuicklyAskActivityNew ask = Robolectric.buildActivity(QuicklyAskActivityNew.class).setup().get();
		// The ask screen starts with one entry from the server.
		waitFor(() -> list(ask).getAdapter().getCount() == 1);
		add(ask, "几点关门？");
		waitFor(() -> list(ask).getAdapter().getCount() == 2);
		// The new question is stored with mall 2, the mall of the signed-in user.
		assertEquals(2, replies().getJSONObject(3).getIntValue("mall"));
		pick(ask, 1);
		assertEquals("几点关门？", shadowOf(ask).getResultIntent().getStringExtra("sendAskMsg"));
	}

	@Test
	public void theOlderScreensKeepTheirRepliesOnThePhone() throws Exception {
		QuicklyReplayActivity replay = Robolectric.buildActivity(QuicklyReplayActivity.class).setup().get();
		add(replay, "老板，有货吗");
		add(replay, "老板，钱已付");
		// Row 0 is the first entry added, so deleting it leaves 老板，钱已付; the new instance below
		// shows that the deletion was kept.
		list(replay).getOnItemLongClickListener().onItemLongClick(list(replay), null, 0, 0);
		tapInPopup(replay, R.id.item_popupwindows_Photo);
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		QuicklyReplayActivity again = Robolectric.buildActivity(QuicklyReplayActivity.class).setup().get();
		assertEquals(1, list(again).getAdapter().getCount());
		pick(again, 0);
		assertEquals("老板，钱已付", shadowOf(again).getResultIntent().getStringExtra("sendReplayMsg"));

		// The older ask screen works the same way and returns the pick as sendAskMsg.
		QuicklyAskActivity ask = Robolectric.buildActivity(QuicklyAskActivity.class).setup().get();
		add(ask, "亲，已发货");
		pick(ask, 0);
		assertEquals("亲，已发货", shadowOf(ask).getResultIntent().getStringExtra("sendAskMsg"));
	}
}
