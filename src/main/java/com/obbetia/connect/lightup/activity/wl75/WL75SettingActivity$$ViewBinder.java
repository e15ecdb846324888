/*
 * Binds the settings activity's layout views, click handlers and string resources with Butter
 * Knife, on top of what the parent binder already binds. bind calls super.bind first and casts the
 * result to this class's InnerUnbinder, so it relies on createUnbinder being overridden below.
 * Text and image views are written straight onto the activity's fields. The five clickable rows
 * are kept only in the unbinder, so that unbind can later detach their listeners. Unbinding runs
 * in the same order: the parent first, then the fields are nulled and the listeners cleared.
 */
package com.obbetia.connect.lightup.activity.wl75;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity$$ViewBinder;

public class WL75SettingActivity$$ViewBinder<T extends WL75SettingActivity> extends ActionBarActivity$$ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The cast holds only when the parent's bind returns the object made by createUnbinder, which
    // this class overrides to return the subclass with the row fields.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;

    // findRequiredView throws when the id is missing from the inflated layout, and the quoted
    // string names the field in that error message.
    view = finder.findRequiredView(source, R.id.tvDisplayCount, "field 'tvDisplayCount'");
    target.tvDisplayCount = (AppCompatTextView) finder.castView(view, R.id.tvDisplayCount, "field 'tvDisplayCount'");
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (AppCompatTextView) finder.castView(view, R.id.tvDate, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (AppCompatTextView) finder.castView(view, R.id.tvTime, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.ivFeedback, "field 'ivFeedback'");
    target.ivFeedback = (ImageView) finder.castView(view, R.id.ivFeedback, "field 'ivFeedback'");
    view = finder.findRequiredView(source, R.id.tvReminder, "field 'tvReminder'");
    target.tvReminder = (AppCompatTextView) finder.castView(view, R.id.tvReminder, "field 'tvReminder'");
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = (AppCompatTextView) finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    // All five rows route to the single target.onClick, which tells them apart by view id. Each
    // row view is stored in the unbinder because the activity keeps no field for it.
    view = finder.findRequiredView(source, R.id.lltDisplay, "method 'onClick'");
    unbinder.lltDisplay = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap sends only one setting change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
                target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltDate, "method 'onClick'");
    unbinder.lltDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
                target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltTime, "method 'onClick'");
    unbinder.lltTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
                target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltFeedback, "method 'onClick'");
    unbinder.lltFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
                target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lltsleep, "method 'onClick'");
    unbinder.lltsleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
                target.onClick(p0);
      }
    });
    // The activity's updateDisplay and onClick use the lengths of these arrays as the valid index
    // ranges and the wrap points for cycling.
    Resources res = finder.getContext(source).getResources();
    target.displayArray = res.getStringArray(R.array.setting_item_display_brightness_wl75);
    target.dateArray = res.getStringArray(R.array.setting_item_display_date);
    target.timeArray = res.getStringArray(R.array.setting_item_time);
    target.hourUnit = res.getString(R.string.time_hour_unit);
    return unbinder;
  }

  @Override
  protected InnerUnbinder<T> createUnbinder(T target) {
    // Returning the subclass here is what makes the cast in bind valid and gives bind a place to
    // store the clickable rows.
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WL75SettingActivity> extends ActionBarActivity$$ViewBinder.InnerUnbinder<T> {
    View lltDisplay;

    View lltDate;

    View lltTime;

    View lltFeedback;

    View lltsleep;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override
    protected void unbind(T target) {
      // The parent unbinds its own views first. After this method the activity holds no references
      // to views.
      super.unbind(target);
      target.tvDisplayCount = null;
      target.tvDate = null;
      target.tvTime = null;
      target.ivFeedback = null;
      target.tvReminder = null;
      target.tvVersion = null;

      // Clearing the listeners drops each anonymous listener's reference to the target activity.
      lltDisplay.setOnClickListener(null);
      lltDate.setOnClickListener(null);
      lltTime.setOnClickListener(null);
      lltFeedback.setOnClickListener(null);
      lltsleep.setOnClickListener(null);
    }
  }
}
