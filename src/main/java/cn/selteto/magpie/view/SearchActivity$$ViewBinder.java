/*
 * Connects the search screen's layout to a SearchActivity. bind looks up each required view by id
 * in source, casts it to the type of the target field and assigns it. It also attaches debounced
 * click listeners that call the activity's onConfirm, onShopping_cart, onBack and onClear. unbind
 * sets the same nine fields back to null. bind has to run before the activity reads any of these
 * fields, because until then they are null.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.selteto.magpie.R;

public class SearchActivity$$ViewBinder<T extends cn.selteto.magpie.view.SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field instead of returning null, so a layout
    // without this id stops binding at this point.
    view = finder.findRequiredView(source, R.id.keyword, "field 'keyword'");
    target.keyword = finder.castView(view, R.id.keyword, "field 'keyword'");
    view = finder.findRequiredView(source, R.id.right, "field 'right' and method 'onConfirm'");
    target.right = finder.castView(view, R.id.right, "field 'right'");
    // The listener goes on the same view just stored in right, so one view serves as both the
    // field and the confirm button; the debouncing listener ignores further clicks until the
    // current one has been handled.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
    view = finder.findRequiredView(source, R.id.flow_layout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
    target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'search_view'");
    // search_view is declared as a plain View, so it is assigned without a cast.
    target.search_view = view;
    view = finder.findRequiredView(source, R.id.shopping_cart, "field 'shopping_cart' and method 'onShopping_cart'");
    target.shopping_cart = finder.castView(view, R.id.shopping_cart, "field 'shopping_cart'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onShopping_cart();
        }
      });
    view = finder.findRequiredView(source, R.id.shopping_cart_num, "field 'total_count'");
    target.total_count = finder.castView(view, R.id.shopping_cart_num, "field 'total_count'");
    // back and clear only get click handlers and no field holds them, which is why unbind has
    // nothing to reset for them.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.clear, "method 'onClear'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClear();
        }
      });
  }

  /**
   * Listeners set in bind stay on their views; only the activity's field references are released.
   */
  @Override public void unbind(T target) {
    target.keyword = null;
    target.right = null;
    target.gridview = null;
    target.flowLayout = null;
    target.scroll_view = null;
    target.listview = null;
    target.search_view = null;
    target.shopping_cart = null;
    target.total_count = null;
  }
}
