/*
 * A ListView that reports two gestures to its ListViewLayout. A downward drag begun at the top
 * triggers onRefresh. Settling with the last row visible triggers onLoadMore, but only while
 * pullLoadEnable is set, and it starts false.
 */
package com.zenbefen.android.main.xlistview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView whose pull-down at the top refreshes, and whose end loads more while enabled. */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private final ListViewLayout layout;
    private boolean pullLoadEnable;
    private boolean atTop;
    private float downY;

    public XListView(Context context, ListViewLayout layout) {
        super(context);
        this.layout = layout;
        setOnScrollListener(this);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Whether the list is at the top is judged at touch-down, so a drag that starts
            // mid-list never refreshes.
            atTop = !canScrollVertically(-1);
        } else if (ev.getAction() == MotionEvent.ACTION_UP && atTop
                && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
            // Needs more than 80dp of downward travel; at density 2 that is 160px, which a drag
            // from y 10 to y 400 exceeds.
            layout.onRefresh();
        }
        // Touches still reach ListView, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && getLastVisiblePosition() == getCount() - 1) {
            layout.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
