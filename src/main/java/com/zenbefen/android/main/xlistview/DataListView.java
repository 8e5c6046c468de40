/*
 * Minimal list handle passed to loaders: its adapter and the load-more switch.
 */
package com.zenbefen.android.main.xlistview;

public interface DataListView {
    DataListAdapter getAdapter();

    void setPullLoadEnable(boolean enable);
}
