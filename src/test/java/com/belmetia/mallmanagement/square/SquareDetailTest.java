/*
 * Robolectric tests of the community square screens: post detail, reply list, a question's answer
 * thread, and both new-reply lists. They run against the square table of the test server. Before
 * each test the cached current post is cleared and staff signs in. detail() opens a post screen
 * and returns only once its whole view is visible, and list screens are awaited by their row
 * count. Server rows are read and changed with the row(), count() and text() helpers from
 * SquareAskListTest, so tests seed or edit data before opening a screen and check afterwards what
 * the screen stored.
 */
package com.belmetia.mallmanagement.square;

import static android.os.Looper.getMainLooper;
import static com.belmetia.mallmanagement.square.SquareAskListTest.click;
import static com.belmetia.mallmanagement.square.SquareAskListTest.count;
import static com.belmetia.mallmanagement.square.SquareAskListTest.row;
import static com.belmetia.mallmanagement.square.SquareAskListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.NewSquareReplyFavorEntity;
import com.belmetia.mallmanagement.ui.HomeFragmentV2;
import com.belmetia.mallmanagement.sharesdk.onekeyshare.OnekeyShare;
import com.belmetia.mallmanagement.ui.ItemPicViewPagerActivity;
import com.belmetia.mallmanagement.ui.NewReplyListActivity;
import com.belmetia.mallmanagement.ui.NewReplyListActivityV2;
import com.belmetia.mallmanagement.ui.ShowSquareAskDetailActivity;
import com.belmetia.mallmanagement.ui.SquareItemDetailActivity;
import com.belmetia.mallmanagement.ui.SquareReplyListActivity;
import com.belmetia.mallmanagement.threeparty.widget.ILoadingLayout;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.utils.DataUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SquareDetailTest extends ServerTestBase {

	@Before
	public void signInAsStaff() throws Exception {
		// Both fields are static and are reset here, so no test starts with a post cached by an
		// earlier one.
		DataCache.currentSquareItemDetail = null;
		HomeFragmentV2.mCurrentSie = null;
		signIn("staff", "123456", 2);
	}

	static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	SquareItemDetailActivity detail(long recId) throws Exception {
		Intent i = new Intent(ctx, SquareItemDetailActivity.class).putExtra("recId", recId);
		SquareItemDetailActivity a;
		synchronized (server) { // the server answers once the screen is up, as on a device
			a = Robolectric.buildActivity(SquareItemDetailActivity.class, i).setup().get();
		}
		// The whole view turns visible only after the post has loaded, so callers can read its
		// fields right away.
		waitFor(() -> a.findViewById(R.id.sv_whole_view).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void thePostDetailShowsEachTypeWithPicturesLikesRepliesAndShares() throws Exception {
		SquareItemDetailActivity a = detail(3);
		assertEquals("晋江服饰", shown(a, R.id.square_shop_name_description));
		assertEquals("推荐了一个店铺", shown(a, R.id.square_recommand_tips));
		// Post 3 starts with 3 likes and 2 replies on the server.
		assertEquals("3赞", shown(a, R.id.tv_favor_num));
		assertEquals("2评", shown(a, R.id.tv_reply_num));
		a.findViewById(R.id.square_iv_pic_2).performClick();
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(ItemPicViewPagerActivity.class.getName(), pics.getComponent().getClassName());
		// The second picture opens the pager with both of the post's two picture URLs.
		assertEquals(2, pics.getStringArrayListExtra("urlList").size());
		a.findViewById(R.id.rl_share).performClick();
		// The shared link carries the post id and a share-user id.
		assertTrue(OnekeyShare.sLastShare.getUrl().contains("recId=3&shareUserId=42"));

		// The "+1" and the new count of 4 show right after the click. The server's count is then
		// awaited separately.
		assertEquals(View.GONE, a.findViewById(R.id.tv_favor_add_one).getVisibility());
		a.findViewById(R.id.rl_favor).performClick();
		assertEquals("+1", shown(a, R.id.tv_favor_add_one));
		assertEquals("4赞", shown(a, R.id.tv_favor_num));
		waitFor(() -> count(server, "favors", 3) == 4);

		assertEquals("推荐了一个团购", shown(detail(4), R.id.square_recommand_tips));
		assertEquals("推荐了一部电影", shown(detail(5), R.id.square_recommand_tips));
		SquareItemDetailActivity q = detail(1);
		assertEquals("宝龙推荐", shown(q, R.id.square_shop_name_description));
		// A question post hides the share button.
		assertEquals(View.GONE, q.findViewById(R.id.rl_share).getVisibility());
		// Tapping the asker's avatar opens a dialog, and its @TA button puts "@name " into the
		// reply box.
		q.findViewById(R.id.square_user_circle).performClick(); // the customer who asked: 知道啦! and @TA
		click(ShadowDialog.getLatestDialog(), "@TA");
		assertEquals("@Ann ", shown(q, R.id.et_reply_text));

		// Marking post 5 deleted on the server makes its detail fail with the network-error toast.
		row(server, "posts", "recId", 5).put("deleted", true);
		Intent i = new Intent(ctx, SquareItemDetailActivity.class).putExtra("recId", 5L);
		Robolectric.buildActivity(SquareItemDetailActivity.class, i).setup();
		waitFor(() -> "网络异常,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aReplyInTheDetailIsStoredWithItsMentionAndBlankOnesAreRefused() throws Exception {
		SquareItemDetailActivity a = detail(4);
		EditText et = a.findViewById(R.id.et_reply_text);
		// Text of spaces only is refused with a toast and nothing is sent.
		et.setText("   ");
		a.findViewById(R.id.ib_send_reply).performClick();
		assertEquals("评论内容不能为空格", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.square_user_circle).performClick();
		click(ShadowDialog.getLatestDialog(), "@TA");
		assertEquals("@晋江鞋城 ", et.getText().toString());
		et.append("有43码吗 ");
		a.findViewById(R.id.ib_send_reply).performClick();
		waitFor(() -> row(server, "replies", "content", "@晋江鞋城 有43码吗 ") != null);
		// The stored reply keeps the mentioned user's id, 3020, beside its content.
		assertEquals(3020L, row(server, "replies", "content", "@晋江鞋城 有43码吗 ").getLongValue("atUserId"));
		assertEquals("1评", shown(a, R.id.tv_reply_num));
	}

	@Test
	public void aSignedOutReplyInTheDetailDoesNotCrash() throws Exception {
		DataUtil.clearUserData(ctx);
		SquareItemDetailActivity a = detail(4);
		((EditText) a.findViewById(R.id.et_reply_text)).setText("好看");
		a.findViewById(R.id.ib_send_reply).performClick();
		assertEquals("1评", shown(a, R.id.tv_reply_num));
	}

	@Test
	public void theReplyListShowsRepliesAndLikesAndMoreLikesPageByPage() throws Exception {
		JSONArray favors = ((JSONObject) server.table("square")).getJSONArray("favors");
		for (int i = 0; i < 60; i++) {
			// The loop seeds 60 more likes on post 3 with userIds 1000..1059. Minutes come from 10
			// + i % 50 and seconds from 10 + i / 50, so i=0 gives 10:10:10 and i=50 gives
			// 10:10:11, and every time stays distinct.
			favors.add(JSONObject.parseObject("{recId:3,userId:" + (1000 + i) + ",name:'F" + i + "',time:'2024-05-14 10:" + (10 + i % 50) + ":" + (10 + i / 50) + "'}"));
		}
		SquareItemDetailActivity d = detail(3);
		d.findViewById(R.id.rl_reply_list).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(SquareReplyListActivity.class.getName(), next.getComponent().getClassName());
		SquareReplyListActivity a = Robolectric.buildActivity(SquareReplyListActivity.class, next).setup().get();
		// A second of idle time runs the screen's delayed posts before the rows are awaited.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ptrlv_reply_list)).getRefreshableView();
		waitFor(() -> StaffSquareTest.rows(lv) == 2);
		// The 60 seeded likes plus the post's own 3 make 63.
		assertEquals("63赞", shown(a, R.id.tv_favor_num));
		TextView more = a.findViewById(R.id.tv_more_zan);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The like names come 20 at a time, so one tap on "more" brings the list to 40.
		assertEquals(20, shown(a, R.id.tv_favor_list).split(" , ").length);
		more.performClick();
		waitFor(() -> shown(a, R.id.tv_favor_list).split(" , ").length == 40);

		EditText et = a.findViewById(R.id.et_reply_text);
		et.setText(" 好看 ");
		a.findViewById(R.id.ib_send_reply).performClick();
		waitFor(() -> row(server, "replies", "content", " 好看 ") != null);
		// The two existing replies plus this one make 3.
		assertEquals("3评", shown(a, R.id.tv_reply_num));
	}

	@Test
	public void aQuestionLikedInTheReplyListCanBeTakenBack() throws Exception {
		SquareItemDetailActivity d = detail(1);
		d.findViewById(R.id.rl_reply_list).performClick();
		SquareReplyListActivity a = Robolectric.buildActivity(SquareReplyListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		int before = count(server, "favors", 1);
		a.findViewById(R.id.rl_favor).performClick();
		// The first tap adds a like on the server and the second takes it back, returning to the
		// starting count.
		waitFor(() -> count(server, "favors", 1) == before + 1);
		a.findViewById(R.id.rl_favor).performClick();
		waitFor(() -> count(server, "favors", 1) == before);
	}

	/** Brings the list's last row into sight and lets it come to rest, as a user's fling does. */
	private static void scrollToEnd(ListView lv) {
		for (int pass = 0; pass < 2; pass++) { // the first pass takes in the new rows, the second goes to the last one
			// Selecting near the end and then measuring and laying out brings the last rows into
			// the list's window.
			lv.setSelection(lv.getAdapter().getCount() - 2);
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
		}
		// The list's own scroll listener is read by reflection and told the scroll went idle, the
		// point where it asks for the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void aPageOfRepliesThatFailedToLoadIsAskedForAgain() throws Exception {
		JSONArray replies = ((JSONObject) server.table("square")).getJSONArray("replies");
		for (int i = 0; i < 25; i++) { // 27 replies to post 3: three pages of ten
			// Ids 100..124 with times 10:10 through 10:34 are added beside post 3's two replies.
			replies.add(JSONObject.parseObject("{replyId:" + (100 + i) + ",recId:3,userId:7,name:'Ann',logo:'',userType:'1',shopId:0,content:'R" + i + "',time:'2024-05-13 10:" + (10 + i) + ":00'}"));
		}
		Intent i = new Intent(ctx, SquareReplyListActivity.class).putExtra("recId", 3L);
		SquareReplyListActivity a = Robolectric.buildActivity(SquareReplyListActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		PullToRefreshListView ptr = a.findViewById(R.id.ptrlv_reply_list);
		ListView lv = ptr.getRefreshableView();
		waitFor(() -> StaffSquareTest.rows(lv) == 10);
		String url = Constants.GET_REPLY_DETAIL_URL;
		// Port 1 on localhost refuses the connection, so the page asked for in scrollToEnd fails.
		Constants.GET_REPLY_DETAIL_URL = "http://127.0.0.1:1/"; // the network is down for this load
		scrollToEnd(lv);
		// The real URL is put back at once. The failed load still leaves 10 rows, so the failing
		// request was already made.
		Constants.GET_REPLY_DETAIL_URL = url;
		ILoadingLayout footer = ReflectionHelpers.getField(ptr, "mLoadMoreLayout");
		// Right after the scroll, the footer shows a load in progress. It goes back to RESET when
		// the failure returns.
		assertEquals(ILoadingLayout.State.REFRESHING, footer.getState());
		waitFor(() -> footer.getState() == ILoadingLayout.State.RESET);
		assertEquals(10, StaffSquareTest.rows(lv));
		// A second scroll asks again, and the list grows to 20, so the failed page is loaded.
		scrollToEnd(lv);
		waitFor(() -> StaffSquareTest.rows(lv) != 10);
		assertEquals(20, StaffSquareTest.rows(lv)); // the second page, not the third
	}

	@Test
	public void theAnswerThreadShowsTheAnswersOfTheQuestion() throws Exception {
		Intent i = new Intent(ctx, ShowSquareAskDetailActivity.class).putExtra("masterId", 501L);
		ShowSquareAskDetailActivity a = Robolectric.buildActivity(ShowSquareAskDetailActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> "周末停车免费吗？".equals(shown(a, R.id.tv_title)));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ptrlv_ask_list)).getRefreshableView();
		assertEquals(3, StaffSquareTest.rows(lv));
		// The adapter builds row 1 directly, without the list laying it out.
		View answer = lv.getAdapter().getView(1, null, lv);
		assertEquals("周末前两小时免费", text(answer, R.id.tv_com_txt_msg_content));
		assertEquals("停车月卡", text(lv.getAdapter().getView(2, null, lv), R.id.tv_com_item_name));
	}

	@Test
	public void anAnswerItemWithoutPicturesOpensTheItem() throws Exception {
		// The item answer's content becomes a comma list whose first field, 88, is the itemId the
		// click passes on.
		row(server, "answers", "msgType", "item").put("content", "88,停车月卡,月卡八折,199");
		Intent i = new Intent(ctx, ShowSquareAskDetailActivity.class).putExtra("masterId", 501L);
		ShowSquareAskDetailActivity a = Robolectric.buildActivity(ShowSquareAskDetailActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ptrlv_ask_list)).getRefreshableView();
		waitFor(() -> StaffSquareTest.rows(lv) == 3);
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.rl_com_item_msg_area).performClick();
		assertEquals(88L, shadowOf(a).getNextStartedActivity().getLongExtra("itemId", 0));
	}

	@Test
	public void newRepliesToMeListThePostsAndOpenThem() throws Exception {
		NewReplyListActivity a = Robolectric.buildActivity(NewReplyListActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.ptrlv_square_reply_list)).getRefreshableView();
		waitFor(() -> StaffSquareTest.rows(lv) == 1);
		View r = lv.getAdapter().getView(0, null, lv);
		// The one row for post 3 shows a count of 5.
		assertEquals("5", text(r, R.id.tv_msg_num));
		r.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(3L, next.getLongExtra("recId", 0));
		Robolectric.buildActivity(SquareItemDetailActivity.class, next).setup();
		// Opening the post from this list marks reply 3 read on the server.
		waitFor(() -> row(server, "replies", "replyId", 3).getBooleanValue("read"));

		row(server, "replies", "replyId", 2).put("userType", "3"); // as if a shop had replied
		NewReplyListActivityV2 b = Robolectric.buildActivity(NewReplyListActivityV2.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView lv2 = ((PullToRefreshListView) b.findViewById(R.id.ptrlv_square_reply_list)).getRefreshableView();
		waitFor(() -> StaffSquareTest.rows(lv2) == 5);
		assertEquals("有人@我:@小王 白色", text(lv2.getAdapter().getView(1, null, lv2), R.id.tv_reply_content));
		// Unwrapping the header adapter gives positions and items that match the entities, with no
		// header offset.
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) lv2.getAdapter()).getWrappedAdapter();
		int shop = -1, user = -1;
		// The loop keeps the last position whose userType is "3" and the last whose type is "1" or
		// "2".
		for (int k = 0; k < rows.getCount(); k++) {
			String type = ((NewSquareReplyFavorEntity) rows.getItem(k)).getUserType();
			shop = "3".equals(type) ? k : shop;
			user = "1".equals(type) || "2".equals(type) ? k : user;
		}
		View reused = rows.getView(user, rows.getView(shop, null, lv2), lv2); // a shop's row scrolled on to a user's
		// The reused row must show the user's avatar cover, not the one left from the shop's row.
		assertEquals(R.drawable.home_user_circle, shadowOf(((ImageView) reused.findViewById(R.id.iv_avatar_cover)).getDrawable()).getCreatedFromResId());
		// Position 0 of the header-wrapped list opens post 3.
		lv2.performItemClick(lv2.getAdapter().getView(0, null, lv2), 0, 0);
		assertEquals(3L, shadowOf(b).getNextStartedActivity().getLongExtra("recId", 0));
	}
}
