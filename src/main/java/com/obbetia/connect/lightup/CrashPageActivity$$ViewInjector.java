/*
 * Binds the crash screen's tvErrorLog view into the target activity's field on inject and sets
 * that field back to null on reset.
 */
package com.obbetia.connect.lightup;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class CrashPageActivity$$ViewInjector<T extends com.obbetia.connect.lightup.CrashPageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvErrorLog, "field 'tvErrorLog'");
    // The cast takes the view found just above, so the field gets whatever type tvErrorLog is
    // declared as in the activity.
    target.tvErrorLog = finder.castView(view, R.id.tvErrorLog, "field 'tvErrorLog'");
  }

  @Override public void reset(T target) {
    target.tvErrorLog = null;
  }
}
