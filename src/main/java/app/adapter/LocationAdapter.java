/*
 * Shows one row per location with only its name, and tags each row with an ItemTag holding the
 * location and its position.
 */
package app.adapter;

import model.LocationItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class LocationAdapter extends BaseListAdapter<LocationItem> {

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(inflater.inflate(R.layout.content_adapter_lokasi, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocationViewHolder myHolder = (LocationViewHolder) holder;
        LocationItem data = getItem(position);
        // Both the text and the tag are set on every bind, so a recycled row never shows or
        // reports the previous location.
        myHolder.nameText.setText(data.getName());
        myHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));
    }

    private class LocationViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private TextView nameText;

        LocationViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nama_lokasi);
        }
    }
}
