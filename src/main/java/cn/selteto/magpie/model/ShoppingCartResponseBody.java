package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartResponseBody implements Serializable {
    private String id;
    private String orderno;
    private float totalcost;
    private float paycost;
    private float fright;
    private int useintegral;
    private int customer_integral;
    private List<ActivitiesPrePayResponse> activities;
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

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public float getTotalcost() {
        return totalcost;
    }

    public void setTotalcost(float totalcost) {
        this.totalcost = totalcost;
    }

    public float getPaycost() {
        return paycost;
    }

    public void setPaycost(float paycost) {
        this.paycost = paycost;
    }

    public float getFright() {
        return fright;
    }

    public void setFright(float fright) {
        this.fright = fright;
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

    public void setCustomer_integral(int customer_integral) {
        this.customer_integral = customer_integral;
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

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public List<Coupon> getGetcoupons() {
        return getcoupons;
    }

    public void setGetcoupons(List<Coupon> getcoupons) {
        this.getcoupons = getcoupons;
    }
}
