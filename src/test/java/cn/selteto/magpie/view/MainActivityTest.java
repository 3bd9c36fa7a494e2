/*
 * Exercises the main screen's home, quick-order and self tabs against the test backend. State is
 * read both from views and from the GlobalParams static collections that the screen fills.
 * openMain must run first in each test: it places the device, starts the activity and waits until
 * both product lists have loaded, because store lookup and goods loading are asynchronous. The row
 * helpers build a row through the adapter's getView and click a control in it. This fires that
 * row's listeners without laying out the list.
 */
package cn.selteto.magpie.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selteto.magpie.AppTest;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.utils.SPUtils;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    /**
     * Set by openMain; each test calls it before touching the screen.
     */
    private MainActivity main;

    private void openMain() throws Exception {
        // The device position decides which store the screen picks; at this position the first
        // test expects store s1.
        setDevicePosition(LAT, LNG);
        main = start(MainActivity.class, new Intent());
        // Both lists must be non-empty. Otherwise a later indexOf gives -1, and the +1 row offset
        // used below would land on row 0.
        waitFor("goods", () -> GlobalParams.hotSaleProduct.size() > 0 && GlobalParams.quickPostProduct.size() > 0);
    }

    /** Clicks a control of the row that the adapter binds at the position. */
    private void clickInRow(ListAdapter adapter, int position, ListView list, int control) {
        click(adapter.getView(position, null, list).findViewById(control));
    }

    /**
     * Grid form of the helper above; the adapter is taken from the grid itself.
     */
    private void clickInRow(GridView grid, int position, int control) {
        click(grid.getAdapter().getView(position, null, grid).findViewById(control));
    }

    @Test
    public void homeShowsTheNearbyStoresSlideshowPromotionsAndHotSale() throws Exception {
        openMain();
        assertEquals("s1", GlobalParams.STORE_ID);
        assertEquals("附近门店：喜鹊便利店(花园路店)", text(main, R.id.home_address));
        AdapterViewFlipper slideshow = main.findViewById(R.id.slideshow);
        GridView promotions = main.findViewById(R.id.promotion_grid);
        // The slideshow and promotion adapters fill from separate replies, so counts are read only
        // once both are non-empty.
        waitFor("slideshow and promotions", () -> slideshow.getAdapter().getCount() > 0 && promotions.getAdapter().getCount() > 0);
        assertEquals(2, slideshow.getAdapter().getCount());
        // act3 has ended, so two promotions; a tap opens the promotion's page.
        assertEquals(2, promotions.getAdapter().getCount());
        clickItem(promotions, 0);
        Intent page = started(main);
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.shop.example:4000/promotions/act1/android", page.getStringExtra("url"));
        // Best-selling goods in stock, six at most: p6 150, p1 120, p3 95, p2 80, p4 60, p7 40.
        assertEquals("[p6, p1, p3, p2, p4, p7]", GlobalParams.hotSaleProduct.toString());
    }

    @Test
    public void goodsAddedOnBothTabsShowOneCountOnBadgeAndRows() throws Exception {
        openMain();
        GridView hot = main.findViewById(R.id.hot_sale_grid);
        // Rows 0 and 1 of the hot-sale grid hold the two best sellers, p6 and p1, so each gets one
        // in the cart.
        clickInRow(hot, 0, R.id.add);
        clickInRow(hot, 1, R.id.add);
        click(main.findViewById(R.id.quick_post));
        assertEquals(View.VISIBLE, main.findViewById(R.id.quick_page).getVisibility());
        ListView list = main.findViewById(R.id.product_list);
        // quickPostProduct mixes category keys with product ids, so p3 is found by id. Its adapter
        // row is that index plus one.
        int p3 = GlobalParams.quickPostProduct.indexOf("p3");
        clickInRow(list.getAdapter(), p3 + 1, list, R.id.add);
        // 3 = one each of p6 and p1 from the home tab, plus p3 added from this list.
        assertEquals("3", text(main, R.id.total_count));
        assertEquals(1, GlobalParams.productMap.get("p6").getCount());
        assertEquals(1, GlobalParams.productMap.get("p3").getCount());
        // The quick-order row of a good added on the home tab shows the same count, and a cut takes it back.
        int p6 = GlobalParams.quickPostProduct.indexOf("p6") + 1;
        assertEquals("1", ((TextView) list.getAdapter().getView(p6, null, list).findViewById(R.id.count)).getText().toString());
        clickInRow(list.getAdapter(), p6, list, R.id.cut);
        assertEquals("2", text(main, R.id.total_count));
        // p6's count went from 1 to 0 and it left shoppingProduct, leaving p1 and p3 in the order
        // they were added.
        assertEquals("[p1, p3]", GlobalParams.shoppingProduct.toString());
        // p8 is out of stock: its row offers no add.
        View p8 = list.getAdapter().getView(GlobalParams.quickPostProduct.indexOf("p8") + 1, null, list);
        assertEquals(View.VISIBLE, p8.findViewById(R.id.supplement).getVisibility());
        assertEquals(View.GONE, p8.findViewById(R.id.add_and_cut).getVisibility());
        // p3 runs out with one in the cart: drawn over p8's sold-out row, it keeps its count and cut.
        GlobalParams.productMap.get("p3").setStock(0);
        // p8's sold-out row is passed as convertView. The assertions therefore check that binding
        // p3 resets the hidden controls rather than inheriting them.
        View p3Row = list.getAdapter().getView(p3 + 1, p8, list);
        assertEquals(View.VISIBLE, p3Row.findViewById(R.id.add_and_cut).getVisibility());
        assertEquals(View.VISIBLE, p3Row.findViewById(R.id.cut).getVisibility());
        assertEquals(View.GONE, p3Row.findViewById(R.id.supplement).getVisibility());
    }

    @Test
    public void categoryTapSelectsItAndScrollsToItsTitleRow() throws Exception {
        openMain();
        click(main.findViewById(R.id.quick_post));
        ListView categories = main.findViewById(R.id.category_list);
        // Four category rows; index 3 is the drinks category whose key is looked up below.
        assertEquals(4, categories.getAdapter().getCount());
        click(categories.getAdapter().getView(3, null, categories));
        ListView list = main.findViewById(R.id.product_list);
        // Measuring and laying out the list gives it a real height, so the scroll from the
        // category tap takes effect and getFirstVisiblePosition reports it.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 120);
        // Category rows are keyed in quickPostProduct by the ASCII form of their name from
        // StringHelper.Str2ASCII.
        int drinks = GlobalParams.quickPostProduct.indexOf(cn.selteto.magpie.utils.StringHelper.Str2ASCII("饮料"));
        assertEquals(drinks + 1, list.getFirstVisiblePosition());
        assertTrue(((cn.selteto.magpie.model.QuickPostProductTitleItem) categories.getAdapter().getItem(3)).isSelected());
        assertTrue(!((cn.selteto.magpie.model.QuickPostProductTitleItem) categories.getAdapter().getItem(0)).isSelected());
    }

    @Test
    public void selfTabSignsInFirstThenShowsMobileAndIntegral() throws Exception {
        openMain();
        // With no user signed in, both my orders and the shopping cart open LoginActivity instead
        // of their own screens.
        click(main.findViewById(R.id.self));
        click(main.findViewById(R.id.my_orders));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        click(main.findViewById(R.id.shopping_cart));
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

        signIn();
        // Delivering RESULT_OK as LoginActivity's result makes the self tab load the user's mobile
        // and integral.
        shadowOf(main).receiveResult(new Intent(main, LoginActivity.class), MainActivity.RESULT_OK, null);
        waitFor("integral", () -> text(main, R.id.self_integral).equals("积分：1500"));
        assertEquals(MOBILE, text(main, R.id.self_mobile));
        click(main.findViewById(R.id.my_orders));
        assertEquals(MyOrderActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void chosenAddressReloadsTheGoodsOfItsStore() throws Exception {
        openMain();
        signIn();
        click(main.findViewById(R.id.home_address));
        Intent list = started(main);
        assertEquals(ListAddressActivity.class.getName(), list.getComponent().getClassName());
        Address beijing = new Address();
        beijing.setId("addr9");
        beijing.setDetails("中关村大街2号");
        beijing.setLat(39.9840);
        beijing.setLng(116.3165);
        // The address is saved both to preferences and to GlobalParams before the result arrives,
        // so either source gives the new position.
        SPUtils.setUserAddress(app, beijing);
        GlobalParams.currentAddress = beijing;
        shadowOf(main).receiveResult(list, ListAddressActivity.SUCESS, new Intent().putExtra("address", beijing));
        // p9 appears only after the store for the new position, s2, is found and its goods are
        // loaded.
        waitFor("the other store's goods", () -> GlobalParams.hotSaleProduct.contains("p9"));
        assertEquals("s2", GlobalParams.STORE_ID);
        assertEquals("送至：中关村大街2号", text(main, R.id.home_address));
    }
}
