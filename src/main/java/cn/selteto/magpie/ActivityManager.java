package cn.selteto.magpie;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen navigation shared by the activities.
 */
public class ActivityManager {
    /** The extra that tells MainActivity which tab to show: 0 home, 1 quick order. */
    public static final String TAB = "tab";

    private final Activity activity;

    public ActivityManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns to the main screen, closing the screens above it, and shows the given tab.
     */
    public void backToMainActivity(Class<? extends Activity> main, int tab) {
        Intent intent = new Intent(activity, main);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(TAB, tab);
        activity.startActivity(intent);
        activity.finish();
    }
}
