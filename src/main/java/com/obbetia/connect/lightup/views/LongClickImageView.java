/*
 * Turns a held press into repeated callbacks followed by a release callback. ACTION_DOWN starts a
 * Timer that calls the listener with isRelease false after 500 ms and again every 500 ms, while UP
 * or CANCEL stops it and calls the listener once with isRelease true.
 */
package com.obbetia.connect.lightup.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LongClickImageView extends ImageView {
    private OnLongClickViewListener listener;
    private TimerTask task;
    private Timer timer;
    /**
     * Set when a drag leaves the view bounds, which has already stopped the timer.
     */
    private boolean isBreak = false;
    private boolean isLongClick = false;

    public LongClickImageView(Context context) {
        super(context);
    }

    public LongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LongClickImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setListener(OnLongClickViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isBreak = false;
                isLongClick = false;
                startTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release callback fires even after the finger left the view, or before any
                // repeat has fired.
                if (!isBreak) {
                    endTimer();
                }
                if (listener != null) {
                    listener.onClick(this, true);
                    Log.d("LongClickImageView", "-------------liststener不为空");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view's bounds stops the repeats but keeps the press active until UP
                // or CANCEL.
                if (event.getX() < 0 || event.getX() > getWidth() || event.getY() < 0 || event.getY() > getHeight()) {
                    isBreak = true;
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    endTimer();
                }
                break;
        }
        return true;
    }

    public void startTimer() {
        // Stops any earlier timer first, so only one repeat schedule runs at a time.
        endTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onClick(LongClickImageView.this, false);
                }
                isLongClick = true;
            }
        };
        timer.schedule(task, 500, 500);
    }

    public void endTimer() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface OnLongClickViewListener {
        void onClick(LongClickImageView view, boolean isRelease);
    }
}
