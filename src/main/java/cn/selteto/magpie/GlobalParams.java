package cn.selteto.magpie;

import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.Product;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State shared by the screens: the store, every product loaded (by id; section titles have type 1),
 * the id lists of the home, quick-order and cart views, and the last location.
 */
public class GlobalParams {
    public static String STORE_ID;

    public static Map<String, Product> productMap = new HashMap<>();
    public static List<String> hotSaleProduct = new ArrayList<>();
    public static List<String> quickPostProduct = new ArrayList<>();
    public static List<String> shoppingProduct = new ArrayList<>();

    public static double latitude;
    public static double longitude;
    public static String address;
    public static boolean location_sucessed;
    public static BDLocation location;

    public static Address currentAddress;
}
