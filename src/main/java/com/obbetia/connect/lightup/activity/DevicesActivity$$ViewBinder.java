/*
 * Wires DevicesActivity's views after the base binder has bound its own. The device list, message
 * text and progress panel are assigned to the activity's fields, list taps are forwarded to
 * onItemClick, and refresh taps go to onClick. The returned unbinder keeps the two views that
 * carry listeners, so unbind can detach the listeners and clear the fields. Unbinding runs the
 * base class first.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class DevicesActivity$$ViewBinder<T extends DevicesActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView throws when the layout lacks the id, so activity_devices must contain every
    // view bound here.
    view = finder.findRequiredView(source, R.id.lvDevices, "field 'lvDevices' and method 'onItemClick'");
    target.lvDevices = finder.castView(view, R.id.lvDevices, "field 'lvDevices'");
    // Kept so that unbind can remove the item click listener later.
    unbinder.lvDevicesView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> parent,
        View clickedView,
        int position,
        long id
      ) {
        target.onItemClick(parent, clickedView, position, id);
      }
    });
    // The cast must match the field's declared type, here a TextView, or binding fails.
    target.tvMessage = finder.castView(finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'"), R.id.tvMessage, "field 'tvMessage'");
    target.lltTopDialog = finder.castView(finder.findRequiredView(source, R.id.lltTopDialog, "field 'lltTopDialog'"), R.id.lltTopDialog, "field 'lltTopDialog'");
    view = finder.findRequiredView(source, R.id.btnRefresh, "method 'onClick'");
    unbinder.btnRefreshView = view;
    // ButterKnife's debouncing listener ignores a repeat click that arrives before the main thread
    // has handled the first one, so a fast double tap cannot restart the scan twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DevicesActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvDevicesView;

    View btnRefreshView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) lvDevicesView).setOnItemClickListener(null);
      // Nulling the fields leaves the activity holding no view references once it is unbound.
      target.lvDevices = null;
      target.tvMessage = null;
      target.lltTopDialog = null;
      // Removing this listener stops a late refresh tap from reaching an unbound activity.
      btnRefreshView.setOnClickListener(null);
    }
  }
}
