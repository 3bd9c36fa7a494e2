/*
 * Connects the order-details layout to an OrderDetailsActivity instance. bind looks up each view
 * by resource id through the Finder and casts it into the matching field. It also attaches
 * debounced click listeners that call onFeedback and onBack. unbind clears the fields that bind
 * filled. With ButterKnife, findRequiredView throws when an id is absent, and the quoted string
 * names the field or method in that error message.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class OrderDetailsActivity$$ViewBinder<T extends cn.selteto.magpie.view.OrderDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_middle, "field 'titleTv'");
    // One view serves two purposes: it fills rightTv and also carries the feedback listener, so
    // the description string names both.
    view = finder.findRequiredView(source, R.id.right, "field 'rightTv' and method 'onFeedback'");
    target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFeedback();
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.go_pay, "field 'go_pay'");
    target.go_pay = finder.castView(view, R.id.go_pay, "field 'go_pay'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.bottom, "field 'bottom'");
    target.bottom = finder.castView(view, R.id.bottom, "field 'bottom'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The back view only gets a listener and is not kept in a field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Only the field references are nulled here; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.titleTv = null;
    target.rightTv = null;
    target.listView = null;
    target.go_pay = null;
    target.cancel = null;
    target.bottom = null;
    target.title = null;
  }
}
