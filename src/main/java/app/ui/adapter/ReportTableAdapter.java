/*
 * Renders the cells of a product report table: the first three columns show the code, the name and
 * an "Rp"-prefixed price, and the last column shows an icon for the numeric status. Each call
 * inflates a fresh cell view, and every cell is made non-clickable.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.codecrafters.tableview.TableDataAdapter;

import app.model.ProductItem;
import app.util.ContextUtils;
import id.te.emmcreload.R;

import java.util.List;

public class ReportTableAdapter extends TableDataAdapter<ProductItem> {

	private ContextUtils formatter;

	public ReportTableAdapter(Context context, List<ProductItem> data) {
		super(context, data);

		formatter = new ContextUtils(context);
	}

	@Override
	public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
		ProductItem rowData = getRowData(rowIndex);
		View renderedView = null;
		LinearLayout linearLayout = (LinearLayout) parentView;

		// The row is never tagged here, so top gravity is reapplied for every cell while the row's
		// tag stays null.
		if (linearLayout.getTag() == null) {
			linearLayout.setGravity(Gravity.TOP);
		}

		// the last column shows the status icon
		if (columnIndex == getColumnModel().getColumnCount() - 1) {
			renderedView = getLayoutInflater().inflate(R.layout.table_image_view, parentView, false);
			int status = rowData.getStatus();
			// Transparent stays for any status other than 0, 1 or 2, leaving the cell blank.
			int drawable = android.R.color.transparent;
			if (status == 0) drawable = R.drawable.ic_cross;
			else if (status == 1) drawable = R.drawable.ic_check;
			else if (status == 2) drawable = R.drawable.ic_warning;
			((ImageView) renderedView).setImageResource(drawable);
		} else {
			// Any text column past index 2 that is not the last column gets an empty text view.
			renderedView = getLayoutInflater().inflate(R.layout.table_data_text_view, parentView, false);
			TextView textView = (TextView) renderedView;
			if (columnIndex == 0) {
				textView.setText(rowData.getCode());
			} else if (columnIndex == 1) {
				textView.setText(rowData.getName());
			} else if (columnIndex == 2) {
				String formattedPrice = formatter.formatNumber("" + rowData.getPrice());
				textView.setText("Rp " + formattedPrice);
			}
		}

		// Both calls leave the cell with no click handling of its own, for image and text cells
		// alike.
		renderedView.setOnClickListener(null);
		renderedView.setClickable(false);

		return renderedView;
	}

}
