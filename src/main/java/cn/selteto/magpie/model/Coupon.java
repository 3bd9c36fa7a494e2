/*
 * Serializable coupon with an id, a title, a value and an end date kept as a string; only the
 * title has a setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class Coupon implements Serializable {
    private String coupon_id;
    private String title;
    private float value;
    private String end_date;

    public String getCoupon_id() {
        return coupon_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getValue() {
        return value;
    }

    public String getEnd_date() {
        return end_date;
    }
}
