/*
 * Binds the pairing screen's close button and description text to their fields, and nulls them on
 * reset. It implements the injector interface directly, with no parent injector. Both IDs are
 * required, so the lookup fails if either is missing from the layout.
 */
package com.obbetia.connect.lightup.activity_finish;

import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;

public class PairDeviceActivity$$ViewInjector<T extends PairDeviceActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.drawer_toggle, "field 'drawerToggle'");
    target.drawerToggle = (ImageView) finder.castView(view, R.id.drawer_toggle, "field 'drawerToggle'");
    view = finder.findRequiredView(source, R.id.pairDeviceDesc, "field 'pairDeviceDesc'");
    target.pairDeviceDesc = (AppCompatTextView) finder.castView(view, R.id.pairDeviceDesc, "field 'pairDeviceDesc'");
  }

  @Override public void reset(T target) {

    target.drawerToggle = null;
    target.pairDeviceDesc = null;
  }
}
