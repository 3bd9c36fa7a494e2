/* Stand-in for ShareSDK: its initialisation does nothing; the app shares through Android's own share sheet. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
