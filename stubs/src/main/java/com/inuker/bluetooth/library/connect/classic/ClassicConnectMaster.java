// Part of the stand-in for BluetoothKit's classic-Bluetooth extension (not served by any
// registry): one device's RFCOMM connection, through the tree's ClassicConnector.
package com.inuker.bluetooth.library.connect.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.classic.connect.ClassicConnector;
import com.inuker.bluetooth.library.connect.classic.listener.IBluetoothClassicResponse;
import com.inuker.bluetooth.library.connect.classic.listener.WriteOutputStreamListener;
import com.inuker.bluetooth.library.connect.classic.request.ClassicConnectRequest;
import com.inuker.bluetooth.library.connect.classic.request.ClassicRequest;
import com.inuker.bluetooth.library.connect.classic.request.ClassicWriteRequest;
import com.inuker.bluetooth.library.connect.classic.request.IClassicRequest;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleGeneralResponse;
import com.inuker.bluetooth.library.receiver.BluetoothReceiver;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.util.LinkedList;

/**
 * Runs the device's requests one after another on the main thread. The connect thread's callbacks
 * are handed to the main thread; those of a thread already closed are dropped.
 */
public class ClassicConnectMaster implements IClassicConnectDispatcher {

    private static final String TAG = ClassicConnectMaster.class.getSimpleName();

    private final String mMac;

    private final ClassicConnector mConnector = new ClassicConnector();

    private final LinkedList<ClassicRequest> mRequests = new LinkedList<>();

    private ClassicRequest mCurrentRequest;

    private int mStatus = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * The callbacks of the thread opened last; each openGatt makes a new one.
     */
    private LinkResponse mLink;

    public ClassicConnectMaster(String mac) {
        mMac = mac;
    }

    public void connect(BleConnectOptions options, BleGeneralResponse response) {
        addNewRequest(new ClassicConnectRequest(options, response));
    }

    public void write(byte[] bytes, BleGeneralResponse response) {
        addNewRequest(new ClassicWriteRequest(bytes, response));
    }

    /**
     * Cancels what is queued or running, then closes the link.
     */
    public void disconnect() {
        LogUtils.d(TAG, "disconnect " + mMac);
        ClassicRequest current = mCurrentRequest;
        mCurrentRequest = null;
        LinkedList<ClassicRequest> pending = new LinkedList<>(mRequests);
        mRequests.clear();
        if (current != null) {
            current.cancel();
        }
        for (ClassicRequest request : pending) {
            request.cancel();
        }
        closeGatt();
    }

    private void addNewRequest(ClassicRequest request) {
        mRequests.add(request);
        scheduleNextRequest();
    }

    private void scheduleNextRequest() {
        if (mCurrentRequest == null && !mRequests.isEmpty()) {
            mCurrentRequest = mRequests.poll();
            mCurrentRequest.process(this);
        }
    }

    @Override
    public void onRequestCompleted(IClassicRequest request) {
        if (request == mCurrentRequest) {
            mCurrentRequest = null;
            BluetoothContext.post(new Runnable() {
                @Override
                public void run() {
                    scheduleNextRequest();
                }
            });
        }
    }

    @Override
    public int getCurrentStatus() {
        return mStatus;
    }

    @Override
    public boolean openGatt() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mMac)) {
            return false;
        }
        mStatus = BluetoothProfile.STATE_CONNECTING;
        mLink = new LinkResponse();
        return mConnector.connect(adapter.getRemoteDevice(mMac), mLink);
    }

    @Override
    public void closeGatt() {
        mLink = null;
        mConnector.disconnect();
        linkDown();
    }

    @Override
    public boolean writeOutputStream(byte[] bytes) {
        return mConnector.write(bytes);
    }

    /**
     * The link went down: also when the device or the system ended it (BluetoothReceiver reports
     * an ACL disconnect as STATUS_DISCONNECTED).
     */
    public void onLinkLost() {
        if (mStatus != BluetoothProfile.STATE_DISCONNECTED) {
            closeGatt();
        }
    }

    private void linkDown() {
        mStatus = BluetoothProfile.STATE_DISCONNECTED;
        BluetoothReceiver.getInstance().notifyConnectStatus(mMac, Constants.STATUS_DISCONNECTED);
        if (mCurrentRequest != null) {
            mCurrentRequest.onConnectStatusChanged(false);
        }
    }

    private class LinkResponse implements IBluetoothClassicResponse {

        @Override
        public void onConnectionStateChange(final int state) {
            BluetoothContext.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mLink != LinkResponse.this) {
                        return;
                    }
                    LogUtils.d(TAG, "onConnectionStateChange " + mMac + ", state = " + state);
                    if (state == 1) {
                        mStatus = BluetoothProfile.STATE_CONNECTED;
                        BluetoothReceiver.getInstance().notifyConnectStatus(mMac, Constants.STATUS_CONNECTED);
                        if (mCurrentRequest != null) {
                            mCurrentRequest.onConnectStatusChanged(true);
                        }
                    } else {
                        // The thread has ended: drop it so that the next openGatt starts a new one.
                        closeGatt();
                    }
                }
            });
        }

        @Override
        public void onInputStreamChanged(final byte[] bytes) {
            BluetoothContext.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mLink == LinkResponse.this) {
                        BluetoothReceiver.getInstance().notifyInputAccessibility(mMac, bytes);
                    }
                }
            });
        }

        @Override
        public void onOutputStreamWrite(final int state, final byte[] bytes) {
            BluetoothContext.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mLink == LinkResponse.this && mCurrentRequest instanceof WriteOutputStreamListener) {
                        ((WriteOutputStreamListener) mCurrentRequest).onOutputStreamWrite(state, bytes);
                    }
                }
            });
        }
    }
}
