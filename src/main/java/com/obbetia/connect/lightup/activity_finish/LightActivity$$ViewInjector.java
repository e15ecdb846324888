/*
 * Extends the base slide-activity binding: the parent's views are bound first, then six required
 * views of the light screen are looked up by id and cast into the matching LightActivity fields.
 * Each lookup fails if its view is missing.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

public class LightActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity_finish.LightActivity> extends SlideActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

      View view;
    view = finder.findRequiredView(source, R.id.statusTv, "field 'statusTv'");
    target.statusTv = finder.castView(view, R.id.statusTv, "field 'statusTv'");
    view = finder.findRequiredView(source, R.id.openLightIv, "field 'openLightIv'");
    target.openLightIv = finder.castView(view, R.id.openLightIv, "field 'openLightIv'");
    view = finder.findRequiredView(source, R.id.lightSb, "field 'lightSb'");
    target.lightSb = finder.castView(view, R.id.lightSb, "field 'lightSb'");
    view = finder.findRequiredView(source, R.id.statusCb, "field 'statusCb'");
    target.statusCb = finder.castView(view, R.id.statusCb, "field 'statusCb'");
    view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.timeSb, "field 'timeSb'");
    target.timeSb = finder.castView(view, R.id.timeSb, "field 'timeSb'");
  }

  @Override public void reset(T target) {
    // Mirrors inject: the base fields are cleared first, then these six are set back to null.
    super.reset(target);

    target.statusTv = null;
    target.openLightIv = null;
    target.lightSb = null;
    target.statusCb = null;
    target.timeTv = null;
    target.timeSb = null;
  }
}
