/*
 * Extends the SlideActivity injector, so the base class's views are bound first; then it binds the
 * device list, the top dialog bar and that bar's message text. Reset clears the base fields and
 * then these three.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class DeviceListActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity.DeviceListActivity> extends SlideActivity$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The base binding runs first, so fields inherited from SlideActivity are set before the
    // subclass's own; reset keeps the same order.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.lltTopDialog, "field 'lltTopDialog'");
    target.lltTopDialog = finder.castView(view, R.id.lltTopDialog, "field 'lltTopDialog'");
    view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mListView = null;
    target.lltTopDialog = null;
    target.tvMessage = null;
  }
}
