/*
 * The main screen has three tab pages shown one at a time, a cart button and a count badge. init
 * wires the views and adapters, picks the tab from the intent extra, and starts StoreUtils. When
 * the store is found, getStoreSucess fires four requests, for slides, promotions, hot sales and
 * products. Each answer comes back through its own listener method and refreshes one adapter.
 * Screens that need a customer go through SignedIn, which opens sign-in first. The badge and
 * product lists are re-read in onResume and whenever an adapter reports a count change.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.ActivityManager;
import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.HomeHotSaleAdapter;
import cn.selteto.magpie.adapter.HomeSaleAdapter;
import cn.selteto.magpie.adapter.QuickPostProductListAdapter;
import cn.selteto.magpie.adapter.QuickPostProductListTitleAdapter;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.NetImage;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.model.QuickPostProductTitleItem;
import cn.selteto.magpie.model.UserB;
import cn.selteto.magpie.model.UserC;
import cn.selteto.magpie.utils.AddToShoppingCartAnimation;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ShoppingCartUtil;
import cn.selteto.magpie.utils.StoreUtils;
import cn.selteto.magpie.utils.StringHelper;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.NoSlideGridView;
import cn.selteto.magpie.view.widget.PinnedSectionListView;
import cn.selteto.magpie.view.widget.QuickPostProductTitleListView;

import java.util.List;

/**
 * The main screen: the home, quick-order and self tabs, and the cart button with its badge. The
 * store's goods load once StoreUtils has found the store.
 */
public class MainActivity extends BaseActivity implements DataProxy.StoreListener,
        DataProxy.GetSlideShowListener, DataProxy.PromotionListener, DataProxy.HotSaleListener,
        DataProxy.ProductListener, DataProxy.OnGetIntegral, HomeHotSaleAdapter.OnCountChanged,
        QuickPostProductListAdapter.OnCountChanged, QuickPostProductListTitleAdapter.OnItemSelected {

    /**
     * Values of the ActivityManager.TAB intent extra, read in init and onNewIntent.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_QUICK_POST = 1;
    public static final int TAB_SELF = 2;

    /**
     * onActivityResult handles only REQUEST_ADDRESS, REQUEST_LOGIN and REQUEST_SETTING. Returns
     * for REQUEST_CART rely on onResume to refresh counts.
     */
    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_CART = 102;
    private static final int REQUEST_ADDRESS = 105;
    private static final int REQUEST_SETTING = 114;

    @Bind(R.id.iv_home)
    ImageView iv_home;
    @Bind(R.id.iv_quickpost)
    ImageView iv_quickpost;
    @Bind(R.id.iv_self)
    ImageView iv_self;
    @Bind(R.id.total_count)
    TextView total_count;
    @Bind(R.id.shopping_cart)
    View shopping_cart;

    private View homePage, quickPage, selfPage;
    private TextView homeAddress, selfMobile, selfIntegral;
    private NoSlideGridView promotionGrid, hotSaleGrid;
    private QuickPostProductTitleListView categoryList;
    private PinnedSectionListView productList;

    private DataProxy dataProxy;
    private HomeSaleAdapter slideAdapter;
    private HomeSaleAdapter promotionAdapter;
    private HomeHotSaleAdapter hotSaleAdapter;
    private QuickPostProductListTitleAdapter titleAdapter;
    private QuickPostProductListAdapter productAdapter;
    private AddToShoppingCartAnimation shoppingCartAnimation;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void init() {
        dataProxy = new DataProxy(context);
        homePage = findViewById(R.id.home_page);
        quickPage = findViewById(R.id.quick_page);
        selfPage = findViewById(R.id.self_page);
        homeAddress = (TextView) findViewById(R.id.home_address);
        selfMobile = (TextView) findViewById(R.id.self_mobile);
        selfIntegral = (TextView) findViewById(R.id.self_integral);
        promotionGrid = (NoSlideGridView) findViewById(R.id.promotion_grid);
        hotSaleGrid = (NoSlideGridView) findViewById(R.id.hot_sale_grid);
        categoryList = (QuickPostProductTitleListView) findViewById(R.id.category_list);
        productList = (PinnedSectionListView) findViewById(R.id.product_list);

        // Starts with no list; refresh fills it once the store's slides arrive.
        slideAdapter = new HomeSaleAdapter(context, null);
        ((AdapterViewFlipper) findViewById(R.id.slideshow)).setAdapter(slideAdapter);
        promotionAdapter = new HomeSaleAdapter(context, null);
        promotionGrid.setAdapter(promotionAdapter);
        promotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter's current list, so the position matches what the
                // grid drew.
                NetImage promotion = promotionAdapter.getLists().get(position);
                Intent intent = new Intent(context, HtmlActivity.class);
                intent.putExtra("title", promotion.getTitle());
                intent.putExtra("url", "http://www.shop.example:4000/" + promotion.getUrl() + "/android");
                startActivityForResult(intent, REQUEST_CART);
            }
        });
        // The grid draws from GlobalParams.hotSaleProduct. onGetHotSale hands over no list and
        // only asks for a redraw.
        hotSaleAdapter = new HomeHotSaleAdapter(this, GlobalParams.hotSaleProduct, this, total_count);
        hotSaleGrid.setAdapter(hotSaleAdapter);

        titleAdapter = new QuickPostProductListTitleAdapter(context, null, this);
        categoryList.setAdapter(titleAdapter);
        // Gets the badge view so it can update the count after a change.
        productAdapter = new QuickPostProductListAdapter(context, this, total_count);
        // Position 0 and the last position carry no product, as the adapter's partial refresh expects.
        productList.addHeaderView(View.inflate(context, R.layout.header_shopping_cart, null), null, false);
        // The footer and header are added with isSelectable false, so they take no clicks or
        // selection.
        TextView footer = new TextView(context);
        footer.setText("没有更多商品了");
        footer.setPadding(0, 24, 0, 24);
        productList.addFooterView(footer, null, false);
        // Set after the header and footer, since older platform versions require views to be added
        // before setAdapter.
        productList.setAdapter(productAdapter);

        // The fly-to-cart animation ends at the cart button.
        shoppingCartAnimation = new AddToShoppingCartAnimation(this, shopping_cart);

        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, SearchActivity.class), REQUEST_CART);
            }
        });
        // Choosing a delivery address needs a signed-in customer; the result is handled under
        // REQUEST_ADDRESS.
        homeAddress.setOnClickListener(new SignedIn(ListAddressActivity.class, REQUEST_ADDRESS));
        // No target: a signed-in tap does nothing, and a signed-out tap opens sign-in.
        selfMobile.setOnClickListener(new SignedIn(null, 0));
        findViewById(R.id.my_orders).setOnClickListener(new SignedIn(MyOrderActivity.class, 0));
        findViewById(R.id.my_addresses).setOnClickListener(new SignedIn(ListAddressActivity.class, REQUEST_ADDRESS));
        findViewById(R.id.my_coupons).setOnClickListener(new SignedIn(SelectCouponsActivity.class, 0));
        findViewById(R.id.my_messages).setOnClickListener(new SignedIn(MyMessageActivity.class, 0));
        findViewById(R.id.my_feedback).setOnClickListener(new SignedIn(FeedBackActivity.class, 0));
        findViewById(R.id.my_settings).setOnClickListener(new SignedIn(SettingActivity.class, REQUEST_SETTING));

        // With no extra, the home tab is shown.
        showTab(getIntent().getIntExtra(ActivityManager.TAB, TAB_HOME));
        // Before any store is known this shows the saved address, or the choose-address prompt.
        showAddress(null);
        // Starts the loading chain; goods appear only after getStoreSucess.
        new StoreUtils(context, dataProxy, this).getStoreId();
    }

    /**
     * Opens a screen for the signed-in customer, or the sign-in screen first.
     */
    private class SignedIn implements View.OnClickListener {
        /**
         * Null target means the click only ever leads to sign-in.
         */
        private final Class<?> target;
        private final int requestCode;

        SignedIn(Class<?> target, int requestCode) {
            this.target = target;
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(View v) {
            // Reads the stored user on every click, so a sign-in since the last tap counts at
            // once. After signing in, the target is not opened; the user taps again.
            if (!SPUtils.isLogin(context)) {
                startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
            } else if (target != null) {
                startActivityForResult(new Intent(context, target), requestCode);
            }
        }
    }

    @OnClick(R.id.home)
    void onHome() {
        showTab(TAB_HOME);
    }

    @OnClick(R.id.quick_post)
    void onQuickPost() {
        showTab(TAB_QUICK_POST);
    }

    @OnClick(R.id.self)
    void onSelf() {
        showTab(TAB_SELF);
    }

    @OnClick(R.id.shopping_cart)
    void onCart() {
        // The cart follows the same rule as the other customer screens.
        new SignedIn(ShoppingCartActivity.class, REQUEST_CART).onClick(shopping_cart);
    }

    /**
     * Exactly one of 0–2 makes its page visible; any other value hides all three pages.
     */
    private void showTab(int tab) {
        homePage.setVisibility(tab == TAB_HOME ? View.VISIBLE : View.GONE);
        quickPage.setVisibility(tab == TAB_QUICK_POST ? View.VISIBLE : View.GONE);
        selfPage.setVisibility(tab == TAB_SELF ? View.VISIBLE : View.GONE);
        iv_home.setSelected(tab == TAB_HOME);
        iv_quickpost.setSelected(tab == TAB_QUICK_POST);
        iv_self.setSelected(tab == TAB_SELF);
        // Re-reads the customer each time the self tab is shown.
        if (tab == TAB_SELF) {
            showSelf();
        }
    }

    /**
     * Signed out, it resets the texts. Signed in, it shows the mobile and asks for points;
     * onGetIntegral fills them in later.
     */
    private void showSelf() {
        UserC user = SPUtils.getCurrentUser(context);
        if (user == null) {
            selfMobile.setText("登录 / 注册");
            selfIntegral.setText("");
        } else {
            selfMobile.setText(user.getMobile());
            dataProxy.getAllIntegral(user.getMobile(), this);
        }
    }

    /**
     * The delivery address, or before one is chosen the store that serves the device's position.
     */
    private void showAddress(String storeName) {
        // Precedence is address, then store name, then prompt. E.g. with no address and store "A",
        // it shows "附近门店：A".
        Address address = GlobalParams.currentAddress;
        homeAddress.setText(address != null ? "送至：" + address.getDetails()
                : storeName != null ? "附近门店：" + storeName : "选择收货地址");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the first intent's extras.
        setIntent(intent);
        showTab(intent.getIntExtra(ActivityManager.TAB, TAB_HOME));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts may change on other screens, so the badge and both lists are re-read on every
        // return.
        ShoppingCartUtil.initCount(context, total_count);
        hotSaleAdapter.notifyDataSetChanged();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra only signals that an address was picked. StoreUtils re-reads the saved address
        // through SPUtils.
        if (requestCode == REQUEST_ADDRESS && resultCode == ListAddressActivity.SUCESS && data != null
                && data.getSerializableExtra("address") != null) {
            new StoreUtils(context, dataProxy, this).getStoreId();
        }
        // Refreshes the self page whatever the result code is.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_SETTING) {
            showSelf();
        }
    }

    @Override
    public void getStoreSucess(List<UserB> stores) {
        // GlobalParams.STORE_ID already holds the chosen store here. Only the first store's name
        // is shown.
        showAddress(stores.get(0).getName());
        // The four requests run in parallel, and each answers through its own listener method
        // below.
        dataProxy.getSlideShowFromNet(GlobalParams.STORE_ID, this);
        dataProxy.getPromotionFromNet(GlobalParams.STORE_ID, this);
        dataProxy.getHotSaleProductFromNet(GlobalParams.STORE_ID, this);
        dataProxy.getProductFromNet(GlobalParams.STORE_ID, this);
    }

    @Override
    public void getStoreFailed(int statusCode) {
        ToastFactory.getToast(context, "获取商店失败，请检查网络").show();
    }

    @Override
    public void noStore() {
        ToastFactory.getToast(context, "附近没有商店，请换个收货地址试试～").show();
    }

    @Override
    public void onGetSlideShow(boolean success, List<NetImage> imageUrls) {
        // On failure the slides shown before stay.
        if (success) {
            slideAdapter.refresh(imageUrls);
        }
    }

    @Override
    public void onGetPromotion(boolean success, List<NetImage> promotions) {
        if (success) {
            promotionAdapter.refresh(promotions);
        }
    }

    @Override
    public void onGetHotSale(boolean success) {
        hotSaleAdapter.notifyDataSetChanged();
    }

    @Override
    public void getProductSucess(List<QuickPostProductTitleItem> titleList) {
        // Categories come from the callback list; the product adapter redraws against the list
        // view.
        titleAdapter.refresh(titleList);
        productAdapter.refresh(productList, true);
    }

    @Override
    public void getProductFailed(int statusCode) {
        ToastFactory.getToast(context, "获取商品失败").show();
    }

    @Override
    public void noProduct() {
        // With no products, the categories are cleared with null and the goods list redrawn.
        titleAdapter.refresh(null);
        productAdapter.refresh(productList, true);
    }

    @Override
    public void onGetIntegral(boolean success, int integral) {
        // A failed lookup leaves the points text empty.
        selfIntegral.setText(success ? "积分：" + integral : "");
    }

    /**
     * Selects the category and scrolls the goods to its title row.
     */
    @Override
    public void onItemSelected(String selected, int position) {
        // Marks every title equal to the selection, and unmarks the rest.
        for (QuickPostProductTitleItem item : titleAdapter.getLists()) {
            item.setSelected(item.getTitle().equals(selected));
        }
        titleAdapter.notifyDataSetChanged();
        // Title rows are found by Str2ASCII, e.g. "AB" gives "6566". If the row is at index 3, the
        // selection is 4 with one header. If it is not found, -1 plus the header count gives 0,
        // the top of the list.
        int row = GlobalParams.quickPostProduct.indexOf(StringHelper.Str2ASCII(selected));
        productList.setSelection(row + productList.getHeaderViewsCount());
    }

    @Override
    public void onChanged() {
        // Called by either adapter, so a count changed in one list shows in the other and on the
        // badge.
        ShoppingCartUtil.initCount(context, total_count);
        hotSaleAdapter.notifyDataSetChanged();
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStockNotEnough(Product product) {
        ToastFactory.getToast(context, product.getTitle() + "库存不足了，快去看看其他的吧～").show();
    }

    @Override
    public void onAddToShoppingCart(Drawable drawable, int[] start_location, int offset) {
        // Starts from the tapped view's screen location; the offset is passed on unchanged.
        shoppingCartAnimation.doAnim(drawable, start_location, offset);
    }
}
