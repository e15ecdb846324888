package com.obbetia.connect.lightup.activity.wl90;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.MusicAlbumListViewAdapter;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicLoader;
import com.obbetia.connect.lightup.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists music grouped by album. Picking one opens MusicListActivity for that album.
 */
public class MusicAlbumActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = MusicAlbumActivity.class.getSimpleName();

    ListView mListView;
    private MusicAlbumListViewAdapter mAdapter;
    private List<AudioInfo> musicItems;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_album;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.music_albums);
    }

    @Override
    public void initView() {
        mListView = (ListView) findViewById(R.id.listView);

        // musicItems is kept because onItemClick indexes it by list position, so it must stay the
        // same list the adapter shows. One song stands for each album, the first by title; the
        // grouping is done here, as the media store takes no GROUP BY in a selection.
        musicItems = new ArrayList<>();
        List<AudioInfo> songs = MusicLoader.getInstance().loadAllMusic(getApplicationContext());
        if (songs != null) {
            Set<Long> albums = new HashSet<>();
            for (AudioInfo song : songs) {
                if (albums.add(song.getAlbumid())) {
                    musicItems.add(song);
                }
            }
        }
        mAdapter = new MusicAlbumListViewAdapter(this);
        mAdapter.setDatas(musicItems);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AudioInfo item = musicItems.get(position);
        // MusicListActivity treats -1 as all tracks, so a real album id here switches it to album
        // mode.
        Bundle bundle = new Bundle();
        bundle.putLong(MusicListActivity.LONG_MUSIC_ALBUM_ID, item.getAlbumid());
        IntentUtils.launcher(mContext, MusicListActivity.class, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean beforeBack() {
        activityFinish();
        return true;
    }

    /**
     * As in MusicListActivity: when the music screen was entered again from a song list, back
     * leads on to the type screen above this one.
     */
    private void activityFinish() {
        if (!MusicActivity.isFirstMusic()) {
            IntentUtils.launcher(mContext, MusicTypeActivity.class);
        }
        finish();
    }
}
