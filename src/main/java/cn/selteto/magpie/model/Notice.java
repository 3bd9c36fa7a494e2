/*
 * Serializable notice with a title, content and creation time kept as a string; only the title has
 * a setter.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class Notice implements Serializable {
    private String title;
    private String content;
    private String created_at;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }
}
