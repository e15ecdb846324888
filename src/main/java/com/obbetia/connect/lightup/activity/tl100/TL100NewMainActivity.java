/*
 * Runs the TL100 main screen: on setup it shows a loading wait and enables BLE notifications on
 * the connected device, and it closes the screen if enabling fails. The two menu rows, bound
 * through the view binder, open TL100NewLightActivity or TL100NewMoonLightActivity. mReceiver is
 * created in initView and destroyed in onDestroy.
 */
package com.obbetia.connect.lightup.activity.tl100;

import android.view.View;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.ClientManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.MainActivity;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.tl100.TL100NewDevice;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.UUID;

public class TL100NewMainActivity extends MainActivity implements ReceiveCallback {

    private static final String TAG = "TL100NewMainActivity";

    protected BluetoothDataReceiver mReceiver;

    @Override
    public void initView() {
        super.initView();
        // The receiver reports back to this activity through ReceiveCallback; its loading wait
        // stays up until the notify response below stops it.
        mReceiver = new BluetoothDataReceiver(mContext, this, -1);
        mReceiver.startLoadingWait();

        // Notifications are enabled on the MAC that BluetoothStatusManager holds as connected,
        // using the TL100NewDevice service and notify UUIDs; UUID.fromString throws if either
        // string is malformed.
        ClientManager.getClient().notify(BluetoothStatusManager.getInstance().getConnectMac(),
                UUID.fromString(TL100NewDevice.serviceUUID),
                UUID.fromString(TL100NewDevice.notifyUUID),
                new BleNotifyResponse() {
                    @Override
                    public void onResponse(int code) {
                        // 0 means the notification was enabled successfully
                        if (code == 0) {
                            // Any nonzero code finishes the activity instead of stopping the
                            // progress.
                            mReceiver.stopProgress();
                        } else {finish();}
                    }

                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tl100;
    }


    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void onDestroy() {
        // mReceiver is null if initView never ran, so it is checked before destroy.
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        super.onDestroy();
    }

    public void onClick(View v) {
        // Both rows share this handler and are told apart by id; other ids do nothing.
        switch (v.getId()) {
            case R.id.rltMoodLight:
                IntentUtils.launcher(mContext, TL100NewMoonLightActivity.class);
                break;
            case R.id.rltLight:
                IntentUtils.launcher(mContext, TL100NewLightActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void receiveSuccess(byte header, byte[] data) {

    }

    @Override
    public void receiveTimeout(byte returnCode) {

    }

    @Override
    public void receiveCancel(byte returnCode) {

    }
}
