/*
 * Holds sidebar menu entries in a list owned by the adapter and shows each title, marked selected
 * when the entry is enabled. Entries can only be appended, either in bulk or one at a time, and
 * neither method redraws, so the caller must call notifyDataSetChanged.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.SideBarItem;

import java.util.ArrayList;
import java.util.List;

public class ItemSlidingMenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty and is never replaced, so getCount is safe before any items are added.
     */
    private List<SideBarItem> objects = new ArrayList<SideBarItem>();
    private LayoutInflater layoutInflater;

    public ItemSlidingMenuAdapter(Context context) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Appends rather than replaces: calling it twice with the same three items gives six rows. A
     * null list is ignored.
     */
    public void setItems(List<SideBarItem> objects) {
        if (objects != null) {
            this.objects.addAll(objects);
        }
    }

    /**
     * Returns the adapter's own list, so edits to it change the rows after the next refresh.
     */
    public List<SideBarItem> getItems() {
        return objects;
    }

    /**
     * A null item is skipped and not added.
     */
    public void addItem(SideBarItem item) {
        if (item != null) {
            objects.add(item);
        }
    }

    @Override
    public SideBarItem getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_sliding_menu, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(SideBarItem object, ViewHolder holder) {
        holder.tvName.setText(object.getTitle());
        // The enabled flag drives the selected state, which is how an entry is highlighted.
        holder.tvName.setSelected(object.isEnable());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class ViewHolder {
        private TextView tvName;
    }
}
