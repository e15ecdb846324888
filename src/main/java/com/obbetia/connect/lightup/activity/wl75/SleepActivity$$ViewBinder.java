/*
 * Wires SleepActivity's view fields, click handlers and string resources from its layout, and
 * undoes that wiring later. bind lets the base binder run first and takes back its unbinder. It
 * then looks up each required view by id and casts it into the matching field on the target. For
 * the four clickable views it stores the view in the unbinder and sends clicks to target.onClick.
 * The unbinder removes those listeners and nulls every field, so bind must have run before unbind,
 * which dereferences the stored views.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;
import com.obbetia.connect.lightup.views.DiffSeekbar;

public class SleepActivity$$ViewBinder<T extends SleepActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast relies on the base bind returning the object built by createUnbinder below,
        // which is what gives this class its slots for the clickable views.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // The description string goes into the error that ButterKnife raises when the id is
        // missing from the layout, so a layout without this view fails at bind time instead of
        // leaving a null field.
        view = finder.findRequiredView(source, R.id.ivSleepEnable, "field 'ivSleepEnable' and method 'onClick'");
        target.ivSleepEnable = (ImageButton) finder.castView(view, R.id.ivSleepEnable, "field 'ivSleepEnable'");
        // Kept so unbind can still reach the view to detach its listener after
        // target.ivSleepEnable has been set to null.
        unbinder.ivSleepEnableView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Display-only views get a field but no listener and no unbinder slot.
        target.tvTimeLength = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'"), R.id.tvTimeLength, "field 'tvTimeLength'");
        target.barTime = (DiffSeekbar) finder.castView((View) finder.findRequiredView(source, R.id.barTime, "field 'barTime'"), R.id.barTime, "field 'barTime'");
        target.tvLightValue = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLightValue, "field 'tvLightValue'"), R.id.tvLightValue, "field 'tvLightValue'");
        target.barLight = (DiffSeekbar) finder.castView((View) finder.findRequiredView(source, R.id.barLight, "field 'barLight'"), R.id.barLight, "field 'barLight'");
        target.tvBrightness = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'"), R.id.tvBrightness, "field 'tvBrightness'");
        target.tvToneValue = (AppCompatTextView) finder.castView((View) finder.findRequiredView(source, R.id.tvToneValue, "field 'tvToneValue'"), R.id.tvToneValue, "field 'tvToneValue'");
        target.barVolume = (DiffSeekbar) finder.castView((View) finder.findRequiredView(source, R.id.barVolume, "field 'barVolume'"), R.id.barVolume, "field 'barVolume'");
        target.tvVolume = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvVolume, "field 'tvVolume'"), R.id.tvVolume, "field 'tvVolume'");
        target.ivFadeOut = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivFadeOut, "field 'ivFadeOut'"), R.id.ivFadeOut, "field 'ivFadeOut'");
        // The three rows follow the same pattern as ivSleepEnable and share the single onClick,
        // which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.lltSetLight, "field 'lltSetLight' and method 'onClick'");
        target.lltSetLight = (LinearLayout) finder.castView(view, R.id.lltSetLight, "field 'lltSetLight'");
        unbinder.lltSetLightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lltSetTone, "field 'lltSetTone' and method 'onClick'");
        target.lltSetTone = (LinearLayout) finder.castView(view, R.id.lltSetTone, "field 'lltSetTone'");
        unbinder.lltSetToneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.lltFadeOut, "field 'lltFadeOut' and method 'onClick'");
        target.lltFadeOut = (LinearLayout) finder.castView(view, R.id.lltFadeOut, "field 'lltFadeOut'");
        unbinder.lltFadeOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Resources come from the source's context. SleepActivity reads lights at index 3 and
        // tones at index 0, so those arrays must have at least four entries and one entry
        // respectively.
        Resources res = finder.getContext(source).getResources();
        target.lights = res.getStringArray(R.array.set_sleep_light_values);
        target.tones = res.getStringArray(R.array.set_sleep_tone_value);
        target.hour = res.getString(R.string.time_hour_unit);

        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        // Supplies the subclass unbinder that carries the slots filled in bind.
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the clickable views so that unbind can clear their listeners without going through the
     * target's fields.
     */
    protected static class InnerUnbinder<T extends SleepActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View ivSleepEnableView;
        View lltSetLightView;
        View lltSetToneView;
        View lltFadeOutView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // Base bindings are released first, then this class's own.
            super.unbind(target);
            // The listener is removed through the stored view because the target field pointing at
            // the same view is nulled on the next line.
            ivSleepEnableView.setOnClickListener(null);
            target.ivSleepEnable = null;
            target.tvTimeLength = null;
            target.barTime = null;
            target.tvLightValue = null;
            target.barLight = null;
            target.tvBrightness = null;
            target.tvToneValue = null;
            target.barVolume = null;
            target.tvVolume = null;
            target.ivFadeOut = null;
            lltSetLightView.setOnClickListener(null);
            target.lltSetLight = null;
            lltSetToneView.setOnClickListener(null);
            target.lltSetTone = null;
            lltFadeOutView.setOnClickListener(null);
            target.lltFadeOut = null;
        }
    }
}
