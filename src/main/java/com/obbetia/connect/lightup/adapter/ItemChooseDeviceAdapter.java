/*
 * Lists devices by name, preferring the name stored in the database for that MAC over the name
 * carried by the list item. The lookup runs on every row bind, so renames saved to the database
 * appear the next time a row is drawn.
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
import com.obbetia.connect.lightup.model.DeviceInfo;
import com.obbetia.connect.lightup.utils.DbManager;

import java.util.List;

public class ItemChooseDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> objects;
    private LayoutInflater layoutInflater;

    public ItemChooseDeviceAdapter(Context context, List<DeviceInfo> objects) {
        super();
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no null guard.
        return objects.size();
    }

    public List<DeviceInfo> getObjects() {
        return objects;
    }

    @Override
    public DeviceInfo getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_choose_device, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(DeviceInfo object, ViewHolder holder, int position) {
        // One database query per bind, keyed by the item's MAC, so scrolling repeats the lookup
        // for each row shown.
        final DeviceInfo deviceInfo = DbManager.getInstance().queryDeviceByDeviceMac(object.getMac());
        String text;
        // A stored row with an empty name falls back to the list item's name, as does a MAC not
        // found in the database.
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getName())) {
            text = deviceInfo.getName();
        } else {
            text = object.getName();
        }
        holder.tvName.setText(text);
        // The divider is hidden under the last row only.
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
