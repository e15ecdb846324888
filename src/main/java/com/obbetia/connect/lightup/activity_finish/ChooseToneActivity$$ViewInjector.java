/*
 * Binds ChooseToneActivity's tone list into lvTones on inject and clears it on reset. Unlike the
 * detail screen's injector, it has no parent injector to call first.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class ChooseToneActivity$$ViewInjector<T extends ChooseToneActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = (View) finder.findRequiredView(source, R.id.tone_list, "field 'lvTones'");
    target.lvTones = (ListView) finder.castView(view, R.id.tone_list, "field 'lvTones'");
  }

  @Override public void reset(T target) {
    target.lvTones = null;
  }
}
