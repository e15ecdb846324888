/*
 * Lets the user pick and preview the tone of one alarm passed in under the "alarm" extra. A tap
 * pauses any playing music once and selects the row. It then loads the matching raw sound into a
 * one-stream SoundPool, whose load callback starts playback. Finally it forces the alarm on and
 * sends it to the device without awaiting a reply. finish frees the pool and receiver, saves the
 * alarm and sets RESULT_OK if anything was sent, and resumes music that was playing when the
 * screen opened.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseCheckAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.wl90.WL90Bytes;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.obbetia.connect.lightup.utils.DbManager;

import java.lang.reflect.Field;

public class ChooseToneActivity extends ActionBarActivity implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = "ChooseToneActivity";
    public static final String OBJECT_ALARM_INFO = "alarm";

    @Override
    public String getLogTag() {
        return TAG;
    }

    private SoundPool soundPool;
    /**
     * Indexed by tone position. The empty name at position 1 means that tone gets no preview, and
     * the other names are resolved to raw resources by getRawByName.
     */
    private String[] musicFile = {"tone1", "", "tone2", "tone3", "tone4", "tone5", "tone6", "tone7", "tone8", "tone9", "tone10", "tone11"};

    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo info;

    private ItemChooseCheckAdapter mAdapter;
    protected NoReturnDataReceiver mReceiver;
    private boolean isUpdate = false;
    ListView lvTone;
    String[] tones;
    /**
     * -1 means no preview is playing. Otherwise it holds the stream id from play, which is stopped
     * and its sound unloaded before the next preview.
     */
    private int curPlayId = -1;
    private int curSoundId = 0;
    private boolean musicIsPlaying = false;
    /**
     * Makes the music pause happen only on the first tap.
     */
    private boolean musicStatusIsRecord = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_tone;
    }

    @Override
    public void initView() {

        mAdapter = new ItemChooseCheckAdapter(mContext, tones);
        lvTone.setAdapter(mAdapter);

        // The stored tone index doubles as the selected row, so tones and musicFile need the same
        // order.
        mAdapter.select(info.getTone());

        musicIsPlaying = MusicController.getController().isPlay();
    }

    @Override
    protected void initValue() {
        super.initValue();
        info = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_ALARM_INFO);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.set_tone);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (musicIsPlaying && !musicStatusIsRecord) {
            musicStatusIsRecord = true;
            MusicController.getController().pause();
        }

        mAdapter.select(position);
        info.setTone(position);

        if (null == soundPool) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(this);
        }

        if (curPlayId != -1) {
            soundPool.stop(curPlayId);
            soundPool.unload(curSoundId);
            curPlayId = -1;
        }

        // an empty name means the tone has no preview sound
        if (!TextUtils.isEmpty(musicFile[position])) {

            // Loading is asynchronous: load returns the sound id at once, and onLoadComplete
            // starts playback once the sound is ready.
            curSoundId = soundPool.load(mContext, getRawByName(musicFile[position]), 1);

        }

        info.setEnable(true);
        isUpdate = true;
        // update
        updateAlarm(info);
    }

    /**
     * Looks up the R.raw field with this name by reflection. A missing or inaccessible field falls
     * back to tone1.
     */
    public int getRawByName(String id) {
        try {
            Field field = R.raw.class.getDeclaredField(id);
            int resourceId = field.getInt(id);
            return resourceId;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return R.raw.tone1;
    }

    @Override
    public void finish() {
        // The pool and receiver are freed before the alarm is saved, which stops any preview as
        // the screen closes.
        release();

        if (isUpdate) {
            DbManager.getInstance().updateAlarmById(info);
            setResult(RESULT_OK, new Intent());
        }

        if (musicIsPlaying) {
            MusicController.getController().resume();
        }

        super.finish();
    }

    /**
     * Frees the sound pool and the receiver; finish and onDestroy both call it, the second call
     * finds nothing left.
     */
    private void release() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }

        if (null != mReceiver) {
            mReceiver.destroy();
            mReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        release();
        super.onDestroy();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // Plays at 0.8 volume on both channels, with priority 16, no loop (0) and normal rate 1.0.
        // The stream id is kept so the next tap can stop it.
        curPlayId = soundPool.play(soundId, 0.8f, 0.8f, 16, 0, 1.0f);
    }

    public void updateAlarm(AlarmInfo info) {
        info.setEnable(true);
        // The receiver is created on first use and freed by release.
        if (null == mReceiver) {
            mReceiver = new NoReturnDataReceiver();
        }
        mReceiver.writeNoReturn(WL90Bytes.updateAlarm(info));
    }

}
