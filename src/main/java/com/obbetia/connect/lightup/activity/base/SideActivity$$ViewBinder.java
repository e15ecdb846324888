/*
 * Binds SideActivity's drawer views onto its fields and clears them again. bind first lets the
 * parent binder attach its own views and return the unbinder. It then looks up four required views
 * by id in source and casts each into the matching target field. InnerUnbinder runs the parent's
 * clearing before nulling those same four fields.
 */
package com.obbetia.connect.lightup.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;

public class SideActivity$$ViewBinder<T extends SideActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        // findRequiredView fails with the quoted field description when the id is absent, so each
        // of these four ids must exist in the layout of every subclass.
        target.drawerLayout = (DrawerLayout) finder.castView((View) finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'"), R.id.drawerLayout, "field 'drawerLayout'");
        target.lvLeftMenu = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_left_menu, "field 'lvLeftMenu'"), R.id.lv_left_menu, "field 'lvLeftMenu'");
        target.btnClose = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.btnClose, "field 'btnClose'"), R.id.btnClose, "field 'btnClose'");
        target.tvSideVersion = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSideVersion, "field 'tvSideVersion'"), R.id.tvSideVersion, "field 'tvSideVersion'");
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Overridden so the unbinder made for the target is this class's InnerUnbinder, whose
        // unbind also clears the fields bound here.
        return new InnerUnbinder<>(target);
    }

    public static class InnerUnbinder<T extends SideActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.drawerLayout = null;
            target.lvLeftMenu = null;
            target.btnClose = null;
            target.tvSideVersion = null;
        }
    }
}
