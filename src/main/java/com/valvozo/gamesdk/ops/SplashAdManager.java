/*
 * Handles SDK start-up. init checks the configured game id and app key and reports the outcome
 * through the caller's callback. loadSplashAd posts the init request, shows a splash ad from the
 * returned advert data, and then fetches the key/value config whose image is cached for the exit
 * dialog. init must run before loadSplashAd, because showSplash reads the activity reference that
 * init stores. The ad URL, the last show date and the downloaded file paths persist in PrefsUtils
 * between launches.
 */
package com.valvozo.gamesdk.ops;

import android.app.Activity;
import android.text.TextUtils;

import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.HttpClient;
import com.valvozo.gamesdk.http.client.JsonCallback;
import com.valvozo.gamesdk.login.LoginDispatcher;
import com.valvozo.gamesdk.model.KVModel;
import com.valvozo.gamesdk.open.SDKStatusCode;
import com.valvozo.gamesdk.open.SdkCallbackListener;
import com.valvozo.gamesdk.tools.FileUtils;
import com.valvozo.gamesdk.tools.PrefsUtils;
import com.valvozo.gamesdk.tools.SdkLogger;
import com.valvozo.gamesdk.view.SplashDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashAdManager {

    private SdkCallbackListener<String> callback;
    /**
     * The reference is weak so the manager does not keep the host activity alive after it is
     * destroyed.
     */
    private WeakReference<Activity> activityRef;

    private void fetchKVConfig() {
        // Posts with no parameters. The returned KVModel is handed to cacheKVImage, and an error
        // goes to the base handler.
        HttpHelper.post(ApiUrls.quitUrl,null,new JsonCallback<KVModel>() {
            @Override
            public void onResult(HttpResult<KVModel> result) {
                KVModel kvModel = result.getData();
                cacheKVImage(kvModel);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }
        });
    }

    public void init(Activity activity, SdkCallbackListener<String> callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        // check call conditions.
        SystemInfo systemInfo = SystemInfo.getInstance();
        // Both values must be non-empty. The outcome is reported at once on the calling thread,
        // and the activity and callback are stored in either case.
        if (TextUtils.isEmpty(systemInfo.gameId) || TextUtils.isEmpty(systemInfo.appKey)) {
            // Required platform parameters are missing.
            callback.callback(SDKStatusCode.FAILURE, "平台参数配置不完善");
        } else {
            callback.callback(SDKStatusCode.SUCCESS, "初始化成功");
        }
    }

    private void showSplash(int showType, String url) {

        Activity activity = activityRef.get();
        // The splash is shown only on a live activity; if the activity was collected or is
        // finishing, the ad is skipped. afterSplash does nothing.
        if (activity != null && !activity.isFinishing()) {
            SplashDialog dialog = new SplashDialog(activity, showType, url);
            dialog.setSplashListener(new SplashDialog.SplashListener() {
                @Override
                public void afterSplash() {
                }
            });
            dialog.show();
        }

    }

    public void loadSplashAd() {
        final SystemInfo systemInfo = SystemInfo.getInstance();
        Map<String, String> params = new HashMap<>();
        // is_first is sent as SystemInfo holds it. After any result it becomes "0" both in memory
        // and in prefs, so later launches report "0".
        params.put("is_first", systemInfo.isFirst);
        // The flag is set before the request is sent, so it is true even if the request fails.
        GameConfig.initialized = true;
        HttpHelper.post(ApiUrls.initGameUrl, params, new JsonCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {

                systemInfo.isFirst = "0";
                PrefsUtils.getInstance().putString("is_first", "0");

                String json = result.getData();

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject obj = jsonObject.optJSONObject("advert");
                    String ydsd_url = PrefsUtils.getInstance().getString("ydad_url","");
                    int oldShowDate = PrefsUtils.getInstance().getInt("oldShowDate",0);
                    String adurl = obj.optString("adurl");
                    final int showadtype = obj.optInt("showadtype");
                    // Year, zero-based month and day, each padded to two digits; the value is only
                    // compared for equality with the stored oldShowDate.
                    final int nowdate = Integer.parseInt(Calendar.getInstance().get(Calendar.YEAR)+""
                            +String.format("%02d%02d", Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));

                    // An empty ad URL means no ad is shown. Otherwise the ad is skipped only when
                    // three things hold: the URL matches the last one shown, the date value
                    // matches the last one shown, and showadtype is 0. For example, if the same
                    // URL was shown earlier today, type 0 returns here, while type 1 shows it
                    // again.
                    if(TextUtils.isEmpty(adurl))    return;
                    if(ydsd_url.equals(adurl) && oldShowDate == nowdate && showadtype == 0) return;

                    // The date and URL are recorded before the file is found or downloaded, so a
                    // failed download still counts as today's show for a type-0 ad.
                    PrefsUtils.getInstance().putInt("oldShowDate",nowdate);
                    PrefsUtils.getInstance().putString("ydad_url",adurl);

                    // Maps each ad URL to its downloaded file path, so the same URL is downloaded
                    // again only when its file is gone.
                    final String curpath = PrefsUtils.getInstance().getString(adurl,"");
                    // A cached path is reused only if its file still exists. Otherwise the ad is
                    // downloaded again under a name derived from the URL.
                    if(!curpath.equals("") && new File(curpath).exists()){
                        showSplash(showadtype, curpath);
                        return;
                    }

                    HttpHelper.download(adurl, GameConfig.cacheDir, FileUtils.getFileName(adurl,true), new HttpClient.DownloadCallback() {
                        @Override
                        public void onComplete(String url, File file) {
                            SdkLogger.info(file.getAbsolutePath()+"--->下载完成");
                            // The path is saved under the URL key before the splash is shown, so
                            // the next launch finds the file instead of downloading it.
                            PrefsUtils.getInstance().putString(adurl,file.getAbsolutePath());
                            showSplash(showadtype, file.getAbsolutePath());
                        }

                        @Override
                        public void onError(String url, Exception e) {
                            SdkLogger.error(url+"下载失败--->"+e.getLocalizedMessage());
                        }

                        @Override
                        public void onProgress(String url, int progress) {

                        }

                    });

                } catch (Exception e) {
                    // Any parse failure is only logged, including a response with no advert
                    // object, which makes obj null.
                    SdkLogger.error("ad parse error");
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

        });

        // The config fetch is started right after the init post and is not chained to the init
        // result.
        fetchKVConfig();

    }

    private void cacheKVImage(KVModel kvModel) {
        // Only a valid key is stored on LoginDispatcher and cached. With an invalid key, any
        // earlier kvModel stays in place.
        if(kvModel.isKeyValid()) {
            LoginDispatcher.kvModel = kvModel;
            String key = FileUtils.getFileName(kvModel.getKey(), true);
            File file = new File(GameConfig.cacheDir, key);
            // The 1024-byte threshold matches the one showExitDialog uses, so a file too small to
            // be displayed is downloaded again.
            if (file.exists() && file.length() > 1 * 1024) {//存在就不下载了
                return;
            }
            HttpHelper.download(kvModel.getKey(), GameConfig.cacheDir, key,
                    new HttpClient.DownloadCallback() {
                        @Override
                        public void onComplete(String url, File file) {
                            SdkLogger.info(file.getAbsolutePath()+"--->下载完成");
                        }

                        @Override
                        public void onError(String url, Exception e) {
                            SdkLogger.error(url+"下载失败--->"+e.getLocalizedMessage());
                        }

                        @Override
                        public void onProgress(String url, int progress) {

                        }

                    });
        }
    }

}
