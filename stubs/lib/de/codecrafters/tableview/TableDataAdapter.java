/*
 * Stand-in for SortableTableView's TableDataAdapter (not served here): the app's adapter makes each
 * cell; this lays the cells of a row side by side by the column weights, on the row's background.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import java.util.List;

/**
 * Each getView builds a fresh horizontal LinearLayout, ignoring convertView, with one zero-width
 * cell per column stretched by that column's weight, then the provider's background if one is set;
 * setColumnModel must run before any row is drawn.
 */
public abstract class TableDataAdapter<T> extends ArrayAdapter<T> {

    private TableColumnModel columnModel;
    private TableDataRowBackgroundProvider<? super T> backgroundProvider;

    public TableDataAdapter(Context context, List<T> data) {
        super(context, -1, data);
    }

    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return getItem(rowIndex);
    }

    public TableColumnModel getColumnModel() {
        return columnModel;
    }

    void setColumnModel(TableColumnModel columnModel) {
        this.columnModel = columnModel;
        notifyDataSetChanged();
    }

    void setRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        backgroundProvider = provider;
        notifyDataSetChanged();
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(getContext());
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            View cell = getCellView(position, column, row);
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
                    columnModel.getColumnWeight(column)));
        }
        if (backgroundProvider != null) row.setBackground(backgroundProvider.getRowBackground(position, getItem(position)));
        return row;
    }
}
