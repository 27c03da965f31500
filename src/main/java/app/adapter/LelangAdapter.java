/*
 * Lists LelangItem rows from a fixed layout without writing any item field into the row. Binding
 * only tags the row view with an ItemTag holding the item and its position, so code that reads
 * that tag gets both.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;

import model.LelangItem;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class LelangAdapter extends BaseListAdapter<LelangItem> {

    public LelangAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LelangViewHolder(inflater.inflate(R.layout.content_adapter_lelang, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tag is replaced on every bind; otherwise a recycled row would still report its
        // previous item and position.
        holder.itemView.setTag(new ClickableRecyclerAdapter.ItemTag(getItem(position), position));
    }

    private class LelangViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        public LelangViewHolder(View itemView) {
            super(itemView);
        }
    }
}
