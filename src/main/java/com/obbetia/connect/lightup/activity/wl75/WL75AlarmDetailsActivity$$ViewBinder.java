/*
 * Binds the alarm-details activity's views, click handlers and string resources, and undoes that
 * binding later. bind calls the parent binder first, which builds the unbinder through
 * createUnbinder, so the result can be cast to this class's InnerUnbinder. It then looks up each
 * required view, stores the views that take clicks on the unbinder, and loads the string arrays
 * and unit strings. InnerUnbinder.unbind later nulls the activity's view fields and removes the
 * listeners from the views it kept.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class WL75AlarmDetailsActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.wl75.WL75AlarmDetailsActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The parent binds the base activity's views first. The cast holds because createUnbinder
    // below is overridden to return this class's InnerUnbinder.
    WL75AlarmDetailsActivity$$ViewBinder.InnerUnbinder unbinder = (WL75AlarmDetailsActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);
    View view;
    target.ivAlarmEnable = finder.castView(finder.findRequiredView(source, R.id.ivAlarmEnable, "field 'ivAlarmEnable'"), R.id.ivAlarmEnable, "field 'ivAlarmEnable'");
    target.tvAlarmTime = finder.castView(finder.findRequiredView(source, R.id.tvAlarmTime, "field 'tvAlarmTime'"), R.id.tvAlarmTime, "field 'tvAlarmTime'");
    target.tvSetDay = finder.castView(finder.findRequiredView(source, R.id.tvSetDay, "field 'tvSetDay'"), R.id.tvSetDay, "field 'tvSetDay'");
    // lltSetDay is both a field and a click target, so the found view is kept in a local to be
    // cast, stored on the unbinder and given a listener.
    view = finder.findRequiredView(source, R.id.lltSetDay, "field 'lltSetDay' and method 'onClick'");
    target.lltSetDay = finder.castView(view, R.id.lltSetDay, "field 'lltSetDay'");
    unbinder.lltSetDayView = view;
    // All six click listeners forward to the same target.onClick, which tells the views apart by
    // their id. DebouncingOnClickListener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvSnooze = finder.castView(finder.findRequiredView(source, R.id.tvSnooze, "field 'tvSnooze'"), R.id.tvSnooze, "field 'tvSnooze'");
    target.tvSetTone = finder.castView(finder.findRequiredView(source, R.id.tvSetTone, "field 'tvSetTone'"), R.id.tvSetTone, "field 'tvSetTone'");
    target.barVolume = finder.castView(finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'"), R.id.barVolume, "field 'barVolume'");
    target.tvVolume = finder.castView(finder.findRequiredView(source, R.id.tvVolume, "field 'tvVolume'"), R.id.tvVolume, "field 'tvVolume'");
    target.tvWakeUp = finder.castView(finder.findRequiredView(source, R.id.tvWakeUp, "field 'tvWakeUp'"), R.id.tvWakeUp, "field 'tvWakeUp'");
    target.tvTimeLength = finder.castView(finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'"), R.id.tvTimeLength, "field 'tvTimeLength'");
    target.barTime = finder.castView(finder.findRequiredView(source, R.id.barTime, "field 'barTime'"), R.id.barTime, "field 'barTime'");
    target.barLight = finder.castView(finder.findRequiredView(source, R.id.barLight, "field 'barLight'"), R.id.barLight, "field 'barLight'");
    target.tvBrightness = finder.castView(finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'"), R.id.tvBrightness, "field 'tvBrightness'");
    // This row and the four after it are only click targets with no activity field. Their views
    // are kept on the unbinder so unbind can remove their listeners.
    unbinder.lltAlarmView = view = finder.findRequiredView(source, R.id.lltAlarm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.lltAlarmTimeView = view = finder.findRequiredView(source, R.id.lltAlarmTime, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.lltSnoozeView = view = finder.findRequiredView(source, R.id.lltSnooze, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.lltSetToneView = view = finder.findRequiredView(source, R.id.lltSetTone, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    unbinder.lltWakeUpView = view = finder.findRequiredView(source, R.id.lltWakeUp, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The resource strings are loaded after the views. The activity reads these arrays by index to
    // turn stored alarm values into labels.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.tones = res.getStringArray(R.array.wl75tones);
    target.snoozes = res.getStringArray(R.array.snoozes);
    target.weeks = res.getStringArray(R.array.week_abbreviation);
    target.modes = res.getStringArray(R.array.wake_up_mode);
    target.minUnit = res.getString(R.string.time_min_unit);
    target.hourUnit = res.getString(R.string.time_hour_unit);
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Overriding this makes the parent's bind create the subclass that holds the extra click
    // views.
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the views that had click listeners attached, so unbind can reach them after the
   * activity's own fields are cleared.
   */
  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.wl75.WL75AlarmDetailsActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder.InnerUnbinder<T>  {
    View lltSetDayView;
    View lltAlarmView;
    View lltAlarmTimeView;
    View lltSnoozeView;
    View lltSetToneView;
    View lltWakeUpView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent's bindings are cleared first, then this class's fields, in the reverse of
      // bind's order.
      super.unbind(target);
      target.ivAlarmEnable = null;
      target.tvAlarmTime = null;
      target.tvSetDay = null;
      target.lltSetDay = null;
      target.tvSnooze = null;
      target.tvSetTone = null;
      target.barVolume = null;
      target.tvVolume = null;
      target.tvWakeUp = null;
      target.tvTimeLength = null;
      target.barTime = null;
      target.barLight = null;
      target.tvBrightness = null;
      // Each listener holds a reference to the target. Clearing them stops the views calling into
      // an unbound activity.
      lltSetDayView.setOnClickListener(null);
      lltAlarmView.setOnClickListener(null);
      lltAlarmTimeView.setOnClickListener(null);
      lltSnoozeView.setOnClickListener(null);
      lltSetToneView.setOnClickListener(null);
      lltWakeUpView.setOnClickListener(null);
    }
  }
}
