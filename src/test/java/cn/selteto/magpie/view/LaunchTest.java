/*
 * Follows launch from SplashActivity: it locates the device, settles on store s1, then opens
 * SlideActivity on first launch, MainActivity later, or SplashScreenActivity when the stored
 * splash record names SPLASH_IMG. launch sets the device position, waits for the store, advances
 * the clock past the delay and returns the class started. The first-launch test also checks that
 * the server's new splash image is saved to files and recorded in SPUtils.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.model.SplashScreen;
import cn.selteto.magpie.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class LaunchTest extends AppTest {
    private static final String SPLASH_IMG = "http://pic.shop.example:3001/splash/winter.png";

    private String launch() throws Exception {
        setDevicePosition(LAT, LNG);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        waitFor("store", () -> "s1".equals(GlobalParams.STORE_ID));
        // 2100 ms passes the splash delay so the next screen has started.
        advance(2100);
        return started(splash).getComponent().getClassName();
    }

    @Test
    public void firstLaunchFindsStoreShowsSlidesAndStoresTheNewSplash() throws Exception {
        assertEquals(SlideActivity.class.getName(), launch());
        assertTrue(GlobalParams.location_sucessed);
        assertEquals(LAT, GlobalParams.latitude, 1e-9);
        assertFalse(SPUtils.isFirst(app));
        // The new splash image downloads in the background and is recorded once stored.
        waitFor("splash record", () -> SPUtils.getSplashImage(app) != null);
        assertEquals(SPLASH_IMG, SPUtils.getSplashImage(app).getImg());
        // The file sits under files/magpie, named by the URL with its slashes removed.
        assertTrue(new File(app.getFilesDir(), "magpie/" + SPLASH_IMG.replace("/", "")).length() > 0);
    }

    /** A splash record of 3 seconds, as the server's JSON gives it. */
    private static SplashScreen splash(String img) {
        return new com.google.gson.Gson().fromJson("{\"img\":\"" + img + "\",\"seconds\":\"3\"}", SplashScreen.class);
    }

    @Test
    public void laterLaunchGoesToMainOrToTheStoredSplash() throws Exception {
        SPUtils.setFirst(app, false);
        SPUtils.setSplashImage(app, splash("http://pic.shop.example:3001/splash/autumn.png"));
        // A stored record for another image, autumn, leads straight to main.
        assertEquals(MainActivity.class.getName(), launch());

        SPUtils.setSplashImage(app, splash(SPLASH_IMG));
        assertEquals(SplashScreenActivity.class.getName(), launch());
        SplashScreenActivity screen = start(SplashScreenActivity.class, new Intent());
        // 3100 ms passes the record's 3 seconds.
        advance(3100);
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());

        // Back before the seconds end: the main screen does not open after all.
        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        advance(3100);
        assertNull(started(left.get()));
    }

    @Test
    public void slidesEndInTheMainScreen() throws Exception {
        SlideActivity slides = start(SlideActivity.class, new Intent());
        ((android.support.v4.view.ViewPager) slides.findViewById(cn.selteto.magpie.R.id.viewPager)).setCurrentItem(2, false);
        advance(100);
        click(slides.findViewById(cn.selteto.magpie.R.id.start));
        assertEquals(MainActivity.class.getName(), started(slides).getComponent().getClassName());
        // Start also finishes the slides.
        assertTrue(slides.isFinishing());
    }
}
