/*
 * Shows and edits a device's sleep settings (switch, timer, light, brightness, tone, volume,
 * fade-out) and exchanges them over Bluetooth. initView prepares the three seek bars and sends a
 * status query. Its reply arrives in receiveSuccess, which copies the bytes into the shared
 * SleepInfo and has initInfo redraw every control. The switch sends a command whose
 * acknowledgement triggers a fresh query. Releasing a bar or toggling fade-out sends an update
 * with no reply. The light and tone rows open chooser screens whose results update info in
 * onActivityResult. While an enabled status is shown, a read-only receiver waits for timer
 * messages and re-queries when one reports the end.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.SleepInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.DiffSeekbar;
import com.inuker.bluetooth.library.utils.log.LogUtils;

/**
 * 睡眠页面
 */
public class SleepActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = SleepActivity.class.getSimpleName();

    public static final int REQUEST_ONE = 1;
    public static final int REQUEST_TWO = 2;

    /**
     * The one SleepInfo that every handler reads and writes; it starts as an empty instance and
     * each status reply overwrites its fields.
     */
    @BundleValue(type = BundleType.SERIALIZABLE)
    private SleepInfo info = new SleepInfo();

    /**
     * mReceiver sends commands that expect a reply and is created in initView. mNoReturn sends
     * updates without a reply and mOnlyRead only listens; both are created on first use, and
     * onDestroy releases all three.
     */
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    protected OnlyReadDataReceiver mOnlyRead;
    /**
     * Kept so onDestroy can dismiss a timeout dialog that is still showing.
     */
    private Dialog dialog;

    ImageButton ivSleepEnable;
    AppCompatTextView tvTimeLength;
    DiffSeekbar barTime;
    AppCompatTextView tvLightValue;
    DiffSeekbar barLight;
    TextView tvBrightness;
    AppCompatTextView tvToneValue;
    DiffSeekbar barVolume;
    TextView tvVolume;
    ImageView ivFadeOut;
    LinearLayout lltSetLight;
    LinearLayout lltSetTone;
    LinearLayout lltFadeOut;

    /**
     * Filled from resources by the view binder before initView reads them.
     */
    String[] lights;
    String[] tones;
    String hour;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.sleep);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void initView() {
        // This activity receives the success, timeout and cancel callbacks for every command
        // written through mReceiver.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);

        // Each bar gets its diff progress value and maximum, and all three start at zero until the
        // status reply fills them.
        barTime.setDiffProgress(1);
        barTime.setMax(60);
        barLight.setDiffProgress(10);
        barLight.setMax(100);
        barVolume.setDiffProgress(1);
        barVolume.setMax(10);
        barLight.setProgress(0);
        barTime.setProgress(0);
        barVolume.setProgress(0);

        barTime.setOnSeekBarChangeListener(this);
        barLight.setOnSeekBarChangeListener(this);
        barVolume.setOnSeekBarChangeListener(this);

        // Placeholder text shown until the status query below is answered.
        tvTimeLength.setText("00:00" + hour);
        // The reply comes back asynchronously in receiveSuccess, which then calls initInfo.
        querySleepInfo();
    }

    /**
     * Redraws every control from info. When disabled, all bars, rows and the fade-out icon are
     * disabled and reset to zero and default labels. When enabled, the brightness bar is disabled
     * for light value 0 and the volume bar for tone 0, and a disabled bar shows progress 0 and 0%.
     */
    private void initInfo(SleepInfo info) {
        if (info == null) return;
        ivSleepEnable.setSelected(info.isEnable());
        barTime.setEnabled(info.isEnable());
        barLight.setEnabled(info.isEnable());
        barVolume.setEnabled(info.isEnable());
        ivFadeOut.setEnabled(info.isEnable());
        lltSetLight.setEnabled(info.isEnable());
        lltSetTone.setEnabled(info.isEnable());
        lltFadeOut.setEnabled(info.isEnable());

        if (info.isEnable()) {
            // Light 0 maps to list position 3 and any other value n maps to n-1; for example light
            // 2 gives position 1. onActivityResult applies the inverse mapping.
            int position = info.getLight() == 0 ? 3 : info.getLight() - 1;
            barLight.setEnabled(position != 3);
            barVolume.setEnabled(info.getTone() != 0);
            barTime.setProgress(info.getTimer());
            barVolume.setProgress(barVolume.isEnabled() ? info.getToneVolumn() : 0);
            tvVolume.setText((barVolume.isEnabled() ? barVolume.getDiffProgress() * 100 / barVolume.getDiffMax() : 0) + "%");
            barLight.setProgress(barLight.isEnabled() ? info.getLightBrightness() : 0);
            tvBrightness.setText((barLight.isEnabled() ? barLight.getDiffProgress() * 100 / barLight.getDiffMax() : 0) + "%");
            tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(info.getTimer()) : "00:00") + hour);
            // An out-of-range position falls back to entry 3; for example light 9 gives position
            // 8, and a negative light gives a negative position.
            tvLightValue.setText(lights[position >= 0 && position <= 3 ? position : 3]);
            // A tone outside the tones array shows an empty label instead of throwing.
            tvToneValue.setText(info.getTone() >= 0 && info.getTone() < tones.length ? tones[info.getTone()] : "");
            // Labels are unselected in the enabled branch and selected in the disabled branch
            // below.
            tvLightValue.setSelected(false);
            tvToneValue.setSelected(false);
            ivFadeOut.setSelected(info.isFadeout());
            if (info.isEnable()) {
                // Listening for timer messages starts each time an enabled status is drawn.
                startTimerListener();
            } else {
                cancelTimerListener();
            }
        } else {
            // In the disabled state nothing from info is shown; every value is reset to zero or
            // the default entry.
            barTime.setProgress(0);
            barVolume.setProgress(0);
            tvVolume.setText("0%");
            barLight.setProgress(0);
            tvBrightness.setText("0%");
            tvTimeLength.setText("00:00" + hour);
            tvLightValue.setText(lights[3]);
            tvToneValue.setText(tones[0]);
            ivFadeOut.setSelected(false);
            tvLightValue.setSelected(true);
            tvToneValue.setSelected(true);
        }
    }

    private void querySleepInfo() {
        // The response code given here is the one that receiveSuccess, receiveTimeout and
        // receiveCancel compare against to recognise the status query.
        mReceiver.write(WL75Bytes.requestSleepStatus(), (byte) -19);
    }

    private void turnOrOff() {
        // The switch command is answered under -18, and receiveSuccess reacts by querying the full
        // status again instead of trusting local state.
        mReceiver.write(WL75Bytes.updateSleepSwitch(info.isEnable()), (byte) -18, 0);
    }

    private void modifySleepInfo(int tag, SleepInfo info) {
        if (mNoReturn == null)
            mNoReturn = new NoReturnDataReceiver();
        // Tag 1 is used for brightness and timer changes, and tag 2 for volume and fade-out
        // changes; no reply is awaited.
        mNoReturn.writeNoReturn(WL75Bytes.updateSleep(tag, info));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSleepEnable:
                // The new state is the opposite of what the button currently shows, and enabling
                // also sets the timer to 2 before the switch command goes out.
                info.setEnable(!ivSleepEnable.isSelected());
                if (info.isEnable()) info.setTimer(2);
                turnOrOff();
                break;
            case R.id.lltSetLight:
                Bundle one = new Bundle();
                // The whole info goes to the chooser under "light", but only a list position comes
                // back.
                one.putSerializable("light", info);
                IntentUtils.launcher(mContext, SetSleepLightActivity.class, one, REQUEST_ONE);
                break;
            case R.id.lltSetTone:
                Bundle two = new Bundle();
                two.putSerializable("tone", info);
                IntentUtils.launcher(mContext, SetSleepToneActivity.class, two, REQUEST_TWO);
                break;
            case R.id.lltFadeOut:
                // Fade-out toggles only while the volume bar is enabled, which initInfo and
                // onActivityResult allow only for a non-zero tone.
                if (barVolume.isEnabled()) {
                    ivFadeOut.setSelected(!ivFadeOut.isSelected());
                    info.setFadeout(ivFadeOut.isSelected());
                    modifySleepInfo(2, info);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves info and the controls unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_ONE) {
            // The default is 3 when the extra is missing. Index 3 becomes light 0 and any other
            // index i becomes i+1; for example index 1 becomes light 2. This method updates info
            // and the labels but sends no command.
            int index = data.getIntExtra("position", 3);
            tvLightValue.setText(lights[index]);
            int flag = index == 3 ? 0 : index + 1;
            info.setLight(flag);
            barLight.setEnabled(flag != 0);
            barLight.setProgress(barLight.isEnabled() ? info.getLightBrightness() : 0);
            tvBrightness.setText((barLight.isEnabled() ? barLight.getDiffProgress() * 100 / barLight.getDiffMax() : 0) + "%");
        } else if (requestCode == REQUEST_TWO) {
            // The default is tone 0, which disables the volume bar and shows 0%.
            int index = data.getIntExtra("position", 0);
            info.setTone(index);
            tvToneValue.setText(info.getTone() >= 0 && info.getTone() < tones.length ? tones[info.getTone()] : "");
            barVolume.setEnabled(info.getTone() != 0);
            barVolume.setProgress(barVolume.isEnabled() ? info.getToneVolumn() : 0);
            tvVolume.setText((barVolume.isEnabled() ? barVolume.getDiffProgress() * 100 / barVolume.getDiffMax() : 0) + "%");
        }
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] data) {
        // Status reply layout: byte 1 is the switch, byte 2 the timer, byte 3 light, byte 4
        // brightness, byte 5 tone, byte 6 volume and byte 7 fade-out. Only the timer is read
        // unsigned, so byte -56 gives 200, while the other bytes keep their sign.
        if (responseCode == -19) {//请求设置
            info.setEnable(data[1] == 1);
            info.setTimer(data[2] & 0xFF);
            info.setLight(data[3]);
            info.setLightBrightness(data[4]);
            info.setTone(data[5]);
            info.setToneVolumn(data[6]);
            info.setFadeout(data[7] == 1);
            initInfo(info);
        } else if (responseCode == -80) {//计时
            // A timer message with 0x04 in byte 1 stops the listener and re-reads the status,
            // which redraws the screen.
            if (data[1] == 0x04) {//计时结束
                cancelTimerListener();
                querySleepInfo();
            }
        } else if (responseCode == -18) {
            querySleepInfo();
        }
    }

    /**
     * The read-only receiver is created once and reused, and its messages arrive in receiveSuccess
     * under code -80.
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        mOnlyRead.waitData((byte) -80);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // The retry and cancel buttons act only for the status query (-19); for any other code
        // their listeners do nothing.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout),
                getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -19)
                            querySleepInfo();
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -19)
                            finish();
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // A cancelled status query closes the screen; other cancelled codes are ignored.
        if (responseCode == -19) {
            finish();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While the user drags, only info and the labels change; the command is sent once the
        // touch ends.
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DiffSeekbar diff = (DiffSeekbar) seekBar;
        // On release the value comes from getDiffProgress instead of the raw progress that is
        // passed while dragging.
        int progress = diff.getDiffProgress();
        LogUtils.d(TAG, "onStopTrackingTouch: progress = " + progress);
        updateSeekbarProgress(seekBar, progress, true);
    }

    /**
     * sendCommand is false for drag updates and true on release. The label always comes from the
     * bar itself, and a disabled bar shows 0%.
     */
    private void updateSeekbarProgress(SeekBar seekBar, int progress, boolean sendCommand) {
        if (info == null) return;
        switch (seekBar.getId()) {
            case R.id.barLight:
                info.setLightBrightness(progress);
                tvBrightness.setText((barLight.isEnabled() ? barLight.getDiffProgress() * 100 / barLight.getDiffMax() : 0) + "%");
                if (sendCommand) modifySleepInfo(1, info);
                break;
            case R.id.barTime:
                info.setTimer(progress);
                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(info.getTimer()) : "00:00") + hour);
                if (sendCommand) modifySleepInfo(1, info);
                break;
            case R.id.barVolume:
                info.setToneVolumn(progress);
                tvVolume.setText((barVolume.isEnabled() ? barVolume.getDiffProgress() * 100 / barVolume.getDiffMax() : 0) + "%");
                if (sendCommand) modifySleepInfo(2, info);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // All receivers and any open dialog are released before the base teardown.
        if (mReceiver != null)
            mReceiver.destroy();
        if (mNoReturn != null)
            mNoReturn.destroy();

        if (mOnlyRead != null) mOnlyRead.cancel();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }
}
