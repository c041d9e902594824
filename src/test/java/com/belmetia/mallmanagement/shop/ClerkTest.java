/*
 * Tests adding and removing a shop's clerks from the staff member's tools page, checking both the
 * grid and the server's clerks table. Setup finds the clerk grid inside the main pager by its
 * adapter class name and keeps the grid and its parent page. The page's delete_reason field and
 * confirm button take the account to add.
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.HomeActivityNewYuningBak;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClerkTest extends ShopTestBase {
	private GridView grid;
	private View page;

	/** The staff member's tools page: the clerk grid with its add and delete tiles. */
	@Before
	public void openTheToolsPage() throws Exception {
		signIn("staff", "123456", 2);
		HomeActivityNewYuningBak host = Robolectric.buildActivity(HomeActivityNewYuningBak.class).setup().get();
		host.findViewById(R.id.rl_person).performClick();
		// The page is built inside the pager after the click, so the wait both searches for the
		// grid and checks its four tiles; the assignment inside the lambda stores the found grid
		// in the field.
		waitFor(() -> (grid = find(host.findViewById(R.id.vp_main), GridView.class, "MyGridClerkAdapter")) != null && grid.getCount() == 4);
		page = (View) grid.getParent();
	}

	private void tap(int position, int id) {
		grid.getAdapter().getView(position, null, grid).findViewById(id).performClick();
	}

	private void add(String account) {
		((EditText) page.findViewById(R.id.delete_reason)).setText(account);
		page.findViewById(R.id.btn_confirm).performClick();
	}

	private long clerks() {
		// Counts only clerk rows of shop 301, so clerks of other shops in the table do not change
		// the number.
		return table("clerks").stream().filter(c -> "301".equals(((com.alibaba.fastjson.JSONObject) c).getString("shopId"))).count();
	}

	@Test
	public void aClerkIsAddedByAccountAndDeleted() throws Exception {
		tap(2, R.id.iv_banner); // 添加
		add("13800000002");
		// Adding one clerk grows the grid from 4 tiles to 5 and the server count from 2 to 3.
		waitFor(() -> grid.getCount() == 5);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, clerks());
		tap(4, R.id.iv_banner); // 删除模式
		// In delete mode, tapping a badge deletes with no reason being typed.
		tap(2, R.id.iv_delete);
		waitFor(() -> grid.getCount() == 4);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, clerks());
	}

	@Test
	public void anEmptyAccountIsRefusedAndAnUnknownOneGetsTheServersReason() throws Exception {
		// A blank account is refused without waiting; the next two messages come from the server,
		// so they need a wait.
		add(" ");
		assertEquals("请输入要添加的账号", ShadowToast.getTextOfLatestToast());
		add("13999999999");
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		add("staff");
		waitFor(() -> "该账号已是本店店员".equals(ShadowToast.getTextOfLatestToast()));
		// None of the three attempts added a clerk.
		assertEquals(2, clerks());
	}
}
