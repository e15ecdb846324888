/*
 * Shows seven day names as independently toggled rows, kept in a boolean array that is converted
 * from and compared against a day bitmask. Bits 1 to 6 fill indices 0 to 5 and bit 0 fills index
 * 6, so the array follows the order of the names given. opposite flips one day and redraws; setDay
 * reloads the array from a mask without redrawing.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class ItemChooseDaysAdapter extends BaseAdapter {

    private Context context;
    private String[] objects;
    private LayoutInflater layoutInflater;
    private boolean[] selected;

    public ItemChooseDaysAdapter(Context context, String[] objects, int days) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
        // The array takes the name count, but index 6 is always written, so fewer than seven names
        // throws here.
        selected = new boolean[objects.length];
        // For each i from 1, bit i goes to index i - 1. Example: days = 3 has bits 0 and 1 set,
        // giving selected[0] and selected[6] true and the rest false.
        for (int i = 1; i < selected.length; i++) {
            selected[i - 1] = (days & 1 << i) != 0;
        }
        selected[6] = (days & 1) != 0;//7 ==6 sunday
    }

    /**
     * No range check on position. Redraws even when there is nothing to toggle.
     */
    public void opposite(int position) {
        if (selected != null) {
            selected[position] = !selected[position];
        }
        notifyDataSetChanged();
    }

    /**
     * Uses the same bit layout as the constructor, but does not call notifyDataSetChanged, so the
     * caller must refresh the list to show the new days.
     */
    public void setDay(int days) {
        for (int i = 1; i < selected.length; i++) {
            selected[i - 1] = (days & 1 << i) != 0;
        }
        selected[6] = (days & 1) != 0;
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.length;
    }

    @Override
    public String getItem(int position) {
        return objects[position];
    }

    /**
     * Returns the adapter's own array, so later toggles show up in it and writes to it change what
     * the rows display.
     */
    public boolean[] getSelects() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_contain_checkbox, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(String object, ViewHolder holder, int position) {
        holder.tvName.setText(object);
        // The row's selected state is the only checked marker for that day.
        holder.tvName.setSelected(selected == null ? false : selected[position]);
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
