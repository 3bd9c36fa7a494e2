package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;

import org.junit.Test;

public class LaunchTest extends AppTest {
    @Test
    public void firstLaunchFindsStoreThenShowsSlides() throws Exception {
        setDevicePosition(LAT, LNG);
        SplashActivity splash = start(SplashActivity.class, new Intent());
        waitFor("store", () -> "s1".equals(GlobalParams.STORE_ID));
        assertTrue(GlobalParams.location_sucessed);
        advance(2100);
        Intent next = started(splash);
        assertNotNull(next);
        assertEquals(SlideActivity.class.getName(), next.getComponent().getClassName());
    }
}
