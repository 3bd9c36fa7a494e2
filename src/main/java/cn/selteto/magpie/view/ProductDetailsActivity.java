/*
 * Shows one product: the id passed in the intent under "product" is looked up in the shared
 * product map for the title, and the product's page is loaded into a web view with JavaScript on.
 * The title bar's right-hand text is kept in step with the cart count. The page's script reaches
 * the app through the HtmlActivityInterface bridge. This activity is the bridge's count listener,
 * so onProductCountChanged re-reads the count whenever the bridge reports a change.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.HtmlActivityInterface;
import cn.selteto.magpie.utils.ShoppingCartUtil;

import com.blueware.agent.android.util.OneapmWebViewClient;

/**
 * The product page of the id given under "product"; its add button reaches the cart through the
 * Android bridge, and the title bar shows the cart's count.
 */
public class ProductDetailsActivity extends BaseActivity implements HtmlActivityInterface.ProductCountListener {
    private TextView cartCount;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_product_details);
    }

    @Override
    public void init() {
        String id = (String) getIntent().getSerializableExtra("product");
        Product product = GlobalParams.productMap.get(id);
        ((TextView) findViewById(R.id.title_middle)).setText(product == null ? "商品详情" : product.getTitle());
        cartCount = (TextView) findViewById(R.id.right);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every link the page tries to follow is passed to HtmlActivity.openOutside, whose boolean
        // answer decides whether the web view still loads it itself.
        webView.setWebViewClient(new OneapmWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return HtmlActivity.openOutside(ProductDetailsActivity.this, url);
            }
        });
        webView.addJavascriptInterface(new HtmlActivityInterface(this, this), HtmlActivityInterface.NAME);
        webView.loadUrl("http://www.shop.example:4000/products/" + id + "/android");
        // Shows the count already in the cart before any bridge call arrives.
        showCount();
    }

    private void showCount() {
        cartCount.setText("购物车(" + ShoppingCartUtil.getShoppingCartCount() + ")");
    }

    @Override
    public void onProductCountChanged(String id) {
        // Android runs JavaScript interface calls on a background thread, so the text change is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCount();
            }
        });
    }
}
