/*
 * Shows a web page with a title, a load progress bar and a cart count. init reads the title and
 * url from the intent and sets up the web settings. It adds the Android JavaScript bridge only
 * when that url is on PAGE_HOST, and it sends every link tap through openOutside so that off-host
 * links open outside. The bridge reports cart changes through onProductCountChanged, which
 * refreshes the count on the UI thread. An address chosen in a started screen comes back through
 * onActivityResult and is passed on as this activity's own result.
 */
package cn.selteto.magpie.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.HtmlActivityInterface;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;

import com.blueware.agent.android.util.OneapmWebViewClient;

public class HtmlActivity extends BaseActivity implements HtmlActivityInterface.ProductCountListener {
    /**
     * The starting url from the intent; inside shouldOverrideUrlLoading the parameter of the same
     * name, the tapped link, hides it.
     */
    String url;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.title_middle)
       TextView titleTxt;
       @Bind(R.id.right)
       TextView rightTxt;
      @Bind(R.id.pb)
      ProgressBar progressBar;

    /**
     * Last address passed back from a started activity; onBackPressed returns it, and it stays
     * null if none came.
     */
    private Address currentAddress;
    @Bind(R.id.shopping_cart)
    ImageView shopping_cart;
    @Bind(R.id.shopping_cart_num)
    TextView total_count;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_html);
    }

    @OnClick(R.id.back)
    void onBack() {
        onBackPressed();
    }


    @Override
    public void init() {
        titleTxt.setText(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        WebSettings settings = webview.getSettings();
        //让WebView支持JS
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        //设置缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(cacheDirPath);
        //支持缩放
        settings.setSupportZoom(true);
        // 设置字体尺寸
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        // 设置自适应屏幕，两者合用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //将图片调整到适合webview的大小
        settings.setUseWideViewPort(true); // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(false);
        //支持通过JS打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(false);
        //绑定供js调用的JAVABEAN, only for the store's own pages
        if (isStorePage(url)) {
            webview.addJavascriptInterface(new HtmlActivityInterface(this, this), "Android");
        }

        progressBar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every update and hidden at 100, so each new load shows it
                // again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if(newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //设置H5页面跳转行为
        webview.setWebViewClient(new OneapmWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from navigating on its own. Store links are
                // loaded here by hand, other links are sent out, and a null url does nothing.
                if (url != null && !openOutside(HtmlActivity.this, url)) {
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webview.loadUrl(url);

    }
    /** The host of the store's pages, the only ones that the web views' Android bridge serves. */
    static final String PAGE_HOST = "www.shop.example";

    static boolean isStorePage(String url) {
        // Only an exact host match counts: "shop.example" without www, or a subdomain of it, is
        // not a store page, and a url with no host gives false.
        return url != null && PAGE_HOST.equals(Uri.parse(url).getHost());
    }

    /**
     * A link off the store's pages opens in the browser, away from the bridge: true when it did.
     */
    static boolean openOutside(Activity activity, String url) {
        if (isStorePage(url)) {
            return false;
        }
        // ACTION_VIEW with the parsed url lets the system choose which app handles the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    @OnClick(R.id.right)
    void onRefresh() {
        // Despite its name, this shares a fixed title, link, image and text rather than reloading
        // the page.
        ActivityUtil.showShare(context, "爱部落", "www.baidu.com", "http://images.example/share.jpg", "欢迎使用爱部落~~~");
    }

    @OnClick(R.id.shopping_cart)
    void onShopping_cart() {
        // With no logged-in user, the login screen opens and this page closes. Otherwise the cart
        // opens with request code 102, and its result arrives in onActivityResult.
        if (SPUtils.getCurrentUser(this) == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(context, ShoppingCartActivity.class);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onProductCountChanged(String pid) {
        // The bridge calls this from a JavaScript thread, not the main thread, so the view update
        // is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShoppingCartUtil.initCount(context, total_count);
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return, so changes made in the cart screen show here.
        ShoppingCartUtil.initCount(context, total_count);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result carries an address, which is passed straight back to whoever started
        // this page before this page closes.
        if (resultCode == RESULT_OK) {
            currentAddress = (Address) data.getSerializableExtra("address");
            //将地址放入Intent中
            Intent intent = new Intent();
            intent.putExtra("address", currentAddress);
            setResult(RESULT_OK, intent);
            finish();

        }
        // 9999 is the code this class sets on back; such a result only updates the stored address
        // and leaves this page open.
        if (resultCode == 9999) {
            currentAddress = (Address) data.getSerializableExtra("address");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with result 9999 and the current address, which is null when none
        // was picked.
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putSerializable("address", currentAddress);
        L.d("currentAddress"+ currentAddress);
        intent.putExtras(data);
        setResult(9999, intent);
        finish();
    }
}
