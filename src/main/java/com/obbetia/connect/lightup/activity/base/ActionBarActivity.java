/*
 * Base for screens with a custom toolbar. After BaseActivity inflates and binds the layout,
 * onCreate hides the side-menu and refresh buttons, installs the toolbar as the support action bar
 * with its own title hidden, wires the back button and calls initToolbar for per-screen setup.
 * Subclasses set titles by overriding initToolbar and calling super, and intercept back by
 * overriding beforeBack.
 */
package com.obbetia.connect.lightup.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.BarUtils;

public abstract class ActionBarActivity extends BaseActivity {

    public ImageButton btnSlidMenu;
    public Toolbar tbTitle;
    public TextView tvTitle;
    public ImageButton btnRefresh;
    public ImageButton btnBack;

    /**
     * The toolbar fields must already be bound by super.onCreate before any of these calls. A
     * launch that super.onCreate finished at once (mContext still null) binds none, so it stops.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            return;
        }
        btnSlidMenu.setVisibility(View.GONE);
        btnRefresh.setVisibility(View.GONE);
        tbTitle.setTitle("");
        setSupportActionBar(tbTitle);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setNegativeClick();
        initToolbar();
    }

    protected void initToolbar() {
        // Edits the existing params object in place, so the toolbar's top sits below the status
        // bar height that BarUtils reports.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tbTitle.getLayoutParams();
        layoutParams.topMargin = BarUtils.getStatusBarHeight();
    }

    protected void setNegativeClick() {
        if (btnBack != null) {
            btnBack.setSoundEffectsEnabled(false);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!beforeBack()) {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Returning true means the subclass handled back itself, and the activity is not finished.
     */
    protected boolean beforeBack() {
        return false;
    }
}
