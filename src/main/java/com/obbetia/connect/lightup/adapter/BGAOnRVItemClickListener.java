/*
 * Callback run when a whole list item is clicked, given its position.
 */
package com.obbetia.connect.lightup.adapter;

import android.view.View;

public interface BGAOnRVItemClickListener {
	/**
	 * 当Item条目被点击时调用
	 * 
	 * @param v
	 *            被点击的条目
	 */
	public void onRVItemClick(View v, int position);
}
