/*
 * Shows the alarms stored for the connected Bluetooth device and keeps them in step with the
 * device. The list is filled from DbManager by device MAC and reloaded on later resumes, and a tap
 * opens the details screen. Toggling an alarm's enable button sends a changed copy through
 * BluetoothDataReceiver. receiveSuccess then either steps a query chain over operation types 1, 7
 * and 3, saving each reply, or applies a confirmed toggle. The flag isQueryFinish and the pair
 * clickAlarm/copyAlarm are shared by the click, reply, timeout and cancel paths.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemAlarmAdapter;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlarmsActivity extends ActionBarActivity implements View.OnClickListener, ReceiveCallback {

    private static final String TAG = "AlarmsActivity";

    @Override
    public String getLogTag() {
        return TAG;
    }

    private Dialog dialog;
    /**
     * Decides whether a timeout retries the query chain or the last toggle, and whether cancelling
     * closes the screen.
     */
    private boolean isQueryFinish = false;
    /**
     * Reused scratch copy that holds the requested enable state. clickAlarm keeps its original
     * state until the device confirms.
     */
    private AlarmInfo copyAlarm = null;
    private AlarmInfo clickAlarm = null;
    private ItemAlarmAdapter mAdapter;
    protected BluetoothDataReceiver mReceiver;
    ListView lvAlarm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarms;
    }

    @Override
    public void initView() {

        List<AlarmInfo> alarms = DbManager.getInstance().queryAlarmsByDeviceMac(BluetoothStatusManager.getInstance().getConnectMac());

        // A null query result is replaced by an empty list, so the adapter always has a list to
        // clear and refill in updateAlarms.
        mAdapter = new ItemAlarmAdapter(mContext, null == alarms ? new ArrayList<>() : alarms);
        lvAlarm.setAdapter(mAdapter);

        mReceiver = new BluetoothDataReceiver(mContext, this, 1);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.alarm);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 查询中不做更新界面操作
        if (isQueryFinish) {
            String mac = BluetoothStatusManager.getInstance().getConnectMac();

            if (!TextUtils.isEmpty(mac)) {
                mAdapter.updateHour();
                updateAlarms(mac);
            }

        } else {
            // The first resume only sets the flag and leaves the list that initView loaded. Later
            // resumes, such as returning from the details screen, reload it from the database.
            isQueryFinish = true;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibEnable:

                // The row's AlarmInfo travels in the button's tag.
                clickAlarm = (AlarmInfo) v.getTag();

                if (null == copyAlarm) {
                    copyAlarm = new AlarmInfo();
                }

                copyAlarm.copy(clickAlarm);

                // Example: for a disabled alarm, the copy gets enable true and is sent while the
                // row still shows the alarm as disabled.
                copyAlarm.setEnable(!clickAlarm.isEnable());

                updateAlarm(copyAlarm);

                break;
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmInfo info = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm", info);
        IntentUtils.launcher(mContext, AlarmDetailsActivity.class, bundle);
    }

    private void updateAlarms(String mac) {
        List<AlarmInfo> alarms = DbManager.getInstance().queryAlarmsByDeviceMac(mac);
        // The adapter's own list is cleared and refilled, so the bound list object stays the same
        // and one notifyDataSetChanged redraws the rows.
        mAdapter.getObjects().clear();
        if (null != alarms) {
            mAdapter.getObjects().addAll(alarms);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        if (null != dialog) {
            dialog.cancel();
            dialog = null;
        }

        if (null != mReceiver) mReceiver.destroy();
        super.onDestroy();
    }


    /*查询和设置闹钟的普通方法*/
    public void queryAlarm(int operationType) {
        // Both writes expect response code -13, so the answer comes back through receiveSuccess,
        // receiveTimeout or receiveCancel.
        mReceiver.write(WL90Bytes.requestAlarm(operationType), (byte) -13);
    }

    public void updateAlarm(AlarmInfo info) {
        mReceiver.write(WL90Bytes.updateAlarm(info), (byte) -13);
    }

    @Override
    public void receiveSuccess(final byte responseCode, byte[] response) {
        switch (responseCode) {
            case (byte) -13:
                // The high bit of the second byte marks a reply carrying alarm data, and the low
                // seven bits give the operation type. Example: 0x81 has bit 0x80 set and gives
                // type 1, while 0x01 falls to the set-acknowledgement branch.
                if ((0x80 & response[1]) > 0) { // Alarm data
                    byte operationType = (byte) (response[1] & 0x7f);
                    String mac = BluetoothStatusManager.getInstance().getConnectMac();

                    if (!TextUtils.isEmpty(mac)) {
                        // The stored row's id, or 0 when none exists for this MAC and type, goes
                        // into the new record so that updateAlarmById targets that row.
                        AlarmInfo oldInfo = DbManager.getInstance().queryAlarmByMac(mac, operationType);

                        AlarmInfo newInfo = new AlarmInfo();
                        newInfo.build(mac, null == oldInfo ? 0 : oldInfo.getId(), response);
                        LogUtils.d(newInfo.toString());

                        DbManager.getInstance().updateAlarmById(newInfo); // update db

                        // alarms are queried in the order 1 -> 7 -> 3
                        switch (operationType) {
                            case 1:
                                queryAlarm(7);
                                break;
                            case 7:
                                queryAlarm(3);
                                break;
                            case 3:
                                // Type 3 ends the chain. Progress stops, the query is marked done
                                // and the list is reloaded from the rows just saved.
                                mReceiver.stopProgress();
                                isQueryFinish = true;
                                updateAlarms(mac);
                                break;
                        }

                    } else {
                        // Without a connected MAC the replies cannot be stored, so the screen
                        // closes.
                        mReceiver.stopProgress();
                        finish();
                    }

                } else { // Alarm set succ

                    // Only now does the real alarm take the requested state, so after a timeout or
                    // cancel the list still shows the old state.
                    clickAlarm.setEnable(copyAlarm.isEnable());
                    DbManager.getInstance().updateAlarmById(clickAlarm);
                    mAdapter.notifyDataSetChanged();

                    mReceiver.stopProgress();
                }

                break;
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // Retry repeats what timed out: the whole chain from type 1 while the query is unfinished,
        // otherwise the toggle held in copyAlarm.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (responseCode) {
                            case (byte) -13:
                                if (!isQueryFinish) {
                                    queryAlarm(1);
                                } else {
                                    updateAlarm(copyAlarm);
                                }
                                break;
                        }
                    }
                }, getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (responseCode) {
                            case (byte) -13:
                                if (!isQueryFinish) {
                                    // Cancelling closes the screen only for an unfinished query.
                                    // After a failed toggle the screen stays open with the old
                                    // state.
                                    finish();
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        switch (responseCode) {
            case (byte) -13:
                if (!isQueryFinish) {
                    finish();
                }
                break;
        }
    }

}
