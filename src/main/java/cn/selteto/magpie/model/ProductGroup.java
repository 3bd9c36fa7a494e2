/*
 * Serializable grouping of products into promotion groups (ActivitiesInfo) and a plain normal
 * list; only the promotion list can be replaced.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;
import java.util.List;

public class ProductGroup implements Serializable {
    private List<ActivitiesInfo> activities;
    private List<Product> normal;

    public List<ActivitiesInfo> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesInfo> activities) {
        this.activities = activities;
    }

    public List<Product> getNormal() {
        return normal;
    }
}
