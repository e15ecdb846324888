/*
 * Lets the user pick a scene from the string array R.array.scene and returns the chosen position
 * to the caller as "index" with RESULT_OK. initData loads the array and sets the inner adapter,
 * which reads the same array, so the returned position matches the row shown. Navigating back
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.obbetia.connect.lightup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.base.BaseActivity;

public class ScenceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView lvScenes;


    /**
     * Read by DayAdapter, so it has to be loaded before the list asks the adapter for its count.
     */
    private String[] scenes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scence);
    }

    @Override
    protected void initData() {
        scenes = getResources().getStringArray(R.array.scene);
        lvScenes.setAdapter(new DayAdapter());
        lvScenes.setOnItemClickListener(this);
    }

    @Override
    protected void initSetListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.drawer_toggle).setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The extra is the row position, e.g. tapping the third scene returns 2.
        intent.putExtra("index", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scenes.length;
        }

        @Override
        public Object getItem(int position) {
            return scenes[position];
        }

        @Override
        public long getItemId(int position) {
            // Item ids are the positions themselves, so they match the "index" sent back.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get the divider hidden and their drawables removed;
            // recycled rows already had this done, so below only the text changes.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_days, null, false);
                convertView.findViewById(R.id.view).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.tvName)).setCompoundDrawables(null, null, null, null);
            }

            TextView name = ((TextView) convertView.findViewById(R.id.tvName));

            name.setText(scenes[position]);
            return convertView;
        }
    }

}
