/*
 * Shows and edits one alarm, sending each change to the connected device and saving it only once
 * the device accepts it. The field alarm holds the accepted state and nextAlarm holds the staged
 * edit. Each edit copies alarm into nextAlarm, changes one value and calls updateAlarm, which
 * writes an update frame with command byte -11. In receiveSuccess, a non-zero second byte copies
 * nextAlarm into alarm and saves it to the database, while a zero shows a failure dialog. A reply
 * or a timeout then calls reloadView, so any optimistic text is redrawn from alarm.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.services.SleepReminderService;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.DiffSeekbar;
import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeMeridiemPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

public class WL75AlarmDetailsActivity extends ActionBarActivity implements SeekBar.OnSeekBarChangeListener, ReceiveCallback {

    public static final String TAG = WL75AlarmDetailsActivity.class.getSimpleName();
    /**
     * 闹钟
     */
    public static final String OBJECT_EXTRA_ALARM = "alarm";
    /**
     * These request codes tell onActivityResult which picker screen returned.
     */
    public static final int REQUEST_DAYS = 1;
    public static final int REQUEST_TONE = 2;
    public static final int REQUEST_WAKE_UP = 3;

    @BindView(R.id.ivAlarmEnable)
    ImageView ivAlarmEnable;
    @BindView(R.id.tvAlarmTime)
    AppCompatTextView tvAlarmTime;
    @BindView(R.id.tvSetDay)
    TextView tvSetDay;
    @BindView(R.id.lltSetDay)
    LinearLayout lltSetDay;
    @BindView(R.id.tvSnooze)
    AppCompatTextView tvSnooze;
    @BindView(R.id.tvSetTone)
    AppCompatTextView tvSetTone;
    @BindView(R.id.barVolume)
    DiffSeekbar barVolume;
    @BindView(R.id.tvVolume)
    TextView tvVolume;
    @BindView(R.id.tvWakeUp)
    TextView tvWakeUp;
    @BindView(R.id.tvTimeLength)
    AppCompatTextView tvTimeLength;
    @BindView(R.id.barTime)
    DiffSeekbar barTime;
    @BindView(R.id.barLight)
    DiffSeekbar barLight;
    @BindView(R.id.tvBrightness)
    TextView tvBrightness;
    String[] tones;
    String[] snoozes;
    /**
     * Staged copy that receives each pending edit. It only replaces alarm after the device
     * acknowledges it.
     */
    private AlarmInfo nextAlarm = new AlarmInfo();
    String[] weeks;
    String[] modes;
    String minUnit, hourUnit;
    private Dialog operateDialog;

    /**
     * Accepted alarm state, read from the intent extra in initValue. Every displayed value is
     * redrawn from it.
     */
    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo alarm;
    protected BluetoothDataReceiver mReceiver;
    /**
     * Stays true when no device is connected, so the 24-hour format is the default.
     */
    private boolean is24Hour = true;

    @Override
    protected void initValue() {
        super.initValue();
        this.alarm = (AlarmInfo) getIntent().getSerializableExtra(WL75AlarmDetailsActivity.OBJECT_EXTRA_ALARM);
    }

    @Override
    public void initView() {
        // Time format follows the connected device's setting
        String connectMac = BluetoothStatusManager.getInstance().getConnectMac();
        if (!TextUtils.isEmpty(connectMac)) {
            // A stored setting of 0 selects 24-hour display. Any other value selects 12-hour
            // display with AM/PM.
            is24Hour = DbManager.getInstance().querySetting(connectMac).getDate() == 0;
        }
        barLight.setDiffProgress(1);
        barLight.setMax(100);
        barVolume.setDiffProgress(1);
        // Volume runs from 0 to 10, so reloadView shows volume × 10 as a percent. For example, 7
        // is shown as 70%.
        barVolume.setMax(10);
        barTime.setDiffProgress(2);
        barTime.setMax(60);
        barLight.setOnSeekBarChangeListener(this);
        barVolume.setOnSeekBarChangeListener(this);
        barTime.setOnSeekBarChangeListener(this);
        // reloadView needs the string arrays that the view binder filled in before initView runs.
        reloadView();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wl75_alarmdetail;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the receiver destroyed so neither outlives the activity.
        closeOperateDialog();
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }

    @OnClick({R.id.lltAlarm, R.id.lltAlarmTime, R.id.lltSetDay, R.id.lltSnooze, R.id.lltSetTone, R.id.lltWakeUp})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lltAlarm:
                // Sends the opposite of the current enabled state. The icon still shows the
                // accepted state until receiveSuccess calls reloadView.
                nextAlarm.copy(alarm);
                updateAlarm(nextAlarm, !alarm.isEnable());
                ivAlarmEnable.setSelected(alarm.isEnable());
                break;
            case R.id.lltAlarmTime:
                showTime();
                break;
            case R.id.lltSetDay:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(OBJECT_EXTRA_ALARM, alarm);
                // The day, tone and wake-up screens each receive the current alarm and return
                // their choice through onActivityResult.
                IntentUtils.launcher(mContext, WL75ChooseDaysActivity.class, bundle1, REQUEST_DAYS);
                break;
            case R.id.lltSnooze:
                // Snooze is a 1-based index into snoozes that steps forward on each tap and wraps
                // around. With 3 entries: 1 becomes 2, 3 becomes 1, and an out-of-range 0 is first
                // reset to 1 and then advanced to 2.
                int snooze = alarm.getSnooze();
                if (snooze < 1 || snooze > snoozes.length) {
                    snooze = 1;
                }
                if (snooze >= snoozes.length) {
                    snooze = 1;
                } else {
                    snooze++;
                }
                nextAlarm.copy(alarm);
                nextAlarm.setSnooze(snooze);
                // The label is set before the device replies. If the device rejects the change,
                // reloadView restores the label from alarm.
                tvSnooze.setText(nextAlarm.getSnooze() - 1 >= 0 && nextAlarm.getSnooze() <= snoozes.length ? snoozes[nextAlarm.getSnooze() - 1] + minUnit : "");
                updateAlarm(nextAlarm, true);
                break;
            case R.id.lltSetTone:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable(OBJECT_EXTRA_ALARM, alarm);
                IntentUtils.launcher(mContext, WL75ChooseToneActivity.class, bundle2, REQUEST_TONE);
                break;
            case R.id.lltWakeUp:
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable(OBJECT_EXTRA_ALARM, alarm);
                IntentUtils.launcher(mContext, SetWakeUpActivity.class, bundle3, REQUEST_WAKE_UP);
                break;
        }
    }

    private void showTime() {
        final TimePicker picker = new TimePicker(this);
        DialogUtils.initTimePickerStyle(picker, getResources());
        picker.getWheelLayout().setTimeLabel(":", " ", "");

        // 0: 24-hour without seconds, 2: 12-hour without seconds
        picker.getWheelLayout().setTimeMode(is24Hour ? 0 : 2);
        // The picker starts at the accepted alarm's time, which is stored in 24-hour form.
        picker.getWheelLayout().setDefaultValue(TimeEntity.target(alarm.getHour(), alarm.getMin(), 0));

        if (is24Hour) {
            // Only one listener is registered, matching the picker mode. The 12-hour listener also
            // reports AM or PM.
            picker.setOnTimePickedListener(new OnTimePickedListener() {
                @Override
                public void onTimePicked(int hour, int minute, int second) {

                    nextAlarm.copy(alarm);
                    nextAlarm.setHour(hour);
                    nextAlarm.setMin(minute);

                    tvAlarmTime.setText(String.format("%s %s",
                            TimeUtils.getAlarmTimeAmPm(nextAlarm, is24Hour),
                            is24Hour ? "" : "\t" + getString(nextAlarm.getHour() >= 12 ? R.string.pm : R.string.am)));

                    updateAlarm(nextAlarm, true);
                }
            });
        } else {
            picker.setOnTimeMeridiemPickedListener(new OnTimeMeridiemPickedListener() {
                @Override
                public void onTimePicked(int hour, int minute, int second, boolean isAnteMeridiem) {
                    nextAlarm.copy(alarm);
                    // PM hours are stored in 24-hour form; 12 AM is 0 and 12 PM is 12.
                    nextAlarm.setHour(isAnteMeridiem ? hour % 12 : hour % 12 + 12);
                    nextAlarm.setMin(minute);

                    tvAlarmTime.setText(String.format("%s %s",
                            TimeUtils.getAlarmTimeAmPm(nextAlarm, is24Hour),
                            is24Hour ? "" : "\t" + getString(nextAlarm.getHour() >= 12 ? R.string.pm : R.string.am)));

                    updateAlarm(nextAlarm, true);
                }
            });
        }

        picker.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the accepted alarm, not the staged nextAlarm.
        DbManager.getInstance().updateAlarmById(alarm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each extra defaults to the current value, so a missing extra sends nothing. A command is
        // sent only when the value actually differs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DAYS:
                    int days = data.getIntExtra("day", alarm.getDays());
                    if (days != alarm.getDays()) {
                        nextAlarm.copy(alarm);
                        nextAlarm.setDays(days);
                        updateAlarm(nextAlarm, true);
                    }
                    break;
                case REQUEST_TONE:
                    int tone = data.getIntExtra("tone", alarm.getTone());
                    if (tone != alarm.getTone()) {
                        nextAlarm.copy(alarm);
                        nextAlarm.setTone(tone);
                        updateAlarm(nextAlarm, true);
                    }
                    break;
                case REQUEST_WAKE_UP:
                    int wakeUp = data.getIntExtra("wakeup", alarm.getWakeUp());
                    if (wakeUp != alarm.getWakeUp()) {
                        nextAlarm.copy(alarm);
                        nextAlarm.setWakeUp(wakeUp);
                        updateAlarm(nextAlarm, true);
                    }

                    break;
            }
        }
    }


    private void reloadView() {
        if (alarm != null) {
            ivAlarmEnable.setSelected(alarm.isEnable());
            // tvTitle comes from the base activity.
            tvTitle.setText(getString(R.string.alarm) + " " + alarm.getAlarmId());
            tvAlarmTime.setText(String.format("%s %s",
                    TimeUtils.getAlarmTimeAmPm(alarm, is24Hour),
                    is24Hour ? "" : "\t" + getString(alarm.getHour() >= 12 ? R.string.pm : R.string.am)));
            // Days of 0 shows no text. When the day string wraps onto two lines, the row's
            // vertical padding is removed so the text fits.
            tvSetDay.setText(alarm.getDays() == 0 ? "" : TimeUtils.getDayString(mContext, alarm.getDays(), weeks, true));
            if (tvSetDay.getText().toString().contains("\n")) {
                lltSetDay.setPadding(lltSetDay.getPaddingLeft(), 0, lltSetDay.getPaddingRight(), 0);
            } else {
                int padding = getResources().getDimensionPixelSize(R.dimen.regular_dimen_x12);
                lltSetDay.setPadding(lltSetDay.getPaddingLeft(), padding, lltSetDay.getPaddingRight(), padding);
            }
            // Snooze and tone are 1-based indexes. A value outside the array shows an empty label
            // instead of throwing.
            tvSnooze.setText(alarm.getSnooze() - 1 >= 0 && alarm.getSnooze() <= snoozes.length ? snoozes[alarm.getSnooze() - 1] + minUnit : "");
            tvSetTone.setText(alarm.getTone() - 1 < 0 || alarm.getTone() > tones.length ? "" : tones[alarm.getTone() - 1]);
            barVolume.setProgress(alarm.getVolume());
            tvVolume.setText(alarm.getVolume() * 10 + "%");
            setSunrise();
        }
    }

    private void setSunrise() {
        // Wake-up is a 0-based index into modes, and out-of-range values fall back to entry 0.
        // Mode 0, or a disabled alarm, disables both bars and shows zeros.
        tvWakeUp.setText(modes[alarm.getWakeUp() >= 0 && alarm.getWakeUp() < modes.length ? alarm.getWakeUp() : 0]);
        tvWakeUp.setSelected(alarm.getWakeUp() == 0);
        if (alarm.getWakeUp() == 0 || !alarm.isEnable()) {
            barTime.setEnabled(false);
            barTime.setProgress(0);
            tvTimeLength.setText("0:00" + hourUnit);
            barLight.setEnabled(false);
            barLight.setProgress(0);
            tvBrightness.setText("0%");
        } else {
            barTime.setEnabled(true);
            barTime.setProgress(alarm.getSunrise());
            tvTimeLength.setText(TimeUtils.toHourMinNotZero(alarm.getSunrise()) + hourUnit);
            barLight.setEnabled(true);
            barLight.setProgress(alarm.getLight());
            // Integer division. For example, a diff progress of 33 with a diff max of 100 shows
            // 33%.
            tvBrightness.setText((barLight.getDiffProgress() * 100 / barLight.getDiffMax()) + "%");
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Disabled bars are ignored. Calls from setProgress are not from the user, so they leave
        // the labels alone.
        if (!seekBar.isEnabled()) {
            return;
        }
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.barVolume:
                    // onStopTrackingTouch re-copies alarm into nextAlarm and sets the volume again
                    // from the bar.
                    nextAlarm.setVolume(progress);
                    tvVolume.setText((barVolume.isEnabled() ? ((progress * 100) / barVolume.getDiffMax()) : 0) + "%");
                    break;
                case R.id.barTime:
                    tvTimeLength.setText(TimeUtils.toHourMinNotZero(progress) + hourUnit);
                    break;
                case R.id.barLight:
                    tvBrightness.setText((barLight.isEnabled() ? ((progress * 100) / barLight.getDiffMax()) : 0) + "%");
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!seekBar.isEnabled()) {
            return;
        }
        nextAlarm.copy(alarm);
        // The value sent is the bar's diff progress, not the raw progress passed to
        // onProgressChanged.
        int progress = ((DiffSeekbar) seekBar).getDiffProgress();
        switch (seekBar.getId()) {
            case R.id.barVolume:
                nextAlarm.setVolume(progress);
                tvVolume.setText(((barVolume.isEnabled() ? ((progress * 100) / barVolume.getDiffMax()) : 0) + "%"));
                break;
            case R.id.barTime:
                nextAlarm.setSunrise(progress);
                tvTimeLength.setText(TimeUtils.toHourMinNotZero(nextAlarm.getSunrise()) + hourUnit);
                break;
            case R.id.barLight:
                nextAlarm.setLight(progress);
                tvBrightness.setText((barLight.isEnabled() ? ((progress * 100) / barLight.getDiffMax()) : 0) + "%");
                break;
        }
        // Every release of an enabled bar sends one update, even if the value did not change.
        updateAlarm(nextAlarm, true);
    }

    public void updateAlarm(AlarmInfo aim, boolean enable) {
        // The enabled flag is set on the staged alarm itself, so every edit also decides whether
        // the alarm is on.
        aim.setEnable(enable);
        if (mReceiver == null) {
            // The receiver is created lazily on the first update and reused for later ones.
            mReceiver = new BluetoothDataReceiver(mContext, this, -1);
        }
        // The command byte -11 is the same value that receiveSuccess filters on.
        mReceiver.write(WL75Bytes.updateAlarm(aim), (byte) -11);
    }

    private void showOperateDialog() {
        // The failure dialog is built once and shown again on later failures.
        if (operateDialog == null) {
            operateDialog = DialogUtils.showAlert(mContext, getString(R.string.set_alarm_fail), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        operateDialog.show();
    }

    private void closeOperateDialog() {
        if (operateDialog != null) {
            operateDialog.dismiss();
        }
    }

    @Override
    public void receiveSuccess(byte command, byte[] bytes) {
        if (command == -11) {
            // A zero in the second reply byte means the device rejected the update. The accepted
            // alarm stays unchanged.
            if (bytes[1] == 0x00) {
                showOperateDialog();
            } else {
                // Compared before the copy, because the copy makes both times equal. The reminder
                // service is restarted only when the hour or minute changed.
                boolean updateService = !(nextAlarm.getHour() == alarm.getHour() && nextAlarm.getMin() == alarm.getMin());
                alarm.copy(nextAlarm);
                DbManager.getInstance().updateAlarmById(alarm);

                if (updateService) {
                    startService(SleepReminderService.createUpdateService(mContext));
                }
            }
            // Redraws from alarm whether the update succeeded or not, so a rejected edit's
            // optimistic text is reverted.
            reloadView();
            mReceiver.cancel();
        }
    }

    @Override
    public void receiveCancel(byte command) {

    }

    @Override
    public void receiveTimeout(byte command) {
        // On timeout nothing is committed, and the view returns to the accepted alarm.
        reloadView();
        mReceiver.cancel();
    }
}
