/*
 * Binds the wake-up mode screen's views and resources onto a SetWakeUpActivity after the parent
 * binder has bound the shared action bar views. It looks up the mode list, stores it on the
 * activity, routes its item clicks to the activity's onItemClick, and fills the activity's modes
 * array from a string-array resource. The paired unbinder undoes the listener and the field
 * reference.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class SetWakeUpActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.wl75.SetWakeUpActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The parent bind obtains its unbinder through the createUnbinder override below, so the cast
    // to this class's InnerUnbinder holds.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // findRequiredView fails when the layout lacks this id; the quoted text names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.lvWakeMode, "field 'lvWakeMode' and method 'onItemClick'");
    target.lvWakeMode = finder.castView(view, R.id.lvWakeMode, "field 'lvWakeMode'");
    // The view is kept here so that unbind can still detach the listener after the target's field
    // has been cleared.
    unbinder.lvWakeModeView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClick(parent, itemView, position, id
          );
      }
    });
    target.modes = finder.getContext(source).getResources().getStringArray(R.array.wake_up_mode);
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.wl75.SetWakeUpActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvWakeModeView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      super.unbind(target);

      ((AdapterView<?>) lvWakeModeView).setOnItemClickListener(null);
      target.lvWakeMode = null;
    }
  }
}
