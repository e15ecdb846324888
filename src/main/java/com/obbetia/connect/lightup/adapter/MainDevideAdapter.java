/*
 * Shows the given device list as rows with a name, a connected dot and edit and delete buttons.
 * The adapter keeps the caller's list and reads it on every call, so the list must not be null.
 * Both buttons share one listener and carry the row's DeviceEntity as their tag, so the listener
 * can tell which device was tapped.
 */
package com.obbetia.connect.lightup.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.DeviceEntity;
import com.obbetia.connect.lightup.request.SppManager;

import java.util.List;

public class MainDevideAdapter extends BaseAdapter {

    private List<DeviceEntity> childItems = null;
    private View.OnClickListener listener;

    public MainDevideAdapter(List<DeviceEntity> childItems, View.OnClickListener listener) {
        this.childItems = childItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return childItems.size();
    }

    @Override
    public Object getItem(int position) {
        return childItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceEntity item = childItems.get(position);
        ChildViewHolder holder;
        // A listener is attached only when a row is inflated, since every row uses the same one.
        // The tags are reset on every bind below because recycled rows show other devices.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expandable_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            holder.ivConnectPoint = (ImageView) convertView.findViewById(R.id.ivConnectPoint);
            holder.add = (ImageView) convertView.findViewById(R.id.edit);
            holder.cut = (ImageView) convertView.findViewById(R.id.delete);
            holder.add.setOnClickListener(listener);
            holder.cut.setOnClickListener(listener);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // A custom name is shown unless it is empty, in which case the device name is used.
        holder.title.setText(TextUtils.isEmpty(item.getNewDeviceName()) ? item.getDeviceName() : item.getNewDeviceName());
        // The dot shows only when this row's address equals the current connection's address and
        // that connection is up. The row's address must not be null.
        boolean disconnectPoint = item.getDeviceMAC().equals(SppManager.getInstance().getMac()) && SppManager.getInstance().isConnect() ? false : true;
        // INVISIBLE keeps the dot's space in the layout, so row layout does not shift.
        holder.ivConnectPoint.setVisibility(disconnectPoint ? View.INVISIBLE : View.VISIBLE);

        holder.add.setTag(item);
        holder.cut.setTag(item);
        return convertView;
    }

    public class ChildViewHolder {
        TextView title;
        ImageView add, cut, ivConnectPoint;
    }
}
