/*
 * Wraps an XListView with a centred failure text and routes the list's gestures to a
 * DataLoadListener. XListView calls onRefresh on pull-down and onLoadMore at the end of the list.
 * Both hide the failure text and pass this layout to the listener, which fills the adapter and may
 * call showFailure or setPullLoadEnable. setListLoadCall must come before firstLoad or any
 * gesture.
 */
package com.zenbefen.android.main.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenbefen.android.main.viewstyle.DataLoadListener;

/** An XListView that asks its DataLoadListener for data, with a failure notice over it. */
public class ListViewLayout extends FrameLayout implements DataListView {
    private final XListView listView;
    private final TextView failure;
    private DataLoadListener loadCall;
    private DataListAdapter adapter;

    public ListViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list keeps this layout so it can call back into onRefresh and onLoadMore.
        listView = new XListView(context, this);
        addView(listView);
        failure = new TextView(context);
        failure.setText("加载失败,下拉刷新重试");
        failure.setVisibility(GONE);
        addView(failure, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setListLoadCall(DataLoadListener loadCall) {
        this.loadCall = loadCall;
    }

    public void setAdapter(DataListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    public void showData(boolean notify) {
        // false leaves the adapter untouched, because appendData and clearData already notify.
        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    public void firstLoad() {
        onLoadMore();
    }

    public void showFailure() {
        failure.setVisibility(VISIBLE);
    }

    public XListView getListView() {
        return listView;
    }

    public void onRefresh() {
        failure.setVisibility(GONE);
        // Throws NullPointerException if no listener was set.
        loadCall.onLoadMore(this, true);
    }

    public void onLoadMore() {
        failure.setVisibility(GONE);
        loadCall.onLoadMore(this, false);
    }
}
