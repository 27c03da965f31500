/*
 * Shows online-store transactions with the invoice number, a capitalised status on a background
 * colour given by the item, the date and time, a title, a subtitle, a formatted total and an
 * image. The row is tagged with the item and its position before any field is set.
 */
package app.adapter;

import model.TransactionItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.util.ContextUtils;

import id.te.emmcreload.R;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class TransactionAdapter extends BaseListAdapter<TransactionItem> {

    /**
     * Number formatting and capitalisation helper, built from the adapter's context.
     */
    private ContextUtils formatter;

    public TransactionAdapter(Context context) {
        super(context);
        formatter = new ContextUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(inflater.inflate(R.layout.content_adapter_transaksi_toko_online, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionItem data = getItem(position);
        TransactionViewHolder myHolder = (TransactionViewHolder) holder;
        myHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));

        myHolder.invoiceText.setText(data.getInvoiceNumber());
        myHolder.statusText.setText(formatter.capitalize(data.getStatus()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an unknown colour name or a malformed hex code. The catch keeps the bind going, and the
        // status view keeps its earlier background; for a recycled row that is the colour of the
        // item it last showed.
        try {
            myHolder.statusText.setBackgroundColor(Color.parseColor(data.getBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Date and time are joined with one space, exactly as returned, with no parsing.
        myHolder.dateText.setText(data.getDate() + " " + data.getTime());
        myHolder.titleText.setText(data.getTitle());
        myHolder.subtitleText.setText(data.getSubtitle());
        // The total is turned into a string before formatting and prefixed with "Rp ".
        myHolder.totalText.setText("Rp " + formatter.formatNumber("" + data.getTotal()));
        Glide.with(context)
                .load(data.getImageUrl())
                .error(R.drawable.ic_no_image_available)
                .into(myHolder.imageView);
    }

    private class TransactionViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private TextView invoiceText;
        private ImageView imageView;
        private TextView statusText;
        private TextView dateText;
        private TextView titleText;
        private TextView subtitleText;
        private TextView totalText;

        TransactionViewHolder(View itemView) {
            super(itemView);
            invoiceText = itemView.findViewById(R.id.invoice);
            statusText = itemView.findViewById(R.id.status);
            dateText = itemView.findViewById(R.id.tanggal);
            titleText = itemView.findViewById(R.id.title);
            subtitleText = itemView.findViewById(R.id.subtitle);
            imageView = itemView.findViewById(R.id.image);
            totalText = itemView.findViewById(R.id.total_pembayaran);
        }
    }
}
