/*
 * Renders one floor of a vector map onto an Android canvas. load reads a map file into point,
 * record and shape arrays; updateView turns a centre and scale into a visible window in map units;
 * drawShapes paints the polygons; and the draw overloads with a Context paint icons and names.
 * Shapes are kept in two orders: getShapes is sorted by styleId for painting polygons, and
 * getSortedShapes is sorted by a derived type for placing labels. Both arrays hold the same Shape
 * objects, so changes to type, center or visible made through one show through the other. Map
 * coordinates become pixels by subtracting viewLeft and viewTop, dividing by scale and rotating by
 * the view's mapangle, so updateView has to run before anything is drawn.
 */
package com.jalbemex.frm.drawmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.jalbemex.common.utils.Constants;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.Utils;
import com.jalbemex.frm.vmap.MapFile;
import com.jalbemex.frm.vmap.Point;
import com.jalbemex.frm.vmap.Shape;
import com.jalbemex.frm.vmap.ShapeIndex;
import com.jalbemex.frm.vmap.VectorMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

public class MapDrawer {
	private Paint mPaint = null;
	private Paint labelPaint = null;
	private DrawStyle drawStyle;
	private MapView mMapView;

	private POI selectPoi;
	private ShapeIndex[] edges;
	private Point[] coords;
	public Shape[] shapes;
	private Shape[] sortedShapes; // 按属性或显示级别排关的
	private VectorMap layer;
	private HashSet<Integer> labelIds; // 记录需要绘制名称的图形索引号

	private float buildWidth; // 原始图形宽
	private float buildHeight; // 原始图形高
	private float viewHeight; // view的高
	private float viewWidth; // view的宽
	private float angle; // 地图偏转角度
	private float density; // 密度
	/**
	 * Visible window in map units (the centre times 1000), rebuilt by updateView; viewTop is below
	 * viewBottom, and toLocalX and toLocalY measure from viewLeft and viewTop.
	 */
	private int viewLeft = 0;
	private int viewTop = 0;
	private int viewRight = 0;
	private int viewBottom = 0;
	private float scaledCenterX;
	private float scaledCenterY;
	/**
	 * Map units per screen pixel, stored as the caller's scale times 1000, the same factor applied
	 * to the centre; 0 means updateView has not stored a scale yet.
	 */
	private float scale = 0.0f;
	int radius = 0;
	private int alpha = 255;

	public MapDrawer(MapView mapview) {
		mMapView = mapview;
		mPaint = new Paint();
		// mPaint both fills shape paths and measures label text, so its size is taken from MAPTEXT
		// here, before sortShapes passes it to measureLabel.
		mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);// 去除锯齿
		labelPaint.setFilterBitmap(true);// 对位图进行滤波处理
		labelPaint.setDither(true);
	}

	public void setLabelIds(HashSet<Integer> drawLabelsId) {
		this.labelIds = drawLabelsId;
	}

	/**
	 * Recomputes the window only when the truncated centre or the scale changes; a change of width
	 * or height alone keeps the old bounds. Example: centre (10.5, 20), scale 0.02, width 1080
	 * gives scaledCenterX 10500, half width 1080*0.02*500 = 10800, viewLeft -300, viewRight 21300.
	 */
	public void updateView(float centerX, float centerY, float scale, int width,
			int height, POI SelectPoi) {
		setSelectPoi(SelectPoi);
		if (scaledCenterX != (int) (centerX * 1000)
				|| scaledCenterY != (int) (centerY * 1000)
				|| this.scale != scale * 1000) {
			scaledCenterX = (int) (centerX * 1000.0f);
			scaledCenterY = (int) (centerY * 1000.0f);

			this.viewWidth = width * 1;
			this.viewHeight = height * 1;

			// Half the view in map units is pixels * scale * 1000 / 2, written here as pixels *
			// scale * 500.
			viewLeft = (int) (scaledCenterX - viewWidth * scale * 500.0f);
			viewTop = (int) (scaledCenterY - viewHeight * scale * 500.0f);
			viewRight = (int) (scaledCenterX + viewWidth * scale * 500.0f);
			viewBottom = (int) (scaledCenterY + viewHeight * scale * 500.0f);
			if (this.scale == 0.0f || this.scale != scale * 1000)
				this.scale = scale * 1000;
		}
	}

	/**
	 * Paints the polygon layer for the current window; drawShapes clears the canvas first, so
	 * labels have to be drawn after this call.
	 */
	public void draw(Canvas canvas) {
		Rect mRect = new Rect(viewLeft, viewBottom, viewRight, viewTop);
		drawShapes(canvas, mRect);
	}

	/**
	 * Reads vertex k of shape j, where j is a position in getShapes (styleId order), through the
	 * shape's index into the shared coordinate array.
	 */
	public int getVertexX(int j, int k) {
		return getCoords()[getShapes()[j].pointIndices[k]].x;
	}

	public int getVertexY(int j, int k) {
		return getCoords()[getShapes()[j].pointIndices[k]].y;
	}

	/**
	 * Converts map units to unrotated pixels; with the example window (viewLeft -300, scale 20), x
	 * 10500 maps to (10500 + 300) / 20 = 540, the middle of a 1080-pixel view.
	 */
	private float toLocalX(float CoordX) {
		return (float) (CoordX - viewLeft) / (float) scale;
	}

	private float toLocalY(float CoordY) {
		return (float) (CoordY - viewTop) / (float) scale;
	}

   /**
    * Projects a map location to screen pixels, then rotates it about the view centre by mapangle
    * (radians) with the standard 2D rotation.
    */
   private PointInfo fromLocation(Location mLocation) {
        float x = toLocalX(mLocation.getX());
        float y = toLocalY(mLocation.getY());
        float resultx;
        float resulty;
        
        // A zero angle skips the trigonometry; the result is the same unrotated point.
        if(mMapView.mapangle!=0){
        	resultx=(float) ((x-viewWidth/2)*Math.cos(mMapView.mapangle) - (y-viewHeight/2)*Math.sin(mMapView.mapangle))+viewWidth/2;
        	resulty= (float) ((x-viewWidth/2)*Math.sin(mMapView.mapangle) + (y-viewHeight/2)*Math.cos(mMapView.mapangle))+viewHeight/2;
        }else {
        	resultx=x;
        	resulty=y;
		}
        return new PointInfo(resultx, resulty);
    }

    /**
     * 
     * @param path 矢量地图文件路径
     * @param id 地图楼层Id
     * @param floor 地图楼层
     */
	public void load(String path, String id, String floor) {
		MapFile mMap = new MapFile();
		try {
			mMap.open(path, id, floor);
			// The envelope yields sizes as sums; for Y values from -900 to -100, buildHeight is 0
			// - (-100) - (-900) = 1000, so Y coordinates are negative while the height is
			// positive.
			setBuildWidth(mMap.getEnvelope().maxX + mMap.getEnvelope().minX);
			setBuildHeight(0 - mMap.getEnvelope().maxY
					- mMap.getEnvelope().minY);

			setLayer(mMap.getMap());

			setCoords(getLayer().points);
			setEdges(getLayer().records);
			// The second sortShapes call overwrites the sortedShapes field, so afterwards
			// getShapes is in styleId order and getSortedShapes is in type order.
			setShapes(sortShapes(getLayer().shapes, 1));
			setSortedShapes(sortShapes(getLayer().shapes, 2));
			setAngle((float) Math.toRadians(mMap.getAngle()));

		} catch (Exception e) {
			// Errors are only printed; fields set before the failure keep their new values, and
			// the rest keep those of the previously loaded floor.
			e.printStackTrace();
		}

	}

	/**
	 * Classifies each shape into a type, measures its label, then sorts a new array by styleId
	 * (attr 1) or type (attr 2); any other attr keeps the input order. The result also replaces
	 * the sortedShapes field.
	 */
	public Shape[] sortShapes(Shape[] mShapes, int attr) {
		setSortedShapes(new Shape[mShapes.length]);
		for (int i = 0; i < mShapes.length; i++) {
			getSortedShapes()[i] = mShapes[i];
			// resolveIcon runs first so that shapes that get an icon file take type 2 before the
			// name rules below can override it.
			getSortedShapes()[i].resolveIcon();
			if (!Utils.isEmpty(getSortedShapes()[i].iconFile)) {
				getSortedShapes()[i].type = 2;
			}
			// The length guard keeps substring from getting a negative start on names shorter than
			// the suffix; names with these suffixes get type 1.
			if (getSortedShapes()[i].mName.length() > 2
					&& getSortedShapes()[i].mName.substring(
							mShapes[i].mName.length() - 3)
							.equalsIgnoreCase("出入口")) {
				getSortedShapes()[i].type = 1;
			}
			if (getSortedShapes()[i].mName.length() > 2
					&& getSortedShapes()[i].mName.substring(
							mShapes[i].mName.length() - 3)
							.equalsIgnoreCase("登机口")) {
				getSortedShapes()[i].type = 1;
			}
			if (getSortedShapes()[i].mName.equalsIgnoreCase("安全检查")
					|| getSortedShapes()[i].mName.equalsIgnoreCase("国内出发安全检查")
					|| getSortedShapes()[i].mName.equalsIgnoreCase("国外出发安全检查")) {
				getSortedShapes()[i].type = 1;
			}
			if (getSortedShapes()[i].mName.length() > 3
					&& getSortedShapes()[i].mName.substring(
							mShapes[i].mName.length() - 4).equalsIgnoreCase(
							"值机柜台")) {
				getSortedShapes()[i].type = 1;
			}
			if (getSortedShapes()[i].mName.length() > 2
					&& getSortedShapes()[i].mName.substring(
							mShapes[i].mName.length() - 3).equalsIgnoreCase(
							"显示屏")) {
				getSortedShapes()[i].type = Integer.MAX_VALUE;
			}

			// Later rules override earlier ones: any shape still at type 0 or -1 here, like the
			// fixed names, moves to Integer.MAX_VALUE and sorts last.
			if (getSortedShapes()[i].mName.equalsIgnoreCase("休息区")
					|| getSortedShapes()[i].mName.equalsIgnoreCase("电话机")
					|| getSortedShapes()[i].type == 0
					|| getSortedShapes()[i].type == -1) {
				getSortedShapes()[i].type = Integer.MAX_VALUE;
			}

			// Names listed in LOGO_MAP are set to -1 last of all, so they sort ahead of every
			// other type.
			if (Constants.LOGO_MAP
					.containsKey(getSortedShapes()[i].mName)) {
				getSortedShapes()[i].type = -1;
			}

			// Label size is measured with mPaint's current text size, which is MAPTEXT's size from
			// the constructor unless computeLabelIds has changed it.
			getSortedShapes()[i].measureLabel(mPaint);
		}
		// Bubble sort that swaps only on strictly greater keys, so equal keys keep their order;
		// types [2, 1, 2] become [1, 2, 2], and the two type-2 shapes stay in order.
		for (int i = 0; i < getSortedShapes().length - 1; i++) {
			for (int j = 0; j < getSortedShapes().length - 1 - i; j++) { // 比较相邻的元素。如果第一个比第二个大，就交换他们两个。
				if (attr == 1) {
					if (getSortedShapes()[j].styleId > getSortedShapes()[j + 1].styleId) {
						Shape temp = getSortedShapes()[j];
						getSortedShapes()[j] = getSortedShapes()[j + 1];
						getSortedShapes()[j + 1] = temp;
					}
				} else if (attr == 2) {
					if (getSortedShapes()[j].type > getSortedShapes()[j + 1].type) {
						Shape temp = getSortedShapes()[j];
						getSortedShapes()[j] = getSortedShapes()[j + 1];
						getSortedShapes()[j + 1] = temp;
					}
				}
			}
		}

		return getSortedShapes();
	}

	/**
	 * Picks labels greedily in getSortedShapes order, so lower types claim space first. A shape's
	 * index is added only if it collides with no index already chosen; the indices are positions
	 * in getSortedShapes.
	 */
	public HashSet<Integer> computeLabelIds() {
		HashSet<Integer> DrawLabelsId = new HashSet<Integer>();//需要绘制名称的shape索引
		int Iteratorid;
		// The loop stops as soon as the view reports a fling, returning only the labels chosen so
		// far.
		for (int i = 0; i < getSortedShapes().length&&!mMapView.Isfling(); i++) {
			
			if (getSortedShapes()[i].labelPos != null
					&& (getSortedShapes()[i].styleId == 13
							|| getSortedShapes()[i].mName != null && getSortedShapes()[i].mName
							.length() != 0)) {
				mPaint.setTextSize(MapView.MAPTEXT.getTextsize()); // 设置字体大小
				// Only icon-less shapes visible at this scale, with styleId not 11 or 15 and below
				// 20, get a marker and an offset text position; the others keep the text at
				// labelPos.
				if (Utils.isEmpty(getSortedShapes()[i].iconFile)
						&& getSortedShapes()[i].isLabelVisible(scale)
						&& getSortedShapes()[i].styleId != 11
						&& getSortedShapes()[i].styleId != 15
						&& getSortedShapes()[i].styleId < 20) {
					
					mPaint.setTextSize(MapView.MAPTEXT.getTextsize()); // 重置字体大小
					// The offset is 10 px plus half the text width, in map units. At scale 20 with
					// text 60 px wide: 10*20 + 30*20 = 800. Taken along -mapangle, it ends up
					// horizontal on screen once fromLocation rotates by +mapangle.
					int mx = (int) (10 * scale + (mPaint
							.measureText(getSortedShapes()[i].mName) / 2.0f)
							* scale);

					getSortedShapes()[i].center = new Point(
							(int) (getSortedShapes()[i].labelPos.x + Math
									.cos(-mMapView.mapangle) * mx),
							(int) (getSortedShapes()[i].labelPos.y + Math
									.sin(-mMapView.mapangle) * mx));

					getSortedShapes()[i].visible = true;

				} else {
					getSortedShapes()[i].center = new Point(
							getSortedShapes()[i].labelPos);
					getSortedShapes()[i].visible = false;
				}

				// Shapes marked not visible still take part in the collision test and can still be
				// chosen.
				if (DrawLabelsId.size() != 0) {
					boolean needtoadd = true;
					for (Iterator<Integer> j = DrawLabelsId.iterator(); j.hasNext();) {
						Iteratorid = j.next();
						if (getSortedShapes()[Iteratorid].collidesWith(
								getSortedShapes()[i], scale,scale,mMapView.mapangle)) {
							needtoadd = false;
							break;
						}
					}
					if (needtoadd)
						DrawLabelsId.add(i);
				} else
					DrawLabelsId.add(i);
			}
		}
		return DrawLabelsId;
	}

    /**
     * 绘制矢量地图名称和Icon
     * @param canvas 画布
     * @param context 上下文
     * @param getlabelid 是否需要刷新重新计算要绘制的名称对象
     * @param mMapView 地图对象
     */
	public void draw(Canvas canvas, Context context, boolean getlabelid,
			MapView mMapView) {

		if (getSortedShapes() != null) {
			// Labels are recomputed when the caller asks or none have been computed yet; otherwise
			// the cached set is redrawn.
			if (getlabelid || getLabelIds() == null)
				setLabelIds(computeLabelIds());
			drawLabels(canvas, context);
		}
	}

	/**
	 * Same as the other overload, but only labels whose centre lies inside dirty, given in map
	 * units, are drawn.
	 */
	public void draw(Canvas canvas, Context context, boolean getlabelid,
			Rect dirty) {

		if (getSortedShapes() != null) {
			if (getlabelid || getLabelIds() == null)
				setLabelIds(computeLabelIds());
			drawLabelsIn(canvas, context, dirty);
		}
	}

	private void drawLabels(Canvas canvas, Context context) {
		// Uses the whole current window as the drawing bounds.
		Rect dirty = new Rect(viewLeft, viewTop, viewRight, viewBottom);
		drawLabelsIn(canvas, context, dirty);
	}
	private void drawLabelsIn(Canvas canvas, Context context, Rect dirty) {
		int Iteratorid;
		// HashSet order is not index order, so labels can be drawn in any order relative to each
		// other.
		for (Iterator<Integer> i = labelIds.iterator(); i.hasNext();) {
			Iteratorid = i.next();
			// StyleId 13 shapes always get this icon file, and it stays on the shape for later
			// passes.
			if(getSortedShapes()[Iteratorid].styleId==13){
				getSortedShapes()[Iteratorid].iconFile = "xinglitiqu.png";
			}
			if (getSortedShapes()[Iteratorid].styleId == 13
					|| getSortedShapes()[Iteratorid].mName != null
					&& getSortedShapes()[Iteratorid].mName.length() != 0) {
				Point coord = getSortedShapes()[Iteratorid].center;
				// Strict comparisons in map units, so a centre lying exactly on the bounds is not
				// drawn.
				if (coord != null && coord.x < dirty.right
						&& coord.x > dirty.left && coord.y > dirty.top
						&& coord.y < dirty.bottom) {

					if (!Utils.isEmpty(getSortedShapes()[Iteratorid].iconFile)) {
						Bitmap bmp = null;
						if (getSortedShapes()[Iteratorid].iconFile.equals(101)) {
							try {
								bmp = BitmapFactory.decodeStream(XunluMap
										.getContext().getAssets()
										.open(getSortedShapes()[Iteratorid].iconFile));
							} catch (IOException e) {
								e.printStackTrace();
							}
							Rect iconrect = new Rect();
							PointInfo mPoint = fromLocation(new Location(coord.x,
									coord.y));
							iconrect.left = (int) (mPoint.getX() - getSortedShapes()[Iteratorid].iconWidth / 2);
							iconrect.top = (int) (mPoint.getY() - getSortedShapes()[Iteratorid].iconHeight / 2);
							iconrect.right = (int) (mPoint.getX() + getSortedShapes()[Iteratorid].iconWidth / 2);
							iconrect.bottom = (int) (mPoint.getY() + getSortedShapes()[Iteratorid].iconHeight / 2);
							labelPaint.setAlpha(alpha);
							canvas.drawBitmap(bmp, null, iconrect, labelPaint);
						} else {
							// The icon is decoded from assets on every draw. If loading fails,
							// iconFile is cleared, so the shape falls through to text drawing in
							// this pass and in every later one.
							try {
								if(Constants.LOGO_MAP.containsKey(getSortedShapes()[Iteratorid].mName)){}
								InputStream iconIn = XunluMap.getContext().getAssets()
										.open(getSortedShapes()[Iteratorid].iconFile);
								try {
									bmp = BitmapFactory.decodeStream(iconIn);
								} finally {
									iconIn.close();
								}

								// The icon is centred on the projected label point and sized
								// iconWidth by iconHeight pixels; a 40x40 icon at (300, 500) fills
								// 280..320 by 480..520.
								Rect iconrect = new Rect();
								PointInfo mPoint = fromLocation(new Location(
										coord.x, coord.y));
								iconrect.left = (int) (mPoint.getX() - getSortedShapes()[Iteratorid].iconWidth / 2);
								iconrect.top = (int) (mPoint.getY() - getSortedShapes()[Iteratorid].iconHeight / 2);
								iconrect.right = (int) (mPoint.getX() + getSortedShapes()[Iteratorid].iconWidth / 2);
								iconrect.bottom = (int) (mPoint.getY() + getSortedShapes()[Iteratorid].iconHeight / 2);
								labelPaint.setAlpha(alpha);
								canvas.drawBitmap(bmp, null, iconrect,
										labelPaint);
							} catch (Exception e1) {
								getSortedShapes()[Iteratorid].iconFile = "";
							}

						}
					}
					if (Utils.isEmpty(getSortedShapes()[Iteratorid].iconFile)) {
						// The selected POI's shape gets no text label.
						if (getSelectPoi() == null
								|| getSortedShapes()[Iteratorid].shapeId != getSelectPoi()
										.getPoiNo()) {

							labelPaint.setTextSize(MapView.MAPTEXT
									.getTextsize()); // 设置字体大小
							// Visible labels recompute their centre for the current mapangle and
							// draw a point marker at labelPos.
							if (getSortedShapes()[Iteratorid].visible) {
								int mx = (int) (10 * scale + (mPaint
										.measureText(getSortedShapes()[Iteratorid].mName) / 2.0f)
										* scale);
								getSortedShapes()[Iteratorid].center = new Point(
										(int) (getSortedShapes()[Iteratorid].labelPos.x + Math
												.cos(-mMapView.mapangle) * mx),
										(int) (getSortedShapes()[Iteratorid].labelPos.y + Math
												.sin(-mMapView.mapangle) * mx));

								 Bitmap bmp = null;
								 try {
									InputStream pointIn = XunluMap.getContext().getAssets()
										 .open("point.png");
									try {
										bmp = BitmapFactory.decodeStream(pointIn);
									} finally {
										pointIn.close();
									}
		
								 } catch (IOException e1) {
										e1.printStackTrace();
								 }
								 PointInfo mPoint=toScreen(getSortedShapes()[Iteratorid].labelPos);
								 // Shifts the marker by 10/(2*density) pixels; at density 2 that
								 // is 2.5 px up and left.
								 int x=(int) (mPoint.getX() - 10f/(2*density));
								 int y=(int) (mPoint.getY() - 10f/(2*density));
								 labelPaint.setAlpha(alpha);
								canvas.drawBitmap(bmp,x,y,labelPaint);
								labelPaint.setTextSize(MapView.MAPTEXT
										.getTextsize());
							}
							PointInfo mPoint = fromLocation(new Location(coord.x,
									coord.y));
							// The text baseline is lowered by textsize/(2*density); with size 28
							// and density 2, that is 7 px below the projected point.
							int x = (int) mPoint.getX();
							int y = (int) (mPoint.getY() + MapView.MAPTEXT
									.getTextsize() / (2*density));
							
							labelPaint.setColor(MapView.MAPTEXT.getTextcolor());
							labelPaint.setAntiAlias(true);
							labelPaint.setTextAlign(Paint.Align.CENTER);

							// Style 11 labels drop the last three characters of the name and are
							// drawn on a filled background box padded 5 px to the sides and 2 px
							// up and down. Names shorter than three characters are drawn as plain labels.
							if (getSortedShapes()[Iteratorid].styleId == 11
									&& getSortedShapes()[Iteratorid].mName.length() >= 3) {
								Rect textRect = new Rect();
								labelPaint.getTextBounds(
										getSortedShapes()[Iteratorid].mName.substring(0,
												getSortedShapes()[Iteratorid].mName
														.length() - 3), 0,
										    getSortedShapes()[Iteratorid].mName.length() - 3, textRect);
								Rect groundRect = new Rect();
								groundRect.left = x - textRect.width() / 2 - 5;
								groundRect.right = textRect.width() / 2 + x + 5;
								groundRect.top = y - textRect.height() - 2;
								groundRect.bottom = y + 2;

								Paint groundPaint = new Paint();
								groundPaint.setColor(0xfffecf65);
								groundPaint.setAlpha(alpha);
								canvas.drawRect(groundRect, groundPaint);
								labelPaint.setAlpha(alpha);
								drawOutlinedText(
										canvas,
										getSortedShapes()[Iteratorid].mName.substring(0,
												getSortedShapes()[Iteratorid].mName
														.length() - 3), x, y,
										labelPaint,MapView.MAPTEXT.getTextcolor());
							} else {
								 labelPaint.setAlpha(alpha);
								 drawOutlinedText(canvas,
								 getSortedShapes()[Iteratorid].mName, x, y,
								 labelPaint,MapView.MAPTEXT.getTextcolor());
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Projects a map Point to screen pixels through fromLocation.
	 */
	private PointInfo toScreen(Point mCenter) {
		return fromLocation(new Location(mCenter.x, mCenter.y));
	}

	/**
	 * Draws a one-pixel near-white halo by stamping the text at eight neighbouring offsets, then
	 * the real colour on top.
	 */
	public void drawOutlinedText(Canvas canvas, String name, int x, int y,
			Paint mPaint, int color) {

		mPaint.setColor(0xfffffffe);
		mPaint.setAlpha(alpha);
		canvas.drawText(name, x - 1, y, mPaint);
		canvas.drawText(name, x + 1, y, mPaint);
		canvas.drawText(name, x - 1, y - 1, mPaint);
		canvas.drawText(name, x + 1, y + 1, mPaint);
		canvas.drawText(name, x, y + 1, mPaint);
		canvas.drawText(name, x + 1, y - 1, mPaint);
		canvas.drawText(name, x, y - 1, mPaint);
		canvas.drawText(name, x - 1, y + 1, mPaint);

		// setColor replaces the alpha channel, so alpha is applied again after each colour change.
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		canvas.drawText(name, x, y, mPaint);
	}

	public void drawShapes(Canvas canvas, Rect dirty) {
		drawShapes(canvas, dirty, false);
	}

	/**
	 * Paints every shape polygon that intersects dirty. In normal mode, vertices go through the
	 * view projection. In background mode (isbackguard), they are divided by toJpgScale and skewed
	 * by the map view, which fits the whole building into the view.
	 */
	public void drawShapes(Canvas canvas, Rect dirty, boolean isbackguard) {
		float toJpgScale;

		if (canvas != null && getShapes() != null) {
			PointInfo theMaxPoint = mMapView.skewCoord(new PointInfo(
					getBuildWidth(), getBuildHeight()));
			// Picks the larger of the skewed height over the longer view side and the skewed width
			// over the shorter side, times 1000. Height 3000 and width 2000 on a 1080x1920 view
			// give max(1.5625, 1.852) * 1000, about 1852.
			toJpgScale = Math.max(
					theMaxPoint.getY()
							/ Math.max(mMapView.getViewHeight(),
									mMapView.getViewWidth()),
					theMaxPoint.getX()
							/ Math.min(mMapView.getViewHeight(),
									mMapView.getViewWidth())) * 1000;

			// Clears the canvas first, so anything drawn before this call is lost.
			canvas.drawColor(Constants.MAP_BACKGROUND_COLOR);
			mPaint.setAntiAlias(true);

			Shape[] shapes = getShapes();// 图形
			for (int i = 0; i < shapes.length; i++) {

				// Walks getShapes backwards, so higher styleIds are painted first and lower
				// styleIds end up on top.
				Shape mshape = shapes[shapes.length -i -1];
				if (!mshape.intersectsRect(dirty.left, dirty.right,
						dirty.bottom, dirty.top)) {
					continue;
				}

				// 不绘制过小的有名称区域
				if (mshape.mName != null
						&& !isbackguard
						&& (mshape.styleId == 5 || mshape.styleId == 6 || mshape.styleId == 7)
						&& ((mshape.maxX - mshape.minX) / scale < 20.0f)
						&& (((mshape.maxY - mshape.minY) / scale) < 20.0f)) {
					// The existing check drops styles 5 to 7 only when both extents are under 20
					// pixels at the current scale, and never in background mode.
					continue;
				}

				// The loop visits every index, including the first, after moveTo; close() then
				// joins the last vertex back to the start.
				Path path1 = new Path();
				PointInfo mPoint;
				if (!isbackguard) {
					mPoint = toScreen(getCoords()[mshape.pointIndices[0]]);// 第一个点
				} else {
					mPoint = new PointInfo((float) (getCoords()[mshape.pointIndices[0]].x / toJpgScale),
							(float) (getCoords()[mshape.pointIndices[0]].y / toJpgScale));
					mPoint = mMapView.skewCoord(mPoint);
				}
				path1.moveTo(mPoint.getX(), mPoint.getY());
				for (int j : mshape.pointIndices) {
					PointInfo mPoint1;
					if (!isbackguard) {
						mPoint1 = toScreen(getCoords()[j]);
					} else {
						mPoint1 = new PointInfo(
								(float) (getCoords()[j].x / toJpgScale),
								(float) (getCoords()[j].y / toJpgScale));
						mPoint1 = mMapView.skewCoord(mPoint1);
					}
					path1.lineTo(mPoint1.getX(), mPoint1.getY());
				}
				path1.close();
				drawStyle = mshape.style;
				// A shape without a style is not painted, and a colour of -1 disables that fill or
				// border.
				if (drawStyle != null) {
					if (drawStyle.getColorfill() != -1) {
						mPaint.setStyle(Paint.Style.FILL);
						mPaint.setColor(drawStyle.getColorfill());
						// The selected POI's shape is filled with a fixed highlight colour instead
						// of its style fill.
						if (getSelectPoi() != null
								&& mshape.shapeId == getSelectPoi().getPoiNo()) {
							mPaint.setColor(0xffffb185);
						}
						canvas.drawPath(path1, mPaint);
					}

					if (drawStyle.getColorborder() != -1) {
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setColor(drawStyle.getColorborder());
						mPaint.setStrokeWidth(drawStyle.getWidthborder());
						canvas.drawPath(path1, mPaint);
					}
				}
			}

		}
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public Shape[] getSortedShapes() {
		return sortedShapes;
	}

	public void setSortedShapes(Shape[] mShapesSort) {
		this.sortedShapes = mShapesSort;
	}

	public VectorMap getLayer() {
		return layer;
	}

	public void setLayer(VectorMap mlayer) {
		this.layer = mlayer;
	}

	public float getBuildWidth() {
		return buildWidth;
	}

	public void setBuildWidth(float mbuildwidth) {
		this.buildWidth = mbuildwidth;
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float mDensity) {
		this.density = mDensity;
	}

	public float getBuildHeight() {
		return buildHeight;
	}

	public void setBuildHeight(float mbuildheight) {
		this.buildHeight = mbuildheight;
	}

	public POI getSelectPoi() {
		return selectPoi;
	}

	public void setSelectPoi(POI mSelectPoi) {
		this.selectPoi = mSelectPoi;
	}

	public ShapeIndex[] getEdges() {
		return edges;
	}

	public void setEdges(ShapeIndex[] mEdges) {
		this.edges = mEdges;
	}

	public Point[] getCoords() {
		return coords;
	}

	public void setCoords(Point[] mCoords) {
		this.coords = mCoords;
	}

	public Shape[] getShapes() {
		return shapes;
	}

	public void setShapes(Shape[] mShapes) {
		this.shapes = mShapes;
	}

	public HashSet<Integer> getLabelIds() {
		return labelIds;
	}

}
