/*
 * Robolectric tests of the staff chat screen against the test server from ChatTestBase: loading
 * history, sending text and emoji, failed and resent messages, deleting rows, camera and album
 * photos, the customer card, the consumption chart and the two picture viewers. Messages and
 * pictures live in the server's chat data, reached through chat() and messages(). A test adds to
 * that data, calls fetchMessages to deliver it, and polls with waitFor, since every send and
 * upload answers asynchronously. A row's getIsSendSuccess is 1 once the server took it and 2 when
 * the server refused it, and 2 also shows the fail icon.
 */
package com.belmetia.mallmanagement.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.AskDetailEntity;
import com.belmetia.mallmanagement.ui.*;
import com.belmetia.mallmanagement.utils.SendMsgBimp;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The chat screen: text and emoji, photos, the customer card, the picture viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ChatTestBase {
	/** Where the chat keeps the pictures it sends (a fixed path in the app); the tests remove what they add. */
	private static final File SAVED = new File("/sdcard/belmetia");
	/**
	 * Names in SAVED before the test; any other name found there afterwards was written during the
	 * test.
	 */
	private List<String> before;
	/**
	 * The open chat's list, set by openAnn and read by item.
	 */
	private ListView lv;

	@Before
	public void notePictures() {
		// File.list returns null when the folder is missing or unreadable, which counts as empty
		// here.
		before = SAVED.list() == null ? Collections.<String>emptyList() : Arrays.asList(SAVED.list());
	}

	@After
	public void removeSavedPictures() {
		// Same null case; only names that were absent before the test are deleted, so files
		// already there stay.
		for (String name : SAVED.list() == null ? new String[0] : SAVED.list()) {
			if (!before.contains(name)) {
				new File(SAVED, name).delete();
			}
		}
	}

	private AskDetailEntity item(int i) {
		return (AskDetailEntity) lv.getAdapter().getItem(i);
	}

	private AskDetailActivity openAnn() throws Exception {
		// Opens the conversation U7_G3 as Ann, then waits until the list holds one row per server
		// message.
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		lv = chat.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == messages().size());
		return chat;
	}

	private void addFromAnn(String type, String content) {
		// seq continues from the current count and sTime is now; type and content are spliced into
		// the JSON text as given.
		messages().add(JSON.parseObject("{head:{seq:" + (messages().size() + 1) + ",from:'7',to:'U7_G3',toType:'group',mallId:2,sTime:"
				+ System.currentTimeMillis() + ",userName:'Ann',userPic:'',userType:'0'},body:{type:'" + type + "',content:'" + content + "'}}"));
	}

	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 40 ms apart at the view's centre, so the view sees a tap and not a long
		// press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		// Idling the main looper for 500 ms runs callbacks the view posted with a delay up to that
		// time, so the tap's effect is visible when tap returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void staffReadsTheHistoryAndSendsTextAndEmoji() throws Exception {
		fetchMessages();
		AskDetailActivity chat = openAnn();
		// The fetched history gives two rows, and row 1 holds Ann's question.
		assertEquals("停车场在几楼？", text(row(lv, 1), R.id.tv_com_txt_msg_content));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_send).getVisibility()); // nobody answers Ann yet
		EditText input = chat.findViewById(R.id.et_send);
		input.setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		// A blank message is not sent: the count stays at the two history rows.
		assertEquals(2, lv.getAdapter().getCount());
		input.setText("二楼");
		chat.findViewById(R.id.btn_send).performClick();
		// The spinner shows while the row waits for the server and is gone once the row's state is
		// 1.
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.progress_to).getVisibility());
		waitFor(() -> lv.getAdapter().getCount() == 3 && item(2).getIsSendSuccess() == 1);
		assertEquals(View.GONE, row(lv, 2).findViewById(R.id.progress_to).getVisibility());
		assertEquals("U7_G3", lastOnServer().getJSONObject("head").getString("to"));
		assertEquals("二楼", lastOnServer().getJSONObject("body").getString("content"));

		GridView emojis = (GridView) ((ViewPager) chat.findViewById(R.id.vp_emoji)).getChildAt(0);
		// Builds the first emoji cell of the pager's first page and clicks it; the emoji is sent
		// at once as its code text, with no send button.
		emojis.getAdapter().getView(0, null, emojis).findViewById(R.id.btn_gv_item).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 4 && item(3).getIsSendSuccess() == 1);
		assertEquals("[xfdfj1]", lastOnServer().getJSONObject("body").getString("content"));

		addFromAnn("text", "谢谢"); // the message service brings it into the open chat
		// The new message reaches the open chat only after fetchMessages.
		fetchMessages();
		waitFor(() -> lv.getAdapter().getCount() == 5 && "谢谢".equals(item(4).getContent()));
	}

	@Test
	public void aRefusedMessageShowsTheFailIconAndIsResent() throws Exception {
		fetchMessages();
		AskDetailActivity chat = openAnn();
		// Marking another responder for U7_G3 makes the server refuse the next message.
		chat().getJSONObject("responders").put("U7_G3", "9");
		((EditText) chat.findViewById(R.id.et_send)).setText("在的");
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 3 && item(2).getIsSendSuccess() == 2);
		assertEquals("该客户已由其他客服接待", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(lv, 2).findViewById(R.id.img_chat_fail).getVisibility());
		chat().getJSONObject("responders").remove("U7_G3");
		// Calls the long-click listener directly with no view; position 2 is the failed row.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
		tapInDialog("重发消息");
		waitFor(() -> item(2).getIsSendSuccess() == 1);
		assertEquals("在的", lastOnServer().getJSONObject("body").getString("content"));
		// Resending reuses the failed row, so the count stays at 3.
		assertEquals(3, lv.getAdapter().getCount());
	}

	@Test
	public void deletingEveryRowOfANewChatLeavesItEmptyAndSettled() throws Exception {
		AskDetailActivity chat = openChat("U7_G3", "Ann"); // nothing fetched: the two opening rows are written
		lv = chat.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Deletes from the last row to the first, so each remaining position still points at a
		// row.
		for (int i = 1; i >= 0; i--) {
			lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
			tapInDialog("删除消息");
			// A final copy of i for the lambda; after each deletion the title must still read Ann.
			final int left = i;
			waitFor(() -> lv.getAdapter().getCount() == left && "Ann".equals(text(chat, R.id.txt_title_ask)));
		}
	}

	@Test
	public void theInputBarHidesWhenAColleagueAnswersTheCustomer() throws Exception {
		chat().getJSONObject("responders").put("U7_G3", "9");
		fetchMessages();
		assertEquals(View.GONE, openChat("U7_G3", "Ann").findViewById(R.id.ll_send).getVisibility());
	}

	@Test
	public void aTakenAndAPickedPhotoAreUploadedAndSentAsImageRows() throws Exception {
		fetchMessages();
		AskDetailActivity chat = openAnn();
		chat.findViewById(R.id.linear_camera).performClick();
		tapInPopup(chat, R.id.item_popupwindows_camera);
		IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes a picture to the file the camera intent names in EXTRA_OUTPUT, then returns
		// RESULT_OK with no data, as a camera that saved to that file would.
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> lv.getAdapter().getCount() == 3 && item(2).getIsSendSuccess() == 1);
		assertEquals("img", lastOnServer().getJSONObject("body").getString("type"));
		assertEquals(item(2).getContent(), lastOnServer().getJSONObject("body").getString("content"));
		// Once uploaded, the row's content is replaced by the server URL under /imWeb/pic/.
		assertTrue(item(2).getContent().startsWith(server.url() + "/imWeb/pic/"));

		chat.findViewById(R.id.linear_camera).performClick();
		tapInPopup(chat, R.id.item_popupwindows_Photo);
		IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(SendMsgBucketPicActivity.class.getName(), album.intent.getComponent().getClassName());
		// The album result carries an empty Intent; the chosen path travels through the static
		// list SendMsgBimp.drr, which must be filled before the result is delivered.
		SendMsgBimp.drr.add(picture(new File(ctx.getCacheDir(), "album.jpg")));
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> lv.getAdapter().getCount() == 4 && item(3).getIsSendSuccess() == 1);
		// One stored picture per upload: the camera and the album make two.
		assertEquals(2, chat().getJSONArray("pictures").size());
	}

	@Test
	public void twoPhotosPickedAtOnceEachShowTheirOwnPicture() throws Exception {
		fetchMessages();
		AskDetailActivity chat = openAnn();
		chat.findViewById(R.id.linear_camera).performClick();
		tapInPopup(chat, R.id.item_popupwindows_Photo);
		IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		SendMsgBimp.drr.add(picture(new File(ctx.getCacheDir(), "red.jpg"), Color.RED));
		SendMsgBimp.drr.add(picture(new File(ctx.getCacheDir(), "blue.jpg"), Color.BLUE));
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent()); // both upload at once
		// Both rows must reach state 1 before their images are checked.
		waitFor(() -> lv.getAdapter().getCount() == 4 && item(2).getIsSendSuccess() == 1 && item(3).getIsSendSuccess() == 1);
		for (int i = 0; i < 2; i++) {
			final int position = 2 + i;
			// a row bound while its picture is still being written to the phone may read it half saved; bound again, it shows it whole
			waitFor(() -> {
				ImageView v = row(lv, position).findViewById(R.id.iv_to_img_msg_content);
				// A row that is not loaded yet gives pixel 0, which fails both colour tests, so
				// waitFor keeps polling; once loaded, row 2 must be mostly red and row 3 mostly
				// blue at (5,5).
				int pixel = loaded(v) ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) : 0;
				return position == 2 ? Color.red(pixel) > 200 && Color.blue(pixel) < 50 : Color.blue(pixel) > 200 && Color.red(pixel) < 50;
			});
		}
	}

	@Test
	public void anUploadTheServerRefusesMarksTheImageRowFailed() throws Exception {
		fetchMessages();
		AskDetailActivity chat = openAnn();
		// Removing the first user's TGC on the server makes the upload be refused.
		server.<com.alibaba.fastjson.JSONObject>table("account").getJSONArray("users").getJSONObject(0).remove("TGC"); // session over
		chat.findViewById(R.id.linear_camera).performClick();
		tapInPopup(chat, R.id.item_popupwindows_Photo);
		IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		SendMsgBimp.drr.add(picture(new File(ctx.getCacheDir(), "album.jpg")));
		shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> lv.getAdapter().getCount() == 3 && item(2).getIsSendSuccess() == 2);
		// A refused upload keeps the local saved path as the row's content and stores no picture.
		assertTrue(item(2).getContent().startsWith("/sdcard/belmetia/"));
		assertEquals(0, chat().getJSONArray("pictures").size());
	}

	@Test
	public void theCustomerCardShowsThePhoneOnlyToHeadquarters() throws Exception {
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		waitFor(() -> "Ann".equals(text(chat, R.id.account)));
		// The expected age follows the current year, so the check holds whenever it runs.
		assertEquals("安妮 / 女 / " + (Calendar.getInstance().get(Calendar.YEAR) - 1995), text(chat, R.id.simple_info));
		assertEquals("常客", text(chat, R.id.user_type));
		assertTrue(text(chat, R.id.latest_ask).startsWith("停车场在几楼？ "));
		assertEquals(View.GONE, chat.findViewById(R.id.user_mobile).getVisibility());

		// Signing in as another user changes who sees the phone, so a new chat screen is opened
		// after it.
		signIn("hq", "654321", 2);
		AskDetailActivity hq = openChat("U7_G3", "Ann");
		waitFor(() -> "13900000007".equals(text(hq, R.id.user_mobile)));
		assertEquals(View.VISIBLE, hq.findViewById(R.id.user_mobile).getVisibility());
		hq.findViewById(R.id.user_mobile).performClick();
		hq.findViewById(R.id.rl_call).performClick();
		// started returns the intent the screen launched, and the call intent carries the number
		// as a tel: URI.
		assertEquals("tel:13900000007", started(hq).getDataString());

		AskDetailActivity weChat = openChat("U-8a1_G3", "来自微信");
		waitFor(() -> { // once the server's refusal has arrived, the toggle repeats it
			weChat.findViewById(R.id.open_and_close).performClick();
			return "微信用户，暂无客户资料".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	/** Whether an image view shows the picture it loaded, no longer the loader's placeholder (an AsyncDrawable). */
	private static boolean loaded(ImageView v) {
		// The placeholder is matched by its class name alone, so a BitmapDrawable that is that
		// placeholder still counts as not loaded.
		return v.getDrawable() instanceof BitmapDrawable && !"AsyncDrawable".equals(v.getDrawable().getClass().getSimpleName());
	}

	@Test
	public void aPictureInTheChatShowsOpensLargeAndATapClosesIt() throws Exception {
		// Stores a real JPEG, base64 encoded, as picture id 1, so the server can serve it to both
		// the row and the viewer.
		String jpeg = Base64.getEncoder().encodeToString(Files.readAllBytes(new File(picture(new File(ctx.getCacheDir(), "ann.jpg"))).toPath()));
		chat().getJSONArray("pictures").add(JSON.parseObject("{id:1,partition:'USR',userId:'7',data:'" + jpeg + "'}"));
		addFromAnn("img", server.url() + "/imWeb/pic/1/1_original_picture.jpeg");
		fetchMessages();
		openAnn();
		View row = row(lv, 2);
		waitFor(() -> loaded(row.findViewById(R.id.iv_com_img_msg_content))); // the picture itself, from the server
		row.findViewById(R.id.rl_com_img_msg_area).performClick();
		// The viewer is built from the intent the row's click started.
		ItemPicViewPagerActivity viewer = Robolectric.buildActivity(ItemPicViewPagerActivity.class, started((Activity) lv.getContext())).setup().get();
		waitFor(() -> viewer.picArray.size() == 1);
		// The viewer asks for the large size, not the original size the message named.
		assertTrue(viewer.picArray.get(0).startsWith(server.url() + "/imWeb/pic/1/1_large_"));
		// The pager is the content view's first child, and its first child is the image on the
		// first page.
		ImageView large = (ImageView) ((ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		waitFor(() -> loaded(large));
		tap(large);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void theConsumptionChartShowsTheCustomersPaidOrdersByShopType() throws Exception {
		AskDetailActivity chat = openChat("U7_G3", "Ann");
		chat.findViewById(R.id.show_table).performClick();
		ChartStatisticsActivity chart = Robolectric.buildActivity(ChartStatisticsActivity.class, started(chat)).setup().get();
		LinearLayout legend = chart.findViewById(R.id.ll_chart_legend);
		waitFor(() -> legend.getChildCount() == 3);
		// Percentages of the paid total of 120.00: 50.00/120 is 41.7, shown as 42%; 30.50/120 is
		// 25.4, shown as 25%; 39.50/120 is 32.9, shown as 33%.
		assertEquals("■ 餐饮  50.00  42%", ((TextView) legend.getChildAt(0)).getText().toString());
		assertEquals("■ 超市  30.50  25%", ((TextView) legend.getChildAt(1)).getText().toString()); // the unpaid order is left out
		assertEquals("■ 影院  39.50  33%", ((TextView) legend.getChildAt(2)).getText().toString());
	}

	@Test
	public void theViewerPagesThroughThePicturesFromTheOneTapped() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (int id : new int[] { 21, 22, 3 }) {
			chat().getJSONArray("pictures").add(JSON.parseObject("{id:" + id + ",partition:'ITEM',userId:'42',data:'AAAA'}"));
			urls.add(server.url() + "/imWeb/pic/" + id + "/" + id + "_original_picture.jpeg");
		}
		// The index goes in as the String extra "1", and the pager opens on that page.
		Intent intent = new Intent(ctx, ItemPicViewPagerActivity.class).putStringArrayListExtra("urlList", urls).putExtra("index", "1");
		ItemPicViewPagerActivity viewer = Robolectric.buildActivity(ItemPicViewPagerActivity.class, intent).setup().get();
		waitFor(() -> viewer.picArray.size() == 3);
		for (int i = 0; i < 3; i++) {
			// Each URL keeps its place, with original_picture.jpeg turned into a large_ address.
			assertTrue(viewer.picArray.get(i).startsWith(urls.get(i).replace("original_picture.jpeg", "large_")));
		}
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void theViewerShowsTheOtherPicturesWhenOneIsNoLongerOnTheServer() throws Exception {
		ArrayList<String> urls = new ArrayList<String>();
		for (int id : new int[] { 21, 23, 22 }) {
			if (id != 23) { // 23 is gone from the server
				chat().getJSONArray("pictures").add(JSON.parseObject("{id:" + id + ",partition:'ITEM',userId:'42',data:'AAAA'}"));
			}
			urls.add(server.url() + "/imWeb/pic/" + id + "/" + id + "_original_picture.jpeg");
		}
		// Index "2" points at picture 22, the third URL.
		Intent intent = new Intent(ctx, ItemPicViewPagerActivity.class).putStringArrayListExtra("urlList", urls).putExtra("index", "2");
		ItemPicViewPagerActivity viewer = Robolectric.buildActivity(ItemPicViewPagerActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> pager.getAdapter() != null);
		// The missing picture is dropped, which leaves two pages, and the index shifts so that
		// picture 22 shows at page 1.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(viewer.picArray.get(1).startsWith(urls.get(2).replace("original_picture.jpeg", "large_")));
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void aPictureStillOnThePhoneOpensInTheSimpleViewer() throws Exception {
		String path = picture(new File(ctx.getCacheDir(), "sent.jpg"));
		// A local file path goes in picUrl, so no server is involved.
		ShowPicActivity pic = Robolectric.buildActivity(ShowPicActivity.class, new Intent(ctx, ShowPicActivity.class).putExtra("picUrl", path)).setup().get();
		assertFalse(pic.isFinishing());
		// A tap on the picture view closes the viewer.
		tap(pic.findViewById(R.id.pv_pic));
		assertTrue(pic.isFinishing());
	}
}
