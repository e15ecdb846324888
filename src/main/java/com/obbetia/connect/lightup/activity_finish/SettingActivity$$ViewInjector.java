/*
 * Binds the view fields of SettingActivity to their layout views and clears them again. inject
 * first lets the base injector bind the inherited fields, then fetches each of the nine views by
 * id and casts it to the field's declared type. reset nulls the same nine fields after the base
 * reset, so the activity holds none of these views afterwards. The fields stay null until inject
 * has run.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

public class SettingActivity$$ViewInjector<T extends SettingActivity> extends SlideActivity$$ViewInjector<T> {
    public SettingActivity$$ViewInjector() {
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The base call comes first so the fields the activity inherits are bound along with its
        // own.
        super.inject(finder, target, source);
        // ButterKnife's required lookup fails if the layout has no view with this id, and the text
        // names the field in that error.
        View view = (View) finder.findRequiredView(source, R.id.Setting1RL, "field \'Setting1RL\'");
        // The cast check fails with a message naming the field if the view found has a different
        // type than the field.
        target.Setting1RL = (RelativeLayout) finder.castView(view, R.id.Setting1RL, "field \'Setting1RL\'");
        view = (View) finder.findRequiredView(source, R.id.Setting2RL, "field \'Setting2RL\'");
        target.Setting2RL = (RelativeLayout) finder.castView(view, R.id.Setting2RL, "field \'Setting2RL\'");
        view = (View) finder.findRequiredView(source, R.id.Setting3RL, "field \'Setting3RL\'");
        target.Setting3RL = (RelativeLayout) finder.castView(view, R.id.Setting3RL, "field \'Setting3RL\'");
        view = (View) finder.findRequiredView(source, R.id.Setting4Cb, "field \'Setting4Cb\'");
        target.Setting4Cb = (ImageView) finder.castView(view, R.id.Setting4Cb, "field \'Setting4Cb\'");
        view = (View) finder.findRequiredView(source, R.id.displayLevelTv, "field \'displayLevelTv\'");
        target.displayLevelTv = (AppCompatTextView) finder.castView(view, R.id.displayLevelTv, "field \'displayLevelTv\'");
        view = (View) finder.findRequiredView(source, R.id.dateTv, "field \'dateTv\'");
        target.dateTv = (AppCompatTextView) finder.castView(view, R.id.dateTv, "field \'dateTv\'");
        view = (View) finder.findRequiredView(source, R.id.timeTv, "field \'timeTv\'");
        target.timeTv = (AppCompatTextView) finder.castView(view, R.id.timeTv, "field \'timeTv\'");
        view = (View) finder.findRequiredView(source, R.id.fadeCb, "field \'fadeCb\'");
        target.fadeCb = (ImageView) finder.castView(view, R.id.fadeCb, "field \'fadeCb\'");
        view = (View) finder.findRequiredView(source, R.id.tvVersion, "field \'tvVersion\'");
        target.tvVersion = (AppCompatTextView) finder.castView(view, R.id.tvVersion, "field \'tvVersion\'");
    }

    @Override
    public void reset(T target) {
        // Base fields are cleared first, then the nine fields bound in inject, in the same order.
        super.reset(target);
        target.Setting1RL = null;
        target.Setting2RL = null;
        target.Setting3RL = null;
        target.Setting4Cb = null;
        target.displayLevelTv = null;
        target.dateTv = null;
        target.timeTv = null;
        target.fadeCb = null;
        target.tvVersion = null;
    }
}
