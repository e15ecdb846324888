/*
 * Drives one connect request on the handler from ClassicRequest. processRequest checks the current
 * status: 2 completes at once with 0, 0 opens a connection and schedules MSG_CONNECT_TIMEOUT after
 * the configured timeout, and other values do nothing. A failed status callback either posts
 * MSG_CONNECT 1500 later for another attempt or completes with -1 once the retries are used up. A
 * timeout closes the connection. mConnectCount counts attempts and only grows.
 */
package com.inuker.bluetooth.library.connect.classic.request;

import android.os.Message;

import com.inuker.bluetooth.library.connect.listener.GattResponseListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleGeneralResponse;

public class ClassicConnectRequest extends ClassicRequest implements GattResponseListener {

    private static final int MSG_CONNECT = 0x1;
    private static final int MSG_CONNECT_TIMEOUT = 0x3;

    private int mConnectCount;

    private BleConnectOptions mConnectOptions;

    public ClassicConnectRequest(BleConnectOptions options,
                                 BleGeneralResponse response) {
        super(response);
        // With null options, a default BleConnectOptions from its Builder is used, so later calls
        // to mConnectOptions need no null check.
        mConnectOptions = (options == null) ?
                new BleConnectOptions.Builder().build() : options;
    }

    @Override
    public void processRequest() {
        processConnect();
    }

    private void processConnect() {
        // Clears any pending retry or timeout message so only one timer is live for the new
        // attempt.
        mHandler.removeCallbacksAndMessages(null);

        int connectStatus = getCurrentStatus();
        switch (connectStatus) {
            case 2: // connected
                onConnectSuccess();
                break;
            case 0: // disconnected
                // When opening fails at once, the connection is closed and no timeout is
                // scheduled.
                if (!doOpenNewGatt()) {
                    closeGatt();
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, mConnectOptions.getConnectTimeout());
                }
                break;
        }
    }

    private boolean doOpenNewGatt() {
        mConnectCount++;
        return openGatt();
    }

    private void retryConnectIfNeeded() {
        // Attempts allowed are connectRetry + 1. With connectRetry 2, the third failure makes
        // mConnectCount 3, which is >= 3, so the request completes with -1 and no more retries are
        // posted.
        if (mConnectCount >= (mConnectOptions.getConnectRetry() + 1)) {
            onRequestCompleted(-1);
        } else {
            retryConnectLater();
        }
    }

    private void retryConnectLater() {
        log(String.format("retry connect later"));
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(MSG_CONNECT, 1500);
    }

    private void processConnectTimeout() {
        log(String.format("connect timeout"));
        mHandler.removeCallbacksAndMessages(null);
        closeGatt();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT:
                processConnect();
                break;
            case MSG_CONNECT_TIMEOUT:
                processConnectTimeout();
                break;
        }

        // Each message is also passed to ClassicRequest's handleMessage after the local handling.
        return super.handleMessage(msg);
    }

    @Override
    public String toString() {
        return "ClassicConnectRequest{" +
                "options=" + mConnectOptions +
                '}';
    }

    @Override
    public void onConnectStatusChanged(boolean okOrNot) {
        checkRuntime();
        // The timeout is cancelled first so it cannot close a connection that has already reported
        // success or is about to be retried.
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        if (okOrNot) {
            onConnectSuccess();
        } else {
            mHandler.removeCallbacksAndMessages(null);
            retryConnectIfNeeded();
        }
    }

    private void onConnectSuccess() {
        onRequestCompleted(0);
    }

}
