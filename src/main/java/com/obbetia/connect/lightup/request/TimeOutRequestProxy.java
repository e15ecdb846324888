/*
 * Wraps one request/reply exchange over SppManager with a loading dialog and a 6-second timeout,
 * and relays the outcome to a RequestListener. request records the action, shows the dialog,
 * registers RequestReceiver for that action and SppManager.SEND_FAIL, schedules a timeout message
 * and writes the bytes. Whichever outcome comes first unregisters the receiver and clears pending
 * messages, so each request reports one outcome: a matching broadcast, a send failure or the
 * timeout. Cancelling the dialog stops further replies, and with isForce the context Activity is
 * finished.
 */
package com.obbetia.connect.lightup.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.views.LoadingDialog;

public class TimeOutRequestProxy implements RequestListener {
    /**
     * Milliseconds before a request with no reply counts as timed out: 6000 ms, six seconds.
     */
    public static final int REQUEST_TIME_OUT = 6000;
    private Context mContext;
    private RequestListener requestListener;
    private String message;
    private LoadingDialog progressDialog;

    /**
     * Set by cancel and cleared by showDialog; while true, RequestReceiver ignores every
     * broadcast.
     */
    private boolean isCancel=false;

    RequestReceiver requestReceiver = new RequestReceiver();
    private String currentAction;
    /**
     * 是否强制强制信息未返回Finish
     */
    private boolean isForce=false;

    public TimeOutRequestProxy(Context context,RequestListener requestListener){
        this.mContext=context;
        this.requestListener=requestListener;
    }
    public TimeOutRequestProxy(Context context,RequestListener requestListener,String message){
        this.mContext=context;
        this.requestListener=requestListener;
        this.message=message;
    }
    public void request(String action, byte[] data) {

        request(action, data, null);
    }
    public void request(String action, byte[] data,String message) {
     request(action, data,false,message);
    }
    public void request(String action, byte[] data,boolean isForce) {

        request(action, data,isForce,null);
    }
    /**设置是否当超时将Context强转成Activity并finish
     * */
    public void request(String action, byte[] data,boolean isForce,String message) {
        // Overloads without a message pass null here, which replaces any message given to the
        // constructor.
        this.message=message;
        this.isForce=isForce;
        //记录当前Action请求
        currentAction=action;
        //初始化对话框
        startRequest(action);
        //启动广播
        requestReceiver.unregist(mContext);
        // The unregister just before makes this build a new filter for the current action; if it
        // were still registered, regist would do nothing and the old filter would stay.
        requestReceiver.regist(mContext);
        //启动定时器
        timeHandler.removeCallbacksAndMessages(null);
        // The queue was emptied just before, which also drops a CLOSE_DIALOG still pending from an
        // earlier request, so a quick follow-up request keeps its dialog open.
        Message msg=Message.obtain();
        msg.what=TIME_OUT_MSG;
        msg.obj=action;
        timeHandler.sendMessageDelayed(msg, REQUEST_TIME_OUT);
        //发送请求
        SppManager.getInstance().write(data);

    }

    private final int TIME_OUT_MSG = 1;
    private final int CLOSE_DIALOG = 2;
    /**
     * Uses the Looper of the thread that builds the proxy, so timeout and close messages are
     * handled on that thread.
     */
    private Handler timeHandler = new  Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_OUT_MSG:
                    requestTimeOut((String)msg.obj);
                    break;
                case CLOSE_DIALOG:
                    closeDialog();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 开始请求
     *
     * @param action
     * @return
     */
    @Override
    public boolean startRequest(String action) {
        boolean isStop = false;
        if (requestListener != null) {
            isStop = requestListener.startRequest(action);
        }
        if (!isStop) {
            showDialog();
        }
        // Always returns false, whatever the listener returned.
        return false;
    }

    /**
     * 请求成功
     *
     * @param action
     * @param objects
     * @return true是否停止操作
     */
    @Override
    public synchronized boolean requestSuccess(String action, Object... objects) {
        // Runs first so no timeout or second broadcast can report this request again;
        // requestFinish then posts its CLOSE_DIALOG onto the already cleared queue.
        finishBefore();
        boolean isHide = true;
        if(requestListener!=null){
            // The listener's answer is inverted: returning false closes the dialog after 500 ms,
            // and returning true leaves it open.
            isHide=!requestListener.requestSuccess(action,objects);
        }

        requestFinish(isHide);
        return false;
    }

    /**
     * 请求失败
     *
     * @param action
     * @return
     */
    @Override
    public synchronized boolean requestFail(String action) {
        finishBefore();
        // The application object is told of every failure before the listener is asked.
        globalPool.getApplication().requestConnectFail(mContext);
        boolean isHide = true;
        if(requestListener!=null){
            isHide=!requestListener.requestFail(action);
        }
        requestFinish(isHide);
        return false;
    }

    private void finishBefore() {
        //注销广播
        requestReceiver.unregist(mContext);
        //移除消息
        timeHandler.removeCallbacksAndMessages(null);

    }

    public void requestFinish(boolean isHide) {
        if(isHide){
            // With isHide false nothing is posted, and the dialog stays until closeDialog or
            // destory runs or the user cancels it.
            timeHandler.sendEmptyMessageDelayed(CLOSE_DIALOG,500);
        }
    }

    /**
     * 请求超时
     *
     * @param action
     * @return true是否停止操作
     */
    @Override
    public boolean requestTimeOut(String action) {
        //注销广播
        requestReceiver.unregist(mContext);
        //移除消息
        timeHandler.removeCallbacksAndMessages(null);
        if (requestListener != null) {
            // The listener's return value is ignored here; the loading dialog is always closed and
            // the time-out alert shown.
            requestListener.requestTimeOut(action);
        }
        closeDialog();
       showTimeDialog();
        return false;
    }

    public void cancel() {
        this.isCancel=true;
        requestReceiver.unregist(mContext);
        timeHandler.removeCallbacksAndMessages(null);
        // Cancelling also finishes the screen only when isForce is set and the context is an
        // Activity.
        if(isForce&&mContext instanceof Activity){
            Activity activity=(Activity)mContext;
            activity.finish();
        }
    }

    public void destory(){
        // cancel runs before the fields are nulled because it still uses requestReceiver,
        // timeHandler and mContext.
        cancel();
        requestReceiver=null;
        timeHandler=null;
        requestListener=null;
        currentAction=null;
        mContext=null;
        closeDialog();
        progressDialog=null;

    }
    public void showDialog() {
        // Resetting isCancel lets RequestReceiver accept replies again for the new request after
        // an earlier cancel.
        isCancel=false;
        // The dialog is built once and reused; back can cancel it, which calls cancel(), but a
        // touch outside cannot.
        if(progressDialog==null){
            progressDialog=new LoadingDialog(mContext);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    public void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public  void showTimeDialog(){
        // A new alert is built on each timeout, and mContext has to be an Activity for it to be
        // shown.
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext).setMessage(R.string.dialog_time_out_msg)
                .setPositiveButton(R.string.dialog_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isForce&&mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
           builder.create().show();

    }
    public void setDialogMessage(String message) {
        this.message = message;
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }
    /**
     * 请求结果接受广播
     *
     *
     */
    class RequestReceiver extends BroadcastReceiver {

        /**
         * True while not registered, which stops regist from registering twice and unregist from
         * unregistering a receiver that is not registered.
         */
        private boolean isLogout = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TimeOutRequestProxy","action>>>"+action);
            if(!isCancel&&!TextUtils.isEmpty(currentAction)) {

                // Any send-failure broadcast fails the pending request, whichever write it came
                // from. A matching action succeeds and passes the whole extras Bundle, possibly
                // null, as the listener's single argument.
                if(SppManager.SEND_FAIL .equals(action)){
                    requestFail(action);
                }else if (currentAction.equals(action)) {
                    requestSuccess(action, intent.getExtras());
                }

            }else {
                Log.d("RequestReceiver","取消接收Action>>"+action);
            }
        }

        public void regist(Context context) {
            if (isLogout&&!TextUtils.isEmpty(currentAction)) {
                IntentFilter filter = new IntentFilter(currentAction);
                filter.addAction(SppManager.SEND_FAIL);
                context.registerReceiver(this, filter);
                isLogout = false;
            }
        }

        public void unregist(Context context) {
            if (!isLogout) {
                context.unregisterReceiver(this);
                isLogout = true;
            }
        }


    }
}
