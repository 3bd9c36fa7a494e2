/*
 * Connects SelectCouponsActivity's layout: bind looks up five required views by id, casts them and
 * assigns them to the activity's fields. It gives the back view a debounced click listener that
 * calls onBack. unbind sets those five fields to null again, while the listener stays on the view.
 * Binding stops with an error at the first id missing from source, so the layout must contain all
 * five.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.selteto.magpie.R;

public class SelectCouponsActivity$$ViewBinder<T extends cn.selteto.magpie.view.SelectCouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_middle, "field 'titleTv'");
    // back is stored as a field and is also the view that receives the click listener below.
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onBack'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.right, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.no_coupon_view, "field 'no_coupon_view'");
    target.no_coupon_view = finder.castView(view, R.id.no_coupon_view, "field 'no_coupon_view'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.titleTv = null;
    target.back = null;
    target.rightTv = null;
    target.no_coupon_view = null;
    target.listview = null;
  }
}
