/*
 * Robolectric tests of the member gift, points and coupon screens. A staff account scans a member
 * code on the main screen, which opens the redemption screen for that member, and each confirm is
 * checked by its toast and by rows in the server tables. The toasts follow one balance through a
 * test: the scanned member starts at 250, redeeming G2 leaves 150 and an 88 spend brings it to
 * 238. Refusals are checked by toast and by the size of the exchange table, with signIn, open,
 * next and table taken from MemberTestBase.
 */
package com.belmetia.mallmanagement.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.AllTicketsActivity;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.CashCouponActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.MyFilmActivity;
import com.belmetia.mallmanagement.ui.MyPointExchangeActivity;
import com.belmetia.mallmanagement.ui.RedeemGiftActivity;
import com.belmetia.mallmanagement.ui.ShowCodePicActivity;
import com.belmetia.mallmanagement.ui.TTMyLifeActivity;
import com.belmetia.mallmanagement.ui.TTPersonCenter;
import com.scanning.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GiftsAndCouponsTest extends MemberTestBase {

	/** The main screen's scan reading the code. */
	HomeActivityNew scanOnHome(String code) throws Exception {
		// Presses scan after the screen has settled and hands the code back as the capture
		// screen's RESULT extra with RESULT_OK, as a scan would return it.
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// The empty loop pops started intents until none are left, so next(home) below returns the
		// scan screen's intent.
		while (shadowOf(home).getNextStartedActivity() != null) { // what it opened by itself
		}
		home.findViewById(R.id.iv_scan).performClick();
		Intent scan = next(home);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", code));
		// The caller reads the outcome: the next started screen for a member code, or a toast for
		// a refusal.
		return home;
	}

	static void toast(String text) throws InterruptedException {
		// On timeout the failed wait becomes an assertEquals, so the report shows the toast that
		// was actually shown.
		try {
			waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	JSONObject row(String table, int i) {
		// The i-th object of a named server table.
		return table(table).getJSONObject(i);
	}

	@Test
	public void staffRedeemAGiftAndASpendAndHandOutPrizesForTheScannedMember() throws Exception {
		signIn("staff", "123456", 2);
		RedeemGiftActivity redeem = open(RedeemGiftActivity.class, next(scanOnHome("PLM7-3F9C2A")));
		ListView gifts = redeem.findViewById(R.id.lv_redeem_gift);
		assertEquals(3, gifts.getAdapter().getCount()); // this mall's gifts
		// Ticks the second gift, which the exchange log then shows as G2.
		gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.cb_redeem_gift).performClick();
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		// 250 points less the gift's 100 leaves 150.
		toast("兑换雨伞成功；剩余积分150");
		JSONObject log = row("exchanges", 0);
		assertEquals(42, log.getIntValue("staffId"));
		assertEquals("G2", log.getString("giftId"));

		((EditText) redeem.findViewById(R.id.et_input_price)).setText("88");
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		toast("获得88积分；剩余积分238");

		redeem.findViewById(R.id.rl_receive).performClick();
		redeem.findViewById(R.id.tv_select_all).performClick();
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		// Confirming on the receive tab first shows a summary panel; prizes are handed out only
		// when that panel is confirmed.
		assertEquals(View.VISIBLE, redeem.findViewById(R.id.rl_tongji).getVisibility());
		ListView summary = redeem.findViewById(R.id.lv_tongji);
		assertEquals(1, summary.getAdapter().getCount()); // the two unreceived prizes of code A
		redeem.findViewById(R.id.rl_gift_confirm).performClick();
		// Prizes cost no points, so the balance stays at 238, and both prize rows on the server
		// become Y.
		toast("领取奖品2件；剩余积分238");
		assertEquals("Y", row("giftUsers", 0).getString("stat"));
		assertEquals("Y", row("giftUsers", 1).getString("stat"));
		ListView prizes = redeem.findViewById(R.id.lv_receive_gift);
		// A freshly bound row is read on each poll until the list has reloaded.
		waitFor(() -> "已领取".equals(((TextView) prizes.getAdapter().getView(0, null, prizes).findViewById(R.id.tv_receive_status)).getText().toString()));
	}

	@Test
	public void handingOutPrizesDoesNotRedeemTheGiftTickedOnTheOtherTab() throws Exception {
		signIn("staff", "123456", 2);
		RedeemGiftActivity redeem = open(RedeemGiftActivity.class, next(scanOnHome("PLM7-3F9C2A")));
		ListView gifts = redeem.findViewById(R.id.lv_redeem_gift);
		gifts.getAdapter().getView(1, null, gifts).findViewById(R.id.cb_redeem_gift).performClick();
		redeem.findViewById(R.id.rl_receive).performClick();
		redeem.findViewById(R.id.tv_select_all).performClick();
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		redeem.findViewById(R.id.rl_gift_confirm).performClick();
		// The balance is still 250, the starting balance, so the gift ticked on the redeem tab was
		// not exchanged.
		toast("领取奖品2件；剩余积分250");
	}

	@Test
	public void redemptionRefusesWhatTheRulesForbid() throws Exception {
		signIn("ann", "777777", 2);
		scanOnHome("PLM42-8D1E07");
		// A member account's scan is refused before any redemption screen opens.
		toast("只有商场员工可以扫码兑换");
		signIn("staff", "123456", 2);
		scanOnHome("NOT-A-MEMBER");
		toast("不是有效的会员码");

		RedeemGiftActivity redeem = open(RedeemGiftActivity.class, next(scanOnHome("PLM7-3F9C2A")));
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		// With nothing ticked and no amount the refusal is synchronous, so no wait is used.
		assertEquals("请选择兑换的礼品或消费金额", ShadowToast.getTextOfLatestToast());
		ListView gifts = redeem.findViewById(R.id.lv_redeem_gift);
		gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.cb_redeem_gift).performClick();
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		// The first gift takes 200 of the 250 points, leaving 50, so the same gift again is
		// refused.
		toast("兑换保温杯成功；剩余积分50");
		gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.cb_redeem_gift).performClick();
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		toast("积分不足，可用积分50");
		((EditText) redeem.findViewById(R.id.et_input_price)).setText("0");
		redeem.findViewById(R.id.btn_redeem_confirm).performClick();
		toast("消费金额有误");
		// Only the one successful exchange reached the server.
		assertEquals(1, table("exchanges").size());
	}

	@Test
	public void membersExchangeTheirPointsForAGift() throws Exception {
		signIn("ann", "777777", 2);
		MyPointExchangeActivity exchange = Robolectric.buildActivity(MyPointExchangeActivity.class).setup().get();
		ListView gifts = exchange.findViewById(R.id.lv_gift);
		// Waiting on both the list and the balance ensures the screen has loaded before a row is
		// clicked.
		waitFor(() -> gifts.getAdapter().getCount() == 3 && "可用积分:250".equals(text(exchange, R.id.tv_available_points)));
		clickRow(gifts, 2);
		View sure = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		sure.performClick();
		// The third gift costs 60: 250 - 60 = 190.
		waitFor(() -> "可用积分:190".equals(text(exchange, R.id.tv_available_points)));
		assertEquals("兑换购物袋成功；剩余积分190", ShadowToast.getTextOfLatestToast());

		// a scanned gift code lists that gift alone
		MyPointExchangeActivity one = Robolectric.buildActivity(MyPointExchangeActivity.class,
				new Intent().putExtra("gift_id", "G2")).setup().get();
		ListView only = one.findViewById(R.id.lv_gift);
		// gift_id limits the list to that one gift.
		waitFor(() -> only.getAdapter().getCount() == 1);
	}

	@Test
	public void allTicketsOpensTheCouponListsAndACouponsCode() throws Exception {
		signIn("ann", "777777", 2);
		AllTicketsActivity all = Robolectric.buildActivity(AllTicketsActivity.class).setup().get();
		int[] rows = { R.id.ll1, R.id.ll2, R.id.ll3 };
		Class<?>[] opened = { TTMyLifeActivity.class, MyFilmActivity.class, CashCouponActivity.class };
		Intent started = null;
		// Each click is checked before the next, since next() takes one started screen at a time;
		// the last intent, for the cash coupon list, is kept to open that screen.
		for (int i = 0; i < rows.length; i++) {
			all.findViewById(rows[i]).performClick();
			started = next(all);
			assertEquals(opened[i].getName(), started.getComponent().getClassName());
		}
		CashCouponActivity cash = open(CashCouponActivity.class, started);
		ListView lv = cash.findViewById(R.id.lv_coupon);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View coupon = lv.getAdapter().getView(0, null, lv);
		assertEquals("已使用", ((TextView) coupon.findViewById(R.id.tv_state)).getText().toString());
		coupon.findViewById(R.id.iv_scan_icon).performClick();
		ShowCodePicActivity code = open(ShowCodePicActivity.class, next(cash));
		assertEquals("C0990001", text(code, R.id.tv_code));
		assertNotNull(((ImageView) code.findViewById(R.id.iv_code_pic)).getDrawable());
	}

	@Test
	public void aScannedCashTicketIsGivenOncePerMemberWhileTheBatchLasts() throws Exception {
		signIn("ann", "777777", 2);
		TTPersonCenter centre = Robolectric.buildActivity(TTPersonCenter.class).setup().get();
		centre.findViewById(R.id.iv_right_btn).performClick();
		Intent scan = next(centre);
		// A scan result here is a full URL on the configured server with the batch number at its
		// end; each case replays one scan.
		String send = Constants.SERVER_IP + "/mobileWeb/mobile/sendCashTicket.htm?mall=2&batchNO=";
		// Batch number and expected toast: the first claim succeeds, a repeat of B100 is refused,
		// B101 has none left and B999 doesn't exist.
		String[][] cases = { { "B100", "领取成功" }, { "B100", "您已领取过该现金券" }, { "B101", "现金券已领完" }, { "B999", "该现金券不存在" } };
		for (String[] c : cases) {
			shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("RESULT", send + c[0]));
			toast(c[1]);
		}
		// Only the first claim took a ticket, leaving 4 in the first batch.
		assertEquals(4, row("cashBatches", 0).getIntValue("left"));
		CashCouponActivity cash = Robolectric.buildActivity(CashCouponActivity.class).setup().get();
		ListView lv = cash.findViewById(R.id.lv_coupon);
		// Two coupons are listed, and the second row is the ticket from this claim with its code.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("券码:CB1000001", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_code)).getText().toString());
	}
}
