/*
 * Adapter backed by an appendable list of any items, with row views delegated to a callback.
 * appendData and clearData notify observers so the attached list redraws. Item ids are just
 * positions, so they shift when data is cleared.
 */
package com.zenbefen.android.main.xlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list's rows; getView hands each row to the ItemViewCallBack unless a subclass draws it. */
public class DataListAdapter extends BaseAdapter {
    private final List<Object> data = new ArrayList<>();
    private final ItemViewCallBack itemViewCallBack;

    public DataListAdapter(ItemViewCallBack itemViewCallBack) {
        this.itemViewCallBack = itemViewCallBack;
    }

    public void appendData(List<?> list) {
        // Appends and never replaces, so a reload must call clearData first or the rows repeat.
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return itemViewCallBack.getView(position, convertView, parent);
    }

    public interface ItemViewCallBack {
        View getView(int position, View convertView, ViewGroup parent);
    }
}
