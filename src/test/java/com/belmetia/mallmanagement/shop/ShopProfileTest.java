/*
 * Tests the shop profile on the staff member's main screen: showing the shop's details, editing
 * its phone and brief on their own screens, and uploading a new logo through the gallery and crop
 * flow. Setup opens the shop page and waits for the shop name, so every test starts with the shop
 * loaded. The controller is kept so a test can pause and resume the screen to make it show saved
 * changes.
 */
package com.belmetia.mallmanagement.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.ui.EditPhoneActivity;
import com.belmetia.mallmanagement.ui.EditShopDetailActivity;
import com.belmetia.mallmanagement.ui.HomeActivityNewYuningBak;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest extends ShopTestBase {
	private ActivityController<HomeActivityNewYuningBak> home;

	/** The staff member's main screen (the one holding the shop pages) on its shop page. */
	@Before
	public void openTheShopPage() throws Exception {
		signIn("staff", "123456", 2);
		home = Robolectric.buildActivity(HomeActivityNewYuningBak.class).setup();
		home.get().findViewById(R.id.rl_blacklist).performClick();
		// The shop name appearing shows the page has loaded its data.
		waitFor(() -> "晋江服饰".equals(text(home.get(), R.id.nick_info)));
	}

	@Test
	public void theProfileShowsTheShopAndAnEditedPhoneIsSavedAndShownAgain() throws Exception {
		HomeActivityNewYuningBak host = home.get();
		// mobile_num and brithday_info show the shop's phone and brief, the same values the last
		// test reads from the server.
		assertEquals("A-101 0595-1111111 时尚女装", text(host, R.id.sex_info) + " " + text(host, R.id.mobile_num) + " " + text(host, R.id.brithday_info));
		host.findViewById(R.id.settings_profile_mobile).performClick();
		EditPhoneActivity edit = open(host, EditPhoneActivity.class);
		assertEquals("0595-1111111", text(edit, R.id.phone_num));
		type(edit, R.id.phone_num, "0595-8888888");
		edit.findViewById(R.id.tv_save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server row of shop 301 holds the new number before the home screen is resumed.
		assertEquals("0595-8888888", shop("301", "shopTel"));
		// The home screen's label only changes after it resumes.
		home.pause().resume();
		waitFor(() -> "0595-8888888".equals(text(host, R.id.mobile_num)));
	}

	@Test
	public void theBriefIsSavedAndANewLogoIsUploadedFromTheGallery() throws Exception {
		HomeActivityNewYuningBak host = home.get();
		host.findViewById(R.id.settings_brithday).performClick();
		EditShopDetailActivity brief = open(host, EditShopDetailActivity.class);
		// EditShopDetailActivity uses the phone_num id for its brief field.
		type(brief, R.id.phone_num, "女装与童装");
		brief.findViewById(R.id.tv_save).performClick();
		waitFor(brief::isFinishing);
		assertEquals("女装与童装", shop("301", "brief"));

		// 相册选图 -> 裁剪 -> 上传 logoStream（图片存于手机的应用目录）
		new File(HomeActivityNewYuningBak.dir).mkdirs();
		// The avatar row shows a popup, and its photo item starts a gallery pick.
		host.findViewById(R.id.settings_avtar).performClick();
		shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery result carries a content URI, and the screen then starts a crop request.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result returns a 4 by 4 bitmap in the data extra, which the screen uploads.
		shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// Success means the server's logo URL is on the test server and Constants.SHOP_INFO
		// carries the same URL.
		waitFor(() -> shop("301", "logo").startsWith(server.url()) && shop("301", "logo").equals(Constants.SHOP_INFO.getLogo()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPhoneOrBriefIsRefusedBeforeAnyRequest() throws Exception {
		EditPhoneActivity phone = Robolectric.buildActivity(EditPhoneActivity.class).setup().get();
		// iv_del clears the phone field, leaving it empty for the save.
		phone.findViewById(R.id.iv_del).performClick();
		phone.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		EditShopDetailActivity brief = Robolectric.buildActivity(EditShopDetailActivity.class).setup().get();
		// A brief of spaces only is refused like an empty one.
		type(brief, R.id.phone_num, "  ");
		brief.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入商家简介", ShadowToast.getTextOfLatestToast());
		// Both server values still hold their seeded text, so neither refused save changed the
		// shop.
		assertEquals("0595-1111111 时尚女装", shop("301", "shopTel") + " " + shop("301", "brief"));
	}
}
