/*
 * Shows the sleep light choices and preselects the one matching the SleepInfo passed in under
 * "light". On a new choice it sends the updated settings to the device and returns the chosen row.
 * List rows and device values differ: rows 0 to 2 stand for values 1 to 3 and row 3 for value 0,
 * so initView and onItemClick convert in opposite directions.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseCheckAdapter;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.SleepInfo;

public class SetSleepLightActivity extends ActionBarActivity {

    private static final String TAG = "SetSleepLightActivity";

    ListView lvLight;

    public static final String light = "light";
    String[] lights;

    private SleepInfo info;

    private ItemChooseCheckAdapter mAdapter;
    private boolean isUpdate = false;
    protected NoReturnDataReceiver mReceiver;

    @Override
    public void initView() {
        // Line breaks kept in the resource strings are removed, hyphenated ones first: "ab-\ncd"
        // becomes "abcd", whereas removing "\n" first would leave "ab-cd".
        for (int i = 0; i < lights.length; ++i) {
            lights[i] = lights[i].replaceAll("-\n", "").replaceAll("\n", "");
        }

        mAdapter = new ItemChooseCheckAdapter(mContext, lights);
        mAdapter.setShowCheckBox(false);
        if (info != null) {
            int selectIndex = 3;//设备值0对应列表第4项
            // For example, a stored value of 2 selects row 1.
            if (info.getLight() != 0) selectIndex = info.getLight() - 1;
            mAdapter.select(selectIndex);
        }
        lvLight.setAdapter(mAdapter);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.sleep_light);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sleep_light;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        info = (SleepInfo) getIntent().getSerializableExtra("light");
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This keeps light and tone from both being 0, mirroring the check in
        // SetSleepToneActivity.
        if (info.getTone() == 0 && position == 3) {
            return;//声音为0时不允许选择第4项
        }
        mAdapter.select(position);
        int value;
        if (position != 3) value = position + 1;//第4项对应设备值0
        else value = 0;
        // Choosing the current value finishes without sending anything or setting a result.
        if (info.getLight() == value) {
            finish();
            return;
        }
        info.setLight(value);
        modifySleepInfo(info);
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 将修改后的灯光信息发送给设备
     *
     * @param info 修改后的睡眠设置
     */
    private void modifySleepInfo(SleepInfo info) {
        if (mReceiver == null) mReceiver = new NoReturnDataReceiver();
        // The receiver is made on the first send and destroyed in onDestroy.
        mReceiver.writeNoReturn(WL75Bytes.updateSleep(1, info));
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }
}
