package com.obbetia.connect.lightup.adapter;

import android.view.View;

/**
 * position is the index of the long-pressed row in the list.
 */
public interface BGAOnRVItemLongClickListener {
	/**
	 * 当Item条目被长按时调用
	 * 
	 * @param v
	 *            被长按的条目
	 * @return 如果该回调被消费了就返回true
	 */
	public boolean onRVItemLongClick(View v, int position);
}
