package com.obbetia.connect.lightup.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.obbetia.connect.lightup.media.A2dpManager;

import java.util.List;

/**
 * The older music service's link to the lamp's A2DP sink, made through media/A2dpManager. The
 * outcome of startConnect reaches the handler as message 1000 (linked) or 10001 (not linked).
 */
public class AutoConnect implements A2dpManager.A2DPConnectListener {
    private Handler handler;

    public AutoConnect(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean isA2dpConnected() {
        return A2dpManager.getInstance().isConnect();
    }

    public void startConnect(BluetoothDevice device) {
        A2dpManager.getInstance().startListener(this);
        A2dpManager.getInstance().connect(device.getAddress());
    }

    public void destroy() {
        A2dpManager.getInstance().destroy();
    }

    @Override
    public void connectState(boolean connected) {
        handler.sendEmptyMessage(connected ? 1000 : 10001);
    }

    @Override
    public void connectedDeviceQueryResult(List<BluetoothDevice> devices) {
    }
}
