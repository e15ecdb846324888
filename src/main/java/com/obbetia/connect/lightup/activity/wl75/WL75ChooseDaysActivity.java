/*
 * Lets the user pick the weekdays of an alarm and returns them as a bitmask. The alarm arrives as
 * a serializable extra, and its stored days seed the list adapter. Taps toggle rows, and finish
 * returns the current selection under the extra key day with RESULT_OK.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseDaysAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.model.AlarmInfo;

public class WL75ChooseDaysActivity extends ActionBarActivity {

    private static final String TAG = "WL75ChooseDaysActivity";

    public static final String OBJECT_ALARM_INFO = "alarm";

    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo info;

    String[] weeks;

    ListView lvDays;

    private ItemChooseDaysAdapter mAdapter;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.set_days);
    }

    @Override
    protected void initValue() {
        super.initValue();
        // Read from the extra stored under the key alarm. initView needs it to be non-null because
        // it calls getDays.
        info = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_ALARM_INFO);
    }

    @Override
    public void initView() {
        mAdapter = new ItemChooseDaysAdapter(mContext, weeks, info.getDays());
        lvDays.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_days;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Counts the selected rows first. Example: with only Monday selected, tapping Monday leaves it
     * on, while tapping Friday turns Friday on and gives two days.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        boolean[] selects = mAdapter.getSelects();
        int total = 0;
        for (boolean sel : selects) {
            if (sel) {
                total++;
            }
        }
        boolean select = selects[i];
        // at least one day stays selected
        if (total > 1 || !select) {
            mAdapter.opposite(i);
        }
    }

    @Override
    public void finish() {
        // Runs on every close that goes through finish, including the back key, so the caller
        // always receives a day value.
        Intent intent = new Intent();
        intent.putExtra("day", getDay());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Rows 0 to 6 run from Monday to Sunday, but Sunday takes the lowest bit. Example: Monday,
     * Saturday and Sunday give 2 + 64 + 1 = 67.
     */
    private int getDay() {
        int day = 0;
        boolean[] selects = mAdapter.getSelects();
        Log.d("ChooseDaysActivity", selects.toString());
        if (selects[0]) day = (day | (1 << 1));//mon:2
        if (selects[1]) day = (day | (1 << 2));//tue:4
        if (selects[2]) day = (day | (1 << 3));//wed:8

        if (selects[3]) day = (day | (1 << 4));//thu:16
        if (selects[4]) day = (day | (1 << 5));//fri:32
        if (selects[5]) day = (day | (1 << 6));//sat:64
        if (selects[6]) day = (day | (1 << 0));//sun:1
        return day;
    }

}
