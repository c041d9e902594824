/*
 * Draws a navigation route as a map-view layer and answers taps on its marked points.
 * setNavigatePoints must run first: it prunes the given point list in place, numbers each floor
 * run as a step, picks the key points and fills in turn messages and distances, and the drawing,
 * tap and selection code reads that state. On each onDraw the layer chooses the step shown on the
 * map's current floor and draws that step with the main route paint, optionally the route's other
 * steps with a second paint, then pins, popups, start and end icons and an optional overlay up to
 * the navigated point. onTap and setPopupPosition change the selected key point, which also moves
 * the displayed step and recenters the map. getNavigateBitmap separately renders the whole route
 * onto cached floor images stacked in the order the floor comparator gives.
 */
package com.jalbemex.frm.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import com.jalbemex.common.utils.Constants;
import com.jalbemex.common.utils.RMConfig;
import com.jalbemex.common.utils.RMD5Util;
import com.jalbemex.common.utils.RMFileUtil;
import com.jalbemex.frm.drawmap.MapDrawer;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.NavigatePoint;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.ResourceUtil;
import com.jalbemex.frm.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RouteLayer implements BaseMapLayer
{

	/**
	 * 是否显示其他楼层的路线
	 */
	private boolean mShowOtherFloor = true;
	/**
	 * 起始地点的图标
	 */
	private Bitmap mStartIcon;
	/**
	 * 终止地点的图标
	 */
	private Bitmap mEndIcon;
	/**
	 * 图标
	 */
	private Bitmap mPin;
	/**
	 * 是否为点击
	 */
	private boolean istap = false;
	/** 移动次数 */
	private int moveNo;
	/**
	 * 关键点浮窗
	 */
	private NinePatchDrawable mPopupDrawable;
	/**
	 * 关键点浮窗画笔
	 */
	private Paint mPopupPaint;

	/**
	 * 浮动窗口选中的路线点
	 */
	private int mPopupPosition;

	/**
	 * 路线画笔
	 */
	private Paint mRoutePaint;
	/**
	 * Paint for route parts outside the displayed step; by default it uses the same arrow stamp as
	 * mRoutePaint, in blue at alpha 50. getNavigateBitmap also uses it for the links that cross
	 * between floor images.
	 */
	private Paint mRoutePaint2;
	/**
	 * Overlay paint for the part already walked; it stays null unless setNavigatedPaint is called,
	 * and onDraw skips the overlay while it or mPreNavigatePoint is null.
	 */
	private Paint mRoutePaint3;

	/**
	 * Wider white stroke drawn under each route path before the route paint, so at widths 14 and
	 * 10 it leaves a 2-unit white edge on each side.
	 */
	private Paint mRouteBgPaint;

	/**
	 * 导航路线点
	 */
	private ArrayList<NavigatePoint> mNavigatePoints;

	/**
	 * Returns the list the layer holds, which is the caller's own list after setNavigatePoints has
	 * removed points from it.
	 */
	public ArrayList<NavigatePoint> getmNavigatePoints()
	{
		return mNavigatePoints;
	}

	/**
	 * 画路线的path
	 */
	private Path mPath;

	/**
	 * <step,floor>的HashMap
	 */
	private HashMap<Integer, String> mStepFloorMap;

	/**
	 * 地图显示的文字画笔
	 */
	private Paint mTextPaint;
	/**
	 * 地图的mapview
	 */
	private MapView mMapView;

	/**
	 * 路线关键点
	 */
	private ArrayList<NavigatePoint> mKeyNavigatePoints;

	/**
	 * 开始位置楼层索引
	 */
	private int mStartStep;

	/**
	 * 路径的距离
	 */
	private float mDistance;

	/**
	 * 已经导航到的路线点
	 */
	private NavigatePoint mPreNavigatePoint;

	/**
	 * Told by isend when a position in the map's building and floor is near the last key point.
	 */
	private OnIsEndListener mOnIsEndListener;

	private OnPopupPositionChangedListener mOnPopupPositionChangedListener;

	/**
	 * Told by onTap, with the point's floor, when the start or end point is tapped.
	 */
	private OnFloorChangedListener mFloorChangedListener;
	/**
	 * Gate for drawPopup: set by a new route, by setPopupPosition and by a tap that hits a point,
	 * cleared by a tap that hits nothing.
	 */
	private boolean mpopup;

	/**
	 * Without icons, the start, end and pin bitmaps stay null, so none are drawn and onTap's hit
	 * rectangles stay empty.
	 */
	public RouteLayer(MapView mapView)
	{
		mMapView = mapView;

		this.initLayer(mapView);
	}

	public RouteLayer(MapView mapView, Bitmap startIcon, Bitmap endIcon, Bitmap pin)
	{
		mMapView = mapView;
		mStartIcon = startIcon;
		mEndIcon = endIcon;
		mPin = pin;
		this.initLayer(mapView);
	}

	/**
	 * When false, onDraw draws only the displayed step's run on the current floor and no route
	 * parts from other steps.
	 */
	public void setShowOtherFloor(boolean mshow)
	{
		mShowOtherFloor = mshow;
	}

	public void setNavigatePoints(ArrayList<NavigatePoint> naivgatePoints)
	{

		// Null or empty input returns at once and keeps the previous route, steps and selection.
		if (naivgatePoints == null || naivgatePoints.size() == 0)
		{
			return;
		}

		// The list is kept by reference, so the removals below and clearLayer act on the caller's
		// list.
		this.mNavigatePoints = naivgatePoints;
		mpopup = true;

		// 重新为关键点编号
		int pointKeyIndex = 0;

		// Steps from a previous route are cleared before the new route is mapped.
		this.mStepFloorMap.clear();
		this.mStartStep = 0;
		// Step 0 is seeded with the first point's floor; each later floor change opens a new step.
		String floor = this.mNavigatePoints.get(0).getFloor();
		this.mStepFloorMap.put(0, floor);
		this.mKeyNavigatePoints = new ArrayList<NavigatePoint>();
		mMapView.popuindex = 2;
		for (int i = 0; i < this.mNavigatePoints.size(); i++)
		{
			NavigatePoint navigatePoint = this.mNavigatePoints.get(i);
			// 下一个点类型为2时移除当前点
			if (i < mNavigatePoints.size() - 1 && mNavigatePoints.get(i + 1).getType() == 2)
			{
				// A point directly before a type-2 point is dropped and the index is retried, so
				// the type-2 point moves into slot i. Example: A, B(type 2), C becomes B, C and B
				// is then handled as point 0. Removal needs a following point, so the list never
				// becomes empty.
				mNavigatePoints.remove(i);
				i--;
				continue;
			}

			if (!floor.equals(navigatePoint.getFloor()))
			{
				// Steps count floor runs, not floors: F1, F1, F2, F1 gives steps 0, 0, 1, 2 and
				// the map {0:F1, 1:F2, 2:F1}, so returning to a floor gets a new step.
				pointKeyIndex++;
				floor = navigatePoint.getFloor();
				this.mStepFloorMap.put(pointKeyIndex, floor);
			}

			navigatePoint.setStep(pointKeyIndex);

			// Key points are the first and last points plus each point whose trueName is non-empty
			// and differs from the previous key point's; the stored index stays valid because
			// later removals happen only at higher positions.
			if (i == 0 || i == this.mNavigatePoints.size() - 1
					|| (!Utils.isEmpty(navigatePoint.gettrueName()) && !navigatePoint.gettrueName()
							.equals(mKeyNavigatePoints.get(mKeyNavigatePoints.size() - 1).gettrueName())))
			{
				navigatePoint.setIndex(i);
				this.mKeyNavigatePoints.add(navigatePoint);
			}

			// 设置类型为2的点的引导语
			if (navigatePoint.getType() == 2 && i < mNavigatePoints.size() - 1)
			{
				// A type-2 point with a successor gets its message from getName with the next
				// point's trueName; calculateMessage puts no turn text on type-2 points, so it is
				// kept.
				mNavigatePoints.get(i).setMessageTurn(navigatePoint.getName(mNavigatePoints.get(i + 1).gettrueName()));
			}
		}
		// The selection returns to the first key point before messages are rebuilt for the new
		// list.
		mPopupPosition = 0;
		// 计算Message
		this.calculateMessage();
	}

	public ArrayList<NavigatePoint> getKeyNavigatePoints()
	{
		return this.mKeyNavigatePoints;
	}

	public int getNavigatePointSize()
	{

		return this.mKeyNavigatePoints.size();
	}

	public void setOnPopupPositionChangedListener(OnPopupPositionChangedListener listener)
	{
		this.mOnPopupPositionChangedListener = listener;
	}

	public void setOnIsEndListener(OnIsEndListener onIsEndListener)
	{
		this.mOnIsEndListener = onIsEndListener;
	}

	public void setOnFloorChangedListener(OnFloorChangedListener onFloorChangedListener)
	{
		this.mFloorChangedListener = onFloorChangedListener;
	}

	/**
	 * 设置路径的距离
	 * 
	 * @param distance
	 *            路径的距离
	 */
	public void setDistance(float distance)
	{
		this.mDistance = distance;
	}

	/**
	 * 获取路径的距离
	 * 
	 * @return 路径的距离
	 */
	public float getDistance()
	{
		return this.mDistance;
	}

	public void setPopupPosition(int position)
	{
		// Out-of-range positions and calls before a route exists are ignored, and the listener is
		// not told.
		if (mNavigatePoints == null || mKeyNavigatePoints == null || position < 0
				|| position >= mKeyNavigatePoints.size())
		{
			return;
		}
		mMapView.popuindex = 2;
		this.mPopupPosition = position;
		mpopup = true;
		NavigatePoint poi = this.mKeyNavigatePoints.get(position);
		// Selecting a key point also switches the displayed step to that point's step and centers
		// the map on it, so onDraw then shows that point's floor run.
		this.mStartStep = poi.getStep();
		this.mMapView.setCenter(poi.getX(), poi.getY());

		if (this.mOnPopupPositionChangedListener != null)
		{
			this.mOnPopupPositionChangedListener.onPopupPositionChanged(position);
		}
	}

	public int getPopupPosition()
	{
		return this.mPopupPosition;
	}

	/**
	 * 计算图标在屏幕上的绘制区域
	 * 
	 * @param point
	 *            图标所在的路线点
	 * @param pinRect
	 *            计算结果
	 */
	private void calculatePinRect(NavigatePoint point, Rect pinRect, Bitmap bitmap)
	{
		// Maps the point to screen coordinates, then places the bitmap so its bottom-center sits
		// on the point. Example: a 40x60 icon at screen (100,200) gives left 80, top 140, right
		// 120, bottom 200.
		Location location = new Location(point.getX(), point.getY());

		PointInfo p = this.mMapView.fromLocation(location);

		int pinWidth = bitmap.getWidth();
		int pinHeight = bitmap.getHeight();
		pinRect.left = (int) (p.getX() - pinWidth / 2);
		pinRect.top = (int) (p.getY() - pinHeight);
		pinRect.right = (int) (p.getX() + pinWidth / 2);
		pinRect.bottom = (int) (p.getY());
	}

	/**
	 * 创建画笔的PathDashPathEffect
	 * 
	 * @return Path
	 */
	private Path makePathDash()
	{
		// Builds a 12-by-8 arrow shape pointing along +x; initLayer stamps it every 18 units with
		// ROTATE, turning each stamp to follow the path, so arrows point in travel direction with
		// 6-unit gaps.
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);
		return p;
	}

	@Override
	public void initLayer(MapView mapView)
	{

		// 设置路线画笔
		mRoutePaint = new Paint();
		mRoutePaint.setStyle(Paint.Style.STROKE);
		mRoutePaint.setStrokeWidth(10);
		mRoutePaint.setAntiAlias(true);
		mRoutePaint.setStrokeCap(Paint.Cap.ROUND);
		mRoutePaint.setStrokeJoin(Paint.Join.ROUND);
		mRoutePaint.setColor(0x960079C6);
		Path p = makePathDash();
		// This one effect object is given to both mRoutePaint and mRoutePaint2, so both draw the
		// arrow stamp.
		PathEffect pe = new PathDashPathEffect(p, 18, 0, PathDashPathEffect.Style.ROTATE);
		mRoutePaint.setPathEffect(pe);
		mRoutePaint2 = new Paint();
		mRoutePaint2.setStyle(Paint.Style.STROKE);
		mRoutePaint2.setStrokeWidth(10);
		mRoutePaint2.setAntiAlias(true);
		mRoutePaint2.setStrokeCap(Paint.Cap.ROUND);
		mRoutePaint2.setStrokeJoin(Paint.Join.ROUND);
		mRoutePaint2.setColor(Color.rgb(0, 0, 255));
		mRoutePaint2.setPathEffect(pe);
		mRoutePaint2.setAlpha(50);
		mRouteBgPaint = new Paint();
		mRouteBgPaint.setStyle(Paint.Style.STROKE);
		mRouteBgPaint.setStrokeWidth(14);
		mRouteBgPaint.setAntiAlias(true);
		mRouteBgPaint.setStrokeCap(Paint.Cap.ROUND);
		mRouteBgPaint.setStrokeJoin(Paint.Join.ROUND);
		mRouteBgPaint.setColor(0xffffffff);

		// One Path object is reused by onDraw, which resets it before each run it builds.
		mPath = new Path();

		// 初始化楼层与移动状态之间的关系
		this.mStepFloorMap = new HashMap<Integer, String>();

		// 地图标签的
		mTextPaint = new Paint();
		mTextPaint.setTextAlign(Paint.Align.CENTER);// 设置画笔的文字居中，
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(24);
		mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// 浮窗文字画笔
		mPopupPaint = new Paint();
		mPopupPaint.setTextAlign(Paint.Align.CENTER);// 设置画笔的文字居中
		mPopupPaint.setColor(Color.BLACK);
		mPopupPaint.setAntiAlias(true);
		// Popup text size follows MapView.MAPTEXT rather than the fixed 24 used for floor labels.
		mPopupPaint.setTextSize(MapView.MAPTEXT.getTextsize());

		this.mPopupPosition = 0;
	}

	private void calculateStartStep()
	{

		// 需要重新计算初始楼层的位置,在当前楼层找不到关键位置
		if (!mMapView.mConfig.getFloor().equals(this.mStepFloorMap.get(this.mStartStep)))
		{
			NavigatePoint positionpoi = this.mKeyNavigatePoints.get(mPopupPosition);
			if (!mMapView.mConfig.getFloor().equals(positionpoi.getFloor()))
			{
				int size = this.mNavigatePoints.size();
				for (int i = 0; i < size; i++)
				{
					NavigatePoint poi = this.mNavigatePoints.get(i);

					// 判断是否当前楼层，如果是设置mStartStep，找到第一个出现的
					if (poi.getFloor().equals(mMapView.mConfig.getFloor()))
					{

						mStartStep = poi.getStep();
						break;
					}
				}

			}
			else
			{
				mStartStep = positionpoi.getStep();
			}
		}

		return;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		// 没有路线点时不绘制
		if (mNavigatePoints == null || mNavigatePoints.size() == 0)
		{
			return;
		}
		// 计算走到哪一层
		this.calculateStartStep();
		if (this.mStartStep == -1)
		{
			return;
		}
		this.mPath.reset();
		if (mShowOtherFloor)
		{
			NavigatePoint poi = null;
			PointInfo p = null;

			if (mNavigatePoints != null && mNavigatePoints.size() > 0)
			{
				// Drawing starts at the first point that is both on the map's floor and in the
				// displayed step; without such a point nothing is drawn this frame.
				int start = 0;
				for (; start < mNavigatePoints.size(); start++)
				{
					poi = mNavigatePoints.get(start);
					if (poi.getFloor().equals(mMapView.getConfig().getFloor()) && poi.getStep() == mStartStep)
					{
						break;
					}
				}

				if (start == mNavigatePoints.size())
				{
					return;
				}
				poi = mNavigatePoints.get(start);
				int poiStep = poi.getStep();
				Location location = new Location(poi.getX(), poi.getY());
				p = this.mMapView.fromLocation(location);
				mPath.moveTo(p.getX(), p.getY());
				int size = mNavigatePoints.size();
				boolean b1, b2;
				// First pass: collects the route parts outside the displayed step and draws each
				// with mRoutePaint2 when the route comes back into the step; b1 xor b2 is true
				// exactly when the step changes between the tracked and the current point.
				for (int i = start + 1; i < size; i++)
				{

					NavigatePoint temppoi = mNavigatePoints.get(i);
					PointInfo tempp = this.mMapView.fromLocation(new Location(temppoi.getX(), temppoi.getY()));

					b1 = (temppoi.getStep() == this.mStartStep);
					b2 = (poiStep == this.mStartStep);
					if ((b1 ^ b2))
					{

						if (temppoi.getStep() != mStartStep)
						{
							mPath.reset();
							mPath.moveTo(p.getX(), p.getY());
							i++;

						}
						else
						{
							mPath.lineTo(tempp.getX(), tempp.getY());
							// 绘制其他楼层的路线
							canvas.drawPath(mPath, mRouteBgPaint);
							canvas.drawPath(mPath, mRoutePaint2);
							mPath.reset();
							mPath.moveTo(tempp.getX(), tempp.getY());
						}
						poiStep = temppoi.getStep();
					}
					if (i < size)
					{
						poi = mNavigatePoints.get(i);
						p = this.mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
						mPath.lineTo(p.getX(), p.getY());
					}
					else
					{
						break;
					}
				}

				// A route that ends outside the displayed step still has its last outside run
				// pending, so it is drawn here.
				if (poi.getStep() != mStartStep)
				{
					canvas.drawPath(mPath, mRouteBgPaint);
					canvas.drawPath(mPath, mRoutePaint2);
				}
				mPath.reset();
				poi = mNavigatePoints.get(start);
				poiStep = poi.getStep();
				location = new Location(poi.getX(), poi.getY());
				p = this.mMapView.fromLocation(location);
				mPath.moveTo(p.getX(), p.getY());
				// Second pass rebuilds from the same start and draws runs inside the displayed
				// step with mRoutePaint, flushing each when the route leaves the step and once
				// more at the end if the last point is in the step. Running it second paints the
				// current step over other steps.
				for (int i = start + 1; i < size; i++)
				{

					NavigatePoint temppoi = mNavigatePoints.get(i);
					PointInfo tempp = this.mMapView.fromLocation(new Location(temppoi.getX(), temppoi.getY()));

					b1 = (temppoi.getStep() == this.mStartStep);
					b2 = (poiStep == this.mStartStep);
					if ((b1 ^ b2))
					{

						if (temppoi.getStep() != mStartStep)
						{
							// 绘制当前楼层的路线
							canvas.drawPath(mPath, mRouteBgPaint);
							canvas.drawPath(mPath, mRoutePaint);
							mPath.reset();
							mPath.moveTo(p.getX(), p.getY());
						}
						else
						{
							mPath.lineTo(tempp.getX(), tempp.getY());
							mPath.reset();
							mPath.moveTo(tempp.getX(), tempp.getY());
						}
						poiStep = temppoi.getStep();
					}

					poi = mNavigatePoints.get(i);
					p = this.mMapView.fromLocation(new Location(poi.getX(), poi.getY()));

					mPath.lineTo(p.getX(), p.getY());
				}
				if (poi.getStep() == mStartStep)
				{
					canvas.drawPath(mPath, mRouteBgPaint);
					canvas.drawPath(mPath, mRoutePaint);
				}
			}
			// Pins, popups and start and end icons come after the route so they sit above it.
			this.drawNodes(canvas);
			drawStartEndIcon(canvas);
			if (mMapView.popuindex != 0)
			{
				int popuindex = mMapView.popuindex;
			}

		}
		else
		{// 在当前楼层绘制路线
			if (mNavigatePoints == null || mNavigatePoints.size() == 0)
			{
				return;
			}
			// Single-floor mode draws only the run that begins at the first point of the displayed
			// step; the loop stops once a point outside that step has been reached.
			this.calculateStartStep();
			mPath.reset();
			NavigatePoint poi = null;
			PointInfo p = null;

			if (mNavigatePoints != null && mNavigatePoints.size() > 0)
			{
				int start = 0;
				for (; start < mNavigatePoints.size(); start++)
				{
					poi = mNavigatePoints.get(start);
					if (poi.getFloor().equals(mMapView.getFloor()) && poi.getStep() == mStartStep)
					{
						break;
					}
				}

				if (poi == null)
				{
					return;
				}
				Location location = new Location(poi.getX(), poi.getY());
				p = this.mMapView.fromLocation(location);

				mPath.moveTo(p.getX(), p.getY());

				// 绘制路线
				int size = mNavigatePoints.size();
				for (int i = start + 1; i < size && poi.getStep() == this.mStartStep; i++)
				{
					poi = mNavigatePoints.get(i);
					if (poi.getFloor().equals(mMapView.getFloor()))
					{
						PointInfo p1 = this.mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
						mPath.lineTo(p1.getX(), p1.getY());
					}
				}
				// 绘制当前楼层的路线
				canvas.drawPath(mPath, mRouteBgPaint);
				canvas.drawPath(mPath, mRoutePaint);

			}
			// 绘制关键点
			this.drawNodes(canvas);
			drawStartEndIcon(canvas);
		}

		// Walked-part overlay, drawn last so it covers the route: from the first point of the
		// displayed step on the map's floor up to and including the point given to
		// setNavigatedPoint.
		if (mNavigatePoints != null && mNavigatePoints.size() > 0 && mRoutePaint3 != null && mPreNavigatePoint != null)
		{
			this.mPath.reset();
			NavigatePoint poi = null;
			PointInfo p = null;
			int start = 0;
			for (; start < mNavigatePoints.size(); start++)
			{
				poi = mNavigatePoints.get(start);
				if (poi.getFloor().equals(mMapView.getFloor()) && poi.getStep() == this.mStartStep)
				{
					break;
				}
			}
			// 如果与人为偏移的点的位置一致，不显示已经导航的路线
			if (poi != null
					&& (!poi.getFloor().equals(mPreNavigatePoint.getFloor())
							|| poi.getX() != mPreNavigatePoint.getX() || poi.getY() != mPreNavigatePoint.getY()))
			{
				// Nothing is drawn when that start point is the navigated point itself.
				Location location = new Location(poi.getX(), poi.getY());
				p = this.mMapView.fromLocation(location);

				this.mPath.moveTo(p.getX(), p.getY());

				int size = mNavigatePoints.size();
				for (int i = start + 1; i < size && poi.getStep() == this.mStartStep; i++)
				{
					// While the navigated point is on the map's floor and not yet reached, points
					// are appended; reaching it, or the navigated point being on another floor,
					// appends one last point and stops, so in the latter case only one segment is
					// shown.
					poi = mNavigatePoints.get(i);
					// 如果与导航的点相交则显示，导航的路线相交，不继续实现
					if (mPreNavigatePoint.getFloor().equals(mMapView.getFloor())
							&& (!poi.getFloor().equals(mPreNavigatePoint.getFloor())
									|| poi.getX() != mPreNavigatePoint.getX() || poi.getY() != mPreNavigatePoint.getY()))
					{
						PointInfo p1 = this.mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
						mPath.lineTo(p1.getX(), p1.getY());
					}
					else
					{
						PointInfo p1 = this.mMapView.fromLocation(new Location(poi.getX(), poi.getY()));
						mPath.lineTo(p1.getX(), p1.getY());
						break;
					}
				}
				canvas.drawPath(mPath, mRoutePaint3);
			}
		}
	}

	private void drawPopup(Canvas canvas, int i)
	{
		// Draws only while mpopup is set, and only for a named key point in the displayed step on
		// the map's floor; the rectangle and text position are computed before those checks.
		if (mpopup)
		{

			Rect rect = new Rect();
			this.calculatePopupRect(i, rect);

			// 设置浮动窗口的Drawable
			mPopupDrawable = (NinePatchDrawable) mMapView.getResources().getDrawable(
					ResourceUtil.getDrawableId(mMapView.getContext(), "popup_button_normal"));
			mPopupDrawable.setBounds(rect);

			PointInfo point = new PointInfo();
			this.calculateTextBound(rect, point, i);

			NavigatePoint poi = this.mKeyNavigatePoints.get(i);

			if (Utils.isEmpty(poi.getName(null)))
			{
				return;
			}
			// 判断是否为当前步数，以及当前建筑物与当前地图楼层是同一楼层
			if (this.mStartStep != poi.getStep() || !mMapView.mConfig.getFloor().equals(poi.getFloor()))
			{
				return;
			}

			mPopupDrawable.draw(canvas);

			// For a non-last point that is not type 2, getName receives the next key point's
			// trueName; the last point and type-2 points pass null.
			if (poi.getType() != 2 && i != this.mKeyNavigatePoints.size() - 1)
			{
				canvas.drawText(poi.getName(this.mKeyNavigatePoints.get(i + 1).gettrueName()), point.getX(),
						point.getY(), mPopupPaint);
			}
			else
			{
				canvas.drawText(poi.getName(null), point.getX(), point.getY(), mPopupPaint);
			}

		}
	}

	/**
	 * 绘制起始终点图标
	 */
	private void drawStartEndIcon(Canvas canvas)
	{
		// Start and end use the first and last key points, each drawn only when the displayed step
		// is that point's step.
		NavigatePoint start = this.mKeyNavigatePoints.get(0);
		NavigatePoint end = this.mKeyNavigatePoints.get(this.mKeyNavigatePoints.size() - 1);

		if (mStartStep == start.getStep() & mStartIcon != null)
		{
			Rect startRect = new Rect();

			this.calculatePinRect(start, startRect, mStartIcon);
			canvas.drawBitmap(mStartIcon, null, startRect, null);

		}

		if (mStartStep == end.getStep() && mEndIcon != null)
		{
			Rect endRect = new Rect();
			this.calculatePinRect(end, endRect, mEndIcon);
			canvas.drawBitmap(mEndIcon, null, endRect, null);
		}

	}

	/**
	 * 绘制关键点的位置
	 */
	private void drawNodes(Canvas canvas)
	{
		int size = this.mKeyNavigatePoints.size();
		// The first and last key points are skipped here because drawStartEndIcon draws them.
		for (int i = 1; i < size - 1; i++)
		{
			NavigatePoint p = this.mKeyNavigatePoints.get(i);

			// 只绘制与路线同一楼层的关键点
			if (p.getStep() == this.mStartStep)
			{
				if (p.getFloor().equals(mMapView.mConfig.getFloor()))
				{
					PointInfo point = mMapView.fromLocation(new Location(p.getX(), p.getY()));

					if (mPin != null)
					{
						canvas.drawBitmap(mPin, point.getX() - mPin.getWidth() / 2, point.getY() - mPin.getHeight(),
								null);
					}
				}
				// Only type-3 points get a popup from here, and the selected key point at
				// mPopupPosition is excluded.
				if (p.getType() == 3 && i != mPopupPosition)
				{
					drawPopup(canvas, i);
				}

			}
		}
	}

	/**
	 * 计算浮动窗口的矩形区域
	 * 
	 * @param i
	 *            关键点下标
	 * @param rect
	 *            窗口的rect
	 */
	private void calculatePopupRect(int i, Rect rect)
	{
		NavigatePoint p = this.mKeyNavigatePoints.get(i);
		if (p != null)
		{
			Location location = new Location(p.getX(), p.getY());

			Rect textRect = new Rect();

			if (!Utils.isEmpty(p.getName(null)))
			{
				if (i != this.mKeyNavigatePoints.size() - 1)
				{
					mPopupPaint.getTextBounds(p.getName(this.mKeyNavigatePoints.get(i + 1).gettrueName()), 0, p
							.getName(this.mKeyNavigatePoints.get(i + 1).gettrueName()).length(), textRect);
				}
				else
				{
					mPopupPaint.getTextBounds(p.getName(null), 0, p.getName(null).length(), textRect);
				}
			}

			// Width is the text width plus 70 density-scaled units, height 60 scaled units; the
			// box is centered over the point with its bottom 74 unscaled pixels above it. Example
			// at density 2, text 100 wide, point (300,500): left 180, right 420, top 306, bottom
			// 426.
			int width = (int) (textRect.width() + 70 * RMConfig.getInstance().getDensity());
			int height = (int) (60 * RMConfig.getInstance().getDensity());
			PointInfo point = mMapView.fromLocation(location);

			rect.left = (int) (point.getX() - width / 2);
			rect.right = (int) (point.getX() + width / 2);
			if (i != 0 && i != this.mKeyNavigatePoints.size() - 1)
			{}
			rect.top = (int) (point.getY() - height - 74.0F);
			rect.bottom = (int) (point.getY() - 74.0F);
		}
	}

	/**
	 * 计算文字绘制的位置
	 * 
	 * @param pinRect
	 *            popup的矩形大小
	 * @param point
	 *            我们将计算的函数赋值到point.x point.y
	 */
	private void calculateTextBound(Rect pinRect, PointInfo point, int k)
	{
		if (this.mNavigatePoints != null && this.mPopupPosition >= 0 && this.mPopupPosition < this.mNavigatePoints.size())
		{
			NavigatePoint p = this.mNavigatePoints.get(this.mPopupPosition);

			Rect textRect = new Rect();
			if (!Utils.isEmpty(p.getName(null)))
			{
				if (k != this.mKeyNavigatePoints.size() - 1)
				{
					mPopupPaint.getTextBounds(p.getName(this.mKeyNavigatePoints.get(k + 1).gettrueName()), 0, p
							.getName(this.mKeyNavigatePoints.get(k + 1).gettrueName()).length(), textRect);
				}
				else
				{
					mPopupPaint.getTextBounds(p.getName(null), 0, p.getName(null).length(), textRect);
				}
			}

			Paint.FontMetrics fontMetrics = mPopupPaint.getFontMetrics();
			float fontHeight = fontMetrics.bottom - fontMetrics.top;
			// Centers the font box vertically in the popup, then scales the baseline offset by 0.8
			// to lift the text. Example: height 120, font top -25 and bottom 7 give fontHeight 32,
			// textBaseY 120 - 44 - 7 = 69, and a baseline about 55 pixels below the popup top.
			float textBaseY = pinRect.height() - (pinRect.height() - fontHeight) / 2 - fontMetrics.bottom;
			point.setX(pinRect.left + pinRect.width() / 2);
			point.setY((int) (pinRect.top + textBaseY * 0.8f));
		}
	}

	/**
	 * Never consumes touch events; tap handling is done in onTap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		return false;
	}

	@Override
	public void destroyLayer()
	{

	}

	/**
	 * 计算引导语
	 */
	private void calculateMessage()
	{
		int size = this.mNavigatePoints.size();
		// Walks point triples: A is the last kept corner, B the candidate (always i - 1 at the top
		// of the loop) and C point i. The last point always gets the arrival text.
		this.mNavigatePoints.get(size - 1).setMessageTurn("到达终点");
		int A = 0;
		int B = 1;

		int dis = 0;
		for (int i = 2; i < size; i++)
		{
			NavigatePoint na = this.mNavigatePoints.get(A);
			NavigatePoint nb = this.mNavigatePoints.get(B);
			NavigatePoint nc = this.mNavigatePoints.get(i);

			// B is kept as a corner when isoneline reports a nonzero r, when B has a trueName or
			// when B leads to another floor; otherwise B is skipped and A stays, so a straight run
			// is merged.
			int r = Utils.isoneline(nb.getX(), nb.getY(), na.getX(), na.getY(), nc.getX(), nc.getY());
			// 如果是直线不转向
			if (r != 0 || !Utils.isEmpty(this.mNavigatePoints.get(B).gettrueName())
					|| !Utils.isEmpty(nb.getDestFloor()) && !nb.getFloor().equals(nb.getDestFloor()))
			{

				// The distance stored on A spans A to B across all merged points. Example:
				// (0,0),(5,0),(10,0),(10,5) with no names, if isoneline gives 0 for the straight
				// triple, point 1 is skipped, point 0 gets 10 and point 2 later gets 5.
				dis = (int) Utils.computedistance(na.getX(), na.getY(), nb.getX(), nb.getY());
				if (this.mNavigatePoints.get(A).getType() != 2)
				{
					if (A == 0)
					{
						this.mNavigatePoints.get(A).setDistance(dis);
					}
					else
					{
						this.mNavigatePoints.get(A).setDistance(dis);
					}
				}

				// Turn text goes on B only when neither B nor the point before it is type 2: r of
				// 1 gives the right-turn text, -1 the left-turn text, any other value none.
				if (this.mNavigatePoints.get(B).getType() != 2 && this.mNavigatePoints.get(B - 1).getType() != 2)
				{
					if (r == 1)
					{
						this.mNavigatePoints.get(B).setMessageTurn("右转");
					}
					else if (r == -1)
					{
						this.mNavigatePoints.get(B).setMessageTurn("左转");
					}
				}

				// 转换ABC
				A = B;
				// A moves to B and B to i, so B is again i - 1 in the next round.
				B++;
			}
			else
			{
				B = i;
			}

		}

		// The last corner A gets its distance to the final point; for a single-point route that
		// distance is 0.
		dis = (int) Utils.computedistance(this.mNavigatePoints.get(A).getX(), this.mNavigatePoints.get(A).getY(),
				this.mNavigatePoints.get(size - 1).getX(), this.mNavigatePoints.get(size - 1).getY());

		this.mNavigatePoints.get(A).setDistance(dis);
	}

	@Override
	public boolean onTap(MotionEvent e)
	{
		boolean b = false;
		PointInfo point = new PointInfo(e.getX(), e.getY());

		if (mKeyNavigatePoints != null && mKeyNavigatePoints.size() != 0)
		{
			// A tap is a single-pointer gesture: DOWN starts it and clears the move count, a
			// second pointer cancels it, and UP counts only after fewer than 10 MOVE events.
			int action = e.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN)
			{
				istap = true;
				moveNo = 0;

			}
			if (action == MotionEvent.ACTION_POINTER_DOWN)
			{
				istap = false;
			}
			if (action == MotionEvent.ACTION_MOVE)
			{
				moveNo = moveNo + 1;
			}
			if (action == MotionEvent.ACTION_UP && istap == true && moveNo < 10)
			{
				int size = this.mKeyNavigatePoints.size();
				for (int i = 0; i < size; i++)
				{
					NavigatePoint p = this.mKeyNavigatePoints.get(i);

					// Key points on other floors are skipped, but start and end are always
					// hit-tested.
					if (!(p.getFloor().equals(mMapView.mConfig.getFloor()) || i == 0 || i == size - 1))
					{
						continue;
					}

					PointInfo location = mMapView.fromLocation(new Location(p.getX(), p.getY()));

					Rect rect = new Rect();
					// 起始终点
					if (i == 0 || i == size - 1)
					{
						// Start and end are both sized by mStartIcon; with a null bitmap the Rect
						// stays empty, contains() returns false and the point cannot be hit.
						if (mStartIcon != null)
						{

							rect.left = (int) (location.getX() - mStartIcon.getWidth() / 2);
							rect.top = (int) (location.getY() - mStartIcon.getHeight());
							rect.right = (int) (location.getX() + mStartIcon.getWidth() / 2);
							rect.bottom = (int) (location.getY());

						}
					}
					else
					{
						// 重要关键点
						if (mPin != null)
						{
							rect.left = (int) (location.getX() - mPin.getWidth() / 2);
							rect.top = (int) (location.getY() - mPin.getHeight());
							rect.right = (int) (location.getX() + mPin.getWidth() / 2);
							rect.bottom = (int) (location.getY());
						}
					}
					// 判断哪一个位置被点击
					if (rect != null && rect.contains((int) point.getX(), (int) point.getY()))
					{
						// The first hit wins: it selects the point, reports the floor for start or
						// end, and stops the search.
						mpopup = true;
						this.setPopupPosition(i);
						b = true;
						// 点击的是起点与终点
						if ((i == 0 || i == size - 1) && mFloorChangedListener != null)
						{
							mFloorChangedListener.onFloorChanged(p.getFloor());
						}
						break;
					}
				}
				// 没有点中任何关键点时隐藏浮窗
				if (!b)
				{
					// A tap that hits nothing hides popups but keeps the current selection.
					mpopup = false;
				}
			}
		}
		return b;
	}

	@Override
	public void clearLayer()
	{
		// Clears the lists in place, which also empties the caller's list; mStepFloorMap stays
		// until the next setNavigatePoints.
		if (this.mNavigatePoints != null)
		{
			this.mNavigatePoints.clear();
		}
		if (this.mKeyNavigatePoints != null)
		{
			this.mKeyNavigatePoints.clear();
		}
		mMapView.popuindex = 0;

	}

	@Override
	public boolean hasData()
	{
		if (mNavigatePoints != null && mNavigatePoints.size() != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 判断是否已经到达终点
	 * 
	 * @param location
	 */
	public void isend(Location location)
	{

		// The squared distance to the last key point must be under 10, about 3.16 map units.
		// Example: offset (2,2) gives 8 and arrives; (3,1) gives 10 and does not.
		if (this.mKeyNavigatePoints != null && !this.mKeyNavigatePoints.isEmpty()
				&& mMapView.getConfig().getBuildId().equals(location.getBuildId())
				&& mMapView.getConfig().getFloor().equals(location.getFloor()))
		{
			NavigatePoint mend = this.mKeyNavigatePoints.get(this.mKeyNavigatePoints.size() - 1);
			// 与终点距离的平方小于10时视为到达
			if (Math.pow(location.getX() - mend.getX(), 2) + Math.pow(location.getY() - mend.getY(), 2) < 10
					&& this.mOnIsEndListener != null)
			{
				this.mOnIsEndListener.onisend();
			}
		}
	}

	/**
	 * 设置路径画笔
	 * 
	 * @param mPaint
	 */
	public void setRoutePaint(Paint mPaint)
	{
		this.mRoutePaint = mPaint;
	}

	/**
	 * 设置其他楼层的路径画笔
	 * 
	 * @param mPaint
	 */
	public void setOtherFloorRoutePaint(Paint mPaint)
	{
		this.mRoutePaint2 = mPaint;
	}

	/**
	 * 设置地图打开的已经导航的路线画笔
	 * 
	 * @param mPaint
	 */
	public void setNavigatedPaint(Paint mPaint)
	{
		this.mRoutePaint3 = mPaint;
	}

	/**
	 * 设置已经导航的路线点
	 * 
	 * @param navigatePoint
	 */
	public void setNavigatedPoint(NavigatePoint navigatePoint)
	{
		this.mPreNavigatePoint = navigatePoint;
	}

	public Bitmap getNavigateBitmap()
	{

		java.util.ArrayList<String> floorList = new ArrayList<String>();
		// 绘制全程路径
		int i = 0;

		// Collects each floor once, in first-visit order.
		for (i = 0; i < mNavigatePoints.size(); i++)
		{
			if (!floorList.contains(mNavigatePoints.get(i).getFloor()))
			{
				floorList.add(mNavigatePoints.get(i).getFloor());
			}
		}
		for (String floor : floorList)
		{
			// A floor whose cached image file is missing is rendered by setting up the map view
			// for that floor with a MapDrawer, and the call blocks until the file exists; this is
			// skipped while the view has no width.
			if (mMapView.getWidth() > 0
					&& !Utils.checkFile(RMFileUtil.getMapDataDir()
							+ RMD5Util.md5(mMapView.getBuildId() + "_" + floor) + ".jpg"))
			{
				mMapView.mConfig.setDrawMap(new MapDrawer(mMapView));
				mMapView.initMapConfig(mMapView.getBuildId(), floor);
				while (!Utils.checkFile(RMFileUtil.getMapDataDir()
						+ RMD5Util.md5(mMapView.getBuildId() + "_" + floor) + ".jpg"))
				{

				}
			}
		}
		// After sorting, the index in floorList is the vertical order of the floor images in the
		// result.
		Collections.sort(floorList, mcomparator);
		BitmapFactory.Options options = null;
		int width = 0, height = 0;
		java.util.ArrayList<Integer> mWarningHeight = new ArrayList<Integer>();
		mWarningHeight.add(0);
		for (i = 0; i < floorList.size(); i++)
		{
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 只读取楼层图片的尺寸
			BitmapFactory.decodeFile(RMFileUtil.getMapDataDir()
					+ RMD5Util.md5(mMapView.getBuildId() + "_" + floorList.get(i)) + ".jpg", options);
			// Width is the widest image; mWarningHeight holds prefix sums, so entry i is the top y
			// of floor i and the last entry the total. A floor whose bounds read 0 reuses the
			// previous height. Example: heights 800 and 600 give [0, 800, 1400].
			if (width < options.outWidth)
			{
				width = options.outWidth;
			}
			if (options.outHeight > 0)
			{
				height = options.outHeight;
			}
			mWarningHeight.add(mWarningHeight.get(i) + height);
		}

		int startIconHeight;
		if (mStartIcon != null && mStartIcon.getHeight() > 0)
		{
			startIconHeight = mStartIcon.getHeight();
		}
		else
		{
			startIconHeight = 0;
		}

		// A band of the start icon's height is added on top so a start pin on the first image is
		// not cut off; every y is shifted by it. Example: a 60-pixel icon with the heights above
		// gives 1460, and the second floor starts at 860.
		Bitmap mBitmap = Bitmap.createBitmap(width,
				mWarningHeight.get(mWarningHeight.size() - 1) + startIconHeight, Bitmap.Config.ARGB_8888);
		Canvas canva = new Canvas(mBitmap);// 在bitmap里画图
		canva.drawColor(0xffffffff);
		for (i = 0; i < floorList.size(); i++)
		{
			Bitmap bmpBitmap = BitmapFactory.decodeFile(RMFileUtil.getMapDataDir()
					+ RMD5Util.md5(mMapView.getBuildId() + "_" + floorList.get(i)) + ".jpg");
			// 需要图片的左上角开始的
			Matrix matrix = new Matrix();
			matrix.preTranslate(0, mWarningHeight.get(i) + startIconHeight);
			canva.drawBitmap(bmpBitmap, matrix, null);
			// The floor name's baseline sits on the image's top edge, at x 20.
			canva.drawText(floorList.get(i), 20, mWarningHeight.get(i) + startIconHeight, mTextPaint);
		}

		NavigatePoint point = mNavigatePoints.get(0);

		PointInfo theMaxPoint = mMapView.skewCoord(new PointInfo(mMapView.mConfig.getBuildWidth(), mMapView.mConfig
				.getBuildHeight()));
		// Map coordinates are divided by the larger of the height and width ratios to fit the
		// image; each point's y is then offset by its floor's mWarningHeight entry plus the icon
		// band.
		float toJpgScal = Math.max(theMaxPoint.getY() / Constants.VIEWHIGHT, theMaxPoint.getX() / Constants.VIEWWIDTH);
		int start = 0;
		Path mbitmapPath = new Path();
		mbitmapPath.reset();
		// Walks the route in runs, drawing same-floor runs with mRoutePaint and links to another
		// floor's image with mRoutePaint2; every branch moves start forward, so the loop ends.
		while (start < mNavigatePoints.size())
		{
			NavigatePoint poi = mNavigatePoints.get(start);
			PointInfo p = mMapView.skewCoord(new PointInfo(poi.getX() / toJpgScal, poi.getY() / toJpgScal));
			float x = p.getX();
			float y = p.getY();
			mbitmapPath.moveTo(x, mWarningHeight.get(floorList.indexOf(poi.getFloor())) + y + startIconHeight);
			int size = mNavigatePoints.size();
			if (start + 1 == size)
			{
				start++;
			}
			else if (start < size - 1 && poi.getDestFloor() != null && !poi.getFloor().equals(poi.getDestFloor()))
			{
				// A point whose destFloor differs from its floor is joined straight to the next
				// point with mRoutePaint2, crossing between the two floor images.
				NavigatePoint temppoi = mNavigatePoints.get(start + 1);
				PointInfo tempp = mMapView.skewCoord(new PointInfo(temppoi.getX() / toJpgScal, temppoi.getY()
						/ toJpgScal));
				float x1 = tempp.getX();
				float y1 = tempp.getY();
				mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1 + startIconHeight);
				canva.drawPath(mbitmapPath, mRouteBgPaint);
				canva.drawPath(mbitmapPath, mRoutePaint2);
				start++;
				mbitmapPath.reset();
			}
			else
			{
				for (i = start + 1; i < size; i++)
				{
					NavigatePoint temppoi = mNavigatePoints.get(i);
					PointInfo tempp = mMapView.skewCoord(new PointInfo(temppoi.getX() / toJpgScal, temppoi.getY()
							/ toJpgScal));
					// The final point closes the run: mRoutePaint if it shares the previous
					// point's floor, mRoutePaint2 if the last step changes floor.
					if (i == size - 1)
					{
						if (temppoi.getFloor().equals(mNavigatePoints.get(i - 1).getFloor()))
						{
							float x1 = tempp.getX();
							float y1 = tempp.getY();
							mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1
									+ startIconHeight);
							canva.drawPath(mbitmapPath, mRouteBgPaint);
							canva.drawPath(mbitmapPath, mRoutePaint);
						}
						else
						{
							float x1 = tempp.getX();
							float y1 = tempp.getY();
							mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1
									+ startIconHeight);
							canva.drawPath(mbitmapPath, mRouteBgPaint);
							canva.drawPath(mbitmapPath, mRoutePaint2);
						}
						start = i + 1;
						break;
					}
					else if (temppoi.getDestFloor() != null && !temppoi.getFloor().equals(temppoi.getDestFloor()))
					{
						// A floor-leaving point closes the current run; the next round starts from
						// it and draws its link.
						float x1 = tempp.getX();
						float y1 = tempp.getY();
						mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1
								+ startIconHeight);

						canva.drawPath(mbitmapPath, mRouteBgPaint);
						canva.drawPath(mbitmapPath, mRoutePaint);
						start = i;
						break;
					}
					else if (i > 2 && !temppoi.getFloor().equals(mNavigatePoints.get(i - 1).getFloor()))
					{
						// A floor change past index 2 closes the run with mRoutePaint2 and
						// restarts from the new point.
						float x1 = tempp.getX();
						float y1 = tempp.getY();
						mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1
								+ startIconHeight);

						canva.drawPath(mbitmapPath, mRouteBgPaint);
						canva.drawPath(mbitmapPath, mRoutePaint2);
						start = i;
						break;
					}
					else
					{
						float x1 = tempp.getX();
						float y1 = tempp.getY();
						mbitmapPath.lineTo(x1, mWarningHeight.get(floorList.indexOf(temppoi.getFloor())) + y1
								+ startIconHeight);
					}
				}

			}
			mbitmapPath.reset();

		}
		// The start icon uses the first key point and the end icon the last route point, each
		// bottom-centered on its spot in the stacked image.
		NavigatePoint start1 = this.mKeyNavigatePoints.get(0);
		NavigatePoint end = this.mNavigatePoints.get(this.mNavigatePoints.size() - 1);
		// 绘制起点图标
		if (mStartIcon != null)
		{
			PointInfo p = mMapView.skewCoord(new PointInfo(start1.getX() / toJpgScal, start1.getY() / toJpgScal));
			float y = p.getY();
			p.setY(mWarningHeight.get(floorList.indexOf(start1.getFloor())) + y + startIconHeight);
			canva.drawBitmap(mStartIcon, p.getX() - mStartIcon.getWidth() / 2, p.getY() - mStartIcon.getHeight(), null);
		}
		// 绘制终点图标
		if (mEndIcon != null)
		{
			PointInfo p = mMapView.skewCoord(new PointInfo(end.getX() / toJpgScal, end.getY() / toJpgScal));
			float y = p.getY();
			p.setY(mWarningHeight.get(floorList.indexOf(end.getFloor())) + y + startIconHeight);
			canva.drawBitmap(mEndIcon, p.getX() - mEndIcon.getWidth() / 2, p.getY() - mEndIcon.getHeight(), null);
		}

		canva.save(Canvas.ALL_SAVE_FLAG);
		canva.restore();
		return mBitmap;
	}

	/**
	 * Orders floor names F before B, F by descending number, B by ascending number. Example: F1,
	 * B2, F3, B1 sorts to F3, F1, B1, B2. The text after the first letter must parse as a float,
	 * and differences are truncated to int.
	 */
	Comparator<String> mcomparator = new Comparator<String>()
	{
		@Override
		public int compare(String lhs, String rhs)
		{
			if (lhs.startsWith("B") && rhs.startsWith("F"))
			{
				return 1;
			}
			else if (lhs.startsWith("F") && rhs.startsWith("B"))
			{
				return -1;
			}
			else if (lhs.startsWith("F"))
			{
				return (int) (Float.parseFloat(rhs.substring(1)) - Float.parseFloat(lhs.substring(1)));
			}
			else if (lhs.startsWith("B"))
			{
				return (int) (Float.parseFloat(lhs.substring(1)) - Float.parseFloat(rhs.substring(1)));
			}
			else
			{
				return (int) (Float.parseFloat(rhs.substring(1)) - Float.parseFloat(lhs.substring(1)));
			}
		}
	};

	public interface OnPopupPositionChangedListener
	{
		/**
		 * 浮动窗口的位置发生了改变
		 * 
		 * @param position
		 */
		void onPopupPositionChanged(int position);
	}

	/**
	 * 当前楼层位置改变接口
	 */
	public interface OnFloorChangedListener
	{
		/**
		 * 当前楼层改变
		 * 
		 * @param floor
		 */
		void onFloorChanged(String floor);
	}

	/**
	 * 监听终点位置，是否到达终点
	 */
	public interface OnIsEndListener
	{
		/** 是否到达终点 */
		void onisend();
	}
}
