/*
 * Lists alarms, each showing its time, its repeat days and an enable toggle whose clicks go to the
 * hosting context. The time format is picked once from the connected device's stored setting and
 * is refreshed only when updateHour is called. Rows are bound through a ButterKnife view holder,
 * and the toggle carries its AlarmInfo as a tag so the click handler knows which alarm was tapped.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.TimeUtils;

import java.util.List;

public class ItemAlarmAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmInfo> objects;
    private LayoutInflater layoutInflater;
    private String[] weeks;
    /**
     * Defaults to 24-hour display and keeps that value whenever no device is connected.
     */
    private boolean is24Hour = true;
    public ItemAlarmAdapter(Context context, List<AlarmInfo> objects) {
        super();
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
        // Short weekday names, passed to TimeUtils to build each row's day text.
        weeks = context.getResources().getStringArray(R.array.week_abbreviation);
        updateHour();
    }

    /**
     * Does nothing when no MAC is connected. Otherwise 24-hour is used only when a setting row
     * exists and its date field is 0; a missing setting gives 12-hour. It does not redraw, so
     * callers must call notifyDataSetChanged afterwards.
     */
    public void updateHour(){
        String mac = BluetoothStatusManager.getInstance().getConnectMac();
        if(!TextUtils.isEmpty(mac)){
            SettingInfo settingInfo = DbManager.getInstance().querySetting(mac);
            is24Hour = settingInfo!=null && settingInfo.getDate()==0;
        }
    }
    @Override
    public int getCount() {
        // The list must be non-null; unlike some other adapters here, this one has no null guard.
        return objects.size();
    }

    public List<AlarmInfo> getObjects() {
        return objects;
    }

    @Override
    public AlarmInfo getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_alarm, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            // The toggle's click listener is attached only when the context implements
            // OnClickListener; otherwise taps do nothing here.
            if (context instanceof View.OnClickListener) {
                viewHolder.ibEnable.setOnClickListener((View.OnClickListener) context);
            }
            convertView.setTag(viewHolder);
        }
        // All row content is rebound on every call, since a recycled view still holds the previous
        // alarm's values.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(AlarmInfo alarmInfo, ViewHolder holder, int position) {
        holder.ibEnable.setSelected(alarmInfo.isEnable());
        holder.ibEnable.setTag(alarmInfo);
        holder.tvAlarmDay.setText(TimeUtils.getDayString(context, alarmInfo.getDays() , weeks, false));
        holder.tvAlarmTime.setText(TimeUtils.getAlarmTimeAmPm(alarmInfo,is24Hour));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        @BindView(R.id.ibEnable)
        ImageView ibEnable;
        @BindView(R.id.tvAlarmTime)
        TextView tvAlarmTime;
        @BindView(R.id.tvAlarmDay)
        TextView tvAlarmDay;
        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }
}
