/*
 * Serializable product id and quantity pair, fixed at construction because the class has no
 * setters.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class Ordergood implements Serializable {
    private String product_id;
    private int quantity;

    public Ordergood(String product_id, int quantity) {
        this.product_id = product_id;
        this.quantity = quantity;
    }

    public String getProduct_id() {
        return product_id;
    }

    public int getQuantity() {
        return quantity;
    }
}
