/*
 * Gives BaseFragment the unpaid-order list through its list hook, and its two lifecycle overrides
 * only log before calling the superclass, so all display logic stays in BaseFragment.
 */
package cn.selteto.magpie.view.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.view.MyOrderActivity;

import java.util.List;

/**
 * Order tab for unpaid orders. Its data comes from the host activity, so it must be attached to
 * MyOrderActivity.
 */
public class NoPayOrderFragment extends BaseFragment{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.d("BaseFragment:NoPayOrderFragment:onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        L.d("BaseFragment:NoPayOrderFragment:onCreateView");
        // The returned view is built by BaseFragment and is not changed here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public List<Order> getOrderLists() {
        // The cast fails under any other host, and getActivity() is null while the fragment is
        // detached.
        MyOrderActivity act = (MyOrderActivity) getActivity();
        return act.getNoPayList();
    }
}
