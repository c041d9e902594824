/*
 * Draws a thick gray ring, centered on black, whose radius worker threads animate in 20 ms steps,
 * posting to mHandler for each redraw. The zoom-out worker also signals the Handler given through
 * setHandler: 1 if a zoom-in is still running, 0 once the ring has shrunk, and 1 at the end.
 */
package com.zenlato.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.utils.CommonUtils;

class CricleZoomView extends View {
	
	private float initX;
	private float initY;
	
	private int initWidth;
	private int initHeight;
	
	/**
	 * Converted by CommonUtils.px in initPaint; px(300) is also the size zoom-out shrinks back to.
	 */
	private int radius = 300;
	private int increse_speed = 1;
	private int currentDgree = 1;
	
	private Paint  mPaint;
	
	private Context mContext;
	
	private Thread mThread = null;
	private Thread mOutThread = null;
	
	
	public boolean isAlive;//放大动画是否正在进行
	
	
	
	public CricleZoomView(Context context) {
		super(context);
		initPaint();
		mContext = ElectricApp.getInstance();
	}
	
	public CricleZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		mContext = ElectricApp.getInstance();
	}

	private void initPaint() {
		mPaint=new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is centered on the arc path, so this wide stroke spreads the ring half inside
		// and half outside radius.
		mPaint.setStrokeWidth(CommonUtils.px(ElectricApp.getInstance(), 600));
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeCap(Cap.ROUND);
		radius=CommonUtils.px(ElectricApp.getInstance(), radius);
		currentDgree = 1;
		increse_speed = 1;
	}
	
	int xCenter;
	int yCenter;
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Set only here, so getCenter reports zeros until the first draw.
		xCenter = getWidth()/2;
		yCenter = getHeight()/2;
		
		RectF mOval = new RectF(xCenter - radius,yCenter - radius,xCenter + radius,yCenter + radius);
		
		canvas.drawColor(Color.BLACK);
		canvas.drawArc(mOval, -90, 360, false, mPaint);
		
	}
	
	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	private void setInitLocation(float x,float y){
		this.initX = x;
		this.initY = y;
	}

	
	private void setInitSize(int w,int h) {
		this.initWidth = w;
		this.initHeight = h;
	}
	
	/**
	 * 获取中心坐标点
	 * @param result
	 */
	public void getCenter(int[] result){
		result[0] = xCenter;
		result[1] = yCenter;
	}
	/**
	 * 开始放大
	 */
	public void startZoomIn(){
		// mThread is never reset, so each view zooms in at most once.
		if (null == mThread) {
			mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					isAlive=true;
					
					// Fifteen redraws 20 ms apart give a pause of about 300 ms before the radius
					// moves.
					for(int i=0;i<15;i++){
						mHandler.sendEmptyMessage(0);
						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Steps of 1, 3, 5, ... mean n steps add n squared, e.g. 10 steps add 100 px.
					while (radius<CommonUtils.px(ElectricApp.getInstance(), 2000)) {
						radius+=increse_speed;
						mHandler.sendEmptyMessage(0);
						increse_speed += 2;
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					isAlive = false;
				}
			});
			mThread.start();
		}
		
	}
	
	
	
	
	
	
	private Handler mHandlerConn;
	
	/**
	 * 开始还原
	 */
	public void startZoomOut(){
		
		// setHandler must have been called first, or mHandlerConn is null.
		if (isAlive) {
			mHandlerConn.sendEmptyMessage(1);
		}
		
		if (null == mOutThread) {
			mOutThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					int i;
					for(i=0;i<15;i++){
						mHandler.sendEmptyMessage(0);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					
					// increse_speed carries on from the zoom-in, so the shrink starts fast and
					// keeps speeding up.
					while (radius>=CommonUtils.px(ElectricApp.getInstance(), 300)) {
						radius-=increse_speed;
						mHandler.sendEmptyMessage(0);
						increse_speed += 2;
						
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					mHandlerConn.sendEmptyMessage(0);
					
					// 计数接着上面的循环继续
					for(;i<45;i++){
						mHandler.sendEmptyMessage(0);
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					mHandlerConn.sendEmptyMessage(1);
				}
			});
			mOutThread.start();
		}
	}
	
	public void setHandler(Handler handler){
		this.mHandlerConn = handler;
	}
	
	
	
	/**
	 * Built with the constructing thread's Looper; every message, whatever its what, just requests
	 * a redraw.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
		}
	};
	
}
