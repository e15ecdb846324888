/*
 * Connects MoonLightActivity's annotated fields to the views in its layout, attaches click
 * handling to the timer and scene rows, and loads the scene names and the hour-unit string from
 * resources. bind lets the parent binder handle the inherited fields first, then sets this class's
 * fields and returns an InnerUnbinder. That unbinder keeps the two clickable views so that unbind
 * can detach their listeners before it clears every view field that bind set.
 */
package com.obbetia.connect.lightup.activity;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class MoonLightActivity$$ViewBinder<T extends MoonLightActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast expects the parent's bind to return the object built by createUnbinder, which this
    // class overrides to produce its own InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout has no view with this id, and puts the quoted
    // description in the error message. castView then converts the view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.pickerView, "field 'pickerView'");
    target.pickerView = finder.castView(view, R.id.pickerView, "field 'pickerView'");
    view = finder.findRequiredView(source, R.id.barLight, "field 'barLight'");
    target.barLight = finder.castView(view, R.id.barLight, "field 'barLight'");
    view = finder.findRequiredView(source, R.id.ivTimerEnable, "field 'ivTimerEnable'");
    target.ivTimerEnable = finder.castView(view, R.id.ivTimerEnable, "field 'ivTimerEnable'");
    view = finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'");
    target.tvTimeLength = finder.castView(view, R.id.tvTimeLength, "field 'tvTimeLength'");
    view = finder.findRequiredView(source, R.id.barTime, "field 'barTime'");
    target.barTime = finder.castView(view, R.id.barTime, "field 'barTime'");
    view = finder.findRequiredView(source, R.id.tvScene, "field 'tvScene'");
    target.tvScene = finder.castView(view, R.id.tvScene, "field 'tvScene'");
    view = finder.findRequiredView(source, R.id.lltTimer, "field 'lltTimer' and method 'onClick'");
    target.lltTimer = finder.castView(view, R.id.lltTimer, "field 'lltTimer'");
    // The view is kept so that unbind can remove the listener added next.
    unbinder.lltTimerView = view;
    // The debouncing listener drops clicks that arrive in quick succession. Both rows forward to
    // the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltScene, "field 'lltScene' and method 'onClick'");
    target.lltScene = finder.castView(view, R.id.lltScene, "field 'lltScene'");
    unbinder.lltSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'");
    target.tvBrightness = finder.castView(view, R.id.tvBrightness, "field 'tvBrightness'");
    // Resource values are read once per bind, and unbind leaves scenes and hour set.
    Resources res = finder.getContext(source).getResources();
    target.scenes = res.getStringArray(R.array.scenes);
    target.hour = res.getString(R.string.time_hour_unit);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MoonLightActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lltTimerView;
    View lltSceneView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the parent's cleanup first, then removes both click listeners and nulls the fields.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      target.pickerView = null;
      target.barLight = null;
      target.ivTimerEnable = null;
      target.tvTimeLength = null;
      target.barTime = null;
      target.tvScene = null;
      lltTimerView.setOnClickListener(null);
      target.lltTimer = null;
      lltSceneView.setOnClickListener(null);
      target.lltScene = null;
      target.tvBrightness = null;
    }
  }
}
