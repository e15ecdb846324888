/*
 * Lets the user pick the weekdays of one alarm passed in under the "alarm" extra. Each accepted
 * tap flips one day in the adapter and rebuilds the day bit mask. It then forces the alarm on and
 * sends it to the device at once, without waiting for a reply. The database is written and
 * RESULT_OK set only in finish, and only if some change was sent.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseDaysAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.DbManager;

public class ChooseDaysActivity extends ActionBarActivity {

    private static final String TAG = "ChooseDaysActivity";
    public static final String OBJECT_ALARM_INFO = "alarm";


    @Override
    public String getLogTag() {
        return TAG;
    }

    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo info;

    private ItemChooseDaysAdapter mAdapter;
    protected NoReturnDataReceiver mReceiver;
    /**
     * Set by the first accepted tap; it makes finish store the alarm and report RESULT_OK.
     */
    private boolean isUpdate = false;
    String[] weeks;
    ListView lvDays;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_days;
    }

    @Override
    public void initView() {

        // initView dereferences info, so it relies on initValue having already filled it from the
        // intent.
        mAdapter = new ItemChooseDaysAdapter(mContext, weeks, info.getDays());
        lvDays.setAdapter(mAdapter);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.set_days);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean[] choose = mAdapter.getSelects();

        int select = 0;
        for (boolean b : choose) {
            if (b) select++;
        }

        // at least one day must stay selected
        if (select > 1 || !choose[position]) {
            // Example: with only Monday chosen, select is 1, so tapping Monday is ignored while
            // tapping Tuesday adds it. With two days chosen, either day may be cleared.
            mAdapter.opposite(position);

            if (null != info){
                info.setDays(getDay());
                info.setEnable(true);
            }

            isUpdate = true;

            updateAlarm(info);
        }

    }

    @Override
    protected void initValue() {
        super.initValue();
        info = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_ALARM_INFO);
    }

    @Override
    protected void onDestroy() {
        if (null != mReceiver) mReceiver.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // One database write here covers any number of taps, since each tap only wrote to the
        // device.
        if (isUpdate) {
            DbManager.getInstance().updateAlarmById(info);
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    public void updateAlarm(AlarmInfo info) {
        info.setEnable(true);
        // The receiver is created on first use and destroyed in onDestroy.
        if (null == mReceiver) {
            mReceiver = new NoReturnDataReceiver();
        }
        mReceiver.writeNoReturn(WL90Bytes.updateAlarm(info));
    }

    /**
     * Builds the day mask from the seven adapter selections, with Monday at position 0. Example:
     * Monday and Sunday give 0x02 | 0x01 = 0x03, and all seven days give 0x7F.
     */
    private int getDay() {
        boolean[] positions = mAdapter.getSelects();
        Log.d(TAG, positions.toString());

        int days = 0;
        if (positions[0]) { // Mon. (=0x02)
            days = days | 0x02;
        }

        if (positions[1]) { // Tue. (=0x04)
            days = days | 0x04;
        }

        if (positions[2]) { // Wed. (=0x08)
            days = days | 0x08;
        }

        if (positions[3]) { // Thu. (=0x10)
            days = days | 0x10;
        }

        if (positions[4]) { // Fri. (=0x20)
            days = days | 0x20;
        }

        if (positions[5]) { // Sat. (=0x40)
            days = days | 0x40;
        }

        if (positions[6]) { // Sun. (=0x01)
            days = days | 0x01;
        }

        return days;
    }

}
