/*
 * Shows and edits one alarm of a connected device. The alarm comes in through the intent; initView
 * reads the clock format from the stored settings of the connected address, sets up three sliders
 * and draws every field through reloadView. Each edit from a row click, the time picker or a
 * slider changes the alarm in memory and goes through updateAlarm, which sends it to the device as
 * bytes from WL90Bytes.updateAlarm. Days and tone are chosen in other activities, after which the
 * alarm is reread from DbManager; onPause stores the current alarm there.
 */
package com.obbetia.connect.lightup.activity.wl90;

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
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.views.DiffSeekbar;
import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimeMeridiemPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnTimePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

public class AlarmDetailsActivity extends ActionBarActivity implements SeekBar.OnSeekBarChangeListener {
    private final static String TAG = AlarmDetailsActivity.class.getSimpleName();
    /**
     * Request codes for the day and tone choosers; onActivityResult does not check which of the
     * two returned.
     */
    public static final int REQUEST_DAYS = 1;
    public static final int REQUEST_TONE = REQUEST_DAYS + 1;
    /**
     * Key used both to read the alarm from this activity's intent and to pass it to the day and
     * tone choosers.
     */
    public final static String OBJECT_EXTRA_ALARM = "alarm";


    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo alarm;
    protected NoReturnDataReceiver mReceiver;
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
    @BindView(R.id.ivSunriseEnable)
    ImageView ivSunriseEnable;
    @BindView(R.id.tvTimeLength)
    AppCompatTextView tvTimeLength;
    @BindView(R.id.barTime)
    DiffSeekbar barTime;
    @BindView(R.id.barLight)
    DiffSeekbar barLight;
    @BindView(R.id.tvBrightness)
    TextView tvBrightness;

    /**
     * Label arrays filled from resources by the binder; the alarm's snooze and tone values are
     * indices into snoozes and tones.
     */
    String[] tones;
    String[] snoozes;
    String[] weeks;

    String minUnit;
    String hourUnit;

    /**
     * Stays 24-hour when no device address is connected; set in initView and read by the time
     * display and the picker.
     */
    private boolean is24Hour = true;


    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_detail;
    }

    @Override
    public void initView() {
        // A date setting of 0 for the connected address selects 24-hour display; any other value
        // selects 12-hour display with AM/PM labels.
        String macWriteCharacteristic = BluetoothStatusManager.getInstance().getConnectMac();
        if (!TextUtils.isEmpty(macWriteCharacteristic)) {
            is24Hour = DbManager.getInstance().querySetting(macWriteCharacteristic).getDate() == 0;
        }
        // Volume runs 0 to 10 and is shown as tenths, so a stored 7 displays as 70% in reloadView.
        // Light runs on a 0 to 100 scale, and the sunrise bar's maximum is 60.
        barLight.setDiffProgress(1);
        barLight.setMax(100);
        barVolume.setDiffProgress(1);
        barVolume.setMax(10);
        barTime.setDiffProgress(2);
        barTime.setMax(60);
        barLight.setOnSeekBarChangeListener(this);
        barVolume.setOnSeekBarChangeListener(this);
        barTime.setOnSeekBarChangeListener(this);
        // reloadView skips all drawing if no alarm came in with the intent.
        reloadView();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    @Override
    protected void initValue() {
        super.initValue();
        // Reads the alarm from the intent extra after the parent's initValue. A missing extra
        // leaves it null, which reloadView tolerates but the click and slider handlers assume is
        // set.
        alarm = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_EXTRA_ALARM);
    }


    @Override
    protected void onDestroy() {
        // The receiver is created lazily in updateAlarm, so it exists only if an alarm change was
        // sent.
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }

    @OnClick({R.id.lltAlarm, R.id.lltAlarmTime, R.id.lltSetDay, R.id.lltSnooze, R.id.lltSetTone, R.id.lltSunrise})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lltAlarm:
                // Toggles the alarm. updateAlarm already selects the icon, and reloadView then
                // redraws the sunrise controls, which depend on the alarm's enable flag.
                updateAlarm(alarm, !alarm.isEnable());
                ivAlarmEnable.setSelected(alarm.isEnable());
                reloadView();
                break;
            case R.id.lltAlarmTime: {
                showTime();
            }
            break;
            case R.id.lltSetDay: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(AlarmDetailsActivity.OBJECT_EXTRA_ALARM, alarm);
                // The chooser's result data is never read; onActivityResult rereads the alarm from
                // the database instead.
                IntentUtils.launcher(mContext, ChooseDaysActivity.class, bundle, REQUEST_DAYS);
            }
            break;
            case R.id.lltSnooze: {
                // Advances to the next snooze label, wrapping from the last back to the first; an
                // out-of-range value restarts at 0. With four labels, 1 becomes 2, 3 becomes 0 and
                // -5 becomes 0. With no labels, -1 equals length minus one, so 0 is stored and the
                // text stays empty.
                int snooze = alarm.getSnooze();
                if (snooze < 0 || snooze >= snoozes.length) {
                    snooze = -1;
                }
                if (snooze == snoozes.length - 1) {
                    snooze = 0;
                } else {
                    snooze = snooze + 1;
                }
                alarm.setSnooze(snooze);
                tvSnooze.setText(alarm.getSnooze() < 0 || alarm.getSnooze() >= snoozes.length ? "" : snoozes[alarm.getSnooze()] + minUnit);
                // Every edit other than the alarm toggle passes true, so changing any setting also
                // turns the alarm on.
                updateAlarm(alarm, true);
            }
            break;
            case R.id.lltSetTone: {
                Bundle bundle = new Bundle();
                bundle.putSerializable(AlarmDetailsActivity.OBJECT_EXTRA_ALARM, alarm);
                IntentUtils.launcher(mContext, ChooseToneActivity.class, bundle, REQUEST_TONE);
            }
            break;
            case R.id.lltSunrise:
                // updateAlarm enables the alarm before setSunrise runs, so the sunrise controls
                // follow the new sunrise flag instead of staying greyed by a disabled alarm.
                alarm.setSunriseEnable(!alarm.isSunriseEnable());
                updateAlarm(alarm, true);
                setSunrise();
                break;
        }
    }

    private void showTime() {
        TimePicker picker = new TimePicker(this);
        DialogUtils.initTimePickerStyle(picker, getResources());
        TimeWheelLayout timeWheelLayout = picker.getWheelLayout();
        timeWheelLayout.setTimeLabel(":", " ", "");
        // 0: 24-hour mode, 2: 12-hour mode
        timeWheelLayout.setTimeMode(is24Hour ? 0 : 2);
        // The picker opens at the alarm's stored hour and minute, with seconds at 0.
        timeWheelLayout.setDefaultValue(TimeEntity.target(alarm.getHour(), alarm.getMin(), 0));
        if (is24Hour) {
            picker.setOnTimePickedListener(new OnTimePickedListener() {
                @Override
                public void onTimePicked(int hour, int minute, int second) {
                    alarm.setHour(hour);
                    alarm.setMin(minute);
                    // In 24-hour mode the suffix is empty, so only the formatted time and a
                    // trailing space are shown.
                    tvAlarmTime.setText(String.format("%s %s", TimeUtils.getAlarmTimeAmPm(alarm, is24Hour), is24Hour ? "" : ("\t" + getString(alarm.getHour() >= 12 ? R.string.pm : R.string.am))));
                    updateAlarm(alarm, true);
                }
            });
        } else {
            picker.setOnTimeMeridiemPickedListener(new OnTimeMeridiemPickedListener() {
                @Override
                public void onTimePicked(int hour, int minute, int second, boolean isAm) {
                    // The picker reports a 12-hour clock, so PM adds 12 to the hour. For example,
                    // 7 PM is stored as 19. 12 AM is stored as 0 and 12 PM as 12.
                    hour = hour % 12;
                    if (!isAm) {
                        hour += 12;
                    }
                    alarm.setHour(hour);
                    alarm.setMin(minute);
                    tvAlarmTime.setText(String.format("%s %s", TimeUtils.getAlarmTimeAmPm(alarm, is24Hour), is24Hour ? "" : ("\t" + getString(alarm.getHour() >= 12 ? R.string.pm : R.string.am))));
                    updateAlarm(alarm, true);
                }
            });
        }
        picker.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the in-memory alarm whenever the screen is left, so edits made before opening a
        // chooser are already stored when onActivityResult rereads the alarm.
        DbManager.getInstance().updateAlarmById(alarm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Replaces the alarm object with the stored record for the same address and id. A
            // cancelled chooser leaves the in-memory alarm as it was.
            alarm = DbManager.getInstance().queryAlarmByMac(alarm.getMac(), alarm.getAlarmId());
            reloadView();
        }
    }

    private void reloadView() {
        if (alarm != null) {
            ivAlarmEnable.setSelected(alarm.isEnable());
            // An alarm id of 7 is titled as 2; every other id is shown as it is.
            tvTitle.setText(getString(R.string.alarm) + " " + (alarm.getAlarmId() == 7 ? 2 : alarm.getAlarmId()));
            tvAlarmTime.setText(String.format("%s %s", TimeUtils.getAlarmTimeAmPm(alarm, is24Hour), is24Hour ? "" : ("\t" + getString(alarm.getHour() >= 12 ? R.string.pm : R.string.am))));

            tvSetDay.setText(alarm.getDays() == 0 ? "" : TimeUtils.getDayString(mContext, alarm.getDays(), weeks, true));
            // Day text that spans lines drops the row's vertical padding, while single-line text
            // gets regular_dimen_x12 above and below. Left and right padding are kept either way.
            if (tvSetDay.getText().toString().contains("\n")) {
                lltSetDay.setPadding(lltSetDay.getPaddingLeft(), 0, lltSetDay.getPaddingRight(), 0);
            } else {
                int paddingVertical = getResources().getDimensionPixelSize(R.dimen.regular_dimen_x12);
                lltSetDay.setPadding(lltSetDay.getPaddingLeft(), paddingVertical, lltSetDay.getPaddingRight(), paddingVertical);
            }
            tvSnooze.setText(alarm.getSnooze() < 0 || alarm.getSnooze() >= snoozes.length ? "" : snoozes[alarm.getSnooze()] + minUnit);
            // An out-of-range snooze or tone index shows empty text instead of indexing past the
            // arrays.
            tvSetTone.setText(alarm.getTone() < 0 || alarm.getTone() >= tones.length ? "" : tones[alarm.getTone()]);

            barVolume.setProgress(alarm.getVolume());
            tvVolume.setText((alarm.getVolume() * 10) + "%");

            setSunrise();
        }
    }

    private void setSunrise() {

        // Sunrise settings are editable only when both sunrise and the alarm are enabled.
        ivSunriseEnable.setSelected(alarm.isSunriseEnable() && alarm.isEnable());
        if (alarm.isSunriseEnable() && alarm.isEnable()) {

            barTime.setEnabled(true);
            barTime.setProgress(alarm.getSunrise());
            tvTimeLength.setText(TimeUtils.toHourMinNotZero(alarm.getSunrise()) + hourUnit);

            barLight.setEnabled(true);
            barLight.setProgress(alarm.getLight());
            tvBrightness.setText((alarm.getLight()) + "%");

        } else {
            // The bars are disabled before being set to 0, and both slider callbacks return early
            // for a disabled bar. The alarm therefore keeps its stored sunrise length and light,
            // and they come back when the sunrise is enabled again.
            barTime.setEnabled(false);
            barTime.setProgress(0);
            tvTimeLength.setText(0 + ":" + "00" + hourUnit);

            barLight.setEnabled(false);
            barLight.setProgress(0);
            tvBrightness.setText(0 + "%");
        }
    }

    /**
     * 已经开始拖动滚动条.
     * @param seekBar 本次变化滚动条
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 拖动滚动条结束.
     * @param seekBar 本次变化滚动条
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ignores a disabled bar, so the zeroed sunrise bars never write into the alarm.
        if(!seekBar.isEnabled()){
            return;
        }
        // The stored value comes from getDiffProgress, and the percentage divides by getDiffMax
        // with integer truncation. For example, with a diff max of 10, a value of 7 shows 70%.
        int progress = ((DiffSeekbar) seekBar).getDiffProgress();
        switch (seekBar.getId()) {
            case R.id.barLight:
                alarm.setLight(progress);
                tvBrightness.setText((barLight.isEnabled() ? (progress * 100 / barLight.getDiffMax()) : 0) + "%");
                break;
            case R.id.barTime:
                alarm.setSunrise(progress);
                tvTimeLength.setText(TimeUtils.toHourMinNotZero(alarm.getSunrise()) + hourUnit);
                break;
            case R.id.barVolume:
                alarm.setVolume(progress);
                tvVolume.setText((barVolume.isEnabled() ? (progress * 100 / barVolume.getDiffMax()) : 0) + "%");
                break;
            default:
                break;
        }
        // Sends the final value once more, after the sends already made while dragging in
        // onProgressChanged.
        updateAlarm(alarm, true);
    }

    /**
     * 拖动滚动条发生变化.
     * @param seekBar  本次变化滚动条
     * @param progress 进度条位置
     * @param fromUser 用户操作
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(!seekBar.isEnabled()){
            return;
        }
        // Only user drags change the alarm; setProgress calls from reloadView and setSunrise
        // arrive with fromUser false and are ignored.
        if (fromUser) {
            switch (seekBar.getId()) {
                case R.id.barLight:
                    alarm.setLight(progress);
                    tvBrightness.setText((barLight.isEnabled() ? (progress * 100 / barLight.getDiffMax()) : 0) + "%");
                    break;
                case R.id.barTime:
                    alarm.setSunrise(progress);
                    tvTimeLength.setText(TimeUtils.toHourMinNotZero(alarm.getSunrise())+ hourUnit);
                    break;
                case R.id.barVolume:
                    alarm.setVolume(progress);
                    tvVolume.setText((barVolume.isEnabled() ? (progress * 100 / barVolume.getDiffMax()) : 0) + "%");
                    break;
                default:
                    break;
            }
            // Each step of a drag sends the whole alarm to the device.
            updateAlarm(alarm, true);
        }
    }

    /**
     * Sets the alarm's enable flag and icon, then sends the whole alarm as bytes from
     * WL90Bytes.updateAlarm. One receiver is reused for the activity's life. The database is not
     * written here; that happens in onPause.
     */
    public void updateAlarm(AlarmInfo alarm, boolean enable) {
        alarm.setEnable(enable);
        ivAlarmEnable.setSelected(enable);
        if (mReceiver == null) {
            mReceiver = new NoReturnDataReceiver();
        }
        mReceiver.writeNoReturn(WL90Bytes.updateAlarm(alarm));
    }
}
