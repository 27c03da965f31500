/*
 * Lists BidItem rows from a fixed layout. Binding writes no item data into the row and only tags
 * the row view with an ItemTag holding the item and its position, so any code that reads that tag
 * gets both. The holder adds nothing to the base item holder.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;

import model.BidItem;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class BidAdapter extends BaseListAdapter<BidItem> {

    public BidAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BidViewHolder(inflater.inflate(R.layout.content_adapter_bid, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(new ClickableRecyclerAdapter.ItemTag(getItem(position), position));
    }

    private class BidViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        public BidViewHolder(View itemView) {
            super(itemView);
        }
    }
}
