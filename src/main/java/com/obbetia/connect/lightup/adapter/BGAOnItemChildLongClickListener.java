/*
 * Callback run when a child view inside a list item is long-pressed; it returns a boolean.
 */
package com.obbetia.connect.lightup.adapter;

import android.view.View;

public interface BGAOnItemChildLongClickListener {
	/**
     * 当多Item条目中的一个子控件被长按时调用
     * 
     * @param view 被长按的view
     */
    public boolean onItemChildLongClick(View view, int position);
}
