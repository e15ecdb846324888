/*
 * Gives each screen a shared lifecycle: onCreate registers it with ActivityStackManager and
 * onDestroy removes it, while setContentView binds views, prepares the toolbar and then calls the
 * subclass hooks initData and initSetListeners, in that order. On onStop, two conditions must both
 * hold: the app is no longer in the foreground and PackageUtils.isTopActivityInApp reports true.
 * When they do, an open SPP link is torn down: its MAC is stored under "final_mac", the stack is
 * cut back to MainActivity, the link is dropped and the mode becomes NONE. The "background" flag
 * is then set.
 */
package com.obbetia.connect.lightup.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.MainActivity;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.request.RequestListener;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.inuker.bluetooth.library.utils.log.LogUtils;
import com.obbetia.connect.lightup.utils.PackageUtils;
import com.obbetia.connect.lightup.utils.SpUtil;

import java.util.List;

/**
 * Base for all screens. It registers each instance with ActivityStackManager, wires the shared
 * toolbar, and gives RequestListener callbacks that return false so that nothing counts as
 * consumed.
 */
public abstract class BaseActivity extends AppCompatActivity implements RequestListener {
     /**
      * Assigned only on the normal onCreate path; an instance finished early keeps it null.
      */
     protected Context mContext;
     /**
      * Runtime simple class name, so each subclass gets its own; SlideActivity compares it to
      * screen class names to find the current page.
      */
     public String TAG=getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent flagged FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes this instance at once, before
        // it is pushed onto ActivityStackManager or mContext is set.
        if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
            return;
        }   else {
            mContext = this;
            ActivityStackManager.getInstance().pushActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removed from the stack before the framework teardown runs.
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be in place before findViewById and ButterKnife.bind, so the hooks
        // called at the end see bound views.
        super.setContentView(layoutResID);
        toolbar = (Toolbar) findViewById(R.id.universal_toolbar);
        ButterKnife.bind(this);
        setupToolbar();
        initData();
        initSetListeners();
    }

    /**
     * 设置toolbar相关
     */
    protected void setupToolbar() {
        // Layouts without R.id.universal_toolbar leave toolbar null, so no action bar is
        // installed.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            setNavigationIcon(0);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Needs a non-null toolbar; 0 selects the default white back arrow.
     */
    public void setNavigationIcon(int icon) {
        if (icon != 0) {
            toolbar.setNavigationIcon(icon);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_menu_arrow_back_white);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isStop = false;
        switch (item.getItemId()) {
            // The navigation icon arrives as android.R.id.home: the screen finishes and the event
            // counts as handled; other items go to super.
            case android.R.id.home:
                isStop = true;
                finish();
                break;
            default:
                break;
        }
        return isStop ? isStop : super.onOptionsItemSelected(item);
    }

    /**
     * 初始化
     */
    protected abstract void initData();

    /**
     * 各种监听器设置
     */
    protected abstract void initSetListeners();

    /**
     * Found in setContentView; null when the layout has no universal_toolbar.
     */
    public Toolbar toolbar;

    @Override
    public boolean startRequest(String command) {
        return false;
    }

    @Override
    public boolean requestSuccess(String command, Object... params) {
        return false;
    }

    @Override
    public boolean requestFail(String command) {
        return false;
    }

    @Override
    public boolean requestTimeOut(String command) {
        return false;
    }

    /**
     * Called from onStop, and both checks must pass. The MAC is read and saved before disconnect
     * is called, while the link is still up. toBackground runs whenever the second check passes,
     * even with no link.
     */
    protected void executeInBackground() {

        if (!globalPool.getApplication().isAppOnForeground()) {
            if (PackageUtils.isTopActivityInApp(mContext)) {
                if (SppManager.getInstance().isConnect()) {
                    SpUtil.put(mContext, "final_mac", SppManager.getInstance().getMac());
                    // Leaves MainActivity as the only tracked screen.
                    ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);
                    MainActivity.operator = 0;  //设置运行模式为NONE
                    SppManager.getInstance().disconnect();
                    globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
                    LogUtils.d("程序进入到后台并断开连接了!!!!");
                }
                toBackground();
            }

        }
    }


    /**
     * Same teardown as executeInBackground but for the foreground case, with no top-activity
     * check; the "background" flag is cleared only when a link was open.
     */
    protected void excuteInForeground() {
        if (globalPool.getApplication().isAppOnForeground()) {
            if (SppManager.getInstance().isConnect()) {
                SpUtil.put(mContext, "final_mac", SppManager.getInstance().getMac());
                ActivityStackManager.getInstance().popAllActivityExceptOne(MainActivity.class);
                MainActivity.operator = 0;  //设置运行模式为NONE
                SppManager.getInstance().disconnect();
                globalPool.getApplication().setMode(globalPool.DeviceMode.NONE);
                LogUtils.d("程序进入到后台并断开连接了!!!!");
                SpUtil.put(mContext, "background", false);

            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("BaseActivity", getClass().getSimpleName()+">>onStop()");
        // Every screen's stop goes through the background check.
        executeInBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * SlideActivity overrides this to also dismiss its music dialog and calls super to keep the
     * flag.
     */
    public void toBackground() {
        SpUtil.put(mContext, "background", true);
    }

    /**
     * 判断是否为栈顶Activity
     *
     * @return Boolean
     */
    private boolean isTopActivity() {
        boolean isTop = false;

        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            ComponentName componentName = taskInfoList.get(0).topActivity;
            Log.d("BaseActivity", componentName.getClassName()+">>"+getClass().getSimpleName());
            if (componentName.getClassName().equals(getClass().getSimpleName())) {
                isTop = true;
            }
        }
        return isTop;
    }

}
