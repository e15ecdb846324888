/*
 * Finds Bluetooth LE devices with names that match the selected type, with a timeout and one
 * Bluetooth restart. startSearch starts an LE scan and arms a 15 s timeout on timerHandler.
 * Matching scan results pass through deviceHandler, which cancels the timeout and merges them by
 * MAC. If the timeout fires first, timerHandler stops scanning and disables Bluetooth, and 300 ms
 * later starts StartBluetoothThread, which enables the adapter and scans again. isRestart allows
 * one such restart, after which a not-found toast is shown; isCancel, set in finish, keeps the
 * thread from restarting.
 */
package com.obbetia.connect.lightup.activity;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.DeviceItem;
import com.inuker.bluetooth.library.utils.log.LogUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;

public class SelectDeviceActivityFor4_3Up extends DeviceListActivity {

    /**
     * Set by finish and read by StartBluetoothThread on its own thread; cleared before each
     * restart.
     */
    private boolean isCancel;

    /**
     * Closes the loading view and redraws the list; any exception is shown as a toast rather than
     * rethrown.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                closeLoading();
                showDevices();
            } catch (Exception e) {
                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * what 0 is the 15 s scan timeout; what 1 is the restart step, sent 300 ms after disable().
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // Scan timed out: restart Bluetooth once, otherwise give up
                if (!isRestart) {
                    isRestart = true;
                    stopSearch();
                    mBT.disable();
                    isCancel = false;
                    timerHandler.sendEmptyMessageDelayed(1, 300);
                } else {
                    updateHandler.sendEmptyMessage(0);
                    ToastUtils.show(R.string.actDiscovery_msg_not_find_device);
                }
                break;
            case 1:
                // checkPermission returns 0 (PERMISSION_GRANTED) when the permission is held.
                PackageManager pkm = getPackageManager();
                boolean has_permission = pkm.checkPermission("android.permission.BLUETOOTH",
                    getPackageName()) == 0;
                if (has_permission) {
                    new StartBluetoothThread().start();
                } else {
                    updateHandler.sendEmptyMessage(0);
                    ToastUtils.show(R.string.actDiscovery_msg_not_find_device);
                }
                break;
            }
        }
    };

    /**
     * Set by the first timeout, so a second timeout gives up instead of restarting.
     */
    private boolean isRestart = false;

    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any matching device cancels the pending timeout, and also a queued restart step, so
            // no timer runs after the first result.
            timerHandler.removeCallbacksAndMessages(null);
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            closeLoading();
            DeviceItem contain = null;

            if (devices != null && device != null) {
                for (DeviceItem bluetoothDevice : devices) {
                    if (bluetoothDevice.mac.equals(device.getAddress()))
                        contain = bluetoothDevice;
                }
            }

            if (contain == null) {
                DeviceItem deviceItem = new DeviceItem();
                deviceItem.mac = device.getAddress();
                deviceItem.device = device;
                deviceItem.rssi = msg.arg1;
                devices.add(deviceItem);
            } else {
                contain.rssi = msg.arg1;
            }
            showDevices();
        }
    };

    /**
     * Passes each match to deviceHandler as a Message, so the devices list is changed only on that
     * handler's thread.
     */
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Logs every scan result, matching or not.
            LogUtils.i("设备名称:----" + device.getName());
            if (device.getName() != null) {
                if ((type == 0 && device.getName().startsWith(
                        getString(R.string.WL_90)))
                        || (type == 1 && device.getName().startsWith(getString(R.string.TL_100)))) {

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = device;
                    msg.arg1 = rssi;
                    deviceHandler.sendMessage(msg);
                }
            }
        }
    };

    private class StartBluetoothThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Waits while the adapter is turning off (disable() moves it there at once; where the
            // system refuses disable() it stays on), then polls every 200 ms until it reports
            // enabled, then scans again.
            while (!isCancel && mBT.getState() == BluetoothAdapter.STATE_TURNING_OFF) {}
            // If finish ran while waiting, Bluetooth is not switched back on.
            if (!isCancel) {
                mBT.enable();
                do {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!mBT.isEnabled());
                // Called from this background thread: it clears devices, starts the LE scan and
                // posts a new timeout.
                startSearch();
            }
        }
    }

    /**
     * isCancel is set before finishing so a running StartBluetoothThread stops instead of
     * re-enabling Bluetooth.
     */
    @Override
    public void finish() {
        isCancel = true;
        super.finish();
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void startSearch() {
        devices.clear();
        if (mBT.isDiscovering()) {
            mBT.cancelDiscovery();
        }
        mBT.startLeScan(mLeScanCallback);
        timerHandler.sendEmptyMessageDelayed(0, 15000);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void stopSearch() {
        mBT.stopLeScan(mLeScanCallback);
        if (mBT.isDiscovering()) {
            mBT.cancelDiscovery();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued redraws, timeouts and restart steps so none of them runs after destruction.
        super.onDestroy();
        updateHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
    }
}
