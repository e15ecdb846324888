/*
 * Binds SelectMusicActivity's two layout fields to the views with the same ids, and sets them back
 * to null on reset.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class SelectMusicActivity$$ViewInjector<T extends SelectMusicActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails, naming the field, if the id is absent from the source; castView then
   * checks that the view is a RelativeLayout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ChooseAlbumRL, "field 'ChooseAlbumRL'");
    target.ChooseAlbumRL = (RelativeLayout) finder.castView(view, R.id.ChooseAlbumRL, "field 'ChooseAlbumRL'");
    view = (View) finder.findRequiredView(source, R.id.ChoosePlayListRL, "field 'ChoosePlayListRL'");
    target.ChoosePlayListRL = (RelativeLayout) finder.castView(view, R.id.ChoosePlayListRL, "field 'ChoosePlayListRL'");
  }

  /**
   * Clearing both fields leaves the activity holding no views after unbinding.
   */
  @Override public void reset(T target) {
    target.ChooseAlbumRL = null;
    target.ChoosePlayListRL = null;
  }
}
