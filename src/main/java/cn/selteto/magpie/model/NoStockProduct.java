/*
 * Serializable pair of a product id and a stock count, set by the constructor and changeable
 * through setters.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class NoStockProduct implements Serializable {
    private String id;
    private int stock;

    public NoStockProduct(String id, int stock) {
        this.id = id;
        this.stock = stock;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
