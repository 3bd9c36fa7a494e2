/*
 * Lets the user pick a place from Baidu map suggestions and returns it as an Address. setContent
 * initializes the map SDK before inflating the layout, then centres a zoom-18 map with a marker on
 * the GlobalParams coordinates. It also wires a suggestion search: every text change requests
 * suggestions limited to one city, and each result replaces a shared list and the adapter's rows.
 * Tapping a row reads that same list by position, then finishes with result code 113 and the
 * address under the key address. The map view receives the activity's lifecycle calls, and both it
 * and the search are destroyed with the activity.
 */
package cn.selteto.magpie.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.adapter.MapAddressAdapter;
import cn.selteto.magpie.model.Address;
import cn.selteto.magpie.model.LocationBean;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity {
    MapView mMapView;
    /**
     * Set to this at the start of setContent, before the suggestion callback can use it to build
     * the adapter.
     */
    public Context context;
    ListView listView;
    AutoCompleteTextView search;

    private MapAddressAdapter adapter;
    private SuggestionSearch mSuggestionSearch;

    @Override
    public void setContent() {
        context = this;
        // SDKInitializer has to run before setContentView, because the layout contains a MapView
        // that needs the initialized SDK.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map);
        listView = (ListView) findViewById(R.id.listview);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        BaiduMap mBaiduMap = mMapView.getMap();
        //定义地图状态
        LatLng latlng = new LatLng(GlobalParams.latitude, GlobalParams.longitude);
        // Zoom level 18 centres closely on the stored point; the same latlng is reused for the
        // marker below.
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(latlng, 18);
        //改变地图状态
        mBaiduMap.setMapStatus(status);
        mBaiduMap.setBuildingsEnabled(true);
        // The my-location layer is fed the same GlobalParams point as the marker, not a live
        // position fix.
        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(GlobalParams.latitude)
                .longitude(GlobalParams.longitude)
                .build();
        mBaiduMap.setMyLocationData(locData);

        //覆盖物标识
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.geo);
        OverlayOptions option = new MarkerOptions()
                .position(latlng)
                .icon(mCurrentMarker);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        mSuggestionSearch = SuggestionSearch.newInstance();
        // Final so that the suggestion callback and the item click listener share it. Adapter rows
        // are built from it in order, so a row position is also an index here.
        final List<SuggestionResult.SuggestionInfo> list = new ArrayList<>();
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult res) {
                // A null result or suggestion list leaves the previous list and rows untouched.
                if (res == null || res.getAllSuggestions() == null) {
                    return;
                }

                list.clear();

                list.addAll(res.getAllSuggestions());

                List<LocationBean> beans = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo info : list) {
                    // Each bean takes the suggestion key as its name, the city and district joined
                    // with no separator, and the point's coordinates; for example, city A and
                    // district B give AB.
                    beans.add(new LocationBean(info.key, info.city + info.district, info.pt.latitude, info.pt.longitude));
                }
                // The adapter is created on the first result and refreshed afterwards, so the
                // ListView keeps a single adapter.
                if (adapter == null) {
                    adapter = new MapAddressAdapter(context, beans);
                    listView.setAdapter(adapter);
                } else {
                    adapter.refresh(beans);
                }

            }
        };

        mSuggestionSearch.setOnGetSuggestionResultListener(listener);

        search = (AutoCompleteTextView) findViewById(R.id.txt_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including one that empties the box, and the search is
                // always restricted to the fixed city name.
                mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                        .keyword(s.toString()).city("郑州市"));

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the shared list, which matches the visible rows because both
                // were last filled by the same callback.
                SuggestionResult.SuggestionInfo suggestionInfo = list.get(position);
                Address address = new Address();
                address.setDetails(suggestionInfo.key);
                address.setLat(suggestionInfo.pt.latitude);
                address.setLng(suggestionInfo.pt.longitude);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", address);
                intent.putExtras(bundle);
                // Only details and coordinates are set on the returned Address; the caller reads
                // it from the key address under result code 113.
                setResult(113, intent);
                finish();
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // The suggestion search is released after the map view, once the activity is destroyed.
        mSuggestionSearch.destroy();
    }

}
