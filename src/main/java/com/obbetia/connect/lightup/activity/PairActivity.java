/*
 * Takes a device from the launching intent, pairs with it over classic Bluetooth when needed,
 * connects, then saves it and moves on. initValue reads the DeviceInfo and initView picks a path
 * by device type: type 2 (BLE) and devices that need no pairing connect at once. Other supported
 * types first drop any existing bond, register a bond-state listener and a pair receiver, then
 * start a system bond with a 10 s fallback timer. A bonded event, the timer or a failed createBond
 * each call startConnect, whose result comes back through onResponse; finish and onDestroy
 * unregister the listeners, and onDestroy may disconnect.
 */
package com.obbetia.connect.lightup.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.activity.helper.SlideActivityHelper;
import com.obbetia.connect.lightup.bluetooth.PairBroadcastReceiver;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.ClsUtils;
import com.obbetia.connect.lightup.utils.CompatibilityUtils;
import com.obbetia.connect.lightup.utils.DbManager;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.BluetoothReceiver;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondStateChangeListener;
import com.inuker.bluetooth.library.utils.log.LogUtils;

public class PairActivity extends ActionBarActivity implements BleConnectResponse {
    private static final String TAG = PairActivity.class.getSimpleName();
    /**
     * Code of the fallback message; mHandler turns it into a startConnect call.
     */
    private static final int MSG_BLUETOOTH_PAIR_TIMEOUT = 1;
    public static final String OBJECT_DEVICE_INFO = "device_info";
    @BundleValue(type = BundleType.SERIALIZABLE)
    DeviceInfo deviceInfo;
    TextView tvDeviceDes;
    /**
     * 0 means unsupported: initView finishes on it, and onDestroy uses it to skip the disconnect.
     */
    private int deviceType = 0;
    private PairBroadcastReceiver mPairReceiver;
    private BluetoothClient mClient;
    private BluetoothBondStateChangeListener mBondStateChangeListener;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * timeout and the delayed connect both run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BLUETOOTH_PAIR_TIMEOUT:
                    startConnect();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_pair;
    }

    @Override
    public void initView() {
        // deviceInfo is null when the intent had no OBJECT_DEVICE_INFO extra.
        if (deviceInfo == null) {
            LogUtils.e(getLogTag(), "initView deviceInfo is null");
            finish();
            return;
        }
        deviceType = deviceInfo.getType();
        if (deviceType == 0) {
            LogUtils.e(getLogTag(), "initView deviceType is not support");
            finish();
            return;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceInfo.getMac());
        // Type 2 skips bonding entirely and goes straight to the GATT connect.
        if (deviceType == 2) {
            LogUtils.d(getLogTag(), "initView startConnect, deviceType is ble");
            startConnect();
            return;
        }
        if (!CompatibilityUtils.useBluetoothPair(deviceInfo)) {
            LogUtils.d(getLogTag(), "initView startConnect, not need pair");
            startConnect();
            return;
        }
        // On Android 12 and later, the bond query and bond calls below need BLUETOOTH_CONNECT.
        // Without it the screen finishes with nothing started.
        if (CompatibilityUtils.isGEAndroid12() && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.d(TAG, "initView: bluetooth permission is denied");
            finish();
            return;
        }
        // 2，监听是否配对的状态
        int bondState = device.getBondState();
        LogUtils.d(TAG, "initView: bondState = " + bondState);
        boolean isNotBond = (bondState == BluetoothDevice.BOND_NONE);
        if (!isNotBond) {
            LogUtils.d(TAG, "initView: remove device bond state");
            try {
                // cancel bond
                ClsUtils.removeBond(BluetoothDevice.class, device);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(getLogTag(), "initView removeBond error", e);
            }
        }
        LogUtils.d(getLogTag(), "initView register BluetoothBondStateChangeListener");
        // The receiver reports every device, so events are filtered by MAC; only BOND_BONDED
        // triggers a connect, and other states leave the 10 s timer to do it.
        mBondStateChangeListener = new BluetoothBondStateChangeListener() {
            @Override
            protected void onBondStateChanged(String mac, int bondState) {
                LogUtils.d(getLogTag(), "onBondStateChanged mac = " + mac + ",bondState = " + bondState);
                if (deviceInfo.getMac().equals(mac)) {
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        LogUtils.d(getLogTag(), "onBondStateChanged bondState is BOND_BONDED");
                        startConnect();
                    }
                }
            }
        };
        BluetoothReceiver.getInstance().register(mBondStateChangeListener);

        // 1，配对动作监听
        // 系统配对
        boolean ret = false;
        try {
            LogUtils.d(getLogTag(), "initView start pair");
            mPairReceiver = new PairBroadcastReceiver();
            mPairReceiver.regist(mContext);
            // 弹出系统配对界面后，手动连接蓝牙
            // 如果10s没有操作，则手动连接
            mHandler.sendEmptyMessageDelayed(MSG_BLUETOOTH_PAIR_TIMEOUT, 10000);
            // pair
            ret = ClsUtils.createBond(BluetoothDevice.class, device);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(getLogTag(), "initView createBond error", e);
        }
        if (!ret) {
            LogUtils.d(getLogTag(), "initView bondProcess is false");
            startConnect();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.select_device);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Several triggers can call this, for example the bonded event and then the timer. Clearing
     * all handler messages first cancels both the pending timeout and any connect runnable already
     * posted, so repeated calls end in one connect 500 ms after the last call.
     */
    private void startConnect() {
        LogUtils.d(getLogTag(), "startConnect");
        mHandler.removeCallbacksAndMessages(null);
        stopPairListeners();
        // The client is fetched once; onDestroy disconnects only when it is non-null, that is,
        // only after a connect was started.
        if (mClient == null) {
            mClient = ClientManager.getClient();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BleConnectOptions options = new BleConnectOptions.Builder()
                        .setConnectRetry(3)   // 连接如果失败重试3次
                        .setConnectTimeout(20000)   // 连接超时20s
                        .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                        .setServiceDiscoverTimeout(10000)  // 发现服务超时10s
                        .build();
                // Passing this routes the result to onResponse; deviceType tells the client which
                // kind of connect to make.
                mClient.connect(deviceType, deviceInfo.getMac(), options, PairActivity.this);
                LogUtils.d(getLogTag(), "startConnect deviceInfo : " + deviceInfo.toString());
            }
        }, 500);
    }

    /**
     * Drops the pair receiver and the bond listener. The pair receiver is nulled so it is
     * unregistered only once.
     */
    private void stopPairListeners() {
        if (mPairReceiver != null) {
            mPairReceiver.unregist(mContext);
            mPairReceiver = null;
        }
        if (mBondStateChangeListener != null) {
            BluetoothReceiver.getInstance().unregister(mBondStateChangeListener);
        }
    }

    /**
     * Unregisters the same listeners as startConnect, for exits that never reached it.
     */
    @Override
    public void finish() {
        LogUtils.d(getLogTag(), "finish");
        stopPairListeners();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending timeout or a posted connect runnable from firing after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        stopPairListeners();
        // deviceType is set only after the null check in initView, so a non-zero type also
        // guarantees deviceInfo is non-null here; the link is kept when the status manager reports
        // an alive device.
        if (deviceType != 0 && !BluetoothStatusManager.getInstance().isAliveDevice() && mClient != null) {
            LogUtils.d(getLogTag(), "onDestroy disconnect");
            mClient.disconnect(deviceType, deviceInfo.getMac());
        }
    }

    @Override
    protected void initValue() {
        super.initValue();
        // Left null when the extra is missing, which initView then handles by finishing.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra(OBJECT_DEVICE_INFO);
        LogUtils.d(getLogTag(), "initValue deviceInfo : " + (deviceInfo == null ? null : deviceInfo.toString()));
    }

    @Override
    public void onResponse(int code, BleGattProfile data) {
        LogUtils.d(getLogTag(), "onResponse code = " + code);
        // 0 is success; any other code shows a toast and closes the screen without saving.
        if (code == 0) {
            LogUtils.d(getLogTag(), "onResponse success");
            // 保存设备信息
            DeviceInfo oldDevice = DbManager.getInstance().queryDeviceByDeviceMac(deviceInfo.getMac());
            if (oldDevice != null) {
                deviceInfo.setId(oldDevice.getId());
            }
            DbManager.getInstance().saveDevice(deviceInfo);
            BluetoothStatusManager.getInstance().setConnectInfo(deviceInfo);
            //设置设备昵称
            if (oldDevice == null) {
                Bundle bundle = new Bundle();
                // 不是重命名
                bundle.putBoolean(RenameActivity.BOOL_DEVICE_RENAME, false);
                bundle.putSerializable(RenameActivity.OBJECT_DEVICE_INFO, deviceInfo);
                IntentUtils.launcher(mContext, RenameActivity.class, bundle);
            } else {

                SlideActivityHelper.transferId(mContext, 1);
            }
            finish();
        } else {
            LogUtils.d(getLogTag(), "onResponse fail");
            ToastUtils.show(getString(R.string.connect_fail));
            finish();
        }
    }

}
