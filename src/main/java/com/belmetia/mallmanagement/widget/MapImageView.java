/*
 * Shows a mall map image that the user drags with one finger and overlays rotated shop-name labels
 * on it. onTouchEvent records raw screen coordinates on press and shifts the view's own layout
 * bounds by each move's delta, clamped against the screen size the caller sets. It hides the
 * labels while dragging, and on release it re-enables them and invalidates so onDraw paints every
 * shop's name at its parsed location and angle.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.entity.MapShopEntity;
import com.belmetia.mallmanagement.utils.LogUtil;

import java.util.ArrayList;

public class MapImageView extends ImageView {
	
	/**
	 * False while the view is dragged, so shop labels are drawn again once the finger lifts.
	 */
	private boolean canDraw = true;
	/**
	 * Shops whose labels onDraw paints; the setter swaps the reference itself, and onDraw draws no
	 * labels for a null or empty list.
	 */
	private ArrayList<MapShopEntity> mapShops = new ArrayList<MapShopEntity>();
	
	/**
	 * Screen size supplied by the caller and read only as drag bounds in onTouchEvent; both stay 0
	 * until set.
	 */
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Raw screen coordinates of the previous touch event, so each ACTION_MOVE shifts the view by
	 * the change since the last event rather than since the press.
	 */
	private int lastX;   
	private int lastY;   

	public MapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    public MapImageView(Context context, AttributeSet attrs) {  
        super(context, attrs);
    }
 
    public MapImageView(Context context) {  
        super(context);
    }
    
    
    
    public int getScreenWidth() {
		return screenWidth;
	}


	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}


	public ArrayList<MapShopEntity> getMapShops() {
		return mapShops;
	}


	public void setMapShops(ArrayList<MapShopEntity> mapShops) {
		this.mapShops = mapShops;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}


	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
	
	
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if (canDraw) {
    		Paint p = new Paint();   
    		p.setColor(R.color.B_black);   
    		p.setStyle(Paint.Style.FILL);   
    		
    		final ArrayList<MapShopEntity> mapShops = getMapShops();
    		if (mapShops != null && !mapShops.isEmpty()) {
    			for (final MapShopEntity mse : mapShops) {
    				// Shop names mark line breaks with <br>, turned into newlines for
    				// StaticLayout, which also wraps longer lines at 240 pixels.
    				final String shopName = mse.getShopName().replace("<br>", "\n");
    				
    				TextPaint tp = new TextPaint();
    		        tp.setTextSize(15);
    		        StaticLayout st = new StaticLayout(shopName, tp, 240, Layout.Alignment.ALIGN_NORMAL,   
    		                1F, 0F, true);
    				
    		        // Each value arrives as a string; one that is not a number makes parseFloat
    		        // throw NumberFormatException out of onDraw.
    		        float rotate = Float.parseFloat(mse.getRotate());
    		        float x = Float.parseFloat(mse.getLocationX());
    		        float y = Float.parseFloat(mse.getLocationY());
    				// save/restore keeps each shop's translate and rotate from carrying over to
    				// the next label, and translating first makes the label turn by the given
    				// degrees about its own top-left corner at (x, y).
    				canvas.save();
    				canvas.translate(x, y);
    				canvas.rotate(rotate);
    				st.draw(canvas);
    				canvas.restore();
    			}
    		}
            
    	}
    }


	@Override   
    public boolean onTouchEvent(MotionEvent event) {   
        int action = event.getAction();   
        switch (action) {   
         
        case MotionEvent.ACTION_DOWN:   
             // Raw coordinates are screen-based and do not shift when layout() moves this view,
             // unlike getX/getY.
             lastX = (int) event.getRawX();   
             lastY = (int) event.getRawY();   
             LogUtil.d("MapImageView", " x = " + event.getX() + " , y = " + event.getY());
            break;   
         
        case MotionEvent.ACTION_MOVE:
        	LogUtil.d("MapImageView", " getScreenWidth() - this.getWidth() = " + (getScreenWidth() - getWidth()));
        	canDraw = false;
        	
             int dx = (int)event.getRawX() - lastX;   
             int dy = (int)event.getRawY() - lastY;   
             
             // b and t hold the new top and bottom edges, passed to layout() in its left, top,
             // right, bottom order.
             int l = getLeft() + dx;   
             int b = getTop() + dy;   
             int r = getRight() + dx;   
             int t = getBottom() + dy;   
             
 
             LogUtil.d("MapImageView", "left = " + l + " , right = " + r);
             
             // With screenWidth 1080 and width 2000, a left of 50 becomes 0 with right 2000, while
             // a left of -1000 gives right 1000, which is pulled up to 1080 with left -920.
             if (l >= 0) {
            	 l = 0;
            	 r = getWidth();
             }
             
             if (r <= getScreenWidth()) {
            	 r = getScreenWidth();
            	 l = getScreenWidth() - getWidth();
             }
             
             // The top may go no higher than screenHeight - height and the bottom no lower than
             // the view's height; with screenHeight 1920 and height 3000 the top stays between
             // -1080 and 0.
             if (b < getScreenHeight() - getHeight()) {
            	 b = getScreenHeight() - getHeight();
            	 t = b + getHeight();
             }
             
             if (t > getHeight()) {
            	 t = getHeight();
            	 b = t - getHeight();
             }
             layout(l, b , r, t);
             
             
             //将当前的位置再次封装，以便他用
             lastX = (int) event.getRawX();   
             lastY = (int) event.getRawY();   
            break;   
         
        case MotionEvent.ACTION_UP:
            canDraw = true;
            // The drag only relaid out the view, so invalidate is needed to run onDraw again with
            // canDraw true and show the labels.
            invalidate();
            break;   
        }      
        // Consuming every event, ACTION_DOWN included, is what lets the view receive the later
        // MOVE and UP events.
        return true;    
    }

	/**
	 * Runnable that paints the same shop labels as onDraw onto the Canvas given to its
	 * constructor, with no canDraw check.
	 */
	class RotateThread implements Runnable {   
        
        private Canvas canvas;
        
        
        /**  
         * 实例化渲染线程
         * @param canvas 绘制用的Canvas   
         */  
        public RotateThread(Canvas canvas) {   
            this.canvas = canvas;
        }   
        
        @Override   
        public void run() {   
    			Paint p = new Paint();   
    			p.setColor(R.color.B_black);   
    			p.setStyle(Paint.Style.FILL);   
    			
    			final ArrayList<MapShopEntity> mapShops = getMapShops();
    			if (mapShops != null && !mapShops.isEmpty()) {
    				for (final MapShopEntity mse : mapShops) {
    					final String shopName = mse.getShopName().replace("<br>", "\n");
    					
    					TextPaint tp = new TextPaint();
    			        tp.setTextSize(15);
    			        StaticLayout st = new StaticLayout(shopName, tp, 240, Layout.Alignment.ALIGN_NORMAL,   
    			                1F, 0F, true);
    					
    			        float rotate = Float.parseFloat(mse.getRotate());
    			        float x = Float.parseFloat(mse.getLocationX());
    			        float y = Float.parseFloat(mse.getLocationY());
    					canvas.save();
    					canvas.translate(x, y);
    					canvas.rotate(rotate);
    					st.draw(canvas);
    					canvas.restore();
    				}
    			}
    	}
    }

}
