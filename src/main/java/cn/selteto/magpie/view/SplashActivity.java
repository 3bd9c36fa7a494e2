/*
 * Runs on launch: init starts push, a monitoring agent, ShareSDK, a one-shot location request and
 * a splash-screen query, then records the start time. The splash result from DataProxy picks the
 * next screen. If a matching splash image is already cached, it opens SplashScreenActivity.
 * Otherwise it downloads the new image for the next launch and opens the slide or main screen.
 * goActivity delays each choice so that the screen stays up for at least two seconds, and the
 * Handler starts the target and finishes this activity. Location fixes are written to GlobalParams
 * for other screens to read.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.model.SplashScreen;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataCleanManager;
import cn.selteto.magpie.utils.DataProxy;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.PromptManager;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.StoreUtils;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blueware.agent.android.BlueWare;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SplashActivity extends BaseActivity implements DataProxy.GetSplashScreenListener {

    /**
     * Message.what value for opening SplashScreenActivity, passed through goActivity.
     */
    public static final int GO_SPLASH = 0;

    /**
     * Message.what value for opening the slide screen on first launch, or MainActivity after that.
     */
    public static final int GO_MAIN = 1;

    public static final int GO_SLIDE = 2;

    /**
     * These stay 0 until a GPS, network or offline fix arrives.
     */
    private double latitude = 0, longitude = 0;
    /**
     * Uptime of the last location callback, whether the fix was valid or not.
     */
    private long locationTime = 0;

    /**
     * Created in getLocation during init and stopped in onDestroy.
     */
    public LocationClient mLocationClient = null;

    /**
     * lastTime marks the start of the two-second minimum and is set in init, while currentTime is
     * taken in goActivity.
     */
    private long lastTime, currentTime;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void init() {
        PushManager.startWork(getApplicationContext(), 0,
                "YOUR_BAIDU_PUSH_API_KEY");
        BlueWare.withApplicationToken("YOUR_BLUEWARE_APP_TOKEN").start(getApplication());
        //初始化sharesdk
        ShareSDK.initSDK(context);
        //定位
        getLocation();
        //获取闪屏
        DataProxy dataProxy = new DataProxy(context);
        // The reply arrives in onGetSplashScreen, which is the only path here that leads on to
        // another screen.
        dataProxy.getSplashScreen(this);
        dataProxy.getLocation(null);
        // Taken after the requests are issued; goActivity measures the minimum display time from
        // here.
        lastTime = SystemClock.uptimeMillis();

        new StoreUtils(context, dataProxy, null).getStoreId();
    }

    /**
     * 设置相关参数
     */
    private void initLocation() {
        // Sets up a single high-accuracy fix in bd09ll coordinates, with address, description and
        // POI data; a scan span of 0 means the client locates once.
        LocationClientOption option = new LocationClientOption();
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，默认gcj02，设置返回的定位结果坐标系
        option.setCoorType("bd09ll");
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(0);
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
        //可选，默认false,设置是否使用gps
        option.setOpenGps(true);
        //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation
        // .getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option
                .setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation
        // .getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        //可选，默认true，定位SDK内部是一
        // 个service，并放到了独立进程。
        // 设置是否在stop的时候杀死这个进程，默认杀死
        option.setIgnoreKillProcess(false);
        //可选，默认false,设置是否收集CRASH信
        // 息，默认收集
        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否需要过滤
        // gps仿真结果，默认需要
        option.setEnableSimulateGps(false);
        option.setTimeOut(5);

        // mLocationClient must already exist, which is why getLocation creates it before calling
        // this method.
        mLocationClient.setLocOption(option);
    }

    private void getLocation() {
        L.d("attendance:start location");
        // The order is create, configure, register the listener, then start, so the first result
        // reaches the listener.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        initLocation();
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                L.d("attendance:received");
                int type = location.getLocType();
                // Only GPS, network and offline fixes count as success; any other type clears
                // location_sucessed and closes the progress dialog.
                if (type == BDLocation.TypeGpsLocation || type == BDLocation
                        .TypeNetWorkLocation || type == BDLocation.TypeOffLineLocation) {
                    L.d("attendance:type:"+type);
                    latitude = location.getLatitude();
                    L.d("attendance:经度:"+latitude);
                    longitude = location.getLongitude();
                    L.d("attendance:纬度:"+longitude);
                    GlobalParams.latitude = latitude;
                    GlobalParams.longitude = longitude;
                    GlobalParams.location_sucessed = true;
                    // A missing part adds nothing to the address.
                    GlobalParams.address = StringUtils.defaultString(location.getAddrStr())
                            + StringUtils.defaultString(location.getLocationDescribe());
                    GlobalParams.location = location;
                    // Both branches record the time, so locationTime marks the last attempt and
                    // not only the last success.
                    locationTime = SystemClock.uptimeMillis();
                } else {
                    PromptManager.closeProgressDialog();
                    L.d("attendance:type error:"+type);
                    locationTime = SystemClock.uptimeMillis();
                    GlobalParams.location_sucessed = false;
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    public void onGetSplashScreen(boolean result, final List<SplashScreen> splashScreens) {
        // If the request fails, the app goes on to the main flow without a splash image.
        if (result) {
            if (splashScreens.size() == 0) {
                //跳到主界面或引导页
                goActivity(GO_MAIN);
            } else {
                // Only the first entry is used.
                final SplashScreen splashScreen = splashScreens.get(0);
                if (!StringUtils.isEmpty(splashScreen.getImg())) {
                    SplashScreen lastSplash = SPUtils.getSplashImage(context);
                    // Download when nothing valid is cached yet or the server entry differs from
                    // the cached one; if it equals the saved entry, the stored file is shown
                    // instead.
                    if (lastSplash == null || StringUtils.isEmpty(lastSplash.getImg()) || !lastSplash.equals
                            (splashScreen)) {
                        // The file name is the image URL with each '/' removed, so "a/b.jpg"
                        // becomes "ab.jpg", the same name SplashScreenActivity rebuilds.
                        ActivityUtil.downLoadFile(splashScreen.getImg(), context
                                        .getFilesDir().getPath() + "/magpie",
                                splashScreen.getImg().replace("/", ""),
                                new ActivityUtil.DownLoadFileListener() {
                                    @Override
                                    public void onDownLoadCompleted(boolean result) {
                                        if (result) {
                                            // The entry is saved only after a successful download,
                                            // so a failed one leaves it different and the download
                                            // is tried again on the next launch.
                                            SPUtils.setSplashImage(context,
                                                    splashScreen);
                                        }
                                    }
                                });
                        // The download runs in the background and navigation does not wait for it;
                        // a new image first shows on a later launch.
                        goActivity(GO_MAIN);
                    } else {
                        goActivity(GO_SPLASH);
                    }
                } else {
                    // An entry without an image removes the stored splash files under the files
                    // directory.
                    DataCleanManager.deleteFilesByDirectory(new File(context.getFilesDir().getPath() + "/magpie"));
                    goActivity(GO_MAIN);
                }
            }
        } else {
            goActivity(GO_MAIN);
        }
    }

    @Override
    protected void onDestroy() {
        // mLocationClient is set in init, so this relies on init having run.
        mLocationClient.stop();
        super.onDestroy();
    }

    // keeps this screen visible for at least 2 seconds since init
    private void goActivity(int where) {
        currentTime = SystemClock.uptimeMillis();
        // With lastTime 0.5 s back, the delay is 2000 - 500 = 1500 ms; after 2.5 s it is 1 ms, and
        // at exactly 2000 ms the second branch posts with delay 0.
        if (currentTime - lastTime > 2000) {
            handler.sendEmptyMessageDelayed(where, 1);
        } else {
            handler.sendEmptyMessageDelayed(where, 2000 - (currentTime - lastTime));
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_MAIN:
                    // The first-run flag is cleared after the slide screen starts, so later
                    // launches go straight to MainActivity.
                    if (SPUtils.isFirst(context)) {
                        startActivity(new Intent(context, SlideActivity.class));
                        SPUtils.setFirst(context, false);
                    } else {
                        startActivity(new Intent(context, MainActivity.class));
                    }
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                    break;
                case GO_SPLASH:
                    startActivity(new Intent(context, SplashScreenActivity.class));
                    finish();
                    break;
            }
        }
    };
}
