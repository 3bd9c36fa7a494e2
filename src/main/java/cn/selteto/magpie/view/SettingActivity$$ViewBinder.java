/*
 * Binds a SettingActivity's views and click handlers through ButterKnife. bind looks up each
 * required view in the source via the finder, casts it into the matching target field, and for
 * four views attaches a click listener that calls a target method. unbind nulls the seven view
 * fields it set, so bind must run before the activity uses them.
 */
package cn.selteto.magpie.view;

import android.view.View;

import cn.selteto.magpie.R;

public class SettingActivity$$ViewBinder<T extends cn.selteto.magpie.view.SettingActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted description names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTxt'");
    target.titleTxt = finder.castView(view, R.id.title_middle, "field 'titleTxt'");
    view = finder.findRequiredView(source, R.id.right, "field 'rightTxt'");
    target.rightTxt = finder.castView(view, R.id.right, "field 'rightTxt'");
    view = finder.findRequiredView(source, R.id.about_us_version, "field 'about_us_version'");
    target.about_us_version = finder.castView(view, R.id.about_us_version, "field 'about_us_version'");
    view = finder.findRequiredView(source, R.id.cache_size, "field 'cache_size'");
    target.cache_size = finder.castView(view, R.id.cache_size, "field 'cache_size'");
    // One lookup feeds both the field and the click listener, so the description names both.
    view = finder.findRequiredView(source, 2131624117, "field 'clean_cache' and method 'onClean_cache'");
    target.clean_cache = finder.castView(view, 2131624117, "field 'clean_cache'");
    // The debouncing listener filters rapid repeat clicks before doClick calls the target handler.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClean_cache();
        }
      });
    view = finder.findRequiredView(source, 2131624119, "field 'about_us' and method 'onAbout_us'");
    target.about_us = finder.castView(view, 2131624119, "field 'about_us'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAbout_us();
        }
      });
    view = finder.findRequiredView(source, 2131624121, "field 'logout' and method 'onLogout'");
    target.logout = finder.castView(view, 2131624121, "field 'logout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onLogout();
        }
      });
    // The back view is bound only to a method and not to a field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, 2131624049, "method 'onBack'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
  }
  /**
   * Only the fields are nulled here; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.titleTxt = null;
    target.rightTxt = null;
    target.about_us_version = null;
    target.cache_size = null;
    target.clean_cache = null;
    target.about_us = null;
    target.logout = null;
  }
}
