/*
 * Binds the radio screen's views and click handlers onto a WL75RadioActivity, and later undoes
 * that binding. bind first lets the base binder fill its inherited fields. It then looks up each
 * required view by id and casts it into the matching activity field. For the five clickable views
 * it also installs a debounced listener that forwards to the activity's single onClick. Those five
 * views are kept in the InnerUnbinder, whose unbind clears their listeners and nulls every bound
 * field after the base class has cleaned up its own.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;
import com.obbetia.connect.lightup.views.LongClickImageView;

public class WL75RadioActivity$$ViewBinder<T extends WL75RadioActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on the base bind returning the object built by createUnbinder below. Calling
    // super first binds the inherited fields before this screen's views.
    InnerUnbinder<T> viewBinding = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a renamed id breaks here at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.ivRadioEnable, "field 'ivRadioEnable' and method 'onClick'");
    target.ivRadioEnable = finder.castView(view, R.id.ivRadioEnable, "field 'ivRadioEnable'");
    // Keeping the raw view lets unbind remove its listener even though the target field is nulled
    // there.
    viewBinding.ivRadioEnableView = view;
    // Every clickable view routes to the same target.onClick, which switches on the view id. The
    // debouncing base drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views get a field but no listener and no reference in the unbinder.
    target.tvChannel = finder.castView(finder.findRequiredView(source, R.id.tvChannel, "field 'tvChannel'"), R.id.tvChannel, "field 'tvChannel'");
    target.ivTuneUp = finder.castView(finder.findRequiredView(source, R.id.ivTuneUp, "field 'ivTuneUp'"), R.id.ivTuneUp, "field 'ivTuneUp'");
    view = finder.findRequiredView(source, R.id.ivSeekUp, "field 'ivSeekUp' and method 'onClick'");
    target.ivSeekUp = finder.castView(view, R.id.ivSeekUp, "field 'ivSeekUp'");
    viewBinding.ivSeekUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ivSeekDown, "field 'ivSeekDown' and method 'onClick'");
    target.ivSeekDown = finder.castView(view, R.id.ivSeekDown, "field 'ivSeekDown'");
    viewBinding.ivSeekDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivTuneDown = finder.castView(finder.findRequiredView(source, R.id.ivTuneDown, "field 'ivTuneDown'"), R.id.ivTuneDown, "field 'ivTuneDown'");
    view = finder.findRequiredView(source, R.id.tvSavePreset, "field 'tvSavePreset' and method 'onClick'");
    target.tvSavePreset = finder.castView(view, R.id.tvSavePreset, "field 'tvSavePreset'");
    viewBinding.tvSavePresetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    viewBinding.lltSleepTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTimeLength = finder.castView(finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'"), R.id.tvTimeLength, "field 'tvTimeLength'");
    target.barTime = finder.castView(finder.findRequiredView(source, R.id.barTime, "field 'barTime'"), R.id.barTime, "field 'barTime'");
    // hourUnit is a string resource rather than a view, resolved once through the source's
    // context.
    target.hourUnit = finder.getContext(source).getResources().getString(R.string.time_hour_unit);
    return viewBinding;
  }

  /**
   * Returns the subclass that the cast at the start of bind expects, so the five view fields exist
   * to be filled.
   */
  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds only the clickable views, because only they carry listeners that must be removed; the
   * other views are simply nulled on the target.
   */
  protected static class InnerUnbinder<T extends WL75RadioActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View ivRadioEnableView;

    View ivSeekUpView;

    View ivSeekDownView;

    View tvSavePresetView;

    View lltSleepTimerView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // Runs the base cleanup first, then detaches each listener before nulling its field. bind
      // must have run first, otherwise the stored view fields are null and setOnClickListener
      // throws.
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
