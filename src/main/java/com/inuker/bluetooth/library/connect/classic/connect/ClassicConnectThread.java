/*
 * Runs one classic Bluetooth RFCOMM connection on its own thread. run() opens a socket, trying
 * createInsecureRfcommSocketToServiceRecord first and a reflective createRfcommSocket on channel 1
 * second, then takes the socket's streams, reports state 1 or 2 to the IBluetoothClassicResponse,
 * and reads input until the stream ends or fails. Other threads call write(), canWrite() and
 * disconnect() on the same fields, so the output stream, response and cancel flag are volatile.
 * disconnect() sets the cancel flag and drops the response before closing, so the failures it
 * causes are not reported as state 2.
 */
package com.inuker.bluetooth.library.connect.classic.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.inuker.bluetooth.library.connect.classic.listener.IBluetoothClassicResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

public class ClassicConnectThread extends Thread {

    private static final String TAG = ClassicConnectThread.class.getSimpleName();

    public final String UUID_SPP = "00001101-0000-1000-8000-00805F9B34FB";

    private BluetoothDevice mBluetoothDevice;

    private BluetoothSocket mSocket;

    private InputStream mInputStream;
    /**
     * Written by run() on this thread and read by write() and canWrite() on callers' threads. It
     * stays null until the socket's streams are obtained.
     */
    private volatile OutputStream mOutputStream;

    /**
     * disconnect() sets this to null so later callbacks are dropped. Every use copies it to a
     * local first, so a concurrent disconnect cannot null it between the null check and the call.
     */
    private volatile IBluetoothClassicResponse mResponse;

    /**
     * Set only by disconnect(). Failure callbacks (state 2) are sent only while it is false, so a
     * teardown the caller asked for is not reported as a lost connection.
     */
    private volatile boolean isCancel = false;

    public ClassicConnectThread(BluetoothDevice device, IBluetoothClassicResponse response) {
        this.mBluetoothDevice = device;
        this.mResponse = response;
    }

    @Override
    public void run() {
        // Reset here, so only disconnect() calls made after the thread starts leave it set.
        isCancel = false;
        // The second attempt runs only after the first has failed and closeFailedSocket() has
        // cleared mSocket, so at most one socket is open at a time.
        boolean connected = attemptConnect1st();
        if (!connected) {
            connected = attemptConnect2nd();
        }
        if (connected) {
            try {
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                // Read into a local because disconnect() may null mResponse between the check and
                // the call.
                IBluetoothClassicResponse response = mResponse;
                if (response != null) {
                    response.onConnectionStateChange(1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e(TAG, "run, connect fail!", e);
                // Clearing connected keeps the read loop below from running on a socket whose
                // streams could not be obtained.
                connected = false;
                IBluetoothClassicResponse response = mResponse;
                if (response != null && !isCancel) {
                    response.onConnectionStateChange(2);
                }
            }
        } else {
            IBluetoothClassicResponse response = mResponse;
            if (response != null && !isCancel) {
                response.onConnectionStateChange(2);
            }
        }

        if (connected && !isCancel) {
            // One buffer is reused for every read. Each callback gets Arrays.copyOf(bytes, length)
            // with only the bytes just read (for example, a 20-byte read yields a 20-byte array),
            // so the next read cannot overwrite data already given to the listener.
            byte[] bytes = new byte[1024];
            int length;
            try {
                // read() returns -1 once the stream has ended
                while ((length = mInputStream.read(bytes)) != -1) {
                    IBluetoothClassicResponse response = mResponse;
                    if (response != null) {
                        response.onInputStreamChanged(Arrays.copyOf(bytes, length));
                    }
                }
            } catch (IOException e) {
                // A read that throws ends the thread. The isCancel check keeps a failure that
                // follows disconnect() from being reported as state 2.
                IBluetoothClassicResponse response = mResponse;
                if (response != null && !isCancel) {
                    response.onConnectionStateChange(2);
                }
            }
        }
    }

    /**
     * connect() blocks until the socket connects or throws. On IOException the socket is closed
     * and mSocket nulled, so attemptConnect2nd starts with no open socket.
     */
    private boolean attemptConnect1st() {
        UUID uuid = UUID.fromString(UUID_SPP);
        boolean connectSuccess = false;
        try {
            LogUtils.d(TAG, "attemptConnect1st, start createInsecureRfcommSocketToServiceRecord");
            mSocket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(uuid);
            mSocket.connect();
            connectSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "attemptConnect1st: 1st attempt failed: ", e);
            closeFailedSocket();
        }
        LogUtils.d(TAG, "attemptConnect1st: connectSuccess = " + connectSuccess);
        return connectSuccess;
    }

    private boolean attemptConnect2nd() {
        boolean connectSuccess = false;
        try {
            // The fallback always uses RFCOMM channel 1 and does no service-record lookup by UUID.
            final int port = 1;
            // fall back to the hidden createRfcommSocket(int) on a fixed channel
            Method m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
            mSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, port);
            mSocket.connect();
            connectSuccess = true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "attemptConnect2nd: failed: ", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "attemptConnect2nd: failed: ", e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "attemptConnect2nd: failed: ", e);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "attemptConnect2nd: failed: ", e);
            closeFailedSocket();
        }
        LogUtils.d(TAG, "attemptConnect2nd: connectSuccess = " + connectSuccess);
        return connectSuccess;
    }

    private void closeFailedSocket() {
        // The field is cleared before close() so canWrite() sees no socket while it is being
        // closed.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "close error", e);
            }
        }
    }

    /**
     * Called from the caller's thread. Returns true only after out.write finishes, reporting 1 to
     * onOutputStreamWrite. A missing stream, a closed socket or an IOException reports 2 with the
     * same bytes and returns false.
     */
    public boolean write(byte[] bytes) {
        LogUtils.d(TAG, "write, bytes = " + ByteUtils.byteToString(bytes));
        try {
            OutputStream out = mOutputStream;
            if (out != null && canWrite()) {
                LogUtils.d(TAG, "write, canWrite");
                out.write(bytes);
                IBluetoothClassicResponse response = mResponse;
                if (response != null) {
                    LogUtils.d(TAG, "write, success");
                    response.onOutputStreamWrite(1, bytes);
                }
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "write, error", e);
        }
        IBluetoothClassicResponse response = mResponse;
        if (response != null) {
            LogUtils.d(TAG, "write, fail");
            response.onOutputStreamWrite(2, bytes);
        }
        return false;
    }

    public void disconnect() {
        LogUtils.d(TAG, "disconnect");
        // The flag and the null response are set before anything is closed, so the read loop's
        // resulting IOException produces no callback.
        isCancel = true;
        mResponse = null;
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "close error", e);
        }
    }

    /**
     * All three must hold: the streams were obtained, a socket exists, and it reports
     * isConnected(). The socket is copied to a local so it cannot turn null between its null check
     * and isConnected().
     */
    public boolean canWrite() {
        BluetoothSocket socket = mSocket;
        if (mOutputStream == null || socket == null || !socket.isConnected()) {
            return false;
        } else {
            return true;
        }
    }

}
