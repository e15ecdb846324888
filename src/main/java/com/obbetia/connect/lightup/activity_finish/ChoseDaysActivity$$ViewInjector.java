/*
 * Binds the list view with id lv_week into the activity's lvWeek field when inject runs, failing
 * if that view is missing, and clears the field again on reset.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class ChoseDaysActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity_finish.ChoseDaysActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
    view = finder.findRequiredView(source, R.id.lv_week, "field 'lvWeek'");
    target.lvWeek = finder.castView(view, R.id.lv_week, "field 'lvWeek'");
  }

  @Override public void reset(T target) {
    target.lvWeek = null;
  }
}
