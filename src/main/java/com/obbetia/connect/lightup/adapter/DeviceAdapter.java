/*
 * Fills a ListView with found devices, inflating item_choose_device only when no recycled row is
 * offered and setting every row's text and divider on each call, so recycled rows keep nothing
 * stale.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.DeviceItem;

import java.util.List;

/**
 * The devices found by a search, in the order of the list it is given (DeviceListActivity sorts
 * it by signal). A device without a name shows its MAC.
 */
public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceItem> devices;

    public DeviceAdapter(Context context, List<DeviceItem> devices) {
        this.context = context;
        // The list is held, not copied, so changes to it show after notifyDataSetChanged.
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a device when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_device, parent, false);
        }
        DeviceItem item = getItem(position);
        String name = item.device.getName();
        ((TextView) convertView.findViewById(R.id.tvName)).setText(TextUtils.isEmpty(name) ? item.mac : name);
        // INVISIBLE hides the last row's divider but keeps its space, so all rows stay the same
        // height.
        convertView.findViewById(R.id.line).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
