/*
 * Builds each order tab as a bare XListView. Its adapter gets the orders from the subclass's
 * getOrderLists and the subclass's simple class name.
 */
package cn.selteto.magpie.view.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selteto.magpie.adapter.MyOrderAdapter;
import cn.selteto.magpie.model.Order;
import cn.selteto.magpie.view.widget.XListView;

import java.util.List;

/**
 * One order tab: lists the orders that getOrderLists gives.
 */
public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XListView listView = new XListView(getActivity());
        // getOrderLists is called each time the view is made, and the class name differs for each
        // subclass.
        listView.setAdapter(new MyOrderAdapter(getActivity(), getOrderLists(), getClass().getSimpleName()));
        return listView;
    }

    public abstract List<Order> getOrderLists();
}
