/*
 * Binds the fourteen player-screen views of PlayMusicActivityCopy to its fields, and later
 * releases them. inject first lets the SlideActivity injector bind the parent's views. It then
 * looks up each view by id in the source with findRequiredView and casts it to the field's type
 * with castView. reset mirrors this: it runs the parent reset and then sets the same fields to
 * null, so the activity's view fields are usable only between the two calls.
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
 * T is bounded by PlayMusicActivityCopy so the fields can be assigned directly, and extending the
 * parent injector lets one call bind both the parent's views and these.
 */
public class PlayMusicActivityCopy$$ViewInjector<T extends PlayMusicActivityCopy>
  extends SlideActivity$$ViewInjector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // The parent's views are bound first, so a missing parent view fails before any of this
    // class's fields are touched.
    super.inject(finder, target, source);
    // The description string is what ButterKnife puts in the error it raises when the id is not
    // found in the source.
    View view = finder.findRequiredView(source, R.id.musicNameTv, "field 'musicNameTv'");
    // castView checks the found view against the field type and reports the same description if it
    // does not match.
    target.musicNameTv = ((AppCompatTextView)finder.castView(view, R.id.musicNameTv, "field 'musicNameTv'"));
    view = finder.findRequiredView(source, R.id.selectMusicRL, "field 'selectMusicRL'");
    target.selectMusicRL = ((RelativeLayout)finder.castView(view, R.id.selectMusicRL, "field 'selectMusicRL'"));
    view = finder.findRequiredView(source, R.id.musicRewindIv, "field 'musicRewindIv'");
    target.musicRewindIv = ((ImageView)finder.castView(view, R.id.musicRewindIv, "field 'musicRewindIv'"));
    view = finder.findRequiredView(source, R.id.musicPlayIv, "field 'musicPlayIv'");
    target.musicPlayIv = ((ImageView)finder.castView(view, R.id.musicPlayIv, "field 'musicPlayIv'"));
    view = finder.findRequiredView(source, R.id.musicForwardIv, "field 'musicForwardIv'");
    target.musicForwardIv = ((ImageView)finder.castView(view, R.id.musicForwardIv, "field 'musicForwardIv'"));
    view = finder.findRequiredView(source, R.id.musicBeginTimeTv, "field 'musicBeginTimeTv'");
    target.musicBeginTimeTv = ((AppCompatTextView)finder.castView(view, R.id.musicBeginTimeTv, "field 'musicBeginTimeTv'"));
    view = finder.findRequiredView(source, R.id.barMusicTime, "field 'barMusicTime'");
    target.barMusicTime = ((SeekBar)finder.castView(view, R.id.barMusicTime, "field 'barMusicTime'"));
    view = finder.findRequiredView(source, R.id.musicEndTimeTv, "field 'musicEndTimeTv'");
    target.musicEndTimeTv = ((AppCompatTextView)finder.castView(view, R.id.musicEndTimeTv, "field 'musicEndTimeTv'"));
    view = finder.findRequiredView(source, R.id.loopPlayIv, "field 'loopPlayIv'");
    target.loopPlayIv = ((ImageView)finder.castView(view, R.id.loopPlayIv, "field 'loopPlayIv'"));
    view = finder.findRequiredView(source, R.id.randomPlayIv, "field 'randomPlayIv'");
    target.randomPlayIv = ((ImageView)finder.castView(view, R.id.randomPlayIv, "field 'randomPlayIv'"));
    view = finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'");
    target.barVolume = ((SeekBar)finder.castView(view, R.id.barVolume, "field 'barVolume'"));
    view = finder.findRequiredView(source, R.id.cbTimer, "field 'cbTimer'");
    target.cbTimer = ((ImageView)finder.castView(view, R.id.cbTimer, "field 'cbTimer'"));
    view = finder.findRequiredView(source, R.id.tvShowTime, "field 'tvShowTime'");
    target.tvShowTime = ((AppCompatTextView)finder.castView(view, R.id.tvShowTime, "field 'tvShowTime'"));
    view = finder.findRequiredView(source, R.id.sbTime, "field 'sbTime'");
    target.sbTime = ((SeekBar)finder.castView(view, R.id.sbTime, "field 'sbTime'"));
  }
  
  @Override
  public void reset(T target)
  {
    // The parent reset runs first, then every field set in inject is cleared so the views are no
    // longer referenced; touching them after this throws a NullPointerException.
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
