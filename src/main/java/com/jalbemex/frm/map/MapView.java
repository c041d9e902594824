/*
 * An interactive indoor floor map. The view state is a centre point in map metres, a scale in
 * metres per pixel, and a rotation taken from the loaded floor. fromLocation and dragToAnimate
 * convert between screen and map using these three values. initMapConfig loads a floor file into a
 * MapDrawer held in mConfig, and initScale fits the floor to the view. onDraw passes the current
 * view state to that drawer, then draws the layers on top. Touches go to layers first, then to
 * pinch, drag and fling. Labels are recomputed only when a gesture settles.
 */
package com.jalbemex.frm.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.jalbemex.common.utils.Constants;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.common.utils.RMFileUtil;
import com.jalbemex.frm.drawmap.DrawStyle;
import com.jalbemex.frm.drawmap.MapDrawer;
import com.jalbemex.frm.drawmap.MapFlingAnimator;
import com.jalbemex.frm.drawmap.TextStyle;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 室内地图控件。位置(Location、中心点)以米为单位，楼层文件中的图形坐标为其1000倍(毫米)，
 * 由MapDrawer换算。拖动、惯性滑动、双指缩放。
 */
public class MapView extends View {
	/**
	 * 地图名称文字样式
	 */
	public static final TextStyle MAPTEXT = new TextStyle();
	/**
	 * styleId对应的图形样式。styleId小的画在上层(MapDrawer倒序绘制按styleId排好的图形)
	 */
	public static final SparseArray<DrawStyle> STYLES = new SparseArray<DrawStyle>();
	static {
		STYLES.put(1, new DrawStyle(0xffbfe3f5, 0xff6fb3d9, 1)); // 公共设施
		STYLES.put(5, new DrawStyle(0xfffde9c9, 0xffe0b57a, 1)); // 店铺
		STYLES.put(6, new DrawStyle(0xffd9efd2, 0xff9ccb8c, 1)); // 餐饮
		STYLES.put(7, new DrawStyle(0xfff3dcec, 0xffd29cc3, 1)); // 娱乐
		STYLES.put(9, new DrawStyle(0xfff7f5f1, 0xffb8b2a7, 3)); // 楼层轮廓
	}

	/** 地图偏转角度(弧度) */
	public float mapangle;
	/** 下次绘制时是否重新计算要显示的名称 */
	public boolean mGetlabels = true;
	/** 路线浮窗状态 */
	public int popuindex;
	public MapConfig mConfig = new MapConfig();
	/** 地图上的图层(如路线)，画在地图之上，也收到地图的触摸与点击 */
	private ArrayList<BaseMapLayer> mLayers = new ArrayList<BaseMapLayer>();

	private float mCenterX; // 视图中心的地图坐标(米)
	private float mCenterY;
	private float mScale = 1f; // 每像素的米数
	private boolean mFitView; // 第一次布局后按视图大小重新initScale
	private MapFlingAnimator mFling;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MAPTEXT.setTextsize(context, 12);
		mFling = new MapFlingAnimator(this);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, so the map does not keep moving under the
				// finger.
				mFling.stop();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY are the previous minus the current finger position.
				// Their negation, passed as a move from (0,0), drags the map along with the
				// finger.
				dragToAnimate(0, 0, -distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 起点不参与计算
				mFling.fling(velocityX, velocityY, e2.getX(), e2.getY(), e2.getX(), e2.getY());
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// mScale is metres per pixel, so spreading the fingers zooms in. For example, a
				// factor of 1.25 turns 0.04 into 0.032.
				mScale /= detector.getScaleFactor();
				refreshMap();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Labels are not recomputed during the pinch, only once it ends.
				mGetlabels = true;
				refreshMap();
			}
		});
	}

	public MapConfig getConfig() {
		return mConfig;
	}

	public String getFloor() {
		return mConfig.getFloor();
	}

	public String getBuildId() {
		return mConfig.getBuildId();
	}

	public boolean Isfling() {
		return mFling.isRunning();
	}

	/**
	 * 按地图偏转角度绕原点旋转
	 */
	public PointInfo skewCoord(PointInfo p) {
		double c = Math.cos(mapangle), s = Math.sin(mapangle);
		// A plain 2D rotation by mapangle. For example, at mapangle π/2 the point (1,0) becomes
		// (0,1).
		return new PointInfo((float) (p.getX() * c - p.getY() * s), (float) (p.getX() * s + p.getY() * c));
	}

	public int getViewWidth() {
		// Before the first layout getWidth() is 0, so the screen width is used instead. This lets
		// initScale and fromLocation work before measurement.
		return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
	}

	public int getViewHeight() {
		return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 地图位置转屏幕坐标，与MapDrawer一样绕视图中心旋转mapangle
	 */
	public PointInfo fromLocation(Location location) {
		// Example: centre (50,30), scale 0.1, angle 0 and a 720x1280 view. Location (60,30) gives
		// dx 100 and dy 0, which maps to (460,640).
		float dx = (location.getX() - mCenterX) / mScale;
		float dy = (location.getY() - mCenterY) / mScale;
		double c = Math.cos(mapangle), s = Math.sin(mapangle);
		return new PointInfo((float) (dx * c - dy * s) + getViewWidth() / 2f,
				(float) (dx * s + dy * c) + getViewHeight() / 2f);
	}

	public void setCenter(float x, float y) {
		mCenterX = x;
		mCenterY = y;
		refreshMap();
	}

	/**
	 * 地图随手指从(xFrom,yFrom)移到(xTo,yTo)(屏幕坐标)，可在动画线程调用
	 */
	public void dragToAnimate(float xFrom, float yFrom, float xTo, float yTo) {
		float dx = xTo - xFrom;
		float dy = yTo - yFrom;
		// This is the inverse of fromLocation. The finger's screen movement is rotated by
		// -mapangle into map axes and multiplied by mScale. The centre then moves the opposite
		// way, so the content follows the finger. At angle 0 and scale 0.1, a 50 px move to the
		// right lowers mCenterX by 5.
		double c = Math.cos(-mapangle), s = Math.sin(-mapangle);
		mCenterX -= (float) ((dx * c - dy * s) * mScale);
		mCenterY -= (float) ((dx * s + dy * c) * mScale);
		refreshMap();
	}

	public void addLayer(BaseMapLayer layer) {
		// initLayer runs before the layer joins the list, so the layer is set up before it is
		// first drawn or given touches.
		layer.initLayer(this);
		mLayers.add(layer);
		refreshMap();
	}

	public void refreshMap() {
		// postInvalidate may be called from any thread, which is what lets dragToAnimate run on an
		// animation thread.
		postInvalidate();
	}

	/**
	 * 加载建筑某楼层的矢量地图。楼层文件为数据目录下的"建筑_楼层.map"，
	 * 不存在时从assets的mapdata/复制(读取出错时MapFile会删除该文件，下次重新复制)
	 */
	public void initMapConfig(String buildId, String floor) {
		mConfig.mBuildId = buildId;
		mConfig.mFloor = floor;
		// For example, building "b" and floor "3" read b_3.map in the data directory, copied from
		// assets mapdata/b_3.map if it is missing.
		String name = buildId + "_" + floor + ".map";
		String path = RMFileUtil.getMapDataDir() + name;
		if (!Utils.checkFile(path)) {
			try {
				RMFileUtil.copyAsset("mapdata/" + name, path);
			} catch (IOException e) {
				// A failed copy is only logged, and loading still proceeds with the same path.
				e.printStackTrace();
			}
		}
		MapDrawer drawer = new MapDrawer(this);
		drawer.setDensity(RMConfig.getInstance().getDensity());
		drawer.load(path, buildId, floor);
		// The drawer's angle becomes the rotation used by fromLocation, dragToAnimate and
		// skewCoord.
		mapangle = drawer.getAngle();
		mConfig.setDrawMap(drawer);
		mGetlabels = true;
	}

	/**
	 * 整个楼层居中显示在视图内
	 */
	public void initScale() {
		// The flag is set before the size check. If the drawer has no size yet, or the view is not
		// laid out, the first onSizeChanged calls initScale again.
		mFitView = true;
		float w = mConfig.getBuildWidth();
		float h = Math.abs(mConfig.getBuildHeight());
		if (w <= 0 || h <= 0)
			return;
		mCenterX = w / 2;
		mCenterY = h / 2;
		// The larger ratio makes the floor fit in both directions, and the factor 1.1 leaves a
		// margin. For example, a 100x200 m floor in a 720x1280 view gives max(0.139, 0.156) * 1.1
		// ≈ 0.172.
		mScale = Math.max(w / getViewWidth(), h / getViewHeight()) * 1.1f;
		mGetlabels = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change (from width 0) refits, so later resizes keep the user's pan
		// and zoom.
		if (oldw == 0 && mFitView)
			initScale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		MapDrawer drawer = mConfig.mDrawMap;
		// With no drawer or no shapes loaded, only the background colour is drawn.
		if (drawer == null || drawer.getShapes() == null) {
			canvas.drawColor(Constants.MAP_BACKGROUND_COLOR);
			return;
		}
		drawer.updateView(mCenterX, mCenterY, mScale, getViewWidth(), getViewHeight(), null);
		drawer.draw(canvas);
		// The flag is read and cleared before drawing. This way one request triggers one
		// recomputation, and a request made during this frame waits for the next one.
		boolean getlabels = mGetlabels;
		mGetlabels = false;
		drawer.draw(canvas, getContext(), getlabels, this);
		for (BaseMapLayer layer : mLayers)
			layer.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (BaseMapLayer layer : mLayers)
			if (layer.onTouchEvent(event) | layer.onTap(event)) {
				refreshMap();
				return true;
			}
		mScaleDetector.onTouchEvent(event);
		// Drag and fling are skipped while a pinch is in progress, so two-finger moves only zoom.
		if (!mScaleDetector.isInProgress())
			mGestureDetector.onTouchEvent(event);
		// After a release, labels are recomputed for the new view only when no fling is running.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !mFling.isRunning()) {
			mGetlabels = true;
			refreshMap();
		}
		return true;
	}
}
