/*
 * Lists products by description, code and formatted price, each with a buy button. Products are
 * only ever appended, through addItems. The buy button carries the product as its tag and gets the
 * listener from setClickListener at holder creation, so that listener must be set before rows are
 * built.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PlnProduct;
import app.util.ContextUtils;
import id.te.emmcreload.R;

import java.util.ArrayList;

public class PulsaAdapter extends ClickableRecyclerAdapter {
	private ArrayList<PlnProduct> items;
	private ContextUtils formatter;
	private View.OnClickListener buyClickListener;

	public PulsaAdapter(Context context) {
		super(context);

		formatter = new ContextUtils(context);
		items = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void addItems(ArrayList<PlnProduct> items) {
		int start = this.items.size();
		this.items.addAll(items);
		// The range starts at the old size and uses the size of the parameter, not the field; with
		// 3 stored and 2 added, it reports 2 items inserted from index 3.
		notifyItemRangeInserted(start, items.size());
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.buyClickListener = clickListener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PulsaViewHolder dataHolder = (PulsaViewHolder) holder;
		PlnProduct product = items.get(position);

		// Example: description "X" and code "A1" show "X (A1)".
		dataHolder.descriptionView.setText(product.getDescription() + " (" + product.getCode() + ")");
		dataHolder.priceView.setText("Rp " + formatter.formatNumber("" + product.getPrice()));
		// The buy listener gets the product back from this tag.
		dataHolder.buyButton.setTag(product);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PulsaViewHolder(inflater.inflate(R.layout.content_adapter_pulsa, parent, false));
	}

	private class PulsaViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		private View buyButton;
		private TextView descriptionView, priceView;

		PulsaViewHolder(View itemView) {
			super(itemView);

			descriptionView = itemView.findViewById(R.id.description);
			priceView = itemView.findViewById(R.id.price);
			buyButton = itemView.findViewById(R.id.beli);
			buyButton.setOnClickListener(buyClickListener);
		}
	}
}
