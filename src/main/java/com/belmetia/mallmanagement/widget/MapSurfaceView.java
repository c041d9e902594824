/*
 * Draws a mall map bitmap and rotated shop-name labels straight onto its own surface and lets the
 * user pinch to rescale the bitmap. Each constructor registers the view as its holder's callback,
 * and surfaceCreated starts a thread that runs initDraw for the first frame. initDraw and
 * refreshDraw lock the surface canvas, paint the bitmap and then each shop label with location and
 * text size multiplied by rate, and post the canvas in finally. onTouchEvent switches between DRAG
 * and ZOOM modes, derives rate from the pinch spread times the committed oldRate, and calls draw
 * on every move to repaint the bitmap at that scale. Bitmap, rate, shops and screenCenter are
 * plain fields the caller sets beforehand.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belmetia.mallmanagement.entity.MapShopEntity;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.util.ArrayList;

public class MapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	private int screenWidth;
	private int screenHeight;
	
	private int lastX;
	private int lastY;
	private float mLastTouchX;
	private float mLastTouchY;
	
	private ArrayList<MapShopEntity> mShopEntities = new ArrayList<MapShopEntity>();
	private int pCount = 0;
	
	// 拖动变量
	private boolean isAnimaling = false;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();

	/**
	 * Scale applied to the map by every drawing method; it is 0 until setRate or a pinch assigns
	 * it.
	 */
	private float rate;//缩放比例
    static final int NONE = 0;// 初始状态 
    static final int DRAG = 1;// 拖动 
    static final int ZOOM = 2;// 缩放 
    
    // 拖动变量
    PointF end = new PointF();// 图片完成移动后的结束点
    /**
     * DRAG is set on the first press, ZOOM only when a second finger lands more than 10 pixels
     * away, and NONE when an extra finger lifts.
     */
    int mode = NONE;// 用于标记模式
    PointF start = new PointF();// 拖动开始点
    
    // 缩放变量
    PointF mid = new PointF();// 两点连线的中间点
    /**
     * Replaced by spacing() on each second-finger press; ZOOM is entered only when that value
     * exceeds 10, so the pinch ratio never divides by 10 or less.
     */
    float oldDist = (float) 1;// 两个手指的开始距离
    private float newDist = 0; //新的两点距离
    
    private Bitmap mBitmap;
    /**
     * Canvas used by draw(), valid only between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas canvas;
    private SurfaceHolder holder;
    private long downTime = 0;
    
    private float currentRate = 1f; 

    private int mActivePointerId = INVALID_POINTER_ID;
    private float mScaleFactor = 1.f;
    private static final int INVALID_POINTER_ID = -1;
    
    private PointF screenCenter = new PointF();
    private PointF mapCenter = new PointF();
    
  //初始化
    private float oldRate = 1.0F;

	public MapSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The holder is fetched and the callback registered at construction so that surfaceCreated
        // can start the first render.
        holder = getHolder();
        holder.addCallback(this);
        getHolder().addCallback(this);
        
    }
 
    public MapSurfaceView(Context context, AttributeSet attrs) {  
        super(context, attrs);
        holder = getHolder();
        holder.addCallback(this);
        getHolder().addCallback(this);
    }
 
    public MapSurfaceView(Context context) {  
        super(context);
        holder = getHolder();
        holder.addCallback(this);
        getHolder().addCallback(this);
    }
    
    public PointF getScreenCenter() {
		return screenCenter;
	}

	public void setScreenCenter(PointF screenCenter) {
		this.screenCenter = screenCenter;
	}

	public PointF getMapCenter() {
		return mapCenter;
	}

	public void setMapCenter(PointF mapCenter) {
		this.mapCenter = mapCenter;
	}

	public float getmScaleFactor() {
		return mScaleFactor;
	}

	public void setmScaleFactor(float mScaleFactor) {
		this.mScaleFactor = mScaleFactor;
	}

	public ArrayList<MapShopEntity> getmShopEntities() {
		return mShopEntities;
	}

	public void setmShopEntities(ArrayList<MapShopEntity> mShopEntities) {
		this.mShopEntities = mShopEntities;
	}

	public float getRate()  
    {  
        return rate;  
    }  
  
    public void setRate(float rate)  
    {  
        this.rate = rate;  
    } 

	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public int getScreenWidth() {
		return screenWidth;
	}


	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}



	public boolean isAnimaling() {
		return isAnimaling;
	}


	public void setAnimaling(boolean isAnimaling) {
		this.isAnimaling = isAnimaling;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}


	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}


	/**<p>surface发生改变时会调用这个方法</p>*/   
	@Override   
	public void surfaceChanged(SurfaceHolder holder, int format, int width,    
	        int height) {   
		LogUtil.d("surfaceview", "surfaceChanged !!!");
	}   


	/**<p>surface被创建时会调用这个方法</p>*/   
	@Override   
	public void surfaceCreated(SurfaceHolder holder) {   
		LogUtil.d("surfaceview", "surfaceCreated !!!");
		// Starts a new thread on each surface creation, so the first frame is drawn off the UI
		// thread.
		new Thread(new RotateThread()).start();   
	}   


	/**  
	 * <p>surface被销毁时会调用这个方法</p>  
	 */  
	@Override   
	public void surfaceDestroyed(SurfaceHolder holder) {   
		LogUtil.d("surfaceview", "surfaceDestroyed !!!");
	}   


	/**  
	 * <p>实例化渲染线程</p>  
	 */  
	class RotateThread implements Runnable {  
  
	    @Override   
	    public void run() {   
	        /**通过SurfaceView对象绘图*/
	        initDraw();
	    }   
	}
	
	
	/**
	 * Paints the bitmap unscaled at the origin, then each label at its location times rate.
	 * lockCanvas returns null when the surface is unavailable; that and any other exception, such
	 * as a non-numeric shop field, is printed, and a locked canvas is still posted.
	 */
	public void initDraw() {
		Canvas canvas = null;
		try {   
			//锁定当前屏幕，生成Canvas对象   
			canvas= holder.lockCanvas();   
			Paint p = new Paint();   
			p.setColor(Color.DKGRAY);   
			p.setTextSize(188 * getRate());
			final Bitmap bitmap = getmBitmap();
			LogUtil.d("RefreshSurfaceView", "bitmap width = " + bitmap.getWidth() + " , height = " + bitmap.getHeight()
					+ " , surface width = " + getWidth() + " , height = " + getHeight());
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0f, 0f, p);
			}
			for (final MapShopEntity mse : mShopEntities) {
				final String shopName = mse.getShopName().replace("<br>", "\n");

				TextPaint tp = new TextPaint();
				tp.setTextSize(15 * getRate());
				StaticLayout st = new StaticLayout(shopName, tp, 240,
						Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true);

				float rotate = Float.parseFloat(mse.getRotate());
				// Only position and text size follow rate; the angle and the 240-pixel wrap width
				// do not, so at rate 2 a shop at (100, 50) is drawn at (200, 100) with 30-pixel
				// text.
				float x = Float.parseFloat(mse.getLocationX()) * getRate();
				float y = Float.parseFloat(mse.getLocationY()) * getRate();
				canvas.save();
				canvas.translate(x, y);
				canvas.rotate(rotate);
				st.draw(canvas);
				canvas.restore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// The finally block posts the canvas even after an exception, when lockCanvas
			// returned one.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		} 
	}
	
	public void refreshDraw() {
		Canvas canvas = null;
		try {   
			//锁定当前屏幕，生成Canvas对象   
			canvas= holder.lockCanvas();   
			Paint p = new Paint();   
			p.setColor(Color.DKGRAY);   
			p.setTextSize(188 * getRate());
			// Integer math sizes the area to 10/6 of the view: a 600 by 900 view gives 1000 by
			// 1500, and a width of 601 truncates to 1001.
			canvas.drawRect(0f, 0f, getWidth() * 10 / 6, getHeight() * 10 / 6, p);
			final Bitmap bitmap = getmBitmap();
			
			RectF rectF = new RectF();
			rectF.left = 0;
			rectF.top = 0;
			rectF.right = getWidth() * 10 / 6;
			rectF.bottom = getHeight() * 10 / 6;
			
			
			LogUtil.d("RefreshSurfaceView", "bitmap width = " + bitmap.getWidth() + " , height = " + bitmap.getHeight()
					+ " , surface width = " + getWidth() + " , height = " + getHeight());
			
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			
			if (bitmap != null) {
				// The whole bitmap is stretched into that rectangle whatever its aspect ratio,
				// with anti-aliasing and filtering smoothing the resampling.
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectF, p);
			}
			for (final MapShopEntity mse : mShopEntities) {
				final String shopName = mse.getShopName().replace("<br>", "\n");

				TextPaint tp = new TextPaint();
				tp.setTextSize(15 * getRate());
				StaticLayout st = new StaticLayout(shopName, tp, 240,
						Layout.Alignment.ALIGN_NORMAL, 1F, 0F, true);

				float rotate = Float.parseFloat(mse.getRotate());
				float x = Float.parseFloat(mse.getLocationX()) * getRate();
				float y = Float.parseFloat(mse.getLocationY()) * getRate();
				canvas.save();
				canvas.translate(x, y);
				canvas.rotate(rotate);
				st.draw(canvas);
				canvas.restore();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		} 
	}
	  
	    @Override   
	    protected void onDraw(Canvas canvas) {   
	        super.onDraw(canvas);   
	        LogUtil.d("surfaceview", "onDraw !!!");
	    } 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		   int action = event.getAction();
           // Masking drops the pointer-index bits so POINTER_DOWN and POINTER_UP match whichever
           // finger caused them.
           switch (action & MotionEvent.ACTION_MASK) {
           case MotionEvent.ACTION_DOWN:// 按下事件
               start.set(event.getX(), event.getY());
               end.set(event.getX(), event.getY());
               mode = DRAG;
               break;
           case MotionEvent.ACTION_MOVE:// 移动事件
               if (mode == DRAG) {//处理拖动
               	end.set(event.getX(), event.getY());
              }else if(mode==ZOOM){
               	//缩放
                   float newDist = spacing(event);
                   if(newDist > 10f){
                       // Fingers 200 pixels apart at the press and 300 now, with oldRate 1, give
                       // rate 1.5; spreads of 10 or less, including the 0 spacing returns with one
                       // pointer, leave rate unchanged.
                       float scale = (newDist)/(oldDist);
                     rate = oldRate * scale;
                   }
              }
	           // draw runs on every move in any mode, so a drag repaints at the current rate
	           // without moving the bitmap.
	           draw();
               break;
           case MotionEvent.ACTION_UP:// 手指放开
            	   // Commits the scale so the next pinch multiplies from it.
            	   oldRate = rate;
               break;
           case MotionEvent.ACTION_POINTER_DOWN:
               /** 计算两个手指间的距离 */
               oldDist = spacing(event);
               /** 计算两个手指间的中间点 */
               if (oldDist > 10f) {
                   midPoint(mid, event); //计算缩放中心
                   mode = ZOOM;
               }
               break;
           case MotionEvent.ACTION_POINTER_UP:
        	         // Lifting an extra finger commits the scale and ends ZOOM; later moves
        	         // neither drag nor zoom until a new first press.
        	         oldRate = rate;
        	         mode=NONE;    
        	         break;
           }
           return true;
    }


	/** 计算两个手指间的距离 */
	   private float spacing(MotionEvent event) {
	       // With one pointer, getX(1) throws before x is assigned, so x and y stay 0 and the
	       // result is 0; fingers at (100, 100) and (400, 500) give 500.
	       float x = 0;
	       float y = 0;
	       try {
	           x = event.getX(0) - event.getX(1);
	           y = event.getY(0) - event.getY(1);
	       } catch (IllegalArgumentException e) {
	           e.printStackTrace();
	       }
	       return (float) Math.sqrt(x * x + y * y);
	   }

	/** 计算两个手指间的中间点 */
	private void midPoint(PointF point, MotionEvent event) {
		// Called only on POINTER_DOWN, when at least two pointers exist; the fingers above give
		// (250, 300).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	   
	    public void draw() {
	    	try {
	          canvas = holder.lockCanvas();
	          if (canvas != null) {
	        	  // Clears the previous frame with a default black Paint over a rectangle twice
	        	  // screenCenter, which covers the screen when screenCenter is its midpoint.
	        	  canvas.drawRect(0, 0, getScreenCenter().x * 2, getScreenCenter().y * 2, new Paint());
	              Bitmap bmpIcon = getmBitmap();
	              // 以位图中心为缩放中心
	              Matrix matrix = new Matrix();
	              // Scales about the bitmap's centre: a 1000 by 800 bitmap at rate 2 puts its
	              // top-left corner at (-500, -400), and at rate 0.5 at (250, 200).
	              matrix.setScale(rate, rate, bmpIcon.getWidth() / 2, bmpIcon.getHeight() / 2);
	            canvas.drawBitmap(bmpIcon, matrix, new Paint());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
