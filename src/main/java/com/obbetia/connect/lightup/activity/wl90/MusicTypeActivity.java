/*
 * Offers a choice between browsing songs by album and listing all songs, with both rows handled by
 * onClick. The back key and beforeBack both go through activityFinish. Unless MusicActivity
 * reports a first visit, activityFinish resets the player's album state and reopens the player
 * before finishing.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.KeyEvent;
import android.view.View;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.utils.IntentUtils;

public class MusicTypeActivity extends ActionBarActivity {
    private static final String TAG = MusicTypeActivity.class.getSimpleName();

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.music);
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_type;
    }

    @Override
    public String getLogTag() {
        return TAG;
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

    private void activityFinish() {

        if (!MusicActivity.isFirstMusic()) {
            MusicActivity.firstIntoMusic();
            // -1 is the same no-album value that MusicListActivity uses for all songs.
            MusicActivity.setPlayAlbumId(-1);
            IntentUtils.launcher(mContext, MusicActivity.class);
        }
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lltAlbum:
                IntentUtils.launcher(mContext, MusicAlbumActivity.class);
                break;
            case R.id.lltAllMusic:
                // No album id extra is passed, so MusicListActivity keeps its default of -1 and
                // loads every song.
                IntentUtils.launcher(mContext, MusicListActivity.class, null);
                break;
        }
    }


}
