/*
 * Looks up each required view of WL90LightActivity in the source, casts it into the matching
 * activity field, and routes clicks on the two clickable views to the activity's single onClick.
 * It also loads the hour unit text from resources. bind lets the parent binder do its work first,
 * then records the clickable views on an InnerUnbinder so that unbind can detach their listeners
 * and clear the fields after the parent has cleared its own.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.ImageButton;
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

public class WL90LightActivity$$ViewBinder<T extends WL90LightActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only if the parent's bind returns the object built by createUnbinder, which
    // this class overrides to make an InnerUnbinder.
    WL90LightActivity$$ViewBinder.InnerUnbinder unbinder = (WL90LightActivity$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.ibLightEnable, "field 'ibLightEnable' and method 'onClick'");
    target.ibLightEnable = finder.castView(view, R.id.ibLightEnable, "field 'ibLightEnable'");
    // The raw view is kept because unbind nulls target.ibLightEnable and still needs the view to
    // detach its listener.
    unbinder.ibLightEnableView = view;
    // Both clickable views forward to the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.barLight = finder.castView(finder.findRequiredView(source, R.id.barLight, "field 'barLight'"), R.id.barLight, "field 'barLight'");
    target.tvTimeName = finder.castView(finder.findRequiredView(source, R.id.tvTimeName, "field 'tvTimeName'"), R.id.tvTimeName, "field 'tvTimeName'");
    target.ivTimerEnable = finder.castView(finder.findRequiredView(source, R.id.ivTimerEnable, "field 'ivTimerEnable'"), R.id.ivTimerEnable, "field 'ivTimerEnable'");
    target.tvTimeLength = finder.castView(finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'"), R.id.tvTimeLength, "field 'tvTimeLength'");
    view = finder.findRequiredView(source, R.id.lltTimer, "field 'lltTimer' and method 'onClick'");
    target.lltTimer = finder.castView(view, R.id.lltTimer, "field 'lltTimer'");
    unbinder.lltTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBrightness = finder.castView(finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'"), R.id.tvBrightness, "field 'tvBrightness'");
    target.barTime = finder.castView(finder.findRequiredView(source, R.id.barTime, "field 'barTime'"), R.id.barTime, "field 'barTime'");
    // This is a string, not a view, so unbind does not clear it.
    target.hourUnit = finder.getContext(source).getResources().getString(R.string.time_hour_unit); // 'hourUnit'
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the views that got click listeners in bind.
   */
  protected static class InnerUnbinder<T extends WL90LightActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View ibLightEnableView;
    View lltTimerView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent's bindings are cleared first, then this class's listeners and fields.
      super.unbind(target);
      ibLightEnableView.setOnClickListener(null);
      target.ibLightEnable = null;
      target.barLight = null;
      target.tvTimeName = null;
      target.ivTimerEnable = null;
      target.tvTimeLength = null;
      lltTimerView.setOnClickListener(null);
      target.lltTimer = null;
      target.tvBrightness = null;
      target.barTime = null;
    }
  }
}
