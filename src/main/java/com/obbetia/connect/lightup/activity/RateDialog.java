/*
 * Shows a three-button rating prompt and offers static checks that decide when to show it, all
 * kept in shared preferences as a usage count, a "keep reminding" flag and the time of the last
 * reminder. Rate opens the store listing and turns reminders off. Remind keeps them on and stamps
 * the current time, while Thanks turns them off; both open AddDeviceActivity and finish the host.
 * isPopComment is true at a count of exactly 9, and from 10 on only while reminders are on and at
 * least seven days have passed since the stamp.
 */
package com.obbetia.connect.lightup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.SpUtil;

public class RateDialog extends Dialog implements View.OnClickListener {
    /**
     * Remind and Thanks cast this to Activity and finish it, so the dialog needs an Activity
     * context.
     */
    private Context mContext;
    public static final String INT_PREFERENCE_USED_COUNT = "usedCount";
    public static final String BOOLEAN_PREFERENCE_COMMENT = "comment2";
    public static final String LONG_PREFERENCE_LAST_TIME = "lastTime2";
    public static final int MAX_USED_COUNT = 10;
    /**
     * With no stored time, now minus -1 is far above seven days, so only the flag decides.
     */
    public static final long DEFAULT_LAST_TIME = -1L;//默认时间
    public static final boolean DEFAULT_COMMENT = true;//默认是否需要提醒
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    public static final long MIN_REMIND_COMMENT_TIME = 7L * 24 * 60 * 60 * 1000;//再次提醒的最小间隔(7天)

    public RateDialog(@NonNull Context context) {
        super(context, R.style.rate_dialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvRate:
                openMarket(mContext);
                // Rate neither dismisses the dialog nor navigates; it only clears the flag and the
                // time, so isPopComment stays false from count 10 on.
                SpUtil.put(mContext, BOOLEAN_PREFERENCE_COMMENT, false);
                SpUtil.put(mContext, LONG_PREFERENCE_LAST_TIME, -1L);
                break;
            case R.id.tvRemind:
                SpUtil.put(mContext, BOOLEAN_PREFERENCE_COMMENT, true);
                // Stamping now restarts the wait: a Remind on day 0 allows the next prompt no
                // earlier than day 7, once the count is 10 or more.
                SpUtil.put(mContext, LONG_PREFERENCE_LAST_TIME, System.currentTimeMillis());
                IntentUtils.launcher(mContext, AddDeviceActivity.class);
                ((Activity) mContext).finish();
                break;
            case R.id.tvThanks:
                SpUtil.put(mContext, BOOLEAN_PREFERENCE_COMMENT, false);
                SpUtil.put(mContext, LONG_PREFERENCE_LAST_TIME, -1L);
                IntentUtils.launcher(mContext, AddDeviceActivity.class);
                ((Activity) mContext).finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the size is set by hand below: 4/5 of the screen width,
        // e.g. 1080 px gives 864 px.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_rate, null);
        (contentView.findViewById(R.id.tvRate)).setOnClickListener(this);
        (contentView.findViewById(R.id.tvRemind)).setOnClickListener(this);
        (contentView.findViewById(R.id.tvThanks)).setOnClickListener(this);
        setContentView(contentView);
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        // Neither back nor a touch outside closes it, so the user must choose one of the three
        // buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * 打开应用市场
     */
    public static void openMarket(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            // Opens the web store listing through a chooser; if nothing can handle it, falls back
            // to a market: URI with NEW_TASK so a non-activity context can still start it.
            context.startActivity(
                    Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), context.getString(R.string.app_name)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 增加使用次数
     */
    public static void increaseUsedCount() {
        // Reads the count with default 0, adds one and writes it back.
        int usedCount = (int) SpUtil.get(ApplicationContext.mContext, INT_PREFERENCE_USED_COUNT, 0);
        SpUtil.put(ApplicationContext.mContext, INT_PREFERENCE_USED_COUNT, ++usedCount);
    }

    /**
     * 使用次数达到最大次数 弹框
     */
    public static boolean reachMaxUsedCount() {
        int usedCount = (int) SpUtil.get(ApplicationContext.mContext, INT_PREFERENCE_USED_COUNT, 0);
        // True only at exactly 9, so it turns false again once the count moves past 9.
        return usedCount == 9;
    }

    /**
     * 是否需要弹框评论
     */
    public static boolean isPopComment() {
        boolean flag = false;
        int usedCount = (int) SpUtil.get(ApplicationContext.mContext, INT_PREFERENCE_USED_COUNT, 0);
        // For example, count 9 gives true whatever the flag; count 12 with the flag on and a stamp
        // 8 days old gives true, but with a stamp 3 days old gives false.
        if (usedCount == 9) {
            flag = true;
        } else if (usedCount >= 10) {
            boolean needComment = (boolean) SpUtil.get(ApplicationContext.mContext, BOOLEAN_PREFERENCE_COMMENT, DEFAULT_COMMENT);
            long lastTime = (long) SpUtil.get(ApplicationContext.mContext, LONG_PREFERENCE_LAST_TIME, DEFAULT_LAST_TIME);
            if (needComment && (System.currentTimeMillis() - lastTime) >= MIN_REMIND_COMMENT_TIME) {
                flag = true;
            }
        }
        return flag;
    }
}
