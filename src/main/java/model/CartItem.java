/*
 * Holds a product with its quantity, its chosen variations as a JSON array and a note, all set
 * once in the constructor.
 */
package model;

import org.json.JSONArray;

/**
 * A product in the cart with its quantity, chosen variations and note.
 */
public class CartItem {

    private final Product product;
    private final int quantity;
    private final JSONArray variations;
    private final String note;

    public CartItem(Product product, int quantity, JSONArray variations, String note) {
        this.product = product;
        this.quantity = quantity;
        this.variations = variations;
        this.note = note;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns the same value as getQuantity.
     */
    public int getQty() {
        return quantity;
    }

    /**
     * Returns the array given to the constructor, so changes made through it show in this item.
     */
    public JSONArray getVariations() {
        return variations;
    }

    public String getNote() {
        return note;
    }
}
