/*
 * Binds ChooseToneActivity with ButterKnife on top of the base action-bar binding. The required
 * tone ListView goes into lvTone, and its item clicks are routed to the activity's onItemClick.
 * The tone-name string array is loaded from resources into tones, and the unbinder later detaches
 * the listener and clears the list field.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class ChooseToneActivity$$ViewBinder<T extends ChooseToneActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on the base bind creating its unbinder through the createUnbinder override
    // below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.lvTone, "field 'lvTone' and method 'onItemClick'");
    target.lvTone = (ListView) finder.castView(view, R.id.lvTone, "field 'lvTone'");
    // The view is kept on the unbinder so unbind can remove the click listener even though it
    // nulls the activity field.
    unbinder.lvToneView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // initView builds the tone adapter from tones, so the row labels depend on this assignment.
    target.tones = finder.getContext(source).getResources().getStringArray(R.array.tones);
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChooseToneActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvToneView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) lvToneView).setOnItemClickListener(null);
      target.lvTone = null;
    }
  }
}
