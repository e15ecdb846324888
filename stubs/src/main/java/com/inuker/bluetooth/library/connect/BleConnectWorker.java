// Part of the stand-in for BluetoothKit (not served by any registry): one BLE device's GATT
// connection and the requests on it, through Android's BluetoothGatt.
package com.inuker.bluetooth.library.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.BluetoothReceiver;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * GATT allows one operation at a time, so requests queue and run one after another. Everything
 * runs on the main thread: GATT callbacks, which Android makes on its binder threads, are handed
 * there, and those of a closed BluetoothGatt are dropped.
 */
public class BleConnectWorker {

    private static final String TAG = BleConnectWorker.class.getSimpleName();

    /**
     * Client Characteristic Configuration descriptor, written to switch notifications on.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int REQUEST_TIMEOUT = 10 * 1000;
    private static final int CONNECT_RETRY_DELAY = 1500;
    private static final int DISCOVER_RETRY_DELAY = 1000;

    private final String mMac;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothGatt mGatt;
    private int mStatus = BluetoothProfile.STATE_DISCONNECTED;

    private final LinkedList<Request> mRequests = new LinkedList<>();
    private Request mCurrentRequest;

    /**
     * Responses of notify, each called with the values of its characteristic until disconnect.
     */
    private final List<NotifyRequest> mNotifyListeners = new ArrayList<>();

    public BleConnectWorker(Context context, String mac) {
        mContext = context;
        mMac = mac;
    }

    public void connect(BleConnectOptions options, BleConnectResponse response) {
        addNewRequest(new ConnectRequest(options == null ? new BleConnectOptions.Builder().build() : options, response));
    }

    public void write(UUID service, UUID character, byte[] value, BleWriteResponse response) {
        addNewRequest(new WriteRequest(service, character, value, response));
    }

    public void read(UUID service, UUID character, BleReadResponse response) {
        addNewRequest(new ReadRequest(service, character, response));
    }

    public void notify(UUID service, UUID character, BleNotifyResponse response) {
        addNewRequest(new NotifyRequest(service, character, response));
    }

    /**
     * Cancels what is queued or running and closes the connection.
     */
    public void disconnect() {
        LogUtils.d(TAG, "disconnect " + mMac);
        endRequests(Constants.REQUEST_CANCELED, false);
        closeGatt();
    }

    /**
     * The link went down without this worker closing it (BluetoothReceiver reports an ACL
     * disconnect as STATUS_DISCONNECTED).
     */
    public void onLinkLost() {
        if (mStatus == BluetoothProfile.STATE_CONNECTED) {
            linkLost();
        }
    }

    private void addNewRequest(Request request) {
        mRequests.add(request);
        scheduleNextRequest();
    }

    private void scheduleNextRequest() {
        if (mCurrentRequest == null && !mRequests.isEmpty()) {
            mCurrentRequest = mRequests.poll();
            mCurrentRequest.start();
        }
    }

    private void onRequestCompleted(Request request) {
        if (request == mCurrentRequest) {
            mCurrentRequest = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    scheduleNextRequest();
                }
            });
        }
    }

    private void closeGatt() {
        if (mGatt != null) {
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            gatt.disconnect();
            gatt.close();
        }
        mStatus = BluetoothProfile.STATE_DISCONNECTED;
        mNotifyListeners.clear();
        BluetoothReceiver.getInstance().notifyConnectStatus(mMac, Constants.STATUS_DISCONNECTED);
    }

    /**
     * A connected link dropped: the running request and those queued fail.
     */
    private void linkLost() {
        LogUtils.d(TAG, "linkLost " + mMac);
        closeGatt();
        endRequests(Constants.REQUEST_FAILED, true);
        scheduleNextRequest();
    }

    /**
     * Ends the running request and those queued with the code; with keepConnects a queued connect
     * stays queued.
     */
    private void endRequests(int code, boolean keepConnects) {
        Request current = mCurrentRequest;
        mCurrentRequest = null;
        List<Request> pending = new ArrayList<>(mRequests);
        mRequests.clear();
        if (current != null) {
            current.complete(code);
        }
        for (Request request : pending) {
            if (keepConnects && request instanceof ConnectRequest) {
                mRequests.add(request);
            } else {
                request.complete(code);
            }
        }
    }

    private BluetoothGattCharacteristic getCharacter(UUID service, UUID character) {
        if (mGatt == null || mStatus != BluetoothProfile.STATE_CONNECTED) {
            return null;
        }
        BluetoothGattService gattService = mGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(character);
    }

    /**
     * Hands a callback of the given BluetoothGatt to the main thread, dropping it there when that
     * BluetoothGatt has been closed meanwhile.
     */
    private void onGattEvent(final BluetoothGatt gatt, final GattEvent event) {
        BluetoothContext.post(new Runnable() {
            @Override
            public void run() {
                if (gatt == mGatt) {
                    event.run();
                }
            }
        });
    }

    private interface GattEvent {
        void run();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onConnectionStateChange " + mMac + ", status = " + status + ", newState = " + newState);
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (mCurrentRequest instanceof ConnectRequest) {
                            ((ConnectRequest) mCurrentRequest).onGattConnected();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        if (mStatus == BluetoothProfile.STATE_CONNECTED) {
                            linkLost();
                        } else if (mCurrentRequest instanceof ConnectRequest) {
                            closeGatt();
                            ((ConnectRequest) mCurrentRequest).onAttemptFailed();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    if (mCurrentRequest instanceof ConnectRequest) {
                        ((ConnectRequest) mCurrentRequest).onServicesDiscovered(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    if (mCurrentRequest instanceof WriteRequest) {
                        mCurrentRequest.complete(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onRead(gatt, copy(characteristic.getValue()), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            onRead(gatt, copy(value), status);
        }

        private void onRead(BluetoothGatt gatt, final byte[] value, final int status) {
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    if (mCurrentRequest instanceof ReadRequest) {
                        ((ReadRequest) mCurrentRequest).onRead(status, value);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, final int status) {
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    if (mCurrentRequest instanceof NotifyRequest) {
                        ((NotifyRequest) mCurrentRequest).onDescriptorWrite(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onChanged(gatt, characteristic, copy(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            onChanged(gatt, characteristic, copy(value));
        }

        private void onChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final byte[] value) {
            final UUID service = characteristic.getService() == null ? null : characteristic.getService().getUuid();
            final UUID character = characteristic.getUuid();
            onGattEvent(gatt, new GattEvent() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onCharacteristicChanged " + mMac + ", value = " + ByteUtils.byteToString(value));
                    for (NotifyRequest listener : new ArrayList<>(mNotifyListeners)) {
                        if (listener.character.equals(character) && (service == null || listener.service.equals(service))) {
                            listener.response.onNotify(listener.service, character, value);
                        }
                    }
                    BluetoothReceiver.getInstance().notifyCharacterChanged(mMac, service, character, value);
                }
            });
        }
    };

    private static byte[] copy(byte[] value) {
        return value == null ? null : Arrays.copyOf(value, value.length);
    }

    private abstract class Request implements Runnable {

        private boolean finished;

        abstract void start();

        abstract void respond(int code);

        /**
         * Request timeout.
         */
        @Override
        public void run() {
            LogUtils.d(TAG, getClass().getSimpleName() + " timeout " + mMac);
            complete(Constants.REQUEST_FAILED);
        }

        void startTiming(int timeout) {
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, timeout);
        }

        void complete(int code) {
            if (finished) {
                return;
            }
            finished = true;
            mHandler.removeCallbacks(this);
            respond(code);
            onRequestCompleted(this);
        }
    }

    private class ConnectRequest extends Request {

        private final BleConnectOptions options;
        private final BleConnectResponse response;
        private int connectCount;
        private int discoverCount;

        private final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "connect timeout " + mMac);
                closeGatt();
                onAttemptFailed();
            }
        };

        private final Runnable retryConnect = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };

        private final Runnable retryDiscover = new Runnable() {
            @Override
            public void run() {
                discoverServices();
            }
        };

        ConnectRequest(BleConnectOptions options, BleConnectResponse response) {
            this.options = options;
            this.response = response;
        }

        @Override
        void start() {
            if (mStatus == BluetoothProfile.STATE_CONNECTED) {
                complete(Constants.REQUEST_SUCCESS);
                return;
            }
            connectCount++;
            discoverCount = 0;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mMac)) {
                complete(Constants.REQUEST_FAILED);
                return;
            }
            BluetoothDevice device = adapter.getRemoteDevice(mMac);
            mStatus = BluetoothProfile.STATE_CONNECTING;
            if (Build.VERSION.SDK_INT >= 23) {
                mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                mGatt = device.connectGatt(mContext, false, mGattCallback);
            }
            if (mGatt == null) {
                closeGatt();
                onAttemptFailed();
                return;
            }
            mHandler.postDelayed(connectTimeout, options.getConnectTimeout());
        }

        void onGattConnected() {
            mHandler.removeCallbacks(connectTimeout);
            discoverServices();
        }

        private void discoverServices() {
            discoverCount++;
            if (mGatt == null) {
                return;
            }
            mHandler.postDelayed(connectTimeout, options.getServiceDiscoverTimeout());
            if (!mGatt.discoverServices()) {
                onServicesDiscovered(BluetoothGatt.GATT_FAILURE);
            }
        }

        void onServicesDiscovered(int status) {
            mHandler.removeCallbacks(connectTimeout);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mStatus = BluetoothProfile.STATE_CONNECTED;
                BluetoothReceiver.getInstance().notifyConnectStatus(mMac, Constants.STATUS_CONNECTED);
                complete(Constants.REQUEST_SUCCESS);
            } else if (discoverCount <= options.getServiceDiscoverRetry()) {
                mHandler.postDelayed(retryDiscover, DISCOVER_RETRY_DELAY);
            } else {
                closeGatt();
                onAttemptFailed();
            }
        }

        /**
         * The attempt failed and its BluetoothGatt is closed: retry while the budget lasts.
         */
        void onAttemptFailed() {
            mHandler.removeCallbacks(connectTimeout);
            mHandler.removeCallbacks(retryDiscover);
            if (connectCount <= options.getConnectRetry()) {
                mHandler.postDelayed(retryConnect, CONNECT_RETRY_DELAY);
            } else {
                complete(Constants.REQUEST_FAILED);
            }
        }

        @Override
        void complete(int code) {
            mHandler.removeCallbacks(connectTimeout);
            mHandler.removeCallbacks(retryConnect);
            mHandler.removeCallbacks(retryDiscover);
            super.complete(code);
        }

        @Override
        void respond(int code) {
            if (response != null) {
                // On success the response gets a BleGattProfile built with no arguments, so none
                // of the services just discovered on mGatt are passed into it, unlike
                // BluetoothKit, whose connect response carries a profile of the discovered
                // services and their characteristics.
                response.onResponse(code, code == Constants.REQUEST_SUCCESS && mGatt != null
                        ? new BleGattProfile() : null);
            }
        }
    }

    private class WriteRequest extends Request {

        private final UUID service;
        private final UUID character;
        private final byte[] value;
        private final BleWriteResponse response;

        WriteRequest(UUID service, UUID character, byte[] value, BleWriteResponse response) {
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }

        @Override
        @SuppressWarnings("deprecation")
        void start() {
            BluetoothGattCharacteristic characteristic = getCharacter(service, character);
            if (characteristic == null || value == null) {
                complete(Constants.REQUEST_FAILED);
                return;
            }
            LogUtils.d(TAG, "write " + mMac + ", value = " + ByteUtils.byteToString(value));
            startTiming(REQUEST_TIMEOUT);
            boolean started;
            if (Build.VERSION.SDK_INT >= 33) {
                started = mGatt.writeCharacteristic(characteristic, value, characteristic.getWriteType()) == BluetoothStatusCodes.SUCCESS;
            } else {
                characteristic.setValue(value);
                started = mGatt.writeCharacteristic(characteristic);
            }
            if (!started) {
                complete(Constants.REQUEST_FAILED);
            }
        }

        @Override
        void respond(int code) {
            if (response != null) {
                response.onResponse(code);
            }
        }
    }

    private class ReadRequest extends Request {

        private final UUID service;
        private final UUID character;
        private final BleReadResponse response;
        private byte[] value;

        ReadRequest(UUID service, UUID character, BleReadResponse response) {
            this.service = service;
            this.character = character;
            this.response = response;
        }

        @Override
        void start() {
            BluetoothGattCharacteristic characteristic = getCharacter(service, character);
            if (characteristic == null) {
                complete(Constants.REQUEST_FAILED);
                return;
            }
            startTiming(REQUEST_TIMEOUT);
            if (!mGatt.readCharacteristic(characteristic)) {
                complete(Constants.REQUEST_FAILED);
            }
        }

        void onRead(int status, byte[] value) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                this.value = value;
                complete(Constants.REQUEST_SUCCESS);
            } else {
                complete(Constants.REQUEST_FAILED);
            }
        }

        @Override
        void respond(int code) {
            if (response != null) {
                response.onResponse(code, value);
            }
        }
    }

    private class NotifyRequest extends Request {

        final UUID service;
        final UUID character;
        final BleNotifyResponse response;

        NotifyRequest(UUID service, UUID character, BleNotifyResponse response) {
            this.service = service;
            this.character = character;
            this.response = response;
        }

        @Override
        @SuppressWarnings("deprecation")
        void start() {
            BluetoothGattCharacteristic characteristic = getCharacter(service, character);
            if (characteristic == null || !mGatt.setCharacteristicNotification(characteristic, true)) {
                complete(Constants.REQUEST_FAILED);
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                complete(Constants.REQUEST_FAILED);
                return;
            }
            startTiming(REQUEST_TIMEOUT);
            byte[] enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            boolean started;
            if (Build.VERSION.SDK_INT >= 33) {
                started = mGatt.writeDescriptor(descriptor, enable) == BluetoothStatusCodes.SUCCESS;
            } else {
                descriptor.setValue(enable);
                started = mGatt.writeDescriptor(descriptor);
            }
            if (!started) {
                complete(Constants.REQUEST_FAILED);
            }
        }

        void onDescriptorWrite(int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mNotifyListeners.add(this);
                complete(Constants.REQUEST_SUCCESS);
            } else {
                complete(Constants.REQUEST_FAILED);
            }
        }

        @Override
        void respond(int code) {
            if (response != null) {
                response.onResponse(code);
            }
        }
    }
}
