/*
 * Serializable data for one promotion group: its id, name, tag and link, the offer fields (an
 * integer offer code, quota, reduction and purchase quantity), and the products it covers, held
 * both as Product objects and as a list of ids.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ActivitiesInfo implements Serializable {
    private String id;
    private String groupName;
    private String groupTag;
    private String url;
    /**
     * Integer offer code; the same field name is carried by ActivitiesPrePayResponse and
     * OrderRequestActivities.
     */
    private int preferential_way;
    private float quota;
    private float reduction;
    private int purchase_quantity;
    /**
     * products and productsID are separate fields with their own setters, and nothing here keeps
     * them in step, so update both when one changes.
     */
    private List<Product> products;
    private List<String> productsID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public String getUrl() {
        return url;
    }

    public int getPreferential_way() {
        return preferential_way;
    }

    public void setPreferential_way(int preferential_way) {
        this.preferential_way = preferential_way;
    }

    public float getQuota() {
        return quota;
    }

    public float getReduction() {
        return reduction;
    }

    public int getPurchase_quantity() {
        return purchase_quantity;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<String> getProductsID() {
        return productsID;
    }

    public void setProductsID(List<String> productsID) {
        this.productsID = productsID;
    }
}
