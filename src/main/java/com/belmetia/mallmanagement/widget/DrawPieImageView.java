/*
 * Draws a filled pie whose wedges are revealed clockwise from the top as one angle grows to 360.
 * Callers give sweeps to setDataSource and colours to setColorSource, then call startDraw. Before
 * startDraw, onDraw paints nothing, and afterwards it needs at least as many drawList entries as
 * colours. The thread from startDraw advances currentDgree every 20 ms and messages mHandler,
 * which triggers a repaint.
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

import java.util.ArrayList;

public class DrawPieImageView extends View {

    private Paint mPaint;
    private int radius = 90;
    private int increse_speed = 1;
    private int currentDgree = 1;
    private Thread mThread = null;
    private ArrayList<int[]> drawList = new ArrayList<int[]>();

    private int currentPart = 0;
    private int[] color;
    private boolean isStart = false;
    private int currentStartDgree = -90;
    private Context mContext;

    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            postInvalidate();
        }
    };

    public DrawPieImageView(Context context) {
        super(context);
        initPaint();
        mContext = ElectricApp.getInstance();
    }

    public DrawPieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = ElectricApp.getInstance();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(CommonUtils.px(ElectricApp.getInstance(), 12));
        mPaint.setColor(Constants.THEME_COLOR);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        radius = CommonUtils.px(ElectricApp.getInstance(), radius);
        currentDgree = 1;
        increse_speed = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        RectF oval;
        if (isStart) {
            oval = new RectF(xCenter - radius, yCenter - radius, radius
                    + xCenter, radius + yCenter);


            // totalPast sums the wedges already drawn whole, so currentDgree - totalPast is the
            // angle left.
            int totalPast = 0;


            // 依次绘制各扇区，当前进度未覆盖完的扇区只画一部分
            for (int i = 0; i < color.length; i++) {
                mPaint.setColor(color[i]);

                // Each wedge gets the smaller of its sweep and the angle left. With sweeps 90,
                // 180, 90 at angle 200, wedge 0 draws 90 and wedge 1 draws 110, then the loop
                // stops.
                canvas.drawArc(oval, drawList.get(i)[0], (currentDgree - totalPast) > drawList.get(i)[1] ? drawList.get(i)[1] : (currentDgree - totalPast), true, mPaint);
                if ((currentDgree - totalPast) < drawList.get(i)[1]) {
                    break;
                }
                totalPast += drawList.get(i)[1];
            }


        }
    }

    public void startDraw() {
        isStart = true;
        // Built once; a later startDraw only sets isStart again.
        if (mThread == null) {
            mThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isStart) {
                        if (currentDgree < 360) {
                            currentDgree += increse_speed;
                            mHandler.sendEmptyMessage(0);
                            // Speed rises by one on each multiple of 5: 2, 3, 4, 5 (speed 2), 7,
                            // 9, 11, 13, 15 (speed 3), 18.
                            if (currentDgree % 5 == 0)
                                increse_speed += 1;
                        } else {
                            if (currentDgree == 360) {
                                break;
                            }
                            // An overshoot is clamped to 360 and repainted, and the next pass
                            // breaks, so the last frame shows all wedges complete.
                            currentDgree = 360;
                            mHandler.sendEmptyMessage(0);
                        }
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

    /**
     * Start angles accumulate from -90: sweeps 90, 180, 90 give (-90, 90), (0, 180), (180, 90).
     * Each call appends without clearing.
     */
    public void setDataSource(int[] angle) {
        int totalPast = 0;
        for (int i = 0; i < angle.length; i++) {
            if (i == 0) {
                drawList.add(new int[]{-90, angle[i]});
            } else {
                drawList.add(new int[]{totalPast - 90, angle[i]});
            }
            totalPast += angle[i];
        }
    }

    public void setColorSource(int[] color) {
        this.color = color;
    }
}
