package com.obbetia.connect.lightup.activity;

import android.os.Bundle;
import android.view.View;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.utils.SpUtil;

/**
 * The older screens' rating page, opened by activity_finish.MainActivity while "comment" is set.
 * Rating opens the store page; rating and "no thanks" stop the prompt, "remind" keeps it for the
 * next 7 days that MainActivity counts from "curTime".
 */
public class More5Activity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initSetListeners() {
        findViewById(R.id.tvRate).setOnClickListener(this);
        findViewById(R.id.tvRemind).setOnClickListener(this);
        findViewById(R.id.tvThanks).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRate) {
            RateDialog.openMarket(mContext);
            SpUtil.put(mContext, "comment", false);
        } else if (v.getId() == R.id.tvThanks) {
            SpUtil.put(mContext, "comment", false);
        }
        finish();
    }
}
