/*
 * Runs the blocking connect of an SppService off the caller's thread and reports success or
 * failure through an SppManager.ConnectCallback. cancel can arrive from another thread at any
 * time, so the volatile flag is checked both before and after createConnect. Closing the socket is
 * what ends a connect still in progress.
 */
package com.obbetia.connect.lightup.request;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.io.IOException;

public class ConnectThread extends BaseThread {


    private volatile boolean isCancel = false;
    private SppManager.ConnectCallback handler;
    private SppService service = null;

    public ConnectThread(SppManager.ConnectCallback handler, BluetoothDevice device) {
        this.handler = handler;
        this.service = new SppService(device);
    }

    @Override
    public void run() {
        super.run();
        if (!isCancel) {//没有取消操作
            boolean isSuccess = service.createConnect();
            LogUtils.d("isCancel=" + isCancel);
            // If cancel came while createConnect was blocking, neither callback is called, and a
            // socket that did connect is closed here.
            if (!isCancel) {
                if (isSuccess) {
                    handler.connectSuccess(service);
                } else {
                    handler.connectFail();
                }

            } else {//取消 关闭线程
                if (service.getSocket() != null && service.getSocket().isConnected()) {
                    cancel();
                }
            }

        }
    }


    @Override
    public void cancel() {
        isCancel = true;
        interrupt();//中断
        if (service != null && service.getSocket() != null) {
            try {
                service.getSocket().close();
                Log.d("ConnectThread", "service.getSocket().close()");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("ConnectThread", "ConnectThread->cancel->IOException");
            }
        }
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }
}
