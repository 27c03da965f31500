/*
 * Renders the cells of a transaction table: a 1-based row number, the date, an "Rp" price, a
 * multi-line description, and a last column with a status icon and a "more" button. The more
 * button carries the row's Transaction and gets the listener held at cell creation time.
 * setClickListener must therefore run before cells are drawn.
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

import app.model.Transaction;
import app.util.ContextUtils;
import id.te.emmcreload.R;

import java.util.List;

public class TransactionTableAdapter extends TableDataAdapter<Transaction> {

	private View.OnClickListener clickListener;
	private ContextUtils formatter;

	public TransactionTableAdapter(Context context, List<Transaction> data) {
		super(context, data);
		formatter = new ContextUtils(context);
	}

	@Override
	public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
		Transaction rowData = getRowData(rowIndex);
		View renderedView;
		LinearLayout linearLayout = (LinearLayout) parentView;

		if (linearLayout.getTag() == null) {
			// Tagging the row marks it, so top gravity is set once per row rather than for every
			// cell.
			linearLayout.setTag("tag_edited");
			linearLayout.setGravity(Gravity.TOP);
		}

		// the last column shows the status icon and the "more" button
		if (columnIndex == getColumnModel().getColumnCount() - 1) {
			renderedView = getLayoutInflater().inflate(R.layout.content_table_image_transaction, parentView, false);

			View more = renderedView.findViewById(R.id.more);
			more.setTag(rowData);
			more.setOnClickListener(clickListener);

			ImageView iv = renderedView.findViewById(R.id.transaction_status);
			// Any status other than the recognized words keeps a transparent image.
			int drawable = android.R.color.transparent;

			String status = rowData.getStatus();

			// Matching ignores case, and "failed" and "gagal" both show the cross icon.
			if (status.equalsIgnoreCase("failed") || status.equalsIgnoreCase("gagal")) drawable = R.drawable.ic_cross;
			else if (status.equalsIgnoreCase("success")) drawable = R.drawable.ic_check;
			else if (status.equalsIgnoreCase("pending")) drawable = R.drawable.ic_warning;

			iv.setImageResource(drawable);
		} else {
			renderedView = getLayoutInflater().inflate(R.layout.table_data_text_view, parentView, false);
			renderedView.setOnClickListener(null);

			TextView textView = (TextView) renderedView;

			if (columnIndex == 0) {
				// rowIndex 0 shows "1".
				textView.setText("" + (rowIndex + 1));
			} else if (columnIndex == 1) {
				textView.setText(rowData.getDate());
			} else if (columnIndex == 2) {
				String formattedPrice = formatter.formatNumber("" + rowData.getPrice());
				textView.setText("Rp " + formattedPrice);
			} else if (columnIndex == 3) {
				// Example: description "A", destination "B" and an empty subcategory give
				// "A\nB\n", which trim turns into "A\nB".
				String desc = rowData.getDescription() + "\n" + rowData.getDestination() + "\n" + rowData.getSubCategory();
				textView.setText(desc.trim());
			}
		}

		return renderedView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

}
