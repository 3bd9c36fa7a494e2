/*
 * Serializable line of goods in a pre-payment result: product id, title, price, quantity and a
 * gift flag. Only the title has a setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class ProductInPrePay implements Serializable {
    private String product_id;
    private String title;
    private float price;
    private int quantity;
    private boolean is_gift;

    public String getProduct_id() {
        return product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean is_gift() {
        return is_gift;
    }
}
