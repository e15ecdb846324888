// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: the time picker's OK callback
// on the 12-hour clock.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeMeridiemPickedListener {

    /** hour counts 0..11 within the half day (12 o'clock is 0), so a PM hour of day is hour + 12. */
    void onTimePicked(int hour, int minute, int second, boolean isAnteMeridiem);
}
