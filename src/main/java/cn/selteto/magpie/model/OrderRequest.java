/*
 * Serializable body for placing an order: customer and user ids, consignee name, phone and
 * address, a lat/lng position, remarks, points to use, a coupon id, a payment mode, and the
 * promotions with their goods. The two ids and the payment mode have setters but no getters.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class OrderRequest implements Serializable {
    private String customer_id;
    private String userinfo_id;
    private String consignee;
    private String telephone;
    private String address;
    private double lat;
    private double lng;
    private String remarks;
    /**
     * Points to use as an integer; 0 when never set.
     */
    private int useintegral;
    /**
     * Being a String, this stays null when no coupon is set.
     */
    private String coupon_id;
    /**
     * Payment mode as an integer code, 0 if never set.
     */
    private int paymode;
    /**
     * Each entry groups goods under one promotion, as OrderRequestActivities holding product id
     * and quantity pairs.
     */
    private List<OrderRequestActivities> activities;

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setUserinfo_id(String userinfo_id) {
        this.userinfo_id = userinfo_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getUseintegral() {
        return useintegral;
    }

    public void setUseintegral(int useintegral) {
        this.useintegral = useintegral;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public void setPaymode(int paymode) {
        this.paymode = paymode;
    }

    public List<OrderRequestActivities> getActivities() {
        return activities;
    }

    public void setActivities(List<OrderRequestActivities> activities) {
        this.activities = activities;
    }
}
