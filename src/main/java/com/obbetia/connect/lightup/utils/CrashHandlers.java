/*
 * Installs itself as the process-wide handler for uncaught exceptions; on a crash it writes a
 * report, relaunches LoadingActivity and kills the process. init must run first, since it stores
 * the Context that every later step uses and keeps the previous default handler. On a crash,
 * handleException fills the shared infos map with the package version and Build fields.
 * saveCrashInfo2File then appends that map and the stack trace to a per-day file under the app's
 * external files directory and prunes older crash files. The restart and kill happen whether or
 * not the report was written.
 */
package com.obbetia.connect.lightup.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.obbetia.connect.lightup.activity.LoadingActivity;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CrashHandlers implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private Context mContext;// 程序的Context对象
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but mContext stays
     * unset until init runs.
     */
    private static CrashHandlers INSTANCE = new CrashHandlers();// CrashHandler实例
    /**
     * Filled by collectDeviceInfo and read by saveCrashInfo2File; keys repeat across calls, so a
     * later call overwrites values instead of adding entries.
     */
    private Map<String, String> infos = new HashMap<>();// 用来存储设备信息和异常信息

    private CrashHandlers() {
    }

    /**
     * static方法返回CrashHandler实例，实现单例模式
     *
     * @return CrashHandler实例
     */
    public static CrashHandlers getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     *
     * @param context Context used to restart the app and store crash logs.
     */
    public void init(Context context) {
        LogUtils.d(TAG, "init carsh handler");
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法
     *
     * @param thread The thread.
     * @param ex     The exception.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handlerException = handleException(ex);
        LogUtils.e(TAG, "uncaughtException: app is crash");
        LogUtils.e(TAG, "uncaughtException: handlerException = " + handlerException + ", mDefaultHandler = " + mDefaultHandler);
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity, such as an
        // application context; the crash extra marks this launch as a restart after a crash.
        Intent intent = new Intent(mContext, LoadingActivity.class);
        intent.putExtra("crash", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // Ensure thread is finished.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 自定义错误处理,收集错误信息并保存到文件中
     *
     * @param ex The exception.
     *
     * @return always false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable skips collection and saving; uncaughtException restarts and kills the
        // app either way, since it only logs the result.
        if (ex == null) {
            return false;
        }
        // 收集设备信息
        collectDeviceInfo(mContext);
        // 保存错误报告文件
        saveCrashInfo2File(ex);
        return false;
    }

    /**
     * 收集设备参数信息
     *
     * @param context Context
     */
    public void collectDeviceInfo(Context context) {
        LogUtils.d(TAG, "collectDeviceInfo: ");
        try {
            PackageManager pm = context.getPackageManager();// 获得包管理器
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // The text "null" is substituted so that the map never holds a null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "collectDeviceInfo, an error occured when collect package info", e);
        }
        // Each Build field is read by reflection and stored under its own name. A field whose
        // value is null or cannot be read throws inside the try, is logged and is skipped, so the
        // loop still reaches the remaining fields.
        Field[] fields = Build.class.getDeclaredFields();// 反射机制
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                LogUtils.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtils.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @param ex the exception
     *
     * @return 返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex) {
        LogUtils.e(TAG, "saveCrashInfo2File: ", ex);

        // Without mounted external storage no report is written and null is returned; the caller
        // ignores the return value.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.e(TAG, "saveCrashInfo2File: media is unmounted");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("\r\n" + "\r\n" + "\r\n");

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String date = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;

        sb.append("************************************************" + date + "****************************************" + "\r\n");
        sb.append("\r\n");

        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The trace goes to the in-memory writer; the loop below then prints each cause in the
        // chain again on its own.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        sb.append(writer.toString());
        // Month and day are zero-padded to two digits, so month 3 becomes 03. With append set to
        // true below, every crash on the same day adds to the same file.
        String logFileName = String.format("crash_%d_%02d_%02d.txt", year, month, day);
        String logDir = mContext.getExternalFilesDir(null).getAbsolutePath() + File.separatorChar + "logs";
        File fullName = new File(logDir + File.separator + logFileName);
        boolean isSucceedSaveThrowable = FileIOUtils.writeFileFromString(fullName, sb.toString(), true);
        LogUtils.e(TAG, "saveCrashInfo2File: log save to " + fullName.getAbsolutePath() + " is " + (isSucceedSaveThrowable ? "[success]" : "[failure]"));
        // Pruning runs after the write, with the cutoff set three days before today.
        clearLogByDays(logDir, 3);
        return logFileName;
    }

    /**
     * 清除指定|day|日日志信息
     *
     * @param logDir folder where store crash log.
     * @param day    number of days.
     */
    private void clearLogByDays(String logDir, int day) {
        LogUtils.d(TAG, "clearLogByDays: folder = " + logDir + "day = " + day);
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so a day of month at or below zero rolls back into the previous
        // month. For example, on the 2nd, 2 - 3 = -1 becomes the second-to-last day of the prior
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - day);
        final String compareFileName = String.format("crash_%d_%02d_%02d.log", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        FileUtils.deleteFilesInDirWithFilter(logDir, new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Names are compared as strings, ignoring case. Year, padded month and padded day
                // appear in that order, so for names in the crash_ format string order follows
                // date order.
                return file.getName().startsWith("crash_") && file.getName().compareToIgnoreCase(compareFileName) < 0;
            }
        });
    }
}
