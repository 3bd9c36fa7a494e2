/*
 * Ties HtmlActivity's title, share button, web view, progress bar, cart icon and cart count to
 * views found by resource id in the given source. bind stores each required view in its field. It
 * gives the right-hand view, the cart icon and the back view debouncing click listeners that call
 * onRefresh, onShopping_cart and onBack. unbind nulls the six fields.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class HtmlActivity$$ViewBinder<T extends cn.selteto.magpie.view.HtmlActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_middle, "field 'titleTxt'");
    // The right view is both a field and a click target, so its description names both uses.
    view = finder.findRequiredView(source, R.id.right, "field 'rightTxt' and method 'onRefresh'");
    target.rightTxt = finder.castView(view, R.id.right, "field 'rightTxt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRefresh();
      }
    });
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.pb, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.shopping_cart, "field 'shopping_cart' and method 'onShopping_cart'");
    target.shopping_cart = finder.castView(view, R.id.shopping_cart, "field 'shopping_cart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShopping_cart();
      }
    });
    // This count text is what the activity refreshes from the cart on resume and on bridge
    // callbacks.
    view = finder.findRequiredView(source, R.id.shopping_cart_num, "field 'total_count'");
    target.total_count = finder.castView(view, R.id.shopping_cart_num, "field 'total_count'");
    // Back is bound only as a listener, so unbind has no field of it to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Listeners set in bind remain on their views; only field references are dropped.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.rightTxt = null;
    target.webview = null;
    target.progressBar = null;
    target.shopping_cart = null;
    target.total_count = null;
  }
}
