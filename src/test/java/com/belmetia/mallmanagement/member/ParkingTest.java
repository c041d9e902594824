/*
 * Covers the parking screens against the test server. One path goes from the home tile to a
 * plate's parking history and a record's detail. Another runs from the no-plate prompt through
 * binding a plate and back. Others cover listing and unbinding plates, the refusal of blank or
 * taken plates, and paying a stay. Payment uses points, parking tickets or the online payment
 * page. The payment tests share payScreen, which opens the unpaid record with its tickets and
 * points loaded. The tests then check the server's parkings, parkTickets and pointRecords tables
 * to see what was spent.
 */
package com.belmetia.mallmanagement.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ui.HomeActivityNew;
import com.belmetia.mallmanagement.ui.TTBindPlate;
import com.belmetia.mallmanagement.ui.TTManageLicensePlateActivity;
import com.belmetia.mallmanagement.ui.TTNoBindCarActivity;
import com.belmetia.mallmanagement.ui.TTParkCarActivity;
import com.belmetia.mallmanagement.ui.TTParkingPayActivity;
import com.belmetia.mallmanagement.ui.TTParkingPayResultActivity;
import com.belmetia.mallmanagement.ui.TTParkingPayResultDetailActivity;
import com.belmetia.mallmanagement.ui.TTShowWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs under Robolectric, with the member helpers and server tables taken from MemberTestBase.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest extends MemberTestBase {

	@Test
	public void parkingOpensTheFirstPlatesHistoryAndARowItsDetail() throws Exception {
		signIn("ann", "777777", 2);
		HomeActivityNew home = tapOnHome(R.id.tt_park);
		TTParkCarActivity park = open(TTParkCarActivity.class, next(home));
		// The parking screen is opened for the member's first plate, passed in the "carNo" extra.
		assertEquals("闽C12345", park.getIntent().getStringExtra("carNo"));
		ListView lv = list(park.getWindow().getDecorView(), R.id.lv_park_history);
		waitFor(() -> lv.getAdapter().getCount() == 3); // header + this mall's two records
		// Row 0 is the header, so row 1 is the unpaid record (pay icon shown) and row 2 the paid
		// one (icon gone).
		View unpaid = lv.getAdapter().getView(1, null, lv), paid = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.iv_park_pay).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.iv_park_pay).getVisibility());
		assertEquals("10.00元", ((TextView) paid.findViewById(R.id.tv_park_price)).getText().toString());

		clickRow(lv, 2);
		TTParkingPayResultDetailActivity detail = open(TTParkingPayResultDetailActivity.class, next(park));
		// The detail loads from the server, so the test waits until the plate text is filled.
		waitFor(() -> text(detail, R.id.tvCarId).length() > 0);
		assertEquals("闽C12345", text(detail, R.id.tvCarId));
		assertEquals("2小时", text(detail, R.id.tvParkHours));
		assertEquals("2024-05-20 15:31", text(detail, R.id.tvPayTime));
	}

	@Test
	public void withoutPlatesParkingOpensTheBindPrompt() throws Exception {
		// The staff account has no plates, so the parking tile must lead to the bind prompt.
		signIn("staff", "123456", 2);
		HomeActivityNew home = tapOnHome(R.id.tt_park);
		assertEquals(TTNoBindCarActivity.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void bindingTheFirstPlateOpensThatPlatesHistory() throws Exception {
		signIn("staff", "123456", 2);
		// Keeps the prompt's controller so its lifecycle can be driven later, after the plate is
		// bound.
		org.robolectric.android.controller.ActivityController<TTNoBindCarActivity> prompt =
				Robolectric.buildActivity(TTNoBindCarActivity.class, next(tapOnHome(R.id.tt_park))).setup();
		prompt.get().findViewById(R.id.bind_plate).performClick();
		TTManageLicensePlateActivity plates = open(TTManageLicensePlateActivity.class, next(prompt.get()));
		// Pausing and stopping the prompt stands for it being covered by the plate screens; its
		// later restart and resume are what make it react to the new plate.
		prompt.pause().stop();
		TTBindPlate bind = open(TTBindPlate.class, next(plates));
		((EditText) bind.findViewById(R.id.et_plate_no)).setText("闽C88888");
		bind.findViewById(R.id.btn_confrim).performClick();
		// The bind screen finishes only after the server accepts the plate, which is when the
		// plates table has the new row.
		waitFor(bind::isFinishing);
		assertEquals(42, ((JSONObject) table("plates").get(2)).getIntValue("userId"));

		// Coming back to the front with a plate now bound, the prompt must start the parking
		// screen for that plate and finish itself.
		prompt.restart().resume();
		TTParkCarActivity park = open(TTParkCarActivity.class, next(prompt.get()));
		assertEquals("闽C88888", park.getIntent().getStringExtra("carNo"));
		ListView lv = list(park.getWindow().getDecorView(), R.id.lv_park_history);
		// A count of 2 is the header plus a single row.
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertTrue(prompt.get().isFinishing());
	}

	@Test
	public void platesAreListedAndAnUnboundOneLeavesTheList() throws Exception {
		signIn("ann", "777777", 2);
		TTManageLicensePlateActivity plates = Robolectric.buildActivity(TTManageLicensePlateActivity.class).setup().get();
		ListView lv = list(plates.getWindow().getDecorView(), R.id.ptrlv_plate);
		// Three adapter entries are the header and the member's two plates, so position 2 is the
		// second plate.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		View second = lv.getAdapter().getView(2, null, lv);
		assertEquals("闽C67890", ((TextView) second.findViewById(R.id.tv_plate_no)).getText().toString());
		assertEquals("未启用", ((TextView) second.findViewById(R.id.tv_in_use)).getText().toString());
		second.findViewById(R.id.tv_del).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The unbound plate is removed from the server's table as well as from the list.
		assertEquals(1, table("plates").size());
	}

	@Test
	public void aBlankOrTakenPlateIsRefused() throws Exception {
		signIn("staff", "123456", 2);
		TTBindPlate bind = Robolectric.buildActivity(TTBindPlate.class).setup().get();
		EditText plate = bind.findViewById(R.id.et_plate_no);
		// A whitespace-only plate is refused at once, with no wait, so the check happens before
		// any request. A taken plate needs the server's answer, hence the waitFor.
		plate.setText("  ");
		bind.findViewById(R.id.btn_confrim).performClick();
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
		plate.setText("闽C12345");
		bind.findViewById(R.id.btn_confrim).performClick();
		waitFor(() -> "该车牌已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		// The refusal leaves the screen open and the plates table at its two rows.
		assertEquals(2, table("plates").size());
	}

	/** The unpaid record of 闽C12345: 09:10-12:05 is 3 hours at 5 a hour; ann has 250 points at 100 a parking hour. */
	TTParkingPayActivity payScreen() throws Exception {
		// Opens that record's pay screen. Three hours at 5 an hour shows as 15.00. The ticket list
		// has three entries: a header and two tickets.
		signIn("ann", "777777", 2);
		TTParkCarActivity park = Robolectric.buildActivity(TTParkCarActivity.class, new Intent().putExtra("carNo", "闽C12345")).setup().get();
		ListView history = list(park.getWindow().getDecorView(), R.id.lv_park_history);
		waitFor(() -> history.getAdapter().getCount() == 3);
		history.getAdapter().getView(1, null, history).findViewById(R.id.iv_park_pay).performClick();
		TTParkingPayActivity pay = open(TTParkingPayActivity.class, next(park));
		ListView tickets = pay.findViewById(R.id.lv_park_tickts);
		// The ticket rows and the points row load separately, and the test waits for both before
		// asserting or paying.
		waitFor(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 3 && pay.findViewById(R.id.rl_park_score).getVisibility() == View.VISIBLE);
		assertEquals("停车券", ((TextView) tickets.getAdapter().getView(1, null, tickets).findViewById(R.id.tv_park_item_title)).getText().toString());
		assertEquals("￥15.00", text(pay, R.id.tv_park_pay_price));
		assertEquals("本次停车3小时", text(pay, R.id.tv_park_pay_description));
		return pay;
	}

	/**
	 * Ticket i sits at list position i + 1 because position 0 is the header.
	 */
	static void tickTicket(TTParkingPayActivity pay, int i) {
		ListView tickets = pay.findViewById(R.id.lv_park_tickts);
		tickets.getAdapter().getView(i + 1, null, tickets).findViewById(R.id.cb_ticket_used).performClick();
	}

	@Test
	public void pointsAndATicketCoveringTheStaySettleIt() throws Exception {
		TTParkingPayActivity pay = payScreen();
		pay.findViewById(R.id.cb_score_used).performClick(); // 2 hours for 200 of the 250 points
		tickTicket(pay, 0); // the one-hour ticket
		pay.findViewById(R.id.iv_park_pay).performClick();
		TTParkingPayResultActivity result = open(TTParkingPayResultActivity.class, next(pay));
		assertEquals("闽C12345", text(result, R.id.tv_car_id));
		assertEquals("3小时", text(result, R.id.tv_park_time));

		JSONObject record = (JSONObject) table("parkings").get(0);
		assertTrue(record.getBooleanValue("paid"));
		// 200 points at 100 per hour cover 2 hours, and the ticket covers the third, so the 3-hour
		// stay is settled without the payment page.
		assertEquals(200, record.getIntValue("score"));
		assertTrue(((JSONObject) table("parkTickets").get(0)).getBooleanValue("used"));
		// Only the ticket that was ticked is marked used; the second stays available.
		assertFalse(((JSONObject) table("parkTickets").get(1)).getBooleanValue("used"));
		JSONObject last = (JSONObject) table("pointRecords").get(table("pointRecords").size() - 1);
		assertEquals("1", last.getString("isadd"));
		// The latest point record carries the 200 points spent, flagged by isadd "1".
		assertEquals(200, last.getIntValue("score"));
	}

	@Test
	public void whatTheTicketsLeaveOpenGoesToThePaymentPage() throws Exception {
		TTParkingPayActivity pay = payScreen();
		tickTicket(pay, 1); // two of the three hours
		pay.findViewById(R.id.iv_park_pay).performClick();
		Intent page = next(pay);
		assertEquals(TTShowWebViewActivity.class.getName(), page.getComponent().getClassName());
		// Three hours minus the ticket's two leaves 1 hour at 5 an hour, so the page is asked for
		// 5.00 against record P1001.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/mobileWeb/park/payOnline.htm?id=P1001&amount=5.00"));
		// Sending the user to the payment page changes nothing on the server: the record stays
		// unpaid and the ticket unused.
		assertFalse(((JSONObject) table("parkings").get(0)).getBooleanValue("paid"));
		assertFalse(((JSONObject) table("parkTickets").get(1)).getBooleanValue("used"));
	}

	@Test
	public void payingWaitsForTheRecordThePointsAndTheTickets() throws Exception {
		signIn("ann", "777777", 2);
		TTParkingPayActivity pay;
		synchronized (server) { // the three answers held back
			pay = Robolectric.buildActivity(TTParkingPayActivity.class, new Intent().putExtra("carNo", "闽C12345")).setup().get();
			// While the server's lock is held, the record, points and tickets have not arrived, so
			// the pay button must not take clicks.
			assertFalse(pay.findViewById(R.id.iv_park_pay).isClickable());
		}
		View button = pay.findViewById(R.id.iv_park_pay);
		// Once the lock is released, the three answers arrive and the button becomes clickable.
		waitFor(button::isClickable);
	}
}
