/*
 * Shows a list of devices by name, each with edit and delete buttons whose clicks go to the
 * hosting context, plus a marker on the row whose MAC matches the connected device. The connected
 * MAC is read from BluetoothStatusManager at construction and again on every notifyDataSetChanged,
 * so rows bound after a refresh reflect the current connection.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.connect.lightup.BluetoothStatusManager;
import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.DeviceInfo;

import java.util.List;

public class ItemAddDeviceAdapter extends BaseAdapter {

    private List<DeviceInfo> devices;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Taken from the context by a cast, so the context passed in must implement
     * View.OnClickListener or construction throws ClassCastException.
     */
    private View.OnClickListener listener;
    /**
     * Cached MAC of the connected device; rows compare against this copy, not the live manager
     * value, until the next refresh.
     */
    private String connectMac;

    public ItemAddDeviceAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
        listener = (View.OnClickListener) context;
        layoutInflater = LayoutInflater.from(context);
        updateConnectStatus();
    }

    /**
     * Re-reads the connected MAC before the base class tells the list to redraw, so a connection
     * change shows up as soon as the caller refreshes.
     */
    @Override
    public void notifyDataSetChanged() {
        updateConnectStatus();
        super.notifyDataSetChanged();
    }

    private void updateConnectStatus(){
        connectMac = BluetoothStatusManager.getInstance().getConnectMac();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index the list directly.
        return devices == null ? 0 : devices.size();
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    @Override
    public DeviceInfo getItem(int position) {
        return devices.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_add_device, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            childViewHolder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
            childViewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            childViewHolder.ivConnectPoint = (ImageView) convertView.findViewById(R.id.ivConnectPoint);
            childViewHolder.line = convertView.findViewById(R.id.line);
            // Listeners are attached only when a row is inflated; the click handler tells rows
            // apart by the DeviceInfo tag that is set on every bind below.
            childViewHolder.ivEdit.setOnClickListener(listener);
            childViewHolder.ivDelete.setOnClickListener(listener);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // data
        DeviceInfo deviceInfo = devices.get(position);
        childViewHolder.tvName.setText(deviceInfo.getName());
        childViewHolder.ivDelete.setTag(deviceInfo);
        childViewHolder.ivEdit.setTag(deviceInfo);
        // With no connected device connectMac is null, equals returns false for every row, and all
        // markers stay invisible.
        childViewHolder.ivConnectPoint.setVisibility(deviceInfo.getMac().equals(connectMac)?View.VISIBLE:View.INVISIBLE);
        // Hides the divider under the last row only, e.g. with three devices position 2 hides it
        // and positions 0 and 1 show it.
        childViewHolder.line.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class ChildViewHolder {
        private TextView tvName;
        private ImageView ivEdit, ivDelete, ivConnectPoint;
        private View line;
    }
}
