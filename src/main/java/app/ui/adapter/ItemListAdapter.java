/*
 * Binds a list of PdamItem rows to recycled views: onCreateViewHolder inflates one row layout and
 * caches its icon, name and description views in an ItemHolder, and onBindViewHolder fills them
 * from the item at that position. The item list, getItem and the inflater come from
 * BaseListAdapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;
import model.PdamItem;

/**
 * One row per item: its icon, its name and, when it has one, its description.
 */
public class ItemListAdapter extends BaseListAdapter<PdamItem> {

	public ItemListAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemHolder(inflater.inflate(R.layout.content_adapter_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PdamItem item = getItem(position);
		ItemHolder itemHolder = (ItemHolder) holder;
		itemHolder.icon.setImageResource(item.getIcon());
		itemHolder.name.setText(item.getName());
		itemHolder.description.setText(item.getDescription());
		// An empty description is hidden with GONE rather than INVISIBLE, so the row collapses to
		// icon and name. Because holders are recycled, the visibility is set on every bind, in
		// both directions.
		itemHolder.description.setVisibility(item.getDescription().isEmpty() ? View.GONE : View.VISIBLE);
		// Tags the row view with the item and its position, so code that gets only the view can
		// find out which row it is.
		itemHolder.view.setTag(new ItemTag(item, position));
	}

	private class ItemHolder extends ItemViewHolder {
		private final ImageView icon;
		private final TextView name;
		private final TextView description;

		ItemHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.icon);
			name = view.findViewById(R.id.name);
			description = view.findViewById(R.id.description);
		}
	}
}
