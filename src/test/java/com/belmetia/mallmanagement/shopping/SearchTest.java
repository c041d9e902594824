/*
 * Tests the search home, the search results and the category browser, and also holds the static
 * helpers the other shopping tests import, such as fromHome, next, text and list. Screens are
 * reached by taking the Intent a screen records and building the next activity from it, while
 * server content is awaited with waitFor. Constants.mallId is a static that tests set before
 * building screens, since the server answers per mall. The results lists are
 * PullToRefreshListViews whose adapters end in a loading row, so expected counts are one more than
 * the rows of data.
 */
package com.belmetia.mallmanagement.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.domain.DomainSearchHistory;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.entity.SearchGoodsTypeListEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.AllTypeMenuActivity;
import com.belmetia.mallmanagement.ui.GrouponDetailActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNewBak;
import com.belmetia.mallmanagement.ui.HomeFragmentV3;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.SearchBaseActivityNew;
import com.belmetia.mallmanagement.ui.SearchHomeActivity;
import com.belmetia.mallmanagement.ui.SearchListActivity;
import com.belmetia.mallmanagement.ui.SecondaryTypeActivity;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search home, search results, the category browser. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTestBase {

	/**
	 * The hot words come from the server, an empty search is refused, and each search moves its
	 * word to the front of the history.
	 */
	@Test
	public void searchHomeShowsTheHotWordsAndPutsASearchAtTheFrontOfTheHistory() throws Exception {
		// Touches the search box on the home fragment of mall 2 and takes the screen it starts.
		Intent open = fromHome(R.id.et_enter_search, 2);
		assertEquals(SearchHomeActivity.class.getName(), open.getComponent().getClassName());
		SearchHomeActivity home = Robolectric.buildActivity(SearchHomeActivity.class, open).setup().get();
		// The three hot-word slots fill from the server in order, so only the first is awaited.
		waitFor(() -> "连衣裙".equals(text(home, R.id.tv_search_keywords1)));
		assertEquals("铁观音", text(home, R.id.tv_search_keywords2));
		assertEquals("跑步鞋", text(home, R.id.tv_search_keywords3));

		// Searching with an empty box shows a toast and starts nothing.
		home.findViewById(R.id.iv_search_icon).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		// Searching twice leaves the history newest first, which the rebuilt screen below checks.
		search(home, "跑步鞋");
		Intent results = search(home, "茶具");
		assertEquals("茶具", results.getStringExtra("keyword"));
		// the results screen counts the word among the mall's searches
		Robolectric.buildActivity(SearchListActivity.class, results).setup();
		waitFor(() -> hits("茶具") == 1);

		// A fresh search home built from the same Intent reloads the history, with the last search
		// at row 0.
		SearchHomeActivity again = Robolectric.buildActivity(SearchHomeActivity.class, open).setup().get();
		ListView history = again.findViewById(R.id.search_recode_list);
		assertEquals("茶具", history.getAdapter().getItem(0));
		assertEquals("跑步鞋", history.getAdapter().getItem(1));
		// Tapping history row 1 searches that word again and moves it to the front, so it becomes
		// row 0.
		shadowOf(history).performItemClick(1);
		assertEquals("跑步鞋", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));
		assertEquals("跑步鞋", history.getAdapter().getItem(0));
	}

	/**
	 * The results list every kind; rows open the matching detail screen, and the kind filter and
	 * price sort reload the list.
	 */
	@Test
	public void resultsListEveryKindAndARowOpensItsDetail() throws Exception {
		// results() does not set the mall, so the test sets it first.
		Constants.mallId = 2;
		SearchListActivity list = results("茶");
		ListView rows = list(list, R.id.lv_search_all);
		assertEquals("全部", text(list, R.id.tv_type)); // type 0 from the start
		// More than 4 means the four data rows plus the loading row have arrived.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 4);
		// 店铺、商品、团购依次：晋江茶社, 功夫茶具 (more favourites), 铁观音礼盒, 双人品茶套餐
		assertEquals(ShopDetailActivityNew.class.getName(), tap(list, rows, 0).getComponent().getClassName());
		Intent item = tap(list, rows, 1);
		assertEquals(ItemDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals(1011L, item.getLongExtra("itemId", 0));
		assertEquals(1010L, tap(list, rows, 2).getLongExtra("itemId", 0));
		Intent groupon = tap(list, rows, 3);
		assertEquals(GrouponDetailActivity.class.getName(), groupon.getComponent().getClassName());
		assertEquals(501L, groupon.getLongExtra("groupId", 0));

		// Narrowing to shops leaves one shop row plus the loading row.
		pick(list, R.id.select_shop);
		assertEquals("商铺", text(list, R.id.tv_type));
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(303L, tap(list, rows, 0).getLongExtra("shopId", 0));

		// goods sorted by price: the third tab first goes up, then down
		((EditText) list.findViewById(R.id.et_home_search)).setText("鞋");
		pick(list, R.id.select_goods);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		list.findViewById(R.id.ll_tab_item3).performClick();
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // favourites and price up start alike
		assertEquals(1008, goods(rows, 0).getId());
		// Pressing the price tab a second time reverses the order, so 1009 moves to the front.
		list.findViewById(R.id.ll_tab_item3).performClick();
		waitFor(() -> goods(rows, 0).getId() == 1009);
	}

	/**
	 * Paging adds one row per scroll until every match is shown, and switching the kind, the sort
	 * or the word reloads the list from its first page.
	 */
	@Test
	public void aNewSearchOrSortStartsAgainFromTheFirstPage() throws Exception {
		Constants.mallId = 2;
		SearchListActivity list = results("连衣裙");
		ListView rows = list(list, R.id.lv_search_all);
		// The first page holds five rows; one scroll to the end brings in the sixth and last
		// match.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 6);// 5 rows and the loading row
		scrollToEnd(rows);
		waitFor(() -> rows.getAdapter().getCount() == 7);
		scrollToEnd(rows);// all 6 are shown: nothing more is asked for
		// Running the main looper dry lets any request the second scroll might have started finish
		// before the count is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(7, rows.getAdapter().getCount());

		// Even though seven rows were shown, picking goods goes back to a single page of five plus
		// the loading row.
		pick(list, R.id.select_goods);
		waitFor(() -> rows.getAdapter().getCount() == 6 && goods(rows, 0).getId() == 1005);// 人气: most favourites first
		scrollToEnd(rows);
		waitFor(() -> rows.getAdapter().getCount() == 7);
		// Changing the sort tab also resets to the first page, which the count of 6 confirms.
		list.findViewById(R.id.ll_tab_item2).performClick();// 销量
		waitFor(() -> goods(rows, 0).getId() == 1004);
		assertEquals(6, rows.getAdapter().getCount());

		scrollToEnd(rows);
		waitFor(() -> rows.getAdapter().getCount() == 7);
		((EditText) list.findViewById(R.id.et_home_search)).setText("T恤");
		list.findViewById(R.id.iv_search_icon).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2 && goods(rows, 0).getId() == 1007);
	}

	/**
	 * The categories load from the server and lead through two levels to a search of the leaf
	 * name, while the shops header searches the whole mall for shops.
	 */
	@Test
	public void categoriesComeFromTheServerAndLeadToTheirGoods() throws Exception {
		Intent open = fromHome(R.id.rl_review, 2);
		assertEquals(AllTypeMenuActivity.class.getName(), open.getComponent().getClassName());
		AllTypeMenuActivity menu = Robolectric.buildActivity(AllTypeMenuActivity.class, open).setup().get();
		ListView top = list(menu, R.id.list_category);
		waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 4);// header row + 3
		assertEquals("服饰", rowText(top, 1));
		assertEquals("鞋靴", rowText(top, 2));
		// Position 1 is the first category, since position 0 is the header row.
		shadowOf(top).performItemClick(1);
		Intent second = shadowOf(menu).getNextStartedActivity();
		assertEquals(SecondaryTypeActivity.class.getName(), second.getComponent().getClassName());

		SecondaryTypeActivity women = Robolectric.buildActivity(SecondaryTypeActivity.class, second).setup().get();
		ListView sub = women.findViewById(R.id.lv_secondary_type);
		assertEquals("女装", rowText(sub, 0));
		shadowOf(sub).performItemClick(0);
		SecondaryTypeActivity dresses = Robolectric.buildActivity(SecondaryTypeActivity.class, shadowOf(women).getNextStartedActivity()).setup().get();
		ListView leaves = dresses.findViewById(R.id.lv_secondary_type);
		assertEquals("T恤", rowText(leaves, 1));
		// Tapping a leaf category starts a search whose keyword is the leaf's own text.
		shadowOf(leaves).performItemClick(1);
		Intent search = shadowOf(dresses).getNextStartedActivity();
		assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("T恤", search.getStringExtra("keyword"));

		// 店铺 header: a shops-only search of the whole mall
		assertEquals("商品店铺", text(menu, R.id.tv_search_word_one) + text(menu, R.id.tv_search_word_two));
		// The second header starts SearchBaseActivityNew with a DomainSearchHistory of type 2,
		// whose list then shows the shops kind.
		menu.findViewById(R.id.search_header_two).performClick();
		Intent shops = shadowOf(menu).getNextStartedActivity();
		assertEquals(SearchBaseActivityNew.class.getName(), shops.getComponent().getClassName());
		assertEquals(2, ((DomainSearchHistory) shops.getSerializableExtra("searchHistory")).getType());
		SearchBaseActivityNew base = Robolectric.buildActivity(SearchBaseActivityNew.class, shops).setup().get();
		ListView found = list(base, R.id.lv_search_all);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 4);
		assertEquals("商铺", text(base, R.id.tv_type));
	}

	/**
	 * With no categories for the mall, the menu shows the server's message.
	 */
	@Test
	public void aMallWithoutCategoriesShowsTheServersMessage() throws Exception {
		// Mall 10000 has no categories, so the menu shows the server's message as a toast.
		Constants.mallId = 10000;
		Robolectric.buildActivity(AllTypeMenuActivity.class).setup();
		waitFor(() -> "该商场暂无商品分类".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers ----

	/** Touches a view of the home page (HomeFragmentV3) for a mall and returns the screen it starts. */
	static Intent fromHome(int id, int mall) throws Exception {
		// Sets the mall before the fragment is built, because the fragment's content depends on
		// it.
		Constants.mallId = mall;
		HomeActivityNewBak.mServerConnectionHandlerNewAsk = new ServerConnectionHandler();// 首页宿主给的新提问数通知
		// A plain FragmentActivity hosts the fragment; executePendingTransactions makes its view
		// exist before findViewById runs.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragmentV3 home = new HomeFragmentV3(host.getApplication(), host, host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View v = home.getView().findViewById(id);
		// A down then an up touch at (5,5) is sent instead of performClick, so views that react to
		// touch events are reached as well.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		return next(host);
	}

	static Intent next(Activity a) throws Exception {
		// Some screens start the next one only after a server reply, so this waits for an Intent.
		// peek leaves it queued, and get then removes it, so each call returns the next Intent in
		// order.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private Intent search(SearchHomeActivity home, String word) throws Exception {
		((EditText) home.findViewById(R.id.et_search_all)).setText(word);
		home.findViewById(R.id.iv_search_icon).performClick();
		return next(home);
	}

	/**
	 * Builds the results screen straight from a keyword extra, without going through the home
	 * page.
	 */
	private SearchListActivity results(String keyword) {
		Intent intent = new Intent(ctx, SearchListActivity.class).putExtra("keyword", keyword);
		return Robolectric.buildActivity(SearchListActivity.class, intent).setup().get();
	}

	private static Intent tap(Activity a, ListView rows, int position) throws Exception {
		shadowOf(rows).performItemClick(position);
		return next(a);
	}

	private static void pick(SearchListActivity list, int kind) {
		// The kind options are hidden until the filter is opened, so the check proves the filter
		// click below is needed.
		assertFalse(list.findViewById(kind).isShown()); // the kinds open on the filter
		list.findViewById(R.id.ll_search_filter).performClick();
		list.findViewById(kind).performClick();
		// The chosen option's text is copied into the kind label, so both must match.
		assertEquals(text(list, kind), text(list, R.id.tv_type));
	}

	/** Brings the list's last row into sight and lets it come to rest, as a user's fling does. */
	static void scrollToEnd(ListView rows) throws Exception {
		for (int i = 0; i < 2; i++) {// the first pass takes in the new rows, the second goes to the last one (the loading row is not selectable)
			// Count minus 2 is the last data row, because the last adapter position is the loading
			// row.
			rows.setSelection(rows.getAdapter().getCount() - 2);
			// Without a window the list is never laid out, so it is measured and laid out by hand
			// at 480x800 for the selection to take effect.
			rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rows.layout(0, 0, 480, 800);
		}
		// The list's scroll listener is AbsListView's private field mOnScrollListener, read by
		// reflection so the screen's own listener can be told the scroll came to rest.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(rows)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static SearchGoodsTypeListEntity goods(ListView rows, int position) {
		return (SearchGoodsTypeListEntity) rows.getAdapter().getItem(position);
	}

	/**
	 * Returns the times the server's searches array records for the word, or 0 when the word is
	 * absent.
	 */
	private int hits(String word) {
		for (Object o : ((JSONObject) server.table("shopping")).getJSONArray("searches")) {
			if (word.equals(((JSONObject) o).getString("word"))) {
				return ((JSONObject) o).getIntValue("times");
			}
		}
		return 0;
	}

	static ListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds an inner ListView, and that inner view is the one
		// carrying the adapter.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView list, int position) {
		// Builds a new row from the adapter with no view to reuse, so it also works for rows that
		// are not on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_summary)).getText().toString();
	}
}
