/*
 * Lists the tone names and stores the user's pick in the alarm passed as "item". Each pick records
 * the list position as the tone index, previews the matching raw sound through a SoundPool created
 * on first use, and writes the alarm to the device when connected. Playback starts only in
 * onLoadComplete, after the sample has loaded. Every way out goes through finish, which returns
 * RESULT_OK with the current tone index under "index".
 */
package com.obbetia.connect.lightup.activity_finish;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.manager.AppBytes;
import com.obbetia.connect.lightup.manager.globalPool;
import com.obbetia.connect.lightup.model.AlarmItem;
import com.obbetia.connect.lightup.request.SppManager;
import com.obbetia.connect.lightup.util.DeviceMangeUtils;

public class ChooseToneActivity extends BaseActivity implements AdapterView.OnItemClickListener, SoundPool.OnLoadCompleteListener {
    @InjectView(R.id.tone_list)
    ListView lvTones;
    private String[] tones;
    /**
     * Entries line up with positions in tones. An empty entry, such as position 1, means that pick
     * plays no preview.
     */
    private String musicFile[] = new String[]{"tone1", "", "tone2", "tone3", "tone4", "tone5", "tone6", "tone7", "tone8", "tone9","tone10","tone11"};
    private AlarmItem item;
    private SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tone_listview);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        item = (AlarmItem) getIntent().getSerializableExtra("item");
        tones = getResources().getStringArray(R.array.tones);
        lvTones.setAdapter(new DayAdapter());
        lvTones.setOnItemClickListener(this);
    }

    @Override
    protected void initSetListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseToneActivity.this.finish();
            }
        });
        // The drawer toggle is hidden on this screen.
        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("index", item.getIntTone());
        setResult(Activity.RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        item.setIntTone(position);
        if(soundPool == null){
            // Created once, with at most one stream, so a new preview takes the place of the one
            // playing.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(this);
        }
        if(!TextUtils.isEmpty(musicFile[position])){
            // load is asynchronous, so nothing plays until onLoadComplete receives the sample id.
            soundPool.load(mContext, getRawByName(musicFile[position]), 1);
        }
        syncAlarm();
    }

    @Override
    protected void onDestroy() {
        if(soundPool != null){
            soundPool.release();
        }
        super.onDestroy();
    }

    /**
     * Reads the static int field of R.raw with this name by reflection; the argument to getInt is
     * ignored for a static field. If no such field exists, it falls back to tone1.
     */
    public int getRawByName(String name){
        Class<R.raw> rawClass = R.raw.class;
        try {
            return rawClass.getDeclaredField(name).getInt(name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return R.raw.tone1;
    }

    /**
     * Works like the detail screen's sync: it enables the alarm, writes the encoded bytes and
     * records the item, or reports the failed connection.
     */
    private void syncAlarm(){
        if(item != null){
            if(SppManager.getInstance().isConnect()){
                item.setEnabled(true);
                byte[] bytes = AppBytes.synchronizeWL90Alarm(item.getAlarmPos(), item);
                SppManager.getInstance().write(bytes);
                DeviceMangeUtils.getInstance().updateAlarmItem(item);
            }else{
                globalPool.getApplication().requestConnectFail(mContext);
            }
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Plays the loaded sample once, at 0.8 volume on both channels, with priority 16 and
        // normal rate.
        soundPool.play(sampleId, 0.8f, 0.8f, 16, 0, 1f);
    }

    /**
     * Reuses the day-row layout. On first inflation it hides the extra view, clears the background
     * and removes the name's drawables, and recycled rows keep those changes.
     */
    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tones.length;
        }

        @Override
        public Object getItem(int position) {
            return tones[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_days, null, false);
                convertView.findViewById(R.id.view).setVisibility(View.GONE);
                convertView.setBackgroundColor(0);
                ((TextView) convertView.findViewById(R.id.tvName)).setCompoundDrawables(null,null,null,null);
            }
            TextView name = ((TextView) convertView.findViewById(R.id.tvName));
            name.setText(tones[position]);
            return convertView;
        }
    }
}
