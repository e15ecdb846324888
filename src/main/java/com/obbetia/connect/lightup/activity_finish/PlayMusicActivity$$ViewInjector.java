/*
 * Binds the music player screen's views to the matching fields of a PlayMusicActivity, and later
 * clears them. inject first lets the SlideActivity injector bind the base screen's views. It then
 * looks up each of the fourteen ids in the source, casts the view to its field's widget type and
 * stores it on the target. reset undoes this in the same order, after the base reset. The two
 * methods stay paired: every field assigned in inject is nulled in reset, so the activity drops
 * its view references.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

/**
 * The type bound keeps target typed as PlayMusicActivity, so its package-level view fields can be
 * assigned directly; the superclass handles fields declared by the base activity.
 */
public class PlayMusicActivity$$ViewInjector<T extends PlayMusicActivity> extends SlideActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The base binding runs before this class's own, so the inherited views are set by the
        // time the activity's own fields are filled.
        super.inject(finder, target, source);
        // Each lookup reuses one View variable. findRequiredView fails with the quoted field
        // description if the id is absent, and castView fails the same way if the view is not the
        // field's type, so a layout that drops or retypes one of these views stops injection here.
        View view = (View) finder.findRequiredView(source, R.id.musicNameTv, "field 'musicNameTv'");
        target.musicNameTv = (AppCompatTextView) finder.castView(view, R.id.musicNameTv, "field 'musicNameTv'");
        view = (View) finder.findRequiredView(source, R.id.selectMusicRL, "field 'selectMusicRL'");
        target.selectMusicRL = (RelativeLayout) finder.castView(view, R.id.selectMusicRL, "field 'selectMusicRL'");
        view = (View) finder.findRequiredView(source, R.id.musicRewindIv, "field 'musicRewindIv'");
        target.musicRewindIv = (ImageView) finder.castView(view, R.id.musicRewindIv, "field 'musicRewindIv'");
        view = (View) finder.findRequiredView(source, R.id.musicPlayIv, "field 'musicPlayIv'");
        target.musicPlayIv = (ImageView) finder.castView(view, R.id.musicPlayIv, "field 'musicPlayIv'");
        view = (View) finder.findRequiredView(source, R.id.musicForwardIv, "field 'musicForwardIv'");
        target.musicForwardIv = (ImageView) finder.castView(view, R.id.musicForwardIv, "field 'musicForwardIv'");
        view = (View) finder.findRequiredView(source, R.id.musicBeginTimeTv, "field 'musicBeginTimeTv'");
        target.musicBeginTimeTv = (AppCompatTextView) finder.castView(view, R.id.musicBeginTimeTv, "field 'musicBeginTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.barMusicTime, "field 'barMusicTime'");
        target.barMusicTime = (SeekBar) finder.castView(view, R.id.barMusicTime, "field 'barMusicTime'");
        view = (View) finder.findRequiredView(source, R.id.musicEndTimeTv, "field 'musicEndTimeTv'");
        target.musicEndTimeTv = (AppCompatTextView) finder.castView(view, R.id.musicEndTimeTv, "field 'musicEndTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.loopPlayIv, "field 'loopPlayIv'");
        target.loopPlayIv = (ImageView) finder.castView(view, R.id.loopPlayIv, "field 'loopPlayIv'");
        view = (View) finder.findRequiredView(source, R.id.randomPlayIv, "field 'randomPlayIv'");
        target.randomPlayIv = (ImageView) finder.castView(view, R.id.randomPlayIv, "field 'randomPlayIv'");
        view = (View) finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'");
        target.barVolume = (SeekBar) finder.castView(view, R.id.barVolume, "field 'barVolume'");
        view = (View) finder.findRequiredView(source, R.id.cbTimer, "field 'cbTimer'");
        target.cbTimer = (ImageView) finder.castView(view, R.id.cbTimer, "field 'cbTimer'");
        view = (View) finder.findRequiredView(source, R.id.tvShowTime, "field 'tvShowTime'");
        target.tvShowTime = (AppCompatTextView) finder.castView(view, R.id.tvShowTime, "field 'tvShowTime'");
        view = (View) finder.findRequiredView(source, R.id.sbTime, "field 'sbTime'");
        target.sbTime = (SeekBar) finder.castView(view, R.id.sbTime, "field 'sbTime'");
    }

    @Override
    public void reset(T target) {
        // Clears the base activity's fields first, then nulls each field set in inject; a view
        // added to inject but not here would stay referenced after reset.
        super.reset(target);
        target.musicNameTv = null;
        target.selectMusicRL = null;
        target.musicRewindIv = null;
        target.musicPlayIv = null;
        target.musicForwardIv = null;
        target.musicBeginTimeTv = null;
        target.barMusicTime = null;
        target.musicEndTimeTv = null;
        target.loopPlayIv = null;
        target.randomPlayIv = null;
        target.barVolume = null;
        target.cbTimer = null;
        target.tvShowTime = null;
        target.sbTime = null;
    }
}
