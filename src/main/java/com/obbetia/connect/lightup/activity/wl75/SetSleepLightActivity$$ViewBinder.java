/*
 * Binds SetSleepLightActivity's list lvLight, forwards its item clicks to the activity's
 * onItemClick, and loads set_sleep_light_values into the activity's lights array, all after the
 * parent binder has bound its views. InnerUnbinder keeps the list so that unbind can remove the
 * item listener and null the field; lights is left as it is.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class SetSleepLightActivity$$ViewBinder<T extends SetSleepLightActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast relies on the parent's bind returning the InnerUnbinder built by
        // createUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.lvLight, "field 'lvLight' and method 'onItemClick'");
        target.lvLight = (ListView) finder.castView(view, R.id.lvLight, "field 'lvLight'");
        unbinder.lvLight = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        // The array is read at bind time, so the activity can only use lights after binding.
        target.lights = finder.getContext(source).getResources().getStringArray(R.array.set_sleep_light_values);
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SetSleepLightActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View lvLight;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            ((AdapterView<?>) lvLight).setOnItemClickListener(null);
            target.lvLight = null;
        }
    }
}
