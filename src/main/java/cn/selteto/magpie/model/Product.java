/*
 * Serializable product: id, title, an integer type, count, stock, price, category name, tags,
 * specification, image address, quantity and a gift flag, plus a stock-enough flag.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class Product implements Serializable {
    private String id;
    private String title;
    private int type;
    /**
     * count and quantity are separate fields: count has a setter, quantity only a getter.
     */
    private int count;
    private int stock;
    private float price;
    private String category_name;
    private String tags;
    private String specification;
    private String avatar_url;
    private int quantity;
    private boolean is_gift;
    /**
     * Unlike the other primitives, which start at zero or false, this starts true, so a product
     * counts as having enough stock until setIsStockEnough(false) is called.
     */
    private boolean isStockEnough = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public float getPrice() {
        return price;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getTags() {
        return tags;
    }

    public String getSpecification() {
        return specification;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean is_gift() {
        return is_gift;
    }

    public boolean isStockEnough() {
        return isStockEnough;
    }

    public void setIsStockEnough(boolean isStockEnough) {
        this.isStockEnough = isStockEnough;
    }
}
