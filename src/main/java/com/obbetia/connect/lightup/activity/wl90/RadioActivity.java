/*
 * Drives a device's FM radio screen over Bluetooth: it queries the radio state, shows it, and
 * sends power, tune, seek, preset, volume and sleep-timer commands. Acknowledged commands go
 * through mReceiver and arrive in receiveSuccess keyed by response code. Volume and timer changes
 * go through mNoReturn with no reply. radioInfo is the confirmed state that drives loadView and is
 * saved via DbManager. nextRadio stages a power or preset change that is copied into radioInfo
 * only when the device acknowledges it. Timeouts offer a retry that resends the same request.
 * Refusing the initial query closes the screen.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.BluetoothActor;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.devices.ObbetiaDeviceFactory;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.RadioInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.obbetia.connect.lightup.views.LongClickImageView;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class RadioActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "RadioActivity";

    ImageView ivRadioEnable;
    AppCompatTextView tvSavePreset;
    LongClickImageView ivTuneUp, ivTuneDown;
    ImageView ivSeekUp, ivSeekDown;
    LinearLayout lltChannelGroup1;
    LinearLayout lltChannelGroup2;
    TextView tvVolume;
    SeekBar barVolume;
    LinearLayout lltSleepTimer;
    ImageView ivTimerEnable;
    AppCompatTextView tvTimeLength;
    SeekBar barTime;
    AppCompatTextView tvChannel;

    /**
     * mReceiver sends commands and waits for a matching response code. mNoReturn is for writes
     * with no reply. mOnlyRead waits for an unsolicited timer response and is created lazily.
     */
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    protected OnlyReadDataReceiver mOnlyRead = null;

    private RadioInfo radioInfo;
    /**
     * The last tune or seek arguments, kept so a timed-out request can be resent unchanged from
     * the retry dialog.
     */
    private byte recentType;
    private byte recentDirection;
    String hourUnit;
    private Dialog dialog;

    @Override
    public void initView() {
        // Created before queryRadio at the end of initView, since every acknowledged command
        // writes through it.
        mReceiver = new BluetoothDataReceiver(mContext, this, 0);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Screen width minus two card paddings and two page edges, split into ninths for square
        // preset buttons. For example, 900 px left over gives 100 px buttons. The spacers between
        // buttons share the remaining width by weight.
        int itemWidth = getResources().getDisplayMetrics().widthPixels - 2 * getResources().getDimensionPixelOffset(R.dimen.card_horizontal_padding)
                - 2 * getResources().getDimensionPixelOffset(R.dimen.page_horizontal_edge);
        int itemSize = itemWidth / 9;
        LinearLayout.LayoutParams itmeLp = new LinearLayout.LayoutParams(itemSize, itemSize);
        LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dividerLp.weight = 1;
        for (int i = 1; i <= 10; i++) {
            TextView tvInputView = (TextView) inflater.inflate(R.layout.item_radio_channel, null, false);
            tvInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text runs from "1" to "10", so index is 0 to 9. The change is
                    // staged in nextRadio and is applied only after the device acknowledges it.
                    int index = Integer.valueOf(((TextView) v).getText().toString()) - 1;
                    if (index != -1 && radioInfo != null) {
                        if (nextRadio == null) {
                            nextRadio = new RadioInfo();
                        }
                        nextRadio.copy(radioInfo);
                        nextRadio.setChannel(index);
                        setChannel(nextRadio.getChannel());
                    }
                }
            });
            tvInputView.setText(i + "");
            // The tag holds the zero-based preset index that setSelectChannel compares against the
            // channel.
            tvInputView.setTag(i - 1);
            // five preset buttons per row, separated by weighted spacer views
            if (i <= 5) {
                lltChannelGroup1.addView(tvInputView, itmeLp);
                // i % 5 > 0 skips the fifth button of each row. Each row therefore holds 5 buttons
                // and 4 spacers, 9 children in all.
                if (i % 5 > 0) {
                    lltChannelGroup1.addView(new View(this), dividerLp);
                }
            } else {
                lltChannelGroup2.addView(tvInputView, itmeLp);
                if (i % 5 > 0) {
                    lltChannelGroup2.addView(new View(this), dividerLp);
                }
            }
        }

        // The timer bar runs 0 to 60. The volume bar runs 0 to 10, which is shown as a percentage
        // in steps of 10.
        barTime.setMax(60);
        barTime.setOnSeekBarChangeListener(this);
        barVolume.setMax(10);
        barVolume.setOnSeekBarChangeListener(this);
        ivTuneDown.setListener(new LongClickImageView.OnLongClickViewListener() {
            @Override
            public void onClick(LongClickImageView view, boolean isLongClick) {
                // The long-click view's callback is posted to the UI thread. Tune up and down send
                // type 0, and direction is 0 for down and 1 for up.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (radioInfo != null) {
                            tuneOrSeek((byte) 0, (byte) 0);
                        }
                    }
                });
            }
        });
        ivTuneUp.setListener(new LongClickImageView.OnLongClickViewListener() {
            @Override
            public void onClick(LongClickImageView view, boolean isLongClick) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (radioInfo != null) {
                            tuneOrSeek((byte) 0, (byte) 1);
                        }
                    }
                });
            }
        });

        queryRadio();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.menu_item_3);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Selects the preset button whose tag equals the given value. Spacer views have no tag, so
     * they are never selected. A value of -1 disables every child, as loadView passes when the
     * radio is off.
     */
    public void setSelectChannel(int frequency) {
        LogUtils.d(getLogTag(), "setSelectChannel: index = "+frequency);
        if (frequency != -1) {
            int count = lltChannelGroup1.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = lltChannelGroup1.getChildAt(i);
                v.setEnabled(true);
                v.setSelected(v.getTag() != null && (int) v.getTag() == frequency);
            }
            count = lltChannelGroup2.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = lltChannelGroup2.getChildAt(i);
                v.setEnabled(true);
                v.setSelected(v.getTag() != null && (int) v.getTag() == frequency);
            }
        } else {
            int count = lltChannelGroup1.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = lltChannelGroup1.getChildAt(i);
                v.setEnabled(false);
            }
            count = lltChannelGroup2.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = lltChannelGroup2.getChildAt(i);
                v.setEnabled(false);
            }
        }
    }

    /**
     * Pushes a RadioInfo into every control. While the radio is off, the controls are disabled and
     * volume and timer show zero. The timer bar is enabled only when both the radio and the timer
     * are on.
     */
    private void loadView(RadioInfo info) {
        if (info == null) {
            return;
        }

        ivRadioEnable.setSelected(info.isEnabled());
        ivSeekDown.setEnabled(info.isEnabled());
        ivSeekUp.setEnabled(info.isEnabled());
        ivTuneDown.setEnabled(info.isEnabled());
        ivTuneUp.setEnabled(info.isEnabled());
        tvSavePreset.setEnabled(info.isEnabled());
        updateChannelText(info);
        setSelectChannel(radioInfo.isEnabled() ? radioInfo.getChannel() : -1);

        barVolume.setEnabled(radioInfo.isEnabled());
        barVolume.setProgress(barVolume.isEnabled() ? radioInfo.getRadioVolume() : 0);
        // The volume step is multiplied by 10 for display, so a step of 7 shows "70%".
        tvVolume.setText((info.isEnabled() ? info.getRadioVolume() * 10 : 0) + "%");

        lltSleepTimer.setEnabled(info.isEnabled());
        ivTimerEnable.setSelected(info.isTimerEnabled());
        barTime.setEnabled(info.isEnabled() && info.isTimerEnabled());
        barTime.setProgress(barTime.isEnabled() ? info.getTime() : 0);
        tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(info.getTime()) : "00:00") + hourUnit);

        // The save-preset button is hidden when the radio is off or the current frequency already
        // equals the stored preset for this channel. It is shown when no presets are stored or the
        // channel is outside the list.
        if (radioInfo == null || TextUtils.isEmpty(radioInfo.getFrequencies())) {
            tvSavePreset.setVisibility(View.VISIBLE);
        } else {
            String[] frequencies = radioInfo.getFrequencies().split(",");
            if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < frequencies.length) {
                tvSavePreset.setVisibility(!radioInfo.isEnabled() || frequencies[radioInfo.getChannel()].equals(String.valueOf(radioInfo.getFrequency())) ? View.INVISIBLE : View.VISIBLE);
            } else {
                tvSavePreset.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChannelText(RadioInfo info) {
        // The frequency is held in tenths of a megahertz. A point is inserted before the last
        // digit, so 1015 becomes "101.5" followed by the unit string.
        StringBuffer sb = new StringBuffer(radioInfo.getFrequency() + "");
        sb.insert(sb.length() - 1, ".").append(getString(R.string.mhz));
        tvChannel.setText(sb.toString());
        tvChannel.setVisibility(View.VISIBLE);
        tvChannel.setSelected(info.isEnabled());
    }

    public void onClick(View view) {
        if (radioInfo == null) {
            return;
        }
        switch (view.getId()) {
            // The power toggle is staged in nextRadio and always clears the timer. radioInfo
            // itself changes only on the power response.
            case R.id.ivRadioEnable:
                if (nextRadio == null) {
                    nextRadio = new RadioInfo();
                }
                nextRadio.copy(radioInfo);
                nextRadio.setEnabled(!radioInfo.isEnabled());
                if (nextRadio.isEnabled()) {
                    // Turning the radio on first stops local music playback, sends the close code
                    // when a device is connected, and tears down an A2DP connection.
                    if (MusicController.getController().isWork()) {
                        MusicController.getController().stop();
                        if (BluetoothStatusManager.getInstance().isAliveDevice()) {
                            BluetoothActor.write(ObbetiaDeviceFactory.getCloseA2dpCode());
                        }
                    }
                    if (A2dpManager.getInstance().isConnect()) {
                        A2dpManager.getInstance().destroy();
                    }
                }
                nextRadio.setTimerEnabled(false);
                nextRadio.setTime(0);
                turnRadio(nextRadio.isEnabled());
                break;
            case R.id.lltSleepTimer:
                // The sleep timer is applied locally at once, starting at 10 when switched on. The
                // device is told through unacknowledged writes, and the state is saved
                // immediately.
                radioInfo.setTimerEnabled(!radioInfo.isTimerEnabled());
                radioInfo.setTime(radioInfo.isTimerEnabled() ? 10 : 0);
                loadView(radioInfo);
                turnRadioTimer(radioInfo.isTimerEnabled());
                DbManager.getInstance().saveRadioItem(radioInfo);
                if (radioInfo.isEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
                break;
            case R.id.tvSavePreset:
                saveChannel();
                break;
            case R.id.ivSeekDown:
                tuneOrSeek((byte) 1, (byte) 0);
                break;
            case R.id.ivSeekUp:
                tuneOrSeek((byte) 1, (byte) 1);
                break;
            default:
                break;
        }
    }

    /**
     * Waits for the unsolicited timer response. receiveSuccess cancels the wait and re-queries the
     * radio when it arrives.
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        mOnlyRead.waitData((byte) 237);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        if (mNoReturn != null) {
            mNoReturn.destroy();
        }
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    private RadioInfo nextRadio;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled here, so the setProgress calls in loadView do not echo
        // commands back to the device.
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final position is sent again on release, so the device gets the resting value even
        // if intermediate changes were sent.
        updateSeekbarProgress(seekBar, seekBar.getProgress());
    }

    private void updateSeekbarProgress(SeekBar seekBar, int progress) {
        if (radioInfo == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.barVolume:
                radioInfo.setRadioVolume(progress);
                tvVolume.setText(progress * 10 + "%");
                controlVolume(progress);
                break;
            case R.id.barTime:
                // The timer cannot be set below 1. The bar is pushed back to 1 so the display and
                // the command agree.
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                radioInfo.setTime(progress);
                controlTimeLength(progress);
                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(radioInfo.getTime()) : "00:00") + hourUnit);
                break;
            default:
                break;
        }
    }

    public void queryRadio() {
        // Response code 247 routes the reply to the branch in receiveSuccess that rebuilds
        // radioInfo.
        mReceiver.write(WL90Bytes.requestRadio(), (byte) 247, 0);
    }

    public void tuneOrSeek(byte type, byte direction) {
        // Type 0 is tune and 1 is seek. For tune the last argument to write is -1; for seek it is
        // 0.
        this.recentType = type;
        this.recentDirection = direction;
        mReceiver.write(WL90Bytes.updateTune(type, direction), (byte) 250, type == 0 ? -1 : 0);
    }

    public void turnRadio(boolean enable) {
        mReceiver.write(WL90Bytes.updateRadioStatus(enable), (byte) 248, 1);
    }

    public void saveChannel() {
        mReceiver.write(WL90Bytes.updateSaveFrequency(), (byte) 254);
    }

    public void setChannel(int index) {
        // Presets are zero-based here but sent one-based, so index 0 goes out as 1.
        mReceiver.write(WL90Bytes.setPresstMemory(index + 1), (byte) 249);
    }

    public void controlVolume(int progress) {
        // Volume, timer switch and timer length share one lazily created no-reply writer.
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateRadioVolume(progress));
    }

    public void turnRadioTimer(boolean enable) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateRadioTimer(enable));
    }

    public void controlTimeLength(int time) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.updateRadioTime(time));
    }

    @Override
    public void receiveSuccess(byte responseCode, byte[] data) {
        if (responseCode == (byte) 237) { //接收定时器响应
            cancelTimerListener();
            queryRadio();
        } else if (responseCode == (byte) 247) {
            // A reply is ignored when no device address is known, because the stored row is looked
            // up by that address.
            String mac = BluetoothStatusManager.getInstance().getConnectMac();
            if (!TextUtils.isEmpty(mac)) {
                radioInfo = new RadioInfo();
                RadioInfo info = DbManager.getInstance().queryRadiosByDeviceMac(mac);
                if (info != null) {
                    radioInfo.copy(info);
                }
                // Stored fields are copied first and then overwritten from the reply. The stored
                // row id is reused, or 0 when the device has no row yet.
                radioInfo.build(mac, info != null ? info.getId() : 0, data);
                DbManager.getInstance().saveRadioItem(radioInfo);
                loadView(radioInfo);
                if (radioInfo.isEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
            }
        } else if (responseCode == (byte) 250) {//设置频道
            // The new frequency is a big-endian 16-bit value in data[3] and data[4]. For example,
            // 0x03 and 0xF7 give 1015.
            radioInfo.setFrequency(((data[3] & 255) << 8) | (data[4] & 255));
            tvSavePreset.setVisibility(View.VISIBLE);
            DbManager.getInstance().saveRadioItem(radioInfo);
            loadView(radioInfo);
        } else if (responseCode == (byte) 248) {//开关radio
            // The staged power change becomes the confirmed state. When the radio is turned on, a
            // fresh query loads the device's current values instead of drawing the staged copy.
            radioInfo.copy(nextRadio);
            tvSavePreset.setVisibility(View.INVISIBLE);
            if (radioInfo.isEnabled()) {
                queryRadio();
            } else {
                mReceiver.stopProgress();
                loadView(radioInfo);
                cancelTimerListener();
            }
        } else if (responseCode == (byte) 249) {//设置预设电台
            tvSavePreset.setVisibility(View.INVISIBLE);
            radioInfo.copy(nextRadio);
            String frequency = "";
            if (!TextUtils.isEmpty(radioInfo.getFrequencies())) {
                frequency = radioInfo.getFrequencies();
            }
            String[] frequencies = frequency.split(",");
            // The preset frequency is taken only when the stored list has exactly 10 entries,
            // which keeps the channel index inside the array.
            if (frequencies != null && frequencies.length == 10) {
                radioInfo.setFrequency(Integer.valueOf(frequencies[radioInfo.getChannel()]));
            }
            DbManager.getInstance().saveRadioItem(radioInfo);
            loadView(radioInfo);
        } else if (responseCode == (byte) 254) {//保存预设频率
            tvSavePreset.setVisibility(View.INVISIBLE);
            if (radioInfo != null && !TextUtils.isEmpty(radioInfo.getFrequencies())) {
                String[] frequencies = radioInfo.getFrequencies().split(",");
                if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < frequencies.length) {
                    // The current frequency replaces the entry for this channel and the list is
                    // rejoined without a trailing comma. For example, "875,900" with channel 1 and
                    // frequency 1015 becomes "875,1015".
                    frequencies[radioInfo.getChannel()] = radioInfo.getFrequency() + "";
                    StringBuffer sb = new StringBuffer();
                    for (String frequency : frequencies) {
                        sb.append(frequency).append(",");
                    }
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    radioInfo.setFrequencies(sb.toString());
                    DbManager.getInstance().saveRadioItem(radioInfo);
                }
            }
            ToastUtils.show(R.string.activity_home_sync_success);
        }
    }

    @Override
    public void receiveTimeout(byte responseCode) {
        // The retry button resends the request that matches the timed-out code, using the stored
        // tune arguments or the staged nextRadio.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == (byte) 247) {
                            queryRadio();
                        } else if (responseCode == (byte) 250) {//设置频道
                            tuneOrSeek(recentType, recentDirection);
                        } else if (responseCode == (byte) 248) {//开关radio
                            turnRadio(nextRadio.isEnabled());
                        } else if (responseCode == (byte) 249) {//设置预设电台
                            setChannel(nextRadio.getChannel());
                        } else if (responseCode == (byte) 254) {//保存预设频率
                            saveChannel();
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling closes the screen only for the initial query, since without
                        // it there is no state to show.
                        if (responseCode == (byte) 247) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // A cancelled initial query also closes the screen. Other cancelled commands leave it
        // open.
        if (responseCode == (byte) 247) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio;
    }
}
