/* Stand-in for SortableTableView's scroll listener (not served here): the scrolling of the rows. */
package de.codecrafters.tableview.listeners;

import android.widget.ListView;

public interface OnScrollListener {

    void onScroll(ListView tableDataView, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onScrollStateChanged(ListView tableDataView, int scrollState);
}
