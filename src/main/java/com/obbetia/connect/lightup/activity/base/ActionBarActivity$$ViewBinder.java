/*
 * Looks up the shared toolbar views by id in the inflated layout and stores them in the activity's
 * public fields, then clears them on unbind. Subclass binders extend this one: bind gets its
 * unbinder through createUnbinder, so an override there can supply a richer unbinder that still
 * works with this bind. findRequiredView throws when the layout lacks any of the five ids.
 */
package com.obbetia.connect.lightup.activity.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obbetia.connect.lightup.R;

public class ActionBarActivity$$ViewBinder<T extends ActionBarActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.btnSlidMenu, "field 'btnSlidMenu'");
    target.btnSlidMenu = finder.castView(view, R.id.btnSlidMenu, "field 'btnSlidMenu'");
    view = finder.findRequiredView(source, R.id.tbTitle, "field 'tbTitle'");
    target.tbTitle = finder.castView(view, R.id.tbTitle, "field 'tbTitle'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnRefresh, "field 'btnRefresh'");
    target.btnRefresh = finder.castView(view, R.id.btnRefresh, "field 'btnRefresh'");
    view = finder.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btnBack, "field 'btnBack'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  public static class InnerUnbinder<T extends ActionBarActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Reading target into a local and nulling the field after the call makes a second unbind
      // throw instead of touching the activity again.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Subclass unbinders override this and call super, so the base fields are cleared along with
     * their own.
     */
    protected void unbind(T target) {
      target.btnSlidMenu = null;
      target.tbTitle = null;
      target.tvTitle = null;
      target.btnRefresh = null;
      target.btnBack = null;
    }
  }
}
