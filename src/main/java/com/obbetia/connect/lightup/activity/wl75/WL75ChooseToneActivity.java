/*
 * Lets the user pick an alarm tone, plays a preview of it, and returns the choice. The alarm
 * arrives as a serializable extra, and its 1-based tone picks the starting row. Each tap loads the
 * matching raw sound into a SoundPool that is created on first use, and playback starts in
 * onLoadComplete when loading ends. finish releases the pool and returns the selected row plus one
 * under the extra key tone.
 */
package com.obbetia.connect.lightup.activity.wl75;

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
import com.obbetia.connect.lightup.model.AlarmInfo;
import com.inuker.bluetooth.library.utils.log.LogUtils;

import java.lang.reflect.Field;

public class WL75ChooseToneActivity extends ActionBarActivity implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = "WL75ChooseToneActivity";
    public static final String OBJECT_ALARM_INFO = "alarm";

    @BundleValue(type = BundleType.SERIALIZABLE)
    private AlarmInfo info;

    String[] tones;

    ListView lvTone;

    private ItemChooseCheckAdapter mAdapter;
    private SoundPool soundPool;
    /**
     * One entry per list row; the empty last entry is a row that plays nothing. Example: tone 3
     * from the alarm selects row 2, which previews tone4.
     */
    private String[] musicFile = new String[]{"tone1", "tone3", "tone4", "tone5", "tone6", "tone7", "tone9", ""};
    /**
     * -1 means no sample is loaded; curStreamId holds the stream returned by the last play.
     */
    private int curPlayId = -1;
    private int curStreamId = 0;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.set_tone);
    }

    @Override
    protected void initValue() {
        super.initValue();
        info = (AlarmInfo) getIntent().getSerializableExtra(OBJECT_ALARM_INFO);
    }

    @Override
    public void initView() {
        mAdapter = new ItemChooseCheckAdapter(mContext, tones);
        lvTone.setAdapter(mAdapter);

        //声音从1开始
        mAdapter.select(info.getTone() - 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_tone;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        mAdapter.select(i);
        LogUtils.d(getLogTag(), "onItemClick: position = " + i + ", last curPlayId = " + curPlayId);
        if (soundPool == null) {
            // Allows a single stream at a time, so a new preview cannot play over an older one.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(this);//加载完成
        }
        // The previous sample is stopped and unloaded before the next one loads, so at most one
        // sample stays loaded.
        if (curPlayId != -1) {
            soundPool.pause(curStreamId);
            soundPool.stop(curStreamId);
            soundPool.unload(curPlayId);
            curPlayId = -1;
        }
        // load only starts loading; the sound plays from onLoadComplete.
        if (!TextUtils.isEmpty(musicFile[i])) {
            curPlayId = soundPool.load(mContext, getRawByName(musicFile[i]), 1);
        }
        LogUtils.d(TAG, "onItemClick: curPlayId = " + curPlayId);
    }

    /**
     * Finds the raw resource id by field name through reflection. The field is static, so the
     * argument passed to getInt is ignored. A name with no matching field falls back to tone1.
     */
    public int getRawByName(String name) {
        try {
            Field rawId = R.raw.class.getDeclaredField(name);

            return rawId.getInt(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return R.raw.tone1;
    }

    @Override
    public void finish() {
        if (soundPool != null) {
            soundPool.release();
        }
        Intent intent = new Intent();
        intent.putExtra("tone", mAdapter.getSelect() + 1);//声音从1开始
        setResult(RESULT_OK, intent);
        super.finish();
    }

    //加载完成后播放
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        curStreamId = soundPool.play(sampleId, 0.8f, 0.8f, 16, 0, 1);
    }

}
