/*
 * A TextView that draws a horizontal line near its bottom edge and switches both that line and its
 * text between a selected and an unselected colour. Colours are kept as strings read from colour
 * resources or given as hex, and parsed with Color.parseColor on each use, so every value must
 * parse. checked sets both colours and applies the text colour, setColor changes only the line,
 * and both call invalidate so onDraw repaints with the new value.
 */
package com.belmetia.mallmanagement.threeparty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.utils.CommonUtils;

public class MyBorderTextViewBlue extends TextView {
    /** 下划线颜色 */
    private String color;
    private String textColor;

    public MyBorderTextViewBlue(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = this.getResources().getString(R.color.yunying_blue);
        // The text colour is only stored here; it takes effect the first time checked runs.
        textColor = this.getResources().getString(R.color.yunying_blue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint eraser = new Paint();
        eraser.setColor(Color.parseColor(color));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeWidth(CommonUtils.px(getContext(), 2));
        // The line sits 2 units above the bottom and is inset 6 units at each end, with every size
        // converted by CommonUtils.px.
        canvas.drawLine(CommonUtils.px(getContext(), 6), getHeight() - CommonUtils.px(getContext(), 2), getWidth()- CommonUtils.px(getContext(), 6),
                getHeight() - CommonUtils.px(getContext(), 2), eraser);
    }

    public void checked(boolean check) {
        if (check) {
            color = this.getResources().getString(R.color.yunying_blue);
            textColor = this.getResources().getString(R.color.yunying_blue);
        } else {
            color = "#ececec";
            textColor = this.getResources().getString(R.color.black);
        }
        setTextColor(Color.parseColor(textColor));
        invalidate();
    }

    /**
     * Changes only the line colour; the text colour stays as checked last set it.
     */
    public void setColor(String color) {
        this.color = color;
        invalidate();
    }

}
