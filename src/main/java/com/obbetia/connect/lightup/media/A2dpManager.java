package com.obbetia.connect.lightup.media;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obbetia.connect.lightup.ApplicationContext;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's A2DP link to the lamp's speaker, through the BluetoothA2dp profile proxy. The proxy
 * arrives asynchronously, so a connect or query made before it is kept and run once it is there.
 * Results go to the listener set by startListener.
 */
public class A2dpManager {

    private static final String TAG = "A2dpManager";

    public interface A2DPConnectListener {
        void connectState(boolean connected);

        void connectedDeviceQueryResult(List<BluetoothDevice> devices);
    }

    private static A2dpManager instance;

    private BluetoothA2dp a2dp;
    private boolean requestingProxy = false;
    private String pendingMac;
    private boolean pendingQuery = false;
    /** The lamp asked for in connect; only its state changes are reported. */
    private String targetMac;
    /** The linked sink, set when the link is up. */
    private BluetoothDevice device;
    private A2DPConnectListener listener;
    private boolean receiverRegistered = false;

    private final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            LogUtils.d(TAG, "onServiceConnected");
            a2dp = (BluetoothA2dp) proxy;
            requestingProxy = false;
            if (pendingQuery) {
                pendingQuery = false;
                queryConnectedDevices();
            }
            if (pendingMac != null) {
                String mac = pendingMac;
                pendingMac = null;
                connect(mac);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            LogUtils.d(TAG, "onServiceDisconnected");
            a2dp = null;
            device = null;
        }
    };

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            LogUtils.d(TAG, "connection state " + state);
            if (changed == null || !changed.getAddress().equals(targetMac)) {
                return;
            }
            // Connecting and disconnecting are passing states; only the end of a change is told.
            if (state == BluetoothProfile.STATE_CONNECTED) {
                device = changed;
                notifyState(true);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                device = null;
                notifyState(false);
            }
        }
    };

    private A2dpManager() {
    }

    public static synchronized A2dpManager getInstance() {
        if (instance == null) {
            instance = new A2dpManager();
        }
        return instance;
    }

    private void requestProxy() {
        if (requestingProxy) {
            return;
        }
        requestingProxy = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.getProfileProxy(ApplicationContext.mContext, serviceListener, BluetoothProfile.A2DP)) {
            LogUtils.d(TAG, "no A2DP profile");
            requestingProxy = false;
            if (pendingQuery) {
                pendingQuery = false;
                if (listener != null) {
                    listener.connectedDeviceQueryResult(new ArrayList<BluetoothDevice>());
                }
            }
            if (pendingMac != null) {
                pendingMac = null;
                notifyState(false);
            }
        }
    }

    private void notifyState(boolean connected) {
        if (listener != null) {
            listener.connectState(connected);
        }
    }

    /**
     * Links the phone to the lamp's sink. An existing link is reported at once; otherwise the
     * result comes with the system's A2DP state broadcast, or as false when the request fails.
     */
    public void connect(String mac) {
        LogUtils.d(TAG, "connect " + mac);
        targetMac = mac;
        if (a2dp == null) {
            pendingMac = mac;
            requestProxy();
            return;
        }
        BluetoothDevice target = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        if (a2dp.getConnectionState(target) == BluetoothProfile.STATE_CONNECTED) {
            device = target;
            notifyState(true);
            return;
        }
        if (!invoke("connect", target)) {
            notifyState(false);
        }
    }

    /**
     * Adopts a sink that is already linked, as found by queryConnectedDevices.
     */
    public void connected(BluetoothDevice device) {
        this.device = device;
        this.targetMac = device.getAddress();
    }

    /**
     * Reports the sinks linked now through connectedDeviceQueryResult.
     */
    public void queryConnectedDevices() {
        if (a2dp == null) {
            pendingQuery = true;
            requestProxy();
            return;
        }
        List<BluetoothDevice> devices = a2dp.getConnectedDevices();
        if (listener != null) {
            listener.connectedDeviceQueryResult(devices);
        }
    }

    public boolean isConnect() {
        return a2dp != null && device != null && a2dp.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    public void startListener(A2DPConnectListener listener) {
        this.listener = listener;
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            Context context = ApplicationContext.mContext;
            if (Build.VERSION.SDK_INT >= 34 && context.getApplicationInfo().targetSdkVersion >= 34) {
                context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(stateReceiver, filter);
            }
            receiverRegistered = true;
        }
    }

    public void stopListener() {
        listener = null;
        if (receiverRegistered) {
            ApplicationContext.mContext.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Drops the link to the lamp's sink and releases the profile proxy.
     */
    public void destroy() {
        LogUtils.d(TAG, "destroy");
        stopListener();
        if (a2dp != null) {
            if (isConnect()) {
                invoke("disconnect", device);
            }
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dp);
        }
        a2dp = null;
        device = null;
        targetMac = null;
        pendingMac = null;
        pendingQuery = false;
        requestingProxy = false;
    }

    /**
     * BluetoothA2dp.connect and disconnect are hidden from apps, so they are reached by name.
     */
    private boolean invoke(String name, BluetoothDevice target) {
        try {
            Method method = BluetoothA2dp.class.getMethod(name, BluetoothDevice.class);
            return (Boolean) method.invoke(a2dp, target);
        } catch (Exception e) {
            LogUtils.e(TAG, name + " failed", e);
            return false;
        }
    }
}
