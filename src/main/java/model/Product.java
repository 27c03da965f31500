/*
 * Gson fills the fields from the server's keys named in each annotation, so renaming a key breaks
 * the mapping while renaming a field does not. Stock arrives as text and is parsed on each call to
 * isAvailable and getMaxQuantity. The list getters return an empty list when the key was missing,
 * so callers need no null check.
 */
package model;

import com.google.gson.annotations.SerializedName;
import com.obsatia.app.model.tokoonline.Variasi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A shop product as the server sends it; stored in the cart as its JSON. Prices are text, e.g.
 * "120000"; "harga2" is the price before a discount.
 */
public class Product implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("date")
    private String postDate;
    @SerializedName("title")
    private String name;
    @SerializedName("kondisi")
    private String condition;
    @SerializedName("harga")
    private String price;
    @SerializedName("harga2")
    private String originalPrice;
    @SerializedName("berat")
    private String weight;
    @SerializedName("stok_label")
    private String stockLabel;
    /**
     * Text, not a number, so its readers parse it themselves.
     */
    @SerializedName("stok_jumlah")
    private String stock;
    @SerializedName("label_khusus")
    private String label;
    @SerializedName("kode")
    private String code;
    @SerializedName("link")
    private String url;
    @SerializedName("view_count")
    private String viewCount;
    @SerializedName("content")
    private String description;
    /**
     * A missing key leaves 0.
     */
    @SerializedName("rating")
    private float rating;
    @SerializedName("variasi")
    private Variasi variasi;
    @SerializedName("thumbnail")
    private List<String> images;
    @SerializedName("categories")
    private List<String> categoryNames;
    @SerializedName("harga_grosir")
    private List<GrosirTier> grosirPrices;

    public String getId() {
        return id;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getName() {
        return name;
    }

    public String getCondition() {
        return condition;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getWeight() {
        return weight;
    }

    public String getStockLabel() {
        return stockLabel;
    }

    public String getStock() {
        return stock;
    }

    /** In stock while the count is above zero. */
    public boolean isAvailable() {
        try {
            // trim lets " 5 " parse to 5, which counts as in stock; null, "0" or non-numeric text
            // counts as out of stock.
            return Integer.parseInt(stock.trim()) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** At most as many as are in stock. */
    public int getMaxQuantity() {
        try {
            // The count is not clamped: "-2" gives -2, and null or non-numeric text gives 0.
            return Integer.parseInt(stock.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public Variasi getVariasi() {
        return variasi;
    }

    public List<String> getImages() {
        // When the key was missing, each call builds a new empty list, so anything added to it is
        // not kept.
        return images == null ? new ArrayList<>() : images;
    }

    public List<String> getCategoryNames() {
        return categoryNames == null ? new ArrayList<>() : categoryNames;
    }

    /** The categories, joined by commas. */
    public String getCategory() {
        // For example ["Elektronik", "Makanan"] gives "Elektronik, Makanan", and no categories
        // gives "".
        return String.join(", ", getCategoryNames());
    }

    public List<GrosirTier> getGrosirPrices() {
        return grosirPrices == null ? new ArrayList<>() : grosirPrices;
    }
}
