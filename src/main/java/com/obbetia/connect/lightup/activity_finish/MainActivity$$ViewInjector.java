/*
 * Binds five views from the activity's layout into the matching MainActivity fields, after the
 * parent injector has bound the fields it handles, and clears them again in reset.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class MainActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity_finish.MainActivity> extends com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The parent's views are bound first; each findRequiredView call then fails with the quoted
    // field name if the id is absent from the source, instead of leaving the field null.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tvAddWL, "field 'tvAddWL'");
    target.tvAddWL = finder.castView(view, R.id.tvAddWL, "field 'tvAddWL'");
    view = finder.findRequiredView(source, R.id.tvAddTL, "field 'tvAddTL'");
    target.tvAddTL = finder.castView(view, R.id.tvAddTL, "field 'tvAddTL'");
    view = finder.findRequiredView(source, R.id.lvDevices, "field 'lvDevices'");
    target.lvDevices = finder.castView(view, R.id.lvDevices, "field 'lvDevices'");
    view = finder.findRequiredView(source, R.id.lltMyDevice, "field 'lltMyDevice'");
    target.lltMyDevice = finder.castView(view, R.id.lltMyDevice, "field 'lltMyDevice'");
    view = finder.findRequiredView(source, R.id.lltContainer, "field 'lltContainer'");
    target.lltContainer = finder.castView(view, R.id.lltContainer, "field 'lltContainer'");
  }

  /**
   * Nulls the fields so the views can be released once the target no longer needs them.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.tvAddWL = null;
    target.tvAddTL = null;
    target.lvDevices = null;
    target.lltMyDevice = null;
    target.lltContainer = null;
  }
}
