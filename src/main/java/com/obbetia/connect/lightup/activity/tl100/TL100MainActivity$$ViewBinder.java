/*
 * Routes clicks on rltLight and rltMoodLight in TL100MainActivity's layout to its onClick, after
 * the parent SideActivity binder has done its own binding. No fields of the activity are assigned.
 * The two views are held in the InnerUnbinder only so unbind can remove their debounced listeners.
 */
package com.obbetia.connect.lightup.activity.tl100;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder;

public class TL100MainActivity$$ViewBinder<T extends TL100MainActivity> extends SideActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast depends on the parent bind returning the object made by the createUnbinder
        // override below.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.rltLight, "method 'onClick'");
        unbinder.view2131296660 = view;
        // Each debounced listener forwards the clicked view, so onClick tells the two apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.rltMoodLight, "method 'onClick'");
        unbinder.view2131296661 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends TL100MainActivity> extends SideActivity$$ViewBinder.InnerUnbinder<T> {
        View view2131296660;
        View view2131296661;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            // Parent state is released first, then both listeners are detached; the views are not
            // activity fields, so nothing else needs clearing.
            super.unbind(target);
            view2131296660.setOnClickListener(null);
            view2131296661.setOnClickListener(null);
        }
    }
}
