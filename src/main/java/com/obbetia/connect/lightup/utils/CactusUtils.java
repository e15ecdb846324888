/*
 * Wraps the Cactus keep-alive library. startKeepAlive configures it with a notification whose
 * channel id, channel name, title and content are all the app name, then registers it.
 * stopKeepAlive unregisters it, but only while it is running. stopKeepAliveAndExit stops
 * keep-alive first, then 1.2 seconds later kills the app's other processes and after them its own.
 */
package com.obbetia.connect.lightup.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obbetia.connect.lightup.R;
import com.gyf.cactus.Cactus;

import java.util.List;

public class CactusUtils {

    private final static String TAG = "CactusUtils";

    /**
     * 开启保活
     *
     * @param context 上下文对象
     */
    public static void startKeepAlive(Context context) {
        Log.d(TAG, "startKeepAlive: ");
        // Worker and one-pixel modes are both switched off here, and register comes last in the
        // chain, after every option is set.
        Cactus.getInstance()
                // 是否开启debug模式，将会显示一些日志
                .isDebug(false)
                // 设置显示通知的channelId，8.0+生效
                .setChannelId(context.getString(R.string.app_name))
                // 设置显示通知的channelName，8.0+生效
                .setChannelName(context.getString(R.string.app_name))
                // 设置显示通知的标题
                .setTitle(context.getString(R.string.app_name))
                // 设置显示通知的内容
                .setContent(context.getString(R.string.app_name))
                // 是否开启JobScheduler定时服务
                .setWorkerEnabled(false)
                // 是否开启1像素
                .setOnePixEnabled(false)
                // 设置显示通知的小图标
                .setSmallIcon(R.drawable.ic_launcher)
                // 注册监听
                .register(context);
    }

    /**
     * 停止保活
     *
     * @param context 上下文对象
     */
    public static void stopKeepAlive(Context context) {
        Log.d(TAG, "stopKeepAlive: ");
        // Checking isRunning first makes a second stop, or a stop before any start, do nothing
        // beyond the log line.
        if (Cactus.getInstance().isRunning(context)) {
            Cactus.getInstance().unregister(context);
        }
    }

    /**
     * 杀死除主进程外的其他进程
     *
     * @param context 上下文对象
     */
    public static void killProcessExcludeMain(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infoList = activityManager.getRunningAppProcesses();
        // Processes are compared by pid, so the calling process is spared and every other listed
        // process is killed; it only spares the main process when called from it.
        for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
            if (processInfo.pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(processInfo.pid);
            }
        }
    }

    /**
     * 杀死主进程
     */
    public static void killMainProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 停止保活并其退出应用程序
     *
     * @param context 上下文对象
     */
    public static void stopKeepAliveAndExit(final Context context) {
        stopKeepAlive(context);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread; the kills run 1200 ms after unregister is
        // requested rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                killProcessExcludeMain(context);
                // Order matters: once the current process is killed nothing after it runs, so the
                // other processes must go first.
                killMainProcess();
            }
        }, 1200L);
    }
}
