/*
 * Shows a screen with two choices for picking music: the album row opens MusicAlbumActivity and
 * the playlist row opens ChooseMusicPlayListActivity. Both rows are bound with @BindView, and
 * initSetListeners makes this activity their click listener. initData hides the drawer toggle.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.wl90.MusicAlbumActivity;
import com.obbetia.connect.lightup.base.BaseActivity;

public class SelectMusicActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ChooseAlbumRL)
    RelativeLayout ChooseAlbumRL;
    @BindView(R.id.ChoosePlayListRL)
    RelativeLayout ChoosePlayListRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain drawer_toggle, since initData calls setVisibility on the result
        // of findViewById without a null check.
        setContentView(R.layout.layout_choose_music);
    }

    @Override
    protected void initData() {
        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);
    }

    @Override
    protected void initSetListeners() {
        // The bound fields must already be set here, or setOnClickListener is called on null.
        ChooseAlbumRL.setOnClickListener(this);
        ChoosePlayListRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two rows do nothing.
        switch (v.getId()) {
        case R.id.ChooseAlbumRL:
            startActivity(new Intent(this, MusicAlbumActivity.class));
            break;

        case R.id.ChoosePlayListRL:
            startActivity(new Intent(this, ChooseMusicPlayListActivity.class));
            break;

        default:
            break;
        }

    }
}
