package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A scrolling page whose content is given by setView; pulling it down from its top refreshes it
 * while pull refresh is enabled.
 */
public class XScrollView extends ScrollView {
    public interface IXScrollViewListener {
        void onRefresh();
    }

    private static final int PULL_DISTANCE = 120;

    private final LinearLayout layout;
    private final TextView header;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean refreshing;
    private float downY = -1;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 12, 0, 12);
        header.setVisibility(GONE);
        layout.addView(header);
        addView(layout);
    }

    public void setView(View content) {
        layout.addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** This page loads no more at its end, so loading stays off. */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setAutoLoadEnable(boolean enable) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnable && !refreshing && downY >= 0 && getScrollY() == 0
                        && ev.getY() - downY > PULL_DISTANCE) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    header.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
    }

    public void setRefreshTime(String time) {
        header.setText("最后更新：" + time);
    }
}
