/*
 * Callback run when a child view inside a list item is clicked, given its position.
 */
package com.obbetia.connect.lightup.adapter;

import android.view.View;

public interface BGAOnItemChildClickListener {
	/**
     * 当多Item条目中的一个子控件被点击了时调用
     * 
     * @param view 被点击的view
     */
    public void onItemChildClick(View view, int position);
}
