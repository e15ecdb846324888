/*
 * Binds the view with id listView to the target's lvScenes on inject and nulls it on reset. This
 * class assigns the field directly from the same package, so it must not be private.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

// Generated code from Butter Knife. Do not modify!
public class ScenceActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity.ScenceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'lvScenes'");
    // The cast runs on the view found just above, so lvScenes gets its declared list type.
    target.lvScenes = finder.castView(view, R.id.listView, "field 'lvScenes'");
  }

  @Override public void reset(T target) {
    target.lvScenes = null;
  }
}
