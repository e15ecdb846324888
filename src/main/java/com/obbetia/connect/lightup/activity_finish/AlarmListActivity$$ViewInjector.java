/*
 * Binds the view with id listView from the activity layout into the target's mListView after the
 * superclass bindings, and on reset clears that field after the superclass reset, so the activity
 * stops holding the view.
 */
package com.obbetia.connect.lightup.activity_finish;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.SlideActivity$$ViewInjector;

public class AlarmListActivity$$ViewInjector<T extends AlarmListActivity> extends SlideActivity$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.mListView = null;
    }
}
