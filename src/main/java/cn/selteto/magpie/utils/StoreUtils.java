package cn.selteto.magpie.utils;

import android.content.Context;

import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.model.Address;

/**
 * Finds the store that serves the customer: near the saved default address, else near the
 * device's location. DataProxy.getStoreId keeps the nearest one in GlobalParams.STORE_ID and tells
 * the listener, which may be null.
 */
public class StoreUtils {
    private Context context;
    private DataProxy dataProxy;
    private DataProxy.StoreListener listener;

    public StoreUtils(Context context, DataProxy dataProxy, DataProxy.StoreListener listener) {
        this.context = context;
        this.dataProxy = dataProxy;
        this.listener = listener;
    }

    public void getStoreId() {
        Address address = SPUtils.getAddress(context);
        if (address != null) {
            GlobalParams.currentAddress = address;
            dataProxy.getStoreId(address.getLat(), address.getLng(), listener);
        } else if (GlobalParams.location_sucessed) {
            dataProxy.getStoreId(GlobalParams.latitude, GlobalParams.longitude, listener);
        } else {
            dataProxy.getLocation(new DataProxy.LocationListener() {
                @Override
                public void locationSucess() {
                    dataProxy.getStoreId(GlobalParams.latitude, GlobalParams.longitude, listener);
                }

                @Override
                public void locationFailed() {
                    if (listener != null) {
                        listener.getStoreFailed(0);
                    }
                }
            });
        }
    }
}
