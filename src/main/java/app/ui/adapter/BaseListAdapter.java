package app.ui.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type; subclasses build and bind the rows, and tag each row with
 * an ItemTag so that clicks reach the listener.
 */
public abstract class BaseListAdapter<T> extends ClickableRecyclerAdapter {

	protected final ArrayList<T> items = new ArrayList<>();

	public BaseListAdapter(Context context) {
		super(context);
	}

	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void addItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		items.remove(item);
		notifyDataSetChanged();
	}

	public void setItems(List<T> newItems) {
		items.clear();
		addItems(newItems);
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
