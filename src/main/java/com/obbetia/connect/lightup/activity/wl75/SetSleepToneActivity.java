/*
 * Shows the sleep tone choices and preselects the row equal to the tone in the SleepInfo passed
 * under "tone". On a choice it sends the updated settings to the device and closes. Unlike the
 * light screen, row and device value are the same number, and the settings are sent and a result
 * is set even when the tone did not change. The overridden finish releases the sound pool and
 * receiver and, after a choice, sets the result carrying the chosen row.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemChooseCheckAdapter;
import com.obbetia.connect.lightup.devices.NoReturnDataReceiver;
import com.obbetia.connect.lightup.devices.wl75.WL75Bytes;
import com.obbetia.connect.lightup.model.SleepInfo;

import java.lang.reflect.Field;

public class SetSleepToneActivity extends ActionBarActivity implements SoundPool.OnLoadCompleteListener {

    private static final String TAG = "SetSleepLightActivity";

    ListView lvTone;

    public static final String tone = "tone";
    String[] tones;
    private SleepInfo info;

    private ItemChooseCheckAdapter mAdapter;
    private SoundPool soundPool;
    private int index = 0;

    protected NoReturnDataReceiver mReceiver;

    private int curPlayId = -1;
    private boolean isUpdate = false;

    @Override
    public void initView() {
        for (int i = 0; i < tones.length; ++i) {
            tones[i] = tones[i].replaceAll("-\n", "").replaceAll("\n", "");
        }

        mAdapter = new ItemChooseCheckAdapter(mContext, tones);
        if (info != null) {
            mAdapter.select(info.getTone());
        }
        lvTone.setAdapter(mAdapter);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.sleep_tone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_sleep_tone;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        info = (SleepInfo) getIntent().getSerializableExtra("tone");
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This keeps light and tone from both being 0, matching the check on the light screen.
        if (info.getLight() == 0 && position == 0) {//灯光数值为0，不允许选择第1项
            return;
        }
        mAdapter.select(position);
        info.setTone(position);
        // isUpdate and index are read by finish, which sets the result, so they must be set before
        // finish is called.
        isUpdate = true;
        modifySleepInfo(info);
        index = position;
        finish();
    }

    /**
     * 将修改后的声音信息发送给设备
     *
     * @param info 修改后的睡眠设置
     */
    private void modifySleepInfo(SleepInfo info) {
        if (mReceiver == null) mReceiver = new NoReturnDataReceiver();
        mReceiver.writeNoReturn(WL75Bytes.updateSleep(2, info));
    }

    @Override
    public void finish() {
        if (soundPool != null) {
            soundPool.release();
        }

        if (mReceiver != null) {
            mReceiver.destroy();
        }

        // setResult must come before super.finish for the caller to receive the result.
        if (isUpdate) {
            Intent intent = new Intent();
            intent.putExtra("position", index);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Looks up a raw resource id by field name through reflection, falling back to R.raw.tone1
     * when no field has that name or it cannot be read; getInt ignores its argument because the
     * field is static.
     */
    public int getRawByName(String filename) {
        int resid = R.raw.tone1;
        try {
            Field field = R.raw.class.getDeclaredField(filename);
            resid = field.getInt(filename);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return resid;

    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        soundPool.play(sampleId, 0.8f, 0.8f, 16, 0, 1f);//左右声道音量0.8，优先级16，不循环，播放速度1
    }

    @Override
    protected void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }
}
