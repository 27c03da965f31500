/*
 * Base for the recycler adapters here: it keeps the context and an inflater for subclasses, and
 * routes row clicks and long clicks to optional listeners. Each ItemViewHolder wires its root view
 * to the shared handlers, which read an ItemTag back from that view. Every subclass bind must
 * therefore store an ItemTag on the holder's view before the row can be clicked.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected LayoutInflater inflater;
	protected Context context;
	private OnItemClickListener clickListener;
	private OnItemLongClickListener longClickListener;

	ClickableRecyclerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private View.OnClickListener itemClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (null != clickListener) {
				// The cast holds only if the subclass stored an ItemTag on this view during bind.
				ItemTag itemTag = (ItemTag) view.getTag();
				clickListener.onItemClick(itemTag.item, itemTag.position, view);
			}
		}
	};

	private View.OnLongClickListener itemLongClickHandler = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			if (null != longClickListener) {
				ItemTag itemTag = (ItemTag) view.getTag();
				longClickListener.onItemLongClick(itemTag.item, itemTag.position, view);
			}
			// Returns true even when no listener is set, so the long press is always consumed.
			return true;
		}
	};

	public void setItemClickListener(OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setItemLongClickListener(OnItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(Object item, int position, View view);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(Object item, int position, View view);
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		public View view;

		public ItemViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			itemView.setOnClickListener(itemClickHandler);
			// Long-click handling is attached only if a listener is already set when the holder is
			// built, so setItemLongClickListener must be called before rows are created.
			if (null != longClickListener) itemView.setOnLongClickListener(itemLongClickHandler);
		}
	}

	public static class ItemTag {
		public Object item;
		public int position;

		public ItemTag(Object item, int position) {
			this.item = item;
			this.position = position;
		}
	}
}
