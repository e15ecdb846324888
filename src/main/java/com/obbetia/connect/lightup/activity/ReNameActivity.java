/*
 * Shows an editable name for the device passed in by intent, prefilled from its stored names, and
 * on confirm saves the typed name against the device's MAC address before closing the screen.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.OperateMenuActivity;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

/**
 * The older screens' naming of a stored device (extra "item"): the name typed is kept as its new
 * name, and an empty field changes nothing. After pairing ("isFirst") the device's menu follows.
 */
public class ReNameActivity extends BaseActivity {

    private DeviceEntity item;
    private boolean isFirst;
    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present: initData reads the device without a null check.
        item = (DeviceEntity) getIntent().getSerializableExtra("item");
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        setContentView(R.layout.activity_rename);
    }

    @Override
    protected void initData() {
        etName = (EditText) findViewById(R.id.etName);
        // A custom name that is null or empty falls back to the original device name, so the field
        // is never blank for a named device.
        etName.setText(TextUtils.isEmpty(item.getNewDeviceName()) ? item.getDeviceName() : item.getNewDeviceName());
    }

    @Override
    protected void initSetListeners() {
        findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    // Names are keyed by MAC address, so the update applies to whichever stored
                    // entry has that address.
                    DeviceMangeUtils.getInstance().updateDeviceName(name, item.getDeviceMAC());
                }
                if (isFirst) {
                    startActivity(new Intent(mContext, OperateMenuActivity.class));
                }
                // Finishing after starting the menu means Back from the menu does not return here.
                finish();
            }
        });
    }
}
