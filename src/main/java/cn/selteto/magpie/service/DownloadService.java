/*
 * Downloads a file through the system DownloadManager into the app's external files area under
 * savePath, then polls its status on a background thread and opens the package installer when it
 * succeeds. The service itself only stores itself in the static context during onCreate. Every
 * download method is static and reads that context, so the service must be created before
 * downNewFile is called. The enqueue step and the polling thread share state through static
 * fields: the manager, the download id and the finish flag.
 */
package cn.selteto.magpie.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import cn.selteto.magpie.utils.DataCleanManager;
import cn.selteto.magpie.utils.L;

import java.io.File;

public class DownloadService extends Service {

	/**
	 * Set in onCreate; every static method below dereferences it.
	 */
	public static Context context;
	/**
	 * Id returned by enqueue and used as the query filter; a new download overwrites it, so only
	 * the latest one is tracked.
	 */
	private static long downLoadId;
	private static DownloadManager manager;
    private static String savePath = "/magpie/download/";  
    /**
     * Loop condition of the polling thread: reset to false on enqueue, set to true on success or
     * failure.
     */
    static boolean finish = false;  
  

       
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.d("checkUpdate:onCreate");
		context = this;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 删除旧文件后下载新文件
	 * 
	 */
	public static void downNewFile(String url, String filename) {
		// Same folder and name as the destination given to the request in showNotice, so the
		// earlier copy of this file is removed before the new request.
		File file = new File(context.getExternalFilesDir(null).getPath()
				+ savePath, filename);
		DataCleanManager.deleteFilesByDirectory(file);
		showNotice(url, filename);

	}

	/**
	 * 安装APK文件
	 */
	private static void installApk(String name) {
		File apkfile = new File(context.getExternalFilesDir(null).getPath()
				+ savePath, name);
		L.d("checkUpdate:savepath:" + apkfile.getAbsolutePath());
		if (!apkfile.exists()) {
			L.d("checkUpdate:文件不存在");
			return;
		}
		// FLAG_ACTIVITY_NEW_TASK is required because context is a Service, not an Activity; the
		// file URI and the APK MIME type route the intent to an installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/*
	 * 用自带的进度条显示下载情况
	 */
	private static void showNotice(String url, String filename) {
		manager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(url));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// Shows the system progress notification while the download runs.
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		down.setVisibleInDownloadsUi(true);
		down.setDestinationInExternalFilesDir(context, savePath, filename);
		downLoadId = manager.enqueue(down);
		// Cleared after enqueue and before the thread starts, so the polling loop runs at least
		// once.
		finish = false;
		checkDownStatus(filename);
	}


    /** 
     * 开启线程每隔100ms查询下载状态
     */  
    private static void checkDownStatus(final String name) {  
        new Thread(new Runnable() {  
  
            public void run() {  
                L.d("check run");  
                // Queries once every 100 ms until a success or failure branch sets finish.
                while (!finish) {  
                    // 查询下载状态的操作  
                	queryDownloadStatus(name);  
                    try {  
                        Thread.sleep(100);  
                    } catch (InterruptedException e) {  
                        e.printStackTrace();  
                    }  
  
                }  
            }  
        }).start();  
    }  

	// 查看下载状态
	private static void queryDownloadStatus(String name) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downLoadId);
		Cursor c = manager.query(query);

		// With no row for the id, nothing changes and the loop keeps polling.
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// PAUSED and PENDING have no break and fall into the RUNNING branch, so all three only
			// log.
			case DownloadManager.STATUS_PAUSED:
				Log.v("down", "STATUS_PAUSED");
			case DownloadManager.STATUS_PENDING:
				Log.v("down", "STATUS_PENDING");
			case DownloadManager.STATUS_RUNNING:
				// 正在下载，不做任何事情
				Log.v("down", "STATUS_RUNNING");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 完成
				finish = true;
				installApk(name);
				Log.v("down", "下载完成");
				break;
			case DownloadManager.STATUS_FAILED:
				// On failure the partial file is deleted and polling stops, with no install.
				File file = new File(context.getExternalFilesDir(null).getPath()
						+ savePath, name);
				DataCleanManager.deleteFilesByDirectory(file);
				// 清除已下载的内容
				finish = true;
				Log.v("down", "STATUS_FAILED");
				break;
			}
		}
		// Closed on every poll, so each 100 ms query releases its cursor.
		c.close();
	}

}
