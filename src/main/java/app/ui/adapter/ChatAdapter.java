package app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ChatMessage;
import id.te.emmcreload.R;

import java.util.List;

/**
 * The messages of one chat, oldest first: the member's own on the right, the server's on the left.
 */
public class ChatAdapter extends BaseListAdapter<ChatMessage> {

	public ChatAdapter(Context context) {
		super(context);
	}

	/** Older messages, put before the ones shown. */
	public void prependMessages(List<ChatMessage> messages) {
		items.addAll(0, messages);
		notifyDataSetChanged();
	}

	public void appendMessages(List<ChatMessage> messages) {
		addItems(messages);
	}

	/** The id of the oldest message shown, from which older ones are read; null when none is shown. */
	public String getOldestKey() {
		return items.isEmpty() ? null : String.valueOf(items.get(0).getId());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MessageHolder(inflater.inflate(R.layout.content_adapter_chat, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ChatMessage message = getItem(position);
		MessageHolder messageHolder = (MessageHolder) holder;
		boolean own = !message.getFromId().isEmpty();
		messageHolder.bubble.setGravity(own ? Gravity.END : Gravity.START);
		messageHolder.bubble.setBackgroundColor(own ? 0xFFDCF8C6 : 0xFFFFFFFF);
		messageHolder.message.setText(message.getMessage());
		messageHolder.date.setText(message.getDate());
		messageHolder.view.setTag(new ItemTag(message, position));
	}

	private class MessageHolder extends ItemViewHolder {
		private final LinearLayout bubble;
		private final TextView message;
		private final TextView date;

		MessageHolder(View view) {
			super(view);
			bubble = view.findViewById(R.id.bubble);
			message = view.findViewById(R.id.message);
			date = view.findViewById(R.id.tanggal);
		}
	}
}
