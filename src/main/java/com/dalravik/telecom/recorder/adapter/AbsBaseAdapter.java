/*
 * A base list adapter that keeps the caller's list by reference, so count and items follow later
 * changes to that list. Subclasses only write getView, with the inflater taken from the given
 * context.
 */
package com.dalravik.telecom.recorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list, which getData returns.
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    private List<T> mData;

    public AbsBaseAdapter(Context context, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with its item when the list changes.
        return position;
    }
}
