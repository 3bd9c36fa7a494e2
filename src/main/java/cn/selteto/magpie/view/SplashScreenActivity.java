/*
 * Shows the splash image cached by SplashActivity and opens MainActivity after a saved number of
 * seconds. It depends on SPUtils holding a splash entry, which SplashActivity saves only after a
 * successful download and checks before routing here.
 */
package cn.selteto.magpie.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import butterknife.Bind;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.SPUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.commons.lang3.StringUtils;

public class SplashScreenActivity extends BaseActivity {
    @Bind(R.id.imageview)
    ImageView splash;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public void init() {
        // The path is rebuilt from the saved URL in the same way SplashActivity named the file
        // when it downloaded it.
        String url = "file://" + context.getFilesDir().getPath()
                + "/magpie/" + SPUtils.getSplashImage(context).getImg().replace("/", "");
        ImageLoader.getInstance().displayImage(url, splash);
        int seconds;
        // An empty value falls back to 3 s; a saved "5" gives a delay of 5 * 1000 = 5000 ms.
        if (StringUtils.isEmpty(SPUtils.getSplashImage(context).getSeconds())) {
            seconds = 3;
        } else {
            seconds = Integer.parseInt(SPUtils.getSplashImage(context).getSeconds());
        }
        L.d("SplashScreenActivity delayed time:" + seconds);
        // Message 1 is handled below and is the only thing that leaves this screen on its own.
        handler.sendEmptyMessageDelayed(1, seconds * 1000);
    }

    @Override
    protected void onDestroy() {
        // Left with back before the delay ends: MainActivity is not opened after all.
        handler.removeMessages(1);
        super.onDestroy();
    }

    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Finishing keeps this screen out of the back stack behind MainActivity.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                    break;
            }
        }
    };
}
