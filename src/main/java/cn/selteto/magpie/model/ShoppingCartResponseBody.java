/*
 * Serializable result of pricing a cart: order id and number, total, pay and freight amounts, the
 * points used and the customer's points, the promotions with their goods, and two coupon lists.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartResponseBody implements Serializable {
    private String id;
    private String orderno;
    private float totalcost;
    private float paycost;
    private float fright;
    /**
     * useintegral can be changed through its setter, while customer_integral is read-only here.
     */
    private int useintegral;
    private int customer_integral;
    private List<ActivitiesPrePayResponse> activities;
    /**
     * coupons and getcoupons are separate lists, read by getCoupons() and getGetcoupons(); neither
     * has a setter.
     */
    private List<Coupon> coupons;
    private List<Coupon> getcoupons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public float getTotalcost() {
        return totalcost;
    }

    public float getPaycost() {
        return paycost;
    }

    public float getFright() {
        return fright;
    }

    public int getUseintegral() {
        return useintegral;
    }

    public void setUseintegral(int useintegral) {
        this.useintegral = useintegral;
    }

    public int getCustomer_integral() {
        return customer_integral;
    }

    public List<ActivitiesPrePayResponse> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesPrePayResponse> activities) {
        this.activities = activities;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public List<Coupon> getGetcoupons() {
        return getcoupons;
    }
}
