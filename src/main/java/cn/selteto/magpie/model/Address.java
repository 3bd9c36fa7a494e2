/*
 * Serializable delivery address: contact name, sex and mobile number, city, street details and
 * house number, a lat/lng position and an update field. Equality and hashing depend only on id, so
 * two copies of one stored address match in lists and hash sets even when their other fields
 * differ.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class Address implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String mobile;
    private String city;
    private String details;
    private String house_number;
    /**
     * Both coordinates are primitives, so they read as 0 when never set.
     */
    private double lat;
    private double lng;
    private String update;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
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

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Stored and returned copies are new objects, so two addresses are the same when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Address)) {
            return false;
        }
        // An address with no id equals only itself (caught by the identity check above), so two
        // unsaved addresses with identical fields are different; with both ids null the result is
        // false.
        return id != null && id.equals(((Address) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which stays consistent with equals, since id-less addresses equal
        // only themselves.
        return id == null ? 0 : id.hashCode();
    }
}
