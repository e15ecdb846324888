/*
 * Edits one alarm that arrives as the "item" extra, and sends each change to the connected device.
 * initData shows default values first and then overwrites them from the alarm. Clicks and finished
 * seek-bar drags change the shared alarmItem, refresh its labels and call syncAlarmData. When the
 * link is up, syncAlarmData encodes the alarm and writes it; otherwise it only reports the failed
 * connection. Days and tone are picked in child screens whose answers come back through
 * onActivityResult, and leaving by back or the toolbar returns the edited item as the result.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.wl90.ChooseToneActivity;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.model.SettingItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

public class AlarmListDetailActivity extends SlideActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.setAlarmTimeRL)
    RelativeLayout setAlarmTimeRL;
    @BindView(R.id.setDaysRL)
    RelativeLayout setDaysRL;
    @BindView(R.id.setToneRL)
    RelativeLayout setToneRL;

    @BindView(R.id.setVolumeSb)
    SeekBar setVolumeSb;

    @BindView(R.id.snoozeRL)
    RelativeLayout snoozeRL;

    @BindView(R.id.sunRiseStatusCb)
    ImageView sunRiseStatusCb;

    @BindView(R.id.sunRiseTimeSb)
    SeekBar sunRiseTimeSb;

    @BindView(R.id.sunRiseLightSb)
    SeekBar sunRiseLightSb;

    @BindView(R.id.sunRiseTimeTv)
    AppCompatTextView sunRiseTimeTv;

    @BindView(R.id.setAlarmTimeTv)
    TextView setAlarmTimeTv;
    @BindView(R.id.setDaysTv)
    TextView setDaysTv;
    @BindView(R.id.setToneTv)
    AppCompatTextView setToneTv;
    @BindView(R.id.setSnooze)
    TextView setSnooze;

    /**
     * This request code and the next one let onActivityResult tell the days screen's answer from
     * the tone screen's.
     */
    private final int SET_DAYS_REQUEST_CODE = 1;
    private final int SET_TONE_REQUEST_CODE = 2;
    /**
     * Label tables. The alarm's snooze and tone indexes select entries from them.
     */
    private String[] snoozes, tones;
    /**
     * The alarm being edited, shared by every handler. It is null when the intent carried no
     * "item", and most handlers then do nothing.
     */
    private AlarmItem alarmItem;

    /**
     * Chooses both the time picker's clock style and the label format in updateTimeDisplay.
     */
    private boolean is24hour = true;
    private static String TAG = AlarmListDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setting stored for the current device's MAC decides the clock format: a date value
        // of 0 means 24-hour, anything else means 12-hour with AM/PM.
        SettingItem item = globalPool.getApplication().getSetting(SppManager.getInstance().getMac());
        is24hour = (item.getDate() == 0) ? true : false;
        setContentView(R.layout.layout_alarm_list_detail);
    }

    @Override
    protected void initData() {
        // Both tables must be loaded before initDetailData, which reads tones[0] and snoozes[0].
        snoozes = getResources().getStringArray(R.array.snoozes);
        tones = getResources().getStringArray(R.array.tones);
        // Defaults are shown first so the screen has values even when no alarm is passed in.
        initDetailData();
        alarmItem = (AlarmItem) getIntent().getSerializableExtra("item");
        if (alarmItem != null) {
            updateAlarmItem(alarmItem);
        }
    }

    @Override
    protected void initSetListeners() {
        // The toolbar's back arrow returns the alarm the same way onBackPressed does. Without an
        // alarm, the screen finishes with no result set, so the caller sees RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmItem != null) {
                    Intent intent = new Intent();
                    Bundle mb = new Bundle();
                    mb.putSerializable("item", alarmItem);
                    intent.putExtras(mb);
                    AlarmListDetailActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                AlarmListDetailActivity.this.finish();
            }
        });
        setAlarmTimeRL.setOnClickListener(this);
        setDaysRL.setOnClickListener(this);
        setToneRL.setOnClickListener(this);
        snoozeRL.setOnClickListener(this);
        setVolumeSb.setOnSeekBarChangeListener(this);

        sunRiseStatusCb.setOnClickListener(this);
        sunRiseTimeSb.setOnSeekBarChangeListener(this);
        sunRiseLightSb.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setAlarmTimeRL:
                if (alarmItem == null) {
                    break;
                }
                // The picker opens at the alarm's current hour and minute. On confirm it stores
                // both values, redraws the label and syncs.
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        alarmItem.setHour(hourOfDay);
                        alarmItem.setMin(minute);
                        updateTimeDisplay();
                        syncAlarmData();
                    }
                }, alarmItem.getHour(), alarmItem.getMin(), is24hour).show();
                break;
            case R.id.setDaysRL:
                // The current alarm goes to the days screen, and its answer comes back under
                // SET_DAYS_REQUEST_CODE.
                Intent intent = new Intent(this, ChoseDaysActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", alarmItem);
                intent.putExtras(bundle);
                startActivityForResult(intent, SET_DAYS_REQUEST_CODE);
                break;
            case R.id.setToneRL:
                Intent tIntent = new Intent(this, ChooseToneActivity.class);
                Bundle mb = new Bundle();
                mb.putSerializable("item", alarmItem);
                tIntent.putExtras(mb);
                startActivityForResult(tIntent, SET_TONE_REQUEST_CODE);
                break;
            case R.id.snoozeRL:
                if (alarmItem == null) {
                    break;
                }
                // Snooze steps through the table and wraps around. With four entries, index 1
                // becomes 2, and index 3 goes back to 0.
                int snoozeIndex = alarmItem.getMTextSnooze();
                if (snoozeIndex == snoozes.length - 1) {
                    snoozeIndex = 0;
                } else {
                    snoozeIndex++;
                }
                setSnooze.setText(snoozes[snoozeIndex]);
                alarmItem.setmTextSnooze(snoozeIndex);
                syncAlarmData();
                break;

            case R.id.sunRiseStatusCb:
                if (alarmItem == null) {
                    break;
                }
                // Flips the sunrise flag. updateAlarmItem then redraws everything that depends on
                // it: the selected state, which bars are enabled, their progress and the duration
                // label.
                boolean isSelect = !alarmItem.isSunReisCb();
                sunRiseTimeSb.setEnabled(isSelect);
                alarmItem.setSunReisCb(isSelect);
                sunRiseTimeSb.setEnabled(isSelect);
                updateAlarmItem(alarmItem);
                syncAlarmData();
                break;
            // Toggles the start-side drawer according to whether it is currently visible.
            case R.id.drawer_toggle:
                if (drawerLayout.isDrawerVisible(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
        }
    }

    /**
     * In 12-hour mode, hours above 12 lose 12, and hour 0 shows as 12. Hour 12 stays 12 and counts
     * as PM. For example, 15:05 shows as "03:05PM", 0:07 as "12:07AM", and 9:07 in 24-hour mode as
     * "09:07".
     */
    private void updateTimeDisplay() {
        int hourC;
        if (is24hour) {
            hourC = alarmItem.getHour();
        } else {
            if (alarmItem.getHour() > 12) {
                hourC = alarmItem.getHour() - 12;
            } else if (alarmItem.getHour() == 0) {
                hourC = 12;
            } else {
                hourC = alarmItem.getHour();
            }
        }
        setAlarmTimeTv.setText(
                new StringBuilder()
                        .append(hourC >= 10 ? hourC : "0" + hourC).append(":")
                        .append(alarmItem.getMin() >= 10 ? alarmItem.getMin() : "0" + alarmItem.getMin())
                        .append(is24hour ? "" : (alarmItem.getHour() >= 12) ? "PM" : "AM")
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled. The tone screen always finishes with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SET_DAYS_REQUEST_CODE:
                    // If the "day" extra is missing, the fixed fallback 247 is used.
                    int days = data.getIntExtra("day", 247);
                    // Only a change of days enables the alarm and syncs it. The label is refreshed
                    // either way.
                    if (days != alarmItem.getAlarmDays()) {
                        alarmItem.setEnabled(true);
                        alarmItem.setAlarmDays(days);
                        syncAlarmData();
                    }
                    setDaysTv.setText(globalPool.getApplication().getDayString(days));
                    alarmItem.setAlarmDays(days);
                    break;
                case SET_TONE_REQUEST_CODE:
                    // No syncAlarmData here, because the tone screen already wrote each pick to
                    // the device. This step copies the index into the local alarm, enables it when
                    // the index changed, and updates the label.
                    int index = data.getIntExtra("index", 0);
                    if (index != alarmItem.getIntTone()) {
                        alarmItem.setEnabled(true);
                    }
                    alarmItem.setIntTone(index);
                    setToneTv.setText(tones[index]);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (alarmItem != null) {
            // The alarm goes back to the caller as the result data, and its position is logged.
            Intent intent = new Intent(this, AlarmListActivity.class);
            Bundle mb = new Bundle();
            mb.putSerializable("item", alarmItem);
            Log.i(TAG,"再传回去的位置"+alarmItem.getAlarmPos());
            intent.putExtras(mb);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Sets the ranges and defaults: sunrise duration 0 to 60, disabled until sunrise is on; volume
     * 0 to 10, starting at 5; sunrise light 0 to 100, starting at 80.
     */
    private void initDetailData() {
        setAlarmTimeTv.setText("0:00");
        sunRiseTimeTv.setText("0:00h");
        sunRiseTimeSb.setMax(60);
        sunRiseTimeSb.setProgress(0);
        sunRiseTimeSb.setEnabled(false);
        setVolumeSb.setMax(10);
        setVolumeSb.setProgress(5);
        sunRiseLightSb.setMax(100);
        sunRiseLightSb.setProgress(80);
        setToneTv.setText(tones[0]);
        // The days label is built from a fixed default value using the week label array.
        setDaysTv.setText(globalPool.getApplication().getDayString(127, R.array.week));
        setSnooze.setText(snoozes[0]);
    }

    /**
     * The parameter shadows the field. Out-of-range tone or snooze indexes fall back to the first
     * label instead of failing.
     */
    private void updateAlarmItem(AlarmItem alarmItem) {
        if (alarmItem != null) {
            updateTimeDisplay();
            setDaysTv.setText(globalPool.getApplication().getDayString(alarmItem.getAlarmDays()));
            setToneTv.setText((alarmItem.getIntTone() >= 0 && alarmItem.getIntTone() < tones.length) ? tones[alarmItem.getIntTone()] : tones[0]);
            setVolumeSb.setProgress(alarmItem.getVolume());
            setSnooze.setText((alarmItem.getMTextSnooze() >= 0 && alarmItem.getMTextSnooze() < snoozes.length) ? snoozes[alarmItem.getMTextSnooze()] : snoozes[0]);
            sunRiseStatusCb.setSelected(alarmItem.isSunReisCb());
            sunRiseLightSb.setEnabled(alarmItem.isSunReisCb());
            sunRiseTimeSb.setEnabled(alarmItem.isSunReisCb());
            // When sunrise is off, both bars are disabled and reset to 0. When it is on, the
            // duration label reads 60 as "1:00h", 25 as "0:25h" and 5 as "0:05h".
            sunRiseTimeSb.setProgress(alarmItem.isSunReisCb() ? alarmItem.getSunRiseTimeSb() : 0);
            sunRiseLightSb.setProgress(alarmItem.isSunReisCb() ? alarmItem.getSunRiseLightSb() : 0);
            if (alarmItem.isSunReisCb()) {
                if (alarmItem.getSunRiseTimeSb() == 60) {
                    sunRiseTimeTv.setText("1:00h");
                } else {
                    if (alarmItem.getSunRiseTimeSb() >= 10) {
                        sunRiseTimeTv.setText("0:" + alarmItem.getSunRiseTimeSb() + "h");
                    } else {
                        sunRiseTimeTv.setText("0:0" + alarmItem.getSunRiseTimeSb() + "h");
                    }
                }
            } else {
                sunRiseTimeTv.setText("0:00h");
            }
        }
    }

    //update alarmList to device
    private void syncAlarmData(){
        // Every write marks the alarm enabled, encodes it at its own position and records it with
        // DeviceMangeUtils. Without a connection nothing is written, and the change stays local.
        if (alarmItem != null){
            if (SppManager.getInstance().isConnect()) {
                alarmItem.setEnabled(true);
                byte[] bytes = AppBytes.synchronizeWL90Alarm(alarmItem.getAlarmPos(),alarmItem);
                SppManager.getInstance().write(bytes);
                DeviceMangeUtils.getInstance().updateAlarmItem(alarmItem);
            } else {
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled here. Duration is held at 2 or more and light at 1 or more.
        // Dragging duration to 1 snaps it to 2 and shows "0:02h". The setProgress calls made here
        // come back with fromUser false, so they are not handled again. Values are stored only
        // when the drag ends.
        if (fromUser) {
            if (seekBar == sunRiseTimeSb) {
                if (progress < 2) {
                    progress = 2;
                    seekBar.setProgress(progress);
                }
                if (progress == 60) {
                    sunRiseTimeTv.setText("1:00h");
                } else {
                    if (progress >= 10) {
                        sunRiseTimeTv.setText("0:" + progress + "h");
                    } else {
                        sunRiseTimeTv.setText("0:0" + progress + "h");
                    }
                }
            } else if (seekBar == sunRiseLightSb) {
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When a drag ends, the value is stored and the alarm synced. The same minimums are applied
     * again because a drag can end on a clamped position. Volume is stored without a minimum.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress;
        if (seekBar == setVolumeSb) {
            alarmItem.setVolume(seekBar.getProgress());
            syncAlarmData();
        } else if (seekBar == sunRiseLightSb) {
            progress = seekBar.getProgress();
            if (progress < 1) {
                progress = 1;
                seekBar.setProgress(progress);
            }
            alarmItem.setSunRiseLightSb(progress);
            syncAlarmData();
        } else if (seekBar == sunRiseTimeSb) {
            progress = seekBar.getProgress();
            if (progress < 2) {
                progress = 2;
                seekBar.setProgress(progress);
            }
            alarmItem.setSunRiseTimeSb(progress);
            if (progress == 60) {
                sunRiseTimeTv.setText("1:00h");
            } else {
                if (progress >= 10) {
                    sunRiseTimeTv.setText("0:" + progress + "h");
                } else {
                    sunRiseTimeTv.setText("0:0" + progress + "h");
                }
            }
            syncAlarmData();
        }
    }
}
