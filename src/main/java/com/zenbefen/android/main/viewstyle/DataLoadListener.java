/*
 * Data request from a list: true on pull-down, false otherwise.
 */
package com.zenbefen.android.main.viewstyle;

import com.zenbefen.android.main.xlistview.DataListView;

public interface DataLoadListener {
    void onLoadMore(DataListView listView, boolean isRefresh);
}
