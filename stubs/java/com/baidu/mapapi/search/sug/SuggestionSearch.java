/*
 * Stand-in for the Baidu suggestion search. It answers requestSuggestion from a place list, a JSON
 * array of {name, city, district, lat, lng} in stubs/places.json, or in the file that the system
 * property magpie.places names: the places of the requested city whose name contains the keyword.
 * The listener hears the answer on the main thread, as with the SDK.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Ends the search: answers still on their way are not heard. */
    public void destroy() {
        listener = null;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        if (!keyword.isEmpty()) {
            try {
                String path = System.getProperty("magpie.places", "stubs/places.json");
                JSONArray places = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
                for (int i = 0; i < places.length(); i++) {
                    JSONObject place = places.getJSONObject(i);
                    String city = place.getString("city");
                    if (place.getString("name").contains(keyword)
                            && (option.city == null || option.city.startsWith(city) || city.startsWith(option.city))) {
                        SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                        info.key = place.getString("name");
                        info.city = city;
                        info.district = place.getString("district");
                        info.pt = new LatLng(place.getDouble("lat"), place.getDouble("lng"));
                        found.add(info);
                    }
                }
            } catch (Exception e) {
                found.clear();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(found));
                }
            }
        });
        return true;
    }
}
