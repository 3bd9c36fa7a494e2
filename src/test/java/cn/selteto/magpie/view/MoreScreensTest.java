/*
 * Covers smaller screens and the update download service; each test starts its own activity or
 * service. The map suggestions, settings, messages and web page are checked through their views
 * and result codes. The download test drives Robolectric's DownloadManager shadow by hand. It
 * creates the target file and sets each request's status, so the service's polling sees first a
 * failure and then a success.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.service.DownloadService;
import cn.selteto.magpie.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

public class MoreScreensTest extends AppTest {
    @Test
    public void mapListsSuggestionsForTypedTextAndReturnsTheChosenOne() throws Exception {
        // The position is placed in GlobalParams before the map screen is created.
        GlobalParams.latitude = LAT;
        GlobalParams.longitude = LNG;
        MapActivity map = start(MapActivity.class, new Intent().putExtra("city", "郑州市"));
        ((AutoCompleteTextView) map.findViewById(R.id.txt_search)).setText("花园路");
        ListView list = map.findViewById(R.id.listview);
        // Suggestions arrive asynchronously after typing, and the list's adapter can still be null
        // until the first reply.
        waitFor("suggestions", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("花园路地铁站", text(list.getAdapter().getView(0, null, list), R.id.address));
        assertEquals("郑州市金水区", text(list.getAdapter().getView(0, null, list), R.id.address_detail));
        clickItem(list, 0);
        assertEquals(113, shadowOf(map).getResultCode());
        // The chosen suggestion comes back as a serializable Address under the "address" extra of
        // the result intent.
        Address chosen = (Address) shadowOf(map).getResultIntent().getSerializableExtra("address");
        assertEquals("花园路地铁站", chosen.getDetails());
        // Latitude is compared within 1e-9, so the coordinate must come through unchanged.
        assertEquals(34.7741, chosen.getLat(), 1e-9);
    }

    /**
     * Overload for a row view; calls with an activity still resolve to the base's helper.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowVersionCleanCacheAboutAndSignOut() throws Exception {
        signIn();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals("1.0", text(settings, R.id.about_us_version));
        click(settings.findViewById(R.id.clean_cache));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the dialog's positive button runs the clean. The toast and the size text of 0K
        // confirm it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("清除缓存成功");
        assertEquals("0K", text(settings, R.id.cache_size));

        click(settings.findViewById(R.id.about_us));
        Intent about = started(settings);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The captured intent is used to start AboutUsActivity, so the version is checked on the
        // screen the tap would open.
        assertEquals("版本 1.0", text(start(AboutUsActivity.class, about), R.id.version));

        click(settings.findViewById(R.id.logout));
        // Logout ends the screen with the LOGOUT result code and clears the stored user.
        assertEquals(SettingActivity.LOGOUT, shadowOf(settings).getResultCode());
        assertNull(SPUtils.getCurrentUser(app));
    }

    @Test
    public void messagesShowTheCustomersNoticesOrAWordWhenNone() throws Exception {
        signIn();
        MyMessageActivity messages = start(MyMessageActivity.class, new Intent());
        ViewPager pager = messages.findViewById(R.id.viewPager);
        // Two notices from the backend give two pager pages, and page 0 shows the first notice's
        // text.
        waitFor("notices", () -> pager.getAdapter().getCount() == 2);
        assertTrue(((android.widget.TextView) pager.getChildAt(0)).getText().toString().startsWith("欢迎使用喜鹊"));

        // The backend's notices are replaced with an empty array. Waiting for the loading dialog
        // to close makes sure the empty reply has been handled before counting pages.
        backend.data().add("notices", new com.google.gson.JsonArray());
        messages = start(MyMessageActivity.class, new Intent());
        ViewPager empty = messages.findViewById(R.id.viewPager);
        waitFor("no notices", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // With no notices the pager still has one page, which carries the no-messages text.
        assertEquals(1, empty.getAdapter().getCount());
        assertEquals("暂无消息", ((android.widget.TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void panicBuyingPageComesFromTheServerThatTheSettingNames() throws Exception {
        TestActivity page = start(TestActivity.class, new Intent());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web page address is built from the server named in the settings, not from the shop
        // API host.
        assertEquals("http://localhost:3000/panic_buyings/panic_buying_list", url);
    }

    @Test
    public void updateDownloadReplacesTheOldFileAndInstallsARetryWhenDone() throws Exception {
        Robolectric.buildService(DownloadService.class).create();
        File folder = new File(app.getExternalFilesDir(null).getPath() + "/magpie/download/");
        folder.mkdirs();
        File apk = new File(folder, "magpie.apk");
        // A file already sitting at the target path must be deleted when the new download is
        // queued, as the next check shows.
        assertTrue(apk.createNewFile());
        DownloadService.downNewFile("http://www.shop.example:4000/download/magpie.apk", "magpie.apk");
        assertTrue(!apk.exists());
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = Shadow.extract(manager);
        // Exactly one request is queued. Its id comes from the shadow's query cursor and maps back
        // to the request object.
        assertEquals(1, shadow.getRequestCount());
        android.database.Cursor queued = manager.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        DownloadManager.Request request = shadow.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        queued.close();
        assertEquals("http://www.shop.example:4000/download/magpie.apk", ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).getUri().toString());
        // The download fails part-way: what it wrote is removed.
        assertTrue(apk.createNewFile());
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_FAILED);
        // The service notices the failed status by polling, so removal of the partial file shows
        // up only after some time.
        waitFor("failed file removed", () -> !apk.exists());
        Thread.sleep(200); // the failed download's poll ends

        // The retry is polled on its own, and DownloadManager writes the file and reports success.
        DownloadService.downNewFile("http://www.shop.example:4000/download/magpie.apk", "magpie.apk");
        // The cursor lists every queued request. The loop keeps the last one, which is the retry
        // just queued.
        queued = manager.query(new DownloadManager.Query());
        while (queued.moveToNext()) {
            request = shadow.getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        queued.close();
        // Creating the file mimics DownloadManager writing the APK, so the success path finds a
        // file to install.
        assertTrue(apk.createNewFile());
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // On success an ACTION_VIEW intent with the package-archive type is started from the
        // application, so it is read from the Application shadow.
        waitFor("install", () -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
        Intent install = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
