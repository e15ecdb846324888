/*
 * Shows the device menu with entries for alarms, lights and mood light, and a label for the next
 * alarm to ring. When a WL90 is connected, initData starts a chain of Bluetooth requests:
 * permission check, settings sync, an optional clock sync, a radio query, then the alarms in slots
 * 0, 1 and 2. Each reply in requestSuccess stores its result through DeviceMangeUtils, keyed by
 * the device MAC, and sends the next request. After the last alarm arrives, updateAlarmTime reads
 * the stored alarms and shows the earliest upcoming one. In the TL100 modes the upper panel is
 * hidden and the lower panel is laid out vertically instead.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.MoonLightActivity;
import com.obbetia.connect.lightup.base.DevideDefauleValue;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.model.RadioItem;
import com.obbetia.connect.lightup.model.SettingItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class OperateMenuActivity extends SlideActivity implements View.OnClickListener {

    @BindView(R.id.alarmRL)
    RelativeLayout alarmRL;

    @BindView(R.id.lightRL)
    RelativeLayout lightRL;

    @BindView(R.id.moodLightRL)
    RelativeLayout moodLightRL;

    @BindView(R.id.llt_operate_down)
    LinearLayout lltOperateDown;

    @BindView(R.id.llt_operate_up)
    LinearLayout lltOperateUp;

    @BindView(R.id.tvRecent)
    TextView tvRecent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wl90_layout_preview);
    }

    @Override
    protected void initData() {
        globalPool.DeviceMode curMode = globalPool.getApplication().getMode();
        // TL100 modes have no light controls, so only the lower row is kept and it is stacked
        // vertically.
        if(curMode == globalPool.DeviceMode.TL100_PREVIEW || curMode == globalPool.DeviceMode.TL100_CONNECT)
        {
            //隐藏掉灯光的布局
            lltOperateUp.setVisibility(View.GONE);
            lltOperateDown.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)lltOperateDown.getLayoutParams();
            // This margin is read here but applied only to the second child below. The container's
            // own top margin is set to zero.
            int margin = getResources().getDimensionPixelSize(R.dimen.activity_operate_down_margin_top);
            params.topMargin = 0;
            lltOperateDown.setLayoutParams(params);

            int count = lltOperateDown.getChildCount();
            for(int i=0;i<count;i++)
            {
                // A new params object is made for each child, so each one gets full width and
                // wraps its height.
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout relativeLayout = (LinearLayout)lltOperateDown.getChildAt(i);
                relativeLayout.setLayoutParams(childParams);
            }

            // Spaces the second entry from the first. With one child or none there is nothing to
            // space.
            if(count > 1)
            {
                LinearLayout layout = (LinearLayout)lltOperateDown.getChildAt(1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
                layoutParams.topMargin = margin;
                layout.setLayoutParams(layoutParams);
            }

        }
        if(curMode == globalPool.DeviceMode.WL90_CONNECT)
        {
            // Only WL90 connections run the Bluetooth sync. The TL100 modes skip it and keep the
            // alarm label that onResume builds from stored data.
            getDataFromBluetooth();
        }
        setNavigationIcon(R.drawable.menu_back);
        drawer_toggle.setVisibility(View.GONE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so alarms edited in AlarmListActivity show up in the
        // label.
        updateAlarmTime();
    }

    @Override
    protected void initSetListeners() {
        alarmRL.setOnClickListener(this);
        lightRL.setOnClickListener(this);
        moodLightRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.alarmRL:
                startActivity(new Intent(mContext, AlarmListActivity.class));
                break;
            case R.id.lightRL:
                startActivity(new Intent(mContext, LightActivity.class));
                break;
            case R.id.moodLightRL:
                startActivity(new Intent(mContext, MoonLightActivity.class));
                break;
        }
    }

    /**
     * 蓝牙协议请求，需要对其它指令的监听
     */

    private void getDataFromBluetooth() {
        if (SppManager.getInstance().isConnect()) {
            byte[] datas = AppBytes.queryDevicePermission();
            proxy.request("bluetooth.action.request.control", datas, true);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
            finish();
        }
    }

    private void queryFromDevice(int ways) {
        if (SppManager.getInstance().isConnect()) {
            // Maps the ways codes 17, 18 and 19 to alarm slots 0, 1 and 2 on the device. Without a
            // link, it reports the failure and leaves the activity open.
            byte[] datas = AppBytes.queryAlarm(ways - 17);
            proxy.request("bluetooth.alarm.action.queryAlarm", datas, true);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }


    @Override
    public boolean requestSuccess(String cmd, Object... datas) {
        if ("bluetooth.action.request.control".equals(cmd)) {
            Bundle bundle = (Bundle) datas[0];
            int result = bundle.getInt("result");
            // A result of 2 means the app may control the device, so the full settings sync is
            // requested next.
            if (result == 2) {
                byte[] date = AppBytes.settingDevice2App();
                proxy.request("bluetooth.setting.action.syncAllToApp", date);
                return true;
            }
            // Any other result shows a toast, sets operator to 3, drops the link and closes the
            // menu. It then falls through to super.requestSuccess, because this branch does not
            // return.
            ToastUtils.show(R.string.device_is_not_under_control);
            MainActivity.operator = 3;
            SppManager.getInstance().disconnect();
            finish();
        } else if ("bluetooth.setting.action.syncTime".equals(cmd)) {
            // After the clock sync, the chain goes on to query radio 1, the same step taken when
            // no clock sync is needed.
            byte[] data = AppBytes.queryRadio(1);
            proxy.request("bluetooth.radio.action.queryContain", data);
            return true;
        } else if ("bluetooth.setting.action.syncAllToApp".equals(cmd)) {
            {
                SettingItem settingItem = (SettingItem) ((Bundle) datas[0]).getSerializable("result");
                settingItem.setMac(SppManager.getInstance().getMac());
                // Reuses the stored row's ID when this MAC already has settings, so
                // saveAndUpdateSetting updates that row instead of adding a second one.
                List<SettingItem> settingItems = DeviceMangeUtils.getInstance().querySettingByMac(SppManager.getInstance().getMac());
                if (settingItems != null && settingItems.size() > 0) {
                    settingItem.setId(settingItems.get(0).getId());
                }
                DeviceMangeUtils.getInstance().saveAndUpdateSetting(settingItem);
                // The command and its payload are chosen by the same test. If the device reports
                // SETTING_SYNC_TIME, the phone's time is pushed first; otherwise the radio is
                // queried at once.
                String commond = DevideDefauleValue.SETTING_SYNC_TIME == settingItem.getTime() ? "bluetooth.setting.action.syncTime" : "bluetooth.radio.action.queryContain";
                byte[] datas1 = DevideDefauleValue.SETTING_SYNC_TIME == settingItem.getTime() ? AppBytes.syncTime() : AppBytes.queryRadio(1);
                proxy.request(commond, datas1);
                return true;
            }
        } else if ("bluetooth.radio.action.queryContain".equals(cmd)) {
            RadioItem item = (RadioItem) ((Bundle) datas[0]).getSerializable("result");
            item.setMac(SppManager.getInstance().getMac());
            List<RadioItem> radioItems = DeviceMangeUtils.getInstance().queryRadiosByDeviceMac(SppManager.getInstance().getMac());
            // For a known device, the stored ID, channel and frequency replace those in the reply
            // before saving, so the local values are kept.
            if (radioItems != null && radioItems.size() > 0) {
                item.setId(radioItems.get(0).getId());
                item.setChannel(radioItems.get(0).getChannel());
                item.setFrequency(radioItems.get(0).getFrequency());
            }
            DeviceMangeUtils.getInstance().saveRadioItem(item);
            // Starts the alarm queries at slot 0.
            queryFromDevice(17);
            return true;
        } else if ("bluetooth.alarm.action.queryAlarm".equals(cmd)) // 查询单个设备的闹钟的时候
        {
            AlarmItem alarm = (AlarmItem) ((Bundle) datas[0]).getSerializable("result");
            alarm.setDeviceMAC(SppManager.getInstance().getMac());
            // Looks up by MAC and slot, so each of the three slots keeps its own stored row.
            List<AlarmItem> alarms = DeviceMangeUtils.getInstance().queryAlarmByMac(alarm.getDeviceMAC(),alarm.getAlarmPos());
            if (alarms != null && alarms.size() > 0) {
                alarm.setId(alarms.get(0).getId());
            }
            DeviceMangeUtils.getInstance().updateAlarmById(alarm);

            // Slot 0 leads to slot 1, and slot 1 leads to slot 2. Any other slot, in practice slot
            // 2, ends the chain, refreshes the label and returns false.
            if (alarm.getAlarmPos() == 0) {
                queryFromDevice(18);
                return true;
            } else if (alarm.getAlarmPos() == 1) {
                queryFromDevice(19);
                return true;
            }
            else
            {
                updateAlarmTime();
                return false;
            }
        }
        return super.requestSuccess(cmd, datas);
    }

    /**
     * 更新闹钟的时间
     *
     */
    private void updateAlarmTime()
    {
        List<AlarmItem> itemList = DeviceMangeUtils.getInstance().queryAlarmsByDeviceMac(SppManager.getInstance().getMac());
        // With no stored alarms for the current MAC, the label is hidden but still takes up its
        // space.
        if(itemList != null && itemList.size() > 0)
        {
            List<AlarmItem> timeAvaliable = new ArrayList<>();
            for(AlarmItem item:itemList)
            {
                // Only alarms that are enabled and repeat on at least one weekday can ring, so
                // only those are compared.
                if(item.isEnabled() && item.getAlarmDays() != 0)
                {
                    timeAvaliable.add(item);
                }
            }

            if(timeAvaliable.size() > 0) {
                // Sorts in ascending order of next trigger time from getTimeMillis, so index 0 is
                // the alarm that will ring soonest.
                Collections.sort(timeAvaliable, new Comparator<AlarmItem>() {
                    @Override
                    public int compare(AlarmItem lhs, AlarmItem rhs) {
                        long time1 = getTimeMillis(lhs);
                        Log.d("OperateMenuActivity", "left毫秒数:" + time1);
                        long time2 = getTimeMillis(rhs);
                        Log.d("OperateMenuActivity", "right毫秒数:" + time2);
                        Log.d("OperateMenuActivity", "当前毫秒时:" + System.currentTimeMillis());
                        return (int) (time1 - time2);
                    }
                });

                Log.d("OperateMenuActivity", timeAvaliable.toString());

                AlarmItem recent = timeAvaliable.get(0);
                long millCount = getTimeMillis(recent);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millCount);
                // Turns DAY_OF_WEEK into 0 for Sunday through 6 for Saturday.
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                String[] weeks = mContext.getResources().getStringArray(R.array.week_abbreviation);

                SettingItem settingItem = globalPool.getApplication().getSetting(SppManager.getInstance().getMac());
                // A date setting of 0 selects the 24-hour format. Any other value selects 12-hour
                // format with an AM or PM suffix.
                boolean is24Format = settingItem.getDate() == 0;
                int hourr = 0;
                if (is24Format) {
                    hourr = recent.getHour();
                } else {
                    // In 12-hour format, hour 13 shows as 1, hour 0 shows as 12 and hour 12 stays
                    // 12. The suffix below comes from the raw hour, so 12 gets PM and 0 gets AM.
                    if (recent.getHour() > 12) {
                        hourr = recent.getHour() - 12;
                    } else if (recent.getHour() == 0) {
                        hourr = 12;
                    } else {
                        hourr = recent.getHour();
                    }
                }

                // The index moves Sunday (0) to the last abbreviation and Monday (1) to index 0,
                // so the week array is read Monday first. Hours and minutes under 10 get a leading
                // zero; for example, 7:05 shows as 07:05.
                tvRecent.setText(weeks[week == 0 ? weeks.length - 1 : week - 1] + "\t" + (hourr >= 10 ? hourr : ("0" + hourr)) + ":" + (recent.getMin() >= 10 ? (recent.getMin()) : ("0" + recent.getMin()))
                        + "\t" + (is24Format ? "" : (recent.getHour() >= 12 ? "PM" : "AM")));
                tvRecent.setVisibility(View.VISIBLE);

            }
            else
            {
                tvRecent.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            tvRecent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Bit i of alarmDays marks weekday i in the same 0 to 6 Sunday-first order as getTimeMillis.
     * For example, alarmDays 3 (binary 11) gives Sunday and Monday.
     */
    public boolean[] getWeeks(AlarmItem alarmItem)
    {
        boolean[] alarmedWeeks = new boolean[7];
        for(int i = 0;i<alarmedWeeks.length;i++)
        {
            alarmedWeeks[i] = (alarmItem.getAlarmDays() & 1<<i) != 0;
        }

        return alarmedWeeks;
    }

    /**
     * Returns the epoch time of the item's next trigger. Seconds and milliseconds are those of the
     * current moment, because only the hour and minute are set. If no weekday bit is set, the
     * current time is returned unchanged.
     */
    public long getTimeMillis(AlarmItem item)
    {

        boolean[] bool = getWeeks(item);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;

        // Today counts if its bit is set and the alarm time has not passed. An alarm set for the
        // current minute still counts as today.
        if(bool[currentWeek] && (hour < item.getHour() || (hour == item.getHour() && mins <= item.getMin())))
        {
            calendar.set(Calendar.HOUR_OF_DAY,item.getHour());
            calendar.set(Calendar.MINUTE,item.getMin());
        }
        else
        {
            int days = 0;
            boolean hasEnable = false;
            // The scan starts at tomorrow and wraps Saturday (6) to Sunday (0). days counts how
            // many days ahead each checked weekday is.
            int nextWeek = (currentWeek + 1) > (bool.length - 1)?0:(currentWeek+1);
            for(int i=0;i<7;i++)
            {
                // Example: today is Wednesday (3) and only Friday (5) is set. Thursday gives
                // days=1 with no match, then Friday gives days=2 and the loop stops. If only today
                // is set but its time has passed, the seventh step lands on today and days=7, one
                // week ahead.
                days++;
                if(bool[nextWeek])
                {
                    hasEnable = true;
                    break;
                }

                nextWeek = nextWeek>= bool.length - 1?0:nextWeek+1;
            }

            if(hasEnable)
            {
                calendar.add(Calendar.DAY_OF_MONTH,days);
                calendar.set(Calendar.HOUR_OF_DAY,item.getHour());
                calendar.set(Calendar.MINUTE,item.getMin());
            }
        }
        return calendar.getTimeInMillis();
    }

}
