/*
 * Shows auction items with their first image, a sold-out label, an optional special label, the
 * price, the name and a countdown to the item's end time. startRefresh runs a Timer that posts
 * notifyDataSetChanged through a Handler once a second, so every visible row is rebound and its
 * countdown is recomputed. stopRefresh cancels that timer, and until it is called the timer thread
 * keeps posting. setItemWidthRatio fixes a row width that view holders apply when they are
 * created.
 */
package app.adapter;

import model.AuctionItem;
import model.CountdownResult;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lid.lib.LabelImageView;

import app.util.ContextUtils;
import app.util.CountdownFormatter;

import id.te.emmcreload.R;

import java.util.Timer;
import java.util.TimerTask;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class AuctionAdapter extends BaseListAdapter<AuctionItem> {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter. That must be the main thread for the timer's notifyDataSetChanged to run where
     * RecyclerView allows it.
     */
    private Handler handler = new Handler();
    private Timer refreshTimer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private ContextUtils formatter;

    public AuctionAdapter(Context context) {
        super(context);
        formatter = new ContextUtils(context);
    }

    public void setItemWidthRatio(double ratio) {
        // The width is the ratio times the screen width, truncated to int; e.g. 0.45 × 1080 gives
        // 486. Only holders created after this call use it.
        itemLayoutParams = new LinearLayout.LayoutParams((int) (ratio * formatter.getScreenWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AuctionViewHolder(inflater.inflate(R.layout.content_adapter_barang_lelang, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AuctionViewHolder myHolder = (AuctionViewHolder) holder;
        AuctionItem data = getItem(position);
        // An empty URL is used when the image list is null or empty, so every bind still issues a
        // new Glide load into the recycled image view.
        String url = "";
        if (data.getImages() != null && data.getImages().size() > 0) {
            url = data.getImages().get(0);
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.ic_no_image_available)
                .into(myHolder.imageView);

        // Both branches set the label because holders are recycled; "Habis" is drawn on the image
        // only for items that are not available.
        if (data.isAvailable()) {
            myHolder.imageView.setLabelText("");
            myHolder.imageView.setLabelVisual(false);
        } else {
            myHolder.imageView.setLabelText("Habis");
            myHolder.imageView.setLabelVisual(true);
        }

        if (TextUtils.isEmpty(data.getLabel())) {
            myHolder.labelText.setVisibility(View.GONE);
        } else {
            myHolder.labelText.setVisibility(View.VISIBLE);
            myHolder.labelText.setText(data.getLabel());
        }

        myHolder.priceText.setText("Rp " + formatter.formatNumber(data.getPrice()));
        myHolder.nameText.setText(data.getName());

        // The countdown is recomputed from the end time on each bind, and the one-second refresh
        // depends on this to move it forward.
        CountdownResult result = CountdownFormatter.formatCountdown(data.getEndTime());
        myHolder.remainingTimeText.setText(result.getText());

        myHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));
    }

    public void startRefresh() {
        // Cancelling any running timer first keeps at most one timer alive when startRefresh is
        // called twice.
        stopRefresh();
        refreshTimer = new Timer();
        // The first run is immediate and later runs come every 1000 ms. The task runs on the
        // timer's own thread, which is why it only posts to the handler.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(AuctionAdapter.this::notifyDataSetChanged);
            }
        }, 0, 1000);
    }

    public void stopRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private class AuctionViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private TextView remainingTimeText;
        private LabelImageView imageView;
        private TextView nameText;
        private TextView priceText;
        private TextView labelText;

        AuctionViewHolder(View itemView) {
            super(itemView);
            if (itemLayoutParams != null) {
                itemView.setLayoutParams(itemLayoutParams);
            }
            remainingTimeText = itemView.findViewById(R.id.sisa_waktu);
            imageView = itemView.findViewById(R.id.image_produk);
            nameText = itemView.findViewById(R.id.nama_produk);
            priceText = itemView.findViewById(R.id.harga_nett);
            labelText = itemView.findViewById(R.id.label_khusus);
        }
    }
}
