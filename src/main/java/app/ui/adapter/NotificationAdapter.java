/*
 * Shows one notice per row. onBindViewHolder fills two text views: the title, and below it the
 * date and the text.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NotificationItem;
import id.te.emmcreload.R;

/**
 * One card per notice: its title, then its date and text.
 */
public class NotificationAdapter extends BaseListAdapter<NotificationItem> {

	public NotificationAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NoticeHolder(inflater.inflate(R.layout.content_adapter_downline, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		NotificationItem item = getItem(position);
		NoticeHolder noticeHolder = (NoticeHolder) holder;
		noticeHolder.title.setText(item.getTitle());
		// The date and the body share one view, joined by a line break, so the date becomes the
		// first line of the text.
		noticeHolder.text.setText(item.getDate() + "\n" + item.getText());
		noticeHolder.view.setTag(new ItemTag(item, position));
	}

	private class NoticeHolder extends ItemViewHolder {
		private final TextView title;
		private final TextView text;

		NoticeHolder(View view) {
			super(view);
			// The layout's name and description views hold the title and the combined date and
			// text.
			title = view.findViewById(R.id.name);
			text = view.findViewById(R.id.description);
		}
	}
}
