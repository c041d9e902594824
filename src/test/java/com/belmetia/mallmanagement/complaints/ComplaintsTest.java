/*
 * Tests complaint handling against the fake server: which screen and role the home button opens,
 * the customer-service tabs with paging and claiming, writing the handling result or passing a
 * complaint to a colleague, the per-type summaries, and the older list. Constants.authCode is
 * static and selects the role; the home flow sets it, and other tests set it directly after signIn
 * has chosen the user and mall. Claims and results are checked by reading the complaints table
 * through complaint, where 42 is the handler value that the staff user's claims record. Lists load
 * with a 500 ms delay, so settle moves the main looper's clock forward before waiting.
 */
package com.belmetia.mallmanagement.complaints;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.AllComplainActivity;
import com.belmetia.mallmanagement.ui.ChuliFragment;
import com.belmetia.mallmanagement.ui.ComplainActivity;
import com.belmetia.mallmanagement.ui.DealTousuActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.MnTousuCenusActivity;
import com.belmetia.mallmanagement.ui.QiuZhuActivity;
import com.belmetia.mallmanagement.ui.ShangPinActivity;
import com.belmetia.mallmanagement.ui.SquareActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;
import com.belmetia.mallmanagement.ui.TousuActivity;
import com.belmetia.mallmanagement.ui.WeiChuLiFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest extends ServerTestBase {

	/**
	 * Runs the whole create, start and resume cycle, so the returned activity is already on
	 * screen.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Waits until a start has been recorded and then consumes it, so calls made one after another
	 * return the started intents in order.
	 */
	static Intent next(Activity a) throws InterruptedException {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	static String cls(Intent i) {
		return i.getComponent().getClassName();
	}

	/**
	 * Searches the whole window, so views outside the content layout are found too.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Lets the lists' delayed pull-down refresh (500 ms) start, then waits for cond. */
	static void settle(java.util.function.BooleanSupplier cond) throws InterruptedException {
		// Moving the clock forward only runs the delayed refresh; the network answer arrives
		// later, which is what the wait covers.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(cond);
	}

	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.ptrlv_tousu_list)).getRefreshableView();
	}

	/** The list's own adapter (without the load-more footer). */
	static ListAdapter items(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A load-more footer makes the ListView wrap its adapter; counting on the wrapped adapter
		// leaves the footer row out.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView lv, int i) {
		// Builds a new view from the adapter rather than taking a child on screen, so rows below
		// the visible area can be checked and clicked too.
		return items(lv).getView(i, null, lv);
	}

	/** The index of the row showing this content. */
	static int find(ListView lv, String content) {
		for (int i = 0; i < items(lv).getCount(); i++) {
			if (content.equals(text(row(lv, i), R.id.tv_content))) {
				return i;
			}
		}
		// Throws with the missing content as the message, so a test fails on a clear error instead
		// of a -1 index.
		throw new AssertionError(content);
	}

	/**
	 * Returns null for an unknown id; the claim-race test changes what the server holds by writing
	 * into the returned object.
	 */
	JSONObject complaint(int id) {
		for (Object o : ((JSONObject) server.table("complaints")).getJSONArray("complaints")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static String tgc() {
		// The first cached user's TGC, which the complaint URL has to carry.
		return DataCache.UserDataCache.get(0).getTGC();
	}

	HomeActivityNew home() throws InterruptedException {
		// The home screen needs a mall name saved under this key and the static refresh flag set
		// before it will build its bottom buttons.
		ctx.getSharedPreferences("account_info", 0).edit().putString("mallName" + Constants.mallId, "商场").commit();
		HomeActivityNew.isNeedRefreshBottom = true;
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitFor(() -> "投诉".equals(text(home, R.id.tt_queue))); // mall 2's buttons: 问一问,会员,停车,投诉
		return home;
	}

	/** The complaint screen of a customer-service member, on its first tab (待我处理) once loaded. */
	ComplainActivity complainScreen() throws InterruptedException {
		signIn("staff", "123456", 2);
		// Sets the customer-service role directly, without going through the home screen.
		Constants.authCode = "A_COMPLAINT_CS";
		ComplainActivity a = open(ComplainActivity.class, new Intent().putExtra("url", "x"));
		// Tab 0's list must have loaded before any test reads it.
		settle(() -> items(list(tab(a, 0).getView())).getCount() > 0);
		return a;
	}

	static Fragment tab(ComplainActivity a, int i) {
		// Tests call getView on this fragment, so they depend on getItem returning the fragment
		// the pager is showing.
		return ((android.support.v4.app.FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.pager)).getAdapter()).getItem(i);
	}

	@Test
	public void theMainScreensComplaintButtonOpensTheCustomerServiceScreenForThatRole() throws Exception {
		signIn("staff", "123456", 2);
		HomeActivityNew home = home();
		home.findViewById(R.id.tt_queue).performClick();
		Intent i = next(home);
		assertEquals(ComplainActivity.class.getName(), cls(i));
		// The URL must end with the complaints page, source=android, mall=2 and the signed-in
		// user's TGC, and the role code becomes A_COMPLAINT_CS.
		assertTrue(i.getStringExtra("url").endsWith("/h5Web/appLink/complaints/index.htm?source=android&mall=2&TGC=" + tgc()));
		assertEquals("A_COMPLAINT_CS", Constants.authCode);
	}

	@Test
	public void otherRolesTwoRolesAndNoRoleOpenTheirScreens() throws Exception {
		// a head-office user at mall 2 reaches the roles from the census; its one role is a manager's
		signIn("hq", "654321", 2);
		HomeActivityNew home = home();
		home.findViewById(R.id.tt_queue).performClick();
		// For this user the button opens the census screen, and its right button leads on to
		// SquareActivity with the manager code.
		MnTousuCenusActivity census = open(MnTousuCenusActivity.class, next(home));
		census.findViewById(R.id.iv_right_btn).performClick();
		assertEquals(SquareActivity.class.getName(), cls(next(census)));
		assertEquals("A_COMPLAINT_MGT", Constants.authCode);
		// two roles (mall 1): the popup offers both, the second one is a manager's
		signIn("staff", "123456", 1);
		census = open(MnTousuCenusActivity.class, new Intent().putExtra("userType", "4"));
		census.findViewById(R.id.iv_right_btn).performClick();
		MnTousuCenusActivity c = census;
		// pw_quanxian is created only after the roles have loaded, so the test waits for the field
		// before checking that it is shown.
		waitFor(() -> c.pw_quanxian != null);
		assertTrue(c.pw_quanxian.isShowing());
		assertEquals("客服", text(c.pw_quanxian.getContentView(), R.id.tv_authName));
		// Choosing the second role goes to the manager's screen, the same as for the head-office
		// user.
		c.pw_quanxian.getContentView().findViewById(R.id.tv_fuzeName).performClick();
		assertEquals(SquareActivity.class.getName(), cls(next(c)));
		assertEquals("A_COMPLAINT_MGT", Constants.authCode);
		// no role: the refusal names the missing right and all complaints open read-only
		signIn("ann", "777777", 2);
		home = home();
		home.findViewById(R.id.tt_queue).performClick();
		assertEquals(AllComplainActivity.class.getName(), cls(next(home)));
		// With no role, AllComplainActivity opens and authCode is left as an empty string, not
		// null.
		assertEquals("", Constants.authCode);
	}

	@Test
	public void myQueuePagesAndClaimingOpensTheComplaint() throws Exception {
		ComplainActivity a = complainScreen();
		ListView lv = list(tab(a, 0).getView());
		assertEquals(10, items(lv).getCount()); // 12 waiting for staff: the unclaimed and the own ones
		View mine = row(lv, 0);
		assertEquals("车位被占用", text(mine, R.id.tv_content));
		assertEquals("1张", text(mine, R.id.tv_pic_num));
		assertEquals("我的客户", text(mine, R.id.btn_deal));
		// scrolled to the end, the next page is appended
		lv.setSelection(items(lv).getCount() - 1);
		// The short idle applies the selection, so the listener sees the last row on screen when
		// the idle event arrives.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		// The list's own private scroll listener is fetched by reflection and fired with
		// SCROLL_STATE_IDLE, as at the end of a real scroll; this is what asks for the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> items(lv).getCount() == 12);
		int i = find(lv, "会员积分没有到账");
		View open = row(lv, i);
		assertEquals("我来处理", text(open, R.id.btn_deal));
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Tapping 我来处理 claims complaint 108 for staff (handler 42) and opens its detail with
		// sId=108.
		open.findViewById(R.id.btn_deal).performClick();
		Intent detail = next(a);
		assertEquals(TTShowWebViewActivity.class.getName(), cls(detail));
		assertTrue(detail.getStringExtra("url").contains("toCSComptContentDetails.htm?sId=108&"));
		assertEquals(42, complaint(108).getIntValue("handler"));
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		ComplainActivity a = complainScreen();
		ListView lv = list(tab(a, 0).getView());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		lv.setSelection(items(lv).getCount() - 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		String url = Constants.GET_TOUSU_LIST_URL;
		// Nothing listens on port 1 of the loopback address, so this one page request fails and
		// the error toast appears.
		Constants.GET_TOUSU_LIST_URL = "http://127.0.0.1:1/"; // the network is down for this load
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "网络通信失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// The URL is restored before the second idle event; if the list still has 12 rows in the
		// end, the failed page was not counted as loaded.
		Constants.GET_TOUSU_LIST_URL = url;
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> items(lv).getCount() == 12);
	}

	@Test
	public void aComplaintAnotherClaimedFirstIsRefused() throws Exception {
		ComplainActivity a = complainScreen();
		ListView lv = list(tab(a, 0).getView());
		// The row is built before the server changes, so it still shows the claim button.
		View open = row(lv, find(lv, "导购态度冷淡"));
		complaint(105).put("handler", 43); // 李娜 was quicker
		open.findViewById(R.id.btn_deal).performClick();
		waitFor(() -> "该投诉已由他人受理".equals(ShadowToast.getTextOfLatestToast()));
		// A refused claim must start no detail screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void allComplaintsListTheMallsAndClaimTheChosenOne() throws Exception {
		ComplainActivity a = complainScreen();
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		ListView lv = list(tab(a, 1).getView());
		// Switching to tab 1 starts its own delayed load, so settle is needed again.
		settle(() -> items(lv).getCount() == 10);
		View taken = row(lv, find(lv, "空调太冷")); // 李娜's
		// A complaint someone else has claimed hides its button by setting its width to 0.
		assertEquals(0, taken.findViewById(R.id.btn_deal).getLayoutParams().width);
		View open = row(lv, find(lv, "饮品店卫生差"));
		assertEquals("待处理", text(open, R.id.btn_deal));
		open.findViewById(R.id.btn_deal).performClick();
		assertTrue(next(a).getStringExtra("url").contains("sId=107&"));
		assertEquals(42, complaint(107).getIntValue("handler"));
	}

	@Test
	public void withoutARoleAllComplaintsCanBeReadButNotClaimed() throws Exception {
		signIn("ann", "777777", 2);
		Constants.authCode = "";
		AllComplainActivity a = open(AllComplainActivity.class, new Intent().putExtra("url", "x"));
		ListView lv = list(a.getWindow().getDecorView());
		settle(() -> items(lv).getCount() == 10);
		// Without a role the tap is refused with a toast, and handler 107 stays 0 on the server.
		row(lv, find(lv, "饮品店卫生差")).findViewById(R.id.btn_deal).performClick();
		waitFor(() -> "您没有投诉处理权限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, complaint(107).getIntValue("handler"));
		a.finish();
	}

	/** The detail of one of staff's own complaints, as the queue opens it. */
	TTShowWebViewActivity detail(int id) throws InterruptedException {
		// An empty Chuli marks the detail as opened for one of the user's own complaints rather
		// than as a tap in the queue.
		return detail(id, "");
	}

	TTShowWebViewActivity detail(int id, String chuli) throws InterruptedException {
		signIn("staff", "123456", 2);
		Constants.authCode = "A_COMPLAINT_CS";
		// The content id is derived from the complaint id as id*100+1: for 112 it is 11201.
		return open(TTShowWebViewActivity.class, new Intent().putExtra("isDeal", true).putExtra("isDealShi", true).putExtra("isTousu", true)
				.putExtra("Chuli", chuli).putExtra("id", "" + id).putExtra("comptSubjectId", "" + id).putExtra("comptContentId", "" + (id * 100 + 1))
				.putExtra("url", server.url() + "/h5Web/appLink/complaintsV2/toCSComptContentDetails.htm?sId=" + id));
	}

	@Test
	public void theHandlingIsRecordedAndTheDetailHidesItsButtons() throws Exception {
		TTShowWebViewActivity detail = detail(112);
		detail.findViewById(R.id.tv_deal).performClick();
		Intent i = next(detail);
		assertEquals(DealTousuActivity.class.getName(), cls(i));
		DealTousuActivity deal = open(DealTousuActivity.class, i);
		((EditText) deal.findViewById(R.id.et_result)).setText("已联系物业清理车位");
		// The counter shows the length out of 200; the text here has 9 characters, hence 9/200.
		assertEquals("9/200", text(deal, R.id.tv_counter));
		deal.findViewById(R.id.tv_submit).performClick();
		waitFor(deal::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
		assertEquals("已联系物业清理车位", complaint(112).getString("opinion"));
		// Passing back RESULT_OK to the detail screen hides its handle button, so a complaint
		// cannot be handled twice.
		shadowOf(detail).receiveResult(i, Activity.RESULT_OK, null);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_deal).getVisibility());
	}

	@Test
	public void anUnclaimedComplaintIsClaimedBeforeItsHandlingIsWritten() throws Exception {
		// The Chuli flag makes tapping handle claim complaint 104 before the result screen opens.
		TTShowWebViewActivity detail = detail(104, "Chuli"); // a row tapped in the queue
		detail.findViewById(R.id.tv_deal).performClick();
		assertEquals(DealTousuActivity.class.getName(), cls(next(detail)));
		assertEquals(42, complaint(104).getIntValue("handler"));
	}

	@Test
	public void theHandlingMustBeGivenWithinTheLimitAndOnlyForAClaimedComplaint() throws Exception {
		// Called only for its sign-in and role; the detail screen it returns is not used.
		detail(101); // not claimed by anyone
		// 10101 follows the id*100+1 rule for complaint 101.
		DealTousuActivity deal = open(DealTousuActivity.class, new Intent().putExtra("comptContentId", "10101"));
		EditText et = deal.findViewById(R.id.et_result);
		et.setText("   ");
		// Text of spaces only counts as empty and is refused before any request is sent.
		deal.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入处理结果", ShadowToast.getTextOfLatestToast());
		et.setText(new String(new char[200]).replace('\0', '好'));
		et.setSelection(200);
		// Typing past 200 characters is refused with a toast, and both the text and the counter
		// stay at 200.
		et.append("!");
		assertEquals("输入超过限制", ShadowToast.getTextOfLatestToast());
		assertEquals(200, et.getText().length());
		assertEquals("200/200", text(deal, R.id.tv_counter));
		deal.findViewById(R.id.tv_submit).performClick();
		// The server refuses a result for an unclaimed complaint; the screen stays open and no
		// opinion is saved.
		waitFor(() -> "请先受理该投诉".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(deal.isFinishing());
		assertFalse(complaint(101).containsKey("opinion"));
	}

	@Test
	public void askingAColleagueMovesTheComplaintToThem() throws Exception {
		TTShowWebViewActivity detail = detail(111);
		detail.findViewById(R.id.tv_qiuzhu).performClick();
		Intent i = next(detail);
		assertEquals(QiuZhuActivity.class.getName(), cls(i));
		QiuZhuActivity help = open(QiuZhuActivity.class, i);
		ListView lv = help.findViewById(R.id.qiuzhu_list);
		waitFor(() -> lv.getAdapter().getCount() == 3); // staff's colleagues at mall 2
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("李娜", text(first, R.id.tv_name));
		assertEquals("客服", text(first, R.id.tv_fuze));
		help.findViewById(R.id.tv_right).performClick();
		// Submitting without choosing a colleague shows a toast and sends nothing.
		assertEquals("请选择求助人", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(first, 0, 0);
		// A new row view from the adapter shows the tick, so the choice is kept in the adapter.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.img_gouxuan).getVisibility());
		help.findViewById(R.id.tv_right).performClick();
		waitFor(help::isFinishing);
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
		// The complaint passes to the chosen colleague: handler becomes 43.
		assertEquals(43, complaint(111).getIntValue("handler"));
	}

	@Test
	public void comingBackToTheOlderListAfterPagingShowsEachComplaintOnce() throws Exception {
		signIn("staff", "123456", 2);
		// Kept as a controller so the test can pause and resume the screen later.
		ActivityController<TousuActivity> c = Robolectric.buildActivity(TousuActivity.class, new Intent()).setup();
		ListView lv = list(c.get().getWindow().getDecorView());
		waitFor(() -> items(lv).getCount() == 8);
		c.get().findViewById(R.id.rl_right).performClick(); // 发布投诉: the whole mall, two pages
		settle(() -> items(lv).getCount() == 10);
		lv.setSelection(items(lv).getCount() - 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		// Scrolls the load-more row into view so that the idle event below asks for the next page.
		lv.scrollListBy(lv.getHeight()); // down to the load-more row
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
		scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> items(lv).getCount() == 20);
		c.pause().resume(); // back from a complaint's detail
		// Resuming reloads asynchronously, so the test first waits for the count to change and
		// then checks that the list starts again from the first page of 10 instead of adding to
		// the 20.
		waitFor(() -> items(lv).getCount() != 20);
		assertEquals(10, items(lv).getCount());
	}

	/** A fragment shown alone in an activity (nothing in the app holds these two). */
	static <F extends Fragment> F show(F f) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit now, so the fragment's views exist before it is returned.
		host.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	@Test
	public void unhandledAndHandledComplaintsByTypeAndTheListOfOneType() throws Exception {
		signIn("staff", "123456", 2);
		Constants.authCode = "A_COMPLAINT_CS";
		WeiChuLiFragment open = show(new WeiChuLiFragment());
		// linear is read directly from the fragment; it holds one child per type, and four appear
		// once the counts have loaded.
		waitFor(() -> open.linear.getChildCount() == 4);
		View goods = open.linear.getChildAt(0);
		assertEquals("商品", text(goods, R.id.tv_title));
		assertEquals("2", text(goods, R.id.tv_number));
		assertEquals("5", text(open.linear.getChildAt(2), R.id.tv_number)); // 环境
		goods.findViewById(R.id.relative).performClick();
		Intent i = next(open.getActivity());
		// The goods row opens the type list with cQuesType 1.
		assertEquals("1", i.getStringExtra("cQuesType"));
		ShangPinActivity type = open(ShangPinActivity.class, i);
		ListView lv = list(type.getWindow().getDecorView());
		settle(() -> items(lv).getCount() == 2);
		assertEquals("商品价格标签不符", text(row(lv, 0), R.id.tv_title));
		assertEquals("处理中", text(row(lv, 0), R.id.tv_jiedan));
		assertEquals("王明", text(row(lv, 0), R.id.tv_zhuguan));
		assertEquals("待处理", text(row(lv, 1), R.id.tv_jiedan));

		// ChuliFragment exposes its root view as the view field; the rows load asynchronously,
		// hence the wait.
		ViewGroup rows = show(new ChuliFragment()).view.findViewById(R.id.linear_vertical);
		waitFor(() -> rows.getChildCount() == 4);
		View service = rows.getChildAt(1);
		assertEquals("服务", text(service, R.id.tv_title));
		assertEquals("2", text(service, R.id.tv_number));
		assertEquals("100%", text(service, R.id.tv_manyi)); // one of the two rated, 满意
		assertEquals(View.GONE, service.findViewById(R.id.linear_quanbu).getVisibility());
		// img_right toggles the row's breakdown from GONE to VISIBLE.
		service.findViewById(R.id.img_right).performClick();
		assertEquals(View.VISIBLE, service.findViewById(R.id.linear_quanbu).getVisibility());
	}

	@Test
	public void theOlderListShowsMineAndThePublishedOnesAndHandlesOne() throws Exception {
		signIn("staff", "123456", 2);
		TousuActivity a = open(TousuActivity.class, new Intent());
		ListView lv = list(a.getWindow().getDecorView());
		// Before the switch, the older list shows 8 rows.
		waitFor(() -> items(lv).getCount() == 8); // those staff took on at mall 2
		a.findViewById(R.id.rl_right).performClick(); // 发布投诉: the whole mall
		settle(() -> items(lv).getCount() == 10);
		View open = row(lv, find(lv, "电梯故障无人处理"));
		open.findViewById(R.id.btn_deal).performClick();
		Intent detail = next(a);
		// The older list opens its own detail page with id=106 after claiming 106 for staff.
		assertTrue(detail.getStringExtra("url").contains("/h5Web/appLink/complaints/detailApp.htm?id=106&"));
		assertEquals(42, complaint(106).getIntValue("handler"));
	}
}
