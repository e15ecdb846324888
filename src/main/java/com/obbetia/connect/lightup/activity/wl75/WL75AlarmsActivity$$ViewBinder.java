/*
 * Binds the alarm list view of WL75AlarmsActivity and sends its row taps to the activity's
 * onItemClick. bind runs the base binding first, then looks up the required list, assigns it to
 * the target field and keeps it in the unbinder. unbind runs the base unbind first and then
 * reverses both steps.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class WL75AlarmsActivity$$ViewBinder<T extends WL75AlarmsActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lvAlarm, "field 'lvAlarm' and method 'onItemClick'");
    target.lvAlarm = finder.castView(view, R.id.lvAlarm, "field 'lvAlarm'");
    // Kept so that unbind can later detach the listener from this same view.
    unbinder.view2131296549 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WL75AlarmsActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View view2131296549;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Detaching the listener removes the view's reference to the target, and clearing the field
     * drops the activity's reference to the view.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) view2131296549).setOnItemClickListener(null);

      target.lvAlarm = null;
    }
  }
}
