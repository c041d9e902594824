/*
 * Robolectric tests for the mall's map views: opening the floor map from the home screen,
 * dragging, flinging and pinching it, drawing a route over it, recovering from a broken floor
 * file, and drawing the other map widgets. Each test gets the MapView through map(), which lays it
 * out at 480x800. It then renders the view with draw() onto a fresh bitmap canvas and reads that
 * canvas's shadow history. Path paints count the shapes, and labels() maps each drawn name to its
 * x. Gestures are built from synthetic MotionEvents by touch(), pinch() and multi(). Positions are
 * compared through map.fromLocation, so the expected values follow the map's current pan and zoom.
 */
package com.belmetia.mallmanagement.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.ServerTestBase;
import com.belmetia.mallmanagement.entity.MapShopEntity;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;
import com.belmetia.mallmanagement.ui.HomeActivityNewBak;
import com.belmetia.mallmanagement.ui.HomeFragmentV3;
import com.belmetia.mallmanagement.ui.NearbyMapActivityTwo;
import com.belmetia.mallmanagement.ui.TTShowMapActivity;
import com.belmetia.mallmanagement.widget.MapImageView;
import com.belmetia.mallmanagement.widget.MapSurfaceView;
import com.jalbemex.common.utils.RMFileUtil;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.RouteLayer;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.PointInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * LEGACY graphics keeps the recording shadow Canvas, whose path, text and arc histories every
 * count and label check below reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MapTest extends ServerTestBase {

	@Test
	public void homeMapEntryShowsTheFloorShapesAndLabels() throws Exception {
		HomeActivityNewBak.mServerConnectionHandlerNewAsk = new ServerConnectionHandler(); // 首页宿主给的新提问数通知
		// A bare FragmentActivity hosts the fragment, so the map entry's click is only recorded as
		// a started intent and is replayed by hand below.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeFragmentV3 home = new HomeFragmentV3(host.getApplication(), host, host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commit();
		// The commit is asynchronous. Running pending transactions here creates the fragment's
		// view, so getView() is not null on the next line.
		host.getSupportFragmentManager().executePendingTransactions();
		home.getView().findViewById(R.id.iv_enter_map).performClick();
		// Robolectric does not launch the started activity. The recorded intent is handed to
		// buildActivity so its extras reach NearbyMapActivityTwo.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(NearbyMapActivityTwo.class.getName(), next.getComponent().getClassName());
		MapView map = map(Robolectric.buildActivity(NearbyMapActivityTwo.class, next).setup().get());
		assertEquals("F4", map.getFloor());
		assertEquals(40f, map.getConfig().getBuildWidth(), 0);
		ShadowCanvas canvas = draw(map);
		assertEquals(14, canvas.getPathPaintHistoryCount()); // 7 个图形各填色、描边一次
		Map<String, Float> labels = labels(canvas);
		// The key set is passed as the failure message, so a miss shows which names were actually
		// drawn.
		assertTrue(labels.keySet().toString(), labels.keySet().containsAll(java.util.List.of("咖啡店", "书店", "服装店", "美食广场")));
		// 名称画在图形里：咖啡店 (2~12 米, 2~10 米) 的中心
		assertEquals(map.fromLocation(new Location(7, 6)).getX(), labels.get("咖啡店"), 1);
	}

	@Test
	public void dragFlingAndPinchMoveAndZoomTheMapAndTheLabelsFollow() throws Exception {
		MapView map = map(Robolectric.buildActivity(TTShowMapActivity.class).setup().get());
		Map<String, Float> before = labels(draw(map));
		PointInfo cafe = map.fromLocation(new Location(7, 6));
		// This drag moves 50 right and 30 down. The up comes 900ms after the last move at the same
		// spot, so the map must end exactly at that offset, and the café label's x must move by 50
		// too.
		touch(map, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, 100, MotionEvent.ACTION_MOVE, 150, 130);
		touch(map, 1000, MotionEvent.ACTION_UP, 150, 130);
		assertEquals(cafe.getX() + 50, map.fromLocation(new Location(7, 6)).getX(), 1);
		assertEquals(cafe.getY() + 30, map.fromLocation(new Location(7, 6)).getY(), 1);
		assertEquals(before.get("咖啡店") + 50, labels(draw(map)).get("咖啡店"), 1);

		cafe = map.fromLocation(new Location(7, 6));
		// This is a fast swipe: 40px in the first 10ms, then the up 40px further 10ms later. The
		// speed it leaves behind makes Isfling() true right after.
		touch(map, 0, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, 10, MotionEvent.ACTION_MOVE, 140, 100);
		touch(map, 20, MotionEvent.ACTION_UP, 180, 100);
		assertTrue(map.Isfling());
		// 惯性滑动按 SystemClock 走 600ms：Robolectric 的时钟只在测试推动时走
		waitFor(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
			return !map.Isfling();
		});
		// The move event alone shifts the map 40px. Needing more than 10px beyond that shows the
		// fling carried the map on after the finger left.
		assertTrue(map.fromLocation(new Location(7, 6)).getX() > cafe.getX() + 40 + 10);

		map.initScale();
		// The label gap is measured after initScale, so the 4/3 ratio below is taken against that
		// scale.
		before = labels(draw(map));
		float gap = before.get("服装店") - before.get("咖啡店");
		// The spans go 250, 300, 400 around x=200. The scale starts at 300, so the zoom is 400/300
		// = 4/3. For example, a gap of 90px between the two labels should become 120px, within
		// 2px.
		pinch(map, 200, 250, 300, 400);
		Map<String, Float> after = labels(draw(map));
		assertEquals(gap * 4 / 3, after.get("服装店") - after.get("咖啡店"), 2);
	}

	@Test
	public void routeLayerDrawsTheRouteBetweenItsPoints() throws Exception {
		MapView map = map(Robolectric.buildActivity(TTShowMapActivity.class).setup().get());
		// One 10x20 bitmap serves as all three icons of the layer.
		Bitmap icon = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
		RouteLayer route = new RouteLayer(map, icon, icon, icon);
		map.addLayer(route);
		ArrayList<NavigatePoint> points = new ArrayList<NavigatePoint>();
		points.add(new NavigatePoint("1", 7, 6, "咖啡店", "F4", null, 0));
		points.add(new NavigatePoint("2", 7, 12, "", "F4", null, 0));
		points.add(new NavigatePoint("3", 20, 12, "书店", "F4", null, 3));
		points.add(new NavigatePoint("4", 33, 6, "服装店", "F4", null, 0));
		route.setNavigatePoints(points);
		// Four points are passed but three are counted, so the count is not the list's size.
		assertEquals(3, route.getNavigatePointSize());
		assertTrue(route.hasData());
		ShadowCanvas shadow = draw(map); // 地图自己画时在图形之后画路线
		assertTrue(shadow.getPathPaintHistoryCount() >= 14 + 2); // 白底与路线
		// The route is the last path painted. Its exact bounds run from x of (7,6) to x of (33,6),
		// the smallest and largest x among the points 7, 7, 20 and 33.
		android.graphics.Path drawn = shadow.getDrawnPath(shadow.getPathPaintHistoryCount() - 1);
		android.graphics.RectF bounds = new android.graphics.RectF();
		drawn.computeBounds(bounds, true);
		PointInfo start = map.fromLocation(new Location(7, 6));
		PointInfo end = map.fromLocation(new Location(33, 6));
		assertEquals(start.getX(), bounds.left, 1);
		assertEquals(end.getX(), bounds.right, 1);
		touch(map, 0, MotionEvent.ACTION_DOWN, end.getX(), end.getY() - 5); // 点终点图标
		// A down and an up at the same spot 40ms apart make a tap rather than a drag.
		touch(map, 40, MotionEvent.ACTION_UP, end.getX(), end.getY() - 5);
		assertEquals(2, route.getPopupPosition());
		assertEquals(map.getViewWidth() / 2f, map.fromLocation(new Location(33, 6)).getX(), 1); // 地图中心移到终点
	}

	@Test
	public void aBrokenFloorFileDrawsNoShapesAndIsCopiedAgainNextTime() throws Exception {
		MapView map = map(Robolectric.buildActivity(TTShowMapActivity.class).setup().get());
		// The file path joins the map data directory, the same mall code passed to initMapConfig,
		// and the floor name.
		java.io.File file = new java.io.File(RMFileUtil.getMapDataDir() + "860100010020300003_F4.map");
		java.nio.file.Files.write(file.toPath(), "0\n0 -24 40 0\n28\n0 0\n".getBytes()); // 读到一半就没了
		// Loading the broken file deletes it and leaves nothing to draw, so not a single path is
		// painted.
		map.initMapConfig("860100010020300003", "F4");
		assertFalse(file.exists());
		assertEquals(0, draw(map).getPathPaintHistoryCount());
		// With the file gone, the second load copies it again and the 14 paints of the 7 shapes
		// return.
		map.initMapConfig("860100010020300003", "F4");
		assertTrue(file.exists());
		assertEquals(14, draw(map).getPathPaintHistoryCount());
	}

	@Test
	public void theOtherMapViewsOpenAndDraw() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MapShopEntity shop = new MapShopEntity();
		// The name with <br> is drawn in two drawText calls. TextCanvas records each call trimmed,
		// with a trailing space, giving "咖啡店 一楼 ".
		shop.setShopName("咖啡店<br>一楼");
		shop.setLocationX("20");
		shop.setLocationY("30");
		shop.setRotate("0");
		ArrayList<MapShopEntity> shops = new ArrayList<MapShopEntity>(java.util.List.of(shop));

		MapImageView image = new MapImageView(a);
		image.setMapShops(shops);
		a.setContentView(image);
		TextCanvas text = new TextCanvas();
		image.draw(text);
		assertEquals("咖啡店 一楼 ", text.text.toString());
		// All three events use time 0 at y=50. The down is at x=50, and the move and up are at
		// x=40, a 10px drag left.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) { // one drag
			image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 50 : 40, 50, 0));
		}
		TextCanvas afterDrag = new TextCanvas();
		image.draw(afterDrag);
		// After the drag the name is still drawn, in the same two pieces.
		assertEquals("咖啡店 一楼 ", afterDrag.text.toString());

		MapSurfaceView surface = new MapSurfaceView(a);
		surface.setmShopEntities(shops);
		surface.setRate(2);
		surface.setmBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		a.setContentView(surface);
		surface.initDraw(); // Robolectric 的 surface 不给画布：只跑一遍绘制
		// The spans go 200, 250, 300 around x=200, on the y=400 line that multi() uses.
		pinch(surface, 200, 200, 250, 300);
		assertEquals(1.5f, surface.getRate(), 0.01);

		// getConstructor finds only a public constructor taking a Context. The class itself is
		// loaded by name.
		java.lang.reflect.Constructor<?> c = Class.forName("com.zenlato.test.CricleZoomView").getConstructor(android.content.Context.class);
		c.setAccessible(true); // 包内可见的类
		View circle = (View) c.newInstance(a);
		a.setContentView(circle);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// The view is laid out at the canvas size before draw, so it has a non-zero area to paint.
		circle.layout(0, 0, 480, 800);
		circle.draw(canvas);
		// A single drawArc call is expected from the one draw pass.
		assertEquals(1, shadowOf(canvas).getArcPaintHistoryCount());
	}

	// ---- helpers ----

	/** Keeps the text laid out onto it (StaticLayout draws a line at a time). */
	static class TextCanvas extends Canvas {
		/**
		 * Each recorded piece is trimmed and followed by one space, so the test compares whole
		 * strings.
		 */
		final StringBuilder text = new StringBuilder();

		TextCanvas() {
			super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		}

		/**
		 * The CharSequence overload records the start..end slice of the text.
		 */
		@Override
		public void drawText(CharSequence t, int start, int end, float x, float y, android.graphics.Paint paint) {
			text.append(t.subSequence(start, end).toString().trim()).append(' ');
		}

		/**
		 * The char[] overload records count chars from index. Both overloads end in the same text
		 * buffer.
		 */
		@Override
		public void drawText(char[] t, int index, int count, float x, float y, android.graphics.Paint paint) {
			text.append(new String(t, index, count).trim()).append(' ');
		}
	}

	/**
	 * The map is looked up by R.id.map_view in the activity's layout. Calling layout() without a
	 * measure pass still sets its 480x800 bounds for drawing and hit tests.
	 */
	private static MapView map(Activity a) {
		MapView map = a.findViewById(R.id.map_view);
		map.layout(0, 0, 480, 800);
		return map;
	}

	/**
	 * A fresh canvas per call means the shadow's histories count only this one draw.
	 */
	private static ShadowCanvas draw(MapView map) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return shadowOf(canvas);
	}

	/** The x at which each name was drawn (its last, coloured pass). */
	private static Map<String, Float> labels(ShadowCanvas canvas) {
		// put overwrites, so a name drawn more than once keeps the x of its last drawText. A draw
		// with no text gives an empty map.
		Map<String, Float> m = new HashMap<String, Float>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			m.put(canvas.getDrawnTextEvent(i).text, canvas.getDrawnTextEvent(i).x);
		}
		return m;
	}

	private static void touch(View v, long t, int action, float x, float y) {
		// The Robolectric clock stays put unless advanced. Calls made together share this
		// downTime, and t alone spaces the event times.
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + t, action, x, y, 0));
	}

	/** Two fingers around (x0, 400) spread from span to span2 (the scale begins) and then to span3. */
	private static void pinch(View v, float x0, float span, float span2, float span3) {
		long t = SystemClock.uptimeMillis();
		multi(v, t, MotionEvent.ACTION_DOWN, x0);
		// Pointer index 1, shifted into the action, says the second finger goes down.
		multi(v, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 - span / 2, x0 + span / 2);
		multi(v, t + 20, MotionEvent.ACTION_MOVE, x0 - span2 / 2, x0 + span2 / 2);
		multi(v, t + 30, MotionEvent.ACTION_MOVE, x0 - span3 / 2, x0 + span3 / 2);
		multi(v, t + 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x0 - span3 / 2, x0 + span3 / 2);
		// The final up carries one x, leaving only the first finger.
		multi(v, t + 50, MotionEvent.ACTION_UP, x0 - span3 / 2);
	}

	private static void multi(View v, long t, int action, float... xs) {
		// Each x becomes a finger with id i, so id and index match, and ACTION_POINTER_UP with
		// index 1 lifts the second finger. All fingers sit at y=400 with pressure and size 1.
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 400;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The event count equals xs.length. Meta state, buttons, device, edge flags, source and
		// flags are 0, and both precisions are 1.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
