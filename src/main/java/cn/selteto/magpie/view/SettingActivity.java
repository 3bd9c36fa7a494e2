/*
 * Settings screen: shows the app version and the combined size of the image loader's disk cache
 * and the app cache directory. It clears caches after a confirm dialog, opens the about page and
 * signs the user out. The view fields are filled by the ButterKnife binder, and both init and the
 * clear-cache callback write the size label. On logout the screen hands LOGOUT back as its result
 * code before finishing.
 */
package cn.selteto.magpie.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.selteto.magpie.BaseActivity;
import cn.selteto.magpie.GlobalParams;
import cn.selteto.magpie.R;
import cn.selteto.magpie.utils.ActivityUtil;
import cn.selteto.magpie.utils.DataCleanManager;
import cn.selteto.magpie.utils.L;
import cn.selteto.magpie.utils.SPUtils;
import cn.selteto.magpie.utils.ToastFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity {
	/**
	 * Result code that onLogout passes to setResult, so an activity that started this screen for a
	 * result can detect sign-out.
	 */
	public static final int LOGOUT = 9998;
	@Bind(R.id.title_middle)
	TextView titleTxt;
	@Bind(R.id.right)
	TextView rightTxt;
	@Bind(R.id.about_us_version)
	TextView about_us_version;
	@Bind(R.id.cache_size)
	TextView cache_size;
	@Bind(R.id.clean_cache)
	LinearLayout clean_cache;
	@Bind(R.id.about_us)
	LinearLayout about_us;
	@Bind(R.id.logout)
	Button logout;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_setting);
	}

	@OnClick(R.id.back)
	void onBack() {
		finish();
	}

	/**
	 * Nothing is deleted until the positive button is pressed; the negative button has a null
	 * listener and only dismisses the dialog.
	 */
	@OnClick(R.id.clean_cache)
	void onClean_cache() {
		// 清除缓存
		new AlertDialog.Builder(context).setMessage("是否清除缓存")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The image loader's disk cache is cleared first, then the web view cache.
						ImageLoader.getInstance().getDiskCache().clear();
						DataCleanManager.clearWebViewCache(context);
						ToastFactory.getToast(context, "清除缓存成功").show();
						try {
							// The label is recomputed as in init: the image loader directory plus
							// the app cache dir.
							long totalSize = DataCleanManager
									.getFolderSize(ImageLoader.getInstance()
											.getDiskCache().getDirectory())
									+ DataCleanManager.getFolderSize(context.getCacheDir());
							String totalSizeStr = DataCleanManager
									.getFormatSize(totalSize);
							cache_size.setText(totalSizeStr);
						} catch (Exception e) {
							// The success toast has already been shown by this point, so a failure
							// while measuring only leaves the old size label in place.
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
		
	}

	@OnClick(R.id.about_us)
	void onAbout_us() {
		Intent intent = new Intent(context, AboutUsActivity.class);
		// Started for a result with request code 115.
		startActivityForResult(intent, 115);
	}

	// 退出登录
	@OnClick(R.id.logout)
	void onLogout() {
		ToastFactory.getToast(context, "退出登录").show();
		// The global current address is cleared so it does not carry over past sign-out.
		GlobalParams.currentAddress=null;
		SPUtils.signOut(context);
		// The result is set before finish so that it reaches the caller.
		setResult(LOGOUT);
		finish();
	}

	@Override
	public void init() {
		titleTxt.setText("设置");
		// INVISIBLE hides the right title text but still reserves its space in the layout.
		rightTxt.setVisibility(View.INVISIBLE);
		about_us_version.setText(ActivityUtil.getVersionName(context));
		
		try {
			long totalCache = DataCleanManager.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
			File cache = context.getCacheDir();
			long cacheSize = DataCleanManager.getFolderSize(cache);
			L.d("clean cache:loader:"+totalCache);
			L.d("clean cache:cache:"+cacheSize);
			// The two sizes are added before formatting, so the label shows a single total, e.g.
			// 1,000,000 + 500,000 bytes formatted as one value of 1,500,000.
			String totalSizeStr = DataCleanManager.getFormatSize(totalCache+cacheSize);
			cache_size.setText(totalSizeStr);
		} catch (Exception e) {
			// If measuring fails, the size label keeps whatever text it had before.
			L.d("clean cache:exception:"+e.toString());
			e.printStackTrace();
		}
	}

}
