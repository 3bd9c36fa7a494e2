/*
 * Connects FeedBackActivity's fields and click handlers to the views in a given source. bind looks
 * up each view by resource id and casts it into the matching field. It wraps the submit and back
 * views in debouncing listeners that call onSubmit and onBack. unbind clears the fields again.
 * bind must run once the layout exists, because every lookup is required and its description
 * string names what was missing.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;
import cn.selteto.magpie.view.widget.NoSlideGridView;

public class FeedBackActivity$$ViewBinder<T extends cn.selteto.magpie.view.FeedBackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.gridview, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_middle, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.right, "field 'rightTxt'");
    target.rightTxt = finder.castView(view, R.id.right, "field 'rightTxt'");
    // One lookup of the submit view serves both the field and the listener, which filters rapid
    // repeat taps before calling onSubmit.
    view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onSubmit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmit();
      }
    });
    // The back view gets only a listener and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Only the five field references are dropped; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.et_content = null;
    target.titleTxt = null;
    target.rightTxt = null;
    target.submit = null;
  }
}
