/*
 * Connects AddAddressActivity's views and click handlers to the layout. bind looks up each
 * required view by id in source and casts it into the matching field of target. For clickable
 * views it also attaches a debouncing listener that calls the activity's handler. unbind clears
 * the same fields afterwards. The back and contacts views only get listeners and are never stored,
 * so unbind has nothing of theirs to clear.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;
import cn.selteto.magpie.view.widget.MobileEditText;
import cn.selteto.magpie.view.widget.Selector;

public class AddAddressActivity$$ViewBinder<T extends AddAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used only in the error raised when the id is missing from the
    // layout. That error stops binding at this view, so any later fields stay unset.
    view = finder.findRequiredView(source, R.id.title_middle, "field 'middleTv'");
    target.middleTv = finder.castView(view, R.id.title_middle, "field 'middleTv'");
    view = finder.findRequiredView(source, R.id.right, "field 'rightTv' and method 'onSave'");
    target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
    // This view carries both a field and a handler, so the same found view is cast first and then
    // given the listener. The debouncing listener drops a repeat click that lands before the
    // previous one has been dispatched, so a fast double tap does not normally start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSave();
      }
    });
    view = finder.findRequiredView(source, R.id.gender, "field 'gender'");
    target.gender = finder.castView(view, R.id.gender, "field 'gender'");
    view = finder.findRequiredView(source, R.id.receiver, "field 'receiverEdit'");
    target.receiverEdit = finder.castView(view, R.id.receiver, "field 'receiverEdit'");
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobileEdit'");
    target.mobileEdit = finder.castView(view, R.id.mobile, "field 'mobileEdit'");
    view = finder.findRequiredView(source, R.id.city, "field 'cityEdit'");
    target.cityEdit = finder.castView(view, R.id.city, "field 'cityEdit'");
    view = finder.findRequiredView(source, R.id.address, "field 'addressEdit' and method 'onMap'");
    target.addressEdit = finder.castView(view, R.id.address, "field 'addressEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMap();
      }
    });
    view = finder.findRequiredView(source, R.id.detail, "field 'detailEdit'");
    target.detailEdit = finder.castView(view, R.id.detail, "field 'detailEdit'");
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onDelete'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.choose_contacts, "method 'onChoose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChoose();
      }
    });
  }

  /**
   * Only the nine stored fields are reset; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.middleTv = null;
    target.rightTv = null;
    target.gender = null;
    target.receiverEdit = null;
    target.mobileEdit = null;
    target.cityEdit = null;
    target.addressEdit = null;
    target.detailEdit = null;
    target.delete = null;
  }
}
