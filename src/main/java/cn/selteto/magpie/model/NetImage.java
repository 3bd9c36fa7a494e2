/*
 * Serializable image entry holding an image address, a link, a title and a list of Product
 * objects; only the title and the products can be set.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class NetImage implements Serializable {
    private String img;
    private String url;
    private String title;
    private List<Product> products;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
