/*
 * Binds OperateMenuActivity's six layout views to its fields and clears them again. inject first
 * lets the SlideActivity injector bind the inherited views, then looks up each ID as a required
 * view and casts it to the field's type. reset mirrors inject, so a view added to one of them must
 * also be added to the other.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

public class OperateMenuActivity$$ViewInjector<T extends OperateMenuActivity> extends SlideActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The parent injector runs first so the base class's views are set before the menu's own
    // views.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the ID is absent from the inflated layout, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.alarmRL, "field 'alarmRL'");
    target.alarmRL = (RelativeLayout) finder.castView(view, R.id.alarmRL, "field 'alarmRL'");
    view = finder.findRequiredView(source, R.id.lightRL, "field 'lightRL'");
    target.lightRL = (RelativeLayout) finder.castView(view, R.id.lightRL, "field 'lightRL'");
    view = finder.findRequiredView(source, R.id.moodLightRL, "field 'moodLightRL'");
    target.moodLightRL = (RelativeLayout) finder.castView(view, R.id.moodLightRL, "field 'moodLightRL'");
    view = finder.findRequiredView(source, R.id.llt_operate_down, "field 'lltOperateDown'");
    target.lltOperateDown = (LinearLayout) finder.castView(view, R.id.llt_operate_down, "field 'lltOperateDown'");
    view = finder.findRequiredView(source, R.id.llt_operate_up, "field 'lltOperateUp'");
    target.lltOperateUp = (LinearLayout) finder.castView(view, R.id.llt_operate_up, "field 'lltOperateUp'");
    view = finder.findRequiredView(source, R.id.tvRecent, "field 'tvRecent'");
    target.tvRecent = (TextView) finder.castView(view, R.id.tvRecent, "field 'tvRecent'");
  }

  /**
   * Every field that inject set is nulled here, so the activity holds no view references after
   * reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.alarmRL = null;
    target.lightRL = null;
    target.moodLightRL = null;
    target.lltOperateDown = null;
    target.lltOperateUp = null;
    target.tvRecent = null;
  }
}
