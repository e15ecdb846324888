/*
 * Shows an error log passed in the launch intent as full-screen text. createIntent stores the log
 * under the extra key error, which onCreate reads back.
 */
package com.obbetia.connect.lightup.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class CrashPageActivity extends Activity {

    public static Intent createIntent(Context context, String errorLog) {
        Intent intent = new Intent(context, CrashPageActivity.class);
        intent.putExtra("error", errorLog);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        // Binding must follow setContentView so that the text view exists in the window.
        ButterKnife.bind(this);
        Intent it = getIntent();
        String str = it.getStringExtra("error");
        tvErrorLog.setText(str);
    }

    TextView tvErrorLog;
}
