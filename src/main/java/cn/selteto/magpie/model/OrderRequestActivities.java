/*
 * Serializable promotion entry in an order request: the promotion id, its offer code and the goods
 * ordered under it as Ordergood id and quantity pairs. The id has only a setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class OrderRequestActivities implements Serializable {
    private String activitie_id;
    private int preferential_way;
    private List<Ordergood> ordergoods;

    public void setActivitie_id(String activitie_id) {
        this.activitie_id = activitie_id;
    }

    public int getPreferential_way() {
        return preferential_way;
    }

    public void setPreferential_way(int preferential_way) {
        this.preferential_way = preferential_way;
    }

    public List<Ordergood> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<Ordergood> ordergoods) {
        this.ordergoods = ordergoods;
    }
}
