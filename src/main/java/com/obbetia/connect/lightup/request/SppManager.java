/*
 * Owns the app's single Bluetooth SPP link. connect hands a device to a ConnectThread, whose
 * callback either stores the resulting SppService and starts a ReadThread on its input stream or
 * reports failure through the application object. write starts one WriteThread per command on the
 * stored service, and closeLink tears down reader, writer and service and clears the connected
 * flag. isConnect combines that flag with the live socket state.
 */
package com.obbetia.connect.lightup.request;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.utils.SpUtil;

public class SppManager {

    public static final String CONNECT_FAIL = "com.bluetooth.connect.fail";
    public static final String CONNECT_SUCCESS = "com.bluetooth.connect.success";
    public static final String SEND_FAIL = "com.bluetooth.send.fail";


    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SppManager ourInstance =new SppManager();

    public static SppManager getInstance() {
        return ourInstance;
    }
    private SppService service;
    /**
     * ConnectThread calls this with connect results, so the application calls in connectSuccess
     * and connectFail run on that worker thread. The exception is connectFail for a null device,
     * which connect calls directly on the caller's thread.
     */
    private ConnectCallback callback = new ConnectCallback() {
        /**
         * 连接成功回调
         * @param service
         */
        @Override
        public void connectSuccess(SppService service) {
            connect = true;
            globalPool.getApplication().sendConnectSuccess();
            SppManager.this.service = service;
           //开启读取线程
            readThread = new ReadThread(service.getInputStream());
            readThread.start();
            Log.i("SppManager", "连接成功ConnectCallBack");
        }

        /**
         * 连接失败回调
         */
        @Override
        public void connectFail() {
            connect = false;
            SppManager.this.service = null;
            globalPool.getApplication().sendConnectFail();
            Log.i("SppManager", "连接失败ConnectCallBack");
        }

        /**
         * 发送失败回调
         */
        @Override
        public void sendFail() {
            globalPool.getApplication().sendFail();
        }

    };

    /**
     * 链接线程
     */
    private ConnectThread thread = null;
    /**
     * 读取线程
     */
    private ReadThread readThread = null;
    /**
     * 写线程
     */
    private WriteThread writeThread = null;



    /**
     * Set true only by connectSuccess; connectFail and closeLink set it false.
     */
    private boolean connect=false;
    private SppManager() {
    }

    /**
     * The old reader, writer and service go first, then any connect still running is cancelled
     * before a new one starts. A null device reports failure at once.
     */
    public void connect(BluetoothDevice device) {
        //关闭旧连接
        closeLink();
        if (device != null) {
            if (thread != null) {
                thread.cancel();
                thread = null;
            }
            thread = new ConnectThread(callback, device);
            thread.start();
        } else {
            callback.connectFail();
        }
    }

    public synchronized void disconnect() {
        Log.d("SppManager","关闭连接!!");
        // Threads are torn down whether or not the link is still up. The saved "final_mac" is
        // cleared in every case.
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
        closeLink();
        //清除最后连接的设备地址
        SpUtil.put(globalPool.mContext, "final_mac", "");
    }

    /**
     * Closes the read and write threads and the service, and clears the connected flag.
     */
    private void closeLink() {
        if (readThread != null) {
            readThread.cancel();
            readThread = null;
        }
        if (writeThread != null) {
            writeThread.cancel();
            writeThread = null;
        }
        if (service != null) {
            service.disconnect();
            service = null;
        }
        connect = false;
    }

    public synchronized boolean isConnect() {
        // The flag alone is not enough: the socket must also exist and report connected.
        return connect && service != null && service.getSocket() != null && service.getSocket().isConnected();
    }

    /**
     * Each call starts a new WriteThread and keeps only the newest in writeThread, which is the
     * one closeLink cancels.
     */
    public void write(byte[] cmd) {
            writeThread = new WriteThread(callback,service, cmd);
            writeThread.start();
    }

    public SppService getService() {
        return service;
    }

    public String getMac() {
        if(service==null){
            Log.i("SppManager","service is null object");
        }
        return service == null ? null : service.getDeviceMac();
    }


    public interface ConnectCallback {
        void connectSuccess(SppService service);

        void connectFail();

        void sendFail();

    }
}
