/*
 * Drives the radio screen for a WL75 device over Bluetooth. It sends request frames, handles typed
 * replies in receiveSuccess, and mirrors the radio state into a RadioInfo that is saved through
 * DbManager and drawn by loadView. Start-up is a chain: initView calls queryRadio, the 0xF6 reply
 * builds radioInfo and calls queryRadioONE (0xF7), and that reply calls queryRadioTWO (0xF8).
 * Power and channel changes are staged in nextRadio and copied into radioInfo only when their 0xF9
 * or 0xFA reply arrives. Volume and sleep-timer changes go through a writer that expects no reply,
 * and they update radioInfo at once. A timeout offers a retry that resends the request for the
 * timed-out reply type.
 */
package com.obbetia.connect.lightup.activity.wl75;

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

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.RadioInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.obbetia.connect.lightup.views.LongClickImageView;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class WL75RadioActivity extends ActionBarActivity implements ReceiveCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = WL75RadioActivity.class.getSimpleName();

    @BindView(R.id.ivRadioEnable)
    ImageView ivRadioEnable;
    @BindView(R.id.tvChannel)
    AppCompatTextView tvChannel;
    @BindView(R.id.ivTuneUp)
    LongClickImageView ivTuneUp;
    @BindView(R.id.ivSeekUp)
    ImageView ivSeekUp;
    @BindView(R.id.ivSeekDown)
    ImageView ivSeekDown;
    @BindView(R.id.ivTuneDown)
    LongClickImageView ivTuneDown;
    @BindView(R.id.tvSavePreset)
    AppCompatTextView tvSavePreset;
    @BindView(R.id.lltChannelGroup1)
    LinearLayout lltChannelGroup1;
    @BindView(R.id.lltChannelGroup2)
    LinearLayout lltChannelGroup2;
    @BindView(R.id.barVolume)
    SeekBar barVolume;
    @BindView(R.id.tvVolume)
    TextView tvVolume;
    @BindView(R.id.ivTimerEnable)
    ImageView ivTimerEnable;
    @BindView(R.id.lltSleepTimer)
    LinearLayout lltSleepTimer;
    @BindView(R.id.tvTimeLength)
    AppCompatTextView tvTimeLength;
    @BindView(R.id.barTime)
    SeekBar barTime;
    @BindString(R.string.time_hour_unit)
    String hourUnit;
    /**
     * Committed radio state, null until the first 0xF6 reply; that is why the click and seek-bar
     * handlers return early while it is null.
     */
    private RadioInfo radioInfo;
    /**
     * Staged copy for a pending power or channel change. It is reused across requests and read
     * again by the timeout retry, so it keeps the last requested values until a reply copies it
     * into radioInfo.
     */
    private RadioInfo nextRadio;
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    /**
     * Created lazily by startTimerListener and reused for every later wait on 0xB0.
     */
    protected OnlyReadDataReceiver mOnlyRead = null;
    /**
     * The timeout dialog shown most recently; dismissed in onDestroy so it does not outlive the
     * activity.
     */
    private Dialog dialog;

    private byte recentType;
    private byte recentDirection;

    @Override
    public int getLayoutId() {
        return R.layout.activity_radio;
    }
    @Override
    public void initView() {
        // mReceiver has to exist before queryRadio at the end of this method and before any tune,
        // seek, power or channel request.
        mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Usable row width is the screen width minus two card paddings and two page edges, for
        // example 1080 - 2*32 - 2*16 = 968 pixels. Each square button is a ninth of that (107),
        // which leaves room for the spacers.
        final int with = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.card_horizontal_padding) * 2 - getResources().getDimensionPixelOffset(R.dimen.page_horizontal_edge) * 2;
        int itemWith = with / 9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWith, itemWith);
        android.widget.LinearLayout.LayoutParams separatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        separatorLayoutParams.weight = 1;
        // Builds ten channel buttons labelled 1 to 10 with tags 0 to 9. Buttons 1 to 5 go in the
        // first row and 6 to 10 in the second. A weight-1 spacer follows each button except the
        // last of a row (i % 5 is 0 for 5 and 10), so four spacers spread five buttons evenly.
        for (int i = 1; i <= 10; i++) {
            TextView textView = (TextView) inflater.inflate(R.layout.item_radio_channel, null, false);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    // Converts the 1-based label to a 0-based channel. The change is staged in
                    // nextRadio and reaches radioInfo only when the 0xFA reply arrives, which also
                    // lets a timeout retry reuse nextRadio.
                    int channel = Integer.valueOf(textView.getText().toString()) - 1;
                    if (channel != -1 && radioInfo != null) {
                        if (nextRadio == null) {
                            nextRadio = new RadioInfo();
                        }
                        nextRadio.copy(radioInfo);
                        nextRadio.setChannel(channel);
                        setChannel(nextRadio.getChannel());
                    }
                }
            });
            textView.setText(i + "");
            textView.setTag(i - 1);
            if (i <= 5) {
                lltChannelGroup1.addView(textView, layoutParams);
                if (i % 5 > 0) {
                    lltChannelGroup1.addView(new View(this), separatorLayoutParams);
                }
            } else {
                lltChannelGroup2.addView(textView, layoutParams);
                if (i % 5 > 0) {
                    lltChannelGroup2.addView(new View(this), separatorLayoutParams);
                }
            }
        }
        // Volume runs 0 to 10 and sleep time 0 to 60. Both bars share this activity as listener,
        // and updateSeekbarProgress tells them apart by id.
        barVolume.setMax(10);
        barVolume.setOnSeekBarChangeListener(this);

        barTime.setMax(60);
        barTime.setOnSeekBarChangeListener(this);

        // Short and long presses send the same single fine-tune step. ivTuneDown passes direction
        // 0x00 and ivTuneUp 0x01, the same direction codes the seek buttons use. The call is
        // posted to the UI thread before it touches radioInfo and the receiver.
        ivTuneDown.setListener(new LongClickImageView.OnLongClickViewListener() {
            @Override
            public void onClick(LongClickImageView iv, boolean isLongPress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (radioInfo != null) {
                            tuneOrSeek((byte) 0x00, (byte) 0x00);
                        }
                    }
                });
            }
        });
        ivTuneUp.setListener(new LongClickImageView.OnLongClickViewListener() {
            @Override
            public void onClick(LongClickImageView iv, boolean isLongPress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (radioInfo != null) {
                            tuneOrSeek((byte) 0x00, (byte) 0x01);
                        }
                    }
                });
            }
        });
        // Starts the load chain; nothing is interactive until the 0xF6 reply sets radioInfo.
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
     * With a channel index, enables every child of both rows and selects only the button whose tag
     * equals it; spacers carry no tag and are never selected. With -1, every child is disabled and
     * any existing selection is left as it was.
     */
    public void setSelectChannel(int index) {
        LogUtils.d(getLogTag(), "setSelectChannel: index = " + index);
        if (index != -1) {
            int length = lltChannelGroup1.getChildCount();
            for (int i = 0; i < length; i++) {
                View childView = lltChannelGroup1.getChildAt(i);
                childView.setEnabled(true);
                childView.setSelected(childView.getTag() != null && ((Integer) childView.getTag()).intValue() == index);
            }

            length = lltChannelGroup2.getChildCount();
            for (int i = 0; i < length; i++) {
                View childView = lltChannelGroup2.getChildAt(i);
                childView.setEnabled(true);
                childView.setSelected(childView.getTag() != null && ((Integer) childView.getTag()).intValue() == index);
            }
        } else {
            int length = lltChannelGroup1.getChildCount();
            for (int i = 0; i < length; i++) {
                View childView = lltChannelGroup1.getChildAt(i);
                childView.setEnabled(false);
            }

            length = lltChannelGroup2.getChildCount();
            for (int i = 0; i < length; i++) {
                View childView = lltChannelGroup2.getChildAt(i);
                childView.setEnabled(false);
            }
        }
    }

    /**
     * Renders the whole screen from a RadioInfo. Controls are enabled only while the radio is on,
     * and disabled bars fall back to 0 or 00:00. Several lines read the radioInfo field instead of
     * the argument, and every caller in this class passes radioInfo.
     */
    private void loadView(RadioInfo radio) {
        if (radio == null) {
            return;
        }
        ivRadioEnable.setSelected(radio.isEnabled());
        ivSeekDown.setEnabled(radio.isEnabled());
        ivSeekUp.setEnabled(radio.isEnabled());
        ivTuneDown.setEnabled(radio.isEnabled());
        ivTuneUp.setEnabled(radio.isEnabled());
        tvSavePreset.setEnabled(radio.isEnabled());
        updateChannelText(radio);
        setSelectChannel(radioInfo.isEnabled() ? radioInfo.getChannel() : -1);
        barVolume.setEnabled(radioInfo.isEnabled());
        // Progress is set after setEnabled, so a disabled bar shows 0; a volume of 7 reads as 70%.
        barVolume.setProgress(barVolume.isEnabled() ? radioInfo.getRadioVolume() : 0);
        tvVolume.setText((radio.isEnabled() ? radio.getRadioVolume() * 10 : 0) + "%");
        lltSleepTimer.setEnabled(radio.isEnabled());
        ivTimerEnable.setSelected(radio.isTimerEnabled());
        // The time bar is usable only when both the radio and its sleep timer are on.
        barTime.setEnabled(radio.isEnabled() && radio.isTimerEnabled());
        barTime.setProgress(barTime.isEnabled() ? radio.getTime() : 0);
        tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(radio.getTime()) : "00:00") + hourUnit);
        // Shows the save button when the current frequency differs from the preset stored for the
        // selected channel. For example, with presets "1015,880" on channel 0, a frequency of 1015
        // hides it and 1020 shows it. A channel outside the list shows it; a radio that is off or
        // has no presets hides it.
        if (radioInfo.isEnabled() && radioInfo != null && !TextUtils.isEmpty(radioInfo.getFrequencies())) {
            String[] frequencies = radioInfo.getFrequencies().split(",");
            if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < frequencies.length) {
                tvSavePreset.setVisibility(!frequencies[radioInfo.getChannel()].equals(String.valueOf(radioInfo.getFrequency())) ? View.VISIBLE : View.INVISIBLE);
            } else {
                tvSavePreset.setVisibility(View.VISIBLE);
            }
        } else {
            tvSavePreset.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts a decimal point before the last digit of the stored frequency, so 1015 becomes "101.5"
     * followed by the mhz string; a single-digit value gets a leading point.
     */
    private void updateChannelText(RadioInfo radio) {
        StringBuffer sb = new StringBuffer(radioInfo.getFrequency() + "");
        sb.insert(sb.length() - 1, ".");
        sb.append(getString(R.string.mhz));
        tvChannel.setText(sb.toString());
        tvChannel.setVisibility(View.VISIBLE);
        tvChannel.setSelected(radio.isEnabled());
    }

    @OnClick({R.id.ivRadioEnable, R.id.ivSeekUp, R.id.ivSeekDown, R.id.lltSleepTimer, R.id.tvSavePreset})
    public void onClick(View view) {
        if (radioInfo == null) {
            return;
        }
        int viewId = view.getId();
        switch (viewId) {
            // Power toggle: stages the opposite state with the sleep timer off and time 0.
            // radioInfo changes only when the 0xF9 reply arrives.
            case R.id.ivRadioEnable:
                if (nextRadio == null) {
                    nextRadio = new RadioInfo();
                }
                nextRadio.copy(radioInfo);
                nextRadio.setEnabled(!radioInfo.isEnabled());
                nextRadio.setTimerEnabled(false);
                nextRadio.setTime(0);
                turnRadio(nextRadio.isEnabled());
                break;
            case R.id.ivSeekUp:
                // Seek uses type 0x01; up passes direction 0x01 and down 0x00.
                tuneOrSeek((byte) 0X01, (byte) 0x01);
                break;
            case R.id.ivSeekDown:
                tuneOrSeek((byte) 0X01, (byte) 0x00);
                break;
            // The timer toggle is applied to radioInfo at once, with a default time of 10 when
            // turned on, because the write through mNoReturn gets no reply to wait for. The 0xB0
            // listener follows the radio's power state, not the timer's.
            case R.id.lltSleepTimer:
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
        }
    }

    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        mOnlyRead.waitData((byte) 0xB0);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    /**
     * Releases the three receivers and the timeout dialog before the base teardown. Each is
     * null-checked because mNoReturn, mOnlyRead and dialog are created only on demand.
     */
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

    /**
     * Only user drags are sent, so setProgress calls from loadView are not written back to the
     * device. Each step of a drag sends a command, and onStopTrackingTouch sends the final value
     * once more.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateSeekbarProgress(seekBar, seekBar.getProgress());
    }

    /**
     * Both values are clamped to at least 1. The time bar is moved back to 1, but the volume bar
     * may still show 0: dragging volume to 0 stores 1 and the label reads 10%.
     */
    private void updateSeekbarProgress(SeekBar seekBar, int progress) {
        if (radioInfo == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.barVolume:
                if (progress < 1) {
                    progress = 1;
                }
                radioInfo.setRadioVolume(progress);
                tvVolume.setText(progress * 10 + "%");
                controlVolume(progress);
                break;
            case R.id.barTime:
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                radioInfo.setTime(progress);
                controlTimeLength(progress);
                tvTimeLength.setText((barTime.isEnabled() ? TimeUtils.toHourMin(radioInfo.getTime()) : "00:00") + hourUnit);
                break;
        }
    }

    /**
     * The reply arrives in receiveSuccess under type 0xF6.
     */
    public void queryRadio() {
        mReceiver.write(WL75Bytes.requestRadioStatus(), (byte) 0xF6);
    }

    /**
     * The last arguments are kept so a timed-out 0xFB or 0xFC can be resent.
     */
    public void tuneOrSeek(byte type, byte direction) {
        recentType = type;
        recentDirection = direction;
        if (type == 0x01) {
            //seek
            mReceiver.write(WL75Bytes.requestChannelSearch(direction), (byte) 0xFB);
        } else {
            //tune
            mReceiver.write(WL75Bytes.requestChannelFineTuning(direction), (byte) 0xFC);
        }
    }

    /**
     * A 0xF9 reply commits nextRadio into radioInfo.
     */
    public void turnRadio(boolean isOn) {
        mReceiver.write(WL75Bytes.requestRadioEnable(isOn), (byte) 0xF9, 1);
    }

    public void saveChannel() {
        mReceiver.write(WL75Bytes.requestSaveFrequency(), (byte) 0xE0, 0);
    }

    public void setChannel(int index) {
        // Channels are 0-based in this class but sent 1-based, so channel 0 goes out as 1.
        mReceiver.write(WL75Bytes.requestSetChannel(index + 1), (byte) 0xFA, 0);
    }

    /**
     * Volume and the two sleep-timer writes share one lazily created NoReturnDataReceiver and
     * expect no reply, so nothing here waits, times out or retries.
     */
    public void controlVolume(int degree) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.requestSetRadioVolumn(degree));
    }

    public void turnRadioTimer(boolean isOn) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.requestSetRadioSleepTimerEnable(isOn));
    }

    public void controlTimeLength(int degree) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL75Bytes.requestSetRadioSleepTime(degree));
    }

    /**
     * 0xF7 is the first half of the frequency load; its reply triggers queryRadioTWO (0xF8).
     */
    public void queryRadioONE() {
        mReceiver.write(WL75Bytes.requestRadioContainFrequencyOne(), (byte) 0xF7);
    }

    public void queryRadioTWO() {
        mReceiver.write(WL75Bytes.requestRadioContainFrequencyTwo(), (byte) 0xF8);
    }

    @Override
    public void receiveSuccess(byte funType, byte[] data) {
        // 0xB0 with data[1] equal to 0x01 stops listening and reloads the full status through
        // queryRadio; any other value leaves the listener running.
        if (funType == (byte) 0xB0) {
            if (data[1] == 0x01) {
                cancelTimerListener();
                queryRadio();
            }
        } else if (funType == (byte) 0xF7 || funType == (byte) 0xF8) {
            String macAddr = BluetoothStatusManager.getInstance().getConnectMac();
            if (!TextUtils.isEmpty(macAddr)) {
                RadioInfo info = DbManager.getInstance().queryRadiosByDeviceMac(macAddr);
                RadioInfo radioOne = new RadioInfo();
                if (funType == (byte) 0xF7 && info != null) {
                    info.setFrequencies("");
                }
                radioOne.buildwl75(macAddr, info == null ? 0 : info.getId(), data, info);
                // The channel is carried over from the stored record, or 0 when the device has no
                // record yet.
                radioOne.setChannel(info != null ? info.getChannel() : 0);
                DbManager.getInstance().saveRadioItem(radioOne);
                LogUtils.d(TAG, radioOne.toString());
                // 0xF7 chains to the second query; only the 0xF8 reply replaces radioInfo and
                // calls stopProgress.
                if (funType == (byte) 0xF7) {
                    queryRadioTWO();
                } else {
                    radioInfo = radioOne;
                    mReceiver.stopProgress();
                }
            } else {
                mReceiver.stopProgress();
                finish();
            }
        } else if (funType == (byte) 0xF6) {
            String macAddr = BluetoothStatusManager.getInstance().getConnectMac();
            if (!TextUtils.isEmpty(macAddr)) {
                // Starts a fresh RadioInfo seeded from the stored record, then lets build apply
                // the reply data on top of it.
                radioInfo = new RadioInfo();
                RadioInfo info = DbManager.getInstance().queryRadiosByDeviceMac(macAddr);
                if (info != null) {
                    radioInfo.copy(info);
                }
                radioInfo.build(macAddr, info != null ? info.getId() : 0, data);
                DbManager.getInstance().saveRadioItem(radioInfo);
                loadView(radioInfo);
                if (radioInfo.isEnabled()) {
                    startTimerListener();
                } else {
                    cancelTimerListener();
                }
                queryRadioONE();
            }
        } else if (funType == (byte) 0xFA) {
            // Commits the staged channel. When exactly ten presets are stored, the frequency
            // becomes that channel's preset; an empty list splits into one empty item and is
            // skipped.
            tvSavePreset.setVisibility(View.INVISIBLE);
            radioInfo.copy(nextRadio);
            String[] frequencies = (!TextUtils.isEmpty(radioInfo.getFrequencies()) ? radioInfo.getFrequencies() : "").split(",");
            if (frequencies != null && frequencies.length == 10) {
                radioInfo.setFrequency(Integer.valueOf(frequencies[radioInfo.getChannel()]));
            }
            DbManager.getInstance().saveRadioItem(radioInfo);
            loadView(radioInfo);
        } else if (funType == (byte) 0xFB || funType == (byte) 0xFC) {
            // The frequency is read big-endian from bytes 2 and 3, so 0x03 0xF7 gives 1015. After
            // a tune or seek it may differ from the preset, so the save button is shown.
            int frequency = (data[2] & 0xff) << 8 | (data[3] & 0xff);
            radioInfo.setFrequency(frequency);
            tvSavePreset.setVisibility(View.VISIBLE);
            DbManager.getInstance().saveRadioItem(radioInfo);
            mReceiver.stopProgress();
            loadView(radioInfo);
        } else if (funType == (byte) 0xE0) {
            // Writes the current frequency into the selected channel's slot and rejoins the list
            // with commas. For example, "1015,880" on channel 1 at 1020 becomes "1015,1020"; the
            // trailing comma left by the loop is removed.
            tvSavePreset.setVisibility(View.INVISIBLE);
            if (radioInfo != null && !TextUtils.isEmpty(radioInfo.getFrequencies())) {
                String[] frequencies = radioInfo.getFrequencies().split(",");
                if (radioInfo.getChannel() >= 0 && radioInfo.getChannel() < frequencies.length) {
                    frequencies[radioInfo.getChannel()] = radioInfo.getFrequency() + "";
                    StringBuffer sb = new StringBuffer();
                    for (String str : frequencies) {
                        sb.append(str);
                        sb.append(",");
                    }
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    radioInfo.setFrequencies(sb.toString());
                    DbManager.getInstance().saveRadioItem(radioInfo);
                }
            }
            ToastUtils.show(R.string.activity_home_sync_success);
        } else if (funType == (byte) 0xF9) {
            radioInfo.copy(nextRadio);
            tvSavePreset.setVisibility(View.INVISIBLE);
            if (radioInfo.isEnabled()) {
                queryRadio();
            } else {
                mReceiver.stopProgress();
                loadView(radioInfo);
                cancelTimerListener();
            }
        }
    }

    /**
     * Retry resends the request that matches the timed-out type, and 0xFB or 0xFC repeats the
     * last tuneOrSeek call. Cancel closes the screen only for the status query, because without it
     * radioInfo stays null.
     */
    @Override
    public void receiveTimeout(final byte funType) {
        // The dialog is kept in a field so onDestroy can dismiss it; a second timeout replaces the
        // reference.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funType == (byte) 0xF6) {
                    queryRadio();
                } else if (funType == (byte) 0xFB || funType == (byte) 0xFC) {
                    tuneOrSeek(recentType, recentDirection);
                } else if (funType == (byte) 0xF9) {
                    turnRadio(nextRadio.isEnabled());
                } else if (funType == (byte) 0xFA) {
                    setChannel(nextRadio.getChannel());
                } else if (funType == (byte) 0xE0) {
                    saveChannel();
                }
            }
        }, getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funType == (byte) 0xF6) {
                    finish();
                }
            }
        });
    }

    @Override
    public void receiveCancel(byte funType) {
        // Cancelling the status query closes the screen because radioInfo would stay null; other
        // cancellations keep the current state.
        if (funType == (byte) 0xF6) {
            finish();
        }
    }
}
