package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item up for auction: a product with its closing time ("yyyy-MM-dd HH:mm:ss"). The auction
 * screens name some of the product's fields their own way.
 */
public class AuctionItem extends Product {

    @SerializedName("end_time")
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return getName();
    }

    public List<String> getImageUrls() {
        return getImages();
    }

    public String getSpecialLabel() {
        return getLabel();
    }

    public String getLink() {
        return getUrl();
    }

    public String getPostedDate() {
        return getPostDate();
    }

    public String getStockCount() {
        return getStock();
    }

    public boolean isInStock() {
        return isAvailable();
    }
}
