/*
 * Main screen for the TL100 whose two entries open the light control screen and the mood light
 * screen. Everything else comes from MainActivity, except the layout and log tag set here.
 */
package com.obbetia.connect.lightup.activity.tl100;

import android.view.View;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.activity.wl90.WL90MoonLightActivity;
import com.obbetia.connect.lightup.utils.IntentUtils;

public class TL100MainActivity extends MainActivity {
    private static final String TAG = "TL100MainActivity";

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Reached through the view binder's debounced listeners; any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rltLight:
                IntentUtils.launcher(mContext, TL100LightActivity.class);
                break;
            case R.id.rltMoodLight:
                IntentUtils.launcher(mContext, WL90MoonLightActivity.class);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tl100;
    }
}
