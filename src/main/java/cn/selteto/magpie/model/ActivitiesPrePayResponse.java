package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ActivitiesPrePayResponse implements Serializable {
    private String _id;
    private String name;
    private int preferential_way;
    private float reduction;
    private int integral;
    private List<ProductInPrePay> ordergoods;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public void setReduction(float reduction) {
        this.reduction = reduction;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public List<ProductInPrePay> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<ProductInPrePay> ordergoods) {
        this.ordergoods = ordergoods;
    }
}
