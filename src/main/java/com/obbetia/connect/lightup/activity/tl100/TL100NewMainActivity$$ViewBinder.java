/*
 * Wires the two rows of the TL100 main screen, rltLight and rltMoodLight, to
 * TL100NewMainActivity.onClick after the parent binder has bound its own views. bind finds each
 * view by id and attaches a debouncing click listener that passes the tapped view to the activity.
 * It also records each view in InnerUnbinder, so that unbind can detach both listeners after the
 * parent's unbind has run.
 */
package com.obbetia.connect.lightup.activity.tl100;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.SideActivity$$ViewBinder;

public class TL100NewMainActivity$$ViewBinder<T extends TL100NewMainActivity> extends SideActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast succeeds only when the parent's bind returns the InnerUnbinder made by
        // createUnbinder below.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // findRequiredView fails with the given description when the layout lacks this id.
        view = finder.findRequiredView(source, R.id.rltLight, "method 'onClick'");
        unbinder.rltLight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rltMoodLight, "method 'onClick'");
        unbinder.rltMoodLight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends TL100NewMainActivity> extends SideActivity$$ViewBinder.InnerUnbinder<T> {
        View rltLight;

        View rltMoodLight;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            rltLight.setOnClickListener(null);

            rltMoodLight.setOnClickListener(null);

        }
    }
}
