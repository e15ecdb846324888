/*
 * Registers itself for a list of broadcast actions and passes each one to a LoopCallBack. While
 * registered in loop mode, it also writes the callback's getSendData bytes through SppManager
 * every 60 seconds. regist and unregist are guarded by the cancel flag, so repeated calls do
 * nothing, and they start and stop the loop together with the registration.
 */
package com.obbetia.connect.lightup.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

public class LoopReceiver extends BroadcastReceiver {
    private Context mContext;
    String[] actions;
    private LoopCallBack callBack;
    /**
     * True while not registered; regist sets it false and unregist sets it back to true.
     */
    private boolean cancel=true;

    private boolean isLoop =true;
    /**
     * 构造方法
     *
     * @param mContext
     * @param actions
     * @param callBack
     */
    public LoopReceiver(Context mContext, String[] actions, LoopCallBack callBack) {
       this(mContext, actions, callBack,true);
    }
    public LoopReceiver(Context mContext, String[] actions, LoopCallBack callBack,boolean isLoop){
        this.mContext = mContext;
        this.actions = actions;
        this.callBack = callBack;
        this.isLoop=isLoop;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        //获得当前广播的内容
        String action = intent.getAction();
        if (callBack != null) {
            callBack.receive(action, intent.getExtras());
        }
    }

    /**
     * 注册广播
     */
    public void regist() {
        if(cancel){
        // With null actions nothing is registered, the loop does not start and cancel stays true.
        if (actions != null) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            mContext.registerReceiver(this, filter);
            cancel=false;
            if(isLoop){
            startHandlerLoop();}
        }
        }
    }

    /**
     * 注销广播
     */
    public void unregist() {
        if(!cancel){
        mContext.unregisterReceiver(this);
        cancel=true;
        if(isLoop){
        cancelHandlerLoop();}
        }
    }
    public interface LoopCallBack {
        void receive(String action, Bundle bundle);
        byte[] getSendData();
    }
    /**
     * 循环发送，连接时每60秒发送一次
     */
    private Handler loopHandler=new Handler();
    /**
     * The first send runs 300 ms after startHandlerLoop, then every 60000 ms. When SppManager
     * reports no connection, the runnable is not posted again, so the loop stays stopped until
     * startHandlerLoop runs again.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            //是否连接上
            if (SppManager.getInstance().isConnect()) {
                if (callBack != null) {
                    byte[] cmd = callBack.getSendData();
                    SppManager.getInstance().write(cmd);
                }
                loopHandler.postDelayed(this, 60000);
            }
        }
    };

    public void startHandlerLoop() {
        loopHandler.postDelayed(loopRunnable, 300);
    }

    public void cancelHandlerLoop() {
        if(isLoop) {
            loopHandler.removeCallbacks(loopRunnable);
            loopHandler.removeCallbacksAndMessages(null);
        }
    }
}
