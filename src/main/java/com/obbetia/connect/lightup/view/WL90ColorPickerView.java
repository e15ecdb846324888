/*
 * Draws a circular colour wheel with a central on/off switch, and reports touches as switch
 * toggles or as colours sampled from the wheel image. Bitmaps load unscaled in init, then onLayout
 * scales them once and derives the centre and every touch radius from the scaled width; until then
 * onDraw draws nothing and all radii are zero. onTouchEvent sorts each press by its distance from
 * the centre and snaps ring drags onto a fixed circle before reading the pixel colour there, while
 * setRGB searches that same circle for a matching pixel.
 */
package com.obbetia.connect.lightup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obbetia.connect.lightup.R;

public class WL90ColorPickerView extends View {

    /**
     * Wheel images for the off and on states, an overlay drawn above them, and the indicator dot;
     * onLayout replaces all of them with scaled copies.
     */
    private Bitmap offDrawable, onDrawable, layerDrawable, circleDrawable;
    private Paint paint;
    private int centreX, centreY;
    public int control_image_width_pixel_fact = 0;
    public int control_switch_width_pixel_fact = 0;
    public int inner_circle_radius = 0;
    public int pickerWidth = 320;//控件宽度

    /**
     * Radius of the circle the indicator is snapped to, set in onLayout to 0.445 of the wheel
     * width.
     */
    private int radius = 0;

    private onColorChangedListener colorChangedListener;
    private onSwitchChangeListener onSwitchChangeListener;

    private float downX, downY;
    private float touchX, touchY;

    private boolean turnOn = false;
    private boolean isCancel = false;
    private boolean pointHide = true;//指示点隐藏

    Matrix imageMatrix = null;
    /**
     * Guards onLayout so the bitmaps are scaled only once; later layout passes keep the first
     * sizes and centre.
     */
    private boolean isMeasure = false;

    /**
     * Set on ACTION_DOWN only when the press lands on the outer colour ring; without it, later
     * MOVE and UP events are ignored.
     */
    private boolean intercept = false;

    public WL90ColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public WL90ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isMeasure) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (width <= 0) width = pickerWidth;
            if (height <= 0) height = pickerWidth;
            // Example: a 400x400 view at density 2 loses 24 pixels, giving a 376-pixel wheel
            // centred at (200,200).
            pickerWidth = (int) (Math.min(width, height) - TypedValue.
                    applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            centreX = width / 2;
            centreY = height / 2;

            offDrawable = zoomBitmap(offDrawable, pickerWidth, pickerWidth);
            onDrawable = zoomBitmap(onDrawable, pickerWidth, pickerWidth);
            // imageMatrix was captured by the offDrawable call just above, so these two bitmaps
            // get the wheel's scale factors rather than a fixed size.
            layerDrawable = zoomBitmap(layerDrawable, imageMatrix);
            circleDrawable = zoomBitmap(circleDrawable, imageMatrix);
            control_image_width_pixel_fact = offDrawable.getWidth();
            // With a 376-pixel wheel these give a 161-pixel switch diameter, an inner ring radius
            // of 154 and an indicator radius of 167; the indicator starts on the right-hand side
            // of that circle.
            control_switch_width_pixel_fact = (int) (control_image_width_pixel_fact * 0.43f);
            inner_circle_radius = (int) (control_image_width_pixel_fact * 0.41f);
            radius = (int) (control_image_width_pixel_fact * 0.445f);
            touchX = centreX + radius;
            touchY = centreY;

            isMeasure = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        offDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_control)).getBitmap();
        onDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_control1)).getBitmap();
        layerDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_control3)).getBitmap();
        circleDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.cicle_moon_light)).getBitmap();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The action is read before the event may be rewritten to ACTION_CANCEL below, so the
        // switch still handles it as the original action.
        int action = event.getAction();
        downX = event.getX();
        downY = event.getY();

        int distance = this.pointToCentre((int) downX, (int) downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isCancel = false;
                intercept = false;
                // Zones by distance: within half the switch diameter toggles the switch, beyond
                // half the wheel width cancels, and from the inner radius to the wheel edge
                // enables dragging; in the 376-pixel example the bounds are 80, 188 and 154, and
                // presses between 80 and 154 do nothing.
                if (distance <= control_switch_width_pixel_fact / 2) {
                    turnOn = !turnOn;
                    performClick();
                    if (onSwitchChangeListener != null) {
                        onSwitchChangeListener.switchChange(turnOn);
                    }
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    isCancel = true;

                    postInvalidate();

                    getParent().requestDisallowInterceptTouchEvent(true); //禁止父容器获得事件
                } else if (distance > control_image_width_pixel_fact / 2) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    isCancel = true;
                } else {
                    if (distance >= inner_circle_radius && distance <= control_image_width_pixel_fact / 2) {
                        intercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (intercept) {
                    getParent().requestDisallowInterceptTouchEvent(true); //禁止父容器获得事件
                    // Colours are sampled only while the switch is on, and only outside the switch
                    // area, so getSlideCentre is never reached with a zero distance here.
                    if (!isCancel && turnOn) {
                        if (distance > control_switch_width_pixel_fact / 2) {
                            Point point = getSlideCentre(downX, downY);
                            touchX = point.x;
                            touchY = point.y;
                            // Converts the snapped point from view coordinates to offDrawable
                            // coordinates, whose origin sits half a wheel width up and left of the
                            // centre.
                            int x = (int) touchX - (centreX - control_image_width_pixel_fact / 2);
                            int y = (int) touchY - (centreY - control_image_width_pixel_fact / 2);
                            if (x < 0 || x > offDrawable.getWidth() - 1 || y < 0 || y > offDrawable.getHeight()) {
                                //当滑动超出外圆范围时，不进行参数回调，不重绘
                                return true;
                            } else {
                                int pxl = offDrawable.getPixel(x, y);
                                if (colorChangedListener != null) {
                                    colorChangedListener.colorChanged(Color.red(pxl), Color.blue(pxl), Color.green(pxl));
                                }
                                postInvalidate();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Projects a touch point onto the circle of radius by scaling its offset from the centre by
     * radius over its distance; with centre (200,200), radius 167 and a touch at (300,200), the
     * distance is 100 and the result is (367,200). Callers must avoid the exact centre, where the
     * distance is zero.
     */
    public Point getSlideCentre(float downX, float downY) {
        Point point = new Point((int) downX, (int) downY);
        int dis = pointToCentre((int) downX, (int) downY);
        if (downX >= centreX && downY <= centreY) {//第一象限
            point.y = (int) (centreY - radius * Math.abs(centreY - downY) / dis);
            point.x = (int) (centreX + radius * Math.abs(downX - centreX) / dis);
        } else if (downX < centreX && downY <= centreY) {//第二象限
            point.y = (int) (centreY - radius * Math.abs(centreY - downY) / dis);
            point.x = (int) (centreX - radius * Math.abs(downX - centreX) / dis);
        } else if (downX < centreX && downY > centreY) {//第三象限
            point.y = (int) (centreY + radius * Math.abs(centreY - downY) / dis);
            point.x = (int) (centreX - radius * Math.abs(downX - centreX) / dis);
        } else if (downX >= centreX && downY > centreY) {//第四象限
            point.y = (int) (centreY + radius * Math.abs(centreY - downY) / dis);
            point.x = (int) (centreX + radius * Math.abs(downX - centreX) / dis);
        }
        return point;
    }

    public int pointToCentre(int pointX, int pointY) {
        int distant = (int) Math.sqrt(Math.pow(pointX - centreX, 2) + Math.pow(pointY - centreY, 2));
        return Math.abs(distant);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout the bitmaps are unscaled and the centre is unknown, so nothing
        // is drawn.
        if (isMeasure) {
            canvas.drawColor(Color.TRANSPARENT);
            // The wheel and the overlay are both centred using offDrawable's size, which matches
            // the on image because both were scaled to pickerWidth.
            canvas.drawBitmap(turnOn ? onDrawable : offDrawable, (getMeasuredWidth() - offDrawable.getWidth()) / 2, (getMeasuredHeight() - offDrawable.getHeight()) / 2, paint);
            canvas.drawBitmap(layerDrawable, (getMeasuredWidth() - offDrawable.getWidth()) / 2, (getMeasuredHeight() - offDrawable.getHeight()) / 2, paint);
            if (turnOn) {
                if (!pointHide) {
                    canvas.drawBitmap(circleDrawable, touchX - circleDrawable.getWidth() / 2, touchY - circleDrawable.getHeight() / 2, paint);
                }
            }
        }
    }

    public onColorChangedListener getColorChangedListener() {
        return colorChangedListener;
    }

    public void setColorChangedListener(onColorChangedListener colorChangedListener) {
        this.colorChangedListener = colorChangedListener;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
        postInvalidate();
    }

    public onSwitchChangeListener getOnSwitchChangeListener() {
        return onSwitchChangeListener;
    }

    public void setOnSwitchChangeListener(onSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }

    public boolean isPointHide() {
        return pointHide;
    }

    /**
     * 设置指示点图标是否隐藏
     *
     * @param pointHide true为隐藏，false为不隐藏
     */
    public void setPointHide(boolean pointHide) {
        if (pointHide != this.pointHide) {
            this.pointHide = pointHide;
            postInvalidate();
        }
    }

    /**
     * 根据RGB颜色值，设置颜色控件的指示点位置
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setRGB(int r, int g, int b) {
        Log.d("WL90ColorPickerView", "颜色--->" + r + "," + g + "," + b);
        int left = centreX - control_image_width_pixel_fact / 2;
        int top = centreY - control_image_width_pixel_fact / 2;
        // Walks points on the indicator circle and stops at the first exact colour match; if none
        // matches, the indicator stays put. It needs onLayout to have run, since centre and radius
        // are zero before it.
        for (float evAngle = 0; evAngle < 360; evAngle += 0.1) {
            int coordinateX = (int) (centreX + radius * Math.cos(evAngle));
            int cooductinateY = (int) (centreY + radius * Math.sin(evAngle));
            boolean isMatch = rgbIsEquals(r, g, b, coordinateX - left, cooductinateY - top);
            if (isMatch) {
                Point point = getSlideCentre(coordinateX, cooductinateY);
                touchX = point.x;
                touchY = point.y;
                postInvalidate();
                break;
            }
        }
    }

    /**
     * Compares red, then green, then blue, returning on the first mismatch; a match also requests
     * a redraw. The coordinates must lie inside offDrawable, as Bitmap.getPixel throws for points
     * outside it.
     */
    public boolean rgbIsEquals(int r, int g, int b, int x, int y) {
        int pxl = offDrawable.getPixel(x, y);
        int Ri = Color.red(pxl);
        if (Ri == r) {
            int Gi = Color.green(pxl);
            if (Gi == g) {
                int Bi = Color.blue(pxl);
                if (Bi == b) {
                    postInvalidate();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a copy scaled to exactly w by h pixels; the first call's matrix is kept in
     * imageMatrix for the other overload.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        if (imageMatrix == null) {
            imageMatrix = matrix;
        }
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Scales by a shared matrix, so the output size depends on the input bitmap's own size.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public interface onColorChangedListener {
        void colorChanged(int red, int green, int blue);
    }

    public interface onSwitchChangeListener {
        void switchChange(boolean turnOn);
    }
}
