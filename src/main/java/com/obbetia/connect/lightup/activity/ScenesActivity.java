/*
 * Shows a list of scene names with the current one marked, and returns the tapped scene's position
 * as the activity result. The starting index arrives in the launch intent under
 * INTEGER_SCENE_INDEX, and the result uses the same key.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.activity.base.ActionBarActivity;
import com.obbetia.connect.lightup.adapter.ItemSetScenesAdapter;
import com.obbetia.connect.lightup.bundle.BundleType;
import com.obbetia.connect.lightup.bundle.BundleValue;

public class ScenesActivity extends ActionBarActivity {

    private static final String TAG = "ScenesActivity";
    public static final String INTEGER_SCENE_INDEX = "scene_index";
    String[] scene;
    @BundleValue(type = BundleType.INTEGER)
    private int selectScene;
    ListView lvScene;
    private ItemSetScenesAdapter adapter;


    @Override
    public void initView() {
        adapter = new ItemSetScenesAdapter(mContext, scene);
        lvScene.setAdapter(adapter);
        adapter.select(selectScene);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        tvTitle.setText(R.string.scence);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected void initValue() {
        super.initValue();
        // Defaults to -1 when the extra is absent. On recreation from saved state, BaseActivity
        // calls BundleUtils.restore instead of this method.
        selectScene = getIntent().getIntExtra(INTEGER_SCENE_INDEX, -1);
    }

    /**
     * The view binder wires this as the list's click listener; tapping position 2 returns extra 2
     * with RESULT_OK and closes the screen.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.select(position);
        Intent intent = new Intent();
        intent.putExtra(INTEGER_SCENE_INDEX, position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scenes;
    }
}
