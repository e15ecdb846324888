/*
 * Binds the day list of WL75ChooseDaysActivity, sends its row taps to the activity's onItemClick,
 * and fills the target's weeks array from the week string-array resource. bind runs the base
 * binding first. unbind runs the base unbind, then detaches the listener and clears the list
 * field.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class WL75ChooseDaysActivity$$ViewBinder<T extends WL75ChooseDaysActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // The source's context is used here only to read the string array from resources.
    Context context = finder.getContext(source);
    View view;
    view = finder.findRequiredView(source, R.id.lvDays, "field 'lvDays' and method 'onItemClick'");
    target.lvDays = finder.castView(view, R.id.lvDays, "field 'lvDays'");
    // Stored so that unbind can remove the listener from this same view.
    unbinder.view2131296551 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.weeks = context.getResources().getStringArray(R.array.week);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WL75ChooseDaysActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View view2131296551;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Only the list field is cleared; weeks keeps its array.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) view2131296551).setOnItemClickListener(null);

      target.lvDays = null;
    }
  }
}
