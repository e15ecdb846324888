/*
 * Integer codes for radio and alarm replies and requests. They reuse numbers found in BlueOrder,
 * 13 for example, so the two sets are separate namespaces. REPLY_QUERY_ALARM_1 to _3 run
 * consecutively from 17.
 */
package com.obbetia.connect.lightup.request;

/**
 * RadioBluetooth常量类
 */
public class RConstants {

    /**Radio Frequency**/

    /**Received切换成电台成功**/
    public static final int REPLY_SWITCH_RADIO=7;
    /**Received储存电台成功/**/
    public static final int REPLY_SAVE_FREQUENCY=10;
    /**忽略电台**/
    public static final int REPLY_PRESST_MEMORY_SUCCESS=8;

    /**Request设置睡眠**/
    public static final int REQUEST_SWITCH_RADIO_SLEEP_TIMER=13;
    /**Request设置睡眠时间**/
    public static final int REQUEST_SET_SLEEP_TIMER_TIME=14;
    /**Request设置音量**/
    public static final int REQUEST_SET_RADIO_VOLUMN=15;

   /**--------Alarm Setting---------*/


    public static final int REPLY_QUERY_ALARM_1=17;
    public static final int REPLY_QUERY_ALARM_2=18;
    public static final int REPLY_QUERY_ALARM_3=19;
}
