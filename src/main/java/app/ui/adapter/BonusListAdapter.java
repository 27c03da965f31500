/*
 * Binds each BonusItem to a card that uses the downline layout. The name view shows the formatted
 * amount and its status, and the description view shows the text, level and date. Each card is
 * tagged with its item and position so a click can be traced back to the item.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ContextUtils;
import id.te.emmcreload.R;

import model.BonusItem;

/**
 * One card per bonus: amount and status, then its text, level and date.
 */
public class BonusListAdapter extends BaseListAdapter<BonusItem> {

	private final ContextUtils formatter;

	public BonusListAdapter(Context context) {
		super(context);
		formatter = new ContextUtils(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BonusHolder(inflater.inflate(R.layout.content_adapter_downline, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BonusItem item = getItem(position);
		BonusHolder bonusHolder = (BonusHolder) holder;
		// Status 1 shows " (terkirim)" and every other value shows " (pending)". For example, a
		// bonus of 15000 with status 1 reads "Rp " plus the formatted number plus " (terkirim)".
		bonusHolder.amount.setText("Rp " + formatter.formatNumber("" + item.getBonus())
				+ (item.getStatus() == 1 ? " (terkirim)" : " (pending)"));
		bonusHolder.detail.setText(item.getText() + "\nLevel " + item.getLevel() + " - " + item.getDate());
		// The tag is rebuilt on every bind, so a recycled view always carries the item now at its
		// position.
		bonusHolder.view.setTag(new ItemTag(item, position));
	}

	private class BonusHolder extends ItemViewHolder {
		private final TextView amount;
		private final TextView detail;

		BonusHolder(View view) {
			super(view);
			amount = view.findViewById(R.id.name);
			detail = view.findViewById(R.id.description);
		}
	}
}
