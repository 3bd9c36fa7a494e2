/*
 * Connects PrePaymentActivity's annotated fields and click handlers to the inflated layout. bind
 * stores six views in the target's fields and forwards the pay and back buttons to onPay and
 * onBack. unbind drops the stored references.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class PrePaymentActivity$$ViewBinder<T extends PrePaymentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails with its description string when the id is absent, and castView
   * converts the found view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_middle, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.right, "field 'rightTxt'");
    target.rightTxt = finder.castView(view, R.id.right, "field 'rightTxt'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.pay, "field 'pay' and method 'onPay'");
    target.pay = finder.castView(view, R.id.pay, "field 'pay'");
    // The pay view is both a field and the source of onPay, and the debouncing listener stops a
    // quick double tap from calling onPay twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPay();
      }
    });
    view = finder.findRequiredView(source, R.id.pay_cost, "field 'pay_cost'");
    target.pay_cost = finder.castView(view, R.id.pay_cost, "field 'pay_cost'");
    view = finder.findRequiredView(source, R.id.total_cost, "field 'total_cost'");
    target.total_cost = finder.castView(view, R.id.total_cost, "field 'total_cost'");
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
   * Only the six fields are cleared, because the back view was never stored.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.rightTxt = null;
    target.listView = null;
    target.pay = null;
    target.pay_cost = null;
    target.total_cost = null;
  }
}
