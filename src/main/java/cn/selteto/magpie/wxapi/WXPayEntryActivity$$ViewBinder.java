/*
 * Binds the cashier activity's views and click handlers. bind looks up six views by id, casts each
 * into its field on the activity, and attaches debounced click listeners that call onPayAgain,
 * onSelectPayMode and onBack. unbind clears those six fields again.
 */
package cn.selteto.magpie.wxapi;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

// Generated code from Butter Knife. Do not modify!
public class WXPayEntryActivity$$ViewBinder<T extends cn.selteto.magpie.wxapi.WXPayEntryActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, so the layout must contain every view listed
    // here.
    view = finder.findRequiredView(source, R.id.pay_again, "field 'pay_again' and method 'onPayAgain'");
    target.pay_again = finder.castView(view, R.id.pay_again, "field 'pay_again'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPayAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_cost, "field 'pay_cost'");
    target.pay_cost = finder.castView(view, R.id.pay_cost, "field 'pay_cost'");
    view = finder.findRequiredView(source, R.id.order_num, "field 'order_num'");
    target.order_num = finder.castView(view, R.id.order_num, "field 'order_num'");
    view = finder.findRequiredView(source, R.id.title_middle, "field 'title_middle'");
    target.title_middle = finder.castView(view, R.id.title_middle, "field 'title_middle'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onSelectPayMode'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSelectPayMode();
      }
    });
    view = finder.findRequiredView(source, R.id.popup_view, "field 'popup_view'");
    target.popup_view = finder.castView(view, R.id.popup_view, "field 'popup_view'");
    // The back view gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.pay_again = null;
    target.pay_cost = null;
    target.order_num = null;
    target.title_middle = null;
    target.right = null;
    target.popup_view = null;
  }
}
