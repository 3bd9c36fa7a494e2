/*
 * Connects the address list screen's layout to its activity. bind looks up each id in the source
 * with findRequiredView, which fails if a view is missing, and casts it into the matching target
 * field. It then attaches debounced click listeners that forward to onRight, onBack and onAdd.
 * unbind nulls the four view fields so the activity stops holding those views; the listeners set
 * in bind stay on the views.
 */
package cn.selteto.magpie.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.selteto.magpie.R;

public class ListAddressActivity$$ViewBinder<T extends cn.selteto.magpie.view.ListAddressActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.title_middle, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_middle, "field 'titleTv'");
        // The right view is stored in rightTv and also given a click handler, so one lookup serves
        // both the field and onRight; the description string names both uses for the error
        // message.
        view = finder.findRequiredView(source, R.id.right, "field 'rightTv' and method 'onRight'");
        target.rightTv = finder.castView(view, R.id.right, "field 'rightTv'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs onRight, and
        // so opens the add screen, once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRight();
            }
        });
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = finder.castView(view, R.id.listview, "field 'listView'");
        view = finder.findRequiredView(source, R.id.no_address_view, "field 'no_address_view'");
        target.no_address_view = finder.castView(view, R.id.no_address_view, "field 'no_address_view'");
        // The back and add buttons are wired only to methods and kept in no field, so unbind has
        // nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = finder.findRequiredView(source, R.id.addAddress, "method 'onAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAdd();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are released; listeners holding target remain attached to the
        // views.
        target.titleTv = null;
        target.rightTv = null;
        target.listView = null;
        target.no_address_view = null;
    }
}
