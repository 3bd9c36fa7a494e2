/*
 * Binds the main screen's views into an activity. bind looks up each id in the source with
 * findRequiredView, which fails if a view is missing, and casts the views into the target's
 * fields. It also sets debounced click listeners that call onCart, onHome, onQuickPost and onSelf.
 * The three icons and the total count are fields only, while shopping_cart is both a field and a
 * click target. unbind clears the five fields and leaves the listeners on their views.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class MainActivity$$ViewBinder<T extends cn.selteto.magpie.view.MainActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'");
        target.iv_home = finder.castView(view, R.id.iv_home, "field 'iv_home'");
        view = finder.findRequiredView(source, R.id.iv_quickpost, "field 'iv_quickpost'");
        target.iv_quickpost = finder.castView(view, R.id.iv_quickpost, "field 'iv_quickpost'");
        view = finder.findRequiredView(source, R.id.iv_self, "field 'iv_self'");
        target.iv_self = finder.castView(view, R.id.iv_self, "field 'iv_self'");
        // total_count is bound as a plain field; the activity updates it itself, and nothing here
        // reacts to it.
        view = finder.findRequiredView(source, R.id.total_count, "field 'total_count'");
        target.total_count = finder.castView(view, R.id.total_count, "field 'total_count'");
        // The description names both the field and the method, so an error about a missing view
        // reports both of its uses.
        view = finder.findRequiredView(source, R.id.shopping_cart, "field 'shopping_cart' and method 'onCart'");
        target.shopping_cart = finder.castView(view, R.id.shopping_cart, "field 'shopping_cart'");
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps on the cart
        // calls onCart once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCart();
            }
        });
        // The home, quick_post and self containers are wired only for clicks; their icons are
        // bound separately as iv_home, iv_quickpost and iv_self.
        view = finder.findRequiredView(source, R.id.home, "method 'onHome'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHome();
            }
        });
        view = finder.findRequiredView(source, R.id.quick_post, "method 'onQuickPost'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuickPost();
            }
        });
        view = finder.findRequiredView(source, R.id.self, "method 'onSelf'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelf();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the stored fields are nulled; the four click listeners still reference target
        // through their views.
        target.iv_home = null;
        target.iv_quickpost = null;
        target.iv_self = null;
        target.total_count = null;
        target.shopping_cart = null;
    }
}
