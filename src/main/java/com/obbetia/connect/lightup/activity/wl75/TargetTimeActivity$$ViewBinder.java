/*
 * Binds TargetTimeActivity's list, forwards its item clicks to onItemClick, and reads the
 * target-time strings and hour unit from resources; the unbinder removes the item listener and
 * clears the field.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class TargetTimeActivity$$ViewBinder<T extends TargetTimeActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.lvTarget, "field 'lvTarget' and method 'onItemClick'");
        target.lvTarget = (ListView) finder.castView(view, R.id.lvTarget, "field 'lvTarget'");
        // Kept so unbind can remove the item listener even after lvTarget has been nulled.
        unbinder.lvTargetView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.onItemClick(p0, p1, p2, p3);
            }
        });
        Resources res = finder.getContext(source).getResources();
        // initView compares each entry with the incoming "time" extra, and onItemClick returns the
        // chosen entry trimmed.
        target.targets = res.getStringArray(R.array.target_sleep_time_value);
        target.hourUnit = res.getString(R.string.time_hour_unit_2);

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends TargetTimeActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View lvTargetView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            ((AdapterView<?>) lvTargetView).setOnItemClickListener(null);
            target.lvTarget = null;
        }
    }
}
