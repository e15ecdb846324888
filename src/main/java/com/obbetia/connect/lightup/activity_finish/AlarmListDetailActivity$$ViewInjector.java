/*
 * Binds the alarm-detail screen's views into the fields of an AlarmListDetailActivity, and clears
 * them again. inject lets the parent injector bind its own views first, then looks up thirteen
 * required views by id in source and casts each to its field's type. reset runs the parent's reset
 * and then nulls the same thirteen fields. The fields hold nothing until inject has run on the
 * target.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

/**
 * The type bound keeps T an AlarmListDetailActivity, so the package-visible view fields can be
 * assigned directly.
 */
public class AlarmListDetailActivity$$ViewInjector<T extends AlarmListDetailActivity> extends SlideActivity$$ViewInjector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's views are bound before this class adds its own, so the target holds a complete
    // set after this call.
    super.inject(finder, target, source);

    // One local is reused for every lookup; each value lives only until the cast on the next line.
    View view;
    // A required lookup fails if the id is absent from source, and the quoted field description
    // names the field in that failure.
    view = (View) finder.findRequiredView(source, R.id.setAlarmTimeRL, "field 'setAlarmTimeRL'");
    // The cast checks the view against the field's declared type and reports the same field
    // description on a mismatch.
    target.setAlarmTimeRL = (RelativeLayout) finder.castView(view, R.id.setAlarmTimeRL, "field 'setAlarmTimeRL'");
    view = (View) finder.findRequiredView(source, R.id.setDaysRL, "field 'setDaysRL'");
    target.setDaysRL = (RelativeLayout) finder.castView(view, R.id.setDaysRL, "field 'setDaysRL'");
    view = (View) finder.findRequiredView(source, R.id.setToneRL, "field 'setToneRL'");
    target.setToneRL = (RelativeLayout) finder.castView(view, R.id.setToneRL, "field 'setToneRL'");
    view = (View) finder.findRequiredView(source, R.id.setVolumeSb, "field 'setVolumeSb'");
    target.setVolumeSb = (SeekBar) finder.castView(view, R.id.setVolumeSb, "field 'setVolumeSb'");
    view = (View) finder.findRequiredView(source, R.id.snoozeRL, "field 'snoozeRL'");
    target.snoozeRL = (RelativeLayout) finder.castView(view, R.id.snoozeRL, "field 'snoozeRL'");
    view = (View) finder.findRequiredView(source, R.id.sunRiseStatusCb, "field 'sunRiseStatusCb'");
    target.sunRiseStatusCb = (ImageView) finder.castView(view, R.id.sunRiseStatusCb, "field 'sunRiseStatusCb'");
    view = (View) finder.findRequiredView(source, R.id.sunRiseTimeSb, "field 'sunRiseTimeSb'");
    target.sunRiseTimeSb = (SeekBar) finder.castView(view, R.id.sunRiseTimeSb, "field 'sunRiseTimeSb'");
    view = (View) finder.findRequiredView(source, R.id.sunRiseLightSb, "field 'sunRiseLightSb'");
    target.sunRiseLightSb = (SeekBar) finder.castView(view, R.id.sunRiseLightSb, "field 'sunRiseLightSb'");
    view = (View) finder.findRequiredView(source, R.id.sunRiseTimeTv, "field 'sunRiseTimeTv'");
    target.sunRiseTimeTv = (AppCompatTextView) finder.castView(view, R.id.sunRiseTimeTv, "field 'sunRiseTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.setAlarmTimeTv, "field 'setAlarmTimeTv'");
    target.setAlarmTimeTv = (TextView) finder.castView(view, R.id.setAlarmTimeTv, "field 'setAlarmTimeTv'");
    view = (View) finder.findRequiredView(source, R.id.setDaysTv, "field 'setDaysTv'");
    target.setDaysTv = (TextView) finder.castView(view, R.id.setDaysTv, "field 'setDaysTv'");
    view = (View) finder.findRequiredView(source, R.id.setToneTv, "field 'setToneTv'");
    target.setToneTv = (AppCompatTextView) finder.castView(view, R.id.setToneTv, "field 'setToneTv'");
    view = (View) finder.findRequiredView(source, R.id.setSnooze, "field 'setSnooze'");
    target.setSnooze = (TextView) finder.castView(view, R.id.setSnooze, "field 'setSnooze'");
  }

  /**
   * Drops every reference taken by inject, so the activity keeps none of these views after the
   * reset.
   */
  @Override public void reset(T target) {
    // The parent clears its own fields first, mirroring the order used in inject.
    super.reset(target);

    target.setAlarmTimeRL = null;
    target.setDaysRL = null;
    target.setToneRL = null;
    target.setVolumeSb = null;
    target.snoozeRL = null;
    target.sunRiseStatusCb = null;
    target.sunRiseTimeSb = null;
    target.sunRiseLightSb = null;
    target.sunRiseTimeTv = null;
    target.setAlarmTimeTv = null;
    target.setDaysTv = null;
    target.setToneTv = null;
    target.setSnooze = null;
  }
}
