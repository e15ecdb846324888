/*
 * Lets the user switch the sleep reminder on or off and pick its hour, keeping both in preferences
 * through public static helpers. onResume redraws the controls from the stored values. A tap on
 * the switch row toggles and saves the setting, records the connected device address in
 * SleepReminderService and starts its update intent. A tap on the time row opens
 * TargetTimeActivity, and onActivityResult stores the returned hour and starts the update again.
 * On API level S and above the switch toggles only once exact alarms may be scheduled.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.services.SleepReminderService;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.blankj.utilcode.util.IntentUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class ReminderActivity extends ActionBarActivity {

    private static final String TAG = "ReminderActivity";

    public static final String REMINDER_ENABLE = "reminder_status";

    public static final String REMINDER_TIME = "reminder_time_hour";

    public static final int REQUESTCODE = 1;

    ImageView ivSendNotice;
    AppCompatTextView tvSleepTime;
    LinearLayout lltSleepTime;

    /**
     * Reads the stored on/off flag, which is false when nothing has been saved.
     */
    public static boolean isEnableReminder() {
        return (boolean)
                SpUtil.get(ApplicationContext.mContext, REMINDER_ENABLE, false);

    }

    public static void setEnableReminder(boolean enable) {
        SpUtil.put(ApplicationContext.mContext, REMINDER_ENABLE, enable);
    }

    /**
     * Converts the stored hour to minutes and truncates: the default "8" gives 480, and "7.5"
     * gives 450.
     */
    public static int getReminderTimeMin() {
        return (int) (60.0f * getReminderTimeHour());
    }

    /**
     * Float.valueOf throws NumberFormatException if the stored string is not a number.
     */
    public static float getReminderTimeHour() {
        return Float.valueOf(getReminderTimeString());
    }

    public static String getReminderTimeString() {
        return (String) SpUtil.get(ApplicationContext.mContext, REMINDER_TIME, "8");
    }

    public static void setReminderTimeHour(String time) {
        SpUtil.put(ApplicationContext.mContext, REMINDER_TIME, time);
    }

    @Override
    public void initView() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.sleep_reminder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reminder;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored flag drives all three controls: the time row is enabled only while the
        // reminder is on, and tvSleepTime is selected exactly when it is off, so taps on the time
        // row are ignored while the reminder is off.
        ivSendNotice.setSelected(isEnableReminder());
        tvSleepTime.setText(getReminderTimeString()+ " "+getString(R.string.time_hour_unit_2));
        lltSleepTime.setEnabled(ivSendNotice.isSelected());
        tvSleepTime.setSelected(!ivSendNotice.isSelected());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a RESULT_OK answer to REQUESTCODE is handled; a cancelled picker leaves the stored
        // hour alone.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE) {
            Bundle b = data.getExtras();
            String time = b.getString("time", "8");
            setReminderTimeHour(time);
            tvSleepTime.setText(time + " " + getString(R.string.time_hour_unit_2));

            startService(SleepReminderService.createUpdateService(mContext));
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lltSendNotice:
                // When the permission check fails the tap does nothing else, so the user must tap
                // again after granting exact alarms.
                if (checkAlarmPermission()) {
                    setSendNotice();
                }
                break;
            case R.id.lltSleepTime:
                Intent intent = new Intent(mContext, TargetTimeActivity.class);
                // The picker gets the current hour string under the same "time" key that
                // onActivityResult reads back.
                intent.putExtra("time", getReminderTimeString());
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }


    private void setSendNotice() {
        LogUtils.d(TAG, "setSendNotice: ");
        // The switch's selected state is the source of truth here: it is flipped first, then saved
        // and copied to the time row.
        ivSendNotice.setSelected(!ivSendNotice.isSelected());

        setEnableReminder(ivSendNotice.isSelected());
        SleepReminderService.setRemindAddress(BluetoothStatusManager.getInstance().getConnectMac());
        lltSleepTime.setEnabled(ivSendNotice.isSelected());
        tvSleepTime.setSelected(!ivSendNotice.isSelected());

        startService(SleepReminderService.createUpdateService(mContext));
    }

    private boolean checkAlarmPermission() {
        // Below API level S no check is made and the tap always goes through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            boolean hasPermission = alarmManager.canScheduleExactAlarms();
            LogUtils.d(TAG, "checkAlarmPermission: hasPermission = " + hasPermission);
            if (!hasPermission) {
                Uri uri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri);
                // The settings screen is opened only if some activity can handle the request;
                // either way false is returned.
                if (IntentUtils.isIntentAvailable(intent)) {
                    LogUtils.e(TAG, "checkAlarmPermission: intent is available");
                    startActivity(intent);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
