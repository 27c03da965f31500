/*
 * Lists SMS records with the message, the date and a numbered header line of phone and name. Each
 * record is marked as incoming or outgoing by an icon at the end of the header. Both icons are
 * built once in the constructor and shared by all rows.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.model.SmsItem;
import id.te.emmcreload.R;

public class SmsHistoryAdapter extends BaseListAdapter<SmsItem> {
	private Drawable drawableIn, drawableOut;

	public SmsHistoryAdapter(Context context) {
		super(context);
		drawableIn = VectorDrawableCompat.create(context.getResources(), R.drawable.message_in, null);
		drawableOut = VectorDrawableCompat.create(context.getResources(), R.drawable.message_out, null);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SmsItem item = getItem(position);
		SmsViewHolder dataHolder = (SmsViewHolder) holder;

		dataHolder.messageView.setText(item.getMessage());
		dataHolder.dateView.setText(item.getDate());
		// Direction "in" in any letter case counts as incoming; every other value shows the
		// outgoing icon.
		boolean isIn = item.getDirection().equalsIgnoreCase("in");

		// Numbering is 1-based: position 0 shows "1. " followed by the phone and the name.
		dataHolder.phoneView.setText((position + 1) + ". " + item.getPhone() + " " + item.getName());
		dataHolder.phoneView.setCompoundDrawablesWithIntrinsicBounds(null, null, (isIn ? drawableIn : drawableOut), null);

		// Stores position + 1, so the click listener receives the same 1-based number as shown,
		// unlike the other adapters, which pass the raw position.
		dataHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(item, position + 1));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SmsViewHolder(inflater.inflate(R.layout.content_adapter_sms_history, parent, false));
	}

	private class SmsViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		TextView messageView, dateView, phoneView;

		SmsViewHolder(View view) {
			super(view);
			messageView = view.findViewById(R.id.message);
			dateView = view.findViewById(R.id.tanggal);
			phoneView = view.findViewById(R.id.phone);
		}
	}
}
