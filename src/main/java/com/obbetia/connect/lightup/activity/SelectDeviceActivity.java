/*
 * Runs classic Bluetooth discovery and lists the devices whose names match the selected type.
 * startSearch clears the list, registers receivers for found and discovery-finished broadcasts,
 * then starts discovery. Each matching device goes through deviceHandler, which merges it into
 * devices by MAC address and redraws the list. If discovery ends with nothing found, Bluetooth is
 * disabled once; 500 ms later blueHandler registers the state receiver and enables the adapter
 * again, and its STATE_ON broadcast restarts the search. A second empty result shows a not-found
 * toast instead.
 */
package com.obbetia.connect.lightup.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.DeviceItem;
import com.obbetia.connect.lightup.utils.ToastUtils;

public class SelectDeviceActivity extends DeviceListActivity {

    /**
     * True while _foundReceiver is registered, so registering and unregistering it more than once
     * does nothing.
     */
    private boolean isFoundListen = false;
    /**
     * Same guard for _finshedReceiver.
     */
    private boolean isListenerFinish = false;
    /**
     * Set by the first empty discovery, so the next empty result reports failure instead of
     * restarting Bluetooth again; nothing here clears it.
     */
    private boolean isDisableBlue = false;

    /**
     * Runs 500 ms after mBT.disable(); checkPermission returns 0 (PERMISSION_GRANTED) when the app
     * holds the permission.
     */
    private Handler blueHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PackageManager pkm = getPackageManager();
            boolean has_permission = pkm.checkPermission("android.permission.BLUETOOTH",
                getPackageName()) == 0;
            if (has_permission) {
                // The state receiver is registered before enable() so that the STATE_ON broadcast
                // that follows reaches it and triggers startSearch.
                stateChangeReceiver.registBlueReceiver();
                mBT.enable();
            } else {
                ToastUtils.show(R.string.actDiscovery_msg_not_find_device);
            }
        };
    };

    /**
     * Runs on the handler's thread, so the devices list is changed in one place; the first result
     * also hides the loading indicator.
     */
    private Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            closeLoading();
            DeviceItem contain = null;

            if (devices != null && device != null) {
                for (DeviceItem bluetoothDevice : devices) {
                    if (bluetoothDevice.mac.equals(device.getAddress()))
                        contain = bluetoothDevice;
                }
            }

            // A new MAC adds a row; a known MAC only refreshes its signal strength, e.g. a second
            // broadcast at -60 replaces -75 on the same row instead of adding one.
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

    private BroadcastReceiver _foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Unnamed devices are dropped. Type 0 matches names that start with the WL_90 string,
            // type 1 those that start with TL_100, and any other type matches nothing.
            if (device != null && device.getName() != null) {
                if ((type == 0 && device.getName().startsWith(
                        getString(R.string.WL_90)))
                        || (type == 1 && device.getName().startsWith(getString(R.string.TL_100)))) {

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = device;
                    // The RSSI extra is a short; it travels to deviceHandler widened into arg1.
                    msg.arg1 = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                    deviceHandler.sendMessage(msg);
                }
            }
        }
    };

    private BroadcastReceiver _finshedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // stopSearch unregisters both discovery receivers, so later broadcasts no longer reach
            // them.
            stopSearch();

            if (devices != null && devices.size() > 0) {
                closeLoading();
                // Once results exist the state receiver is removed, so later adapter changes
                // neither restart the search nor close the screen.
                stateChangeReceiver.unregistBlueReceiver();
            } else {
                // Nothing found: restart Bluetooth once and search again
                if (!isDisableBlue) {
                    isDisableBlue = true;
                    mBT.disable();
                    blueHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    closeLoading();
                    ToastUtils.show(R.string.actDiscovery_msg_not_find_device);
                    stateChangeReceiver.unregistBlueReceiver();
                }
            }
        }
    };

    MyBroadcastReceiver stateChangeReceiver = new MyBroadcastReceiver();

    class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Tracks registration because unregisterReceiver throws IllegalArgumentException for a
         * receiver that is not registered.
         */
        private boolean isRegist = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // A missing extra defaults to 0, which matches none of the state cases, so it is
                // ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:
                    // The adapter is back on after the restart, so discovery runs again.
                    startSearch();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_OFF:
                    // Bluetooth being switched off while this receiver is registered closes the
                    // screen.
                    SelectDeviceActivity.this.finish();
                    break;
                }
            }
        }

        public void registBlueReceiver() {
            if (!isRegist) {
                IntentFilter stateChangeFilter = new IntentFilter();
                stateChangeFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                registerReceiver(this, stateChangeFilter);
                isRegist = true;
            }
        }

        public void unregistBlueReceiver() {
            if (isRegist) {
                unregisterReceiver(this);
                isRegist = false;
            }
        }
    }

    private void registFoundReceiver() {

        if (!isFoundListen) {
            IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(_foundReceiver, foundFilter);
            isFoundListen = true;
        }
    }

    private void unregistFoundReceiver() {

        if (isFoundListen) {
            unregisterReceiver(_foundReceiver);
            isFoundListen = false;
        }
    }

    private void registFinishReceiver() {

        if (!isListenerFinish) {
            IntentFilter discoveryFilter = new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(_finshedReceiver, discoveryFilter);
            isListenerFinish = true;
        }
    }

    private void unregistFinishReceiver() {

        if (isListenerFinish) {
            unregisterReceiver(_finshedReceiver);
            isListenerFinish = false;
        }
    }

    /**
     * Both receivers are registered before discovery starts so no early broadcast is lost. A
     * running discovery is cancelled so startDiscovery begins a fresh one, and showDevices shows
     * the now empty list.
     */
    @Override
    public void startSearch() {
        devices.clear();
        registFinishReceiver();
        registFoundReceiver();

        if (mBT.isDiscovering()) {
            mBT.cancelDiscovery();
        }
        mBT.startDiscovery();
        showDevices();
    }

    /**
     * Pending blueHandler messages are dropped so a queued restart cannot register receivers or
     * enable Bluetooth after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (stateChangeReceiver != null) {
            stateChangeReceiver.unregistBlueReceiver();
        }

        if (blueHandler != null) {
            blueHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly, since the flags make each unregister happen only once.
     */
    @Override
    public void stopSearch() {
        mBT.cancelDiscovery();
        unregistFinishReceiver();
        unregistFoundReceiver();
    }
}
