/*
 * Robolectric tests of the screens that show store web pages: ProductDetailsActivity, HtmlActivity
 * and EmptyHtmlActivity. They check which URL each screen loads and its title, and the
 * HtmlActivityInterface registered on the WebView under the name "Android". The tests call that
 * interface's methods directly, as the pages' buttons would, then advance time or wait for a
 * toast. They also check which links the WebViewClient keeps in the view and which it sends to the
 * browser, and where the title-bar buttons lead.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.HtmlActivityInterface;

import org.junit.Test;

public class WebPagesTest extends AppTest {
    private static HtmlActivityInterface bridge(Activity activity) {
        // Reads the object the activity registered as the "Android" JavaScript interface through
        // Robolectric's WebView shadow. It gives null when none was added, and the off-site test
        // relies on that.
        return (HtmlActivityInterface) shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("Android");
    }

    private static String url(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void productDetailsShowsItsPageAndItsAddButtonFillsTheCart() throws Exception {
        loadGoods();
        ProductDetailsActivity details = start(ProductDetailsActivity.class, new Intent().putExtra("product", "p1"));
        assertEquals("蒙牛纯牛奶", text(details, R.id.title_middle));
        assertEquals("http://www.shop.example:4000/products/p1/android", url(details));
        // The served page has a button whose onclick calls the bridge with this product's id.
        assertTrue(fetch(url(details)).contains("Android.addToShoppingCart('p1')"));
        bridge(details).addToShoppingCart("p1");
        advance(10);
        // After the add, the right-hand title button shows the cart count.
        assertEquals("购物车(1)", text(details, R.id.right));
    }

    @Test
    public void promotionPageBridgeAddsWithinStockAndNamesUnknownGoods() throws Exception {
        loadGoods();
        String url = "http://www.shop.example:4000/promotions/act1/android";
        HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", url).putExtra("title", "满30减5"));
        assertEquals(url, url(html));
        assertEquals("满30减5", text(html, R.id.title_middle));
        String page = fetch(url);
        assertTrue(page.contains("Android.addToShoppingCart('p2')") && page.contains("Android.receiveCoupon('c2')"));

        HtmlActivityInterface bridge = bridge(html);
        bridge.addToShoppingCart("p7");
        bridge.addToShoppingCart("p7");
        advance(10);
        // Two adds of p7 bring its cart count to 2.
        assertEquals("2", text(html, R.id.shopping_cart_num));
        bridge.addToShoppingCart("p7");
        // A third add of p7 is refused with the out-of-stock toast, and the count stays at 2, as
        // the final assert checks.
        waitForToast("农夫山泉 库存不足了，快去看看其他商品吧");
        bridge.addToShoppingCart("p404");
        // An id that matches no loaded good gives this toast.
        waitForToast("暂无该款商品");
        assertEquals(2, GlobalParams.productMap.get("p7").getCount());
    }

    @Test
    public void linksOffTheStoresPagesOpenInTheBrowserAwayFromTheBridge() throws Exception {
        loadGoods();
        HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", "http://www.shop.example:4000/promotions/act1/android"));
        WebView web = html.findViewById(R.id.webview);
        // Both links are taken over by the client, but in different ways. The store's own page
        // loads in the same WebView, which the next assert shows. The outside link goes to another
        // activity with the URL as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example:4000/products/p1/android"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
        assertEquals("http://www.shop.example:4000/products/p1/android", url(html));
        assertEquals("http://elsewhere.example/page", started(html).getDataString());
        // An HtmlActivity opened on an outside URL registers no bridge.
        assertNull(bridge(start(HtmlActivity.class, new Intent().putExtra("url", "http://elsewhere.example/page"))));

        ProductDetailsActivity details = start(ProductDetailsActivity.class, new Intent().putExtra("product", "p1"));
        WebView page = details.findViewById(R.id.webview);
        // On the product screen the client returns false for a store page, so the WebView loads it
        // itself. An outside link still opens an ACTION_VIEW intent.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.shop.example:4000/products/p2/android"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/page"));
        assertEquals(Intent.ACTION_VIEW, started(details).getAction());
    }

    @Test
    public void receivingACouponTwiceShowsTheServersReason() throws Exception {
        signIn();
        HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", "http://www.shop.example:4000/promotions/act1/android"));
        bridge(html).receiveCoupon("c2");
        waitForToast("优惠券领取成功");
        bridge(html).receiveCoupon("c2");
        // The second try shows the server's reason after the failure prefix.
        waitForToast("领取失败,您已领取过该优惠券");
        bridge(html).share("");
        // Sharing with an empty argument gives the data-error toast.
        waitForToast("数据错误");
    }

    @Test
    public void cartAndShareButtons() throws Exception {
        HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", "http://www.shop.example:4000/promotions/act2/android"));
        click(html.findViewById(R.id.right));
        // The right-hand button shares through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, started(html).getAction());
        click(html.findViewById(R.id.shopping_cart));
        assertEquals(LoginActivity.class.getName(), started(html).getComponent().getClassName());
        // Without a sign-in, the cart button opens the login screen and finishes this one.
        assertTrue(html.isFinishing());

        signIn();
        html = start(HtmlActivity.class, new Intent().putExtra("url", "http://www.shop.example:4000/promotions/act2/android"));
        click(html.findViewById(R.id.shopping_cart));
        // After signing in, the same button opens the cart.
        assertEquals(ShoppingCartActivity.class.getName(), started(html).getComponent().getClassName());
    }

    @Test
    public void emptyHtmlShowsItsTitleAndUrl() {
        EmptyHtmlActivity page = start(EmptyHtmlActivity.class,
                new Intent().putExtra("title", "关于配送").putExtra("url", "http://www.shop.example:4000/products/p6/android"));
        assertEquals("关于配送", text(page, R.id.title_middle));
        assertEquals("http://www.shop.example:4000/products/p6/android", url(page));
    }
}
