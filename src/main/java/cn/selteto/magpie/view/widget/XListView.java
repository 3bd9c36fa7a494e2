/*
 * Adds pull-to-refresh to a ListView, with a text header that stays hidden until a refresh starts.
 * onTouchEvent records where a touch went down. On release it starts a refresh if the list shows
 * its first row and the finger moved down more than PULL_DISTANCE. The listener then loads and
 * must call stopRefresh, which hides the header and allows the next refresh. Every touch still
 * reaches ListView's own handling.
 */
package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that is refreshed by pulling it down from its top; the header tells when it was last
 * refreshed.
 */
public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();
    }

    /** How far, in pixels, a pull must go to start a refresh. */
    private static final int PULL_DISTANCE = 120;

    private IXListViewListener listener;
    private final TextView header;
    private float downY = -1;
    private boolean refreshing;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 12, 0, 12);
        header.setVisibility(GONE);
        // Added as a non-selectable header with no data, so list position 0 is this header and
        // adapter rows start at 1.
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A downY of -1 means no down was recorded; with downY 100, a release at 230 moves
                // 130, which is over 120 and refreshes, while one at 200 does not.
                if (downY >= 0 && getFirstVisiblePosition() == 0 && ev.getY() - downY > PULL_DISTANCE) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // Further pulls during a refresh are ignored until stopRefresh clears the flag.
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void setRefreshTime(String time) {
        // Only sets the text; while the header is hidden it is not seen, and the next refresh
        // start replaces it.
        header.setText("最后更新：" + time);
    }
}
