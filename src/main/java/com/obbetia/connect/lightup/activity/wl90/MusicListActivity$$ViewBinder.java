/*
 * Binds the song list view of MusicListActivity to its lvMusic field and sends each item click to
 * the activity's onItemClick. It builds on the base action-bar binder, so the base views are bound
 * first. The matching unbinder keeps the found view so that unbinding can clear the listener and
 * the field after the base unbinding has run.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class MusicListActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.wl90.MusicListActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast holds only because createUnbinder below is overridden to return this class's
    // InnerUnbinder, which super.bind then fills and returns.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lvMusic, "field 'lvMusic' and method 'onItemClick'");
    target.lvMusic = finder.castView(view, R.id.lvMusic, "field 'lvMusic'");
    // The view is kept on the unbinder rather than read back from the target, so unbind can still
    // detach the listener after it nulls target.lvMusic.
    unbinder.lvMusicView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.wl90.MusicListActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lvMusicView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      ((AdapterView<?>) lvMusicView).setOnItemClickListener(null);
      target.lvMusic = null;
    }
  }
}
