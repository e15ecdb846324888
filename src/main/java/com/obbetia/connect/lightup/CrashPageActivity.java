/*
 * Shows a crash report: the layout is set, the error-log view is injected, and the "error" string
 * from the starting intent is shown as its text.
 */
package com.obbetia.connect.lightup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class CrashPageActivity extends Activity {

    @InjectView(R.id.tvErrorLog)
    TextView tvErrorLog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);
        // Must follow setContentView, since injection looks views up in the layout just set.
        ButterKnife.inject(this);

        String error=getIntent().getStringExtra("error");
        tvErrorLog.setText(error);
    }
}
