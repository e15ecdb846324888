/*
 * Binds each MoonLightActivity view field to the view with its layout id, after the SlideActivity
 * injector has bound the inherited fields. reset clears the same fields back to null. Each lookup
 * uses ButterKnife's findRequiredView, which fails with the quoted field name when the layout
 * lacks that id.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;
import com.obbetia.connect.lightup.view.WL90ColorPickerView;

public class MoonLightActivity$$ViewInjector<T extends com.obbetia.connect.lightup.activity_finish.MoonLightActivity> extends SlideActivity$$ViewInjector<T> {
    /**
     * The base class is bound first, so the views it declares are set before the fields below.
     * Each pair of lines finds the view by id and then casts it to the field's declared type.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.statusTv, "field 'statusTv'");
        target.statusTv = finder.castView(view, R.id.statusTv, "field 'statusTv'");
        // The cpv id feeds the field named openLightIv, matching that field's @InjectView
        // annotation.
        view = finder.findRequiredView(source, R.id.cpv, "field 'openLightIv'");
        target.openLightIv = finder.castView(view, R.id.cpv, "field 'openLightIv'");
        view = finder.findRequiredView(source, R.id.lightSb, "field 'lightSb'");
        target.lightSb = finder.castView(view, R.id.lightSb, "field 'lightSb'");
        view = finder.findRequiredView(source, R.id.statusCb, "field 'statusCb'");
        target.statusCb = finder.castView(view, R.id.statusCb, "field 'statusCb'");
        view = finder.findRequiredView(source, R.id.timeTv, "field 'timeTv'");
        target.timeTv = finder.castView(view, R.id.timeTv, "field 'timeTv'");
        view = finder.findRequiredView(source, R.id.timeSb, "field 'timeSb'");
        target.timeSb = finder.castView(view, R.id.timeSb, "field 'timeSb'");
        view = finder.findRequiredView(source, R.id.setScenceRL, "field 'setScenceRL'");
        target.setScenceRL = finder.castView(view, R.id.setScenceRL, "field 'setScenceRL'");
        view = finder.findRequiredView(source, R.id.setScenceTv, "field 'setScenceTv'");
        target.setScenceTv = finder.castView(view, R.id.setScenceTv, "field 'setScenceTv'");
    }

    /**
     * Nulls every field that inject set, so the activity stops holding references to its views
     * after the base fields are reset.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.statusTv = null;
        target.openLightIv = null;
        target.lightSb = null;
        target.statusCb = null;
        target.timeTv = null;
        target.timeSb = null;
        target.setScenceRL = null;
        target.setScenceTv = null;
    }
}
