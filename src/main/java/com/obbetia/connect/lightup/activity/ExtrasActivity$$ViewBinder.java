package com.obbetia.connect.lightup.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

/**
 * Builds on the base binder, so the toolbar views are bound before the page's own.
 */
public class ExtrasActivity$$ViewBinder<T extends ExtrasActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = super.bind(finder, target, source);
    View view;
    // drawer_toggle and webView are both required. A layout lacking either fails at bind time.
    view = finder.findRequiredView(source, R.id.drawer_toggle, "field 'drawer_toggle'");
    target.drawer_toggle = finder.castView(view, R.id.drawer_toggle, "field 'drawer_toggle'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Clears both references when the target is unbound.
   */
  protected static class InnerUnbinder<T extends ExtrasActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      target.drawer_toggle = null;
      target.webView = null;
    }
  }
}
