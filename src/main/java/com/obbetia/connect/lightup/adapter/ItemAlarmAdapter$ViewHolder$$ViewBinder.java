/*
 * Binds the three views of an alarm row holder from a source view by id, and hands back an
 * unbinder that clears those fields again. bind fills the fields and unbind nulls them; the
 * unbinder can be used once only.
 */
package com.obbetia.connect.lightup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.obbetia.connect.lightup.R;

public class ItemAlarmAdapter$ViewHolder$$ViewBinder<T extends ItemAlarmAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is not in the source layout, so a missing view fails at
   * bind time rather than when the field is used.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.ibEnable, "field 'ibEnable'");
    target.ibEnable = finder.castView(view, R.id.ibEnable, "field 'ibEnable'");
    view = finder.findRequiredView(source, R.id.tvAlarmTime, "field 'tvAlarmTime'");
    target.tvAlarmTime = finder.castView(view, R.id.tvAlarmTime, "field 'tvAlarmTime'");
    view = finder.findRequiredView(source, R.id.tvAlarmDay, "field 'tvAlarmDay'");
    target.tvAlarmDay = finder.castView(view, R.id.tvAlarmDay, "field 'tvAlarmDay'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ItemAlarmAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The first call clears the fields and drops the target reference; any later call finds target
     * null and throws.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.ibEnable = null;
      target.tvAlarmTime = null;
      target.tvAlarmDay = null;
    }
  }
}
