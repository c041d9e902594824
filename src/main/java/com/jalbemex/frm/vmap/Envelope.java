package com.jalbemex.frm.vmap;

public class Envelope{
	
	/**
	 * 判断点是否在两对角点确定的范围内
	 * 
	 * @param p1 第一个对角点坐标
	 * @param p2 第二个对角点坐标
	 * @param q 点坐标
	 * @return 点q在范围内返回true
	 */
	public static boolean containsPoint(Point p1, Point p2, Point q)
	{
		// Any null corner or point counts as outside rather than throwing.
		if(p1==null || p2==null || q==null) return false;
		int minx =Math.min(p1.x, p2.x);
		int maxx=Math.max(p1.x, p2.x);
		int miny=Math.min(p1.y, p2.y);
		int maxy =Math.max(p1.y, p2.y);
		return q.x>=minx && q.x<=maxx &&q.y>=miny && q.y<=maxy; 
	}
	
	/**
	 * 判断两组对角点确定的范围是否重叠
	 * 
	 * @param p1 第一个对角点
	 * @param p2 第二个对角点
	 * @param q1 第一个对角点
	 * @param q2 第二个对角点
	 * @return 重叠返回true，否则返回false
	 */
	public static boolean overlaps(Point p1, Point p2, Point q1, Point q2) {
		if (p1 == null || p2 == null || q1 == null || q2 == null)
			return false;
		// Corners may come in any order; min/max normalise each rectangle before the interval
		// tests.
		int temp1 = Math.min(q1.x, q2.x);
		int temp2 = Math.max(q1.x, q2.x);
		int temp3 = Math.min(p1.x, p2.x);
		int temp4 = Math.max(p1.x, p2.x);
		// Separated on x means no overlap; touching edges still count as overlapping.
		if (temp3 > temp2 || temp4 < temp1)
			return false;
		int temp5 = Math.min(q1.y, q2.y);
		int temp6 = Math.max(q1.y, q2.y);
		int temp7 = Math.min(p1.y, p2.y);
		int temp8 = Math.max(p1.y, p2.y);
		return !(temp7 > temp6 || temp8 < temp5);
	}
	
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;


	
	/**
	 * 构造函数
	 * 
	 * void
	 */
	public Envelope() {  
		init();
	}
	/**
	 * 构造函数
	 * 
	 * @param x1
	 *            对角点坐标x值
	 * @param y1
	 *            对角点坐标y值
	 * @param x2
	 *            对角点坐标x值
	 * @param y2
	 *            对角点坐标y值
	 */
	public Envelope(int x1, int y1, int x2, int y2) {
		set(x1, y1, x2, y2);
	}
	/**
	 * 构造函数
	 * 
	 * @param p1
	 *            第一个角点坐标
	 * @param p2
	 *            第二个角点坐标
	 */
	public Envelope(Point p1, Point p2) {  
		setFromPoints(p1, p2);
	}
	
	public Envelope(Point p) {  
		setFromPoint(p);
	}
	/**
	 * 构造函数
	 * 
	 * @param env
	 *            Envelope实例
	 */
	public Envelope(Envelope env) {  
		copyFrom(env);
	}
	
	/**
	 * 初始化为空范围
	 * 
	 */
	public void init() {
		setEmpty();
	}
	

	/**
	 * 设置范围，参数为两对角坐标
	 * 
	 * @param x1
	 *            对角点坐标x值
	 * @param y1
	 *            对角点坐标y值
	 * @param x2
	 *            对角点坐标x值
	 * @param y2
	 *            对角点坐标y值
	 */
	public void set(int x1, int y1, int x2, int y2) {
		// Normalises the corners so minX <= maxX and minY <= maxY after any call to set.
		if (x1 < x2) {
			this.minX = x1;
			this.maxX = x2;
		} else {
			this.minX = x2;
			this.maxX = x1;
		}
		if (y1 < y2) {
			this.minY = y1;
			this.maxY = y2;
		} else {
			this.minY = y2;
			this.maxY = y1;
		}
	}
	/**
	 * 设置范围，参数为两对角点
	 * 
	 * @param p1
	 *            对角点
	 * @param p2
	 *            对角点
	 */
	public void setFromPoints(Point p1, Point p2) {
		// With a null point the envelope keeps its previous bounds unchanged.
		if ((p1 == null) || (p2 == null)) {
			return;
		}
		set(p1.x, p1.y, p2.x, p2.y);
	}


	/**
	 * 设置范围，参数为一个点
	 * 
	 * @param p
	 *            对角点
	 */
	public void setFromPoint(Point p) {
		if (p != null) {
			set(p.x, p.y, p.x, p.y);
		}
	}

	/**
	 * 将其他Envelope中的数据拷贝至该范围中
	 * 
	 * @param env
	 *            Envelope实例
	 */
	public void copyFrom(Envelope env) {
		if (env == null) {
			return;
		}
		this.minX = env.minX;
		this.maxX = env.maxX;
		this.minY = env.minY;
		this.maxY = env.maxY;
	}
	
	
	/**
	 * 将该范围置为空值，所有值都置空
	 * 
	 */
	public void setEmpty() {
		// Max below min marks the envelope empty; isEmpty relies on this inverted range.
		this.minX = 0;
		this.maxX = -1;
		this.minY = 0;
		this.maxY = -1;
	}

	/**
	 * 判断该范围是否为空
	 * 
	 * @return 为空返回true 不为空返回false
	 */
	public boolean isEmpty() {
		// An all-zero envelope also counts as empty, so a real box at the single point (0,0) is
		// reported empty.
		if (((this.maxX == 0) && (this.maxY == 0) && (this.minX == 0) && (this.minY == 0))
				|| (this.maxX < this.minX) || (this.maxY < this.minY)) {
			return true;
		}
		return false;
	}
	/**
	 * 获取该范围的宽度
	 * 
	 * @return 该范围的宽度
	 */
	public int getWidth() {
		return (this.maxX-this.minX);
	}

	/**
	 * 获取该范围的高度
	 * 
	 * @return 该范围的高度
	 */
	public int getHeight() {
		return (this.maxY-this.minY);
	}

	
	/**
	 * 设置该范围的高度
	 * 
	 * @param h 该范围的高度
	 */
	public void setHeight(int h){
		// center() is null on an empty envelope, so this throws there; odd heights lose one, e.g.
		// h=5 gives a span of 4.
		int c=center().y;
		minY = c - h/2;
		maxY = c + h/2;
	}
	/**
	 * 设置该范围的宽度
	 * 
	 * @param w 该范围的宽度
	 */
	public void setWidth(int w){
		// Same as setHeight: throws on an empty envelope, and odd widths shrink by one.
		int c=center().x;
		minX = c - w/2;
		maxX = c + w/2;
	}	
	/**
	 * 按照指定相对大小扩展该范围
	 * 
	 * @param dx 宽度
	 * @param dy 高度
	 */
	public void expand(int dx, int dy) {
		minX -= dx;
		minY -= dy;
		maxX += dx;
		maxY += dy;		
	}

	/**
	 * 按照边界各自扩展的相对大小扩展该范围
	 * 
	 * @param l 左边界
	 * @param t 上边界
	 * @param r 右边界
	 * @param b 下边界
	 */
	public void expandSides(int l, int t, int r,  int b) {
		minX-=l;
		minY-=t;		
		maxX+=r;
		maxY+=b;		
	}
	/**
	 * 缩小该范围
	 * 
	 * @param dx 缩小宽度 
	 * @param dy 缩小高度
	 */
	public void shrink(int dx, int dy) {
		// Skips the shrink when dx or dy is larger than the full width or height, leaving the
		// envelope as it was.
		if (dx > this.getWidth() || dy > this.getHeight()) {
			return;
		}
		
		minX+=dx;
		minY+=dy;		
		maxX-=dx;
		maxY-=dy;	
	}
	
	/**
	 * 按照中心点按比例扩展
	 * 
	 * @param s 比例
	 */
	public void scale(int s) {
		// Throws on an empty envelope because center() returns null.
		int cx =center().x;
		int cy =center().y;
		// The half-extent becomes width*s/2, so s=1 keeps the box size, e.g. width 10 around
		// cx=5 stays 0..10.
		float nw=(getWidth() * s) / 2f;
		float nh=(getHeight() * s) / 2f;
		minX=(int)(cx-nw);
		minY=(int)(cy-nh);	
		maxX=(int)(cx+nw);
		maxY=(int)(cy+nh);
	}
	
	/**
	 * 扩大该范围至指定点位置
	 * 
	 * @param p
	 */
	public void expandBy(Point p) {
		if (p == null) {
			return;
		}
		this.includePoint(p.x, p.y);
	}


	/**
	 * 按照指定距离扩大该范围
	 * 
	 * @param distance 指定距离
	 */
	public void expandBy(double distance) {
		expandBy(distance, distance);
	}


	/**
	 * 按照指定横纵坐标上的距离扩大该范围
	 * 
	 * @param deltaX x轴上的距离
	 * @param deltaY y轴上的距离
	 */
	public void expandBy(double deltaX, double deltaY) {
		// An empty envelope stays empty instead of growing around a meaningless origin.
		if (this.isEmpty()) {
			return;
		}
		// Compound assignment casts the double back to int, truncating fractional deltas.
		this.minX-=deltaX;
		this.maxX+=deltaX;
		this.minY-=deltaY;
		this.maxY+=deltaY;
		// A negative delta that inverts the box collapses it to the empty state.
		if ((this.minX > this.maxX) || (this.minY > this.maxY)) {
			this.setEmpty();
		}
	}

	/**
	 * 将该范围扩大以包含指定坐标点
	 * 
	 * @param x
	 *            x轴上的值
	 * @param y
	 *            y轴上的值
	 */
	public void includePoint(int x, int y) {
		// The first point into an empty envelope becomes a zero-size box instead of merging with
		// the sentinel values.
		if (this.isEmpty()) {
			this.minX = x;
			this.maxX = x;
			this.minY = y;
			this.maxY = y;
		} else {
			if (x < this.minX) {
				this.minX = x;
			}
			if (x > this.maxX) {
				this.maxX = x;
			}
			if (y < this.minY) {
				this.minY = y;
			}
			if (y > this.maxY) {
				this.maxY = y;
			}
		}
	}
	
	/**
	 * 将该范围扩大以包含指定的矩形范围
	 * 
	 * @param minx
	 *            左下角x坐标值
	 * @param miny
	 *            左下角y坐标值
	 * @param maxx
	 *            右上角x坐标值
	 * @param maxy
	 *            右上角y坐标值
	 */
	public void includeRect(int minx, int miny,  int maxx, int maxy) {
		// Arguments are taken as already ordered; they are not normalised here.
		if (this.isEmpty()) {
			this.minX = minx;
			this.maxX = maxx;
			this.minY = miny;
			this.maxY = maxy;
		} else {
			if (minx < this.minX) {
				this.minX = minx;
			}
			if (maxx > this.maxX) {
				this.maxX = maxx;
			}
			if (miny < this.minY) {
				this.minY = miny;
			}
			if (maxy > this.maxY) {
				this.maxY = maxy;
			}
		}
	}

	/**
	 * 扩大该范围以包含指定范围
	 * 
	 * @param env
	 *            指定范围
	 */
	public void includeEnvelope(Envelope env) {
		if ((env == null) || env.isEmpty()) {
			return;
		}
		this.includeRect(env.minX, env.minY, env.maxX, env.maxY);
	}
	/**
	 * 按指定x和y偏移量平移该范围
	 * 
	 * @param transX
	 *            x轴上的偏移量
	 * @param transY
	 *            y轴上的偏移量
	 */
	public void translate(int transX, int transY) {
		// Translating an empty envelope would turn the sentinel into a real box, so it is skipped.
		if (this.isEmpty()) {
			return;
		}
		this.set(this.minX + transX, this.minY + transY, this.maxX + transX, this.maxY + transY);
	}

	/**
	 * 获取中心点坐标
	 * 
	 * @return 中心点坐标
	 */
	public Point center() {
		 // Integer division rounds toward zero, e.g. minX=-3,maxX=0 gives -1.
		 return this.isEmpty()?null : new Point((this.minX + this.maxX) / 2, (this.minY + this.maxY) / 2);
	}


	/**
	 * 设置中心点坐标
	 * 
	 * @param x 
	 *            x轴上的值
	 * @param y
	 *            y轴上的值
	 */
	public void setCenter(int x, int y) {
		// An empty envelope becomes a single point at (x, y).
		if (this.isEmpty()) {
			this.maxX = x;
			this.minX = x;
			this.maxY = y;
			this.minY = y;
			return;
		}
		// Odd sizes lose one on recentering, e.g. w=5 gives x-2..x+2.
		int w = this.maxX - this.minX;
		int h = this.maxY - this.minY;
		this.minX = x - w / 2;
		this.minY = y - h / 2;
		this.maxX = x + w / 2;
		this.maxY = y + h / 2;
	}


	/**
	 * 计算与指定范围的相交部分
	 * 
	 * @param env
	 *            指定范围
	 * @return Envelope实例
	 */
	public Envelope intersection(Envelope env) {
		// Every non-overlapping case returns a fresh empty envelope, never null.
		if ((env == null) || (this.isEmpty()) || (env.isEmpty())
				|| !this.intersectsEnvelope(env)) {
			return new Envelope();
		}

		return new Envelope(
				(this.minX > env.minX)?this.minX:env.minX,
				(this.minY > env.minY)?this.minY:env.minY,
				(this.maxX < env.maxX)?this.maxX:env.maxX,
				(this.maxY < env.maxY)?this.maxY:env.maxY);
	}
	/**
	 * 判断此范围是否包含指定点坐标
	 * 
	 * @param p
	 *            指定点坐标
	 * @return 包含返回true 不包含返回false
	 */
	public boolean containsPoint(Point p) {
		if (p == null) {
			return false;
		}
		return this.contains(p.x, p.y);
	}

	/**
	 * 判断此范围是否包含指定点坐标
	 * 
	 * @param x 
	 *            指定点x坐标
	 * @param y 
	 *            指定点y坐标
	 * @return 包含返回true 不包含返回false
	 */
	public boolean contains(int x, int y) {
		// Edges are inclusive; no emptiness check, so the sentinel state contains nothing.
		if (x < this.minX) {
			return false;
		}
		if (x > this.maxX) {
			return false;
		}
		if (y < this.minY) {
			return false;
		}
		if (y > this.maxY) {
			return false;
		}
		return true;
	}

	/**
	 * 判断此范围是否与指定范围相交
	 * 
	 * @param env
	 *            指定范围
	 * @return 相交返回true 不相交返回false
	 */
	public boolean intersectsEnvelope(Envelope env) {
		if ((env == null) || this.isEmpty() || env.isEmpty()) {
			return false;
		}
		return this.intersects(env.minX, env.minY, env.maxX, env.maxY);
	}
	
	/**
	 * 判断此范围是否与指定范围相交
	 * 
	 * @param minx 
	 *            左下角x坐标值
	 * @param miny 
	 *            左下角y坐标值
	 * @param maxx 
	 *            右上角x坐标值
	 * @param maxy 
	 *            右上角y坐标值
	 * @return 相交返回true 不相交返回false
	 */
	public boolean intersects(int minx, int miny,  int maxx, int maxy) {
		if (this.isEmpty()) {
			return false;
		}
		// Inclusive test: boxes sharing only an edge still intersect.
		if ((minx > this.maxX) || (maxx < this.minX) || (miny > this.maxY) || (maxy < this.minY)) {
			return false;
		}
		return true;
	}
	

	/**
	 * 判断此范围是否包含指定点坐标
	 * 
	 * @param p
	 *            指定点坐标
	 * @return 包含返回true 不包含返回false
	 */
	public boolean includesPoint(Point p) {
		if (p == null) {
			return false;
		}
		return this.covers(p.x, p.y);
	}


	/**
	 * 判断此范围是否包含指定点坐标
	 * 
	 * @param x 
	 *            指定点x坐标
	 * @param y 
	 *            指定点y坐标
	 * @return 包含返回true 不包含返回false
	 */
	public boolean covers(int x, int y) {
		if (x > this.maxX) {
			return false;
		}
		if (x < this.minX) {
			return false;
		}
		if (y > this.maxY) {
			return false;
		}
		if (y < this.minY) {
			return false;
		}
		return true;
	}
	/**
	 * 判断此范围是否包含指定范围
	 * 
	 * @param env
	 *            指定范围
	 * @return 包含返回true 不包含返回false
	 */
	public boolean containsEnvelope(Envelope env) {
		if ((env == null) || this.isEmpty() || env.isEmpty()) {
			return false;
		}
		if ((env.minX < this.minX) || (env.maxX > this.maxX)
				|| (env.minY < this.minY) || (env.maxY > this.maxY)) {
			return false;
		}
		return true;
	}

	/**
	 * 与指定范围的距离
	 * 
	 * @param env 指定范围
	 * @return 与指定范围的距离
	 */
	public int distanceTo(Envelope env) {
		// A null or empty argument returns 0, the same as touching boxes.
		if ((env == null) || this.intersectsEnvelope(env)) {
			return 0;
		}
		int dx = 0;
		if (this.maxX < env.minX) {
			dx = env.minX - this.maxX;
		}
		if (this.minX > env.maxX) {
			dx = this.minX - env.maxX;
		}
		int dy = 0;
		if (this.maxY < env.minY) {
			dy = env.minY - this.maxY;
		}
		if (this.minY > env.maxY) {
			dy = this.minY - env.maxY;
		}
		// Only offset on one axis returns that gap directly; on both axes returns the corner
		// distance, truncated to int.
		if (dx != 0) {
			if (dy == 0){
				return dx;
			}
			// dx*dx is int arithmetic and overflows for gaps above about 46340.
			return (int)Math.sqrt(dx * dx + dy * dy);
		}
		return dy;
	}


	/**
	 * hashCode is not overridden, so hash-based collections do not group equal envelopes.
	 */
	@Override
	public boolean equals(Object other) {
		if ((other == null) || !(other instanceof Envelope)) {
			return false;
		}
		Envelope otherEnvelope = (Envelope) other;
		// All empty envelopes compare equal whatever their stored values.
		if (this.isEmpty()) {
			return otherEnvelope.isEmpty();
		}
		return (this.maxX == otherEnvelope.maxX) && (this.maxY == otherEnvelope.maxY)
				&& (this.minX == otherEnvelope.minX) && (this.minY == otherEnvelope.minY);
	}
	
	public static final int length=16;
}
