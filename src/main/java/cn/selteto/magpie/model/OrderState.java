/*
 * Serializable entry in an order's history: a creation time kept as a string and remarks, the only
 * field with a setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class OrderState implements Serializable {
    private String created_at;
    private String remarks;

    public String getCreated_at() {
        return created_at;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
