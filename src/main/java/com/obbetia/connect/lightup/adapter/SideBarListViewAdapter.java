/*
 * Shows sidebar rows whose title view is marked selected when the item is enabled.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.model.SideBarItem;

public class SideBarListViewAdapter extends BGAAdapterViewAdapter<SideBarItem> {
	public SideBarListViewAdapter(Context context) {
		super(context, R.layout.adapter_sidebar_item);
	}

	/**
	 * Left empty, so rows report no child clicks.
	 */
	@Override
	protected void setItemChildListener(BGAViewHolderHelper helper) {
	}

	@Override
	protected void fillData(BGAViewHolderHelper helper, int position, SideBarItem model) {
		helper.setText(R.id.listViewTitleText, model.getTitle());
		helper.getConvertView().findViewById(R.id.listViewTitleText).setSelected(model.isEnable());
	}

}
