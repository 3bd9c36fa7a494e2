/*
 * Puts the view with id webview into the webView field of TestActivity; findRequiredView fails
 * when that id is absent, and unbind sets the field back to null.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.selteto.magpie.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
