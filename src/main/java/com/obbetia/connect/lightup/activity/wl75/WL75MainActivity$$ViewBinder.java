/*
 * Binds the main screen's views on top of the base binder: the tvRecent field is filled, and four
 * row views get debouncing click listeners that all forward to the target's onClick, which
 * switches on the view id. Each row view is kept in the unbinder so that unbind can clear its
 * listener, after the base unbind and the nulling of the text field.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder;

public class WL75MainActivity$$ViewBinder<T extends WL75MainActivity> extends SideActivity$$ViewBinder<T> {
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast needs the base bind to return the object made by createUnbinder, which this class
    // overrides to build the subclass that holds the four row fields.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    target.tvRecent = (AppCompatTextView) finder.castView(finder.findRequiredView(source, R.id.tvRecent, "field 'tvRecent'"), R.id.tvRecent, "field 'tvRecent'");
    // A required view is looked up by id, and the string names the member that needs it for the
    // lookup's error message.
    View view = (View) finder.findRequiredView(source, R.id.rltAlarm, "method 'onClick'");
    unbinder.rltAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rltLight, "method 'onClick'");
    unbinder.rltLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rltMoodLight, "method 'onClick'");
    unbinder.rltMoodLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rltSleep, "method 'onClick'");
    unbinder.rltSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the clickable row views so that unbind can detach their listeners.
   */
  protected static class InnerUnbinder<T extends WL75MainActivity> extends SideActivity$$ViewBinder.InnerUnbinder<T> {
    View rltAlarmView;
    View rltLightView;
    View rltMoodLightView;
    View rltSleepView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Base unbind runs first, then this class's field and listeners are cleared in the same order
     * they were bound.
     */
    protected void unbind(T target) {
      super.unbind(target);
      target.tvRecent = null;
      this.rltAlarmView.setOnClickListener(null);
      this.rltLightView.setOnClickListener(null);
      this.rltMoodLightView.setOnClickListener(null);
      this.rltSleepView.setOnClickListener(null);
    }
  }
}
