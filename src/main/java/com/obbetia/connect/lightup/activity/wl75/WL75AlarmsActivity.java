/*
 * Shows the alarms stored for the connected device and lets the user switch an alarm on or off
 * over Bluetooth. Requests go out through a BluetoothDataReceiver with request code -12 to read an
 * alarm and -11 to write one. Replies come back through receiveSuccess, receiveTimeout or
 * receiveCancel with the same code. A toggle sends a copy of the tapped alarm, so the list entry
 * and database change only when the write succeeds. startingFlag blocks further toggles and row
 * taps until a delayed handler message clears it after the reply.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemAlarmAdapter;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.services.SleepReminderService;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.rxbus.RxBus;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WL75AlarmsActivity extends ActionBarActivity implements View.OnClickListener, ReceiveCallback {

    private static final String TAG = "WL75AlarmsActivity";
    public static final String UPDATE_ALARM_ACTION = "alarms.update";

    ListView lvAlarm;

    private ItemAlarmAdapter mAdapter;
    private Dialog dialog;
    protected BluetoothDataReceiver mReceiver;
    /**
     * When false, onResume skips one reload and sets the flag back to true. A cancelled or
     * timed-out read also closes the screen only while this is false.
     */
    private boolean isQueryFinish = true;//默认返回是查询结束的

    /**
     * Reused holder for the tapped alarm with its enable flag flipped; it is what gets sent, and
     * what a retry resends.
     */
    private AlarmInfo copyAlarm = null;

    /**
     * The tapped list entry, which takes the new enable state in receiveSuccess once the device
     * confirms the write.
     */
    private AlarmInfo clickAlarm = null;
    private Subscription subscribe = null;

    /**
     * Any message clears startingFlag. The receive callbacks post message 0 with a 100 ms delay,
     * so taps stay blocked briefly after each reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startingFlag = false;
        }
    };

    private boolean startingFlag = false;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.alarm);
    }

    @Override
    public void initView() {
        String mac = BluetoothStatusManager.getInstance().getConnectMac();
        List<AlarmInfo> alarmInfos = DbManager.getInstance().queryAlarmsByDeviceMac(mac);
        mAdapter = new ItemAlarmAdapter(mContext, alarmInfos == null ? new ArrayList<AlarmInfo>() : alarmInfos);
        lvAlarm.setAdapter(mAdapter);


        mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        // With no stored alarms, shows a wait and listens on the bus for an update event, then
        // reloads the list from the database when it fires. A null result leaves the list
        // unchanged, but the wait is dismissed either way.
        if (alarmInfos == null || alarmInfos.size() <= 0) {
            mReceiver.startLoadingWait();
            subscribe = RxBus.getDefault().toObservable(Boolean.class, UPDATE_ALARM_ACTION)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean value) {
                            String mac = BluetoothStatusManager.getInstance().getConnectMac();
                            List<AlarmInfo> data = DbManager.getInstance().queryAlarmsByDeviceMac(mac);
                            if (data != null) {
                                mAdapter.getObjects().clear();
                                mAdapter.getObjects().addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                            mReceiver.stopProgress();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isQueryFinish starts true, so a normal resume reloads the list for the connected device;
        // with no connected address nothing is refreshed.
        if (isQueryFinish) {
            String mac = BluetoothStatusManager.getInstance().getConnectMac();
            if (!TextUtils.isEmpty(mac)) {
                //没有创建查询，那么更新一下数据
                mAdapter.updateHour();
                updateAlarms(mac);
            }
        } else {
            isQueryFinish = true;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_alarms;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Ignored while a toggle write is pending; otherwise opens the details screen with the
        // tapped alarm passed under the key alarm.
        if (!startingFlag) {
            AlarmInfo alarmInfo = mAdapter.getItem(pos);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarm", alarmInfo);
            IntentUtils.launcher(mContext, WL75AlarmDetailsActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibEnable: {
                // Only the first tap counts until startingFlag is cleared. Example: tapping an
                // enabled alarm sends a copy with enable set to false, and the list entry turns
                // off only in receiveSuccess; after a failure it still shows on.
                if (!startingFlag) {
                    startingFlag = true;
                    clickAlarm = (AlarmInfo) view.getTag();
                    if (copyAlarm == null) copyAlarm = new AlarmInfo();
                    copyAlarm.copy(clickAlarm);
                    copyAlarm.setEnable(!clickAlarm.isEnable());

                    Log.d(TAG, copyAlarm.toString());
                    updateAlarm(copyAlarm);
                }
            }
            break;
        }
    }

    /**
     * @param mac 根据地址获取所有的数据
     */
    private void updateAlarms(String mac) {
        // Replaces the adapter contents with the database rows for this address; a null result
        // empties the list.
        List<AlarmInfo> alarms = DbManager.getInstance().queryAlarmsByDeviceMac(mac);
        if (alarms != null) {
            Log.d(TAG, "alarms.size():" + alarms.size());
            for (AlarmInfo alarm : alarms) {
                Log.d(TAG, alarm.toString());
            }
        }
        mAdapter.getObjects().clear();
        if (alarms != null) mAdapter.getObjects().addAll(alarms);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing pending messages keeps the delayed startingFlag reset from running after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);

        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
            subscribe = null;
        }

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }

    /**
     * 查这个序号的信息
     */
    public void queryAlarm(int index) {
        // The reply arrives in receiveSuccess with request code -12, which stores the alarm at
        // this index.
        byte[] sendbytes = WL75Bytes.requestAlarm(index);
        mReceiver.write(sendbytes, (byte) -12);
    }


    /**
     * 更新这个闹钟
     */
    public void updateAlarm(AlarmInfo alarm) {
        // Sent with request code -11. Any reply code other than -12 is handled as the answer to
        // this write.
        byte[] sendbytes = WL75Bytes.updateAlarm(alarm);
        mReceiver.write(sendbytes, (byte) -11);
    }


    @Override
    public void receiveSuccess(byte requestCode, byte[] result) {

        if (requestCode == -12) {
            //接收闹钟
            byte directionAndIndex = result[1];
            // Byte 1 of the reply holds the index. Only positive values (1 to 127) are handled;
            // zero or a set top bit means the reply is ignored.
            if (directionAndIndex > 0) {
                //合法数据
                //最高位清楚之后，可以通过判断来决定是第几个了
                directionAndIndex = (byte) (directionAndIndex & 0x7f);
                Log.d(TAG, "directionAndIndex:" + directionAndIndex);
                String mac = BluetoothStatusManager.getInstance().getConnectMac();
                if (!TextUtils.isEmpty(mac)) {
                    AlarmInfo oldAlarm = DbManager.getInstance().queryAlarmByMac(mac, directionAndIndex);
                    //这里应该是更新，而不是新增
                    AlarmInfo alarm = new AlarmInfo();
                    // Reusing the stored row id writes this index back under the same record; 0 is
                    // used when none is stored yet.
                    int oldId = oldAlarm != null ? oldAlarm.getId() : 0;
                    alarm.build1(mac, oldId, result);
                    LogUtils.d(alarm.toString());
                    DbManager.getInstance().updateAlarmById(alarm);
                    // Alarms are read one after another: saving index 1 requests index 2, and
                    // saving index 2 ends the wait and reloads the list. Indexes above 2 are saved
                    // with no follow-up.
                    switch (directionAndIndex) {
                        case 0x0:
                            //最后一个了
                            mReceiver.stopProgress();
                            break;
                        case 0x01:
                            queryAlarm(2);
                            break;
                        case 0x02:
                            //进来2个了，那么没有第三个了
                            mReceiver.stopProgress();

                            isQueryFinish = true;
                            //并且要刷新
                            updateAlarms(mac);
                            break;
                    }
                } else {
                    //没有连接
                    mReceiver.stopProgress();
                    finish();
                }
            }
        } else {
            //更新闹钟的开关状态
            clickAlarm.setEnable(copyAlarm.isEnable());
            // The confirmed state comes from copyAlarm, which still holds the value that was sent.
            DbManager.getInstance().updateAlarmById(clickAlarm);

            List<AlarmInfo> alarmInfos = mAdapter.getObjects();

            boolean isOpen = false;
            for (AlarmInfo alarm : alarmInfos) {
                if (alarm.isEnable()) {
                    isOpen = true;
                    break;
                }
            }

            //更新系统的闹钟
            startService(SleepReminderService.createUpdateService(mContext));
            // Redraws the list so the toggled row shows the state just applied to clickAlarm.
            mAdapter.notifyDataSetChanged();
            mReceiver.stopProgress();
            // A reset is scheduled only when a toggle set the flag. Removing any earlier message 0
            // first leaves a single reset pending.
            if (startingFlag) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, 100L);
            }
        }
    }

    @Override
    public void receiveTimeout(final byte requestCode) {
        // Retry acts for codes -12 and -11: it restarts the query from index 1 for -12, otherwise
        // it resends copyAlarm. Cancel closes the screen only when a query is unfinished.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (requestCode == -12 || requestCode == -11) {
                    if (requestCode == -12) queryAlarm(1);
                    else updateAlarm(copyAlarm);
                }
            }
        }, getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (requestCode == -12) {
                    if (!isQueryFinish) finish();
                }
            }
        });
        // Same delayed reset as after a success, so toggling unlocks once the timeout dialog is
        // up.
        if (startingFlag) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    @Override
    public void receiveCancel(byte requestCode) {
        // A cancelled read closes the screen only while the read sequence is marked unfinished.
        if (requestCode == -12) {
            if (!isQueryFinish) finish();
        }
        if (startingFlag) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 100L);
        }
    }

}
