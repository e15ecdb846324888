/*
 * Defines the integer command codes of the device protocol, grouped by feature in nested classes.
 * Most features pair an A2D code with a D2A code, while CapionOrder holds only D2A codes. Every
 * code fits in one unsigned byte and no value appears twice: every A2D code is 56 or below and
 * every D2A code is 192 or above, so the two sets never overlap.
 */
package com.obbetia.connect.lightup.request;

/**
 * Java bytes are signed, so a code above 127 changes sign when cast: 240 becomes -16. A byte read
 * back has to be masked with & 0xFF before it is compared with these int constants.
 */
public class BlueOrder {

    public static final int QUERY_DEVICE_STATUS_A2D=0;
    public static final int QUERY_DEVICE_STATUS_D2A=240;


    public static final  class LightOrder{

        /**查询灯光状态A2D**/
        public static final int QUERY_LIGHT_STATUS_A2D=48;

        /**查询灯光状态D2A*/
        public static final int QUERY_LIGHT_STATUS_D2A=208;
        /**查询日光灯信息**/
        public static final int QUERY_LIGHT_INFO_A2D=34;
        /**查询日光灯信息D2A**/
        public static final int QUERY_LIGHT_INFO_D2A=194;
        /**查询月光灯信息**/
        public static final int QUERY_MOONLIGHT_INFO_A2D=35;
        /**查询月光灯信息D2A**/
        public static final int QUERY_MOONLIGHT_INFO_D2A=195;

        /**
         * The set and enable/disable codes from here on have no D2A partner in this class, unlike
         * the query pairs above them; they run consecutively from 49 to 56.
         */
        public static final int SET_LIGHT_BRIGHTNESS=49;
        public static final int SET_MOONLIGHT_COLOR=50;
        public static final  int SET_LIGHT_TIMER_TIME=51;
        public static final int SET_MOONLIGHT_SCENE=52;
        public static final int SET_DISABLE_LIGHT=53;//关闭灯光
        public static final int SET_DISABLE_TIMER=54;//关闭动态
        public static final int SET_ENABLE_LIGHT=55;//开启灯光
        public static final int SET_ENABLE_TIMER=56;//开启动态


    }

    public static final class  AlarmOrder{
        /**发起查询闹钟设置A2D**/
        public static  final int REQUEST_ALARM_A2D=3;
        /**发起查询闹钟设置D2A**/
        public static  final int REQUEST_ALARM_D2A=243;

    }
    public static final class SettingOrder{
        /**同步时间A2D**/
        public static  final int SYNC_TIME_TO_DEVICE_A2D=1;
        /**同步时间D2A**/
        public static  final int SYNC_TIME_TO_APP_D2A=241;
        /**同步所有参数到设备A2D**/
        public static  final int SYNC_SETTING_TO_DEVICE_A2D=2;
        /**同步所有参数到设备D2A**/
        public static  final int SYNC_SETTING_TO_DEVICE_D2A=242;
        /**查询所有设备参数A2D**/
        public static  final int SYNC_SETTING_TO_APP_A2D=18;
        /**查询所有设备参数D2A**/
        public static  final int SYNC_SETTING_TO_APP_D2A=226;

    }
    /**
     * QUERY_BT_SPEAKER_STATUS_D2A, at 255, is the largest code in the class and the largest value
     * an unsigned byte can hold.
     */
    public static final class  MusicOrder{
        /**查询蓝牙音箱状态A2D**/
        public static  final int QUERY_BT_SPEAKER_STATUS_A2D=15;
        /**查询蓝牙音箱状态D2A**/
        public static  final int QUERY_BT_SPEAKER_STATUS_D2A=255;
        /**切换蓝牙音箱状态A2D**/
        public static  final int SWITCH_BT_SPEAKER_A2D=16;
        /**切换蓝牙音箱状态D2A**/
        public static  final int SWITCH_BT_SPEAKER_D2A=224;
        /**设置音乐音量A2D**/
        public static  final int SET_MUSIC_VOLUME =20;
        /**---设置定时器----**/
        /**切换音乐定时器A2D  */
        public static  final int SWITCH_MUSIC_TIMER_A2D=21;
        /**切换音乐定时器D2A  */
        public static  final int SWITCH_MUSIC_TIMER_D2A=229;
        /**设置音乐定时器时间A2D*/
        public static  final int SET_MUSIC_TIMER_TIME=22;



        /**定时器观察者*/
        /**设置音乐定时器关闭时间观察者
         * 返回状态
         * 0-----------block
         * 1-----------开启
         * 2-----------关闭**/
        public static  final int GET_MUSIC_INFO_A2D=23;
        /**
         * Partner of GET_MUSIC_INFO_A2D (23); SET_MUSIC_VOLUME, SET_MUSIC_TIMER_TIME and
         * CLOSE_BT_SPEAKER_A2D in this group have no D2A code.
         */
        public static  final int GET_MUSIC_INFO_D2A=231;


        /**---关闭蓝牙音箱---*/
        /**关闭蓝牙音箱A2D*/
        public static  final int CLOSE_BT_SPEAKER_A2D=36;


    }
    public static final class  RadioOrder{
        /**---查询电台指令---**/
        /**发起查询电台A2D**/
        public static  final int SYNC_RADIO_INFO_CONTAIN_A2D=4;
        /**结束查询电台D2A**/
        public static  final int SYNC_RADIO_INFO_CONTAIN_D2A=244;
        /**电台循环查询状态A2D**/
        public static  final int LOOP_RADIO_INFO_A2D=32;
        /**电台循环查询状态D2A**/
        public static  final int LOOP_RADIO_INFO_D2A=192;
        /**切换电台电台A2D**/
        public static  final int SYNC_RADIO_STATUS_A2D=7;
        /**切换电台电台D2A**/
        public static  final int SYNC_RADIO_STATUS_D2A=247;
        /**切换调频/搜索电台电台A2D**/
        public static  final int SET_TUNE_OR_SEEK_A2D=10;
        /**切换调频/搜索电台电台D2A**/
        public static  final int SET_TUNE_OR_SEEK_D2A=250;
        /**保存频率到电池A2D**/
        public static  final int SAVE_FREQUENCY_A2D=14;
        /**保存频率到电池D2A**/
        public static  final int SAVE_FREQUENCY_D2A=254;
        /**按下电池A2D**/
        public static  final int SET_PRESST_MEMORY_A2D=9;
        /**按下电池D2A**/
        public static  final int SET_PRESST_MEMORY_D2A=249;
        /**计时器指令
         * 状态->2关闭，1开启**/
        public static  final int SET_RADIO_STATUS_A2D=8;

        /**
         * Partner of SET_RADIO_STATUS_A2D (8).
         */
        public static  final int SET_RADIO_STATUS_D2A=248;

        /**
         * This code, SET_RADIO_TIME and SET_RADIO_VOLUME have no D2A partner. The number 13 means
         * REQUEST_SWITCH_RADIO_SLEEP_TIMER in RConstants, so codes from the two classes must not
         * be mixed.
         */
        public static  final int SET_RADIO_TIMER_STATUE=12;

        public static  final int SET_RADIO_TIME=13;
        /**设置音量**/
        public static  final int SET_RADIO_VOLUME=11;
    }
    /**
     * Codes the device sends with no matching A2D request in this class. The four values run
     * consecutively from 235 to 238, one per timer that can run out.
     */
    public static final class  CapionOrder{
        /**开启/暂停/停止D2A**/
        /////////////闹钟倒计时/////////////
        public static final int LIGHT_TIMER_END_D2A=235;
        public static final int MOONLIGHT_TIMER_END_D2A=236;
        public static final int RADIO_TIMER_END_D2A=237;
        public static final int MUSIC_TIMER_END_D2A=238;

    }
}
