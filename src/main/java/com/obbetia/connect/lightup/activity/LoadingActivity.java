package com.obbetia.connect.lightup.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obbetia.connect.lightup.utils.IntentUtils;

/**
 * The launcher. Each start is counted; the rating prompt is shown over this screen when it is due,
 * and its buttons lead on. Otherwise the saved-device screen opens at once.
 */
public class LoadingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RateDialog.increaseUsedCount();
        if (RateDialog.isPopComment()) {
            new RateDialog(this).show();
        } else {
            IntentUtils.launcher(this, AddDeviceActivity.class);
            finish();
        }
    }
}
