/*
 * Binds SetSleepToneActivity's list lvTone, forwards its item clicks to the activity's
 * onItemClick, and fills the activity's tones array from set_sleep_tone_value, after the parent
 * binder has bound its own views. InnerUnbinder holds the list so that unbind can remove the item
 * listener and null the field; tones stays set.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class SetSleepToneActivity$$ViewBinder<T extends SetSleepToneActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds only if the parent's bind returns the InnerUnbinder made by
        // createUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // The lookup fails with this description if the layout has no lvTone.
        view = finder.findRequiredView(source, R.id.lvTone, "field 'lvTone' and method 'onItemClick'");
        target.lvTone = (ListView) finder.castView(view, R.id.lvTone, "field 'lvTone'");
        unbinder.lvTone = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        // initView reads and rewrites this array, so binding has to come first.
        target.tones = finder.getContext(source).getResources().getStringArray(R.array.set_sleep_tone_value);
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SetSleepToneActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View lvTone;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            ((AdapterView<?>) lvTone).setOnItemClickListener(null);
            target.lvTone = null;
        }
    }
}
