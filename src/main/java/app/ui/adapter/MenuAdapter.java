/*
 * Renders menu entries as a name plus an icon, choosing the icon source from the form of the icon
 * string, and can show an add or remove badge according to mode. The layout choice, the mode and
 * the icon-area listener are adapter-wide state read during create or bind. Changes therefore show
 * only after rows are rebound or, for the layout, recreated. The icon area carries the bare item
 * for the listener from setClickListener, while the row carries an ItemTag for the item-click
 * listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.model.MenuItem2;
import app.util.ContextUtils;
import app.util.HtmlDrawable;
import id.te.emmcreload.R;

public class MenuAdapter extends BaseListAdapter<MenuItem2> {
	private int layoutRes = R.layout.content_adapter_menu;
	private View.OnClickListener clickListener;
	private final ContextUtils formatter;
	private int mode = 0;

	public MenuAdapter(Context context) {
		super(context);
		formatter = new ContextUtils(context);

	}

	// 0 hides the add/remove badge, 1 shows "add", any other value shows "remove"
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void useSecondLayout() {
		// Read only in onCreateViewHolder, so call this before the list creates its rows.
		layoutRes = R.layout.content_adapter_menu_2;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MenuViewHolder dataHolder = (MenuViewHolder) holder;
		MenuItem2 item = getItem(position);

		dataHolder.nameView.setText(item.getName());

		String icon = item.getIcon();

		// Remote URLs load through Glide, with the item's resource icon shown if loading fails.
		if (icon.startsWith("http")) {
			Glide.with(context)
					.load(item.getIcon())
					.error(item.getIconRes())
					.into(dataHolder.iconView);
		} else if (icon.startsWith("&#")) {
			// Strings starting with "&#" are HTML character references; they are turned into text
			// and drawn as a drawable.
			dataHolder.iconView.setImageDrawable(new HtmlDrawable(context, formatter.fromHtml(icon).toString(), false, false));
		} else {
			// Any other string is treated as a drawable resource name, falling back to the item's
			// icon resource when no match is found.
			Drawable drawable = formatter.getDrawableByName(item.getIcon());
			if (drawable != null)
				dataHolder.iconView.setImageDrawable(drawable);
			else
				dataHolder.iconView.setImageResource(item.getIconRes());
		}

		// Either layout may lack these views, in which case findViewById returned null and the
		// step is skipped.
		if (dataHolder.layoutIconView != null) {
			dataHolder.layoutIconView.setTag(item);
			dataHolder.layoutIconView.setOnClickListener(clickListener);
		}

		if (dataHolder.addRemoveView != null) {
			if (mode == 0) dataHolder.addRemoveView.setVisibility(View.GONE);
			else {
				dataHolder.addRemoveView.setVisibility(View.VISIBLE);
				if (mode == 1) {
					dataHolder.addRemoveView.setImageResource(R.drawable.ic_add_white);
					dataHolder.addRemoveView.setBackgroundResource(R.drawable.oval_hijau);
				} else {
					dataHolder.addRemoveView.setImageResource(R.drawable.ic_remove_white);
					dataHolder.addRemoveView.setBackgroundResource(R.drawable.oval_merah);
				}
			}
		}
		dataHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(item, position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(layoutRes, parent, false);
		return new MenuViewHolder(view);
	}

	private class MenuViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		private final TextView nameView;
		private final ImageView iconView, addRemoveView;
		private final View layoutIconView;

		MenuViewHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.nama);
			iconView = itemView.findViewById(R.id.icon);
			addRemoveView = itemView.findViewById(R.id.add_remove_layanan);
			layoutIconView = itemView.findViewById(R.id.layout_icon);
		}
	}
}
