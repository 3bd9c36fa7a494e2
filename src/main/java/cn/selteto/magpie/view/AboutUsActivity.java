/*
 * Shows a screen with the app's version name under a fixed title. The back button finishes it.
 */
package cn.selteto.magpie.view;

import android.view.View;
import android.widget.TextView;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.ActivityUtil;

public class AboutUsActivity extends BaseActivity {
    @Override
    public void setContent() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void init() {
        ((TextView) findViewById(R.id.title_middle)).setText("关于我们");
        // INVISIBLE hides the right header slot but keeps its layout space.
        findViewById(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.version)).setText("版本 " + ActivityUtil.getVersionName(context));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
