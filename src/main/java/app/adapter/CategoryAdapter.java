/*
 * Shows each category's name, optionally followed by its item count in parentheses, and tags the
 * row with the category and its position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ContextUtils;

import id.te.emmcreload.R;

import model.Category;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class CategoryAdapter extends BaseListAdapter<Category> {

    private ContextUtils formatter;
    /**
     * Defaults to true. Changing it triggers no refresh, so only rows bound afterwards follow the
     * new value.
     */
    private boolean showItemCount = true;

    public CategoryAdapter(Context context) {
        super(context);
        formatter = new ContextUtils(context);
    }

    public void setShowItemCount(boolean showItemCount) {
        this.showItemCount = showItemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.content_adapter_kategori_barang, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category data = getItem(position);
        CategoryViewHolder myHolder = (CategoryViewHolder) holder;
        // The count is turned into a string before formatting; e.g. name "Shoes" with count 12
        // gives "Shoes (" plus formatNumber("12") plus ")", and with the count switched off the
        // text is just "Shoes".
        myHolder.categoryText.setText(data.getName() + (showItemCount ? " (" + formatter.formatNumber("" + data.getCount()) + ")" : ""));
        myHolder.itemView.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));
    }

    private class CategoryViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private TextView categoryText;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.category);
        }
    }
}
