/*
 * Wires the album row and the all-music row of MusicTypeActivity to the activity's single onClick,
 * which tells them apart by view id. Each row is found as a required view and given a debouncing
 * listener from the binding library. That listener drops extra taps that arrive before the first
 * one has been handled, so a quick double tap does not open a screen twice. The unbinder keeps
 * both row views so it can remove their listeners after the base unbinding.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class MusicTypeActivity$$ViewBinder<T extends com.obbetia.connect.lightup.activity.wl90.MusicTypeActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The cast relies on createUnbinder being overridden below to return this class's
    // InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    // No field receives this row, so the view is stored only on the unbinder, where unbind needs
    // it to clear the listener.
    view = finder.findRequiredView(source, R.id.lltAlbum, "method 'onClick'");
    unbinder.lltAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltAllMusic, "method 'onClick'");
    unbinder.lltAllMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.obbetia.connect.lightup.activity.wl90.MusicTypeActivity> extends com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lltAlbumView;

    View lltAllMusicView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      lltAlbumView.setOnClickListener(null);
      lltAllMusicView.setOnClickListener(null);
    }
  }
}
