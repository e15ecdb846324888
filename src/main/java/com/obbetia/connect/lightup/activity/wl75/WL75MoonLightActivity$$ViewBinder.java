/*
 * Binds the mood light screen's views, two click handlers and the scene name array onto a
 * WL75MoonLightActivity, after the parent binder has bound the inherited views. bind looks up each
 * view by id and casts it into the matching target field. For the two clickable layouts it also
 * keeps the view in the unbinder, so unbind can later detach its listener and null the fields.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class WL75MoonLightActivity$$ViewBinder<T extends WL75MoonLightActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast relies on super.bind returning the object built by createUnbinder below, which is
    // this subclass; the parent's fields are bound before any of the ones here.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView throws if the layout lacks the id, and the quoted text names the field in
    // that error, so a renamed layout id fails at bind time instead of leaving a null field.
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
    // Kept so unbind can clear this listener; both layouts route to the same onClick, which tells
    // them apart by view id.
    unbinder.lltTimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltScene, "field 'lltScene' and method 'onClick'");
    target.lltScene = finder.castView(view, R.id.lltScene, "field 'lltScene'");
    unbinder.lltSceneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'");
    target.tvBrightness = finder.castView(view, R.id.tvBrightness, "field 'tvBrightness'");
    // The scenes array comes from resources rather than the view tree, so it is read through the
    // source's context.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.scenes = res.getStringArray(R.array.scenes);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WL75MoonLightActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lltTimerView;
    View lltSceneView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Runs the parent's cleanup first, then detaches the two click listeners stored during bind
     * and nulls each view field set in bind.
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
