/*
 * Binds the MusicActivity layout to the activity with Butter Knife: each view is looked up by id,
 * cast to the field's type and stored on the activity. Several views also get a debounced click
 * listener that calls the activity's single onClick method. The base binder runs first, so the
 * toolbar views it handles are bound before these. Views that carry a listener are kept in
 * InnerUnbinder, so that unbind can detach the listeners and null the activity's fields when the
 * binding is released.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class MusicActivity$$ViewBinder<T extends MusicActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on super.bind returning the unbinder made by createUnbinder, which this
    // class overrides to build InnerUnbinder; without that override the cast would fail at
    // runtime.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the layout, and castView fails when the
    // view has another type; the quoted text only names the member in that failure message.
    view = finder.findRequiredView(source, R.id.tvMusicName, "field 'tvMusicName'");
    target.tvMusicName = (AppCompatTextView) finder.castView(view, R.id.tvMusicName, "field 'tvMusicName'");
    // A view bound both to a field and to onClick keeps an extra reference in the unbinder,
    // because unbind must reach it again to clear its listener.
    view = finder.findRequiredView(source, R.id.ivPlayOrPause, "field 'ivPlayOrPause' and method 'onClick'");
    target.ivPlayOrPause = (ImageView) finder.castView(view, R.id.ivPlayOrPause, "field 'ivPlayOrPause'");
    unbinder.ivPlayOrPauseView = view;
    // Every listener forwards to the same target.onClick, which tells the buttons apart by view
    // id, so a new button needs a matching case there. The debouncing base class drops a click
    // that comes before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBegin, "field 'tvBegin'");
    target.tvBegin = (AppCompatTextView) finder.castView(view, R.id.tvBegin, "field 'tvBegin'");
    view = finder.findRequiredView(source, R.id.barMusicProgress, "field 'barMusicProgress'");
    target.barMusicProgress = (SeekBar) finder.castView(view, R.id.barMusicProgress, "field 'barMusicProgress'");
    view = finder.findRequiredView(source, R.id.tvEnd, "field 'tvEnd'");
    target.tvEnd = (AppCompatTextView) finder.castView(view, R.id.tvEnd, "field 'tvEnd'");
    view = finder.findRequiredView(source, R.id.ivLoop, "field 'ivLoop' and method 'onClick'");
    target.ivLoop = (ImageView) finder.castView(view, R.id.ivLoop, "field 'ivLoop'");
    unbinder.ivLoopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivRandom, "field 'ivRandom' and method 'onClick'");
    target.ivRandom = (ImageView) finder.castView(view, R.id.ivRandom, "field 'ivRandom'");
    unbinder.ivRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'");
    target.barVolume = (SeekBar) finder.castView(view, R.id.barVolume, "field 'barVolume'");
    view = finder.findRequiredView(source, R.id.tvVolume, "field 'tvVolume'");
    target.tvVolume = (TextView) finder.castView(view, R.id.tvVolume, "field 'tvVolume'");
    view = finder.findRequiredView(source, R.id.ivSleepTimer, "field 'ivSleepTimer'");
    target.ivSleepTimer = (ImageView) finder.castView(view, R.id.ivSleepTimer, "field 'ivSleepTimer'");
    view = finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'");
    target.tvTimeLength = (AppCompatTextView) finder.castView(view, R.id.tvTimeLength, "field 'tvTimeLength'");
    view = finder.findRequiredView(source, R.id.barTime, "field 'barTime'");
    target.barTime = (SeekBar) finder.castView(view, R.id.barTime, "field 'barTime'");
    // Views bound only for clicks get no activity field; the unbinder reference is the only place
    // this binding keeps them.
    view = finder.findRequiredView(source, R.id.lltMusicName, "method 'onClick'");
    unbinder.lltMusicNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivForward, "method 'onClick'");
    unbinder.ivForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivBackward, "method 'onClick'");
    unbinder.ivBackwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltSleepTimer, "method 'onClick'");
    unbinder.lltSleepTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridden so that super.bind hands back this subclass, which has the extra view slots filled
   * in above.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the views that got click listeners during bind, so the listeners can be removed on
   * unbind without another lookup.
   */
  protected static class InnerUnbinder<T extends MusicActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View ivPlayOrPauseView;

    View ivLoopView;

    View ivRandomView;

    View lltMusicNameView;

    View ivForwardView;

    View ivBackwardView;

    View lltSleepTimerView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The base unbind runs first, then every field set in bind is nulled and every listener set in
     * bind is removed. Each field and listener added to bind needs a matching line here.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.tvMusicName = null;
      ivPlayOrPauseView.setOnClickListener(null);
      target.ivPlayOrPause = null;
      target.tvBegin = null;
      target.barMusicProgress = null;
      target.tvEnd = null;
      ivLoopView.setOnClickListener(null);
      target.ivLoop = null;
      ivRandomView.setOnClickListener(null);
      target.ivRandom = null;
      target.barVolume = null;
      target.tvVolume = null;
      target.ivSleepTimer = null;
      target.tvTimeLength = null;
      target.barTime = null;
      lltMusicNameView.setOnClickListener(null);
      ivForwardView.setOnClickListener(null);
      ivBackwardView.setOnClickListener(null);
      lltSleepTimerView.setOnClickListener(null);
    }
  }
}
