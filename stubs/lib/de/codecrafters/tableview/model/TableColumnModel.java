/* Stand-in for SortableTableView's column model (not served here): how many columns, how wide. */
package de.codecrafters.tableview.model;

public abstract class TableColumnModel {

    public abstract int getColumnCount();

    public abstract int getColumnWeight(int columnIndex);
}
