/*
 * Lets the user pick a wake-up mode for an alarm and returns the pick to the caller. initValue
 * reads the AlarmInfo from the launching intent, and the binder fills modes and lvWakeMode.
 * initView then needs both of these to be set: it cleans up the mode labels and builds a list
 * adapter with the alarm's current mode preselected. Item clicks move the selection, and finish
 * sends the selected index back as the "wakeup" extra.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseCheckAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.model.AlarmInfo;

public class SetWakeUpActivity extends ActionBarActivity {

    public static final String OBJECT_ALARM_INFO = "alarm";
    private static final String TAG = "SetWakeUpActivity";
    String[] modes;
    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo info;
    ListView lvWakeMode;
    private ItemChooseCheckAdapter mAdapter;

    @Override
    public void initView() {
        // Remove hyphenated and plain line breaks from the mode labels
        for (int i = 0; i < modes.length; i++) {
            // The hyphenated break has to be removed first. For example, "Sun-\nrise" becomes
            // "Sunrise", but if plain breaks went first it would become "Sun-rise". "Soft\nlight"
            // becomes "Softlight".
            modes[i] = modes[i].replaceAll("-\n", "").replaceAll("\n", "");
        }
        mAdapter = new ItemChooseCheckAdapter(mContext, modes);
        mAdapter.setShowCheckBox(false);
        mAdapter.select(info.getWakeUp());
        lvWakeMode.setAdapter(mAdapter);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.wake_up_light);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        // The caller must supply this extra; without it info stays null and initView fails on
        // getWakeUp.
        info = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_ALARM_INFO);
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the selection, so rows and the modes array must
        // stay in the same order.
        mAdapter.select(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every exit, including back navigation, reports RESULT_OK with whatever row is selected
        // at that moment.
        intent.putExtra("wakeup", mAdapter.getSelect());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_wake_up;
    }
}
