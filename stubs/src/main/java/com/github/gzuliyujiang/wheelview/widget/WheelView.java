// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: WheelView, one wheel of a
// picker, here Android's own NumberPicker with the styling calls the app makes.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    private final Paint indicatorPaint = new Paint();
    private boolean indicatorEnabled = false;
    private int itemSpace;

    public WheelView(Context context) {
        super(context);
        // A wheel to turn, not a field to type into.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWillNotDraw(false);
        itemSpace = (int) textSize();
        indicatorPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    private float textSize() {
        if (Build.VERSION.SDK_INT >= 29) {
            return getTextSize();
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
    }

    /** NumberPicker takes a text colour from Android 10 on; before that the theme's stays. */
    @Override
    public void setTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            super.setTextColor(color);
        }
    }

    /**
     * NumberPicker draws every row in one colour and fades the rows away from the middle, so the
     * selected row's colour is the wheel's text colour; call it after setTextColor.
     */
    public void setSelectedTextColor(int color) {
        setTextColor(color);
    }

    /** Colours the two lines around the selected row, drawn in place of NumberPicker's divider. */
    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        indicatorEnabled = true;
        if (Build.VERSION.SDK_INT >= 29) {
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    /** Space in pixels between the rows: the selected row between the indicator lines is text plus space high. */
    public void setItemSpace(int space) {
        itemSpace = space;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorEnabled) {
            float half = (textSize() + itemSpace) / 2f;
            float middle = getHeight() / 2f;
            canvas.drawLine(0, middle - half, getWidth(), middle - half, indicatorPaint);
            canvas.drawLine(0, middle + half, getWidth(), middle + half, indicatorPaint);
        }
    }
}
