/*
 * Holds one command, the link to send it on and the callback to tell on failure. Starting the
 * thread runs a single write, and then the thread ends.
 */
package com.obbetia.connect.lightup.request;

import java.io.IOException;

/**
 * Sends one command on its own thread; a failed write is reported as sendFail.
 */
public class WriteThread extends BaseThread {

    private boolean isCancel = false;
    private SppManager.ConnectCallback callback;
    private SppService service;
    private byte[] cmd;

    public WriteThread(SppManager.ConnectCallback callback, SppService service, byte[] cmd) {
        this.callback = callback;
        this.service = service;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        super.run();
        // A thread cancelled before it runs sends nothing.
        if (isCancel) {
            return;
        }
        try {
            service.write(cmd);
        } catch (IOException e) {
            // A write that fails after cancel, as when the link is being closed, stays silent.
            if (!isCancel) {
                callback.sendFail();
            }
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
