/*
 * Binds ChooseDaysActivity with ButterKnife on top of the base action-bar binding. The required
 * day ListView goes into lvDays, and its item clicks are routed to the activity's onItemClick. The
 * week-name string array is loaded from resources into weeks, and the unbinder later detaches the
 * listener and clears the list field.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class ChooseDaysActivity$$ViewBinder<T extends ChooseDaysActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on the base bind creating its unbinder through the createUnbinder override
    // below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvDays, "field 'lvDays' and method 'onItemClick'");
    target.lvDays = (ListView) finder.castView(view, R.id.lvDays, "field 'lvDays'");
    // The view is kept on the unbinder so unbind can remove the click listener even though it
    // nulls the activity field.
    unbinder.lvDaysView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // initView passes weeks to the day adapter, so the adapter's labels depend on this assignment.
    target.weeks = finder.getContext(source).getResources().getStringArray(R.array.week);
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChooseDaysActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvDaysView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) lvDaysView).setOnItemClickListener(null);
      target.lvDays = null;
    }
  }
}
