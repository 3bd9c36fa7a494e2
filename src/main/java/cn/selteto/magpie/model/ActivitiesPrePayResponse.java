/*
 * Serializable data for one promotion as returned with a pre-payment calculation: its id, name,
 * offer code, reduction, points and the goods it covers.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ActivitiesPrePayResponse implements Serializable {
    private String _id;
    private String name;
    private int preferential_way;
    private float reduction;
    private int integral;
    /**
     * Goods are ProductInPrePay items, which carry their own price, quantity and gift flag rather
     * than a full Product.
     */
    private List<ProductInPrePay> ordergoods;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPreferential_way() {
        return preferential_way;
    }

    public void setPreferential_way(int preferential_way) {
        this.preferential_way = preferential_way;
    }

    public float getReduction() {
        return reduction;
    }

    public int getIntegral() {
        return integral;
    }

    public List<ProductInPrePay> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<ProductInPrePay> ordergoods) {
        this.ordergoods = ordergoods;
    }
}
