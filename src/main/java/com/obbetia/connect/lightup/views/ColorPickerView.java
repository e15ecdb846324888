/*
 * Draws a round on/off switch surrounded by a color ring, and turns touches on the ring into RGB
 * values. onLayout sizes every bitmap and radius from pickerSize, the smaller inner side of the
 * view. onTouchEvent then uses those radii to decide between a switch tap and color picking.
 * Picking snaps the button onto a fixed circle and reads the pixel under it from the off-state
 * image. setRGB goes the other way: it searches a half-size thumbnail for the requested color and
 * moves the button there. The bitmaps are recycled on detach and rebuilt on reattach.
 */
package com.obbetia.connect.lightup.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obbetia.connect.lightup.R;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class ColorPickerView extends View {

    private final float mThumbnailRatio = 0.5f;
    /**
     * Static, so every instance's init overwrites it with a third of the screen width. onMeasure
     * uses it only when the parent leaves a dimension unspecified, because getDefaultSize returns
     * the spec size for AT_MOST and EXACTLY.
     */
    private static int VIEW_DEFAULT_SIZE = 0;//初始化最小均分宽度作为自定义View最小的宽或高
    //Draw
    private PointF centerPoint = new PointF();
    private PointF buttonPoint = new PointF();
    private Rect pickerRect = new Rect();
    private int viewWidth;
    private int viewHeight;
    private int pickerSize;
    /**
     * Width in pixels of the unscaled source image. Each scale ratio is pickerSize divided by this
     * width.
     */
    private int oldPickerImageSize;
    private Bitmap onStateBitmap;//开启状态位图
    private Bitmap offStateBitmap;//关闭状态图片
    private Bitmap offStateBitmapThumbnail;//关闭状态图片缩略图
    private Bitmap buttonBitmap;//取色按钮图片
    private Bitmap coverBitmap;//圆环遮罩
    private float switchRadius;//开启/关闭按钮的半径
    private float takeColorCircleRadius;//取色圆点圆心点离View中心的距离
    private PointF touchPoint = new PointF();//手指触碰点
    //State
    private boolean colorEnabled = false;//颜色功能是否开启,默认为未开启
    private boolean buttonHide = true;//取色点是否隐藏
    private onSwitchChangeListener onSwitchChangeListener;
    private onColorChangedListener colorChangedListener;
    private RadiusRangeF colorRange = null;
    private RadiusRangeF thumbnailColorRange = null;

    //Math
    private float mImageScaleWRatio; //图片实际宽度和设计宽度的比率
    private float mImageScaleHRatio; //图片实际高度和设计高度的比率

    /**
     * Set on ACTION_DOWN when the touch lands in the color ring. Only then do later MOVE and UP
     * events pick colors.
     */
    private boolean intercept = false;

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs,defStyleAttr,defStyleRes);
        init(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ColorPickerView(Context context) {
        this(context,null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context, AttributeSet attrs) {
        //计算最小的宽度和高度,注意这里用的View默认大小的API。
        DisplayMetrics dm = getResources().getDisplayMetrics();
        VIEW_DEFAULT_SIZE = dm.widthPixels / 3;
        oldPickerImageSize = (((BitmapDrawable) getResources().getDrawable(R.drawable.circle_control1)).getBitmap()).getWidth();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("ColorPickerView","onMeasure(widthMeasureSpec,heightMeasureSpec)");
        //设置默认大小
        viewWidth = getDefaultSize(VIEW_DEFAULT_SIZE, widthMeasureSpec);
        viewHeight = getDefaultSize(VIEW_DEFAULT_SIZE, heightMeasureSpec);
        Log.d("ColorPickerView",String.format("viewWidth=%d,viewHeight=%d",viewWidth,viewHeight));
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //父类实现
        super.onLayout(changed, l, t, r, b);
        Log.d("ColorPickerView",String.format("left=%d,top=%d,right=%d,bottom=%d",l,t,r,b));
        //View宽高的实际值
        int walkwayW = viewWidth - getPaddingLeft() - getPaddingRight();
        int walkwayH = viewHeight - getPaddingTop() - getPaddingBottom();
        //View中心点坐标位置
        centerPoint.x = walkwayW / 2 + getPaddingLeft();
        centerPoint.y = walkwayH / 2 + getPaddingTop();
        //设置RGB色环图的宽高
        pickerSize = Math.min(walkwayW, walkwayH);
        //将图片素材缩放到当前计算Size
        Matrix matrix = new Matrix();
        // The same ratio is used for both axes, so the square source stays square. For example,
        // pickerSize 300 with a 600-pixel source gives 0.5.
        mImageScaleWRatio = (float) pickerSize / oldPickerImageSize;
        mImageScaleHRatio = (float) pickerSize / oldPickerImageSize;
        matrix.postScale(mImageScaleWRatio, mImageScaleHRatio);
        onStateBitmap = getZoomBitmap(R.drawable.circle_control1, matrix);
        offStateBitmap = getZoomBitmap(R.drawable.circle_control, matrix);
        Matrix matrixThumbnail = new Matrix();
        matrixThumbnail.postScale(mThumbnailRatio, mThumbnailRatio);
        // Scaled by a fixed 0.5 of the source and not by pickerSize, so the pixel scan in setRGB
        // has the same cost at any view size.
        offStateBitmapThumbnail = getZoomBitmap(R.drawable.circle_control,matrixThumbnail);
        coverBitmap = getZoomBitmap(R.drawable.circle_control3, matrix);
        buttonBitmap = getZoomBitmap(R.drawable.cicle_moon_light, matrix);
        //RectF是Float类型， Rect是Int类型，但是drawable.setBound()只接收Int。
        pickerRect.left = (int) (centerPoint.x - pickerSize / 2);
        pickerRect.top = (int) (centerPoint.y - pickerSize / 2);
        pickerRect.right = pickerRect.left + pickerSize;
        pickerRect.bottom = pickerRect.top + pickerSize;
        // All radii are fractions of pickerSize. For pickerSize 300, the switch radius is 95.4,
        // the button circle radius is 140.1, and the touchable color band runs from 132.6 to
        // 151.5.
        switchRadius = pickerSize * 0.318F;
        takeColorCircleRadius = pickerSize * 0.467F;
        // The button starts directly right of the center on the button circle. Subtracting half
        // the bitmap size turns its center into the top-left corner that drawBitmap needs.
        buttonPoint.x = centerPoint.x + takeColorCircleRadius - buttonBitmap.getWidth() / 2;
        buttonPoint.y = centerPoint.y - buttonBitmap.getHeight() / 2;
        //底部彩色区域实际半径
        colorRange = new RadiusRangeF(pickerSize * 0.442F,pickerSize * 0.505F);
        // The same band fractions, applied to the thumbnail's size, so that setRGB tests thumbnail
        // pixels against the ring at thumbnail scale.
        thumbnailColorRange = new RadiusRangeF(offStateBitmapThumbnail.getWidth() * 0.442F,offStateBitmapThumbnail.getHeight() * 0.505F);
    }

    /**
     * Returns a new bitmap made by applying the matrix to the decoded drawable. The true flag asks
     * for filtered scaling.
     */
    public Bitmap getZoomBitmap(int drawableResId, Matrix matrix) {
        Bitmap src = ((BitmapDrawable) (getResources().getDrawable(drawableResId))).getBitmap();
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return dst;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("ColorPickerView","onDraw(canvas)");
        canvas.drawColor(Color.TRANSPARENT);
        //绘制底层彩色圆环范围
        canvas.drawBitmap(colorEnabled ? onStateBitmap : offStateBitmap, pickerRect.left, pickerRect.top, null);
        //绘制透色圆环遮罩
        canvas.drawBitmap(coverBitmap, pickerRect.left, pickerRect.top, null);
        //绘制取色点
        if (colorEnabled && !buttonHide) {
            canvas.drawBitmap(buttonBitmap, buttonPoint.x, buttonPoint.y, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //重新挂载时恢复已回收的图片
        if (pickerSize > 0 && onStateBitmap == null) {
            Matrix matrix = new Matrix();
            matrix.postScale(mImageScaleWRatio, mImageScaleHRatio);
            onStateBitmap = getZoomBitmap(R.drawable.circle_control1, matrix);
            offStateBitmap = getZoomBitmap(R.drawable.circle_control, matrix);
            coverBitmap = getZoomBitmap(R.drawable.circle_control3, matrix);
            buttonBitmap = getZoomBitmap(R.drawable.cicle_moon_light, matrix);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //回收图片
        if (onStateBitmap != null && !onStateBitmap.isRecycled()) {
            onStateBitmap.recycle();
            onStateBitmap = null;
        }
        if (offStateBitmap != null && !offStateBitmap.isRecycled()) {
            offStateBitmap.recycle();
            offStateBitmap = null;
        }
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
        if (buttonBitmap != null && !buttonBitmap.isRecycled()) {
            buttonBitmap.recycle();
            buttonBitmap = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Stored in a field because calcButtonByTouch and setRGB both read touchPoint.
        touchPoint.x = event.getX();
        touchPoint.y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                intercept = false;
                float touchLength = pointToPointLength(touchPoint.x,touchPoint.y,centerPoint.x,centerPoint.y);
                // A touch inside the switch disk reports the opposite of the current state to the
                // listener. It does not change colorEnabled itself, so the owner has to call
                // setColorEnabled to make the switch take effect.
                if (touchLength <= switchRadius) {
                    performClick();
                    if (onSwitchChangeListener != null) {
                        onSwitchChangeListener.switchChange(!colorEnabled);
                    }
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    //取色按钮
                    postInvalidate();
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (colorRange.inRange(touchLength)) {
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // After a ring press, moves that wander out of the band still pick a color,
                // because calcButtonByTouch snaps the button back onto its circle.
                if (intercept && colorEnabled) {
                    //ViewPager等将会在ACTION_UP的时候获取新的事件, 所以这里要一直禁止
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    //计算取色按钮
                    calcButtonByTouch();
                    //规定取色盘只取底下彩色部分区域颜色
                    int currentColor = getPixelByButton();
                    if (colorChangedListener != null) {
                        // The first argument is true while dragging and false on the final
                        // ACTION_UP.
                        colorChangedListener.colorChanged(action == MotionEvent.ACTION_MOVE,Color.red(currentColor), Color.green(currentColor), Color.blue(currentColor));
                    }
                    Log.d("ColorPickerView",String.format("red=%d,green=%d,blue=%d",Color.red(currentColor),Color.green(currentColor),Color.blue(currentColor)));
                    //取色按钮
                    postInvalidate();
                }
                break;
        }
        // Every event is consumed, so MOVE and UP keep arriving after any DOWN.
        return true;
    }


    private void calcButtonByTouch() {
        // Divides the offset from the center by its length to get a unit direction, then scales it
        // to takeColorCircleRadius. For example, with center (150,150), touch (200,150) and radius
        // 140.1, the button center lands at (290.1,150).
        float touchLength = pointToPointLength(touchPoint.x,touchPoint.y,centerPoint.x,centerPoint.y);
        buttonPoint.x = centerPoint.x + takeColorCircleRadius * ((touchPoint.x - centerPoint.x) / touchLength) - buttonBitmap.getWidth() / 2;
        buttonPoint.y = centerPoint.y + takeColorCircleRadius * ((touchPoint.y - centerPoint.y) / touchLength) - buttonBitmap.getHeight() / 2;
    }

    private void refreshButtonByTouch() {
        calcButtonByTouch();
    }

    private int getPixelByButton() {
        if(offStateBitmap == null){
            return 0x00000000;
        }
        // Turns the button center into coordinates inside offStateBitmap. That bitmap has the same
        // size and origin as pickerRect, so its pixels line up with the view. Colors always come
        // from the off-state image, whichever image is drawn.
        int x = (int) (buttonPoint.x + buttonBitmap.getWidth() / 2 - pickerRect.left);
        int y = (int) (buttonPoint.y + buttonBitmap.getHeight() / 2 - pickerRect.top);
        // Returns 0, with every channel zero, when the position falls outside the bitmap.
        if(x < 0 || x >= offStateBitmap.getWidth() || y < 0 || y >= offStateBitmap.getHeight()){
            return 0x00000000;
        }
        //一个像素点的argb 占用四个字节,分别代表 透明度alpha,红色，绿色，蓝色
        return offStateBitmap.getPixel(x,y);
    }

    /**
     * Does nothing until onLayout has built the thumbnail. It only moves the button and does not
     * call colorChangedListener.
     */
    public void setRGB(int r,int g,int b){
        LogUtils.d("ColorPickerView",String.format("setRGB(%d,%d,%d)",r,g,b));
        if(offStateBitmapThumbnail != null){
            int bitmapWidth ,bitmapHeight;
            bitmapWidth = offStateBitmapThumbnail.getWidth();
            bitmapHeight = offStateBitmapThumbnail.getHeight();
            // Starting at Integer.MIN_VALUE means the first pixel inside the band always becomes
            // the best match.
            double similarityTemp, maxSimilarity = Integer.MIN_VALUE;
            int maxRed = 0, maxGreen = 0, maxBlue = 0;
            int maxX = 0,maxY = 0;
            for(int i = 0; i < bitmapWidth; ++i){
                for(int j = 0; j < bitmapHeight; ++j){
                    float touchLength = pointToPointLength(i,j,bitmapWidth / 2,bitmapHeight / 2);
                    if(thumbnailColorRange.inRange(touchLength)){
                        int pixel = offStateBitmapThumbnail.getPixel(i, j);
                        int cr = Color.red(pixel);
                        int cg = Color.green(pixel);
                        int cb = Color.blue(pixel);

                        similarityTemp = getColorSemblance(r,g,b,cr,cg,cb);
                        Log.d("ColorPickerView", "setRGB: similarityTemp = "+similarityTemp);
                        // The strict comparison keeps the earliest pixel among ties, scanning
                        // column by column.
                        if(maxSimilarity < similarityTemp){
                            maxSimilarity = similarityTemp;
                            maxRed = cr;
                            maxGreen = cg;
                            maxBlue = cb;
                            maxX = i;
                            maxY = j;
                        }
                        // An exact match ends the scan at once, so the best-similarity values
                        // gathered so far are discarded.
                        if(cr == r && cg == g && cb == b){
                            // Each thumbnail pixel spans mImageScaleWRatio / 0.5 view pixels. With
                            // ratio 0.5 that is 1, so a thumbnail offset of 10 becomes 10 view
                            // pixels from the center.
                            touchPoint.x = centerPoint.x + (i - bitmapWidth / 2) * (mImageScaleWRatio / mThumbnailRatio);
                            touchPoint.y = centerPoint.y + (j - bitmapHeight / 2) * (mImageScaleHRatio / mThumbnailRatio);
                            refreshButtonByTouch();
                            return;
                        }
                    }
                }
            }
            LogUtils.w("ColorPickerView",String.format("setRGB: color not found: fix touch point, maxSimilarity = %s, location = [%s,%s], color = (%s,%s,%s)",maxSimilarity,maxX,maxY,maxRed,maxGreen,maxBlue));
            //如果色环中不存在目标颜色，修正touchPoint.x和touchPoint.y为maxSimilarity最大值点的颜色值
            touchPoint.x = centerPoint.x + (maxX - bitmapWidth / 2) * (mImageScaleWRatio / mThumbnailRatio);
            touchPoint.y = centerPoint.y + (maxY - bitmapHeight / 2) * (mImageScaleHRatio / mThumbnailRatio);
            refreshButtonByTouch();
        }
    }

    /**
     * Reduces to 1 − (0.297·|dr| + 0.593·|dg| + 0.11·|db|). Identical colors give 1.0, a red
     * difference of 1 gives 0.703, and larger differences go far below zero. Only the ordering
     * matters to setRGB.
     */
    public static double getColorSemblance(int r1,int g1,int b1,int r2,int g2,int b2){
        return (255 - ((Math.abs(r1 - r2) * 255) * 0.297 + (Math.abs(g1 - g2) * 255)*0.593 + (Math.abs(b1 - b2) * 255)* 11.0 / 100)) / 255;
    }

    public float pointToPointLength(float p1_x, float p1_y, float p2_x, float p2_y){
        // Plain Euclidean distance between the two points.
        return (float)Math.sqrt(Math.pow(p1_x - p2_x, 2) + Math.pow(p1_y - p2_y, 2));
    }


    public interface onSwitchChangeListener {
        void switchChange(boolean isChecked);
    }

    public interface onColorChangedListener {
        /**
         * colorFollowed carries the same move-or-release flag passed from onTouchEvent.
         */
        void colorChanged(boolean colorFollowed,int r, int g, int b);
    }

    /**
     * 取色按钮隐藏
     */
    public void setButtonHide(boolean hidden) {
        this.buttonHide = hidden;
    }

    public boolean isButtonHide() {
        return this.buttonHide;
    }

    /**
     * Only stores the flag. onDraw reads it to pick the ring image and to show the button, and
     * onTouchEvent reads it to allow picking.
     */
    public void setColorEnabled(boolean enable) {
        colorEnabled = enable;
    }

    public boolean isColorEnabled() {
        return colorEnabled;
    }

    /**
     * 开关状态切换事件
     */
    public onSwitchChangeListener getOnSwitchChangeListener() {
        return onSwitchChangeListener;
    }

    public void setOnSwitchChangeListener(onSwitchChangeListener listener) {
        onSwitchChangeListener = listener;
    }

    /**
     * 颜色状态切换事件
     */
    public onColorChangedListener getColorChangedListener() {
        return colorChangedListener;
    }

    public void setColorChangedListener(onColorChangedListener listener) {
        colorChangedListener = listener;
    }

}
