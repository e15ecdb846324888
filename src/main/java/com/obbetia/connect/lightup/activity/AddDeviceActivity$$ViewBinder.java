/*
 * Binds the add-device screen's views onto an AddDeviceActivity and wires their click and
 * list-item handlers, on top of the bindings made by the SideActivity binder it extends. bind
 * first lets the parent bind its own views, then casts the unbinder it gets back to this class's
 * InnerUnbinder, which createUnbinder supplies. Only the views that carry listeners are also kept
 * on the unbinder, so that unbind can detach those listeners before it nulls every field it set on
 * the target.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class AddDeviceActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.AddDeviceActivity> extends com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast relies on the parent's bind obtaining its unbinder from the overridden
    // createUnbinder below; any other unbinder type would throw ClassCastException here.
    AddDeviceActivity$$ViewBinder.InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // findRequiredView fails with the given description when the id is absent from the inflated
    // layout, so every id bound here must exist in activity_add_device.
    view = finder.findRequiredView(source, R.id.tvAddWL, "field 'tvAddWL' and method 'onClick'");
    target.tvAddWL = finder.castView(view, R.id.tvAddWL, "field 'tvAddWL'");
    // Kept on the unbinder only so unbind can later clear this view's click listener.
    unbinder.tvAddWLView = view;
    // The debouncing listener drops a click that follows another too closely; both add buttons
    // route to the same target onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAddTL, "field 'tvAddTL' and method 'onClick'");
    target.tvAddTL = finder.castView(view, R.id.tvAddTL, "field 'tvAddTL'");
    unbinder.tvAddTLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Row taps are forwarded with their position, which onItemClick uses to look up the DeviceInfo
    // in the adapter.
    view = finder.findRequiredView(source, R.id.lvDevices, "field 'lvDevices' and method 'onItemClick'");
    target.lvDevices = finder.castView(view, R.id.lvDevices, "field 'lvDevices'");
    unbinder.lvDevicesView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // These four views get no listeners, so the unbinder keeps no reference to them and unbind
    // only nulls the fields.
    view = finder.findRequiredView(source, R.id.lltMyDevice, "field 'lltMyDevice'");
    target.lltMyDevice = finder.castView(view, R.id.lltMyDevice, "field 'lltMyDevice'");
    view = finder.findRequiredView(source, R.id.tvMyDevice, "field 'tvMyDevice'");
    target.tvMyDevice = finder.castView(view, R.id.tvMyDevice, "field 'tvMyDevice'");
    view = finder.findRequiredView(source, R.id.lltContainer, "field 'lltContainer'");
    target.lltContainer = finder.castView(view, R.id.lltContainer, "field 'lltContainer'");
    view = finder.findRequiredView(source, R.id.tvAddDevice, "field 'tvAddDevice'");
    target.tvAddDevice = finder.castView(view, R.id.tvAddDevice, "field 'tvAddDevice'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.AddDeviceActivity> extends com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder.InnerUnbinder<T> {
    View tvAddWLView;

    View tvAddTLView;

    View lvDevicesView;

    protected InnerUnbinder(final T target) {
      super(target);
    }

    /**
     * Parent bindings are released first; listeners are then set to null so the views stop holding
     * anonymous classes that reference the target.
     */
    @Override protected void unbind(final T target) {
      super.unbind(target);
      tvAddWLView.setOnClickListener(null);
      target.tvAddWL = null;
      tvAddTLView.setOnClickListener(null);
      target.tvAddTL = null;
      ((AdapterView<?>) lvDevicesView).setOnItemClickListener(null);
      target.lvDevices = null;
      target.lltMyDevice = null;
      target.tvMyDevice = null;
      target.lltContainer = null;
      target.tvAddDevice = null;
    }
  }
}
