/*
 * Attaches the pair screen's one text view to PairActivity after the base binder has bound its own
 * views, and detaches it again on unbind.
 */
package com.obbetia.connect.lightup.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class PairActivity$$ViewBinder<T extends PairActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // The view is looked up by the id tvMessage but stored in the field tvDeviceDes;
        // findRequiredView fails with an error naming that field if the layout lacks the id.
        view = finder.findRequiredView(source, R.id.tvMessage, "field 'tvDeviceDes'");
        target.tvDeviceDes = finder.castView(view, R.id.tvMessage, "field 'tvDeviceDes'");

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends PairActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            // Nulling the field drops the activity's reference to the view once the base unbind
            // has run.
            target.tvDeviceDes = null;
        }
    }
}
