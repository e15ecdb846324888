/*
 * Binds the views of a WL75LightActivity layout to the activity's fields, wires its two click
 * targets and loads the hour unit string, then undoes the bindings on unbind. bind lets the
 * superclass bind first. It then looks up each required view by id, casts it to the field's type
 * and assigns it. The two clickable views are also kept on InnerUnbinder so that unbind can detach
 * their listeners. Both listeners forward to target.onClick, which tells the views apart by id.
 */
package com.obbetia.connect.lightup.activity.wl75;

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

public class WL75LightActivity$$ViewBinder<T extends WL75LightActivity>
        extends ActionBarActivity$$ViewBinder<T>{

    @Override
    public Unbinder bind(Finder finder, T target, Object source){
        // The cast holds only if the superclass's bind returns the object built by createUnbinder
        // below; any other unbinder type fails here with a ClassCastException.
        InnerUnbinder<T> unbinder = (InnerUnbinder<T>) super.bind(finder, target, source);
        View view;
        // findRequiredView throws when the id is not in the layout, and the description string
        // goes into that error message, naming the field and method that needed the view.
        view = finder.findRequiredView(source, R.id.ibLightEnable, "field 'ibLightEnable' and method 'onClick'");
        target.ibLightEnable = (ImageButton) finder.castView(view, R.id.ibLightEnable, "field 'ibLightEnable'");
        // Kept on the unbinder because unbind needs this view to clear its listener.
        unbinder.ibLightEnableView = view;
        // A DebouncingOnClickListener drops a click that comes right after another one, so a
        // double tap sends one toggle, not two.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clicked){
                target.onClick(clicked);
            }
        });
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
        view = finder.findRequiredView(source, R.id.lltSunset, "field 'lltSunset'");
        target.lltSunset = (LinearLayout) finder.castView(view, R.id.lltSunset, "field 'lltSunset'");
        view = finder.findRequiredView(source, R.id.tvBrightness, "field 'tvBrightness'");
        target.tvBrightness = (TextView) finder.castView(view, R.id.tvBrightness, "field 'tvBrightness'");
        // lltTimer has no field on the activity, only a click handler, so this unbinder reference
        // is the only handle on it.
        view = finder.findRequiredView(source, R.id.lltTimer, "method 'onClick'");
        unbinder.lltTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View clicked){
                target.onClick(clicked);
            }
        });
        // Appended after every timer length text the activity shows.
        target.hourUnit = finder.getContext(source).getResources().getString(R.string.time_hour_unit);
        return unbinder;
    }
    @Override
    protected InnerUnbinder<T> createUnbinder(T target){
        return new InnerUnbinder<>(target);
    }
    /**
     * Holds the views whose listeners must be removed, in addition to what the superclass unbinder
     * tracks.
     */
    protected static class InnerUnbinder<T extends WL75LightActivity>
            extends ActionBarActivity$$ViewBinder.InnerUnbinder<T>{
        View ibLightEnableView;
        View lltTimerView;
        protected InnerUnbinder(T target){
            super(target);
        }

        @Override
        protected void unbind(T target){
            // The superclass clears its own bindings first, then this class clears the fields it
            // assigned in bind.
            super.unbind(target);
            // The anonymous listener captures target, so clearing it stops the view from keeping
            // the activity reachable.
            this.ibLightEnableView.setOnClickListener(null);
            target.ibLightEnable = null;
            target.barTime = null;
            target.barLight = null;
            target.tvTimeName = null;
            target.ivTimerEnable = null;
            target.tvTimeLength = null;
            target.lltSunset = null;
            target.tvBrightness = null;

            this.lltTimerView.setOnClickListener(null);
        }
    }
}
