// Stands in for BluetoothKit's com.inuker.bluetooth.library.BluetoothClient (not served by any
// registry), in the form the app calls it: the device type first, 1 for classic RFCOMM/SPP
// devices, 2 for BLE devices.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Bundle;

import com.inuker.bluetooth.library.connect.BleConnectWorker;
import com.inuker.bluetooth.library.connect.classic.ClassicConnectMaster;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleGeneralResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.BluetoothReceiver;
import com.inuker.bluetooth.library.receiver.listener.ConnectStatusChangeListener;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Call on the main thread. Every response arrives later, posted to the main thread; bytes a
 * device sends reach BluetoothReceiver's listeners (InputAccessibilityListener for classic
 * devices, BleCharacterChangeListener for BLE ones).
 */
public class BluetoothClient {

    private static final String TAG = BluetoothClient.class.getSimpleName();

    private static final int TYPE_CLASSIC = 1;
    private static final int TYPE_BLE = 2;

    private final Context mContext;

    private final Map<String, ClassicConnectMaster> mClassicMasters = new HashMap<>();
    private final Map<String, BleConnectWorker> mBleWorkers = new HashMap<>();

    /**
     * A link the system reports gone (ACL disconnect) is closed here too.
     */
    private final ConnectStatusChangeListener mLinkListener = new ConnectStatusChangeListener() {
        @Override
        protected void onConnectStatusChanged(String mac, int status) {
            if (status != Constants.STATUS_DISCONNECTED) {
                return;
            }
            if (mClassicMasters.containsKey(mac)) {
                mClassicMasters.get(mac).onLinkLost();
            }
            if (mBleWorkers.containsKey(mac)) {
                mBleWorkers.get(mac).onLinkLost();
            }
        }
    };

    public BluetoothClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (BluetoothContext.get() == null) {
            BluetoothContext.set(mContext);
        }
        BluetoothReceiver.getInstance().register(mLinkListener);
    }

    public void connect(int type, String mac, BleConnectOptions options, final BleConnectResponse response) {
        LogUtils.d(TAG, "connect type = " + type + ", mac = " + mac + ", options = " + options);
        // BluetoothKit's real client speaks only BLE and connects by MAC alone, with no type; the
        // classic branch exists only in this stub.
        if (type == TYPE_CLASSIC) {
            classic(mac).connect(options, new BleGeneralResponse() {
                @Override
                public void onResponse(int code, Bundle data) {
                    respond(response, code, null);
                }
            });
        } else if (type == TYPE_BLE) {
            ble(mac).connect(options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    respond(response, code, data);
                }
            });
        } else {
            respond(response, Constants.REQUEST_FAILED, null);
        }
    }

    public void disconnect(int type, String mac) {
        LogUtils.d(TAG, "disconnect type = " + type + ", mac = " + mac);
        if (type == TYPE_CLASSIC) {
            classic(mac).disconnect();
        } else if (type == TYPE_BLE) {
            ble(mac).disconnect();
        }
    }

    /**
     * A classic device takes the bytes on its serial stream and ignores the UUIDs.
     */
    public void write(int type, String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        BleWriteResponse posted = new BleWriteResponse() {
            @Override
            public void onResponse(final int code) {
                BluetoothContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            response.onResponse(code);
                        }
                    }
                });
            }
        };
        if (type == TYPE_CLASSIC) {
            classic(mac).write(value, new BleGeneralResponse() {
                @Override
                public void onResponse(int code, Bundle data) {
                    posted.onResponse(code);
                }
            });
        } else if (type == TYPE_BLE) {
            ble(mac).write(service, character, value, posted);
        } else {
            posted.onResponse(Constants.REQUEST_FAILED);
        }
    }

    /**
     * BLE only.
     */
    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        ble(mac).read(service, character, new BleReadResponse() {
            @Override
            public void onResponse(final int code, final byte[] data) {
                BluetoothContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            response.onResponse(code, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * BLE only: switches the characteristic's notifications on.
     */
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        ble(mac).notify(service, character, new BleNotifyResponse() {
            @Override
            public void onResponse(final int code) {
                BluetoothContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            response.onResponse(code);
                        }
                    }
                });
            }

            @Override
            public void onNotify(final UUID service, final UUID character, final byte[] value) {
                BluetoothContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            response.onNotify(service, character, value);
                        }
                    }
                });
            }
        });
    }

    private void respond(final BleConnectResponse response, final int code, final BleGattProfile data) {
        BluetoothContext.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    response.onResponse(code, data);
                }
            }
        });
    }

    private ClassicConnectMaster classic(String mac) {
        ClassicConnectMaster master = mClassicMasters.get(mac);
        if (master == null) {
            master = new ClassicConnectMaster(mac);
            mClassicMasters.put(mac, master);
        }
        return master;
    }

    private BleConnectWorker ble(String mac) {
        BleConnectWorker worker = mBleWorkers.get(mac);
        if (worker == null) {
            worker = new BleConnectWorker(mContext, mac);
            mBleWorkers.put(mac, worker);
        }
        return worker;
    }
}
