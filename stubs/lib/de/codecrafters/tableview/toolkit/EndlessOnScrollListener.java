/*
 * Stand-in for SortableTableView's endless scrolling (not served here): when the last rows come
 * into view, more are asked for once per number of rows.
 */
package de.codecrafters.tableview.toolkit;

import android.widget.ListView;

import de.codecrafters.tableview.listeners.OnScrollListener;

public abstract class EndlessOnScrollListener implements OnScrollListener {

    private int requestedAt = -1;

    @Override
    public void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != requestedAt) {
            requestedAt = totalItemCount;
            onReloadingTriggered(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(ListView tableDataView, int scrollState) {
    }

    public abstract void onReloadingTriggered(int firstRowItem, int visibleRowCount, int totalRowCount);
}
