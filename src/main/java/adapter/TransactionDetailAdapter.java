/*
 * Builds each cell from a freshly inflated text view whose text is the row's array entry at the
 * cell's column.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import id.te.emmcreload.R;

import java.util.List;

/**
 * Rows of label and value: each cell shows the text of its column.
 */
public class TransactionDetailAdapter extends TableDataAdapter<String[]> {

    public TransactionDetailAdapter(Context context, List<String[]> rows) {
        super(context, rows);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        TextView cell = (TextView) getLayoutInflater().inflate(R.layout.table_data_text_view, parentView, false);
        // Each row array needs an entry for every column the table shows.
        cell.setText(getRowData(rowIndex)[columnIndex]);
        return cell;
    }
}
