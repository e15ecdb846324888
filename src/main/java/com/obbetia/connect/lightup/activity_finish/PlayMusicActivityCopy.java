/*
 * Drives a music player screen that plays through MusicPlayService and also controls a Bluetooth
 * device's volume and sleep timer. User actions become MusicCmd intents sent to the service by
 * sendCommand. The service answers with broadcasts on "com.digirun.light.music.receiver", which
 * replace musicInfo and refresh the views. Device state arrives as deviceInfo from a queryStatus
 * request answered in requestSuccess, which then asks the service to open A2DP (command 18); the
 * status-1000 reply starts playback. The isUpdate flag stops progress broadcasts from moving a bar
 * while the user drags it, and a timerEnd broadcast triggers a fresh status query.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.DevideDefauleValue;
import com.obbetia.connect.lightup.base.SlideActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.MusicInfo;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.util.MusicMediaHelper;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.ToastUtils;

/**
 * The activity is its own click and seek-bar listener; initSetListeners attaches it to every
 * control, and the handlers tell the controls apart by id or by reference.
 */
public class PlayMusicActivityCopy extends SlideActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.musicNameTv) AppCompatTextView musicNameTv;
    @BindView(R.id.selectMusicRL) RelativeLayout selectMusicRL;
    @BindView(R.id.musicRewindIv) ImageView musicRewindIv;
    @BindView(R.id.musicPlayIv) ImageView musicPlayIv;
    @BindView(R.id.musicForwardIv) ImageView musicForwardIv;
    @BindView(R.id.musicBeginTimeTv) AppCompatTextView musicBeginTimeTv;
    @BindView(R.id.barMusicTime) SeekBar barMusicTime;
    @BindView(R.id.musicEndTimeTv) AppCompatTextView musicEndTimeTv;
    @BindView(R.id.loopPlayIv) ImageView loopPlayIv;
    @BindView(R.id.randomPlayIv) ImageView randomPlayIv;
    @BindView(R.id.barVolume) SeekBar barVolume;
    @BindView(R.id.cbTimer) ImageView cbTimer;
    @BindView(R.id.tvShowTime) AppCompatTextView tvShowTime ;
    @BindView(R.id.sbTime) SeekBar sbTime;

    /**
     * Listens for the timer-end broadcast and re-queries the device; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private MusicReceiver musicReceiver;
    /**
     * Holds the latest player state from the service. It is null until a case 1 or 16 broadcast
     * arrives, which is why the click handlers check it.
     */
    private MusicInfo musicInfo = null;
    /**
     * Device state taken from the queryStatus answer; the volume and timer handlers read and
     * update it.
     */
    private MusicInfo deviceInfo = null;
    /**
     * Holds the pending timer state built when cbTimer is clicked; it is copied into deviceInfo
     * only when the sleepTimer request reports result 1.
     */
    private MusicInfo nextItem = new MusicInfo();

    /**
     * Set to false while any bar is being dragged, so that case 13 progress broadcasts do not pull
     * the thumb back.
     */
    private boolean isUpdate = true;
    /**
     * Picks what the status-1000 reply does: the first A2DP open sends command 0, while a later
     * open after the timer ended sends command 1.
     */
    private boolean isFirst = true;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.digirun.light.music.receiver".equals(intent.getAction())) {
                // Any failure from here on, such as a missing cmd or a wrong param type, is caught
                // below and only logged.
                MusicCmd cmd = (MusicCmd) intent.getSerializableExtra("cmd");
                try {
                    switch (cmd.getCommand()) {
                        case 1:
                            // 从服务端传过来的数据
                            musicPlayIv.setImageResource(R.drawable.pause);
                            // Case 1 shows the pause icon, replaces musicInfo with the service's
                            // copy, and redraws every view from it.
                            musicInfo = (MusicInfo) cmd.getParams()[0];
                            if (musicInfo != null) {
                                initView();
                            }
                            break;
                        case 11:
                            if (musicInfo != null) {
                                musicInfo.setPlay(false);
                                initView();
                            }
                            // When the service reports that the sleep timer ended, the local timer
                            // is turned off and its time reset to 10, which initDeviceInfo would
                            // show as 00:10h.
                            if (MusicPlayService.isTimerEnd) {
                                deviceInfo.setEnableTimer(false);
                                deviceInfo.setTime(10);
                            }
                            break;
                        case 12:
                            // Case 12 resets only the position display to zero, not the title or
                            // duration.
                            if (musicInfo != null) {
                                musicInfo.setPlay(false);
                                musicPlayIv.setImageResource(R.drawable.play);
                                musicBeginTimeTv.setText("00:00");
                                barMusicTime.setProgress(0);
                            }
                            break;
                        case 13:
                            // Progress is applied only while no bar is being dragged; pro feeds
                            // both the bar and the elapsed-time text.
                            if (isUpdate && musicInfo != null) {
                                int pro = (int) cmd.getParams()[0];
                                musicInfo.setMusicProgress(pro);
                                barMusicTime.setProgress(pro);
                                musicBeginTimeTv.setText(TimeUtils.millis2HourSynxMinSec(pro));
                            }
                            break;
                        case 16:
                            // Case 16 swaps musicInfo like case 1, but initView picks the play or
                            // pause icon from isPlay.
                            musicInfo = (MusicInfo) cmd.getParams()[0];
                            if (musicInfo != null) {
                                initView();
                            }
                            break;
                        case 18:
                            int status = (int) cmd.getParams()[0];
                            // Status 1000 closes the loading dialog and starts the player; status
                            // 10001 offers a retry. Any other status is ignored.
                            if (status == 1000) {
                                proxy.closeDialog();
                                // After a timer end, and when this is not the first open, command
                                // 1 is sent after 500 ms; otherwise command 0 is sent and isFirst
                                // is cleared.
                                if (MusicPlayService.isTimerEnd && !isFirst) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeLoading();
                                            sendCommand(1);
                                        }
                                    }, 500);
                                } else {
                                    isFirst = false;
                                    sendCommand(0);
                                }
                                // Clearing the flag makes the next play click send command 1
                                // directly instead of first requesting speaker mode.
                                MusicPlayService.isTimerEnd = false;
                                Log.d("PlayMusicActivity", "打开A2DP成功");
                            } else if (status == 10001) {
                                proxy.closeDialog();
                                // The dialog cannot be cancelled, so the user must either retry or
                                // leave the screen.
                                showA2dpFailDialog();
                                Log.d("PlayMusicActivity", "打开A2DP失败");
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    Log.e("PlayMusicActivity", "--Music----Exception------------");
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected boolean selfDeal(String name) {
        // Another screen's request is handled by reopening PlayMusicActivity with CLEAR_TOP and
        // the given name; returning true marks it as handled.
        Intent intent = new Intent(this, PlayMusicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("name", name);
        startActivity(intent);
        return true;
    }

    private void showA2dpFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The negative button retries through openA2DP, which loops back to the case 18 handling;
        // the positive button closes the screen.
        builder.setMessage(R.string.activity_play_music_a2dp_fail_msg).setNegativeButton(R.string.activity_play_music_a2dp_fail_right,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openA2DP();
                    }
                }).setPositiveButton(R.string.activity_play_music_a2dp_fail_left, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_music_player);
        // Both receivers are registered here and released in onDestroy; MusicReceiver's own flag
        // keeps it from being registered twice.
        musicReceiver = new MusicReceiver(mContext);
        musicReceiver.regist();
        registMusic();
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, while the context is still live.
        musicReceiver.unregist();
        unregistMusic();
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Clears the timer-end flag so that the queryStatus answer goes on to open A2DP; without a
        // connection it only reports the failure.
        MusicPlayService.isTimerEnd = false;
        if (SppManager.getInstance().isConnect()) {
            proxy.request("bluetooth.music.action.queryStatus", AppBytes.queryMusicInfo(), true);
        } else {
            globalPool.getApplication().requestConnectFail(mContext);
        }
    }

    private void openA2DP() {
        // Only asks the service to open A2DP; the outcome comes back as a case 18 broadcast.
        sendCommand(18);
    }

    /**
     * Callers make sure musicInfo is not null, and initDeviceInfo reads deviceInfo, so both
     * answers must already have arrived.
     */
    private void initView() {
        if (musicInfo.getMusicItem() != null) {
            AudioInfo item = musicInfo.getMusicItem();
            musicNameTv.setText(item.getName()); // 设置歌曲名字
            // The bar's maximum is set to the track duration, so its progress and the elapsed-time
            // text share one unit.
            musicEndTimeTv.setText(TimeUtils.millis2HourSynxMinSec((int) item.getDuration()));
            barMusicTime.setMax((int) musicInfo.getMusicItem().getDuration());
        } else {
            // Without a current item the bar gets a maximum of 0 and the texts are blanked.
            musicNameTv.setText("");
            musicEndTimeTv.setText("00:00");
            barMusicTime.setMax(0);
        }
        // The position and volume bars accept input only while playing.
        barMusicTime.setEnabled(musicInfo.isPlay());
        barVolume.setMax(10);
        barVolume.setEnabled(musicInfo.isPlay());
        musicPlayIv.setImageResource(musicInfo.isPlay() ? R.drawable.pause : R.drawable.play);

        sbTime.setMax(DevideDefauleValue.PLAY_MUSIC_MAX_TIMER);
        initDeviceInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loop and random choices are reloaded from preferences on every resume, so changes made
        // on other screens show up here.
        loopPlayIv.setSelected((Boolean) SpUtil.get(getApplicationContext(), "music.loop_play", false));
        randomPlayIv.setSelected((Boolean) SpUtil.get(getApplicationContext(), "music.random_play", false));
    }

    private void initDeviceInfo() {
        // initTimer
        cbTimer.setEnabled(true);
        // The timer views follow deviceInfo; when the timer is off, the bar is set to 0 and
        // disabled.
        cbTimer.setSelected(deviceInfo.isEnableTimer());
        barVolume.setProgress(deviceInfo.getVolume());

        sbTime.setProgress(deviceInfo.isEnableTimer() ? deviceInfo.getTime() : 0);
        sbTime.setEnabled(deviceInfo.isEnableTimer());
        // Minutes are split into hours and minutes, for example 75 gives 1 and 15, shown as
        // "01:15h"; a disabled timer shows "00:00h".
        int tvhour = deviceInfo.isEnableTimer() ? deviceInfo.getTime() / 60 : 0;
        int tvminute = deviceInfo.isEnableTimer() ? deviceInfo.getTime() % 60 : 0;
        // Each part below 10 gets a leading "0".
        tvShowTime.setText((tvhour >= 10 ? tvhour : ("0" + tvhour)) + ":" + (tvminute >= 10 ? tvminute + "" : ("0" + tvminute)) + "h");
    }

    @Override
    protected void initSetListeners() {
        selectMusicRL.setOnClickListener(this);
        musicPlayIv.setOnClickListener(this);
        musicForwardIv.setOnClickListener(this);
        musicRewindIv.setOnClickListener(this);
        barMusicTime.setOnSeekBarChangeListener(this);
        loopPlayIv.setOnClickListener(this);
        randomPlayIv.setOnClickListener(this);
        barVolume.setOnSeekBarChangeListener(this);
        cbTimer.setOnClickListener(this);
        sbTime.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title row simply closes the screen.
            case R.id.selectMusicRL:
                finish();
                break;
            case R.id.musicRewindIv:
                // Rewind and forward are sent only while musicInfo says it is playing.
                if (musicInfo != null && musicInfo.isPlay()) {
                    sendCommand(5);
                }
                break;
            case R.id.musicPlayIv:
                // While playing this sends command 2. Otherwise, after a timer end it first
                // requests speaker mode, which requestSuccess answers by opening A2DP; in all
                // other cases it starts playback with command 1.
                if (musicInfo != null && musicInfo.isPlay()) {
                    sendCommand(2);
                } else {
                    if (MusicPlayService.isTimerEnd) {
                        if (SppManager.getInstance().isConnect()) {
                            proxy.request("bluetooth.music.action.btSpeaker", AppBytes.openMusicMode());
                        } else {
                            globalPool.getApplication().requestConnectFail(mContext);
                        }
                    } else {
                        // When the helper reports that it is empty, it is cleared before playback
                        // starts.
                        if (MusicMediaHelper.getInstance().isEmpty()) {
                            MusicMediaHelper.getInstance().clearMusic();
                        }
                        sendCommand(1);
                    }
                }
                break;
            case R.id.musicForwardIv:
                if (musicInfo != null && musicInfo.isPlay()) {
                    sendCommand(4);
                }
                break;
            case R.id.loopPlayIv:
                // Each toggle flips its selection and saves it under the key that onResume reads.
                loopPlayIv.setSelected(!loopPlayIv.isSelected());
                SpUtil.put(getApplicationContext(), "music.loop_play", loopPlayIv.isSelected());
                break;
            case R.id.randomPlayIv:
                randomPlayIv.setSelected(!randomPlayIv.isSelected());
                SpUtil.put(getApplicationContext(), "music.random_play", randomPlayIv.isSelected());
                break;
            case R.id.cbTimer:
                // deviceInfo is left unchanged here; nextItem carries the flipped flag, and 1 or 0
                // is sent to enable or disable the timer.
                nextItem.copy(deviceInfo);
                nextItem.setEnableTimer(!deviceInfo.isEnableTimer());
                proxy.request("bluetooth.music.action.sleepTimer", AppBytes.openSleepOrClose(!nextItem.isEnableTimer() ? 0 : 1));
                break;
        }
    }

    public void sendCommand(int cmd, Object... params) {
        // The command number and any params travel in a MusicCmd extra. Each call goes through
        // startService, which also starts the service if needed.
        MusicCmd music = new MusicCmd();
        music.setCommand(cmd);
        music.setParams(params);
        Intent intent = new Intent(mContext, MusicPlayService.class);
        intent.putExtra("cmd", music);
        startService(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, so setProgress calls made by broadcasts or initDeviceInfo
        // do not send anything back.
        if (fromUser) {
            if (seekBar == barVolume) {
                if (SppManager.getInstance().isConnect()) {
                    // Each volume step is stored and written to the device at once.
                    deviceInfo.setVolume(progress);
                    SppManager.getInstance().write(AppBytes.setMusicVolume(progress));
                } else {
                    globalPool.getApplication().requestConnectFail(mContext);
                }
            } else if (seekBar == barMusicTime) {
                // Dragging the position bar only updates the text; the seek is sent when the drag
                // stops.
                musicBeginTimeTv.setText(TimeUtils.millis2HourSynxMinSec(progress));
            } else if (seekBar == sbTime) {

                // The timer bar cannot go below 1; dragging to 0 snaps to 1 and shows "00:01h".
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }

                int hour = progress / 60;
                int minute = progress % 60;
                tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + (minute >= 10 ? minute + "" : ("0" + minute)) + "h");
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // This is set for any of the three bars and restored in onStopTrackingTouch.
        isUpdate = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == barMusicTime) {
            // Command 6 carries the new position in the same unit as the bar's maximum.
            sendCommand(6, seekBar.getProgress());// 改变歌曲进度
        } else if (seekBar == sbTime) {

            // The same clamp and formatting as in onProgressChanged are repeated, because the drag
            // can end on 0 without a final progress callback.
            int progress = seekBar.getProgress();
            if (progress < 1) {
                progress = 1;
                seekBar.setProgress(progress);
            }

            int hour = progress / 60;
            int minute = progress % 60;
            tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + (minute >= 10 ? minute + "" : ("0" + minute)) + "h");

            // The sleep time is sent to the device once per drag, when it ends, rather than on
            // every step.
            deviceInfo.setTime(progress);
            if (SppManager.getInstance().isConnect()) {
                SppManager.getInstance().write(AppBytes.setMusicSleep(progress));
            } else {
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }
        // Progress broadcasts update the bars again after any drag ends.
        isUpdate = true;
    }

    private void registMusic() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.digirun.light.music.receiver");
        // This receiver carries the service's MusicCmd replies; unregistMusic must run before the
        // activity is destroyed.
        registerReceiver(receiver, filter);
    }

    private void unregistMusic() {
        unregisterReceiver(receiver);
    }

    @Override
    public boolean requestSuccess(String action, Object... data) {
        // The return value reports whether the action was handled here; actions not matched here
        // go to the parent.
        boolean deal = false;
        if ("bluetooth.music.action.queryStatus".equals(action)) {
            Bundle bundle = (Bundle) data[0];
            // When the timer has not ended, A2DP is opened with isFirst set to true, so the
            // status-1000 reply sends command 0; after a timer end nothing is opened until play is
            // clicked.
            deviceInfo = (MusicInfo) bundle.getSerializable("result");
            initDeviceInfo();
            if (!MusicPlayService.isTimerEnd) {
                isFirst = true;
                openA2DP();
                deal = true;
            }
        } else if ("bluetooth.music.action.sleepTimer".equals(action)) {
            Bundle args = (Bundle) data[0];
            int result = args.getInt("result");
            // Only result 1 applies the pending state from nextItem; any other result leaves
            // deviceInfo and the views unchanged.
            if (result == 1) {
                deviceInfo.copy(nextItem);
                if (deviceInfo.isEnableTimer()) {
                    // Enabling the timer always resets it to 10, shown as "00:10h", whatever value
                    // it had before.
                    deviceInfo.setTime(10);
                    int time = deviceInfo.getTime();
                    int hour = time / 60;
                    int minute = time % 60;
                    tvShowTime.setText((hour >= 10 ? hour : ("0" + hour)) + ":" + (minute >= 10 ? minute + "" : ("0" + minute)) + "h");
                    sbTime.setProgress(time);
                    sbTime.setEnabled(true);
                    cbTimer.setSelected(true);
                } else {
                    sbTime.setEnabled(false);
                    cbTimer.setSelected(false);
                    sbTime.setProgress(0);
                    tvShowTime.setText("00:00h");
                }
                // Command 9 tells the service whether the timer is on (1) or off (0).
                sendCommand(9, deviceInfo.isEnableTimer() ? 1 : 0);
            }
            // The parent is called whatever the result, and its answer becomes the return value.
            deal = super.requestSuccess(action, data);
        } else if ("bluetooth.music.action.btSpeaker".equals(action)) {
            Bundle args = (Bundle) data[0];
            int result = args.getInt("result");
            // Result 0 shows a toast and closes the screen, and 1 or 2 reopens A2DP; for any other
            // value the action is reported as not handled.
            if (result == 0) {
                ToastUtils.show(R.string.music_bt_speaker_fail);
                finish();
            } else if (result == 1 || result == 2) {
                deal = true;
                openA2DP();
            }
        } else {
            deal = super.requestSuccess(action, data);
        }

        return deal;
    }

    /**
     * The isRegist flag makes regist and unregist safe to call repeatedly; unregistering a
     * receiver that is not registered would throw IllegalArgumentException.
     */
    private class MusicReceiver extends BroadcastReceiver {
        private Context context;
        private boolean isRegist;

        public MusicReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The re-query runs only once the inherited proxy exists, and its answer goes through
            // requestSuccess's queryStatus branch.
            if (intent.getAction().equals("bluetooth.music.action.timerEnd") && proxy != null) {
                if (SppManager.getInstance().isConnect()) {
                    proxy.request("bluetooth.music.action.queryStatus", AppBytes.queryMusicInfo(), true); // 音乐结束
                } else {
                    globalPool.getApplication().requestConnectFail(mContext);
                }
            }
        }

        public void regist() {
            if (!isRegist) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("bluetooth.music.action.timerEnd");
                context.registerReceiver(this, filter);
                isRegist = true;
            }
        }

        public void unregist() {
            if (isRegist) {
                context.unregisterReceiver(this);
                isRegist = false;
            }
        }
    }
}
