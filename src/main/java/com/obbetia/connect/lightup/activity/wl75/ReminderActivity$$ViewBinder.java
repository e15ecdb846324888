/*
 * Binds ReminderActivity's views after the parent binder has run. ivSendNotice and tvSleepTime are
 * only assigned to fields, lltSleepTime is assigned and made clickable, and lltSendNotice only
 * gets a click listener. Both listeners forward to ReminderActivity.onClick through a debouncing
 * listener. InnerUnbinder keeps the two clickable views so that unbind can detach their listeners,
 * and unbind nulls the three target fields after the parent's unbind.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class ReminderActivity$$ViewBinder<T extends ReminderActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds only if the parent's bind returns the object built by createUnbinder.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
        View view;
        // castView checks the found view against ImageView and fails with the field description if
        // the type differs.
        target.ivSendNotice = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivSendNotice, "field 'ivSendNotice'"), R.id.ivSendNotice, "field 'ivSendNotice'");
        target.tvSleepTime = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tvSleepTime, "field 'tvSleepTime'"), R.id.tvSleepTime, "field 'tvSleepTime'");
        // One lookup serves both the field and the listener, so the description names both uses.
        view = finder.findRequiredView(source, R.id.lltSleepTime, "field 'lltSleepTime' and method 'onClick'");
        target.lltSleepTime = (LinearLayout) finder.castView(view, R.id.lltSleepTime, "field 'lltSleepTime'");
        unbinder.lltSleepTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lltSendNotice, "method 'onClick'");
        unbinder.lltSendNotice = view;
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

    protected static class InnerUnbinder<T extends ReminderActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View lltSleepTime;

        View lltSendNotice;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            super.unbind(target);
            target.ivSendNotice = null;
            target.tvSleepTime = null;
            lltSleepTime.setOnClickListener(null);
            target.lltSleepTime = null;
            lltSendNotice.setOnClickListener(null);
        }
    }
}
