/*
 * Binds AlarmsActivity with ButterKnife on top of the base action-bar binding. bind looks up the
 * required alarm ListView, stores it in lvAlarm and routes its item clicks to the activity's
 * onItemClick. The matching unbinder later detaches that listener and clears the field.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class AlarmsActivity$$ViewBinder<T extends AlarmsActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Casting to InnerUnbinder relies on the base bind building its unbinder through the
    // createUnbinder override below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvAlarm, "field 'lvAlarm' and method 'onItemClick'");
    target.lvAlarm = (ListView) finder.castView(view, R.id.lvAlarm, "field 'lvAlarm'");
    // The view is kept on the unbinder so that unbind can still detach the click listener when it
    // clears the activity field.
    unbinder.lvAlarmView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends AlarmsActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvAlarmView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) lvAlarmView).setOnItemClickListener(null);
      target.lvAlarm = null;
    }
  }
}
