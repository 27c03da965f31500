/*
 * Shows products as cards with the first image, a sold-out label, a struck-through original price
 * when it is higher than the current price, an optional special label, the price, the name and a
 * rating. Each bind resets every view because holders are recycled. setItemWidthRatio fixes a card
 * width that holders apply when they are created. Prices arrive as numeric strings: they are
 * formatted for display and parsed as double only for the discount check.
 */
package app.adapter;

import model.Product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lid.lib.LabelImageView;

import app.util.ContextUtils;

import id.te.emmcreload.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class ProductAdapter extends BaseListAdapter<Product> {

    private LinearLayout.LayoutParams itemLayoutParams;
    private ContextUtils formatter;

    public ProductAdapter(Context context) {
        super(context);
        formatter = new ContextUtils(context);
    }

    public void setItemWidthRatio(double ratio) {
        // The width is the ratio times the screen width, truncated to int; e.g. 0.5 × 720 gives
        // 360. Holders created before this call keep their layout width.
        itemLayoutParams = new LinearLayout.LayoutParams((int) (ratio * formatter.getScreenWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder(inflater.inflate(R.layout.content_adapter_produk_ecommerce,
                parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder myHolder = (ProductViewHolder) holder;
        Product data = getItem(position);

        // An empty URL is used when there are no images, so each bind still issues a Glide load
        // into the recycled image view.
        String url = "";
        if (data.getImages() != null && data.getImages().size() > 0) {
            url = data.getImages().get(0);
        }
        Glide.with(context)
                .load(url)
                .error(R.drawable.ic_no_image_available)
                .into(myHolder.imageView);

        if (data.isAvailable()) {
            myHolder.imageView.setLabelText("");
            myHolder.imageView.setLabelVisual(false);
        } else {
            myHolder.imageView.setLabelText("Habis");
            myHolder.imageView.setLabelVisual(true);
        }

        // The original price shows only when it is present and strictly greater than the price.
        // For example, "150000" over "120000" shows "Rp " plus the formatted 150000, while equal
        // values hide it. INVISIBLE keeps its space so the card layout does not shift. A
        // non-numeric string makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(data.getOriginalPrice()) || !(Double.parseDouble(data.getOriginalPrice()) > Double.parseDouble(data.getPrice()))) {
            myHolder.discountPriceText.setText("");
            myHolder.discountPriceText.setVisibility(View.INVISIBLE);
        } else {
            myHolder.discountPriceText.setVisibility(View.VISIBLE);
            myHolder.discountPriceText.setText("Rp " + formatter.formatNumber(data.getOriginalPrice()));
        }

        if (TextUtils.isEmpty(data.getLabel())) {
            myHolder.labelText.setVisibility(View.GONE);
        } else {
            myHolder.labelText.setVisibility(View.VISIBLE);
            myHolder.labelText.setText(data.getLabel());
        }

        myHolder.priceText.setText("Rp " + formatter.formatNumber(data.getPrice()));
        myHolder.nameText.setText(data.getName());
        myHolder.ratingBar.setRating(data.getRating());

        myHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));
    }

    private class ProductViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private LabelImageView imageView;
        private TextView nameText;
        private TextView priceText;
        private TextView discountPriceText;
        private TextView labelText;
        private MaterialRatingBar ratingBar;

        ProductViewHolder(View itemView) {
            super(itemView);
            if (itemLayoutParams != null) {
                itemView.setLayoutParams(itemLayoutParams);
            }
            imageView = itemView.findViewById(R.id.image_produk);
            nameText = itemView.findViewById(R.id.nama_produk);
            priceText = itemView.findViewById(R.id.harga_nett);
            discountPriceText = itemView.findViewById(R.id.harga_disc);
            labelText = itemView.findViewById(R.id.label_khusus);
            ratingBar = itemView.findViewById(R.id.rating_produk);
            // The strike-through flag is OR-ed into the existing paint flags once per holder, so
            // it lasts across binds and clears no other flag.
            discountPriceText.setPaintFlags(discountPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
