/*
 * Serializable record of two strings, an id and a mobile number, each read and set through its
 * getter and setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class UserC implements Serializable {
    private String id;
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
