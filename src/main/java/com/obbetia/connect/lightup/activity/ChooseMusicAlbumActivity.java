package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.adapter.MusicAlbumListViewAdapter;
import com.obbetia.connect.lightup.base.BaseActivity;
import com.obbetia.connect.lightup.model.MusicItem;
import com.obbetia.connect.lightup.util.MusicUtils;

import java.util.List;

/**
 * Lists music grouped by album. Picking one opens ChooseMusicPlayListActivity for that album.
 */
public class ChooseMusicAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.listView)
    ListView mListView;
    private MusicAlbumListViewAdapter mAdapter;
    private List<MusicItem> musicItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_music_album);
    }

    @Override
    protected void initData() {
        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);

        // musicItems is kept because onItemClick indexes it by list position, so it must stay the
        // same list the adapter shows.
        musicItems = MusicUtils.getMusicDataGroupByAlbum(getApplicationContext());
        mAdapter = new MusicAlbumListViewAdapter(this);
        mAdapter.setDatas(musicItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initSetListeners() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicItem item = musicItems.get(position);
        Intent intent = new Intent(mContext, ChooseMusicPlayListActivity.class);
        // ChooseMusicPlayListActivity treats -1 as all tracks, so a real album id here switches it
        // to album mode.
        intent.putExtra("albumId", item.getAlbumid());
        startActivity(intent);
    }
}
