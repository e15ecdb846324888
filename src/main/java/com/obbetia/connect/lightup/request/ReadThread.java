package com.obbetia.connect.lightup.request;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the link until it is cancelled or lost. Each reply frame (ending 0D 0A) that passes
 * AppBytes.checkBytesValidity is logged; a lost link is reported to MainActivity as a
 * disconnection. Closing the socket is what ends a blocked read.
 */
public class ReadThread extends BaseThread {

    private static final String TAG = "ReadThread";
    private boolean isCancel = false;
    private InputStream inputStream;

    public ReadThread(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    @Override
    public void run() {
        super.run();
        byte[] frame = new byte[256];
        int length = 0;
        try {
            int value;
            while (!isCancel && (value = inputStream.read()) != -1) {
                if (length == frame.length) {
                    length = 0;
                }
                frame[length++] = (byte) value;
                if (length >= 2 && frame[length - 2] == (byte) 0x0D && frame[length - 1] == (byte) 0x0A) {
                    byte[] reply = Arrays.copyOf(frame, length);
                    if (AppBytes.checkBytesValidity(reply)) {
                        LogUtils.d(TAG, "reply: " + ByteUtils.byteToString(reply));
                        length = 0;
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "read ended: " + e.getMessage());
        }
        if (!isCancel) {
            globalPool.getApplication().requestConnectFail(globalPool.mContext);
        }
    }

    @Override
    public void cancel() {
        isCancel = true;
        interrupt();
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }
}
