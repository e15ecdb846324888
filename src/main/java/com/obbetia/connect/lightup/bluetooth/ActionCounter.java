/*
 * Counts attempts against a limit: count starts at 1 and each call moves it by one. isOverstep is
 * true once count reaches maxCount, so with the default of 3 it turns true after two increases.
 */
package com.obbetia.connect.lightup.bluetooth;

public class ActionCounter {
    public static final int DEFAULT_MAX_COUNT = 3;//默认最大次数 3
    public static final int INIT_COUNT = 1;//初始计数 1
    private int maxCount = DEFAULT_MAX_COUNT;

    private int count = INIT_COUNT;

    public ActionCounter() {

    }

    public ActionCounter(int maxCount) {
        this.maxCount = maxCount;
    }

    public void increase() {
        count++;
    }

    public void reduce() {
        count--;
    }

    public void reset() {
        this.count = INIT_COUNT;
    }

    public int getCount() {
        return count;
    }

    public boolean isOverstep() {
        return count >= maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
