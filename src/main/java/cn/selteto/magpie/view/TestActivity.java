/*
 * Reuses the product-details layout for its WebView and loads the panic-buying list page over
 * plain HTTP from port 3000 of PANIC_BUYING_HOST.
 */
package cn.selteto.magpie.view;

import android.webkit.WebView;

import butterknife.Bind;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;

public class TestActivity extends BaseActivity {
    /**
     * The panic-buying server; the system property magpie.panic_buying.host points it elsewhere.
     */
    static final String PANIC_BUYING_HOST = System.getProperty("magpie.panic_buying.host", "10.99.98.85");

    @Bind(R.id.webview)
    WebView webView;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_product_details);
    }

    @Override
    public void init() {
        // No WebView settings are changed here first, so the page loads with the defaults.
        webView.loadUrl("http://" + PANIC_BUYING_HOST + ":3000/panic_buyings/panic_buying_list");
    }
}
