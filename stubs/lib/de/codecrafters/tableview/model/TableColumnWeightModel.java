/* Stand-in for SortableTableView's weighted columns (not served here); a column weighs 1 unless set. */
package de.codecrafters.tableview.model;

public class TableColumnWeightModel extends TableColumnModel {

    private final int[] weights;

    public TableColumnWeightModel(int columnCount) {
        weights = new int[columnCount];
        java.util.Arrays.fill(weights, 1);
    }

    public void setColumnWeight(int columnIndex, int weight) {
        weights[columnIndex] = weight;
    }

    @Override
    public int getColumnCount() {
        return weights.length;
    }

    @Override
    public int getColumnWeight(int columnIndex) {
        return weights[columnIndex];
    }
}
