/*
 * Click handler that closes the order activity it was built with, by calling finish on every
 * click.
 */
package cn.selteto.magpie.view;

import android.view.View;

/**
 * 点击时关闭页面
 */
class FinishClickListener implements View.OnClickListener {

    private final MyOrderActivity activity;

    FinishClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
