/* Stand-in for SortableTableView's row background provider (not served here). */
package de.codecrafters.tableview.providers;

import android.graphics.drawable.Drawable;

public interface TableDataRowBackgroundProvider<T> {

    Drawable getRowBackground(int rowIndex, T rowData);
}
