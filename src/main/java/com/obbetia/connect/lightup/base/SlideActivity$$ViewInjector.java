/*
 * Binds the three drawer views of a SlideActivity. inject looks up lv_left_menu, drawer_layout and
 * drawer_toggle in the source with findRequiredView and casts each one to its field's type. reset
 * nulls the same three fields. The string passed with each lookup names the target field, and
 * ButterKnife uses it when reporting a missing view or a view of the wrong type.
 */
package com.obbetia.connect.lightup.base;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class SlideActivity$$ViewInjector<T extends com.obbetia.connect.lightup.base.SlideActivity>
    implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.lv_left_menu, "field 'lvLeftMenu'");
    target.lvLeftMenu = (ListView) finder.castView(view, R.id.lv_left_menu, "field 'lvLeftMenu'");
    view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = (View) finder.findRequiredView(source, R.id.drawer_toggle, "field 'drawer_toggle'");
    target.drawer_toggle = (ImageView) finder.castView(view, R.id.drawer_toggle, "field 'drawer_toggle'");
  }

  /**
   * Drops the target's references to the bound views.
   */
  @Override public void reset(T target) {
    target.lvLeftMenu = null;
    target.drawerLayout = null;
    target.drawer_toggle = null;
  }
}
