/*
 * Shows a fixed list of actions, each as an icon and a name, and reports taps through the
 * inherited item-click listener with the ActionItem and its position. The list is kept by
 * reference, so the count and binding follow later changes to the caller's list, which must then
 * notify this adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ActionItem;
import id.te.emmcreload.R;

import java.util.ArrayList;

public class PopupMenuAdapter extends ClickableRecyclerAdapter {
	private ArrayList<ActionItem> menuItems;

	public PopupMenuAdapter(Context context, ArrayList<ActionItem> menuItems) {
		super(context);
		this.menuItems = menuItems;
	}

	@Override
	public int getItemCount() {
		return menuItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ActionItem menuItem = menuItems.get(position);
		PopupViewHolder dataHolder = (PopupViewHolder) holder;
		dataHolder.iconView.setImageResource(menuItem.getIconRes());
		dataHolder.nameView.setText(menuItem.getName());
		// This ItemTag is what ClickableRecyclerAdapter's click handler reads back.
		dataHolder.view.setTag(new ItemTag(menuItem, position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PopupViewHolder(inflater.inflate(R.layout.content_adapter_popup_menu, parent, false));
	}

	private class PopupViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		private TextView nameView;
		private ImageView iconView;

		PopupViewHolder(View view) {
			super(view);
			iconView = view.findViewById(R.id.icon);
			nameView = view.findViewById(R.id.name);
		}
	}
}
