package cn.selteto.magpie.view;

import android.webkit.WebView;

import butterknife.Bind;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;

/**
 * Reuses the product details layout, which must contain R.id.webview for the binding, and loads a
 * fixed page.
 */
public class TestActivity extends BaseActivity {
    @Bind(R.id.webview)
    WebView webView;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_product_details);
    }

    @Override
    public void init() {
        webView.loadUrl("http://10.99.98.85:3000/panic_buyings/panic_buying_list");
    }
}
