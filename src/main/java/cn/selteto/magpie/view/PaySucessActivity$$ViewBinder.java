/*
 * Connects the payment-success layout to a PaySucessActivity instance. bind looks up six views by
 * resource id through the Finder and casts each into its field. It also attaches debounced click
 * listeners to the back, go-home and check-order views, which call onBack, onGoHome and
 * onCheckOrder. unbind clears only the six stored fields. As with other ButterKnife binders,
 * findRequiredView throws when a view id is missing from the layout. The quoted string identifies
 * the field or method in that error.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class PaySucessActivity$$ViewBinder<T extends cn.selteto.magpie.view.PaySucessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_middle, "field 'titleTv'");
    // rightTv is only stored here; no click handler is attached to it.
    view = finder.findRequiredView(source, R.id.right, "field 'rightTv'");
    target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
    view = finder.findRequiredView(source, R.id.totalPrice, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.totalPrice, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.address, "field 'addressTV'");
    // The back, go-home and check-order views get listeners only and are not kept in fields.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.goHome, "method 'onGoHome'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onGoHome();
      }
    });
    view = finder.findRequiredView(source, R.id.checkOrder, "method 'onCheckOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCheckOrder();
      }
    });
  }

  /**
   * The listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.rightTv = null;
    target.totalPrice = null;
    target.name = null;
    target.mobile = null;
    target.addressTV = null;
  }
}
