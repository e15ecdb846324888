/*
 * Sends a command to the connected Bluetooth device and waits for the matching reply, reporting
 * success, timeout or user cancel through ReceiveCallback. write frames the bytes with the active
 * device's OrderWrapper and sends them through BluetoothActor. It then registers an OrderObserver
 * keyed on the command code with ObservableCenter and schedules a 10-second timeout on mHandler.
 * readVersion does the same with a BLE read instead of an observer. Replies and timeouts both
 * arrive as Handler messages, and a timeout resends the stored order up to three times before the
 * wait fails. A loading dialog can be shown while waiting, and destroy clears the observer,
 * pending messages and dialog.
 */
package com.obbetia.connect.lightup.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.obbetia.connect.lightup.BluetoothActor;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.activity.AddDeviceActivity;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.views.LoadingDialog;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import rx.Subscription;

/**
 * 写蓝牙数据，并接收返回值
 *
 */

public class BluetoothDataReceiver {
    private static final String TAG = "BluetoothDataReceiver";
    public static final int DEFAULT_TIME_OUT = 150;
    /**
     * ONLY_ONE shows the loading dialog and closes it on a reply; ALLWAYS shows it and leaves it
     * open after a reply; NEVER shows none. A failure closes a showing dialog under every style.
     */
    public static final int DIALOG_STYLE_ONLY_ONE = 0;
    public static final int DIALOG_STYLE_ALLWAYS = 1;
    public static final int DIALOG_STYLE_NEVER = -1;
    private final int RECEIVE_TIMEOUT = 1;
    private final int RECEIVE_SUCCESS = 2;
    private final int READ_TIMEOUT = 4;
    private final int READ_SUCCESS = 3;
    /**
     * Each attempt waits 10 seconds, so a write that never gets a reply fails after the first send
     * plus three resends, about 40 seconds in all.
     */
    private final long RECEIVE_TIMEOUT_LENGTH = 10 * 1000;
    private int RETRY_COUNT = 3;
    /**
     * Set to -1 by each new write or read. Each timeout adds one, and a resend happens while the
     * result is below RETRY_COUNT: -1 to 0, 1 and 2 resend, and 3 gives up.
     */
    private int retryCount = -1;

    protected Context mContext;
    protected ReceiveCallback mCallback;
    private OrderObserver mObserver;
    private Subscription subscription;
    private int dialogShowStyle = DIALOG_STYLE_ONLY_ONE;//提示标志

    private byte[] lastOrder;
    private byte commandCode;//字段码

    private LoadingDialog dialog;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this object, and every ReceiveCallback call made from here happens on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECEIVE_TIMEOUT:
                    //超时重连机制
                    retryCount++;
                    if (retryCount < RETRY_COUNT && lastOrder != null)
                        retry(lastOrder);
                    else
                        failWait();
                    break;
                case READ_TIMEOUT://读version 超时
                    retryCount++;
                    if (retryCount < RETRY_COUNT && lastOrder != null) {
                      // readVersion resets retryCount to -1, so the count is saved and restored
                      // around the call to keep the read within the same retry limit.
                      int retried = retryCount;
                      readVersion(commandCode, dialogShowStyle);
                      retryCount = retried;
                    } else {
                        failWait();
                    }
                    break;
                case READ_SUCCESS:
                    // cancel drops the observer and the pending timeout first, so a timeout
                    // already queued cannot report failure after this success.
                    cancel();
                    if (dialogShowStyle != DIALOG_STYLE_ALLWAYS && dialogShowStyle != DIALOG_STYLE_NEVER) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                    byte[] version = (byte[]) msg.obj;

                    if (mCallback != null)
                        mCallback.receiveSuccess(commandCode, version);
                    break;
                case RECEIVE_SUCCESS:
                    // Same steps as a version read; the reply is reported under the commandCode of
                    // the latest write.
                    cancel();
                    if (dialogShowStyle != DIALOG_STYLE_ALLWAYS && dialogShowStyle != DIALOG_STYLE_NEVER) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                    byte[] obs = (byte[]) msg.obj;
                    if (mCallback != null)
                        mCallback.receiveSuccess(commandCode, obs);
                    break;
                default:
                    break;
            }
        }
    };

    public BluetoothDataReceiver(Context mContext, ReceiveCallback mCallback) {
        this(mContext, mCallback, DIALOG_STYLE_ONLY_ONE);
    }

    /**
     * 创建对象，需要mContext自己获取，用于连接失败跳转AddDeviceActivity时获得context
     *
     * @param mContext
     * @param mCallback
     * @param showStyle
     */
    public BluetoothDataReceiver(Context mContext, ReceiveCallback mCallback, int showStyle) {
        this.mCallback = mCallback;
        this.mContext = mContext;
        this.dialogShowStyle = showStyle;
    }

    public void write(byte[] order, byte code) {
        write(order, code, dialogShowStyle);
    }

    public void write(byte[] order, byte code, int dialogStyle) {
        write(order, code, dialogStyle, DEFAULT_TIME_OUT);
    }
    /**
     * Starts a BLE read through BluetoothActor.readVersion and reports the bytes as a reply for
     * commandCode. With no live device it returns without any callback, though commandCode and the
     * style are already updated.
     */
    public void readVersion(byte commandCode,int dialogShowStyle) {
        this.commandCode = commandCode;
        this.dialogShowStyle = dialogShowStyle;
        if (!BluetoothStatusManager.getInstance().isAliveDevice())
            return;
        retryCount = -1;
        if (dialogShowStyle != DIALOG_STYLE_NEVER)
            startLoadingWait();
        BluetoothActor.readVersion(new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // Failed reads are ignored here; the READ_TIMEOUT message then retries or fails
                // the wait.
                if (code != Constants.REQUEST_SUCCESS)
                    return;
                Message msgs = Message.obtain();
                msgs.what = READ_SUCCESS;
                msgs.obj = data;
                mHandler.sendMessage(msgs);
            }
        });
        // Clearing an earlier READ_TIMEOUT keeps a single timer for the latest read.
        mHandler.removeMessages(READ_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(READ_TIMEOUT, RECEIVE_TIMEOUT_LENGTH);
    }
    //写蓝牙
    public void write(byte[] order, byte code, int dialogStyle, int timeOut) {
        // commandCode and the style are stored before the early returns, so a null order or no
        // live device leaves them changed but sends nothing and calls no callback.
        commandCode = code;
        dialogShowStyle = dialogStyle;
        if (order == null)
            return;
        if (!BluetoothStatusManager.getInstance().isAliveDevice())
            return;

        IExtraInfo extraInfo = BluetoothStatusManager.getInstance().getExtraInfo();
        // The active device's wrapper frames the raw order; a wrapper that returns null stops the
        // write.
        if (extraInfo != null && extraInfo.getWrapper() != null)
            order = extraInfo.getWrapper().wrap(order);
        if (order == null)
            return;

        retryCount = -1;
        // lastOrder holds the wrapped bytes, so retries resend them as they are without wrapping
        // twice.
        lastOrder = order;

        if (dialogStyle != DIALOG_STYLE_NEVER)
            startLoadingWait();

        if (BluetoothActor.write(lastOrder)) {
            mHandler.removeMessages(RECEIVE_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(RECEIVE_TIMEOUT, RECEIVE_TIMEOUT_LENGTH);
            // One observer per instance: the previous one is detached before a new one keyed on
            // commandCode is attached, so an older command's reply is no longer routed here.
            if (mObserver != null)
                ObservableCenter.detach(mObserver);
            mObserver = new OrderObserver(commandCode) {
                @Override
                public void receive(byte[] data,byte handle) {
                    // Posting to mHandler moves delivery onto the handler's thread, whichever
                    // thread calls ObservableCenter.dispatch.
                    Message msg = Message.obtain();
                    msg.what = RECEIVE_SUCCESS;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }
            };
            ObservableCenter.attach(mObserver);
        } else {
            // A failed write opens the add-device screen and ends the wait as a timeout at once.
            LogUtils.d(TAG, "write, bluetooth is disconnect");
            IntentUtils.launcher(mContext, AddDeviceActivity.class);
            failWait();
        }
    }


    /**
     * Resends without resetting retryCount. With no live device the wait ends as a timeout; a
     * failed write also opens the add-device screen.
     */
    private void retry(byte[] order) {
        if (order == null || !BluetoothStatusManager.getInstance().isAliveDevice()) {
            LogUtils.d(TAG, "retry, no connected device");
            failWait();
            return;
        }
        LogUtils.d(TAG, "retry, data = " + ByteUtils.byteToString(order));
        if (BluetoothActor.write(order)) {
            mHandler.removeMessages(RECEIVE_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(RECEIVE_TIMEOUT, RECEIVE_TIMEOUT_LENGTH);
        } else {
            LogUtils.d(TAG, "retry, bluetooth is disconnect");
            IntentUtils.launcher(mContext, AddDeviceActivity.class);
            failWait();
        }
    }

    /**
     * Ends the wait as a failure: clears the observer and timers, closes a showing dialog under
     * any style, and reports receiveTimeout with the current commandCode.
     */
    private void failWait() {
        cancel();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (mCallback != null)
            mCallback.receiveTimeout(commandCode);
    }

    public void cancel() {
        if (mObserver != null) {
            ObservableCenter.detach(mObserver);
            mObserver = null;
        }
        // Removes every pending message, including a success already posted but not yet handled,
        // so nothing reaches the callback after cancel.
        mHandler.removeCallbacksAndMessages(null);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void stopProgress() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling the dialog makes the next startLoadingWait build a fresh one.
            dialog = null;
        }
    }

    public void destroy() {
        cancel();
        stopProgress();
    }

    public void startLoadingWait() {
        // The dialog is reused across waits; only the first call creates it and installs the
        // cancel listener.
        if (dialog == null) {
            dialog = new LoadingDialog(mContext);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // A user cancel ends the wait, discards the dialog and reports receiveCancel
                    // instead of a timeout.
                    cancel();
                    stopProgress();
                    if (mCallback != null)
                        mCallback.receiveCancel(commandCode);
                }
            });
            // Touches outside the dialog do not cancel it.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    public void setMessage(String str) {
        // Has no effect before startLoadingWait or after stopProgress.
        if (dialog != null)
            dialog.setMessage(str);
    }

    public int getDialogShowStyle() {
        return dialogShowStyle;
    }

    public boolean isLoading() {
        if (dialog != null && dialog.isShowing())
            return true;
        return false;
    }


}
