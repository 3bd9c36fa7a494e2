/*
 * Binds each Order in the list to an item_myorder row. The row shows the creation time, a status
 * text and action buttons that depend on the order's state, a strip of product thumbnails, the
 * total item quantity and the amount paid. Cancel and confirm-receipt clicks go to a DataProxy,
 * with this adapter as the callback. Pay and row clicks start the payment and details activities
 * for a result. When DataProxy reports back, the adapter shows a toast and, on success, tells the
 * registered OrderAdapterListener the order's old and new state along with listState. The adapter
 * never changes its own list in these callbacks; new data arrives only through refresh or
 * setLists.
 */
package cn.selteto.magpie.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.model.Product;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.OrderDetailsActivity;
import cn.selteto.magpie.wxapi.WXPayEntryActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @className:MyOrderAdapter
 * @description: 订单列表适配器
 */
public class MyOrderAdapter extends BaseAdapter implements DataProxy.ConfirmReceiveListener, DataProxy.PaySucessListener, DataProxy.CancelOrderListener {

    /**
     * An Activity rather than a plain Context, because rows launch screens with
     * startActivityForResult and the results come back to this Activity.
     */
    private Activity context;
    private List<Order> lists;

    private ImageLoader imageLoader;
    /**
     * Display options shared by every thumbnail: a placeholder while loading, an error drawable
     * for an empty URI or a failed load, memory and disk caching, and RGB_565 bitmaps.
     */
    DisplayImageOptions options;

    /**
     * Number of 60dp thumbnails that fit in one row. It is computed lazily on the first getView
     * call and then reused, so zero means "not yet computed".
     */
    private int maxImgCount;
    /**
     * Never read here; it is only passed back unchanged through
     * OrderAdapterListener.onOrderChanged so the listener knows which list this adapter shows.
     */
    private String listState;

    /**
     * Optional; when it is null, a successful callback only shows a toast.
     */
    private OrderAdapterListener listener;
    private DataProxy dataProxy;

    public MyOrderAdapter(Activity context, List<Order> lists, String listState) {
        this.lists = lists;
        this.context = context;
        this.listState = listState;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_square)
                .showImageForEmptyUri(R.drawable.load_error)
                .showImageOnFail(R.drawable.load_error)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .displayer(new FadeInBitmapDisplayer(200))
                .build();

        // Each request below passes this adapter as the listener, so responses come back through
        // onConfirmReceive, onPaySucess and onOrderCancel.
        dataProxy = new DataProxy(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still assume a non-null list, since
        // they are only called for positions below this count.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the visibility, text and listeners the previous order set on it;
        // each branch of the switch below resets them for the state it handles.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_myorder, null);
        }
        final Order order = lists.get(position);
        L.d("MyOrderAdapter:state:" + order.getWorkflow_state());
        L.d("MyOrderAdapter:orderLists:" + lists);
        // Completed goods take priority and ordered goods are the fallback. At least one of the
        // two must be non-null, because the total and size calls below dereference the result.
        List<Product> ordergoodsLists = order.getOrdergoodcompleteds();
        if (ordergoodsLists == null)
            ordergoodsLists = order.getOrdergoods();

        L.d("MyOrderAdapter:products:" + ordergoodsLists);
        TextView create_time = (TextView) BaseViewHolder.get(convertView, R.id.create_time);
        TextView status = (TextView) BaseViewHolder.get(convertView, R.id.status);
        LinearLayout image_group = (LinearLayout) BaseViewHolder.get(convertView, R.id.image_group);
        LinearLayout more = (LinearLayout) BaseViewHolder.get(convertView, R.id.more);
        TextView total_count = (TextView) BaseViewHolder.get(convertView, R.id.total_count);
        TextView pay_money = (TextView) BaseViewHolder.get(convertView, R.id.pay_money);
        ImageView completed = (ImageView) BaseViewHolder.get(convertView, R.id.complete_status);
        final Button button = (Button) BaseViewHolder.get(convertView, R.id.button);
        Button cancel_button = (Button) BaseViewHolder.get(convertView, R.id.cancel_button);

        //预处理
        create_time.setText(order.getCreated_at());
        // The cancel listener is attached for every state; the switch decides whether the button
        // is visible.
        cancel_button.setText("取消订单");
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_id;
                // Falls back to get_id when getId is null or empty, the same rule every click
                // handler in this method uses.
                if (StringUtils.isEmpty(order.getId()))
                    order_id = order.get_id();
                else order_id = order.getId();

                dataProxy.cancelOrder(order_id, order, MyOrderAdapter.this);
            }
        });

        // Switching on a String throws NullPointerException when the value is null, so every order
        // must carry a workflow state.
        switch (order.getWorkflow_state()) {
            case "generation"://已下单
                completed.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                // Order.STATUS and Order.STATUS_DESC are read as parallel arrays: the state's
                // index in STATUS picks its description.
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                button.setText("去付款");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WXPayEntryActivity.class);
                        intent.putExtra("rePay", true);
                        intent.putExtra("order", order);
                        // Request code 123 is delivered to the host Activity's onActivityResult,
                        // not to this adapter; the rePay flag and the order travel as extras.
                        context.startActivityForResult(intent, 123);
                    }
                });
                cancel_button.setVisibility(View.VISIBLE);
                break;
            case "cancelled"://已取消
                completed.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not
                // shift.
                button.setVisibility(View.INVISIBLE);
                cancel_button.setVisibility(View.INVISIBLE);
                break;
            case "paid"://已付款
                completed.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                button.setVisibility(View.GONE);
                cancel_button.setVisibility(View.VISIBLE);
                break;
            case "receive":// 已接单
                completed.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                button.setVisibility(View.VISIBLE);
                button.setText("确认收货");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String order_id;
                        if (StringUtils.isEmpty(order.getId()))
                            order_id = order.get_id();
                        else order_id = order.getId();
                        // When the request finishes, DataProxy calls onConfirmReceive with the
                        // order and a success flag.
                        dataProxy.confirmReceive(order_id, order, MyOrderAdapter.this);
                    }
                });
                cancel_button.setVisibility(View.INVISIBLE);
                break;
            case "distribution": // 已分配给配送员
                completed.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                button.setVisibility(View.VISIBLE);
                button.setText("确认收货");
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String order_id;
                        if (StringUtils.isEmpty(order.getId()))
                            order_id = order.get_id();
                        else order_id = order.getId();
                        dataProxy.confirmReceive(order_id, order, MyOrderAdapter.this);
                    }
                });
                // Unlike the receive state, a distributed order also offers cancellation alongside
                // confirm receipt.
                cancel_button.setVisibility(View.VISIBLE);
                break;
            case "completed":
                // Completed orders show a stamp image instead of the status text; the text is
                // still set but stays hidden.
                status.setVisibility(View.GONE);
                status.setText(Order.STATUS_DESC[Arrays.asList(Order.STATUS).indexOf(order.getWorkflow_state())]);

                completed.setVisibility(View.VISIBLE);
                button.setVisibility(View.INVISIBLE);
                cancel_button.setVisibility(View.INVISIBLE);
                break;
        }

        // Applied after the switch, so every state uses the same colour.
        status.setTextColor(Color.parseColor("#ffa726"));

        // Sums quantities, not product lines: two products with quantities 2 and 3 give "共5件商品".
        total_count.setText("共" + getTotalCount(ordergoodsLists) + "件商品");

        // Measured once, with UNSPECIFIED specs, so the "more" indicator reports its natural width
        // even before the list has been laid out.
        if (maxImgCount == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            more.measure(widthSpec, heightSpec);
            int moreWidth = more.getMeasuredWidth();
            // First estimate: the screen width minus the indicator and a 15dp gutter, divided by
            // the 60dp thumbnail width.
            maxImgCount = (ActivityUtil.getScreenSize()[0] - moreWidth - ActivityUtil.dip2px(context, 15)) / ActivityUtil.dip2px(context, 60);
            L.d("MyOrderAdapter:first count:" + maxImgCount);
            // Second pass: subtracts 10 px for each thumbnail in the first estimate and divides
            // again. At 3x density on a 1080 px screen with a 100 px indicator, the first pass
            // gives (1080-100-45)/180 = 5 and the second (935-50)/180 = 4. If the result is 0, the
            // block runs again on the next row.
            maxImgCount = (ActivityUtil.getScreenSize()[0] - moreWidth - ActivityUtil.dip2px(context, 15) - maxImgCount * 10) / ActivityUtil.dip2px(context, 60);
        }

        L.d("MyOrderAdapter" + "maxImgCount" + maxImgCount);
        L.d("MyOrderAdapter" + "size" + ordergoodsLists.size());
        // The indicator appears only when some products get no thumbnail; INVISIBLE keeps its
        // width reserved.
        if (ordergoodsLists.size() > maxImgCount)
            more.setVisibility(View.VISIBLE);
        else
            more.setVisibility(View.INVISIBLE);

        // imgCount ends up as the smaller of the product count and maxImgCount.
        int imgCount = ordergoodsLists.size();
        if (imgCount > maxImgCount) {
            imgCount = maxImgCount;
        } else {
            imgCount = ordergoodsLists.size();
        }

        // Clears the thumbnails of a recycled row; without this they would pile up across binds.
        image_group.removeAllViews();
        for (int i = 0; i < imgCount; i++) {
            // 添加商品图片
            ImageView imageView = new ImageView(context);
            // The default square shows until the loader replaces it. The URL is the fixed image
            // host prefix joined with the product's avatar path.
            imageView.setImageResource(R.drawable.icon_default_square);
            imageView.setBackgroundResource(R.drawable.gray_rectangle_3corners);
            imageView.setPadding(5, 1, 5, 1);
            L.d("MyOrderAdapter" + "," + "imageUrl:" + "http://pic.shop.example:3001/" + ordergoodsLists.get(i).getAvatar_url());
            ActivityUtil.displayImage(imageLoader, "http://pic.shop.example:3001/" + ordergoodsLists.get(i).getAvatar_url(), imageView, options);

            // Each thumbnail is 60dp wide, the same width the fit calculation above divides by,
            // with a 5 px right margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActivityUtil.dip2px(context, 60), LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 5, 0);
            imageView.setLayoutParams(layoutParams);

            image_group.addView(imageView);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            L.d("width" + params.width);
            L.d("height" + params.height);
            L.d("IMGcount" + imgCount);
        }

        pay_money.setText("实付：￥" + order.getPaycost());
        L.d("MyOrderAdapter oreder:" + order);
        L.d("MyOrderAdapter orederID:" + order.getId());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_id;
                if (StringUtils.isEmpty(order.getId()))
                    order_id = order.get_id();
                else order_id = order.getId();
                Intent intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("orderId", order_id);
                // Only the order id is passed; the details screen returns under request code 110
                // to the host Activity.
                context.startActivityForResult(intent, 110);
            }
        });
        return convertView;
    }

    /**
     * @return int
     * @Description: 计算总数
     */
    private int getTotalCount(List<Product> ordergoodsLists) {
        // Throws if the list is null; an empty list gives 0.
        int count = 0;
        for (Product item : ordergoodsLists) {
            count += item.getQuantity();
        }
        return count;
    }

    /**
     * Stores the given list by reference, then redraws; later changes to that list appear on the
     * next redraw.
     */
    public void refresh(List<Order> lists) {
        setLists(lists);
        notifyDataSetChanged();
    }

    public List<Order> getLists() {
        return lists;
    }

    public void setLists(List<Order> lists) {
        this.lists = lists;
    }

    @Override
    public void onConfirmReceive(Order order, boolean sucess) {
        if (sucess) {
            ToastFactory.getToast(context, "确认收货成功").show();
            if (listener != null)
                listener.onOrderChanged(order.getWorkflow_state(), "completed", order, listState);
        } else {
            ToastFactory.getToast(context, "确认收货失败").show();
        }
    }

    @Override
    public void onPaySucess(Order order, boolean sucess) {
        if (sucess) {
            ToastFactory.getToast(context, "确认付款成功").show();
            if (listener != null)
                listener.onOrderChanged(order.getWorkflow_state(), "paid", order, listState);
        } else {
            ToastFactory.getToast(context, "确认付款失败").show();
        }
    }

    @Override
    public void onOrderCancel(Order order, boolean sucess) {
        if (sucess) {
            ToastFactory.getToast(context, "取消订单成功").show();
            if (listener != null)
                listener.onOrderChanged(order.getWorkflow_state(), "cancelled", order, listState);
        } else {
            ToastFactory.getToast(context, "取消订单失败").show();
        }
    }

    public void setListener(OrderAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a state change. The listState argument identifies the
     * list this adapter was built for.
     */
    public interface OrderAdapterListener {
        void onOrderChanged(String oldState, String newState, Order order, String listState);
    }
}
