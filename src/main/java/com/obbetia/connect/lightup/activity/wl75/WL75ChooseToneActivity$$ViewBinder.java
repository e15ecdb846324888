/*
 * Binds the tone list of WL75ChooseToneActivity, sends its row taps to the activity's onItemClick,
 * and fills the target's tones array from the wl75tones string-array resource. bind runs the base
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

public class WL75ChooseToneActivity$$ViewBinder<T extends WL75ChooseToneActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    // Used only to read the tone names from resources.
    Context context = finder.getContext(source);
    View view;
    view = finder.findRequiredView(source, R.id.lvTone, "field 'lvTone' and method 'onItemClick'");
    target.lvTone = finder.castView(view, R.id.lvTone, "field 'lvTone'");
    // Stored so that unbind can remove the listener from this same view.
    unbinder.view2131296557 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.tones = context.getResources().getStringArray(R.array.wl75tones);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WL75ChooseToneActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View view2131296557;

    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Only the list field is cleared; tones keeps its array.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);
      ((AdapterView<?>) view2131296557).setOnItemClickListener(null);

      target.lvTone = null;
    }
  }
}
