/*
 * Shows a list of strings with at most one marked row, tracked as a single index; select changes
 * it and redraws. Rows can be shown with or without the compound drawable on the name text,
 * decided per row when it is first inflated.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;

public class ItemChooseCheckAdapter extends BaseAdapter {

    /**
     * Marks the state where no row is selected; as no row index is -1, no row is shown selected.
     */
    public static final int INVALID_SELECT_INDEX = -1;
    private Context context;
    private String[] objects;
    private LayoutInflater layoutInflater;
    private int select = INVALID_SELECT_INDEX;
    private boolean isShowCheckBox = false;

    public ItemChooseCheckAdapter(Context context, String[] objects) {
        super();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    /**
     * Accepts any index without a range check and always redraws; an index outside the list just
     * leaves every row unselected.
     */
    public void select(int sel) {
        this.select = sel;
        notifyDataSetChanged();
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Read only when a row view is inflated, so it must be set before the list first draws; rows
     * already created keep their drawables.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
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
            viewHolder.line = convertView.findViewById(R.id.line);
            // Removing the compound drawables hides the check image; once removed on a row view it
            // is never restored, even if the flag is later turned on.
            if (!isShowCheckBox) {
                viewHolder.tvName.setCompoundDrawables(null, null, null, null);
            }
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(String object, ViewHolder holder, int position) {
        holder.tvName.setText(object);
        // The selected state is the only per-row marker, so exactly the row at the selected index
        // is marked.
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
