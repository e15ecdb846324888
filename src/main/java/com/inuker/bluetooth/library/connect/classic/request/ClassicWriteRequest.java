/*
 * Writes one byte array over a connected classic link and completes with 0 or -1. processRequest
 * writes only when the status is 2 and fails at once otherwise. The request can be completed both
 * from writeOutputStream's return value and from the onOutputStreamWrite callback, which maps 1 to
 * 0 and anything else to -1.
 */
package com.inuker.bluetooth.library.connect.classic.request;

import com.inuker.bluetooth.library.connect.classic.listener.WriteOutputStreamListener;
import com.inuker.bluetooth.library.connect.response.BleGeneralResponse;

public class ClassicWriteRequest extends ClassicRequest implements WriteOutputStreamListener {

    private byte[] mBytes;

    public ClassicWriteRequest(byte[] bytes, BleGeneralResponse response) {
        super(response);
        mBytes = bytes;
    }

    @Override
    public void processRequest() {
        int connectStatus = getCurrentStatus();
        switch (connectStatus) {
            case 0: // disconnected
                onRequestCompleted(-1);
                break;
            case 2: // connected
                startWrite();
                break;
            default:
                onRequestCompleted(-1);
                break;
        }
    }

    private void startWrite() {
        if (!writeOutputStream(mBytes)) {
            onRequestCompleted(-1);
        } else {
            onRequestCompleted(0);
        }
    }

    @Override
    public void onOutputStreamWrite(int okOrNot, byte[] bytes) {
        // Request timing stops before completion, whatever the write outcome.
        stopRequestTiming();
        if (okOrNot == 1) {
            onRequestCompleted(0);
        } else {
            onRequestCompleted(-1);
        }
    }
}
