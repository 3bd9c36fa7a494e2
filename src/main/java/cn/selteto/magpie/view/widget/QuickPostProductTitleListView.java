/*
 * A ListView subclass that adds no behaviour of its own; its three constructors only forward to
 * ListView, so it can be built from code or inflated from XML.
 */
package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 快速发布商品的自定义ListView
 */
public class QuickPostProductTitleListView extends ListView {
    public QuickPostProductTitleListView(Context context) {
        super(context);
    }

    public QuickPostProductTitleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickPostProductTitleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
