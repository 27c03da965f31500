/* Stand-in for SortableTableView's pull-to-refresh listener (not served here). */
package de.codecrafters.tableview.listeners;

public interface SwipeToRefreshListener {

    void onRefresh(RefreshIndicator refreshIndicator);

    /** Hidden by the listener once the table is refreshed. */
    interface RefreshIndicator {
        void hide();
    }
}
