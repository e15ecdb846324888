/*
 * Fills each alarm row with its days, the time as HH:MM, a title numbered from the row position,
 * an AM/PM mark and an on or off icon. The 12- or 24-hour format is chosen once, when the adapter
 * is created.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.model.SettingItem;
import com.obbetia.connect.lightup.request.SppManager;

public class AlarmListViewAdapter extends BGAAdapterViewAdapter<AlarmItem> {
    /**
     * Defaults to 24-hour. Only in the WL90 or TL100 connect modes is it read from the saved
     * setting, where date value 0 means 24-hour.
     */
    private boolean is24hour = true;

    public AlarmListViewAdapter(Context context) {
        super(context, R.layout.adapter_alarm_item);

        if (globalPool.getApplication().getMode() == globalPool.DeviceMode.WL90_CONNECT || globalPool.getApplication().getMode() == globalPool.DeviceMode.TL100_CONNECT) {
            SettingItem settingItem = globalPool.getApplication().getSetting(SppManager.getInstance().getMac());
            is24hour = settingItem.getDate() == 0 ? true : false;
        }
    }


    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper) {
        // Taps on the icon go to the item child click listener.
        helper.setItemChildClickListener(R.id.sunStatusIb);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, AlarmItem model) {
        helper.setText(R.id.sunStatusDayTv, globalPool.getApplication().getDayStringForList(model.getAlarmDays()));
        int hour = 0;
        if (is24hour) {
            hour = model.getHour();
        } else {
            // 12-hour mapping: 13 to 23 lose 12, 0 becomes 12, and 1 to 12 stay the same; e.g.
            // 15:05 shows "03:05" PM.
            if (model.getHour() > 12) {
                hour = model.getHour() - 12;
            } else if(model.getHour() == 0){
                hour = 12;
            }else{
                hour = model.getHour(); 
            }
        }
        // Hour and minute below 10 get a leading zero.
        helper.setText(R.id.sunStatusTimerTv, (hour >= 10 ? hour : "0" + hour) + ":" + (model.getMin() >= 10 ? model.getMin() : ("0" + model.getMin())));
        helper.setText(R.id.sunStatusTitleTv, helper.getView(R.id.sunStatusTitleTv).getContext().getString(com.obbetia.connect.lightup.R.string.activity_alarm_list_title, (position + 1) + ""));
        // Hours 12 to 23 show PM, and the mark is blank in 24-hour mode.
        helper.setText(R.id.sunStatusAm, is24hour?"":(model.getHour() >= 12 ? "PM" : "AM"));
        if (!model.isEnabled()) {
            helper.setImageResource(R.id.sunStatusIb, R.drawable.icon_sun_close);
        } else {
            helper.setImageResource(R.id.sunStatusIb, R.drawable.icon_sun_open);
        }
    }

}
