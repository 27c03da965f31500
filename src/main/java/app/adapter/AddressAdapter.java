/*
 * Shows a list of delivery addresses, one row per Address, with the recipient name, a multi-line
 * address block and a star that marks the primary address. The delete, edit, primary and select
 * listeners are stored through their setters and attached only when a row view holder is built.
 * Binding puts the row's Address in the tag of each clickable view, so a shared listener can read
 * the address back from the clicked view. The setters therefore have to be called before rows are
 * created, because holders built earlier keep the listeners they got.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.te.emmcreload.R;

import app.model.Address;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class AddressAdapter extends BaseListAdapter<Address> {

    /**
     * Handed to the delete view of every holder created after it is set; while it is null, that
     * view gets no click listener.
     */
    private View.OnClickListener onDeleteClickListener;
    private View.OnClickListener onEditClickListener;
    private View.OnClickListener onPrimaryClickListener;
    private View.OnClickListener onSelectClickListener;

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(inflater.inflate(R.layout.content_adapter_alamat, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Address data = getItem(position);
        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.nameText.setText(data.getRecipientName());
        // Only the part from street address to phone is trimmed, and then the province goes on its
        // own line; e.g. "Jl A", "Kota", "Kec", "123", "0812" and "Prov" give "Jl A, Kota, Kec,
        // 123\n0812\nProv", while an empty phone string loses its trailing newline to the trim.
        viewHolder.addressText.setText((data.getAddress() + ", "
                + data.getCityName() + ", "
                + data.getDistrictName() + ", "
                + data.getPostalCode() + "\n"
                + data.getPhone())
                .trim() + "\n" + data.getProvinceName());
        viewHolder.primaryImage.setImageResource(data.isPrimary() ? R.drawable.ic_star_gold : R.drawable.ic_star);
        // Each tag carries the bound Address so the shared listeners know which row was clicked;
        // the tags are reset on every bind because holders are recycled.
        viewHolder.primaryImage.setTag(data);
        viewHolder.deleteView.setTag(data);
        viewHolder.editView.setTag(data);
        viewHolder.selectView.setTag(data);
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnEditClickListener(View.OnClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public void setOnSelectClickListener(View.OnClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    public void setOnPrimaryClickListener(View.OnClickListener onPrimaryClickListener) {
        this.onPrimaryClickListener = onPrimaryClickListener;
    }

    private class AddressViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private TextView nameText;
        private TextView addressText;
        private View deleteView;
        private View editView;
        private ImageView primaryImage;
        private View selectView;

        AddressViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.nama_penerima);
            addressText = itemView.findViewById(R.id.alamat_penerima);
            deleteView = itemView.findViewById(R.id.hapus_alamat);
            editView = itemView.findViewById(R.id.edit_alamat);
            primaryImage = itemView.findViewById(R.id.alamat_utama);
            selectView = itemView.findViewById(R.id.text_pilih);
            deleteView.setOnClickListener(onDeleteClickListener);
            editView.setOnClickListener(onEditClickListener);
            primaryImage.setOnClickListener(onPrimaryClickListener);
            // The select view is made visible only when a select listener exists at creation time;
            // otherwise it keeps the visibility given in the layout.
            if (onSelectClickListener != null) {
                selectView.setOnClickListener(onSelectClickListener);
                selectView.setVisibility(View.VISIBLE);
            }
        }
    }
}
