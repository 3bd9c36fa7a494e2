/*
 * Shows a feedback screen made of a grid of selectable reasons read from a string-array resource,
 * a text box and a submit button. init fills the reason list and hands it to the inner adapter,
 * which draws from that same list. Each tap toggles an item's selected flag. onSubmit joins the
 * selected titles and sends them with the text through DataProxy, passing this activity as the
 * listener. onFeedback then re-enables the button, closes the progress dialog, and either finishes
 * or stays for a retry.
 */
package cn.selteto.magpie.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.BaseViewHolder;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;
import cn.selteto.magpie.view.widget.NoSlideGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FeedBackActivity extends BaseActivity implements DataProxy.OnFeedbackListener{
    @Bind(R.id.gridview)
    NoSlideGridView gridView;
    FeedBackReasonAdapter adapter;
    /**
     * Shared by the adapter and the item-click listener, and filled by initData; a grid position
     * is the same as the index in this list.
     */
    private List<FeedBackReasonBean> lists;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.title_middle)
    TextView titleTxt;
    @Bind(R.id.right)
    TextView rightTxt;
    @Bind(R.id.submit)
    Button submit;
    /**
     * Read once in init from the launching intent; null or empty means the feedback is sent
     * without an order.
     */
    private String order_id;
    @Override
    public void setContent() {
        setContentView(R.layout.activity_feedback);
    }

    @OnClick(R.id.back)
    void onBack() {
        finish();
    }


    @Override
    public void init() {
        titleTxt.setText("意见反馈");
        rightTxt.setVisibility(View.INVISIBLE);
        order_id = getIntent().getStringExtra("order_id");
        // Must run before setAdapter so the first layout shows every reason; with lists still
        // null, getCount would give zero cells.
        initData();
        adapter = new FeedBackReasonAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped reason so a second tap deselects it; notifyDataSetChanged makes
                // getView recolor the visible cells.
                lists.get(position).setSelected(!lists.get(position).isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        lists = new ArrayList<>();
        String[] arr = getResources().getStringArray(R.array.feedback_reason);
        for (int i = 0; i < arr.length; i++) {
            // Every reason starts unselected, in the order of the resource array.
            lists.add(new FeedBackReasonBean(arr[i], false));
        }
    }

    @Override
    public void onFeedback(boolean success) {
        // Undoes the setClickable(false) from onSubmit on both outcomes, so a failed send can be
        // tried again.
        submit.setClickable(true);
        PromptManager.closeProgressDialog();
        if(success) {
            ToastFactory.getToast(context, "提交成功，我们会尽快处理!").show();
            finish();
        }else {
            ToastFactory.getToast(context, "提交失败").show();
        }

    }

    @OnClick(R.id.submit)
    void onSubmit() {
        String content = et_content.getText().toString().trim();
        // Checking after trim rejects blank and whitespace-only text, and no request is sent then.
        if(StringUtils.isEmpty(content)) {
            ToastFactory.getToast(context, "请输入反馈信息").show();
        }else {
            StringBuffer sb = new StringBuffer();
            // Each selected title is followed by a comma, so picking the first and third of A, B,
            // C gives "A,C,"; with nothing selected the reasons string is empty.
            for (FeedBackReasonBean bean : lists) {
                if(bean.isSelected()) {
                    sb.append(bean.getTitle()).append(",");
                }
            }
            PromptManager.showProgressDialog(context,true);
            // Blocks further submits until onFeedback reports back.
            submit.setClickable(false);
            // With an order id, the longer overload also sends GlobalParams.STORE_ID and the id;
            // otherwise only mobile, text and reasons are passed.
            if(order_id != null && !"".equals(order_id)) {
                new DataProxy(context).feedBack(SPUtils.getCurrentUser(context).getMobile(),content,sb.toString(), GlobalParams.STORE_ID,order_id,this);
            }else {
                new DataProxy(context).feedBack(SPUtils.getCurrentUser(context).getMobile(),content,sb.toString(),this);
            }

        }
    }

    /**
     * Holds one reason's text and its toggled state; instances live in lists.
     */
    public class FeedBackReasonBean {
        private String title;
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public FeedBackReasonBean(String title,boolean selected) {
            this.title = title;
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
    /**
     * Draws the activity's lists as colored cells, using the activity's context to inflate them.
     */
    public class FeedBackReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists == null? 0: lists.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when given, and only a missing one is inflated.
            if(convertView==null){
                convertView=View.inflate(context, R.layout.item_feedback_reason, null);
            }
            FeedBackReasonBean bean = lists.get(position);
            TextView tv = BaseViewHolder.get(convertView, R.id.tv);
            tv.setText(bean.getTitle());
            // Selected cells get white text on the orange drawable, and others a translucent dark
            // text on the gray one; both branches set both properties because a reused cell may
            // still carry the other state.
            if(bean.isSelected()) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.orange_solid_rectangle_3corners);
            } else {
                tv.setTextColor(Color.parseColor("#4c000000"));
                tv.setBackgroundResource(R.drawable.gray_rectangle_3corners);
            }
            return convertView;
        }
    }
}
