package app.model;

import java.io.Serializable;

/**
 * A picture of a product or a promo: the picture shown and the address it stands for.
 */
public class ProductImage implements Serializable {

    public final String url;
    public final String imageUrl;

    public ProductImage(String url, String imageUrl) {
        this.url = url;
        this.imageUrl = imageUrl;
    }
}
