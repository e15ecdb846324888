package com.obbetia.connect.lightup.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

// Generated code from Butter Knife. Do not modify!
public class More4Activity$$ViewInjector<T extends com.obbetia.connect.lightup.activity.More4Activity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // drawer_toggle and webView are both required. A layout lacking either fails at inject time.
    view = finder.findRequiredView(source, R.id.drawer_toggle, "field 'drawer_toggle'");
    target.drawer_toggle = finder.castView(view, R.id.drawer_toggle, "field 'drawer_toggle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  /**
   * Clears both references when the target is reset.
   */
  @Override public void reset(T target) {
    target.drawer_toggle = null;
    target.webView = null;
  }
}
