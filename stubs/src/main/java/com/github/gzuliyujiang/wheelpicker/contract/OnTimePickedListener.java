// Stands in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: the time picker's OK callback.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimePickedListener {

    /** hour is the hour of day, 0..23. */
    void onTimePicked(int hour, int minute, int second);
}
