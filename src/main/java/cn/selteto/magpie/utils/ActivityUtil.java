/*
 * Static helpers for the screens, covering downloads, display measurements, list sizing, image
 * display, sharing, popups and app info. None of them keeps state between calls. Each works only
 * from its arguments and system services, so they can be called in any order.
 */
package cn.selteto.magpie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityUtil {

    /**
     * Callback for downLoadFile: true once the file is saved, false when the request fails.
     */
    public interface DownLoadFileListener {
        void onDownLoadCompleted(boolean result);
    }

    /**
     * Downloads url into dir/name and tells the listener on the calling thread.
     */
    public static void downLoadFile(String url, String dir, String name,
                                    final DownLoadFileListener listener) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; it is also false when the folder already exists, and
        // the download proceeds either way.
        folder.mkdirs();
        // The request is asynchronous: this method returns before the file arrives, and the
        // listener is called later from the handler.
        new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(new File(folder, name)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // A null listener is allowed; the download still runs, and a failure is only
                // logged.
                if (listener != null) {
                    listener.onDownLoadCompleted(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                L.d("downLoadFile:" + throwable);
                if (listener != null) {
                    listener.onDownLoadCompleted(false);
                }
            }
        });
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize() {
        // Resources.getSystem() gives the whole display's metrics without any activity, so no
        // Context is needed.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static String getTimeStr() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // pattern gives the current local time with a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * Makes a list inside a scrolling screen as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left as it is.
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured unconstrained to get
            // its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows need n-1 of them: 3 rows of 100px with a 2px
        // divider give 300 + 2*2 = 304.
        params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void displayImage(ImageLoader imageLoader, String url, ImageView imageView,
                                    DisplayImageOptions options) {
        // Only forwards to the loader, which must already be initialized; BaseActivity does that
        // in onCreate.
        imageLoader.displayImage(url, imageView, options);
    }

    /**
     * Shares the text and link through the apps that the device offers.
     */
    public static void showShare(Context context, String title, String url, String imageUrl, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The link follows the text after a space, so text "Hi" and url U give "Hi U"; plain text
        // lets any app that takes text receive it.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        // The chooser asks the user each time instead of using a default app, with title as its
        // heading.
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; only the version name is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception must be caught even for the app's own package; in that case an
            // empty string is returned.
            return "";
        }
    }

    public static PopupWindow creatPopupWindow(View view, int animationStyle, int width, int height) {
        // The last argument makes the popup focusable, so it receives key input such as the back
        // key.
        PopupWindow popupWindow = new PopupWindow(view, width, height, true);
        popupWindow.setAnimationStyle(animationStyle);
        // A background drawable, here fully transparent, is set so that outside touches and the
        // back key can dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    public static int dip2px(Context context, float dpValue) {
        // density is the scale from dp to pixels, for example 2.0 on a screen with twice the
        // baseline density.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
