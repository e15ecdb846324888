/*
 * Waits for device data with a given response code and hands it to ReceiveCallback on the
 * handler's thread, without sending anything and without a timeout. At most one observer is
 * attached per instance, and it stays attached until cancel, so every matching response is
 * delivered.
 */
package com.obbetia.connect.lightup.devices;

import android.os.Handler;
import android.os.Message;

/**
 * 只等着接受蓝牙传过来的数据
 *
 */

public class OnlyReadDataReceiver {
    private final int RECEIVE_SUCCESS = 2;

    private ReceiveCallback mCallback;
    private OrderObserver mObserver = null;


    public OnlyReadDataReceiver(ReceiveCallback mCallback) {
        this.mCallback = mCallback;
    }

    public void waitData(byte code) {
        cancel();
        mObserver = new OrderObserver(code) {
            @Override
            public void receive(byte[] data,byte handle) {
                Message msg = Message.obtain();
                msg.what = RECEIVE_SUCCESS;
                msg.obj = data;
                // The byte is sign-extended into arg1 and cast back on delivery, so 0xEE becomes
                // -18 and returns as 0xEE.
                msg.arg1 = handle;
                mHandler.sendMessage(msg);
            }
        };
        ObservableCenter.attach(mObserver);
    }

    public void cancel() {
        if (mObserver != null) {
            ObservableCenter.detach(mObserver);
            mObserver = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == RECEIVE_SUCCESS) {
                byte[] obs = (byte[]) msg.obj;
                if (mCallback != null)
                    mCallback.receiveSuccess((byte) msg.arg1,obs);
            }
        }
    };
}
