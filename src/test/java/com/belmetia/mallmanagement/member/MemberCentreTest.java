/*
 * Drives the signed-in member's account screens under Robolectric against the test server: the
 * points ledger, the "My life" tabs for coupons, pay history and tickets, the QR membership card,
 * and the routing of scanned codes. Each test reaches a screen the way a user would. It clicks a
 * view, takes the Intent that the click started with next(), and builds the target activity from
 * it with open(). Every tap must therefore start exactly one activity, in the order the assertions
 * expect. Server data is read and edited through table(). Any edit has to happen before the screen
 * that loads that data is opened, because the screens fetch it while they start.
 */
package com.belmetia.mallmanagement.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.ActivityDetailActivity;
import com.belmetia.mallmanagement.ui.AskActivity;
import com.belmetia.mallmanagement.ui.GrouponDetailActivity;
import com.belmetia.mallmanagement.ui.ItemDetailActivity;
import com.belmetia.mallmanagement.ui.MyPointExchangeActivity;
import com.belmetia.mallmanagement.ui.MyProfileActivity;
import com.belmetia.mallmanagement.ui.ScanningStringResultActivity;
import com.belmetia.mallmanagement.ui.ShopDetailActivityNew;
import com.belmetia.mallmanagement.ui.ShowCodePicActivity;
import com.belmetia.mallmanagement.ui.TTMyLifeActivity;
import com.belmetia.mallmanagement.ui.TTPayHistoryContentActivity;
import com.belmetia.mallmanagement.ui.TTPersonCenter;
import com.belmetia.mallmanagement.ui.TTPointActivity;
import com.belmetia.mallmanagement.ui.TTQrCodeCardActivity;
import com.belmetia.mallmanagement.ui.TTShopInfoActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;
import com.belmetia.mallmanagement.utils.MD5Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.scanning.CaptureActivity;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs in a fresh Robolectric sandbox, using the screen-following helpers and server
 * access inherited from MemberTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest extends MemberTestBase {

	/**
	 * Signs in the seeded member account for mall 2 and taps the account tile on a newly built
	 * home screen. It then opens the person centre from the Intent that tap started. It returns
	 * only once the available-points label reads 250, so callers get a screen whose server answer
	 * has already arrived.
	 */
	TTPersonCenter centre() throws Exception {
		signIn("ann", "777777", 2);
		TTPersonCenter centre = open(TTPersonCenter.class, next(tapOnHome(R.id.tt_account)));
		waitFor(() -> "250".equals(text(centre, R.id.tv_available_points)));
		return centre;
	}

	/**
	 * Asks the adapter to build the row with no view to recycle, so the text is what the adapter
	 * binds now, not a view that may be stale; the cast fails if the id is not a TextView.
	 */
	static String rowText(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void memberCentreShowsThePointsAndOpensItsRows() throws Exception {
		TTPersonCenter centre = centre();
		// Pins one point record to a fixed afternoon time, in epoch milliseconds, so that row's
		// formatted date can be asserted exactly; it runs before the points screen opens, because
		// that screen loads the records when it starts.
		table("pointRecords").getJSONObject(2).put("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-15 15:16").getTime());
		centre.findViewById(R.id.rl_point).performClick();
		TTPointActivity points = open(TTPointActivity.class, next(centre));
		ListView lv = list(points.getWindow().getDecorView(), R.id.ptrlv_point);
		waitFor(() -> lv.getAdapter() != null);
		// Position 0 is the list's header holding the points summary, so the records themselves
		// start at position 1.
		View head = lv.getAdapter().getView(0, null, lv);
		// Three records plus the header's total must both have arrived; a total of 310 with 60
		// used leaves 310 - 60 = 250, the figure the centre shows as available.
		waitFor(() -> rows(lv) == 3 && "310".equals(((TextView) head.findViewById(R.id.total_point)).getText().toString()));
		assertEquals("60", ((TextView) head.findViewById(R.id.used_point)).getText().toString());
		assertEquals("-60", rowText(lv, 1, R.id.pay_price)); // newest first
		assertEquals("抵扣", rowText(lv, 1, R.id.get_more));
		// The expected text uses the 24-hour clock, so the 15:16 time must not come back as a
		// 12-hour value.
		assertEquals("2024-05-15 15:16", rowText(lv, 1, R.id.datetime)); // 下午
		assertEquals("+10", rowText(lv, 2, R.id.pay_price));
		assertEquals("获得", rowText(lv, 2, R.id.get_more));

		// The rows and the activities they must open are paired by index, so both arrays have to
		// keep the same length and order.
		int[] rows = { R.id.rl_my_life, R.id.rl_redeem, R.id.rl_follow_shop, R.id.didi_card };
		Class<?>[] opened = { TTMyLifeActivity.class, MyPointExchangeActivity.class, TTShopInfoActivity.class, TTShowWebViewActivity.class };
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			// next() removes the Intent it returns, so each pass through the loop sees only what
			// its own click started.
			Intent started = next(centre);
			assertEquals(opened[i].getName(), started.getComponent().getClassName());
		}
		centre.findViewById(R.id.profile_touxiang).performClick();
		Intent profile = next(centre);
		assertEquals(MyProfileActivity.class.getName(), profile.getComponent().getClassName());
		// Handing result code 233 back as the profile screen's answer must make the centre finish
		// itself.
		shadowOf(centre).receiveResult(profile, 233, null); // signed out there
		assertTrue(centre.isFinishing());
	}

	@Test
	public void myLifeListsCouponsPayHistoryTicketsAndTheTotal() throws Exception {
		// The coupons are on pager page 0 and load asynchronously, like the pay total, so the test
		// waits for both before asserting.
		TTPersonCenter centre = centre();
		centre.findViewById(R.id.rl_my_life).performClick();
		TTMyLifeActivity life = open(TTMyLifeActivity.class, next(centre));
		ViewPager pager = life.findViewById(R.id.vp_content);
		ListView coupons = list(pager.getChildAt(0), R.id.ptrlv);
		waitFor(() -> rows(coupons) == 2 && text(life, R.id.total_tag).length() > 0);
		assertEquals("120.00", text(life, R.id.tv_total_pay));
		assertEquals("消费总额(3)", text(life, R.id.total_tag));
		assertEquals("未使用", rowText(coupons, 0, R.id.tv_state));
		assertEquals("已使用", rowText(coupons, 1, R.id.tv_state));
		// The scan icon of the first, unused coupon passes that coupon's code to the code screen
		// in the "code" extra.
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.iv_scan_icon).performClick();
		Intent code = next(life);
		assertEquals(ShowCodePicActivity.class.getName(), code.getComponent().getClassName());
		assertEquals("GT20240601", code.getStringExtra("code"));

		life.findViewById(R.id.mbtv_history).performClick();
		// Pay history is pager page 1; its list is looked up after the tab click that selects it.
		ListView history = list(pager.getChildAt(1), R.id.ptrlv);
		waitFor(() -> rows(history) == 4);
		assertEquals("小厨火锅", rowText(history, 0, R.id.shop_name));
		// Row 1 is the second order in the history; its detail screen is opened from the Intent
		// the click started.
		clickRow(history, 1);
		TTPayHistoryContentActivity order = open(TTPayHistoryContentActivity.class, next(life));
		assertEquals("乐购超市", text(order, R.id.tv_name));
		assertEquals("30.50", text(order, R.id.tv_total));
		ViewGroup items = order.findViewById(R.id.order_list);
		assertEquals(2, items.getChildCount()); // three items, two shown until "more"
		order.findViewById(R.id.get_more).performClick();
		assertEquals(3, items.getChildCount());

		life.findViewById(R.id.mbtv_tickets).performClick();
		// The tickets list is found as the pager's last child rather than at a fixed index, and
		// the test waits until it has at least one row.
		waitFor(() -> rows(list(pager.getChildAt(pager.getChildCount() - 1), R.id.ptrlv)) > 0); // the tickets page
		assertEquals("电影票", text(life, R.id.tv_title));
	}

	@Test
	public void anOrderWithoutItemsStillShowsInThePayHistory() throws Exception {
		TTPersonCenter centre = centre();
		table("orders").getJSONObject(0).remove("itemList"); // the newest order
		DataCache.MyPayHistoryListCache.clear(); // as an earlier visit may have left it, it would not be asked again
		centre.findViewById(R.id.rl_my_life).performClick();
		TTMyLifeActivity life = open(TTMyLifeActivity.class, next(centre));
		ViewPager pager = life.findViewById(R.id.vp_content);
		life.findViewById(R.id.mbtv_history).performClick();
		ListView history = list(pager.getChildAt(1), R.id.ptrlv);
		// All four orders must still be listed in their usual order even though the newest has no
		// item list.
		waitFor(() -> rows(history) == 4);
		assertEquals("小厨火锅", rowText(history, 0, R.id.shop_name));
		assertEquals("乐购超市", rowText(history, 1, R.id.shop_name));
	}

	@Test
	public void anOrderItemRowShowsPriceTimesQuantity() throws Exception {
		TTPersonCenter centre = centre();
		centre.findViewById(R.id.rl_my_life).performClick();
		TTMyLifeActivity life = open(TTMyLifeActivity.class, next(centre));
		life.findViewById(R.id.mbtv_history).performClick();
		ListView history = list(((ViewPager) life.findViewById(R.id.vp_content)).getChildAt(1), R.id.ptrlv);
		waitFor(() -> rows(history) == 4);
		clickRow(history, 1);
		TTPayHistoryContentActivity order = open(TTPayHistoryContentActivity.class, next(life));
		// The order screen was already built from the Intent, so finishing the My life screen here
		// does not affect the item rows checked below.
		life.finish(); // empties the lists' shared caches for the next My life screen
		View first = ((ViewGroup) order.findViewById(R.id.order_list)).getChildAt(0);
		// The row shows unit price times quantity, and the total next to it is the product: 5.50 x
		// 3 = 16.50.
		assertEquals("5.50 x 3", ((TextView) first.findViewById(R.id.msg)).getText().toString());
		assertEquals("16.50", ((TextView) first.findViewById(R.id.total)).getText().toString());
	}

	@Test
	public void theQrCardDrawsTheMembersCodeFromTheServer() throws Exception {
		signIn("ann", "777777", 2);
		// Opens the profile screen directly; the bound plate text appearing shows its server data
		// has loaded before the card row is tapped.
		MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		waitFor(() -> "闽C12345".equals(text(profile, R.id.bind_plate)));
		profile.findViewById(R.id.settings_card).performClick();
		TTQrCodeCardActivity card = open(TTQrCodeCardActivity.class, next(profile));
		assertEquals("Ann", text(card, R.id.name));
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrcode_card)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] px = new int[w * h];
		// getPixels fills the array row by row, w pixels per row, so index i is the pixel at
		// column i % w and row i / w.
		qr.getPixels(px, 0, w, 0, 0, w, h);
		// drawn (opaque) exactly where the QR code of the member's code from the server has its modules
		BitMatrix code = new MultiFormatWriter().encode(table("members").getJSONObject(0).getString("qrCode"), BarcodeFormat.QR_CODE, w, h);
		for (int i = 0; i < px.length; i++) {
			// The unsigned shift leaves only the alpha byte (0..255), so nonzero means drawn. The
			// reference matrix is encoded at the same w by h, which makes its module size and
			// margin line up with the bitmap pixel for pixel.
			assertEquals(code.get(i % w, i / w), px[i] >>> 24 != 0);
		}
	}

	@Test
	public void eachKindOfScannedCodeGoesWhereItsKindSays() throws Exception {
		TTPersonCenter centre = centre();
		// The right-hand button starts the scanner, and its Intent is what each scan result below
		// is returned against.
		centre.findViewById(R.id.iv_right_btn).performClick();
		Intent scan = next(centre);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The redirect URL names mall 2 and content 15. The type appended at the end picks the
		// destination, and 15 must arrive as a long id extra.
		String redirect = Constants.SERVER_IP + "/mobileWeb/mobile/appRedirect.htm?mall=2&content=15&type=";
		// Each case holds the scanned text, the activity it must start, the extra to check and
		// that extra's value. A null key means only the destination is checked. Plain text and a
		// foreign URL both go to the string result screen, with the text itself in "url".
		Object[][] cases = { { "ploccstore&G2", MyPointExchangeActivity.class, "gift_id", "G2" },
				{ redirect + 2, ItemDetailActivity.class, "itemId", 15L }, { redirect + 3, GrouponDetailActivity.class, "groupId", 15L },
				{ redirect + 4, ActivityDetailActivity.class, "activityId", 15L }, { redirect + 5, ShopDetailActivityNew.class, "shopId", 15L },
				{ redirect + 6, AskActivity.class, null, null }, { "二楼服务台", ScanningStringResultActivity.class, "url", "二楼服务台" },
				{ "http://elsewhere.example/a", ScanningStringResultActivity.class, "url", "http://elsewhere.example/a" } };
		for (Object[] c : cases) {
			Intent started = scanned(centre, scan, (String) c[0]);
			// The scanned text is used as the failure message, so a failing case names itself.
			assertEquals((String) c[0], ((Class<?>) c[1]).getName(), started.getComponent().getClassName());
			if (c[2] != null) {
				assertEquals(c[3], started.getExtras().get((String) c[2]));
			}
		}
		// Type 1 with mall=1 in the URL starts nothing, so the result is delivered directly rather
		// than through scanned(), whose next() would wait for a start that never comes.
		shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", redirect.replace("mall=2", "mall=1") + 1));
		assertEquals(1, Constants.mallId); // type 1 switches the mall and opens nothing
		// The mall switch must also be saved in the "account_info" preferences under "mall", not
		// only held in Constants.
		assertEquals(1, centre.getSharedPreferences("account_info", 0).getInt("mall", 0));
		shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", redirect + 7));
		// getNextStartedActivity returns null when nothing has started, which is the expected
		// outcome here; next() would wait for a start that never comes.
		assertNull(shadowOf(centre).getNextStartedActivity()); // an unknown type opens nothing

		// the mall's own activity page gets the sign-in ticket and the member's signed, 3DES-encoded identity
		String own = Constants.SERVER_IP + "/OCC_QR_CODE_Web/mobile/activity.htm?action=7&id=3";
		String url = scanned(centre, scan, own).getStringExtra("url");
		String tgc = DataCache.UserDataCache.get(0).getTGC();
		// The ticket must come before the encoded identity, and param has to be the last query
		// field, because everything after "param=" is decoded below.
		assertTrue(url, url.startsWith(own + "&tgc=" + tgc + "&param="));
		Cipher des3 = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// Decrypts with the same DESede/ECB/PKCS5Padding setup the app is expected to use, with
		// the key built through DESedeKeySpec.
		des3.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec("DES3_KEY_PLACEHOLDER_24B".getBytes("UTF-8"))));
		// Reverses the encoding step by step: the param value is URL-decoded, then Base64-decoded
		// (flag 0 is the default alphabet), then decrypted as UTF-8, then split on "|", which must
		// be escaped because split takes a regular expression.
		String[] id = new String(des3.doFinal(Base64.decode(URLDecoder.decode(url.substring(url.indexOf("param=") + 6), "UTF-8"), 0)), "UTF-8").split("\\|");
		assertEquals("7", id[0]);
		// The third field must be the MD5 of the first two fields joined with "|" plus the salt,
		// so the signature covers both the 7 and the member field.
		assertEquals(MD5Utils.getMd5Str("7|" + id[1] + "|SIGN_SALT_PLACEHOLDER"), id[2]);
	}

	/**
	 * Hands the text back as the scanner's RESULT extra with RESULT_OK, then waits for and returns
	 * whatever activity that result started.
	 */
	static Intent scanned(Activity a, Intent scan, String result) throws InterruptedException {
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", result));
		return next(a);
	}
}
