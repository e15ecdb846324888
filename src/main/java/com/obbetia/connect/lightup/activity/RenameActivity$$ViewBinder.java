/*
 * Binds RenameActivity's five view fields and routes clicks on its confirm button to the
 * activity's onClick, on top of the base binder's views. The button itself is kept in the unbinder
 * rather than on the activity, so unbind can clear the five fields and detach the button's
 * listener.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class RenameActivity$$ViewBinder<T extends RenameActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // super.bind obtains the unbinder through the createUnbinder override below, which is why
        // the cast to this class's InnerUnbinder holds.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
        target.etName = finder.castView(view, R.id.etName, "field 'etName'");

        view = finder.findRequiredView(source, R.id.tvFoundTitle, "field 'tvFoundTitle'");
        target.tvFoundTitle = finder.castView(view, R.id.tvFoundTitle, "field 'tvFoundTitle'");

        view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvMessage'");
        target.tvMessage = finder.castView(view, R.id.tvMessage, "field 'tvMessage'");

        view = finder.findRequiredView(source, R.id.lltTopDialog, "field 'lltTopDialog'");
        target.lltTopDialog = finder.castView(view, R.id.lltTopDialog, "field 'lltTopDialog'");

        view = finder.findRequiredView(source, R.id.progressbar, "field 'progressbar'");
        target.progressbar = finder.castView(view, R.id.progressbar, "field 'progressbar'");

        // Stored on the unbinder because unbind must later reach the button to detach its
        // listener.
        view = finder.findRequiredView(source, R.id.btnConfirm, "method 'onClick'");
        unbinder.btnConfirm = view;
        // Butterknife's debouncing listener ignores clicks that follow another too closely, so
        // rapid taps reach onClick once.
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
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends RenameActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        /**
         * Set during bind; unbind uses it without a null check, so bind must have run first.
         */
        View btnConfirm;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.etName = null;
            target.tvFoundTitle = null;
            target.tvMessage = null;
            target.lltTopDialog = null;
            target.progressbar = null;

            // Removing the listener drops the anonymous class's reference to target held by the
            // button.
            btnConfirm.setOnClickListener(null);
        }
    }
}
