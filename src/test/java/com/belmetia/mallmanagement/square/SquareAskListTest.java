/*
 * Tests the question square list against the test server: its question rows, the new-reply bar,
 * likes, replies and the dialog opened from a poster's avatar. open builds the screen and waits
 * until the static SquareAskListActivity.mListAdapter holds two rows. row then inflates rows from
 * that static adapter instead of reading views on screen. Server state is checked through the
 * square and account data with the row, count and nick helpers. The test signs in as staff with
 * mall 2 first, since likes, replies and the new-reply bar work as that user.
 */
package com.belmetia.mallmanagement.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.ui.NewReplyListActivity;
import com.belmetia.mallmanagement.ui.SquareAskListActivity;
import com.belmetia.mallmanagement.ui.ShowSquareAskDetailActivity;
import com.belmetia.mallmanagement.ui.SquareReplyListActivity;

import java.time.Duration;

import android.content.Intent;
import android.widget.EditText;

import com.belmetia.mallmanagement.entity.SquareItemEntity;
import com.belmetia.mallmanagement.ui.AskActivity;
import com.belmetia.mallmanagement.ui.AskDetailActivity;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;

import mallserver.MallServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareAskListTest extends ServerTestBase {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list screen with its rows loaded from the server. */
	SquareAskListActivity open() throws Exception {
		SquareAskListActivity a = Robolectric.buildActivity(SquareAskListActivity.class).setup().get();
		// Advancing the main looper by one second runs delayed posts before the row load is
		// awaited.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> SquareAskListActivity.mListAdapter.getCount() == 2);
		return a;
	}

	View row(SquareAskListActivity a, int i) {
		// Every call inflates a fresh row from the static adapter, so a row built earlier does not
		// reflect later data and must be built again.
		return SquareAskListActivity.mListAdapter.getView(i, null, new ListView(a));
	}

	@Test
	public void theQuestionSquareShowsTheQuestionsWithLikesRepliesAndAnswers() throws Exception {
		signIn("staff", "123456", 2);
		SquareAskListActivity a = open();
		View q = row(a, 1);
		assertEquals("周末停车免费吗？", text(q, R.id.square_shop_description));
		assertEquals("5赞", text(q, R.id.tv_favor_num));
		assertEquals("1评", text(q, R.id.tv_reply_num));
		assertEquals("小王: 周末前两小时免费", text(q, R.id.answer_list_content1));
		assertEquals("停车月卡", text(q, R.id.answer_item_name2));
		q.findViewById(R.id.rl_wenyiwen_grid).performClick();
		assertEquals(ShowSquareAskDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		q.findViewById(R.id.rl_reply_list).performClick();
		assertEquals(1L, shadowOf(a).getNextStartedActivity().getLongExtra("recId", 0));
	}

	@Test
	public void newRepliesToMeShowTheNewMessageBarWhichOpensTheirList() throws Exception {
		signIn("staff", "123456", 2);
		SquareAskListActivity a = open();
		TextView bar = a.findViewById(R.id.tv_enter_to_new_reply);
		// The bar appears only once the count of new replies arrives; clicking it opens their list
		// and hides the bar again.
		waitFor(() -> bar.isShown());
		assertEquals("新消息 +5", bar.getText().toString());
		bar.performClick();
		assertEquals(NewReplyListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(bar.isShown());
	}

	/**
	 * Looks the user up by userId in the server's account data; returns null when there is no such
	 * user.
	 */
	String nick(long userId) {
		for (Object o : ((JSONObject) server.table("account")).getJSONArray("users")) {
			if (((JSONObject) o).getLongValue("userId") == userId) {
				return ((JSONObject) o).getString("nickname");
			}
		}
		return null;
	}

	static void click(android.app.Dialog d, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		// Collects the dialog's views whose text contains the label and clicks the first; it
		// throws when none matches.
		d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static JSONObject row(MallServer s, String table, String key, Object value) {
		for (Object o : ((JSONObject) s.table("square")).getJSONArray(table)) {
			// Both sides are compared as strings, so a numeric id and its text form match; null
			// means no row has that value.
			if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static int count(MallServer s, String table, long recId) {
		int n = 0;
		for (Object o : ((JSONObject) s.table("square")).getJSONArray(table)) {
			// Adds 1 for each row of the table tied to the given recId.
			n += ((JSONObject) o).getLongValue("recId") == recId ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aLikeIsCountedByTheServerAndWithoutANicknameTheNicknameDialogComesFirst() throws Exception {
		signIn("staff", "123456", 2);
		// The stored nickname is emptied so the like first asks for a nickname.
		ctx.getSharedPreferences("profile", 0).edit().putString("nickname", "").commit();
		SquareAskListActivity a = open();
		View q = row(a, 1);
		q.findViewById(R.id.rl_favor).performClick();
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_nick)).setText("王小明");
		d.findViewById(R.id.btn_ask_edit).performClick();
		waitFor(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));
		// The nickname was saved for user 42, the signed-in staff account, but the like itself was
		// not counted, so the row still shows 5.
		assertEquals("王小明", nick(42));
		assertEquals("5赞", text(q, R.id.tv_favor_num));

		// With a nickname stored locally, the next like goes straight through.
		ctx.getSharedPreferences("profile", 0).edit().putString("nickname", "王小明").commit();
		assertEquals(View.GONE, q.findViewById(R.id.tv_favor_add_one).getVisibility());
		q.findViewById(R.id.rl_favor).performClick();
		// The row itself moves from 5 to 6 and shows +1 at once, while the server's favors for
		// recId 1 reach 6 later.
		assertEquals("6赞", text(q, R.id.tv_favor_num));
		assertEquals("+1", text(q, R.id.tv_favor_add_one));
		assertEquals(View.VISIBLE, q.findViewById(R.id.tv_favor_add_one).getVisibility());
		waitFor(() -> count(server, "favors", 1) == 6);
		// Clicking again leaves the count at 6, so a repeat like does not add another.
		q.findViewById(R.id.rl_favor).performClick();
		assertEquals("6赞", text(q, R.id.tv_favor_num));
	}

	@Test
	public void aReplyIsStoredAndShownAndEmptyOrBlankRepliesAreRefused() throws Exception {
		signIn("staff", "123456", 2);
		SquareAskListActivity a = open();
		View q = row(a, 1);
		// The reply button opens the reply area at the bottom of the screen for row 1's question.
		q.findViewById(R.id.rl_reply).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_reply_area).getVisibility());
		EditText et = a.findViewById(R.id.et_reply_text);
		// An empty reply and an all-space reply are refused with two different toasts, and neither
		// reaches the server.
		a.findViewById(R.id.ib_send_reply).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		et.setText("   ");
		a.findViewById(R.id.ib_send_reply).performClick();
		assertEquals("评论内容不能为空格", ShadowToast.getTextOfLatestToast());
		et.setText("谢谢");
		a.findViewById(R.id.ib_send_reply).performClick();
		waitFor(() -> row(server, "replies", "content", "谢谢") != null);
		// The stored reply belongs to question 1 and user 42, the signed-in staff account.
		assertEquals(1L, row(server, "replies", "content", "谢谢").getLongValue("recId"));
		assertEquals(42L, row(server, "replies", "content", "谢谢").getLongValue("userId"));
		// A fresh row is built, because the one from before the reply doesn't update; it shows 2
		// replies and the new text.
		View again = row(a, 1);
		assertEquals("2评", text(again, R.id.tv_reply_num));
		assertEquals("小王: 谢谢", text(again, R.id.reply_list_content_3));
	}

	@Test
	public void thePostersDialogAsksChatsPrivatelyEntersTheShopAndAtsThePoster() throws Exception {
		signIn("staff", "123456", 2);
		SquareAskListActivity a = open();
		View shopQ = row(a, 0);
		// Row 0 is a question posted for a shop; the avatar's dialog offers entering shop 301.
		shopQ.findViewById(R.id.square_user_circle).performClick();
		click(ShadowDialog.getLatestDialog(), "进入店铺");
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopDetailActivityNew.class.getName(), shop.getComponent().getClassName());
		assertEquals(301L, shop.getLongExtra("shopId", 0));

		shopQ.findViewById(R.id.square_user_circle).performClick();
		// @TA fills the reply box with the poster's name followed by a space. Sending keeps the
		// mention as atUserId 3010 on the stored reply.
		click(ShadowDialog.getLatestDialog(), "@TA");
		assertEquals("@晋江服饰 ", ((EditText) a.findViewById(R.id.et_reply_text)).getText().toString());
		((EditText) a.findViewById(R.id.et_reply_text)).append("请问有白色吗");
		a.findViewById(R.id.ib_send_reply).performClick();
		waitFor(() -> row(server, "replies", "content", "@晋江服饰 请问有白色吗") != null);
		assertEquals(3010L, row(server, "replies", "content", "@晋江服饰 请问有白色吗").getLongValue("atUserId"));

		shopQ.findViewById(R.id.square_user_circle).performClick();
		click(ShadowDialog.getLatestDialog(), "对话");
		// The chat screen starts only after a wait, so its Intent is awaited. The expected groupId
		// holds the signed-in user's id 42 and shop id 301.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(AskDetailActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("S42_301", chat.getStringExtra("groupId"));
		assertEquals("晋江服饰", chat.getStringExtra("title"));

		// a customer's question (no shop) opens the poster's dialog too, and @TA names the customer
		View annQ = row(a, 1);
		annQ.findViewById(R.id.square_user_circle).performClick();
		click(ShadowDialog.getLatestDialog(), "@TA");
		assertEquals("@Ann ", ((EditText) a.findViewById(R.id.et_reply_text)).getText().toString());

		JSONObject ann = row(server, "posts", "recId", 1);
		// The server's post for question 1 has its recUserType changed to 2, and the screen is
		// opened again to load it.
		ann.put("recUserType", "2");
		SquareAskListActivity b = open();
		// Waits until the reopened list carries the changed type before using the avatar dialog.
		// With that type, the dialog offers 问一问, which starts AskActivity.
		waitFor(() -> "2".equals(((SquareItemEntity) SquareAskListActivity.mListAdapter.getItem(1)).getQuestionVo().getRecUserType()));
		row(b, 1).findViewById(R.id.square_user_circle).performClick();
		click(ShadowDialog.getLatestDialog(), "问一问");
		assertEquals(AskActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
