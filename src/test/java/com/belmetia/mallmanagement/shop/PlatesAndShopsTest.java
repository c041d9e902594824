/*
 * Tests two member-facing lists. One is the plates bound to the parking service, which are
 * searched by number and unbound through a confirm dialog. The other is a user's followed and
 * shielded shops, which move between the two lists by ticking rows and tapping a button. Checks
 * read both the shown rows and the server's plates and favours data.
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.TTShopInfoEntity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.TTPersonCenter;
import com.belmetia.mallmanagement.ui.TTShopInfoActivity;
import com.belmetia.mallmanagement.ui.ToolsUnwrapActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatesAndShopsTest extends ShopTestBase {

	private JSONArray plates() {
		// The plates array of the server's member data; its size is also the expected number of
		// rows before any search.
		return server.<JSONObject>table("member").getJSONArray("plates");
	}

	@Test
	public void theParkingButtonListsBoundPlatesAndOneIsSearchedAndUnbound() throws Exception {
		signIn("staff", "123456", 2);
		HomeActivityNew.isNeedRefreshBottom = true; // 新启动的应用
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitFor(() -> !HomeActivityNew.isNeedRefreshBottom); // the mall list renamed the buttons
		home.findViewById(R.id.tt_park).performClick();
		ToolsUnwrapActivity unwrap = open(home, ToolsUnwrapActivity.class);
		ListView lv = list(unwrap, R.id.list_content, plates().size());

		type(unwrap, R.id.filter_edit, "67890");
		unwrap.findViewById(R.id.iv_seek).performClick();
		// Searching the digits 67890 narrows the list to the one matching plate.
		waitFor(() -> rows(lv).getCount() == 1);
		assertEquals("闽C67890 13900000007", ((TextView) row(lv, 0, R.id.ui_numbers)).getText() + " " + ((TextView) row(lv, 0, R.id.ui_mobile)).getText());
		assertEquals(View.VISIBLE, row(lv, 0, R.id.ui_btunwrap).getVisibility());
		// Clicking the row opens the unbind dialog, whose confirm button is found by its text.
		lv.performItemClick(null, 0, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "确认").performClick();
		// After unbinding, the row stays in the list but shows its unbound label instead of the
		// button, and the plate is gone from the server.
		waitFor(() -> row(lv, 0, R.id.tv_unbind).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(lv, 0, R.id.ui_btunwrap).getVisibility());
		assertEquals(0, plates().stream().filter(p -> "闽C67890".equals(((JSONObject) p).getString("carNO"))).count());

		// An empty search is refused with a toast.
		type(unwrap, R.id.filter_edit, "");
		unwrap.findViewById(R.id.iv_seek).performClick();
		assertEquals("请输入搜索车牌号", ShadowToast.getTextOfLatestToast());
	}

	/** Ticks the rows of these shops in the shown list, then taps the button. */
	private static void act(TTShopInfoActivity a, ListView lv, int button, String... shopIds) {
		// Clicked before any row is ticked; with no shopIds nothing is ticked, which the last step
		// uses to test an empty selection.
		a.findViewById(R.id.tv_select).performClick();
		for (int i = 0; i < rows(lv).getCount(); i++) {
			// Matches rows by shop id, so the order of shopIds does not matter and ids that are
			// not shown are ignored.
			if (java.util.Arrays.asList(shopIds).contains(((TTShopInfoEntity) rows(lv).getItem(i)).getShopId())) {
				row(lv, i, R.id.cb_status).performClick();
			}
		}
		a.findViewById(button).performClick();
	}

	private static String shown(ListView lv) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(lv).getCount(); i++) {
			names.add(((TTShopInfoEntity) rows(lv).getItem(i)).getShopName());
		}
		// List.toString gives the "[a, b]" form the assertions compare against.
		return names.toString();
	}

	@Test
	public void followedAndShieldedShopsMoveBetweenTheTwoLists() throws Exception {
		signIn("ann", "777777", 2);
		TTPersonCenter centre = Robolectric.buildActivity(TTPersonCenter.class).setup().get();
		centre.findViewById(R.id.rl_follow_shop).performClick();
		TTShopInfoActivity a = open(centre, TTShopInfoActivity.class);
		ListView lv = list(a, R.id.list_pay_attention, 2);
		assertEquals("[晋江服饰, 晋江鞋城]", shown(lv));

		// The two buttons act by list: on the followed list tv_shop_info_shield_shop shields, and
		// on the shielded list it follows; tv_shop_info_delete unfollows or unshields.
		act(a, lv, R.id.tv_shop_info_shield_shop, "301"); // 屏蔽
		waitFor(() -> shown(lv).equals("[晋江鞋城]"));
		a.findViewById(R.id.rl_shield).performClick();
		// The shield list now holds shop 301 beside 303, which was already shielded.
		waitFor(() -> shown(lv).equals("[晋江茶社, 晋江服饰]"));
		act(a, lv, R.id.tv_shop_info_shield_shop, "303"); // 关注
		waitFor(() -> shown(lv).equals("[晋江服饰]"));
		act(a, lv, R.id.tv_shop_info_delete, "301"); // 解除屏蔽
		// Unshielding 301 empties the shield list, and 301 does not return to the followed list,
		// which then shows 302 and 303.
		waitFor(() -> rows(lv).getCount() == 0);
		a.findViewById(R.id.rl_pay_attention).performClick();
		waitFor(() -> shown(lv).equals("[晋江鞋城, 晋江茶社]"));
		act(a, lv, R.id.tv_shop_info_delete, "302"); // 取消关注
		waitFor(() -> shown(lv).equals("[晋江茶社]"));

		act(a, lv, R.id.tv_shop_info_delete);
		// With no row ticked, the delete button only shows a toast.
		waitFor(() -> "请选择店铺".equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps a single favours row for user 7, matching the one shop still followed.
		assertEquals(1, table("favours").stream().filter(f -> ((JSONObject) f).getIntValue("userId") == 7).count());
	}
}
