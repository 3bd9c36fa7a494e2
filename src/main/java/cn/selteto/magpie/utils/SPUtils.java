/*
 * Saves app state in one private SharedPreferences file. Objects are stored as Gson JSON strings
 * under fixed keys. read gives null when a key is absent. write with null stores null, which
 * SharedPreferences treats as removing the key. All edits use apply, which saves in the
 * background. Whether a customer is signed in is worked out from whether a user record is stored.
 */
package cn.selteto.magpie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.SplashScreen;
import cn.selteto.magpie.model.UserC;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps between launches: the signed-in customer, the splash record, the first-launch
 * flag, the default address and the search history.
 */
public class SPUtils {
    private static final String NAME = "magpie";
    private static final String USER = "user";
    private static final String SPLASH = "splash";
    private static final String FIRST = "first";
    private static final String ADDRESS = "address";
    private static final String HISTORY = "search_history";

    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Absent key gives null, without calling Gson.
     */
    private static <T> T read(Context context, String key, Class<T> type) {
        String json = sp(context).getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private static void write(Context context, String key, Object value) {
        sp(context).edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public static UserC getCurrentUser(Context context) {
        return read(context, USER, UserC.class);
    }

    public static void setCurrentUser(Context context, UserC user) {
        write(context, USER, user);
    }

    /**
     * True whenever a user record is stored; LoginActivity stores it and signOut removes it.
     */
    public static boolean isLogin(Context context) {
        return getCurrentUser(context) != null;
    }

    /**
     * Forgets the customer and the default address, which belongs to that customer.
     */
    public static void signOut(Context context) {
        sp(context).edit().remove(USER).remove(ADDRESS).apply();
    }

    public static SplashScreen getSplashImage(Context context) {
        return read(context, SPLASH, SplashScreen.class);
    }

    public static void setSplashImage(Context context, SplashScreen splashScreen) {
        write(context, SPLASH, splashScreen);
    }

    /**
     * Stays true until setFirst stores a value, so a fresh install reads true.
     */
    public static boolean isFirst(Context context) {
        return sp(context).getBoolean(FIRST, true);
    }

    public static void setFirst(Context context, boolean first) {
        sp(context).edit().putBoolean(FIRST, first).apply();
    }

    public static Address getAddress(Context context) {
        return read(context, ADDRESS, Address.class);
    }

    public static void setUserAddress(Context context, Address address) {
        write(context, ADDRESS, address);
    }

    public static List<String> getSearchHistory(Context context) {
        String json = sp(context).getString(HISTORY, null);
        List<String> history = json == null ? null
                : gson.<List<String>>fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
        // Never null: an absent key, or stored JSON "null", gives a new empty list.
        return history == null ? new ArrayList<String>() : history;
    }

    public static void setSearchHistory(Context context, List<String> history) {
        write(context, HISTORY, history);
    }

    public static void clearSearchHistory(Context context) {
        sp(context).edit().remove(HISTORY).apply();
    }
}
