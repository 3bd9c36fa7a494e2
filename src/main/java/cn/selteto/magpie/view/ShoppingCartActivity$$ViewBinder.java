/*
 * Binds the shopping cart screen's views and click handlers for ButterKnife. bind looks up each
 * required view by id in source, casts it, stores it in a field of target, and wires three views
 * to target methods. unbind clears the eight view fields again.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class ShoppingCartActivity$$ViewBinder<T extends ShoppingCartActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id makes the finder fail, and the quoted description
   * goes into its error message. The field or method named there is what the view was for.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_info, "field 'postList'");
    target.postList = finder.castView(view, R.id.post_info, "field 'postList'");
    view = finder.findRequiredView(source, R.id.notEmpty, "field 'notEmpty'");
    target.notEmpty = finder.castView(view, R.id.notEmpty, "field 'notEmpty'");
    view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    view = finder.findRequiredView(source, R.id.title_middle, "field 'title_middle'");
    target.title_middle = finder.castView(view, R.id.title_middle, "field 'title_middle'");
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    view = finder.findRequiredView(source, R.id.receiver_name, "field 'receiver_name'");
    target.receiver_name = finder.castView(view, R.id.receiver_name, "field 'receiver_name'");
    view = finder.findRequiredView(source, R.id.receiver_phone, "field 'receiver_phone'");
    target.receiver_phone = finder.castView(view, R.id.receiver_phone, "field 'receiver_phone'");
    view = finder.findRequiredView(source, R.id.receiver_address, "field 'receiver_address'");
    target.receiver_address = finder.castView(view, R.id.receiver_address, "field 'receiver_address'");
    view = finder.findRequiredView(source, R.id.goShopping, "method 'OnGoShopping'");
    // DebouncingOnClickListener ignores a click that comes while an earlier click is still being
    // handled. A fast double tap therefore runs OnGoShopping only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.OnGoShopping();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.cart_receiver_layout, "method 'onChangeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onChangeClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on their views, and they
   * still hold target.
   */
  @Override public void unbind(T target) {
    target.postList = null;
    target.notEmpty = null;
    target.empty = null;
    target.title_middle = null;
    target.right = null;
    target.receiver_name = null;
    target.receiver_phone = null;
    target.receiver_address = null;
  }
}
