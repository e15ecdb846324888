/*
 * Binds WL90MainActivity's views after the base side-activity bindings. It looks up the
 * recent-alarm text view, hooks three layout rows to the activity's single onClick handler, and
 * loads the weekday abbreviation array into the target. InnerUnbinder keeps the three clicked
 * views. After the parent's cleanup, its unbind detaches their listeners and clears the text view
 * reference, undoing what bind set up.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class WL90MainActivity$$ViewBinder<T extends WL90MainActivity> extends SideActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast holds because createUnbinder below is overridden, so the parent's bind builds this
    // subclass's unbinder rather than the base one.
    InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tvRecent, "field 'tvRecent'");
    target.tvRecent = finder.castView(view, R.id.tvRecent, "field 'tvRecent'");
    view = finder.findRequiredView(source, R.id.rltAlarm, "method 'onClick'");
    unbinder.rltAlarmView = view;
    // Butter Knife's debouncing listener ignores clicks that follow too closely after an accepted
    // one, so a fast double tap does not open the same page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rltLight, "method 'onClick'");
    unbinder.rltLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rltMoodLight, "method 'onClick'");
    unbinder.rltMoodLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.weeks = finder.getContext(source).getResources().getStringArray(R.array.week_abbreviation);
    return unbinder;
  }

  /**
   * Supplies the unbinder type that also holds the three click views, so unbind can reach them
   * later.
   */
  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WL90MainActivity> extends SideActivity$$ViewBinder.InnerUnbinder<T> {
    View rltAlarmView;

    View rltLightView;

    View rltMoodLightView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.tvRecent = null;

      rltAlarmView.setOnClickListener(null);
      rltLightView.setOnClickListener(null);
      rltMoodLightView.setOnClickListener(null);
    }
  }
}
