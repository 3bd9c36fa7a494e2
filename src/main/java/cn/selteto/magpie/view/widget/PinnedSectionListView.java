package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned at its top while the rows of their section scroll under
 * them.
 */
public class PinnedSectionListView extends ListView {
    public interface PinnedSectionListAdapter extends ListAdapter {
        /** Whether rows of this view type are section rows. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /**
     * Whether the row at this list position (header rows counted) is a section row.
     */
    private boolean isPinned(PinnedSectionListAdapter adapter, int listPosition) {
        int position = listPosition - getHeaderViewsCount();
        return position >= 0 && position < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    /**
     * The adapter position of the section row at or above the first visible row, or -1.
     */
    public int findPinnedSection() {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        if (adapter == null) {
            return -1;
        }
        for (int i = getFirstVisiblePosition(); i >= getHeaderViewsCount(); i--) {
            if (isPinned(adapter, i)) {
                return i - getHeaderViewsCount();
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int position = findPinnedSection();
        if (position < 0 || getChildCount() == 0) {
            return;
        }
        if (position != pinnedPosition || pinnedView == null) {
            pinnedView = pinnedAdapter().getView(position, null, this);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = position;
        }
        canvas.save();
        canvas.translate(0, Math.min(0, nextSectionTop() - pinnedView.getHeight()));
        pinnedView.draw(canvas);
        canvas.restore();
    }

    /**
     * The top of the next section row on screen, which pushes the pinned row up, or the list's height.
     */
    private int nextSectionTop() {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, getFirstVisiblePosition() + i)) {
                return getChildAt(i).getTop();
            }
        }
        return getHeight();
    }
}
