/*
 * Shows a list of songs, either for one album or for every song. initValue reads the album id from
 * the launching intent, with -1 meaning no album. initView sets up an empty adapter, hides the
 * list and loads songs on a new thread. The result is delivered on the main thread, replaces the
 * adapter contents and reveals the list only when it is non-empty. Tapping a song passes the album
 * to MusicActivity's static state, starts playback and opens the player. Back returns to the album
 * or category screen unless MusicActivity reports a first visit, then finishes.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemSongAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicController;
import com.obbetia.connect.lightup.media.MusicLoader;
import com.obbetia.connect.lightup.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicListActivity extends ActionBarActivity {
    public static final String LONG_MUSIC_ALBUM_ID = "album_id";
    private static final String TAG = MusicListActivity.class.getSimpleName();

    @BundleValue(type = BundleType.LONG)
    private long albumId = -1;
    private ItemSongAdapter adapter;
    /**
     * Kept so that both the success callback and onDestroy can cancel the load, for example when
     * the activity is closed before loading finishes.
     */
    private Subscription musicSubscription;

    ListView lvMusic;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.playlist);
    }

    @Override
    public void initView() {
        adapter = new ItemSongAdapter(mContext, new ArrayList<AudioInfo>());
        lvMusic.setAdapter(adapter);
        // The list stays hidden until a load yields at least one song, so an empty or failed load
        // leaves nothing visible.
        lvMusic.setVisibility(View.GONE);

        // The callable reads albumId when it runs, so the id must be set before initView for the
        // album filter to apply.
        musicSubscription = Single.fromCallable(new Callable<List<AudioInfo>>() {
            @Override
            public List<AudioInfo> call() throws Exception {
                List<AudioInfo> musicList;
                if (albumId != -1) {
                    musicList = MusicLoader.getInstance().loadMusicByAlbumId(mContext, albumId);
                } else {
                    musicList = MusicLoader.getInstance().loadAllMusic(mContext);
                }
                return musicList;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<AudioInfo>>() {
                    @Override
                    public void onSuccess(List<AudioInfo> audioInfos) {
                        // Clearing before adding makes a result replace the contents rather than
                        // append to them. A null result leaves the list empty.
                        adapter.getObjects().clear();
                        if (audioInfos != null)
                            adapter.getObjects().addAll(audioInfos);
                        adapter.notifyDataSetChanged();
                        if (musicSubscription != null && !musicSubscription.isUnsubscribed()) {
                            musicSubscription.unsubscribe();
                        }
                        if (adapter.getCount() > 0) {
                            lvMusic.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the adapter keeps its empty list and the view stays hidden.
                        Log.e(TAG, "Failed to load music list", error);
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key goes through the same activityFinish path as beforeBack, so both ways of
        // leaving choose the same parent screen.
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

    private void activityFinish() {
        // The parent screen is reopened only when isFirstMusic is false. If the list was opened
        // for an album, albumId is not -1 and the album screen is launched; otherwise the category
        // screen is launched.
        if (!MusicActivity.isFirstMusic()) {
            if (albumId != -1) {
                IntentUtils.launcher(mContext, MusicAlbumActivity.class);
            } else {
                IntentUtils.launcher(mContext, MusicTypeActivity.class);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (musicSubscription != null && !musicSubscription.isUnsubscribed()) {
            musicSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void initValue() {
        super.initValue();
        albumId = getIntent().getLongExtra(LONG_MUSIC_ALBUM_ID, -1);
    }

    /**
     * position indexes the adapter's current contents, which the load callback replaced before
     * showing the list.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AudioInfo audioInfo = adapter.getItem(position);
        // The album id, or -1 for all songs, is handed to MusicActivity's static state before the
        // player screen is launched.
        MusicActivity.setPlayMusicAlbum(albumId);
        MusicController.getController().play(audioInfo);
        MusicActivity.setPlayAlbumId(albumId);
        MusicActivity.duplicateIntoMusic();
        MusicController.getController().updateMusicList();
        IntentUtils.launcher(mContext, MusicActivity.class);
    }

}
