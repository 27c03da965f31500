/*
 * Shows each device's name in a one-line row and tags the row with an ItemTag holding the device
 * and its position, which the inherited item-click handler passes to the listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.DeviceItem;
import id.te.emmcreload.R;

public class DeviceAdapter extends BaseListAdapter<DeviceItem> {

	public DeviceAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DeviceItem item = getItem(position);
		DeviceViewHolder dataHolder = (DeviceViewHolder) holder;
		dataHolder.deviceView.setText(item.getName());
		// Without this tag, the shared click handler in ClickableRecyclerAdapter could not find
		// the item for this row.
		dataHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(item, position));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DeviceViewHolder(inflater.inflate(R.layout.content_adapter_perangkat, parent, false));
	}

	private class DeviceViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {
		private TextView deviceView;

		DeviceViewHolder(View view) {
			super(view);
			deviceView = view.findViewById(R.id.perangkat);
		}
	}
}
