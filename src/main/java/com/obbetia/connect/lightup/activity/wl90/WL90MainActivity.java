/*
 * Runs the WL90 home screen and, when it opens, walks the connected device through a fixed chain
 * of Bluetooth requests: a control check, settings, an optional clock upload, radio state, then
 * alarms 1, 7 and 3. Each request goes through mReceiver with a response code, and receiveSuccess
 * branches on that code to store the reply through DbManager and send the next request, so the
 * chain advances only as replies arrive. Once the last alarm is stored, updateAlarmTime shows the
 * soonest enabled alarm from the database. A timeout offers a retry of the stalled step, and a
 * refused control check, a missing MAC or a bad alarm reply closes the screen.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.model.RadioInfo;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home page of the WL90: shows the next enabled alarm and opens the alarm, light and mood light pages.
 */
public class WL90MainActivity extends MainActivity implements ReceiveCallback {
    private static final String TAG = WL90MainActivity.class.getSimpleName();

    /**
     * Bound by the generated view binder; it is visible only when an enabled alarm and a saved
     * setting exist for the connected device.
     */
    public AppCompatTextView tvRecent;

    /**
     * Holds the timeout dialog so onDestroy can cancel it instead of leaving it attached to a
     * finished activity.
     */
    private Dialog dialog;

    /**
     * Set in initView so the first onResume skips the alarm refresh, because that refresh comes at
     * the end of the query chain.
     */
    private boolean isFirstInto = false;

    String[] weeks;

    /**
     * Sends requests and reports replies back to this activity through ReceiveCallback; it is
     * created in initView before the first request is written.
     */
    protected BluetoothDataReceiver mReceiver;

    @Override
    public void initView() {
        super.initView();
        isFirstInto = true;
        mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        // Starts the request chain; every later step is sent from receiveSuccess.
        queryDeviceStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_wl90;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    /**
     * Shared handler for the three rows wired by the view binder; each row opens its own page on
     * top of this one.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rltAlarm:
                IntentUtils.launcher(mContext, AlarmsActivity.class);
                break;
            case R.id.rltLight:
                IntentUtils.launcher(mContext, WL90LightActivity.class);
                break;
            case R.id.rltMoodLight:
                IntentUtils.launcher(mContext, WL90MoonLightActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the alarm page, re-read the alarms from the
        // database so the text matches what is stored now.
        if (isFirstInto) {
            isFirstInto = false;
        } else {
            updateAlarmTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a request still in flight while the screen is hidden; an idle receiver is left
        // alone.
        if (mReceiver != null && mReceiver.isLoading()) {
            mReceiver.destroy();
        }
    }

    /**
     * Reads the connected device's enabled alarms from the database, sorts them by the time
     * TimeUtils gives for each, and shows the earliest one. The text has an optional weekday and
     * either a 24-hour time or a time with an AM/PM label. With no MAC, no enabled alarm or no
     * saved setting, the text view is hidden.
     */
    private void updateAlarmTime() {
        LogUtils.d(getLogTag(), "updateAlarmTime");
        String mac = BluetoothStatusManager.getInstance().getConnectMac();
        if (!TextUtils.isEmpty(mac)) {
            List<AlarmInfo> enableAlarms = DbManager.getInstance().queryEnabledAlarmsByMac(mac);
            LogUtils.d(getLogTag(), "updateAlarmTime mac is valid, alarm size = " + enableAlarms.size());
            if (enableAlarms != null && enableAlarms.size() > 0) {
                Collections.sort(enableAlarms, new Comparator<AlarmInfo>() {
                    @Override
                    public int compare(AlarmInfo o1, AlarmInfo o2) {
                        return (int) (TimeUtils.getTimeMillis(o1) - TimeUtils.getTimeMillis(o2));
                    }
                });
                AlarmInfo recentAlarm = enableAlarms.get(0);
                long startAlarmTime = TimeUtils.getTimeMillis(recentAlarm);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startAlarmTime);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w is 0 to 6. For a
                // Tuesday alarm, w is 2 and the label is weeks[1], so the array is read as
                // starting at Monday.
                int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                String[] weeks = mContext.getResources().getStringArray(R.array.week_abbreviation);
                SettingInfo settingInfo = DbManager.getInstance().querySetting(mac);
                if (settingInfo == null) {
                    tvRecent.setVisibility(View.GONE);
                    return;
                }
                // A date setting of 0 selects the 24-hour format; any other value adds an AM or PM
                // label, with PM from hour 12 upward. An alarm whose days value is 0 gets no
                // weekday prefix.
                boolean is24Hour = settingInfo.getDate() == 0;
                LogUtils.d("updateAlarmTime: recent alarm = " + recentAlarm.toString()
                        + ", is24Hour = " + is24Hour);
                // Sunday (w == 0) maps to the last entry of the abbreviation array
                tvRecent.setText(
                        (recentAlarm.getDays() == 0 ? "" : weeks[(w == 0 ? weeks.length : w) - 1]) + "\t"
                                + TimeUtils.getAlarmTimeAmPm(recentAlarm, is24Hour)
                                + (is24Hour ? "" : ("\t" +
                                        (recentAlarm.getHour() >= 12 ? getString(R.string.pm) : getString(R.string.am)))));
                tvRecent.setVisibility(View.VISIBLE);
            } else {
                tvRecent.setVisibility(View.GONE);
            }
        } else {
            tvRecent.setVisibility(View.GONE);
        }
    }

    /**
     * First step of the chain; its reply arrives in receiveSuccess under the same code passed
     * here.
     */
    public void queryDeviceStatus() {
        LogUtils.d(getLogTag(), "queryDeviceStatus");
        this.mReceiver.write(WL90Bytes.requestDevicePermission(), (byte) -16);
    }

    public void queryDeviceSetting() {
        LogUtils.d(getLogTag(), "queryDeviceSetting");
        this.mReceiver.write(WL90Bytes.requestDeviceSetting(), (byte) -30);
    }

    public void uploadTime() {
        LogUtils.d(getLogTag(), "uploadTime");
        this.mReceiver.write(WL90Bytes.updateDeviceTime(), (byte) -15);
    }

    public void queryRadio() {
        LogUtils.d(getLogTag(), "queryRadio");
        this.mReceiver.write(WL90Bytes.requestRadioContainFrequency(),
                (byte) -12);
    }

    /**
     * position selects which alarm slot the device returns; the chain asks for 1, 7 and 3 in that
     * order.
     */
    public void queryAlarm(final int position) {
        LogUtils.d(getLogTag(), "queryAlarm");
        this.mReceiver.write(WL90Bytes.requestAlarm(position),
                (byte) -13);
    }

    @Override
    public void receiveSuccess(final byte responseCode, final byte[] rsp) {
        LogUtils.d(getLogTag(), "receiveSuccess, responseCode = " + responseCode);
        if (responseCode == (byte) -16) {
            // Only a value of 2 in the second byte lets the chain continue; any other value
            // disconnects the connected device and closes the screen.
            if (rsp[1] == 2) {
                queryDeviceSetting();
            } else {
                LogUtils.d(getLogTag(), "receiveSuccess, fail to control the device");
                ToastUtils.show(R.string.device_is_not_under_control);
                DeviceInfo deviceInfo = BluetoothStatusManager.getInstance().getConnectDevice();
                if(deviceInfo != null) {
                    ClientManager.getClient().disconnect(deviceInfo.getType(),deviceInfo.getMac());
                }
                finish();
            }
        } else if (responseCode == (byte) -15) {
            LogUtils.d(getLogTag(), "receiveSuccess start query radio");
            queryRadio();
        } else if (responseCode == (byte) -30) {
            String mac = BluetoothStatusManager.getInstance().getConnectMac();
            LogUtils.d(getLogTag(),
                    "receiveSuccess, WL90Bytes.RESPONSE_DEVICE_SETTING");
            if (!TextUtils.isEmpty(mac)) {
                SettingInfo querySetting = DbManager.getInstance().querySetting(mac);
                SettingInfo settingInfo = new SettingInfo();
                // Passes the stored row's id, or 0 when there is none, so the new setting is tied
                // to the existing record for this MAC.
                settingInfo.build(mac,querySetting==null ? 0 : querySetting.getId(),rsp);
                LogUtils.d(TAG, settingInfo.toString());
                DbManager.getInstance().saveAndUpdateSetting(settingInfo);
                // A time value of 0 makes the app push the phone's clock first; the upload's reply
                // then triggers the radio query, so both paths reach queryRadio.
                if (settingInfo.getTime() == 0) {
                    uploadTime();
                } else {
                    queryRadio();
                }
            } else {
                mReceiver.stopProgress();
                finish();
            }
        } else if (responseCode == (byte) -12) {
            String mac = BluetoothStatusManager.getInstance().getConnectMac();
            LogUtils.d(getLogTag(),
                    "receiveSuccess, WL90Bytes.RESPONSE_DEVICE_RADIO_CONTAIN_FREQUENCY, mac =  "
                            + mac);
            if (!TextUtils.isEmpty(mac)) {
                RadioInfo radioInfo = DbManager.getInstance().queryRadiosByDeviceMac(mac);
                RadioInfo data = new RadioInfo();
                data.buildContain(mac,radioInfo==null ? 0 : radioInfo.getId(),rsp);
                // The channel is not taken from the reply; it is carried over from the stored
                // radio entry, or 0 for a new one.
                data.setChannel(radioInfo == null ? 0 : radioInfo.getChannel());
                DbManager.getInstance().saveRadioItem(data);
                LogUtils.d(TAG, data.toString());
                queryAlarm(1);
            } else {
                mReceiver.stopProgress();
                finish();
            }
        } else if (responseCode == (byte) -13) {
            int offset = 1;
            // The byte is sign-extended to an int, so a reply byte of 0x81 gives -127. The mask
            // test still sees bit 7, and clearing that bit leaves index 1.
            int index = rsp[offset];
            // the high bit marks a valid alarm response, the low bits carry the alarm index
            if ((index & 0x80) > 0) {
                index = (byte) (index & 0x7F);
                String mac = BluetoothStatusManager.getInstance().getConnectMac();
                if (!TextUtils.isEmpty(mac)) {
                    AlarmInfo queryAlarm = DbManager.getInstance().queryAlarmByMac(mac, (byte)index);
                    AlarmInfo alarmInfo = new AlarmInfo();
                    alarmInfo.build(mac,queryAlarm==null ? 0 : queryAlarm.getId(),rsp);
                    LogUtils.d(TAG, alarmInfo.toString());
                    DbManager.getInstance().updateAlarmById(alarmInfo);
                    // Each stored alarm triggers the request for the next slot. After slot 3, the
                    // screen text is refreshed and the progress indicator stopped. Any other index
                    // is stored but sends no further request.
                    switch (index) {
                        case 1:
                            LogUtils.d(getLogTag(), "receiveSuccess, alarm1 finish");
                            queryAlarm(7);
                            break;
                        case 7:
                            queryAlarm(3);
                            LogUtils.d(getLogTag(), "receiveSuccess, alarm2 finish");
                            break;
                        case 3:
                            LogUtils.d(getLogTag(), "receiveSuccess, alarm3 finish");
                            updateAlarmTime();
                            mReceiver.stopProgress();
                            break;
                        default:
                            break;
                    }
                } else {
                    LogUtils.d(getLogTag(), "receiveSuccess, mac is invalid");
                    mReceiver.stopProgress();
                    finish();
                }
            } else {
                LogUtils.d(getLogTag(), "receiveSuccess, data is invalid");
                mReceiver.stopProgress();
                finish();
            }
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        LogUtils.d(getLogTag(), "receiveTimeout, responseCode = " + responseCode);
        // Retry resends only the step that timed out, and the chain resumes from its reply; cancel
        // closes the screen.
        dialog = DialogUtils.showConfirm(mContext,
                getString(R.string.timeout),
                getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d(getLogTag(), "receiveTimeout, retry");
                        if (responseCode == (byte) -16) {
                            queryDeviceStatus();
                        } else if (responseCode == (byte) -13) {
                            // The alarm position is not kept, so a timed-out alarm query restarts
                            // from slot 1 and re-reads all three slots.
                            queryAlarm(1);
                        } else if (responseCode == (byte) -12) {
                            queryRadio();
                        } else if (responseCode == (byte) -30) {
                            queryDeviceSetting();
                        } else if (responseCode == (byte) -15) {
                            uploadTime();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // A cancelled request closes the screen, since the chain cannot continue without its
        // reply.
        finish();
    }
}
