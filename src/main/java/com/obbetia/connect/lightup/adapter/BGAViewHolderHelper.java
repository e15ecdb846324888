/*
 * Looks up a row's child views by id once and keeps them in a SparseArray, so the chained setters
 * cast and fill them without searching the tree again. Clicks on registered children reach this
 * object, which forwards them with the position last given to setPosition, so that position must
 * be updated each time the row is rebound.
 */
package com.obbetia.connect.lightup.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row of a BGAAdapterViewAdapter: finds its views once and hands clicks on the child
 * views registered with setItemChildClickListener on with the row's position.
 */
public class BGAViewHolderHelper implements View.OnClickListener {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;
    private BGAOnItemChildClickListener onItemChildClickListener;

    public BGAViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * A missing id is searched again on every call, because a stored null reads the same as no
     * entry.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView.
     */
    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public BGAViewHolderHelper setImageBitmap(int viewId, Bitmap bitmap) {
        ((ImageView) getView(viewId)).setImageBitmap(bitmap);
        return this;
    }

    public BGAViewHolderHelper setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public void setItemChildClickListener(int viewId) {
        // One instance listens for every registered child and tells them apart by the view passed
        // on.
        getView(viewId).setOnClickListener(this);
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setOnItemChildClickListener(BGAOnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped.
        if (onItemChildClickListener != null) {
            onItemChildClickListener.onItemChildClick(v, position);
        }
    }
}
