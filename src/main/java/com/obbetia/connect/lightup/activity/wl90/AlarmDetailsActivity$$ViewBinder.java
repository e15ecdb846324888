/*
 * Connects AlarmDetailsActivity to its layout. bind looks up each required view by id and casts it
 * into the matching activity field. It hooks six clickable rows to the activity's single onClick
 * and loads string arrays and unit strings from resources. The rows it wires are kept in
 * InnerUnbinder, whose unbind removes those listeners and nulls the view fields. The parent binder
 * runs first in both bind and unbind, so its own fields are handled before these.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;
import com.obbetia.connect.lightup.views.DiffSeekbar;

public class AlarmDetailsActivity$$ViewBinder<T extends AlarmDetailsActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only when the parent's bind returns the object made by createUnbinder below,
    // which is why that method is overridden to build this subclass.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every view
    // listed here must exist in the layout; castView then checks the view against the field's
    // type.
    view = finder.findRequiredView(source, R.id.ivAlarmEnable, "field 'ivAlarmEnable'");
    target.ivAlarmEnable = finder.castView(view, R.id.ivAlarmEnable, "field 'ivAlarmEnable'");
    view = finder.findRequiredView(source, R.id.tvAlarmTime, "field 'tvAlarmTime'");
    target.tvAlarmTime = finder.castView(view, R.id.tvAlarmTime, "field 'tvAlarmTime'");
    view = finder.findRequiredView(source, R.id.tvSetDay, "field 'tvSetDay'");
    target.tvSetDay = finder.castView(view, R.id.tvSetDay, "field 'tvSetDay'");
    view = finder.findRequiredView(source, R.id.lltSetDay, "field 'lltSetDay' and method 'onClick'");
    target.lltSetDay = finder.castView(view, R.id.lltSetDay, "field 'lltSetDay'");
    // The row is also saved on the unbinder because unbind needs a reference to it to remove the
    // listener, independent of the activity field it nulls.
    unbinder.lltSetDayView = view;
    // A debouncing listener drops a repeat click that arrives before the previous one is handled,
    // so a fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvSnooze, "field 'tvSnooze'");
    target.tvSnooze = finder.castView(view, R.id.tvSnooze, "field 'tvSnooze'");
    view = finder.findRequiredView(source, R.id.tvSetTone, "field 'tvSetTone'");
    target.tvSetTone = finder.castView(view, R.id.tvSetTone, "field 'tvSetTone'");
    view = finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'");
    target.barVolume = finder.castView(view, R.id.barVolume, "field 'barVolume'");
    view = finder.findRequiredView(source, R.id.tvVolume, "field 'tvVolume'");
    target.tvVolume = finder.castView(view, R.id.tvVolume, "field 'tvVolume'");
    view = finder.findRequiredView(source, R.id.ivSunriseEnable, "field 'ivSunriseEnable'");
    target.ivSunriseEnable = finder.castView(view, R.id.ivSunriseEnable, "field 'ivSunriseEnable'");
    view = finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'");
    target.tvTimeLength = finder.castView(view, R.id.tvTimeLength, "field 'tvTimeLength'");
    view = finder.findRequiredView(source, R.id.barTime, "field 'barTime'");
    target.barTime = finder.castView(view, R.id.barTime, "field 'barTime'");
    view = finder.findRequiredView(source, R.id.barLight, "field 'barLight'");
    target.barLight = finder.castView(view, R.id.barLight, "field 'barLight'");
    view = finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'");
    target.tvBrightness = finder.castView(view, R.id.tvBrightness, "field 'tvBrightness'");
    // This row has no field in the activity; it is looked up only to attach the click handler, and
    // the unbinder keeps the only reference to it.
    view = finder.findRequiredView(source, R.id.lltAlarm, "method 'onClick'");
    unbinder.lltAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltAlarmTime, "method 'onClick'");
    unbinder.lltAlarmTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltSnooze, "method 'onClick'");
    unbinder.lltSnoozeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltSetTone, "method 'onClick'");
    unbinder.lltSetToneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltSunrise, "method 'onClick'");
    unbinder.lltSunriseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Resource values are read from the context of source after all views are bound. The activity
    // looks up its snooze, tone and day labels by index in these arrays.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.tones = res.getStringArray(R.array.tones);
    target.snoozes = res.getStringArray(R.array.snoozes);
    target.weeks = res.getStringArray(R.array.week_abbreviation);
    target.minUnit = res.getString(R.string.time_min_unit);
    target.hourUnit = res.getString(R.string.time_hour_unit);
    return unbinder;
  }

  /**
   * Supplies the subclass so that the parent's bind hands back an unbinder with slots for the six
   * click rows.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the clickable rows found during bind; bind sets each slot once and unbind reads each one
   * once.
   */
  protected static class InnerUnbinder<T extends AlarmDetailsActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lltSetDayView;

    View lltAlarmView;

    View lltAlarmTimeView;

    View lltSnoozeView;

    View lltSetToneView;

    View lltSunriseView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * The parent unbind runs first. After it, the view fields are nulled and the listener on each
     * saved row is removed, so the rows no longer reach the activity. bind must have run first,
     * since each saved row is dereferenced.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.ivAlarmEnable = null;
      target.tvAlarmTime = null;
      target.tvSetDay = null;
      lltSetDayView.setOnClickListener(null);
      target.lltSetDay = null;
      target.tvSnooze = null;
      target.tvSetTone = null;
      target.barVolume = null;
      target.tvVolume = null;
      target.ivSunriseEnable = null;
      target.tvTimeLength = null;
      target.barTime = null;
      target.barLight = null;
      target.tvBrightness = null;
      lltAlarmView.setOnClickListener(null);
      lltAlarmTimeView.setOnClickListener(null);
      lltSnoozeView.setOnClickListener(null);
      lltSetToneView.setOnClickListener(null);
      lltSunriseView.setOnClickListener(null);
    }
  }
}
