/*
 * Serializable splash image address and display seconds, both kept as strings. Two instances are
 * equal when both fields match, with null matching null.
 */
package cn.selteto.magpie.model;

import java.io.Serializable;

public class SplashScreen implements Serializable {
    private String img;
    private String seconds;

    public String getImg() {
        return img;
    }

    public String getSeconds() {
        return seconds;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SplashScreen)) {
            return false;
        }
        SplashScreen other = (SplashScreen) o;
        return java.util.Objects.equals(img, other.img) && java.util.Objects.equals(seconds, other.seconds);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal screens give equal hashes.
        return java.util.Objects.hash(img, seconds);
    }
}
