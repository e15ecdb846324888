/*
 * Holds the string constants used as broadcast action names, grouped by device feature in nested
 * classes for light, alarm, settings, music, radio and results the device reports on its own. The
 * class has no methods or state. Receivers such as TimeOutRequestProxy's treat a broadcast as a
 * reply only when its action equals the requested string exactly, so a value must match character
 * for character on the sending and receiving sides.
 */
package com.obbetia.connect.lightup.request;

/**
 * Only NONE_ACTION and REQUEST_CONTROL_ACTION sit directly in this class; the rest are reached
 * through a nested class, e.g. BlueAction.RadioAction.SWITCH_RADIO_ACTION. All are compile-time
 * constants, so their text is copied into the code that uses them at build time, and changing a
 * value means rebuilding every user, not just this class.
 */
public class BlueAction {


    /**--------------Action start-------------------**/
    /**
     * 无任何结果Action
     */
    public static final String NONE_ACTION = "bluetooth.action.request.none";

    /**
     * 设置回调Action
     */
    public static final String REQUEST_CONTROL_ACTION = "bluetooth.action.request.control";

    /**
     * 主动返回结果的请求Action
     */
    public static final class CapionAction {

        /**
         * 闹钟倒计时结束功能Action
         */

        public static final String  LIGHT_TIME_END_ACTION = "bluetooth.light.action.light.timeEnd";

        /**
         * Moonlight counterpart of LIGHT_TIME_END_ACTION; the two strings differ only in the
         * light/moonLight segment, so a filter registered for one never receives the other.
         */
        public static final String  MOON_LIGHT_TIME_END_ACTION = "bluetooth.light.action.moonLight.timeEnd";


        /**
         * 音乐倒计时结束功能Action
         */
        public static final String MUSIC_SLEEP_TIMER_END_ACTION = "bluetooth.music.action.timerEnd";


        /**
         * 电台倒计时结束功能Action
         */
        public static final String RADIO_SLEEP_TIMER_END_ACTION = "bluetooth.radio.action.timerEnd";

    }

    /**
     * 灯光模块Action
     */
    public static class LightAction {
        /**
         * 日光灯相灯光信息Action
         */
        public static final String QUERY_LIGHT_INFO_ACTION = "bluetooth.light.action.light.info";

        /**
         * LIGHT开关状态
         */
        public static final String LIGHT_STATUS_ACTION = "bluetooth.light.action.light.status";

        /**
         * 月光灯信息Action
         */
        public static final String QUERY_MOON_LIGHT_INFO_ACTION = "bluetooth.light.action.moonLight.info";
    }

    /**
     * 闹钟模块Action
     */
    public static class AlarmAction {
        /**
         * 查询闹钟Action
         */
        public static final String QUERY_ALARM_ACTION = "bluetooth.alarm.action.queryAlarm";
    }

    /**
     * 设置模块Action
     */
    public static class SettingAction {
        /**
         * 同步时间Action
         */
        public static final String SYNC_TIME_ACTION = "bluetooth.setting.action.syncTime";
        /**
         * 同步所有参数到设备Action
         */
        public static final String SYNC_SETTING_TO_DEVICE_ACTION = "bluetooth.setting.action.syncAllToDevice";

        /**
         * 同步所有设备参数到APP上
         */
        public static final String SYNC_SETTING_FROM_DEVICE_ACTION = "bluetooth.setting.action.syncAllToApp";

    }

    /**
     * 音乐模块Action
     */
    public static class MusicAction {

        /**
         * 查询音乐状态a2dp  Action
         */
        public static final String QUERY_MUSIC_A2DP_STATUS_ACTION = "bluetooth.music.action.queryA2dp";

        /**
         * 查询音乐状态Action
         */
        public static final String QUERY_MUSIC_STATUS_ACTION = "bluetooth.music.action.queryStatus";
        /**
         * A2DP断开重连Action
         */
        public static final String SWITCH_BT_SPEAKER_ACTION = "bluetooth.music.action.btSpeaker";

        /**
         * 设置音乐定时器时间Action
         */
        public static final String SLEEP_TIMER_ACTION = "bluetooth.music.action.sleepTimer";

    }

    /**
     * 电台模块Action
     */
    public static class RadioAction {

        /**
         * 查询部分电台频率Action
         */
        public static final String QUERY_RADIO_ACTION = "bluetooth.radio.action.queryPart";

        /**
         * 查询电台所有频率Action
         */
        public static final String QUERY_RADIO_CONTAIN_FREQUENCIES_ACTION = "bluetooth.radio.action.queryContain";

        /**
         * 电台循环查询Action
         */
        public static final String LOOP_RADIO_INFO_ACTION = "bluetooth.radio.action.loop.radioInfo";

        /**
         * 切换电台Action
         */
        public static final String SWITCH_RADIO_ACTION = "bluetooth.radio.action.switch";

        /**
         * 调频Action
         */
        public static final String TUNE_OR_SEEK_ACTION = "bluetooth.radio.action.tuneOrSeek";

        /**
         * 保存频率到电池Action
         */
        public static final String SAVE_FREQUENCY_ACTION = "bluetooth.radio.action.saveFrequency";

        /**
         * 按下频率记忆Action
         */
        public static final String PRESST_MEMORY_ACTION = "bluetooth.radio.action.presstMemory";


    }
    /**--------------Action end-------------------**/

}
