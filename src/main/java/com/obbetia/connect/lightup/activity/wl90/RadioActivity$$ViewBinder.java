/*
 * Binds the radio screen's views, one string resource and click handlers onto a RadioActivity
 * after the parent activity binder has run, then undoes that binding on request. bind looks up
 * each required view by id and casts it into the matching target field. For five clickable views
 * it installs a listener that forwards to target.onClick and keeps the view in the unbinder.
 * InnerUnbinder.unbind later clears those listeners and nulls every bound field, so the two
 * methods must stay in step when views are added or removed.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.content.Context;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class RadioActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.wl90.RadioActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent binder runs first and binds the toolbar fields; its unbinder is cast to this
    // class's InnerUnbinder so the clickable views below can be stored on it for later cleanup.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an exception naming this description when the layout lacks the
    // id, so a missing view is caught at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.ivRadioEnable, "field 'ivRadioEnable' and method 'onClick'");
    target.ivRadioEnable = finder.castView(view, R.id.ivRadioEnable, "field 'ivRadioEnable'");
    unbinder.ivRadioEnableView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession. Every clickable view
    // shares target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are only assigned to the target and are not kept in the
    // unbinder, because there is no listener to clear for them.
    target.tvChannel = finder.castView(finder.findRequiredView(source, R.id.tvChannel, "field 'tvChannel'"), R.id.tvChannel, "field 'tvChannel'");
    target.ivTuneUp = finder.castView(finder.findRequiredView(source, R.id.ivTuneUp, "field 'ivTuneUp'"), R.id.ivTuneUp, "field 'ivTuneUp'");
    view = finder.findRequiredView(source, R.id.ivSeekUp, "field 'ivSeekUp' and method 'onClick'");
    target.ivSeekUp = finder.castView(view, R.id.ivSeekUp, "field 'ivSeekUp'");
    unbinder.ivSeekUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivSeekDown, "field 'ivSeekDown' and method 'onClick'");
    target.ivSeekDown = finder.castView(view, R.id.ivSeekDown, "field 'ivSeekDown'");
    unbinder.ivSeekDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTuneDown = finder.castView(finder.findRequiredView(source, R.id.ivTuneDown, "field 'ivTuneDown'"), R.id.ivTuneDown, "field 'ivTuneDown'");
    view = finder.findRequiredView(source, R.id.tvSavePreset, "field 'tvSavePreset' and method 'onClick'");
    target.tvSavePreset = finder.castView(view, R.id.tvSavePreset, "field 'tvSavePreset'");
    unbinder.tvSavePresetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lltChannelGroup1 = finder.castView(finder.findRequiredView(source, R.id.lltChannelGroup1, "field 'lltChannelGroup1'"), R.id.lltChannelGroup1, "field 'lltChannelGroup1'");
    target.lltChannelGroup2 = finder.castView(finder.findRequiredView(source, R.id.lltChannelGroup2, "field 'lltChannelGroup2'"), R.id.lltChannelGroup2, "field 'lltChannelGroup2'");
    target.barVolume = finder.castView(finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'"), R.id.barVolume, "field 'barVolume'");
    target.tvVolume = finder.castView(finder.findRequiredView(source, R.id.tvVolume, "field 'tvVolume'"), R.id.tvVolume, "field 'tvVolume'");
    target.ivTimerEnable = finder.castView(finder.findRequiredView(source, R.id.ivTimerEnable, "field 'ivTimerEnable'"), R.id.ivTimerEnable, "field 'ivTimerEnable'");
    view = finder.findRequiredView(source, R.id.lltSleepTimer, "field 'lltSleepTimer' and method 'onClick'");
    target.lltSleepTimer = finder.castView(view, R.id.lltSleepTimer, "field 'lltSleepTimer'");
    unbinder.lltSleepTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTimeLength = finder.castView(finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'"), R.id.tvTimeLength, "field 'tvTimeLength'");
    target.barTime = finder.castView(finder.findRequiredView(source, R.id.barTime, "field 'barTime'"), R.id.barTime, "field 'barTime'");
    // hourUnit is a resource string rather than a view; unbind does not clear it.
    Context context = finder.getContext(source);
    target.hourUnit = context.getResources().getString(R.string.time_hour_unit);
    return unbinder;
  }

  /**
   * Supplies the subclass unbinder so the cast at the start of bind finds an object with the extra
   * view fields.
   */
  @Override protected RadioActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the five views that received click listeners so unbind can detach them even after the
   * target's own fields have been nulled.
   */
  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.wl90.RadioActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View ivRadioEnableView;

    View ivSeekUpView;

    View ivSeekDownView;

    View tvSavePresetView;

    View lltSleepTimerView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent is unbound first. Each listener is then removed before its target field is
     * cleared; the stored view fields are what make that possible.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      ivRadioEnableView.setOnClickListener(null);
      target.ivRadioEnable = null;
      target.tvChannel = null;
      target.ivTuneUp = null;
      ivSeekUpView.setOnClickListener(null);
      target.ivSeekUp = null;
      ivSeekDownView.setOnClickListener(null);
      target.ivSeekDown = null;
      target.ivTuneDown = null;
      tvSavePresetView.setOnClickListener(null);
      target.tvSavePreset = null;
      target.lltChannelGroup1 = null;
      target.lltChannelGroup2 = null;
      target.barVolume = null;
      target.tvVolume = null;
      target.ivTimerEnable = null;
      lltSleepTimerView.setOnClickListener(null);
      target.lltSleepTimer = null;
      target.tvTimeLength = null;
      target.barTime = null;
    }
  }
}
