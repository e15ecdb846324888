// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: TimeWheelLayout, the hour,
// minute, second and AM/PM wheels of the time picker, each an Android NumberPicker (WheelView).
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class TimeWheelLayout extends LinearLayout {

    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final WheelView secondWheel;
    private final WheelView meridiemWheel;
    private final TextView hourLabel;
    private final TextView minuteLabel;
    private final TextView secondLabel;
    /** 0: 24-hour, 1: 24-hour with seconds, 2: 12-hour, 3: 12-hour with seconds. */
    private int timeMode = 0;

    public TimeWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = new WheelView(context);
        hourLabel = new TextView(context);
        minuteWheel = wheel(context, 59);
        minuteLabel = new TextView(context);
        secondWheel = wheel(context, 59);
        secondLabel = new TextView(context);
        meridiemWheel = new WheelView(context);
        meridiemWheel.setMinValue(0);
        meridiemWheel.setMaxValue(1);
        meridiemWheel.setDisplayedValues(DateFormatSymbols.getInstance().getAmPmStrings());
        addView(hourWheel);
        addView(hourLabel);
        addView(minuteWheel);
        addView(minuteLabel);
        addView(secondWheel);
        addView(secondLabel);
        addView(meridiemWheel);
        setTimeMode(0);
    }

    private static WheelView wheel(Context context, int max) {
        WheelView wheel = new WheelView(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setDisplayedValues(twoDigits(max));
        return wheel;
    }

    private static String[] twoDigits(int max) {
        String[] values = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            values[i] = String.format(Locale.US, "%02d", i);
        }
        return values;
    }

    public void setTimeLabel(String hour, String minute, String second) {
        hourLabel.setText(hour);
        minuteLabel.setText(minute);
        secondLabel.setText(second);
    }

    /** 0: 24-hour, 1: 24-hour with seconds, 2: 12-hour, 3: 12-hour with seconds; the chosen time is kept. */
    public void setTimeMode(int mode) {
        int hour = getSelectedHour();
        timeMode = mode;
        hourWheel.setDisplayedValues(null);
        if (isHour12()) {
            String[] values = new String[12];
            for (int i = 0; i < 12; i++) {
                values[i] = String.valueOf(i + 1);
            }
            hourWheel.setMinValue(1);
            hourWheel.setMaxValue(12);
            hourWheel.setDisplayedValues(values);
        } else {
            hourWheel.setMinValue(0);
            hourWheel.setMaxValue(23);
            hourWheel.setDisplayedValues(twoDigits(23));
        }
        boolean hasSecond = mode == 1 || mode == 3;
        secondWheel.setVisibility(hasSecond ? VISIBLE : GONE);
        secondLabel.setVisibility(hasSecond ? VISIBLE : GONE);
        meridiemWheel.setVisibility(isHour12() ? VISIBLE : GONE);
        setHour(hour);
    }

    private boolean isHour12() {
        return timeMode == 2 || timeMode == 3;
    }

    private void setHour(int hourOfDay) {
        if (isHour12()) {
            hourWheel.setValue(hourOfDay % 12 == 0 ? 12 : hourOfDay % 12);
            meridiemWheel.setValue(hourOfDay < 12 ? 0 : 1);
        } else {
            hourWheel.setValue(hourOfDay);
        }
    }

    public void setDefaultValue(TimeEntity time) {
        setHour(time.getHour());
        minuteWheel.setValue(time.getMinute());
        secondWheel.setValue(time.getSecond());
    }

    /** The hour of day, 0..23, in either mode. */
    public int getSelectedHour() {
        if (isHour12()) {
            return hourWheel.getValue() % 12 + (meridiemWheel.getValue() == 1 ? 12 : 0);
        }
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    /** 0 when the mode shows no seconds. */
    public int getSelectedSecond() {
        return secondWheel.getVisibility() == VISIBLE ? secondWheel.getValue() : 0;
    }

    public boolean isAnteMeridiem() {
        return getSelectedHour() < 12;
    }

    public TextView getHourLabelView() {
        return hourLabel;
    }

    public void setTextColor(int color) {
        for (WheelView wheel : wheels()) {
            wheel.setTextColor(color);
        }
        minuteLabel.setTextColor(color);
        secondLabel.setTextColor(color);
    }

    public void setSelectedTextColor(int color) {
        for (WheelView wheel : wheels()) {
            wheel.setSelectedTextColor(color);
        }
    }

    public void setItemSpace(int space) {
        for (WheelView wheel : wheels()) {
            wheel.setItemSpace(space);
        }
    }

    public void setIndicatorColor(int color) {
        for (WheelView wheel : wheels()) {
            wheel.setIndicatorColor(color);
        }
    }

    private WheelView[] wheels() {
        return new WheelView[]{hourWheel, minuteWheel, secondWheel, meridiemWheel};
    }
}
