/*
 * Describes one map polygon as indices into a shared point array, with its bounding box, style,
 * name and label and icon sizes. The centroid methods share six accumulator fields that
 * computeCentroid resets each call. measureLabel and resolveIcon set the sizes that collidesWith
 * and isLabelVisible compare.
 */
package com.jalbemex.frm.vmap;

import android.graphics.Paint;

import com.jalbemex.common.utils.Constants;
import com.jalbemex.frm.drawmap.DrawStyle;

import java.util.HashMap;
import java.util.Map;

public class Shape{
	public int shapeId;
	public int type;
	public int[] pointIndices;
	public int styleId;
	public DrawStyle style;
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
	public Point labelPos;
	public Point center;
	public int textWidth;
	public int textHeight;
	
	public int iconWidth;
	public int iconHeight;
	public String iconFile;
	
	public boolean visible;
	
    public String mName;
    public int mType;
	
	/**
	 * An all-zero box counts as empty, as does one with max below min.
	 */
	public boolean isEmpty() {
		if (((this.maxX == 0) && (this.maxY == 0) && (this.minX == 0) && (this.minY == 0)) || (this.maxX < this.minX)
				|| (this.maxY < this.minY)) {
			return true;
		}
		return false;
	}
	public static Map<String,String> iconByName = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;
		{
			put("电梯", "elevator.png");
			put("自动扶梯", "escalator.png");
			put("卫生间", "toilet.png");
			put("洗手间", "toilet.png");
			put("电话机", "phone.png");
			put("楼梯", "stairs.png");
			put("ATM","atm.png");
			put("问讯处","inquiry.png");
			put("收银台","cash.png");
			put("男卫生间","men.png");
			put("女卫生间","women.png");
			put("行李提取柜台","xinglitiqu.png");
			put("吸烟室","xiyanshi.png");
			put("儿童乐园","ertongleyuan.png");
			put("海关","haiguan.png");
			put("邮局","youju.png");
			put("安全检查","anjian.png");
			put("医疗急救","yiliaojijiu.png");
			put("母婴室","muyingshi.png");
			put("休息区","xiuxiqu.png");
			put("国内出发安全检查","anjian.png");
			put("国际出发安全检查","anjian.png");
			put("自动心脏除颤器","xinzangchuchanqi.png");
			put("邮政信筒","youju.png");
			put("会客点","xiuxiqu.png");
			put("无障碍卫生间","wuzhangai.png");
			put("残疾人专用卫生间","wuzhangai.png");
			put("出入口","gate.png");
		}
	};

	/**
	 * 
	 * 坐标点X
	 */
	double centroidX;
	/**
	 * 坐标点Y
	 */
	double centroidY;
	/**
	 * X坐标的权重
	 */
	double sumWeight;

	/**
	 * 负坐标点X
	 */
	double negCentroidX;
	/**
	 * 负坐标点Y
	 */
	double negCentroidY;
	/**
	 * X坐标的负权重
	 */
	double negSumWeight;

	/**
	 * 坐标点质心点存储
	 * 
	 * @param x
	 * @param y
	 * @param w
	 */
	void accumulateCentroid(double x, double y, double w) {
		// Skips a piece that would leave the total weight near zero, which the next lines divide
		// by.
		if (Math.abs(sumWeight + w) < 1.0E-010D) {
			return;
		}
		// Keeps a running weighted mean: centroidX holds the centroid so far, not a raw sum.
		this.centroidX = ((sumWeight * centroidX + w * x) / (sumWeight + w));
		this.centroidY = ((sumWeight * centroidY + w * y) / (sumWeight + w));
		this.sumWeight += w;
	}

	/**
	 * 负坐标点质心点存储
	 * 
	 * @param x
	 * @param y
	 * @param w
	 */
	void accumulateNegative(double x, double y, double w) {
		if (Math.abs(negSumWeight + w) < 1.0E-010D) {
			return;
		}
		this.negCentroidX = ((negSumWeight * negCentroidX + w * x) / (negSumWeight + w));
		this.negCentroidY = ((negSumWeight * negCentroidY + w * y) / (negSumWeight + w));
		this.negSumWeight += w;
	}

	/**
	 * 累加一条边对质心的贡献
	 * 
	 * @param x1 第一个坐标点x值
	 * @param y1 第一个坐标点y值
	 * @param x2 第二个坐标点x值
	 * @param y2 第二个坐标点y值
	 */
	void accumulateEdge(double x1, double y1, double x2, double y2) {
		// Vertical edges enclose no area under them, so they add nothing.
		if (Math.abs(x1 - x2) < 1.0E-010D) {
			return;
		}
		// The area between the edge and y=0 is split into a rectangle up to y1 and the triangle
		// (x1,y1),(x2,y1),(x2,y2), each added at its centroid weighted by signed area; rightward
		// edges feed the positive sums, leftward ones the negative sums.
		if (x2 > x1) {
			this.accumulateCentroid((x2 + x1) / 2.0D, y1 / 2.0D, (x2 - x1) * y1);
			this.accumulateCentroid((x1 + x2 + x2) / 3.0D, (y1 + y1 + y2) / 3.0D, (x2 - x1) * (y2 - y1) / 2.0D);
		} else {
			this.accumulateNegative((x2 + x1) / 2.0D, y1 / 2.0D, (x2 - x1) * y1);
			this.accumulateNegative((x1 + x2 + x2) / 3.0D, (y1 + y1 + y2) / 3.0D, (x2 - x1) * (y2 - y1) / 2.0D);
		}
	}

	/**
	 * 计算坐标点质心点
	 * 
	 * @param mCoords
	 *            坐标点集合
	 * @return 返回坐标点
	 */
	Point computeCentroid(Point[] mCoords) {
		this.sumWeight = 0.0D;
		this.centroidY = 0.0D;
		this.centroidX = 0.0D;
		this.negSumWeight = 0.0D;
		this.negCentroidY = 0.0D;
		this.negCentroidX = 0.0D;

		// The loop visits length-1 edges without wrapping, so the ring closes only if the last
		// index repeats the first. For square (0,0),(10,0),(10,10),(0,10),(0,0) only the top edge
		// weighs anything: a rectangle at (5,5) with weight -100, giving (5,5).
		for (int i = 0; i < pointIndices.length - 1; i++) {
			Point coord1 = new Point(mCoords[pointIndices[i]].x,mCoords[pointIndices[i]].y);
			Point coord2 = new Point(mCoords[pointIndices[(i + 1) % pointIndices.length]].x,mCoords[pointIndices[(i + 1) % pointIndices.length]].y);
			accumulateEdge(coord1.x, coord1.y, coord2.x, coord2.y);
		}

		// Combines both accumulators by their signed weights; a zero total area gives NaN, which
		// the int cast turns into 0.
		Point tp = new Point(
				(int) ((sumWeight * centroidX + negSumWeight * negCentroidX) / (sumWeight + negSumWeight)),
				(int) ((sumWeight * centroidY + negSumWeight * negCentroidY) / (sumWeight + negSumWeight)));

		return tp;
	}


	/**
	 * Uses strict comparisons, so boxes that only share an edge do not count; the arguments run
	 * xmin, xmax, ymin, ymax.
	 */
	public boolean intersectsRect(float xmin, float xmax, float ymin, float ymax) {
		float minx = Math.max(minX, xmin);
		float miny = Math.max(minY, ymin);
	    float maxx = Math.min(maxX, xmax);
	    float maxy = Math.min(maxY, ymax);
		// Returns true only if both axes overlap.
		return (minx < maxx) && (miny < maxy);
	}

	
	public boolean intersectsShape(Shape mshape) {
		int minx = Math.max(minX, mshape.minX);
		int miny = Math.max(minY, mshape.minY);
	    int maxx = Math.min(maxX, mshape.maxX);
	    int maxy = Math.min(maxY, mshape.maxY);
		return (minx < maxx) && (miny < maxy);
	}

	/**
	 * 计算模型边界
	 * 
	 * @param mCoords
	 *            坐标集合
	 */
	public void computeBounds(Point[] mCoords) {
		minX = mCoords[pointIndices[0]].x;
		maxX = mCoords[pointIndices[0]].x;
		minY = mCoords[pointIndices[0]].y;
		maxY = mCoords[pointIndices[0]].y;

		for (int j = 1; j < pointIndices.length; j++) {
			minX = Math.min(mCoords[pointIndices[j]].x, minX);
			minY = Math.min(mCoords[pointIndices[j]].y, minY);

			maxX = Math.max(mCoords[pointIndices[j]].x, maxX);
			maxY = Math.max(mCoords[pointIndices[j]].y, maxY);

		}
	}
	
	/**测量label宽高
	 * 
	 */
	public void measureLabel(Paint mPaint){
		//判断名字是否存在
		if(styleId!=13 && ( mName==null || mName.length()==0 ))	
			return;
		// Text is measured only while textWidth is 0. Icon size is then set on every call that
		// passes the name check, as 1.6 times the text size, e.g. 50 by 20 text gives 80 by 32.
		if (textWidth == 0) {
			textWidth =  (int) mPaint.measureText(mName);
			textHeight =  (int) mPaint.getTextSize();
		}
		if(styleId==11)
			textWidth = (int)mPaint.measureText(mName.substring(0, mName.length() - 3));
			iconWidth = (int) (textWidth * 1.6);
			iconHeight = (int)(textHeight * 1.6);
		
	}
	
	public void resolveIcon(){
		
		// Later checks override earlier ones, so a LOGO_MAP entry wins the icon file; a width of
		// 25 set here stops measureLabel measuring text.
		if (styleId == 13) {
			textWidth = 25;
			textHeight = 25;
			iconFile = null;
		}
		
		if(iconByName.containsKey(mName)){
			textWidth = 25;
			textHeight = 25;
			iconFile = iconByName.get(mName);
		}
		if(Constants.LOGO_MAP.containsKey(mName)){
			iconFile = Constants.LOGO_MAP.get(mName);
		}
	}
	
	public boolean collidesWith(Shape mshape, double rx, double ry, double rotateAngle) {
		
		int x_distance = 0;
		int y_distance = 0;
		// Both centres are rotated by rotateAngle radians before their distances are taken; both
		// shapes need a non-null center.
		if (rotateAngle == 0) {
			x_distance = Math.abs(center.x - mshape.center.x);
		      y_distance = Math.abs(center.y - mshape.center.y);
		} else {
		      x_distance = (int) Math.abs(center.x * Math.cos(-rotateAngle) + (center.y * Math.sin(-rotateAngle) - (mshape.center.x * Math.cos(-rotateAngle) + mshape.center.y * Math.sin(-rotateAngle))));
		      y_distance = (int) Math.abs(center.y * Math.cos(-rotateAngle) - center.x * Math.sin(-rotateAngle) - (mshape.center.y * Math.cos(-rotateAngle) - mshape.center.x * Math.sin(-rotateAngle)));
		}
	    // Collides when each distance is below 1.2 times the mean of the two icon sizes, scaled by
	    // rx or ry; e.g. icons 80 and 60 wide with rx 1 give a limit of 84.
	    if ((x_distance < (iconWidth + mshape.iconWidth) * 1.2F * rx/2.0) && (y_distance < (iconHeight + mshape.iconHeight) * 1.2F * ry/2.0)) {
	      return true;
	    }
	    return false;
	}
	
	public boolean isLabelVisible(double rx){
		// True for a non-empty box narrower than the scaled icon, e.g. icon 80 at rx 0.5 against a
		// box 30 wide.
		return !(this.isEmpty()) && ((this.iconWidth * rx) > (this.maxX - this.minX));
	}
	
}
