/*
 * Shows and changes the settings of the connected Bluetooth device, with a local copy kept through
 * DbManager under the connected MAC. initView uses the stored record when one exists; otherwise it
 * queries the device. Each row tap builds nextInfo from info with one field advanced or toggled
 * and writes it. Only the matching receiveSuccess reply copies nextInfo into info, saves it and
 * redraws. A timeout offers a retry that resends the same command.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.SettingInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.PackageUtils;
import com.lidroid.xutils.util.LogUtils;

public class SettingActivity extends ActionBarActivity implements ReceiveCallback {

    private static final String TAG = SettingActivity.class.getSimpleName();

    /**
     * Filled in by the view binder, so these stay non-private.
     */
    AppCompatTextView tvDisplayCount;
    AppCompatTextView tvDate;
    AppCompatTextView tvTime;
    ImageView ivFeedback;
    ImageView ivFade;
    AppCompatTextView tvVersion;

    /**
     * initView replaces this with the stored record for the connected MAC, so any value set before
     * then is overwritten.
     */
    @BundleValue(type = BundleType.SERIALIZABLE)
    private SettingInfo info;
    /**
     * Reused for every tap. It holds the values sent in the last write until a -14 reply commits
     * them into info.
     */
    private SettingInfo nextInfo = null;

    protected BluetoothDataReceiver mReceiver;
    /**
     * Filled by the binder from resources. A stored setting value is an index into the matching
     * array.
     */
    String[] displayArray, dateArray, timeArray;
    String hourUnit;

    @Override
    public void initView() {
        tvVersion.setText(String.format("V%s", PackageUtils.getVersionName(mContext, "1.0.0")));
        info =
                DbManager.getInstance().querySetting(BluetoothStatusManager.getInstance().getConnectMac());
        // Null means no stored record for this MAC, so the values come from the device instead.
        if (info == null) {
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
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity window.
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
        if(info == null){
            return;
        }
        ivFade.setSelected(info.isFade());
        // An out-of-range value falls back to entry 0. For example, display 5 with a three-entry
        // array shows entry 0.
        tvDisplayCount.setText(displayArray[
                info.getDisplay() >= 0 && info.getDisplay() < displayArray.length ?
                        info.getDisplay() : 0]
        );
        tvDate.setText(new StringBuilder(dateArray[
                info.getDate() >= 0 && info.getDate() < dateArray.length ?
                        info.getDate() : 0])
                .append(hourUnit)
                .toString());
        tvTime.setText(timeArray[
                info.getTime() >= 0 && info.getTime() < timeArray.length ?
                        info.getTime() : 0]
        );
        ivFeedback.setSelected(info.isFeedback());
    }

    public void querySetting() {
        // The receiver is created lazily and shared by all three write methods. The second write
        // argument comes back as cmd in receiveSuccess or as responseCode in receiveTimeout.
        if (mReceiver == null) {
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        mReceiver.write(WL90Bytes.requestDeviceSetting(), (byte) -30);
    }

    public void updateTime() {
        if (mReceiver == null) {
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        mReceiver.write(WL90Bytes.updateDeviceTime(), (byte) -15);
    }

    /**
     * The parameter shadows the field, so the value written is the one passed in, which is
     * nextInfo.
     */
    public void updateSetting(SettingInfo info) {
        if (mReceiver == null) {
            mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        }
        mReceiver.write(WL90Bytes.updateDeviceSetting(info), (byte) -14);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    public void onClick(View v){
        // Taps are ignored until a setting has been loaded, since nextInfo is derived from info.
        if(info == null){
            return;
        }
        if(nextInfo == null){
            nextInfo = new SettingInfo();
        }
        // Copying info again on each tap makes nextInfo differ from info in exactly one field.
        nextInfo.copy(info);
        switch (v.getId()){
            case R.id.lltDisplay:
                // The value wraps at the array end. With three entries, 1 becomes 2, and 2 becomes
                // 0 because 3 > 2.
                nextInfo.setDisplay(info.getDisplay() + 1 <= displayArray.length - 1 ? info.getDisplay() + 1 : 0);
                break;
            case R.id.lltDate:
                nextInfo.setDate(info.getDate() + 1 <= dateArray.length - 1 ? info.getDate() + 1 : 0);
                break;
            case R.id.lltTime:
                nextInfo.setTime(info.getTime() + 1 <= timeArray.length - 1 ? info.getTime() + 1 : 0);
                break;
            case R.id.lltFeedback:
                nextInfo.setFeedback(!info.isFeedback());
                break;
            case R.id.lltFade:
                nextInfo.setFade(!info.isFade());
                break;
            default:break;
        }
        // Any other id still writes an unchanged copy.
        updateSetting(nextInfo);
    }

    @Override
    public void receiveSuccess(byte cmd, byte[] msg) {
        if (cmd == -30) {
            String mac = BluetoothStatusManager.getInstance().getConnectMac();
            // Without a connected MAC nothing can be saved, so the progress stops and the screen
            // closes.
            if(!TextUtils.isEmpty(mac)) {
                SettingInfo preSetting = DbManager.getInstance().querySetting(mac);
                SettingInfo status = new SettingInfo();
                // The stored record's id, or 0 when there is none, is passed to build together
                // with the raw reply bytes.
                status.build(mac, preSetting == null ? 0 : preSetting.getId(), msg);
                LogUtils.d(status.toString());
                DbManager.getInstance().saveAndUpdateSetting(status);
                // info is re-read from the database after the save instead of using status
                // directly.
                info = DbManager.getInstance().querySetting(mac);
                updateDisplay();
                // When time is 0, a time update follows and progress stays open until its -15
                // reply.
                if(status.getTime() == 0) {
                    updateTime();
                }else{
                    mReceiver.stopProgress();
                }
            }else{
                mReceiver.stopProgress();
                finish();
            }
        } else if (cmd == -14) {
            // A time update is also sent when the write moved time to 0. For example, with three
            // time entries, 2 wraps to 0.
            if(info.getTime() != nextInfo.getTime() && nextInfo.getTime() == 0){
                updateTime();
            }else{
                mReceiver.stopProgress();
            }
            // The tap's change is committed and saved only now, after the device has confirmed it.
            info.copy(nextInfo);
            DbManager.getInstance().saveAndUpdateSetting(info);
            updateDisplay();

        } else if(cmd == -15){
            mReceiver.stopProgress();
        }
    }

    /**
     * Kept so onDestroy can dismiss it.
     */
    private Dialog dialog;

    @Override
    public void receiveTimeout(final byte responseCode) {
        // Retry resends the command that timed out. For -14 it resends the current nextInfo.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -30) {
                            querySetting();
                        } else if (responseCode == -14) {
                            updateSetting(nextInfo);
                        } else if (responseCode == -15) {
                            updateTime();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the screen for the initial query. Other cancels
                        // keep the last confirmed values on screen.
                        if (responseCode == -30) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void receiveCancel(byte cmd) {
        if (cmd == -30) {
            finish();
        }
    }

}
