/*
 * Base for the app's screens: onCreate stores the context and a navigation helper, sets up the
 * shared image loader only if no earlier screen has, then has the subclass set its layout before
 * views are bound and init() runs.
 */
package cn.selteto.magpie;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Every screen: setContent() sets the layout, ButterKnife binds it, then init() runs.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    protected ActivityManager activityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activityManager = new ActivityManager(this);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        setContent();
        // Binding has to follow setContent(), since the bound views exist only once the layout is
        // set; init() runs last so it can use them.
        ButterKnife.bind(this);
        init();
    }

    public abstract void setContent();

    public abstract void init();
}
