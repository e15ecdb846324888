/*
 * Binds the radio screen's widgets for RadioActivity through ButterKnife. inject looks up each
 * required view by resource id and casts it into the matching activity field, and reset clears
 * those fields again. Both methods first call the SlideActivity injector, so the base screen's
 * views are handled before these thirteen.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;
import com.obbetia.connect.lightup.view.LongClickImageView;

public class RadioActivity$$ViewInjector<T extends RadioActivity> extends SlideActivity$$ViewInjector<T> {
  /**
   * source is the activity or view being searched. findRequiredView fails with the quoted field
   * description if an id is absent, so the inflated layout must contain every id below.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each pair looks up one view and casts it to the declared type of the named field. If the
    // layout element's widget type differs from the field type, the cast fails and the description
    // names the field.
    view = finder.findRequiredView(source, R.id.radio_state, "field 'radioState'");
    target.radioState = finder.castView(view, R.id.radio_state, "field 'radioState'");
    view = finder.findRequiredView(source, R.id.tvChannel, "field 'tvChannel'");
    target.tvChannel = finder.castView(view, R.id.tvChannel, "field 'tvChannel'");
    view = finder.findRequiredView(source, R.id.tune_up, "field 'tuneUp'");
    target.tuneUp = finder.castView(view, R.id.tune_up, "field 'tuneUp'");
    view = finder.findRequiredView(source, R.id.seek_up, "field 'seekUp'");
    target.seekUp = finder.castView(view, R.id.seek_up, "field 'seekUp'");
    view = finder.findRequiredView(source, R.id.seek_down, "field 'seekDown'");
    target.seekDown = finder.castView(view, R.id.seek_down, "field 'seekDown'");
    view = finder.findRequiredView(source, R.id.tune_down, "field 'tuneDown'");
    target.tuneDown = finder.castView(view, R.id.tune_down, "field 'tuneDown'");
    view = finder.findRequiredView(source, R.id.savePresetTv, "field 'savePresetTv'");
    target.savePresetTv = finder.castView(view, R.id.savePresetTv, "field 'savePresetTv'");
    view = finder.findRequiredView(source, R.id.Setting1RL, "field 'Setting1RL'");
    target.Setting1RL = finder.castView(view, R.id.Setting1RL, "field 'Setting1RL'");
    view = finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'");
    target.barVolume = finder.castView(view, R.id.barVolume, "field 'barVolume'");
    view = finder.findRequiredView(source, R.id.time_state, "field 'timeState'");
    target.timeState = finder.castView(view, R.id.time_state, "field 'timeState'");
    view = finder.findRequiredView(source, R.id.timeSb, "field 'timeSb'");
    target.timeSb = finder.castView(view, R.id.timeSb, "field 'timeSb'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
  }

  /**
   * Runs the base reset first, then drops every view reference set by inject. The fields stay null
   * until inject runs again.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.radioState = null;
    target.tvChannel = null;
    target.tuneUp = null;
    target.seekUp = null;
    target.seekDown = null;
    target.tuneDown = null;
    target.savePresetTv = null;
    target.Setting1RL = null;
    target.barVolume = null;
    target.timeState = null;
    target.timeSb = null;
    target.time = null;
    target.radioGroup = null;
  }
}
