/*
 * Exercises three widgets without the server. Pull-to-refresh fires its refresh once per pull
 * until it is completed, and loads more on an idle scroll only while more data is flagged.
 * NormalDialog calls a button's listener and stays open, while a button with no listener closes
 * it. The image grid puts the selected path into RecommendBimp's static list and finishes with
 * RESULT_OK.
 */
package com.belmetia.mallmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.belmetia.mallmanagement.dialog.NormalDialog;
import com.belmetia.mallmanagement.entity.RecommendImageItemEntity;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshBase;
import com.belmetia.mallmanagement.threeparty.widget.PullToRefreshListView;
import com.belmetia.mallmanagement.ui.RecommendImageGridActivity;
import com.belmetia.mallmanagement.utils.RecommendBimp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Bumped by the listener below; JUnit makes a new instance for each test, so both start at 0.
	 */
	private int refreshes, loads;

	@Test
	public void pullToRefreshRefreshesOnceAtATimeAndLoadsMoreOnlyWhileThereIsMore() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView ptr = new PullToRefreshListView(activity);
		ptr.setScrollLoadEnabled(true);
		ListView list = ptr.getRefreshableView();
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				refreshes++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				loads++;
			}
		});
		activity.setContentView(ptr, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ptr.doPullRefreshing(true, 0);
		// A second pull while the first is still pending does not count: after idling, refreshes
		// is 1.
		ptr.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refreshes);
		// Completing the pull reopens it, so the next pull takes refreshes from 1 to 2.
		ptr.onPullDownRefreshComplete();
		ptr.doPullRefreshing(true, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, refreshes);
		ptr.onPullDownRefreshComplete();

		// Reads AbsListView's private scroll listener by reflection to call onScrollStateChanged
		// directly, since nothing really scrolls here.
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener) f.get(list);
		scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// An idle scroll with scroll loading enabled fires one load.
		assertEquals(1, loads);
		ptr.setHasMoreData(false);
		ptr.onPullUpRefreshComplete();
		// With more data switched off and the load completed, the same idle event no longer loads,
		// and loads stays 1.
		scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads);
	}

	@Test
	public void normalDialogButtonsCallTheirListenersAndAButtonWithoutOneCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NormalDialog dialog = new NormalDialog(activity);
		final int[] clicked = { -1 };
		dialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				clicked[0] = which;
			}
		}, "取消", null);
		dialog.show();
		// Depends on the dialog layout: the content's first child is its root, and the root's
		// third child holds the button row.
		ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup row = (ViewGroup) root.getChildAt(2);
		assertEquals("确定", ((Button) row.getChildAt(0)).getText().toString());
		row.getChildAt(0).performClick();
		// The first button reports which as 0, and the dialog stays open.
		assertEquals(0, clicked[0]);
		assertTrue(dialog.isShowing());
		// The second button was given a null listener, and clicking it closes the dialog.
		row.getChildAt(1).performClick();
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void theImagePickerHandsBackTheChosenPath() {
		// recommend_drr is static and survives between tests, so it is emptied first.
		RecommendBimp.recommend_drr.clear();
		RecommendImageItemEntity item = new RecommendImageItemEntity();
		item.imagePath = "/sdcard/DCIM/a.jpg";
		item.thumbnailPath = "/sdcard/DCIM/a.jpg";
		Intent intent = new Intent().putExtra(RecommendImageGridActivity.EXTRA_IMAGE_LIST, new ArrayList<>(Arrays.asList(item)))
				.putExtra("type", 0);
		RecommendImageGridActivity grid = Robolectric.buildActivity(RecommendImageGridActivity.class, intent).setup().get();
		GridView gv = grid.findViewById(R.id.gridview);
		// Idling lets the GridView lay out its cells, so getChildAt(0) exists.
		shadowOf(Looper.getMainLooper()).idle();
		gv.getChildAt(0).findViewById(R.id.isselected).performClick();
		grid.findViewById(R.id.tv_sure).performClick();
		assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg"), RecommendBimp.recommend_drr);
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		assertTrue(grid.isFinishing());
	}
}
