// Stands in for the request base of BluetoothKit's classic-Bluetooth extension (not served by any
// registry), which the tree's ClassicConnectRequest and ClassicWriteRequest extend.
package com.inuker.bluetooth.library.connect.classic.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.classic.IClassicConnectDispatcher;
import com.inuker.bluetooth.library.connect.classic.listener.ClassicResponseListener;
import com.inuker.bluetooth.library.connect.response.BleGeneralResponse;
import com.inuker.bluetooth.library.utils.log.LogUtils;

/**
 * Runs on the main thread against the dispatcher it is given, and completes once: with a code, or
 * with Constants.REQUEST_CANCELED when cancelled first.
 */
public abstract class ClassicRequest implements IClassicRequest, ClassicResponseListener, Handler.Callback {

    protected Handler mHandler;

    private BleGeneralResponse mResponse;

    private IClassicConnectDispatcher mDispatcher;

    private boolean mFinished;

    public ClassicRequest(BleGeneralResponse response) {
        mResponse = response;
        mHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void process(IClassicConnectDispatcher dispatcher) {
        checkRuntime();
        mDispatcher = dispatcher;
        log("process " + this);
        processRequest();
    }

    public abstract void processRequest();

    @Override
    public void cancel() {
        checkRuntime();
        if (mFinished) {
            return;
        }
        log("request canceled");
        mFinished = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mResponse != null) {
            mResponse.onResponse(Constants.REQUEST_CANCELED, null);
        }
    }

    /**
     * A lost link ends any request still running.
     */
    @Override
    public void onConnectStatusChanged(boolean connected) {
        if (!connected) {
            onRequestCompleted(Constants.REQUEST_FAILED);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    protected int getCurrentStatus() {
        return mDispatcher.getCurrentStatus();
    }

    protected boolean openGatt() {
        return mDispatcher.openGatt();
    }

    protected void closeGatt() {
        mDispatcher.closeGatt();
    }

    protected boolean writeOutputStream(byte[] bytes) {
        return mDispatcher.writeOutputStream(bytes);
    }

    /**
     * Requests are not timed here: only the connect has a timeout, its own.
     */
    protected void stopRequestTiming() {
    }

    /**
     * Only the first completion counts; later ones (a write's callback after its synchronous
     * result, say) are dropped.
     */
    protected void onRequestCompleted(int code) {
        checkRuntime();
        if (mFinished) {
            return;
        }
        mFinished = true;
        log("request complete: code = " + code);
        mHandler.removeCallbacksAndMessages(null);
        if (mResponse != null) {
            mResponse.onResponse(code, null);
        }
        mDispatcher.onRequestCompleted(this);
    }

    protected void log(String msg) {
        LogUtils.d(getClass().getSimpleName(), msg);
    }

    protected void checkRuntime() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("classic requests run on the main thread");
        }
    }
}
