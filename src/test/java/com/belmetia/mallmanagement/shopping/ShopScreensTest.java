/*
 * Checks that the shop, item and groupon detail screens load by id from the server for the current
 * mall, and that item comments can be read and posted. It also checks that the home page's groupon
 * and map entries and the navigation screens open. It reuses SearchTest's static helpers to reach
 * screens from the home fragment and to read list and text views.
 */
package com.belmetia.mallmanagement.shopping;

import static com.belmetia.mallmanagement.shopping.SearchTest.fromHome;
import static com.belmetia.mallmanagement.shopping.SearchTest.list;
import static com.belmetia.mallmanagement.shopping.SearchTest.next;
import static com.belmetia.mallmanagement.shopping.SearchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.entity.EvaluateEntity;
import com.belmetia.mallmanagement.ui.CommunityActivity;
import com.belmetia.mallmanagement.ui.ComboDetailActivity;
import com.belmetia.mallmanagement.ui.EvaluateDetailActivityNew;
import com.belmetia.mallmanagement.ui.FloorActivity;
import com.belmetia.mallmanagement.ui.FloorShopDetailActivity;
import com.belmetia.mallmanagement.ui.FoodActivity;
import com.belmetia.mallmanagement.ui.GroupBuyListActivityNew;
import com.belmetia.mallmanagement.ui.GrouponDetailActivity;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.NearbyMapActivityTwo;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shop, item and groupon screens; the map and navigation pages. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest extends ServerTestBase {

	@Test
	public void shopAndItemDetailsComeFromTheServerByTheirId() throws Exception {
		// The server answers per mall, so mall 2 is set before shop 303 is requested.
		Constants.mallId = 2;
		ShopDetailActivityNew shop = Robolectric.buildActivity(ShopDetailActivityNew.class,
				new Intent(ctx, ShopDetailActivityNew.class).putExtra("shopId", 303L)).setup().get();
		waitFor(() -> "晋江茶社".equals(text(shop, R.id.tv_shop_name)));
		assertEquals("B-201", text(shop, R.id.tv_store_no));
		assertEquals("铁观音", text(shop, R.id.tv_shop_brief));

		ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class,
				new Intent(ctx, ItemDetailActivity.class).putExtra("itemId", 1011L)).setup().get();
		waitFor(() -> "功夫茶具".equals(text(item, R.id.tv_item_name)));
		assertEquals("晋江茶社", text(item, R.id.tv_shop_name));
		// The price is shown with two decimals and the stock with a text prefix.
		assertEquals("¥88.50", text(item, R.id.tv_pl_price));
		assertEquals("库存9", text(item, R.id.tv_inventory));
		item.findViewById(R.id.tv_evaluate).performClick();
		EvaluateDetailActivityNew comments = Robolectric.buildActivity(EvaluateDetailActivityNew.class, next(item)).setup().get();
		ListView rows = list(comments, R.id.listview_evaluate);
		// Only one comment plus the loading row exists before posting.
		waitFor(() -> rows.getAdapter().getCount() == 2);// 1 comment and the loading row
		// Reading comments needs no sign-in, so the test signs in only before posting one.
		signIn("ann", "777777", 2);
		((EditText) comments.findViewById(R.id.et_send_evaluate)).setText("很好用");
		comments.findViewById(R.id.btn_send_evaluate).performClick();
		// The new comment joins as a third row and shows at position 0, ahead of the older one.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		assertEquals("很好用", ((EvaluateEntity) rows.getAdapter().getItem(0)).getContent());

		// a shop of another mall is not found in this one
		Robolectric.buildActivity(ShopDetailActivityNew.class, new Intent(ctx, ShopDetailActivityNew.class).putExtra("shopId", 101L)).setup();
		waitFor(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void grouponListFromTheHomePageOpensTheGrouponWithItsShops() throws Exception {
		Intent open = fromHome(R.id.iv_enter_groupon, 2);
		assertEquals(GroupBuyListActivityNew.class.getName(), open.getComponent().getClassName());

		GroupBuyListActivityNew groupons = Robolectric.buildActivity(GroupBuyListActivityNew.class, open).setup().get();
		ListView rows = list(groupons, R.id.ptrlv_groupon);
		waitFor(() -> rows.getAdapter().getCount() == 3);// 2 groupons and the loading row
		// Position 1 is the second groupon, whose detail Intent carries groupId 502.
		shadowOf(rows).performItemClick(1);
		Intent detail = next(groupons);
		assertEquals(502L, detail.getLongExtra("groupId", 0));

		GrouponDetailActivity groupon = Robolectric.buildActivity(GrouponDetailActivity.class, detail).setup().get();
		waitFor(() -> "服饰鞋城通用代金券".equals(text(groupon, R.id.tv_groupon_name)));
		assertEquals("¥80", text(groupon, R.id.tv_pl_price));
		ListView shops = groupon.findViewById(R.id.lv_groupon_shops);
		// Both shops of the groupon are listed; row 1 is read through getView with its tv_summary
		// text.
		assertEquals(2, shops.getAdapter().getCount());
		View row = shops.getAdapter().getView(1, null, shops);
		assertEquals("晋江鞋城", ((TextView) row.findViewById(R.id.tv_summary)).getText().toString());
	}

	@Test
	public void theHomePagesMapEntryOpensTheMap() throws Exception {
		Intent map = fromHome(R.id.iv_enter_map, 2);
		// The map is told it was opened from the home page by its from extra.
		assertEquals("home", map.getStringExtra("from"));
		assertFalse(Robolectric.buildActivity(NearbyMapActivityTwo.class, map).setup().get().isFinishing());
	}

	@Test
	public void theNavigationPagesOpen() throws Exception {
		// Each page is built with no extras; the test only checks that setup does not finish it at
		// once.
		for (Class<? extends Activity> page : java.util.Arrays.asList(CommunityActivity.class, FoodActivity.class, FloorActivity.class,
				FloorShopDetailActivity.class, ComboDetailActivity.class)) {
			assertFalse(Robolectric.buildActivity(page).setup().get().isFinishing());
		}
	}
}
