/*
 * Lists ReviewItem rows from a fixed layout. onBindViewHolder is empty, so each row shows only
 * what the layout holds and no ItemTag is put on the row view. The holder adds nothing to the base
 * item holder.
 */
package app.adapter;

import review.ReviewItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class ReviewAdapter extends BaseListAdapter<ReviewItem> {

    public ReviewAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(inflater.inflate(R.layout.content_adapter_ulasan, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    private class ReviewViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        public ReviewViewHolder(View itemView) {
            super(itemView);
        }
    }
}
