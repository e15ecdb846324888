/*
 * Binds the crash page's single text view by id into the activity's tvErrorLog field, and clears
 * it on unbind. The unbinder holds the activity until unbind runs; a second unbind call throws
 * because the held reference is already null.
 */
package com.obbetia.connect.lightup.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obbetia.connect.lightup.R;

public class CrashPageActivity$$ViewBinder<T extends CrashPageActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // findRequiredView throws when activity_crash has no tvErrorLog, so onCreate fails instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.tvErrorLog, "field 'tvErrorLog'");
    target.tvErrorLog = finder.castView(view, R.id.tvErrorLog, "field 'tvErrorLog'");
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CrashPageActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    protected void unbind(T target) {
      target.tvErrorLog = null;
    }
  }
}
