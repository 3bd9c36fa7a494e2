/*
 * Drives the app's start-up path in one Robolectric test. The device is placed near the example
 * store and the splash screen is started. The test waits until a store id is set, then advances
 * the main looper past the splash delay and follows the intent the splash started. If that intent
 * leads to the guide, each guide page is shown in turn and the start button followed. Either way
 * the next screen must be MainActivity, which is shown once the store's goods have loaded.
 */
package cn.selteto.magpie;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selteto.magpie.view.MainActivity;
import cn.selteto.magpie.view.SlideActivity;
import cn.selteto.magpie.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the back end replacement with its example data, a device position
 * near its store, then the launcher activity, following the screens it opens until the main screen
 * shows. Prints what each screen shows and saves screenshots under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        setDevicePosition(LAT, LNG);
        // The splash is captured right after setup, before any network answer or delayed message
        // has run.
        SplashActivity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get(), "1-splash");
        // waitFor keeps idling the main looper until the network answer sets the store id, so the
        // splash's delayed step finds a store.
        waitFor("the store", () -> GlobalParams.STORE_ID != null);
        // Slightly more than the splash's two-second delay, so its delayed start of the next
        // screen has run.
        advance(2100);
        Intent next = started(splash);
        // Whether the guide appears depends on the app's first-launch state; both paths end at the
        // same assertion.
        if (next.getComponent().getClassName().equals(SlideActivity.class.getName())) {
            SlideActivity slides = Robolectric.buildActivity(SlideActivity.class, next).setup().get();
            ViewPager pager = slides.findViewById(R.id.viewPager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                // Lets the pager settle after the jump before the page is drawn.
                advance(100);
                show(slides, "2-slide-" + (page + 1));
            }
            click(slides.findViewById(R.id.start));
            next = started(slides);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen's goods arrive from the network, so both lists must be filled before the
        // screenshot.
        waitFor("the store's goods", () -> !GlobalParams.hotSaleProduct.isEmpty() && !GlobalParams.quickPostProduct.isEmpty());
        advance(500);
        show(main, "3-main");
    }

    /** Prints the texts the screen shows and saves its picture. */
    private <T extends Activity> T show(T activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at 1080 by 1920, which is the configured
        // 360 by 640 dp at xxhdpi's factor of 3.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "):" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view, or one with no visible area, is skipped together with all its children,
        // so only text the picture shows is printed.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // TextViews with empty text are left out of the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
