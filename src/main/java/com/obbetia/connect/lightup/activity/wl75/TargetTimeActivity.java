/*
 * Lists target sleep times as entries with the hour unit appended, marks the entry equal to the
 * caller's "time" extra, and returns the chosen raw entry, trimmed, under "time" with RESULT_OK
 * before closing.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseCheckAdapter;

/**
 * 目标睡眠时间
 */
public class TargetTimeActivity extends ActionBarActivity {

    private static final String TAG = TargetTimeActivity.class.getSimpleName();

    ListView lvTarget;

    String[] targets;
    String hourUnit;

    private ItemChooseCheckAdapter mAdapter;

    private String time;

    @Override
    public int getLayoutId() {
        return R.layout.activity_target_time;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.target_sleep_time);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        time = getIntent().getStringExtra("time");
    }

    @Override
    public void initView() {
        // i stays -1 when no entry equals time, including when the extra is absent, so select
        // receives -1 in that case.
        int i = -1;
        String[] items = new String[targets.length];
        for (int j = 0; j < targets.length; j++) {
            items[j] = targets[j] + " " + hourUnit;
            if (targets[j].equals(time))
                i = j;
        }

        mAdapter = new ItemChooseCheckAdapter(mContext, items);
        mAdapter.setShowCheckBox(false);
        mAdapter.select(i);
        lvTarget.setAdapter(mAdapter);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // position indexes targets directly because items was built in the same order.
        data.putExtra("time", targets[position].trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
