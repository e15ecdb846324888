/*
 * Shows and edits the settings of the connected Bluetooth device: brightness, date, time, feedback
 * and reminder state. On start the settings for the connected MAC are read from the local
 * database, and only when none are stored does querySetting ask the device for them. Every request
 * goes through one lazily created BluetoothDataReceiver, which answers through receiveSuccess,
 * receiveTimeout or receiveCancel with the code passed to write: -15 for a query, -14 for a
 * settings update and -13 for a time update. The field info holds the confirmed settings. nextInfo
 * holds the pending edit, which is copied into info and saved only after the device acknowledges
 * it.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.PackageUtils;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.lidroid.xutils.util.LogUtils;

public class WL75SettingActivity extends ActionBarActivity implements ReceiveCallback {
    private static final String TAG = WL75SettingActivity.class.getSimpleName();

    @BundleValue(type = BundleType.SERIALIZABLE)
    private SettingInfo info;

    String[] displayArray;
    String[] dateArray;
    String[] timeArray;
    String hourUnit;

    AppCompatTextView tvDisplayCount;
    AppCompatTextView tvDate;
    AppCompatTextView tvTime;
    ImageView ivFeedback;
    AppCompatTextView tvReminder;
    AppCompatTextView tvVersion;

    private Dialog dialog;
    protected BluetoothDataReceiver mReceiver;
    private SettingInfo nextInfo = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wl75_setting;
    }

    @Override
    public void initView() {
        tvVersion.setText(String.format("V%s", PackageUtils.getVersionName(mContext, "1.0.0")));
        // While info stays null, nothing is shown and onClick ignores every tap until the -15
        // reply fills it in.
        info = DbManager.getInstance().querySetting(BluetoothStatusManager.getInstance().getConnectMac());
        if(info == null) {
            querySetting();
        } else {
            updateDisplay();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.settings);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reminder state is re-read on every resume, so coming back from ReminderActivity
        // shows its latest value. The cast assumes SpUtil returns a Boolean for this key.
        tvReminder.setText((boolean)SpUtil.get(ApplicationContext.mContext, "reminder_status", false) ? R.string.on : R.string.off);
    }

    @Override
    protected void onDestroy() {
        // Destroying the receiver and dismissing the dialog here stop work and windows from
        // outliving the activity.
        if (mReceiver != null) {
            mReceiver.destroy();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private void updateDisplay() {
        if(info == null)
            return;
        // An index outside the array falls back to entry 0 instead of throwing. For example,
        // display 7 with a 5-entry array shows entry 0. The date text also gets hourUnit appended.
        tvDisplayCount.setText(displayArray[(info.getDisplay()>=0 && info.getDisplay()<displayArray.length)?info.getDisplay():0]);
        tvDate.setText(dateArray[(info.getDate()>=0 && info.getDate()<dateArray.length)?info.getDate():0] + hourUnit);
        tvTime.setText(timeArray[(info.getTime()>=0 && info.getTime()<timeArray.length)?info.getTime():0]);
        // The feedback flag is shown as stored. The 0-for-true encoding applies only when sending
        // in updateSetting.
        ivFeedback.setSelected(info.isFeedback());
    }

    public void querySetting() {
        if (mReceiver == null) {
            // The first of the three senders to run creates the receiver, and every later request
            // reuses it.
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        mReceiver.write(WL75Bytes.requestDeviceSetting(), (byte) -15);
    }

    public void updateTime() {
        if (mReceiver == null) {
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        mReceiver.write(WL75Bytes.updateDeviceTime(), (byte) -13);
    }

    public void updateSetting(SettingInfo nextInfo){
        if (mReceiver == null) {
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        // Feedback is sent inverted, so true goes out as 0 and false as 1. Only nextInfo is sent,
        // and info stays unchanged until the -14 reply.
        mReceiver.write(WL75Bytes.updateDeviceSetting(nextInfo.getDisplay(), nextInfo.getDate(), nextInfo.getTime(), nextInfo.isFeedback() ? 0 : 1), (byte) -14);
    }

    public void onClick(View v){
        if(info==null) return;
        // nextInfo is reused and reset from info on each tap, so a new tap replaces any pending
        // edit. Each cycling branch moves one step and wraps to 0. For example, with 3 entries,
        // index 1 becomes 2, and index 2 fails 3 <= 2 and becomes 0.
        if(nextInfo == null) nextInfo = new SettingInfo();
        nextInfo.copy(info);
        switch (v.getId()){
            case R.id.lltDisplay:
                nextInfo.setDisplay(info.getDisplay()+1 <= displayArray.length - 1 ?info.getDisplay()+1:0);
                updateSetting(nextInfo);
                break;
            case R.id.lltDate:
                nextInfo.setDate(info.getDate()+1 <= dateArray.length - 1 ?info.getDate()+1:0);
                updateSetting(nextInfo);
                break;
            case R.id.lltTime:
                nextInfo.setTime(info.getTime()+1 <= timeArray.length - 1 ?info.getTime()+1:0);
                updateSetting(nextInfo);
                break;
            case R.id.lltFeedback:
                nextInfo.setFeedback(!info.isFeedback());
                updateSetting(nextInfo);
                break;
            case R.id.lltsleep:
                // This row opens another screen and sends nothing to the device.
                IntentUtils.launcher(this, ReminderActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] receiveBuff) {
        if (responseCode == -15) {
            String macAddress = BluetoothStatusManager.getInstance().getConnectMac();
            if(!TextUtils.isEmpty(macAddress)) {
                SettingInfo oldSettingInfo = DbManager.getInstance().querySetting(macAddress);
                SettingInfo newSettingInfo = new SettingInfo();
                // data is the reply followed by one zero byte. For example, a 4-byte reply becomes
                // 5 bytes, with index 4 set to 0.
                byte[] data = new byte[receiveBuff.length + 1];
                for(int i=0;i<data.length;i++){
                    if(i==receiveBuff.length){
                        data[i] = 0x00;// trailing zero byte
                    }else {
                        data[i] = receiveBuff[i];
                    }
                }
                // Passing the stored row's id, or 0 when there is none, gives the new settings the
                // same id as any existing row for this MAC.
                newSettingInfo.build(macAddress, oldSettingInfo !=null?oldSettingInfo.getId(): 0, data);
                LogUtils.d(newSettingInfo.toString());
                DbManager.getInstance().saveAndUpdateSetting(newSettingInfo);
                // info is re-read from the database, so the screen shows what was stored.
                info = DbManager.getInstance().querySetting(BluetoothStatusManager.getInstance().getConnectMac());
                updateDisplay();
                // When the device reports time index 0, a time update follows and stopProgress is
                // left for the -13 reply. Otherwise the progress ends here.
                if(newSettingInfo.getTime() == 0) {
                    updateTime();
                } else {
                    mReceiver.stopProgress();
                }
            } else {
                // Without a connected MAC the settings cannot be stored, so the progress ends and
                // the screen closes.
                mReceiver.stopProgress();
                finish();
            }
        } else if (responseCode == -14) {
            // This comparison must run before info.copy, while info still holds the old time. A
            // time sync is sent only when this edit changed time to index 0.
            if(info.getTime() != nextInfo.getTime() && nextInfo.getTime() == 0) {
                updateTime();
            } else {
                mReceiver.stopProgress();
            }
            info.copy(nextInfo);
            DbManager.getInstance().saveAndUpdateSetting(info);
            updateDisplay();
        } else if (responseCode == -13) {
            mReceiver.stopProgress();
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // Retry resends the request matching the code, passing nextInfo for -14 so that the same
        // pending edit is tried again. Cancel closes the screen only for a failed -15 query. For
        // the other codes it leaves the last confirmed settings on screen.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(responseCode == -15) {
                    querySetting();
                } else if(responseCode == -14) {
                    updateSetting(nextInfo);
                } else if(responseCode == -13) {
                    updateTime();
                }
            }
        }, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseCode == -15) {
                    finish();
                }
            }
        });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // Same rule as the timeout's cancel: only a cancelled -15 query closes the screen.
        if (responseCode == -15) {
            finish();
        }
    }
}
