/*
 * Lists songs and plays the one tapped: all songs, or one album's songs when an "albumId" extra is
 * given. initData loads the list into the adapter, and initSetListeners attaches this activity as
 * the click listener. onItemClick stores the play mode in shared preferences, clears the play
 * queue, sends a play command for the tapped song to MusicPlayService and opens the player screen.
 * musicItems is read by the same position the adapter shows, so each row maps to its song.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity_finish.PlayMusicActivityCopy;
import com.obbetia.connect.lightup.adapter.ItemSongAdapter;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.service.MusicCmd;
import com.obbetia.connect.lightup.service.MusicPlayService;
import com.obbetia.connect.lightup.util.MusicMediaHelper;
import com.obbetia.connect.lightup.media.MusicLoader;
import com.obbetia.connect.lightup.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseMusicPlayListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView mListView;
    private ItemSongAdapter mAdapter;
    private List<AudioInfo> musicItems;

    /**
     * -1 means no album was chosen; it picks both the loader in initData and the play mode saved
     * on click.
     */
    private long albumId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_music_playlist);
    }

    @Override
    protected void initData() {
        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);

        // The adapter starts empty and gets the songs only below.
        mAdapter = new ItemSongAdapter(this, new ArrayList<AudioInfo>());

        musicItems = new ArrayList<>();
        albumId = getIntent().getLongExtra("albumId", -1);
        if (albumId == -1) {
            musicItems = MusicLoader.getMusicData(getApplicationContext());
        } else {
            musicItems = MusicLoader.getMusicDataByAlbumId(getApplicationContext(), albumId);
        }
        // A null or empty result leaves the ListView without an adapter, so there are no rows to
        // click and onItemClick never reads musicItems.
        if (musicItems != null && musicItems.size() > 0) {
            mAdapter.setDatas(musicItems);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    protected void initSetListeners() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // sp 保存数据
        if (albumId != -1) {
            // Mode 1 with the album id when an album was chosen, mode 0 with -1 otherwise; the -1l
            // literal keeps the stored id a long in both branches, as albumId is.
            SpUtil.put(getApplicationContext(), "music.playMode", 1);
            SpUtil.put(getApplicationContext(), "music.albumId", albumId);
        } else {
            SpUtil.put(getApplicationContext(), "music.playMode", 0);
            SpUtil.put(getApplicationContext(), "music.albumId", -1l);
        }

        // The queue is cleared before the new command is sent. Command 1 carries the chosen
        // AudioInfo as its only parameter.
        MusicMediaHelper.getInstance().clearMusic();
        MusicCmd cmd = new MusicCmd();
        cmd.setCommand(1);
        cmd.setParams(new Object[]{musicItems.get(position)});
        // The command travels as an intent extra, so MusicCmd has to be Serializable or Parcelable
        // for putExtra to accept it.
        Intent intent = new Intent(mContext, MusicPlayService.class);
        intent.putExtra("cmd", cmd);
        startService(intent);

        // startService returns at once and the service handles the command on its own, so the
        // player screen opens while playback is being started.
        Intent action = new Intent(mContext, PlayMusicActivityCopy.class);
        startActivity(action);
    }
}
