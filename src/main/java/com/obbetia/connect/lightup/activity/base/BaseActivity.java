/*
 * Common lifecycle for the app's activities. onCreate registers the activity with
 * ActivityStackManager, restores or initializes state, inflates the layout from getLayoutId, binds
 * its views and calls initView, in that order, so subclasses can use bound fields and loaded
 * values in initView. A static counter of started activities, shared by every subclass, lets
 * onStop tell when the whole app has left the foreground and then disconnect the connected
 * Bluetooth device. onDestroy stops the music and sleep-reminder services once the stack holds no
 * activity.
 */
package com.obbetia.connect.lightup.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.activity.AddDeviceActivity;
import com.obbetia.connect.lightup.bundle.BundleUtils;
import com.obbetia.connect.lightup.media.MusicPlayerService;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.services.SleepReminderService;
import com.obbetia.connect.lightup.utils.ActivityStackManager;
import com.obbetia.connect.lightup.utils.PackageUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    /**
     * Set on the first onStart, so onStop only decrements for an activity that has already
     * incremented.
     */
    protected boolean isAddCount = false;
    /**
     * Incremented in onStart and decremented in onStop across all instances; 0 means no activity
     * of the app is started.
     */
    public static int activityCount = 0;

    public void initWindow() {
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract String getLogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(getLogTag(), "onCreate");
        // A launch that only brought an existing task to the front finishes here. Nothing below
        // runs: the activity is not pushed and mContext stays null. super.finish() skips the
        // subclasses' finish overrides, which hand back results from views never set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils.d(getLogTag(), "onCreate : Flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0");
            super.finish();
            return;
        }
        mContext = this;
        ImmersionBar.with(this).init();
        ActivityStackManager.getInstance().pushActivity(this);
        initWindow();
        // Field values come either from the saved bundle or from initValue, never both.
        if (savedInstanceState != null) {
            BundleUtils.restore(mContext, savedInstanceState);
        } else {
            initValue();
        }
        int layoutId = getLayoutId();
        // A layout id of 0 or less skips inflation, binding and initView entirely.
        if (layoutId > 0) {
            View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
            setContentView(view);
            ButterKnife.bind(this, view);
            initView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BundleUtils.save(mContext, outState);
    }

    /**
     * 初始化Value
     */
    protected void initValue() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(getLogTag(), "onStart");
        activityCount++;
        isAddCount = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(getLogTag(), "onResume");
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(getLogTag(), "onDestroy");
        // Services are stopped only when the last activity is destroyed, so they stay alive while
        // any screen remains.
        ActivityStackManager.getInstance().popActivity(this);
        if (ActivityStackManager.getInstance().isEmpty()) {
            stopService(new Intent(this, MusicPlayerService.class));
            stopService(new Intent(this, SleepReminderService.class));
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(getLogTag(), "onActivityResult : requestCode = " + requestCode + ",resultCode = " + resultCode);
    }

    @Override
    protected void onStop() {
        LogUtils.d(getLogTag(), "onStop");
        if (isAddCount)
            activityCount--;
        // Only the first qualifying stop goes further: lockReconnect is taken before the device
        // check, so later stops skip this block while the lock holds.
        if (!AddDeviceActivity.isLockReconnect() && !isFinishing() && PackageUtils.isTopActivityInApp(mContext)) {
            LogUtils.d(getLogTag(), "onStop : Activity is top in app");
            AddDeviceActivity.lockReconnect();
            if (BluetoothStatusManager.getInstance().isAliveDevice()) {
                LogUtils.d(getLogTag(), " onStop : alive device");
                // If another activity is still started, the count is checked again after 1000 ms.
                // If that activity has stopped in the meantime, the count is 0 and the device is
                // disconnected then.
                if (activityCount == 0) {
                    intoBackground();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activityCount == 0) {
                                intoBackground();
                            }
                        }
                    }, 1000);
                }
            }
        }
        super.onStop();
    }

    /**
     * Disconnects through ClientManager by the device's type and MAC. Nothing happens when no
     * connected device is reported.
     */
    private void intoBackground() {
        DeviceInfo device = BluetoothStatusManager.getInstance().getConnectDevice();
        if (device != null) {
            LogUtils.d(getLogTag(), "intoBackground : disconnect device : name = " + device.getName() + ", mac = " + device.getMac()
                    + ", oldname = " + device.getOldName() + ", rssi = " + device.getRssi());
            ClientManager.getClient().disconnect(device.getType(), device.getMac());
        }
    }
}
