/* Stand-in for the OneAPM (BlueWare) monitoring agent: it monitors nothing, so start does nothing. */
package com.blueware.agent.android;

import android.content.Context;

public class BlueWare {
    public static BlueWare withApplicationToken(String token) {
        return new BlueWare();
    }

    public void start(Context context) {
    }
}
