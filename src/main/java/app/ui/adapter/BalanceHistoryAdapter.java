/*
 * Binds balance history entries to rows that show a bold HTML description, the date, a signed
 * amount colored by its sign, and the balances before and after. Items come from the list base
 * class through getItem. Each bind tags the row with an ItemTag for the shared item-click handler,
 * and tags the "more" view with the bare item for a separate click listener. That listener is
 * attached only when a holder is built, so setClickListener must be called before the list creates
 * its rows.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BalanceItem;
import app.util.ContextUtils;
import id.te.emmcreload.R;

public class BalanceHistoryAdapter extends BaseListAdapter<BalanceItem> {
	private int positiveColor;
	private ContextUtils formatter;
	private View.OnClickListener clickListener;

	public BalanceHistoryAdapter(Context context) {
		super(context);
		formatter = new ContextUtils(context);
		positiveColor = context.getResources().getColor(R.color.hijau_087c02);
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BalanceItem item = getItem(position);
		BalanceViewHolder dataHolder = (BalanceViewHolder) holder;
		// The title stays plain and the description goes bold; for example, title "Top up" and
		// description "Bank" give "Top up: <b>Bank</b>".
		String info = item.getTitle() + ": <b>" + item.getDescription() + "</b>";
		// The flagged fromHtml overload exists only from API 24; older versions use the
		// one-argument form.
		Spanned s = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(info);

		// put item as tag
		dataHolder.moreView.setTag(item);

		dataHolder.descriptionView.setText(s);

		dataHolder.dateView.setText(item.getDate());
		// Example: sign "-" and amount 5000 give "-Rp " followed by the formatter's text for
		// "5000", drawn in red; only a sign of exactly "+" gets the green color.
		dataHolder.amountView.setText(item.getSign() + "Rp " + formatter.formatNumber("" + item.getAmount()));
		dataHolder.amountView.setTextColor(item.getSign().equals("+") ? positiveColor : Color.RED);
		dataHolder.balanceBeforeView.setText("Rp " + formatter.formatNumber("" + item.getBalanceBefore()));
		dataHolder.balanceAfterView.setText("Rp " + formatter.formatNumber("" + item.getBalanceAfter()));
		dataHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(item, position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BalanceViewHolder(inflater.inflate(R.layout.content_adapter_mutasi_saldo, parent, false));
	}

	private class BalanceViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		TextView descriptionView, dateView, amountView, balanceBeforeView, balanceAfterView;
		View moreView;

		BalanceViewHolder(View itemView) {
			super(itemView);
			descriptionView = itemView.findViewById(R.id.deskripsi_mutasi);
			dateView = itemView.findViewById(R.id.tanggal_mutasi);
			amountView = itemView.findViewById(R.id.amount);
			balanceBeforeView = itemView.findViewById(R.id.saldo_awal);
			balanceAfterView = itemView.findViewById(R.id.saldo_akhir);
			moreView = itemView.findViewById(R.id.more);
			// This reads clickListener as it is at construction time, so a listener set later
			// reaches only holders created afterwards.
			moreView.setOnClickListener(clickListener);
		}
	}
}
