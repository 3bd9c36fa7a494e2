/*
 * Connects a MyOrderActivity to its layout views. bind looks up each view id on the source, casts
 * it to the field's type and stores it on the target, then routes clicks on the back view to
 * onBack; unbind clears the same eight fields.
 */
package cn.selteto.magpie.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class MyOrderActivity$$ViewBinder<T extends MyOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given description, when the id is missing, so every one of
    // these ids must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_middle, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tv_all'");
    target.tv_all = finder.castView(view, R.id.tv_all, "field 'tv_all'");
    view = finder.findRequiredView(source, R.id.tv_no_pay, "field 'tv_no_pay'");
    target.tv_no_pay = finder.castView(view, R.id.tv_no_pay, "field 'tv_no_pay'");
    view = finder.findRequiredView(source, R.id.tv_no_receive, "field 'tv_no_receive'");
    target.tv_no_receive = finder.castView(view, R.id.tv_no_receive, "field 'tv_no_receive'");
    view = finder.findRequiredView(source, R.id.tv_finish, "field 'tv_finish'");
    target.tv_finish = finder.castView(view, R.id.tv_finish, "field 'tv_finish'");
    view = finder.findRequiredView(source, R.id.ii_under_line, "field 'ii_under_line'");
    target.ii_under_line = finder.castView(view, R.id.ii_under_line, "field 'ii_under_line'");
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    // Debouncing keeps a rapid double tap from calling onBack more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener set on the back view stays attached to
   * that view.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.rightTv = null;
    target.viewPager = null;
    target.tv_all = null;
    target.tv_no_pay = null;
    target.tv_no_receive = null;
    target.tv_finish = null;
    target.ii_under_line = null;
  }
}
