/*
 * Drives a music screen that plays audio on the phone through the MusicController, sends it over
 * A2DP to the connected Bluetooth device, and reads or writes that device's volume and sleep timer
 * with byte commands. Setup is a chain of requests: initView calls checkA2dp, and each reply in
 * receiveSuccess leads to the next step (A2DP check, speaker switch, A2DP connect, status query).
 * The chain ends when the -25 status reply fills stateInfo and starts the controller. Until that
 * reply arrives, stateInfo is null and every click or seek change is ignored. The loop mode and
 * the last album and song are kept in SpUtil through static helpers, while static flags decide
 * where Back and the title row lead.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.obbetia.connect.lightup.ApplicationContext;
import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.bluetooth.ActionCounter;
import com.obbetia.connect.lightup.devices.BluetoothDataReceiver;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.OnlyReadDataReceiver;
import com.obbetia.connect.lightup.devices.ReceiveCallback;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.media.A2dpManager;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicCallBack;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.MusicStateInfo;
import com.obbetia.connect.lightup.utils.DialogUtils;
import com.obbetia.connect.lightup.utils.IntentUtils;
import com.obbetia.connect.lightup.utils.SpUtil;
import com.obbetia.connect.lightup.utils.TimeUtils;
import com.obbetia.connect.lightup.utils.ToastUtils;

import java.util.List;

public class MusicActivity
        extends ActionBarActivity
        implements ReceiveCallback, SeekBar.OnSeekBarChangeListener, MusicCallBack, A2dpManager.A2DPConnectListener {

    private static final String TAG = MusicActivity.class.getSimpleName();

    /**
     * The four modes pack two flags, repeat and random; BOTH sets both. needLoop and needRandom
     * unpack them, so mode 3 makes both return true and mode 1 only needLoop.
     */
    public final static int NONE_LOOP_MODE = 0;
    public final static int REPEAT_LOOP_MODE = 1;
    public final static int RANDOM_LOOP_MODE = 2;
    public final static int BOTH_LOOP_MODE = 3;

    public final static String KEY_INT_LOOP_MODE = "loop_mode";
    public static final String KEY_LONG_ALBUM_ID = "album_id";
    public static final String KEY_LONG_SONG_ID = "song_id";

    /**
     * Stored through SpUtil on the application context, so the mode is shared by every instance
     * and survives the activity.
     */
    public static void setLoopMode(int mode) {
        SpUtil.put(ApplicationContext.mContext, KEY_INT_LOOP_MODE, mode);
    }

    public static int getLoopMode() {
        // Returns NONE_LOOP_MODE when nothing has been stored yet.
        return (int) SpUtil.get(ApplicationContext.mContext, KEY_INT_LOOP_MODE, NONE_LOOP_MODE);
    }

    public static boolean needLoop() {
        int mode = getLoopMode();
        return mode == REPEAT_LOOP_MODE || mode == BOTH_LOOP_MODE;
    }

    public static boolean needRandom() {
        int mode = getLoopMode();
        return mode == RANDOM_LOOP_MODE || mode == BOTH_LOOP_MODE;
    }

    public static void setPlayMusicAlbum(long albumId) {
        SpUtil.put(ApplicationContext.mContext, KEY_LONG_ALBUM_ID, albumId);
    }

    public static void setPlayMusicSong(long songId) {
        SpUtil.put(ApplicationContext.mContext, KEY_LONG_SONG_ID, songId);
    }

    public static long getPlayMusicAlbum() {
        // Returns -1 when no album has been stored; getPlayMusicSong works the same way for songs.
        return (long) SpUtil.get(ApplicationContext.mContext, KEY_LONG_ALBUM_ID, (long) -1);
    }

    public static long getPlayMusicSong() {
        return (long) SpUtil.get(ApplicationContext.mContext, KEY_LONG_SONG_ID, (long) -1);
    }

    AppCompatTextView tvMusicName;

    ImageView ivPlayOrPause;
    AppCompatTextView tvBegin;
    SeekBar barMusicProgress;
    AppCompatTextView tvEnd;

    ImageView ivLoop;
    ImageView ivRandom;

    SeekBar barVolume;
    TextView tvVolume;
    ImageView ivSleepTimer;
    AppCompatTextView tvTimeLength;
    SeekBar barTime;

    /**
     * mReceiver sends commands that expect a reply and reports it to receiveSuccess,
     * receiveTimeout or receiveCancel. mNoReturn sends writes that get no reply, and mOnlyRead
     * waits for a message the device sends by itself. The last two are created lazily.
     */
    protected BluetoothDataReceiver mReceiver;
    protected NoReturnDataReceiver mNoReturn;
    protected OnlyReadDataReceiver mOnlyRead = null;
    /**
     * Built fresh by each -25 status reply, and flipped in place by the -27 timer reply.
     */
    private MusicStateInfo stateInfo;
    private Dialog dialog;

    /**
     * True while the user drags the music bar, so progress() stops moving the bar under the
     * finger.
     */
    private boolean isTouch = false;
    /**
     * Set when Play is pressed with no A2DP link. The next status reply passes it to initSync,
     * registers the callbacks again and then clears it.
     */
    private boolean playAfterInit = false;
    /**
     * Static, so it is shared by all instances. When true, Back and the title row open
     * MusicListActivity for playAlbumId instead of finishing or opening MusicTypeActivity.
     * initView resets it to false.
     */
    public static boolean duplicateMusicPage = false;
    private Handler mHandler = new Handler();

    public static void firstIntoMusic() {
        duplicateMusicPage = false;
    }

    public static void duplicateIntoMusic() {
        duplicateMusicPage = true;
    }

    public static boolean isFirstMusic() {
        return !duplicateMusicPage;
    }

    /**
     * Held only in memory, unlike the SpUtil-backed album id above, and read when the list screen
     * is opened.
     */
    public static long playAlbumId = -1;

    public static void setPlayAlbumId(long albumId) {
        playAlbumId = albumId;
    }

    public static long getPlayAlbumId() {
        return playAlbumId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    public void initView() {
        firstIntoMusic();
        ivRandom.setSelected(needRandom());
        ivLoop.setSelected(needLoop());
        mReceiver = new BluetoothDataReceiver(mContext, this, 1);
        barVolume.setOnSeekBarChangeListener(this);
        barMusicProgress.setOnSeekBarChangeListener(this);
        // The volume bar runs from 0 to 10, and each step shows as 10% in tvVolume.
        barVolume.setMax(10);
        barTime.setOnSeekBarChangeListener(this);
        // The timer bar runs from 0 to 60. A value of 0 is raised to 1 in updateSeekbarProgress,
        // and enabling the timer jumps to this maximum.
        barTime.setMax(60);
        MusicController.getController().addCallBack(this);
        MusicController.getController().startListener();
        MusicController.getController().setPlayDevice(BluetoothStatusManager.getInstance().getConnectMac());
        // Starts the setup chain; its reply arrives in receiveSuccess with code -1.
        checkA2dp();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.menu_item_2);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Copies the device state into the controls. For example, volume 7 shows "70%". With the timer
     * off, the bar is disabled and set to 0, and the text reads "00:00h".
     */
    private void loadView(MusicStateInfo info) {
        barVolume.setProgress(info.getVolume());
        tvVolume.setText(info.getVolume() * 10 + "%");
        barTime.setEnabled(info.isEnableTimer());
        barTime.setProgress(info.isEnableTimer() ? info.getTime() : 0);
        ivSleepTimer.setSelected(info.isEnableTimer());
        // barTime's enabled state was set from the timer flag just above, so the text follows that
        // flag.
        tvTimeLength.setText(new StringBuilder()
                .append(barTime.isEnabled() ? TimeUtils.toHourMin(info.getTime()) : "00:00")
                .append("h").toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when the controller is running; the listener started here is stopped
        // again in onPause.
        if (MusicController.getController().isWork()) {
            updateMusicView(MusicController.getController().getPlayAudio());
            MusicController.getController().startListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicController.getController().stopListener();
    }

    /**
     * Playback is stopped only if the controller isn't running, and the A2DP manager is destroyed
     * only if no link is up.
     */
    @Override
    public void finish() {
        super.finish();
        if (!MusicController.getController().isWork()) {
            MusicController.getController().stop();
        }
        if (!A2dpManager.getInstance().isConnect()) {
            A2dpManager.getInstance().destroy();
        }
    }

    /**
     * A null track resets the name, the play state, the bar and both time labels to zero.
     * Otherwise the position is taken from the controller and the bar's maximum from the track's
     * duration.
     */
    private void updateMusicView(AudioInfo info) {
        if (info == null) {
            tvMusicName.setText("");
            ivPlayOrPause.setSelected(false);
            barMusicProgress.setProgress(0);
            tvBegin.setText(TimeUtils.millis2HourSynxMinSec(0L));
            tvEnd.setText(tvBegin.getText());
        } else {
            tvMusicName.setText(info.getName());
            ivPlayOrPause.setSelected(MusicController.getController().isPlay());
            tvBegin.setText(TimeUtils.millis2HourSynxMinSec(MusicController.getController().getProgress()));
            barMusicProgress.setProgress(MusicController.getController().getProgress());
            barMusicProgress.setMax((int) info.getDuration());
            tvEnd.setText(TimeUtils.millis2HourSynxMinSec(info.getDuration()));
        }
    }

    /**
     * Does nothing until the first status reply has set stateInfo. The transport buttons act only
     * when A2DP is connected; otherwise they restart the setup chain through checkA2dp. Play also
     * sets playAfterInit so that playback starts once the chain completes.
     */
    public void onClick(View view) {
        if (stateInfo == null) {
            return;
        }
        int loop = NONE_LOOP_MODE;
        switch (view.getId()) {
            case R.id.lltMusicName:
                if (isFirstMusic()) {
                    IntentUtils.launcher(mContext, MusicTypeActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong(KEY_LONG_ALBUM_ID, getPlayAlbumId());
                    IntentUtils.launcher(mContext, MusicListActivity.class, bundle);
                }
                break;
            case R.id.ivBackward:
                if (A2dpManager.getInstance().isConnect()) {
                    MusicController.getController().previous();
                } else {
                    checkA2dp();
                }
                break;
            case R.id.ivPlayOrPause:
                if (A2dpManager.getInstance().isConnect()) {
                    if (MusicController.getController().isPlay()) {
                        MusicController.getController().pause();
                    } else {
                        MusicController.getController().resume();
                    }
                } else {
                    playAfterInit = true;
                    checkA2dp();
                }
                break;
            case R.id.ivForward:
                if (A2dpManager.getInstance().isConnect()) {
                    MusicController.getController().next();
                } else {
                    checkA2dp();
                }
                break;

            // Rebuilds the mode from both toggle states. Turning repeat on while random is
            // selected gives BOTH_LOOP_MODE (3); turning it off with random unselected gives
            // NONE_LOOP_MODE (0).
            case R.id.ivLoop:
                ivLoop.setSelected(!ivLoop.isSelected());
                if (ivLoop.isSelected()) {
                    loop = ivRandom.isSelected() ? BOTH_LOOP_MODE : REPEAT_LOOP_MODE;
                } else {
                    loop = ivRandom.isSelected() ? RANDOM_LOOP_MODE : NONE_LOOP_MODE;
                }
                setLoopMode(loop);
                break;

            case R.id.ivRandom:
                ivRandom.setSelected(!ivRandom.isSelected());
                if (ivLoop.isSelected()) {
                    loop = ivRandom.isSelected() ? BOTH_LOOP_MODE : REPEAT_LOOP_MODE;
                } else {
                    loop = ivRandom.isSelected() ? RANDOM_LOOP_MODE : NONE_LOOP_MODE;
                }
                setLoopMode(loop);
                // Called after setLoopMode, so the new mode is already stored when the controller
                // updates its list.
                MusicController.getController().updateMusicList();
                break;

            case R.id.lltSleepTimer:
                // The request asks for the opposite of the last known timer state. The -27 reply
                // then flips stateInfo to match.
                turnLightTimer(!stateInfo.isEnableTimer());
                break;
        }
    }

    @Override
    protected boolean beforeBack() {
        // Returns true so that the base class takes no further Back action of its own; onKeyDown
        // follows the same path.
        musicActivityFinish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            musicActivityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On a repeat visit, this opens the list screen without finishing this activity.
     */
    private void musicActivityFinish() {
        if (isFirstMusic()) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_LONG_ALBUM_ID, getPlayAlbumId());
            IntentUtils.launcher(mContext, MusicListActivity.class, bundle);
        }
    }

    /**
     * A single OnlyReadDataReceiver is reused. It waits while the device timer is on, and its
     * message arrives in receiveSuccess as -18, which stops the wait and queries the status again.
     */
    public void startTimerListener() {
        if (mOnlyRead == null) {
            mOnlyRead = new OnlyReadDataReceiver(this);
        }
        // wait for the device's sleep timer notification
        mOnlyRead.waitData((byte) -18);
    }

    public void cancelTimerListener() {
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases everything this screen holds: the controller callback, the A2DP listener, all
        // three receivers, any open dialog and pending handler posts such as the delayed
        // openBtSpeaker.
        MusicController.getController().removeCallBack(this);
        A2dpManager.getInstance().stopListener();
        if (mReceiver != null) {
            mReceiver.destroy();
        }
        if (mNoReturn != null) {
            mNoReturn.destroy();
        }
        if (mOnlyRead != null) {
            mOnlyRead.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Only user drags are handled. Volume and timer values go to the device on every step of the
     * drag. For the music bar, only the elapsed-time label follows the drag; seekTo waits until
     * the finger is lifted.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            updateSeekbarProgress(seekBar, progress);
            if (seekBar.getId() == R.id.barMusicProgress) {
                if (!A2dpManager.getInstance().isConnect()) {
                    seekBar.setProgress(progress);
                    return;
                } else {
                    tvBegin.setText(TimeUtils.millis2HourSynxMinSec(progress));
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the music bar pauses playback updates; the volume and timer bars are not tracked.
        if (seekBar.getId() == R.id.barMusicProgress) {
            isTouch = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs again on release with the final value, so the last volume or timer step can be sent
        // a second time.
        int progress = seekBar.getProgress();
        updateSeekbarProgress(seekBar, progress);
        if (seekBar.getId() == R.id.barMusicProgress) {
            // The bar is let go either way, so playback moves it again.
            isTouch = false;
            if (!A2dpManager.getInstance().isConnect()) {
                return;
            } else {
                MusicController.getController().seekTo(progress);
                tvBegin.setText(TimeUtils.millis2HourSynxMinSec(progress));
            }
        }
    }

    /**
     * Ignored until stateInfo exists. Otherwise it keeps stateInfo, the label and the device in
     * step with the bar.
     */
    private void updateSeekbarProgress(SeekBar seekBar, int progress) {
        if (stateInfo == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.barVolume:
                stateInfo.setVolume(progress);
                tvVolume.setText(progress * 10 + "%");
                controlVolume(progress);
                break;

            case R.id.barTime:
                // Dragging to 0 gives 1, so the timer is never set to zero length. setProgress
                // here reports fromUser as false, so onProgressChanged does not come back into
                // this method.
                if (progress < 1) {
                    progress = 1;
                    seekBar.setProgress(progress);
                }
                stateInfo.setTime(progress);
                controlTimeLength(progress);
                // The text depends on barTime being enabled, which only loadView sets from the
                // timer flag.
                tvTimeLength.setText(new StringBuilder()
                        .append(barTime.isEnabled() ? TimeUtils.toHourMin(progress) : "00:00")
                        .append("h").toString());
                break;

            default:
                break;
        }
    }

    public void queryMusic() {
        // The -25 reply carries the volume in data[1], the timer flag in data[2] and the timer
        // value in data[3].
        mReceiver.write(WL90Bytes.requestMusicStatus(), (byte) -25);
    }

    /**
     * The delay is passed through unchanged: 150 after a failed check or a retry, and 300 when
     * reopening after closeBtSpeaker.
     */
    public void openBtSpeaker(int time_delay) {
        mReceiver.write(WL90Bytes.requestSwitchBt(), (byte) -32, mReceiver.getDialogShowStyle(), time_delay);
    }

    public void closeBtSpeaker() {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        // Gets no reply, so connectedDeviceQueryResult waits 500 ms before reopening rather than
        // waiting for a response.
        mNoReturn.writeNoReturn(WL90Bytes.requestCloseA2dp());
    }

    public void turnLightTimer(boolean open) {
        mReceiver.write(WL90Bytes.requestMusicTimer(open), (byte) -27);
    }

    public void controlTimeLength(int length) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.requestUpdateMusicTime(length));
    }

    public void controlVolume(int volume) {
        if (mNoReturn == null) {
            mNoReturn = new NoReturnDataReceiver();
        }
        mNoReturn.writeNoReturn(WL90Bytes.requestUpdateMusicVolume(volume));
    }

    public void checkA2dp() {
        // The first step of the setup chain, sent from initView and whenever a transport button is
        // pressed without A2DP.
        mReceiver.write(WL90Bytes.requestCheckA2dp(), (byte) -1);
    }

    @Override
    public void receiveSuccess(final byte responseCode, final byte[] data) {
        // -1: A2DP check, -32: BT speaker switch, -18: timer notification, -25: music status, -27: timer toggle
        if (responseCode == -1) {
            // When data[1] is 1, the phone side is checked: with no A2DP link, the manager listens
            // and asks for devices that are already connected, and with a link the status is
            // queried. Any other value sends openBtSpeaker(150).
            if (((int) data[1]) == 1) {
                if (!A2dpManager.getInstance().isConnect()) {
                    A2dpManager.getInstance().startListener(this);
                    A2dpManager.getInstance().queryConnectedDevices();
                } else {
                    queryMusic();
                }
            } else {
                openBtSpeaker(150);
            }
        } else if (responseCode == -32) {
            // Values 1 and 2 carry on toward an A2DP connection. A value of 0 shows a toast, stops
            // the progress display and closes the screen. Other values do nothing.
            switch (data[1]) {
                case 1:
                case 2:
                    if (!A2dpManager.getInstance().isConnect()) {
                        A2dpManager.getInstance().startListener(this);
                        A2dpManager.getInstance().connect(BluetoothStatusManager.getInstance().getConnectMac());
                    } else {
                        queryMusic();
                    }
                    break;

                case 0:
                    ToastUtils.show(R.string.music_bt_speaker_fail);
                    mReceiver.stopProgress();
                    finish();
                    break;
            }
        } else if (responseCode == -18) {
            cancelTimerListener();
            queryMusic();
        } else if (responseCode == -25) {
            stateInfo = new MusicStateInfo();
            // Volume is read as a signed byte, but the timer value is masked to 0–255; for
            // example, byte -56 becomes 200.
            stateInfo.setVolume(data[1]);
            stateInfo.setEnableTimer(data[2] == 1);
            stateInfo.setTime(data[3] & 0xFF);
            loadView(stateInfo);
            if (stateInfo.isEnableTimer()) {
                startTimerListener();
            } else {
                cancelTimerListener();
            }
            // The controller is set up only once, and playAfterInit tells initSync whether to
            // start playing right away.
            if (!MusicController.getController().isWork()) {
                MusicController.getController().initSync(playAfterInit);
            }
            if (playAfterInit) {
                playAfterInit = false;
                MusicController.getController().addCallBack(this);
                MusicController.getController().startListener();
                MusicController.getController().setPlayDevice(BluetoothStatusManager.getInstance().getConnectMac());
            }
            mReceiver.stopProgress();
        } else if (responseCode == -27) {
            // The reply's data is not read: the local flag is simply flipped. Turning the timer on
            // resets its value to the bar's maximum of 60.
            stateInfo.setEnableTimer(!stateInfo.isEnableTimer());
            if (stateInfo.isEnableTimer()) {
                stateInfo.setTime(barTime.getMax());
                startTimerListener();
            } else {
                cancelTimerListener();
            }
            loadView(stateInfo);
            mReceiver.stopProgress();
        }
    }

    @Override
    public void receiveTimeout(final byte responseCode) {
        // Retry sends the same request again. Cancel closes the screen only for the setup codes
        // -1, -32 and -25, so a timed-out timer toggle just leaves the dialog. A -18 timeout has
        // no retry action.
        dialog = DialogUtils.showConfirm(mContext, getString(R.string.timeout), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -1) {
                            checkA2dp();
                        } else if (responseCode == -32) {
                            openBtSpeaker(150);
                        } else if (responseCode == -25) {
                            queryMusic();
                        } else if (responseCode == -27) {
                            turnLightTimer(!stateInfo.isEnableTimer());
                        }
                    }
                }, getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (responseCode == -25
                                || responseCode == -1
                                || responseCode == -32) {
                            finish();
                        }
                    }
                }
        );
    }

    @Override
    public void receiveCancel(byte responseCode) {
        // Follows the same rule as Cancel in the timeout dialog: only a cancelled setup step
        // closes the screen.
        if (responseCode == -25
                || responseCode == -1
                || responseCode == -32) {
            finish();
        }
    }

    @Override
    public void init(AudioInfo audioInfo) {
        updateMusicView(audioInfo);
    }

    @Override
    public void replay(AudioInfo audioInfo) {
        updateMusicView(audioInfo);
    }

    @Override
    public void pause(AudioInfo audioInfo, int progress) {
        updateMusicView(audioInfo);
    }

    @Override
    public void resume(AudioInfo audioInfo, int progress) {
        updateMusicView(audioInfo);
    }

    @Override
    public void stop(AudioInfo audioInfo) {
        updateMusicView(audioInfo);
    }

    @Override
    public void progress(AudioInfo audioInfo, final int progress) {
        // Posted with runOnUiThread, so the views are updated on the main thread whatever thread
        // the controller uses to call in. Updates are skipped while the user drags the bar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "当前进度：" + progress);
                if (!isTouch) {
                    barMusicProgress.setProgress(progress);
                    tvBegin.setText(TimeUtils.millis2HourSynxMinSec(progress));
                }
            }
        });
    }

    @Override
    public void complete(AudioInfo audioInfo) {
        // Resets the bar, elapsed time and play icon, but leaves the track name and end time in
        // place.
        barMusicProgress.setProgress(0);
        tvBegin.setText(TimeUtils.millis2HourSynxMinSec(0L));
        ivPlayOrPause.setSelected(false);
    }

    /**
     * Created on the first failed connect and counts the retries. Once ActionCounter reports the
     * limit is passed, the listener stops and the failure dialog is shown.
     */
    ActionCounter a2dpConnectCounter;
    private final int A2DP_RECONNECT_COUNTER_MAX = 2;

    @Override
    public void connectState(final boolean connected) {
        // Posted to the main thread because the result goes on to write requests and may show a
        // dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    A2dpManager.getInstance().stopListener();
                    queryMusic();
                } else {
                    if (a2dpConnectCounter == null) {
                        a2dpConnectCounter = new ActionCounter(A2DP_RECONNECT_COUNTER_MAX);
                    }
                    if (a2dpConnectCounter.isOverstep()) {
                        if (mReceiver != null) {
                            mReceiver.stopProgress();
                        }
                        A2dpManager.getInstance().stopListener();
                        showA2dpFailDialog();
                    } else {
                        a2dpConnectCounter.increase();
                        A2dpManager.getInstance().connect(BluetoothStatusManager.getInstance().getConnectMac());
                    }
                }
            }
        });
    }

    @Override
    public void connectedDeviceQueryResult(List<BluetoothDevice> devices) {
        // Looks for the connected device by MAC address. A match is adopted as the A2DP link and
        // treated as a successful connect; otherwise a connect is started.
        if (devices != null && devices.size() > 0) {
            boolean hasTargetDevice = false;
            BluetoothDevice targetDevice = null;
            for (BluetoothDevice device : devices) {
                if (device.getAddress().equals(BluetoothStatusManager.getInstance().getConnectMac())) {
                    hasTargetDevice = true;
                    targetDevice = device;
                    break;
                }
            }
            if (hasTargetDevice) {
                A2dpManager.getInstance().connected(targetDevice);
                connectState(true);
            } else {
                A2dpManager.getInstance().connect(BluetoothStatusManager.getInstance().getConnectMac());
            }
        } else {
            // With no connected devices, the device speaker is closed, then reopened 500 ms later;
            // that reply comes back through the -32 case of receiveSuccess.
            closeBtSpeaker();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openBtSpeaker(300);
                }
            }, 500L);
        }
    }

    private void showA2dpFailDialog() {
        // The dialog can't be dismissed by Back or an outside tap. The user must either retry,
        // which listens and connects again, or close the screen.
        dialog = DialogUtils.showConfirm(mContext,
                getString(R.string.activity_play_music_a2dp_fail_msg),
                getString(R.string.activity_play_music_a2dp_fail_right), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        A2dpManager.getInstance().startListener(MusicActivity.this);
                        A2dpManager.getInstance().connect(BluetoothStatusManager.getInstance().getConnectMac());
                    }
                }, getString(R.string.activity_play_music_a2dp_fail_left), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }
}
