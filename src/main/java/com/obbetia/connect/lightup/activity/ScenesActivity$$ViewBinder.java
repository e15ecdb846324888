/*
 * Extends the toolbar binding with ScenesActivity's scene list: it binds the list view, forwards
 * item clicks to the activity and loads the scene names. The base bind calls createUnbinder, which
 * is overridden here, so the returned unbinder is this file's InnerUnbinder and the cast holds.
 * That unbinder keeps the list view so unbind can remove the click listener.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class ScenesActivity$$ViewBinder<T extends ScenesActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = (InnerUnbinder<T>) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvScene, "field 'lvScene' and method 'onItemClick'");
    target.lvScene = finder.castView(view, R.id.lvScene, "field 'lvScene'");
    viewBinding.view = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // Loaded during ButterKnife.bind, which BaseActivity runs before initView builds the adapter
    // over these names.
    target.scene = finder.getContext(source).getResources().getStringArray(R.array.scenes);
    return viewBinding;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ScenesActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View view;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) view).setOnItemClickListener(null);
      target.lvScene = null;
    }
  }
}
