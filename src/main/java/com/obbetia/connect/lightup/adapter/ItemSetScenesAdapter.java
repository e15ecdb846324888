/*
 * Shows a list of scene names with at most one marked row, tracked by index. Selecting the index
 * already selected does not redraw.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class ItemSetScenesAdapter extends BaseAdapter {

    private Context context;
    private String[] objects;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no scene is selected; no row matches it.
     */
    private int select = -1;

    public ItemSetScenesAdapter(Context context, String[] objects) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    /**
     * Redraws only when the index changes, so calling it again with the same value costs nothing.
     * The index is not checked against the list size.
     */
    public void select(int sel) {
        if (this.select != sel) {
            this.select = sel;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.length;
    }

    @Override
    public String getItem(int position) {
        return objects[position];
    }

    public int getSelect() {
        return select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_contain_checkbox, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            // The compound drawables are always removed here, so rows never show the check image
            // and selection appears only through the text's selected state.
            viewHolder.tvName.setCompoundDrawables(null, null, null, null);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(String object, ViewHolder holder, int position) {
        holder.tvName.setText(object);
        holder.tvName.setSelected(select == position);
        holder.line.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class ViewHolder {
        private TextView tvName;
        private View line;
    }
}
