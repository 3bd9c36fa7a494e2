package cn.selteto.magpie.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationController {
    /**
     * A short bounce of the cart badge when its count changes.
     */
    public static void tableBarAnimation(Context context, View view) {
        ScaleAnimation animation = new ScaleAnimation(1.4f, 1f, 1.4f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }
}
