package com.obbetia.connect.lightup.activity;

import android.content.Intent;

import com.obbetia.connect.lightup.activity.base.SideActivity;
import com.obbetia.connect.lightup.activity.helper.SlideActivityHelper;

/**
 * Base of each model's home screen. It holds the home page's focus for SlideActivityHelper and
 * opens the page that a drawer choice elsewhere passed under "page".
 */
public abstract class MainActivity extends SideActivity {

    @Override
    public void initView() {
        SlideActivityHelper.focusMain();
        dispatchPage(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SlideActivityHelper.focusMain();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatchPage(intent);
    }

    private void dispatchPage(Intent intent) {
        SlideActivityHelper.dispatchPage(mContext, intent.getIntExtra(SlideActivityHelper.EXTRA_NEW_INTENT_PAGE, -1));
    }
}
