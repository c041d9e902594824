/*
 * Shared setup and helpers for the chat tests. Before each test it empties the static caches and
 * picture selection lists, then signs in as staff of mall 2 against the test server. The helpers
 * read the server's chat table and run the message service until it has saved the newest seq. They
 * also open the chat screen with the extras the conversation list sends, and find rows, texts,
 * started intents, popups and dialogs through Robolectric's shadows.
 */
package com.belmetia.mallmanagement.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.cache.DataCache;
import com.belmetia.mallmanagement.service.NewMessageReceiver;
import com.belmetia.mallmanagement.ui.AskDetailActivity;
import com.belmetia.mallmanagement.utils.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Signs in as staff of mall 2; clears the chat state kept in statics. */
public abstract class ChatTestBase extends ServerTestBase {

	@Before
	public void signInAsStaff() throws Exception {
		// Statics keep their contents across tests in one process, so they are emptied before each
		// sign-in.
		DataCache.displayGroupEntities.clear();
		DataCache.mGroupDisplay.clear();
		DataCache.AskUserInfo.clear();
		SendMsgBimp.drr.clear();
		QuicklyGoodsBimp.drr.clear();
		QuicklyGoodsBimp.revitionPath.clear();
		signIn("staff", "123456", 2);
	}

	protected JSONObject chat() {
		// A live table: edits made here change what the server answers next.
		return server.table("chat");
	}

	protected JSONArray messages() {
		return chat().getJSONArray("messages");
	}

	protected JSONObject lastOnServer() {
		// Throws when the array is empty.
		return messages().getJSONObject(messages().size() - 1);
	}

	/** The message service fetches what the server holds for staff into the local store (done once lastQueryNum is saved). */
	protected void fetchMessages() throws InterruptedException {
		int newest = 0;
		for (Object o : messages()) {
			JSONObject h = ((JSONObject) o).getJSONObject("head");
			// Messages from "42" are skipped, so the target is the newest seq among the others.
			// For example, seqs 1 and 2 from user 7 plus seq 3 from 42 give 2.
			newest = "42".equals(h.getString("from")) ? newest : Math.max(newest, h.getIntValue("seq"));
		}
		final int last = newest;
		// Robolectric does not run started services, so the service is created and given one start
		// command here.
		Robolectric.buildService(NewMessageReceiver.class).create().startCommand(0, 1);
		// The service has finished only once it has saved that seq.
		waitFor(() -> ctx.getSharedPreferences("account_info", 0).getInt("lastQueryNum", 0) == last);
	}

	/** The chat as the conversation list opens it. */
	protected AskDetailActivity openChat(String groupId, String title) {
		Intent intent = new Intent(ctx, AskDetailActivity.class).putExtra("groupId", groupId).putExtra("title", title)
				.putExtra("fromActivity", "AskActivity").putExtra("flag", 1);
		// setup() runs the activity through create, start and resume, so the screen starts its
		// loads at once.
		return Robolectric.buildActivity(AskDetailActivity.class, intent).setup().get();
	}

	/** The list's own rows, without the headers and footers a pull-to-refresh list adds. */
	protected static ListAdapter rows(ListView lv) {
		return lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
	}

	protected static View row(ListView lv, int position) {
		// Builds a fresh view on every call, with no convertView, so the row shows the item's
		// current state.
		return rows(lv).getView(position, null, lv);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view with this id in the popup window the activity shows last. */
	protected static void tapInPopup(Activity a, int id) {
		// Popups are views added to the window manager, so the last one added is the newest popup.
		// findViewById gives null, and the click throws, if the id is not in it.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(Context.WINDOW_SERVICE))).getViews();
		views.get(views.size() - 1).findViewById(id).performClick();
	}

	/** A small picture file, as a camera or the album gives it. */
	protected static String picture(File file) throws Exception {
		return picture(file, 0);
	}

	/** The same, all in one colour. */
	protected static String picture(File file, int colour) throws Exception {
		// Creates the parent folders, as a camera path or cache folder may not exist yet.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x30 bitmap filled with one colour and written as JPEG at quality 90.
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(colour);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** Taps the button or list entry with this text in the dialog shown last. */
	protected static void tapInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.list_edit);
		// Checks the dialog's list first. A dialog without list_edit goes straight to the text
		// search.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		ArrayList<View> found = new ArrayList<View>();
		// Otherwise clicks the first view whose text contains the given text. get(0) throws if
		// nothing matches.
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
