/*
 * Draws a theme-coloured ring arc that grows clockwise from the top until it closes. The first
 * onDraw starts a thread that widens currentDgree every 20 ms and messages mHandler, which calls
 * postInvalidate so the next onDraw paints the wider sweep. The thread is never reset, so the
 * animation runs once per view.
 */
package com.belmetia.mallmanagement.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.belmetia.mallmanagement.ElectricApp;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.utils.CommonUtils;

/**
 * 圆弧进度条，从顶部开始逐步加速绘制到整圆
 */
public class DrawCircleImageView extends View {

    private Paint mPaint;
    private int radius = 90;
    private int increse_speed = 1;
    private int currentDgree = 1;
    private Thread mThread = null;
    private Context mContext;

    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            postInvalidate();
        }
    };

    public DrawCircleImageView(Context context) {
        super(context);
        initPaint();
        mContext = ElectricApp.getInstance();
    }

    public DrawCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = ElectricApp.getInstance();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(CommonUtils.px(ElectricApp.getInstance(), 12));
        mPaint.setColor(Constants.THEME_COLOR);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 90 default is replaced by CommonUtils.px of it; setRadius stores its argument
        // unconverted.
        radius = CommonUtils.px(ElectricApp.getInstance(), radius);
        currentDgree = 1;
        increse_speed = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        mPaint.setColor(Constants.THEME_COLOR);
        // The bounds form a square of side 2*radius centred in the view, and -90 starts the arc at
        // the top.
        RectF oval = new RectF(xCenter - radius, yCenter - radius, radius
                + xCenter, radius + yCenter);
        canvas.drawArc(oval, -90, currentDgree, false, mPaint);

        if (mThread == null) {
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Speed rises by one whenever the angle lands on a multiple of 3: 2, 3 (speed
                    // 2), 5, 7, 9 (speed 3), 12 (speed 4), 16, 20, 24. The last step can pass 360,
                    // and a sweep of 360 or more draws the full circle.
                    while (currentDgree < 360) {
                        currentDgree += increse_speed;
                        mHandler.sendEmptyMessage(0);
                        if (currentDgree % 3 == 0)
                            increse_speed += 1;
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
