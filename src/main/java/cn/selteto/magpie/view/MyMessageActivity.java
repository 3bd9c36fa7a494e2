/*
 * Shows the signed-in customer's notices, one page each, in a ViewPager. The list starts empty, so
 * the pager first shows one placeholder page under a progress dialog. onGetNotice then replaces
 * the list and has the pager rebuild its pages.
 */
package cn.selteto.magpie.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.Notice;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's notices, one page each.
 */
public class MyMessageActivity extends BaseActivity implements DataProxy.GetCustomerNoticeListener {
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.title_middle)
    TextView titleTxt;
    @Bind(R.id.right)
    TextView rightTxt;

    /**
     * Refilled in place, so the pager adapter, which holds this same list, sees each update.
     */
    private final List<Notice> notices = new ArrayList<>();

    @Override
    public void setContent() {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    public void init() {
        titleTxt.setText("我的消息");
        rightTxt.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always at least one page, so an empty list shows the placeholder.
                return Math.max(1, notices.size());
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(context);
                page.setPadding(32, 32, 32, 32);
                if (notices.isEmpty()) {
                    page.setText("暂无消息");
                } else {
                    Notice notice = notices.get(position);
                    page.setText(notice.getTitle() + "\n\n" + notice.getContent() + "\n\n" + notice.getCreated_at());
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
                // Without it the placeholder page would stay after notices arrive.
                return POSITION_NONE;
            }
        });
        // Closed in onGetNotice on both success and failure.
        PromptManager.showProgressDialog(context);
        // Needs a signed-in customer, since it reads the stored user's mobile. MainActivity opens
        // this screen only through SignedIn.
        new DataProxy(context).getCustomerNotice(SPUtils.getCurrentUser(context).getMobile(), this);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    public void onGetNotice(boolean success, List<Notice> result) {
        PromptManager.closeProgressDialog();
        if (success) {
            // Clearing first makes each answer replace the list rather than add to it.
            notices.clear();
            notices.addAll(result);
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            ToastFactory.getToast(context, "获取消息失败").show();
        }
    }
}
