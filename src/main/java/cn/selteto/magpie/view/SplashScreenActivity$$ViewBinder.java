/*
 * Puts the view with id imageview into the splash field of SplashScreenActivity; findRequiredView
 * fails when the layout lacks that id, and unbind sets the field back to null.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.selteto.magpie.R;

public class SplashScreenActivity$$ViewBinder<T extends SplashScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview, "field 'splash'");
    target.splash = finder.castView(view, R.id.imageview, "field 'splash'");
  }

  @Override public void unbind(T target) {
    target.splash = null;
  }
}
