/*
 * Shows a web page whose title and address come from the title and url intent extras. init
 * configures the WebView, shows a progress bar while pages load and keeps every followed link
 * inside the same view. It then loads the url.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;

import com.blueware.agent.android.util.OneapmWebViewClient;

public class EmptyHtmlActivity extends BaseActivity {
    @Bind(R.id.title_middle)
    TextView title_middle;
    @Bind(R.id.right)
    TextView right;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.pb)
    ProgressBar progressBar;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_html_empty);
    }
    String url;
    @Override
    public void init() {
        right.setVisibility(View.INVISIBLE);
        title_middle.setText(getIntent().getStringExtra("title"));
        // The url is read here but loaded only at the end of init, after the settings and both
        // clients are in place.
        url=getIntent().getStringExtra("url");
        final WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(false);
        // Cached copies are used whenever present, even if expired; the network is used only when
        // there is no cached copy.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getFilesDir().getAbsolutePath() + "/webcache";
        settings.setDatabasePath(dir);
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.SMALLEST);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // This later call overrides the true set above, so the wide viewport ends up off.
        settings.setUseWideViewPort(false);
        progressBar.setMax(100);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The bar is made visible on every progress update and hidden only at 100, so each
                // new load shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                super.onProgressChanged(webView, newProgress);
            }
        });

        webview.setWebViewClient(new OneapmWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-null link is loaded in this same view and true is returned, so no
                // other app is asked to open it.
                if (url != null) {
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
    @OnClick(R.id.back)
    void onBack() {
        finish();
    }
}
