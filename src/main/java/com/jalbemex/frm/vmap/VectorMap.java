/*
 * Holds one floor's points and the shapes that index into them, plus its bounding envelope and
 * angle. load fills everything from the native reader, then gives each shape its bounds and a
 * label position, testing the centroid with isPointInShape and falling back to findLabelCenter.
 * Both tests cast a horizontal ray and count edge crossings.
 */
package com.jalbemex.frm.vmap;

import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 楼层数据
 */
public class VectorMap
{
	public Point[] points;
	public Shape[] shapes;
	public ShapeIndex[] records;
	public Label[] labels;

	public int angle;
	public Envelope envelope;	
	
	public VectorMap()
	{
		envelope = new Envelope();
		angle = 0;
	}

	/**
	 * Drops the arrays but keeps records, envelope and angle.
	 */
	public void clear(){
		labels=null;
		points=null;
		shapes=null;
	}


	/**
	 * Uses the first shape with that id and leaves out its last index; indices over
	 * (0,0),(4,0),(0,3),(0,0) give "3_0|0_4|0_0|3". Returns null when no id matches.
	 */
	public String buildPointKey(int shapeID)
	{
		String key = null;

		int shape_size = shapes.length;
		int pointCount = 0;
		for (int shapeIndex = 0; shapeIndex < shape_size;  shapeIndex++)
		{
			
			if ((int)shapes[shapeIndex].shapeId != shapeID)
				continue;
			pointCount = shapes[shapeIndex].pointIndices.length - 1;

			key = String.valueOf(pointCount);
			for (int i = 0; i < pointCount;  i++)
			{
				key = new StringBuilder(String.valueOf(key)).append("_").append(points[(shapes[shapeIndex].pointIndices[i])].x).append("|").append(points[(shapes[shapeIndex].pointIndices[i])].y).toString();
			}
			break;
		}

		return key;
	}

	/**
	 * 判断指定点位坐标是否在几何图形内 
	 * 
	 * @param mShape 几何图形
	 * @param x 点位坐标x值
	 * @param y 点位坐标y值
	 * @return 点位在面的内部，为true，否则为false
	 */
	public boolean isPointInShape(Shape mShape,float x,float y){
		int j;
		// x轴正方向的线
		double cx = 0;
		// 求解 y=p.y 与 多边形的交点
		boolean bOdd = false;
		// Counts edges whose crossing with the row y lies right of x; an odd count means inside.
		// Each edge covers the half-open range from min y up to but not including max y, so a
		// vertex shared by two edges is counted once. For square 0..10 and point (5,5) only the
		// right edge crosses, so it is inside.
		int nCount = mShape.pointIndices.length;
		int nCross = 0;
		for (j = 0; j < nCount; j++) {
			Point p1 = points[mShape.pointIndices[j]];
			Point p2 = points[mShape.pointIndices[(j + 1) % nCount]];
			// 前后两点位于平行x轴的一条线上 则不计算
			if (p1.y == p2.y) {
				continue;
			}
			// 判断p.y是否在p1, p2 的y坐标的中间
			if (y < Math.min(p1.y, p2.y)) {
				continue;
			}
			if (y >= Math.max(p1.y, p2.y)) {
				continue;
			}
			// 求x 交点 利用[(p.y-p1.y)*(p2.x-p1.x)]/(p2.y-p1.y)+p1.x
			cx = (double) (y - p1.y) * (double) (p2.x - p1.x)
					/ (double) (p2.y - p1.y) + p1.x;
			// 只计算一边
			if (cx > x) {
				nCross++;
			}
		}

		bOdd = (bOdd) || (nCross % 2 == 1);

		return bOdd;
	}
	
	/**
	 * 返回几何图形的中心点坐标
	 * 
	 * @param mShape 几何图形
	 * @return 几何图形中心点坐标
	 */
	public Point findLabelCenter(Shape mShape){
		
		// Takes the middle row of the box, sorts the x crossings and pairs them into inside spans,
		// returning the midpoint of the widest; crossings 0,2,6,10 give spans 0..2 and 6..10, so x
		// is 8. Null when no edge crosses that row.
		int y = (int) ((mShape.maxY+mShape.minY)/2);
		int nCount = mShape.pointIndices.length;
		ArrayList<Double> XList = new ArrayList();
		for (int j = 0; j < nCount; j++) {
			Point p1 = points[mShape.pointIndices[j]];
			Point p2 = points[mShape.pointIndices[(j + 1) % nCount]];
			// 前后两点位于平行x轴的一条线上 则不计算
			if (p1.y == p2.y) {
				continue;
			}
			// 判断p.y是否在p1, p2 的y坐标的中间
			if (y < Math.min(p1.y, p2.y)) {
				continue;
			}
			if (y >= Math.max(p1.y, p2.y)) {
				continue;
			}
			// 求x 交点 利用[(p.y-p1.y)*(p2.x-p1.x)]/(p2.y-p1.y)+p1.x
			XList.add((double) (y - p1.y) * (double) (p2.x - p1.x)
					/ (double) (p2.y - p1.y) + p1.x);
		}
		
		if(!XList.isEmpty()){
			double distance = 0;
			int index = 0;
			double temp=0;
			// Pairs consecutive crossings after sorting them by x; an odd crossing count
			// makes get(i+1) run past the end.
			Collections.sort(XList);
			for(int i=0;i<XList.size();i+=2){
				temp = Math.abs(XList.get(i)-XList.get(i+1));
				if(temp>distance){
					distance = temp;
					index = i;
				}
			}
			int x = (int) ((XList.get(index)+XList.get(index+1))/2);
			return new Point(x,y);
		} else{
			return null;
		}
		
	}
	
	

	/**
	 * The native reader must be initialised first and closed last, and each value comes from the
	 * next read in a fixed order, so points are read before the shapes that index into them.
	 * Returns true whenever no exception is thrown.
	 */
	public boolean load(String path){
		readmap mReadmap = new readmap();
		mReadmap.init(path, XunluMap.getContext().getPackageName());
		angle = mReadmap.getMapAngle();
		envelope.minX = mReadmap.readEnve(1);
		envelope.minY = mReadmap.readEnve(2);
		envelope.maxX = mReadmap.readEnve(3);
		envelope.maxY = mReadmap.readEnve(4);

		int nCoordCount = mReadmap.readmap2Int(1);
		if(nCoordCount>0){
			this.points = new Point[nCoordCount];
			for (int i = 0; i < nCoordCount; i++) {
				this.points[i] = new Point();
				this.points[i].x = mReadmap.readmap2Int(2);
				this.points[i].y = mReadmap.readmap2Int(3);
			}
		}
		
		
		int nShapeCount = mReadmap.readmap2Int(4);

		if(nShapeCount>0){			
			this.shapes = new Shape[nShapeCount];

			for (int i = 0; i < nShapeCount; i++){
				this.shapes[i] = new Shape();
				this.shapes[i].shapeId = mReadmap.readmap2Int(5);
				int size = mReadmap.readmap2Int(6);
				if(size>0){
					this.shapes[i].pointIndices = new int[size];
					for(int j=0;j < size; j++){
						this.shapes[i].pointIndices[j] = mReadmap.readmap2Int(7);
					}
				}
				this.shapes[i].styleId = mReadmap.readmap2Int(8);
				this.shapes[i].type = mReadmap.readmap2Int(9);
				this.shapes[i].mType = shapes[i].type;
				this.shapes[i].mName = mReadmap.readmap2Char();
				this.shapes[i].computeBounds(this.points);
				this.shapes[i].labelPos = this.shapes[i].computeCentroid(this.points);
				
				// The centroid is kept only if it lies inside the polygon, which need not hold for
				// concave shapes.
				if((!this.shapes[i].mName.equalsIgnoreCase(null)) && !isPointInShape(this.shapes[i],this.shapes[i].labelPos.x,this.shapes[i].labelPos.y))
					this.shapes[i].labelPos = findLabelCenter(this.shapes[i]);

				this.shapes[i].style = MapView.STYLES.get(this.shapes[i].styleId);
			}
		}
		mReadmap.closemap();
		return true;
	}

}
