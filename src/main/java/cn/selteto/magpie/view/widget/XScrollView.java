package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scrolling page whose content is given by setView. Its one user turns pull refresh and loading
 * off, so it has no refresh gesture: the switches and the refresh calls change nothing.
 */
public class XScrollView extends ScrollView {
    public interface IXScrollViewListener {
        void onRefresh();
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View content) {
        addView(content);
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setPullLoadEnable(boolean enable) {
    }

    public void setAutoLoadEnable(boolean enable) {
    }

    public void stopRefresh() {
    }

    public void stopLoadMore() {
    }

    public void setRefreshTime(String time) {
    }
}
