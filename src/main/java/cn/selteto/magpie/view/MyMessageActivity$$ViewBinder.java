/*
 * Binds the message screen. bind fetches the required view pager, title and right-hand text view
 * into the target by id, and routes debounced clicks on back to onBack; unbind clears those three
 * fields.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class MyMessageActivity$$ViewBinder<T extends cn.selteto.magpie.view.MyMessageActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTxt'");
        target.titleTxt = finder.castView(view, R.id.title_middle, "field 'titleTxt'");
        // rightTxt is bound as a field only, and no click handler is set on it here.
        view = finder.findRequiredView(source, R.id.right, "field 'rightTxt'");
        target.rightTxt = finder.castView(view, R.id.right, "field 'rightTxt'");
        // The back view is looked up only to receive its listener and is not kept in a field.
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The back button's listener is left in place; only the stored views are released.
        target.viewPager = null;
        target.titleTxt = null;
        target.rightTxt = null;
    }
}
