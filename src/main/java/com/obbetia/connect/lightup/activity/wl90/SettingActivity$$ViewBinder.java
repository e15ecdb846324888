/*
 * Binds SettingActivity's text and image views, five clickable rows and four resource strings,
 * using a Butterknife Finder over the source. The base binder runs first for the inherited views
 * and returns the InnerUnbinder built by createUnbinder. This class then fills the target's fields
 * and keeps the five row views on that unbinder. Its unbind later nulls the same fields and clears
 * those row listeners.
 */
package com.obbetia.connect.lightup.activity.wl90;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class SettingActivity$$ViewBinder<T extends SettingActivity> extends
        ActionBarActivity$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast only holds if the base bind returns the object from createUnbinder below, which
        // is why that method is overridden here.
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
        // findRequiredView throws when the id is missing, naming the quoted field in the message.
        // castView throws when the view is not the expected class.
        target.tvDisplayCount = (AppCompatTextView) finder.castView(finder.findRequiredView(source, R.id.tvDisplayCount, "field 'tvDisplayCount'"), R.id.tvDisplayCount, "field 'tvDisplayCount'");
        target.tvDate = (AppCompatTextView) finder.castView(finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'");
        target.tvTime = (AppCompatTextView) finder.castView(finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'"), R.id.tvTime, "field 'tvTime'");
        target.ivFeedback = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivFeedback, "field 'ivFeedback'"), R.id.ivFeedback, "field 'ivFeedback'");
        target.ivFade = (ImageView) finder.castView(finder.findRequiredView(source, R.id.ivFade, "field 'ivFade'"), R.id.ivFade, "field 'ivFade'");
        target.tvVersion = (AppCompatTextView) finder.castView(finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'");
        // Row views are kept on the unbinder, not the target, so unbind can remove their
        // listeners. The quoted text names the handler in any missing-view error.
        unbinder.lltDisplay = finder.findRequiredView(source, R.id.lltDisplay, "method 'onClick'");
        // A debouncing listener ignores further clicks until the main thread resets it, so a
        // double tap triggers only one setting write.
        unbinder.lltDisplay.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All five rows go to the single target.onClick, which switches on the view id.
                target.onClick(p0);
            }
        });
        unbinder.lltDate = finder.findRequiredView(source, R.id.lltDate, "method 'onClick'");
        unbinder.lltDate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        unbinder.lltTime = finder.findRequiredView(source, R.id.lltTime, "method 'onClick'");
        unbinder.lltTime.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        unbinder.lltFeedback = finder.findRequiredView(source, R.id.lltFeedback, "method 'onClick'");
        unbinder.lltFeedback.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        unbinder.lltFade = finder.findRequiredView(source, R.id.lltFade, "method 'onClick'");
        unbinder.lltFade.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The labels are loaded once at bind time. The activity indexes these arrays by stored
        // setting values and uses their lengths as wrap-around bounds.
        Resources res = finder.getContext(source).getResources();
        target.displayArray = res.getStringArray(R.array.setting_item_display_brightness);
        target.dateArray = res.getStringArray(R.array.setting_item_display_date);
        target.timeArray = res.getStringArray(R.array.setting_item_time);
        // This unit is appended after the chosen date label when it is shown.
        target.hourUnit = res.getString(R.string.time_hour_unit);

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Returning this subclass gives the unbinder the extra row fields that bind fills in.
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the five row views whose click listeners must be cleared on unbind.
     */
    protected static class InnerUnbinder<T extends SettingActivity> extends
            ActionBarActivity$$ViewBinder.InnerUnbinder<T> {

        View lltDisplay;
        View lltDate;
        View lltTime;
        View lltFeedback;
        View lltFade;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Base fields are released first, then this class's fields. Clearing the listeners
            // drops the anonymous classes, which capture target, so the views no longer reach the
            // activity.
            super.unbind(target);
            target.tvDisplayCount = null;
            target.tvDate = null;
            target.tvTime = null;
            target.ivFeedback = null;
            target.ivFade = null;
            target.tvVersion = null;
            lltDisplay.setOnClickListener(null);
            lltDate.setOnClickListener(null);
            lltTime.setOnClickListener(null);
            lltFeedback.setOnClickListener(null);
            lltFade.setOnClickListener(null);
        }
    }

}
