/*
 * Supplies table header cells, one inflated text view per column, each showing the header string
 * at that column's index.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.te.emmcreload.R;

public class TableHeaderAdapter extends de.codecrafters.tableview.TableHeaderAdapter {
	private final String[] headers;

	/**
	 * Headers must be given in column order and cover every column index, or getHeaderView indexes
	 * past the end of the array.
	 */
	public TableHeaderAdapter(Context context, String... headers) {
		super(context);
		this.headers = headers;
	}

	@Override
	public View getHeaderView(int columnIndex, ViewGroup parentView) {
		TextView textView = (TextView) getLayoutInflater().inflate(R.layout.table_header_view, parentView, false);
		textView.setText(headers[columnIndex]);
		return textView;
	}
}
