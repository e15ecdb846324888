package com.obbetia.connect.lightup.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 当然处理启动的父类Activity 管理
 */
public class ActivityStackManager {

    public static ActivityStackManager managerInstance = null;

    public static Stack<Activity> activities = null;

    /**
     * Each call replaces the shared static stack, so constructing this directly discards every
     * tracked activity; go through getInstance().
     */
    public ActivityStackManager() {
        activities = new Stack<>();
    }

    /**
     * Lazily created singleton with no synchronization; call it from one thread, normally the main
     * thread.
     */
    public static ActivityStackManager getInstance() {

        if (managerInstance == null) {
            managerInstance = new ActivityStackManager();
        }

        return managerInstance;
    }


    /**
     * 结束栈顶的 Activity（不从栈中移除）
     */
    public void popActivity() {

        // Finishes the top activity but leaves it on the stack, so currentActivity() keeps
        // returning it until popActivity(Activity) removes it.
        if (!activities.isEmpty()) {

            Activity activity = activities.lastElement();

            if (activity != null) {
                activity.finish();
            }

        }

    }

    /**
     * 结束指定的 Activity 并从栈中移除
     */
    public void popActivity(Activity activity) {

        if (activity != null) {

            if (activities.contains(activity)) {

                activity.finish();
                activities.remove(activity);
            }

        }

    }


    /**
     * @return 栈顶的 Activity，栈为空时为 null
     */
    public Activity currentActivity() {

        Activity activity = null;
        if (!activities.isEmpty()) {
            activity = activities.lastElement();
        }

        return activity;
    }


    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public boolean isEmpty() {
        return activities.isEmpty();
    }


    /**
     * 从栈顶依次结束 Activity，直到遇到指定类型的 Activity
     *
     * @param cls 保留的 Activity 类型
     */
    public void popAllActivityExceptOne(Class cls) {

        // Each pass removes the top through popActivity(activity). The loop ends on an empty stack
        // or at the first exact class match, and subclasses of cls do not count as a match.
        while (true) {
            Activity activity = currentActivity();

            if (activity == null) {
                break;
            }

            if (activity.getClass().equals(cls)) {
                break;
            }

            popActivity(activity);
        }
    }


}
