/*
 * Connects TL100LightActivity's widget fields to views in its layout and routes clicks on two of
 * them to the activity's onClick. bind first runs the parent ActionBarActivity binder. It then
 * looks up each required view, casts it into the matching field, puts debounced click listeners on
 * ibLightEnable and lltTimer, and loads the hour unit string. The two views with listeners are
 * kept in the InnerUnbinder, so unbind can later detach those listeners and null the fields.
 */
package com.obbetia.connect.lightup.activity.tl100;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class TL100LightActivity$$ViewBinder<T extends TL100LightActivity> extends ActionBarActivity$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The cast holds only if the parent bind returns the object made by the createUnbinder
        // override below.
        InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView throws when the id is missing from the layout, so after bind returns,
        // every field assigned here refers to a view.
        view = finder.findRequiredView(source, R.id.ibLightEnable, "field 'ibLightEnable' and method 'onClick'");
        target.ibLightEnable = (ImageButton) finder.castView(view, R.id.ibLightEnable, "field 'ibLightEnable'");
        // Kept so unbind can clear this view's click listener.
        unbinder.view2131296464 = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so rapid taps
        // reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // These fields get no listeners here; the activity attaches its own seek bar listener in
        // initView.
        view = finder.findRequiredView(source, R.id.barTime, "field 'barTime'");
        target.barTime = (SeekBar) finder.castView(view, R.id.barTime, "field 'barTime'");
        view = finder.findRequiredView(source, R.id.barLight, "field 'barLight'");
        target.barLight = (SeekBar) finder.castView(view, R.id.barLight, "field 'barLight'");
        view = finder.findRequiredView(source, R.id.tvTimeName, "field 'tvTimeName'");
        target.tvTimeName = (AppCompatTextView) finder.castView(view, R.id.tvTimeName, "field 'tvTimeName'");
        view = finder.findRequiredView(source, R.id.ivTimerEnable, "field 'ivTimerEnable'");
        target.ivTimerEnable = (ImageView) finder.castView(view, R.id.ivTimerEnable, "field 'ivTimerEnable'");
        view = finder.findRequiredView(source, R.id.tvTimeLength, "field 'tvTimeLength'");
        target.tvTimeLength = (AppCompatTextView) finder.castView(view, R.id.tvTimeLength, "field 'tvTimeLength'");
        view = finder.findRequiredView(source, R.id.lltTimer, "field 'lltTimer' and method 'onClick'");
        target.lltTimer = (LinearLayout) finder.castView(view, R.id.lltTimer, "field 'lltTimer'");
        unbinder.view2131296544 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'");
        target.tvBrightness = (TextView) finder.castView(view, R.id.tvBrightness, "field 'tvBrightness'");

        // The unit string comes from the source's resources and is appended after every time shown
        // in tvTimeLength.
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        target.hourUnit = res.getString(R.string.time_hour_unit);
        return unbinder;
    }

    @Override
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the two views with listeners, under their field names as given, next to what the
     * parent unbinder tracks.
     */
    protected static class InnerUnbinder<T extends TL100LightActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
        View view2131296464;
        View view2131296544;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(final T target) {
            // Parent fields are cleared first. Then both listeners are removed and every view
            // field bound above is set to null, so the activity no longer refers to its views.
            super.unbind(target);
            view2131296464.setOnClickListener(null);
            target.ibLightEnable = null;
            target.barTime = null;
            target.barLight = null;
            target.tvTimeName = null;
            target.ivTimerEnable = null;
            target.tvTimeLength = null;
            view2131296544.setOnClickListener(null);
            target.lltTimer = null;
            target.tvBrightness = null;
        }
    }
}
