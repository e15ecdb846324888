/*
 * Lets the user pick the weekdays an alarm repeats on and hands the result back to the caller.
 * initData decodes the alarm's day bitmask from the intent's AlarmItem into the selected array,
 * and the adapter draws each day from that array. Each tap toggles an entry, re-encodes the mask
 * with getDay, stores it on the item and pushes the alarm to a connected device. The toolbar, the
 * back key and finish all return the mask as the result.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

public class ChoseDaysActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.lv_week)
    ListView lvWeek;

    private String[] weeks;
    private boolean[] selected;

    private AlarmItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chosedays);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The caller must pass an AlarmItem under "item", since it is read here and again in
        // finish. The week array needs at least seven labels or the write to selected[6] fails.
        item = (AlarmItem) getIntent().getSerializableExtra("item");
        weeks = getResources().getStringArray(R.array.week);
        selected = new boolean[weeks.length];

        // bits 1-6 map to the first six entries, bit 0 to the seventh
        for (int i = 1; i < selected.length; i++) {
            // Example: a mask of 3 sets selected[0] from bit 1 here and selected[6] from bit 0
            // below.
            selected[i - 1] = (item.getAlarmDays() & (1 << i)) != 0;
        }

        selected[6] = (item.getAlarmDays() & 1) != 0;

        lvWeek.setAdapter(new DayAdapter());
        lvWeek.setOnItemClickListener(this);
    }

    @Override
    protected void initSetListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoseDaysActivity.this.finish();
            }
        });
        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);
    }


    /**
     * The mask goes back under "day" with RESULT_OK, so any way of leaving reports the current
     * selection; the taps have already stored it on the item.
     */
    @Override
    public void finish() {
        Intent intent = new Intent(this, AlarmListDetailActivity.class);
        intent.putExtra("day", item.getAlarmDays());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return weeks.length;
        }

        @Override
        public Object getItem(int position) {
            return weeks[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_days, null, false);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tvName);
            name.setText(weeks[position]);
            // The selected state is set on every bind, not only on inflation, so a recycled row
            // never keeps another day's highlight.
            name.setSelected(selected[position]);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Counts the selected days so the last one cannot be cleared: with only index 2 selected,
        // sum is 1 and tapping index 2 changes nothing, while tapping any other index adds it.
        int sum = 0;
        for (boolean b : selected) {
            if (b)
                sum++;
        }

        boolean select = selected[position];

        // at least one day must stay selected
        if (sum > 1 || !select) {
            selected[position] = !selected[position];
            item.setAlarmDays(getDay());
            ((BaseAdapter) lvWeek.getAdapter()).notifyDataSetChanged();
            syncAlarm();
        }
    }

    /**
     * Reverses the decoding in initData: indexes 0-5 go to bits 1-6 and index 6 to bit 0, so
     * selected[0] plus selected[6] gives 2 | 1 = 3.
     */
    private int getDay() {
        int day = 0;
        if (selected[0]) {
            day |= 1 << 1;
        }
        if (selected[1]) {
            day |= 1 << 2;
        }
        if (selected[2]) {
            day |= 1 << 3;
        }
        if (selected[3]) {
            day |= 1 << 4;
        }
        if (selected[4]) {
            day |= 1 << 5;
        }
        if (selected[5]) {
            day |= 1 << 6;
        }
        if (selected[6]) {
            day |= 1;
        }
        return day;
    }

    /**
     * Writes only in WL90_CONNECT mode; otherwise the change stays local until the result reaches
     * the caller. A connected device gets the alarm marked enabled and encoded for its slot, and
     * the stored copy is updated; without a connection the app's connect-failure handler runs
     * instead.
     */
    private void syncAlarm() {
        if (globalPool.getApplication().getMode() == globalPool.DeviceMode.WL90_CONNECT && item != null) {
            if (SppManager.getInstance().isConnect()) {
                item.setEnabled(true);
                byte[] bytes = AppBytes.synchronizeWL90Alarm(item.getAlarmPos(), item);
                SppManager.getInstance().write(bytes);
                DeviceMangeUtils.getInstance().updateAlarmItem(item);
            } else {
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }
    }

}
