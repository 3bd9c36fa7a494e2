/*
 * Serializable order: its ids and order number, workflow state, creation time, paid, total and
 * freight amounts, consignee name, phone and address, and two lists of Product items. The
 * workflow_state string is looked up in STATUS, and the same index in STATUS_DESC gives the text
 * shown for it.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    /**
     * id and _id are separate fields read by different getters, and nothing here links them.
     */
    private String id;
    private String _id;
    private String orderno;
    private String workflow_state;
    private String created_at;
    private float paycost;
    private float totalcost;
    private float fright;
    private String consignee;
    private String telephone;
    private String address;
    /**
     * ordergoods and ordergoodcompleteds are separate lists; only ordergoods has a setter.
     */
    private List<Product> ordergoods;
    private List<Product> ordergoodcompleteds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getWorkflow_state() {
        return workflow_state;
    }

    public void setWorkflow_state(String workflow_state) {
        this.workflow_state = workflow_state;
    }

    public String getCreated_at() {
        return created_at;
    }

    public float getPaycost() {
        return paycost;
    }

    public float getTotalcost() {
        return totalcost;
    }

    public float getFright() {
        return fright;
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

    public List<Product> getOrdergoods() {
        return ordergoods;
    }

    public void setOrdergoods(List<Product> ordergoods) {
        this.ordergoods = ordergoods;
    }

    public List<Product> getOrdergoodcompleteds() {
        return ordergoodcompleteds;
    }

    /** Workflow states, with their descriptions at the same index in STATUS_DESC. */
    public static final String[] STATUS = {"generation", "paid", "receive", "distribution", "completed", "cancelled"};
    /**
     * Must keep the same length and order as STATUS: the state "paid" at index 1 maps to
     * STATUS_DESC[1]. A state missing from STATUS has no entry here.
     */
    public static final String[] STATUS_DESC = {"待付款", "已付款", "已接单", "配送中", "已完成", "已取消"};
}
