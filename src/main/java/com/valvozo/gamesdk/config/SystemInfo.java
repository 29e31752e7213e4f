/*
 * Lazily created singleton that holds app, device and user-session values for the SDK. The first
 * getInstance call runs init, which reads manifest meta-data, package info and Build fields,
 * derives isFirst from preferences, and asks Adjust for the Google ad ID asynchronously. The
 * device ID is resolved separately, on demand, by getDeviceId. The user fields are public and
 * mutable, and resetUserSession clears them.
 */
package com.valvozo.gamesdk.config;

import android.content.Context;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.GameSdkApplication;
import com.valvozo.gamesdk.tools.AppUtils;
import com.valvozo.gamesdk.tools.Md5Utils;
import com.valvozo.gamesdk.tools.PrefsUtils;

import java.util.UUID;

public final class SystemInfo {

    /**
     * volatile, so that the double-checked lock in getInstance publishes a fully initialized
     * object.
     */
    private static volatile SystemInfo instance;

    /**
     * 游戏ID
     */
    public String gameId = "";
    /**
     * 游戏名称
     */
    public String gameName = "";
    /**
     * 游戏的 appKey
     */
    public String appKey = "";
    public String platformId = "10000";
    /**
     * 默认渠道ID
     */
    public String channelId = "10000";

    /**
     * 用户ID
     */
    public String userId = "";
    /**
     * 用户登录后的token
     */
    public String token = "";
    /**
     * 用户登录后的sessionToken
     */
    public String sessionToken = "";
    /**
     * 是否首次进入，1:首次，0:非首次
     */
    public String isFirst = "";

    /**
     * 设备ID
     */
    private String deviceId = "";
    /**
     * SDK版本号
     */
    public String sdkVersion = "";
    /**
     * app包名
     */
    public String packageName = "";
    /**
     * app版本号
     */
    public String appVersion = "";
    public  String androidId = "";

    /**
     * 设备厂商
     */
    public String deviceType = "";

    /**
     * 设备型号
     */
    public String deviceVersion = "";

    /**
     * 固定值为 android
     */
    public String os = "";
    /**
     * 客户端类型，Android 为 1
     */
    public String clientType = "";

    /**
     * 系统版本
     */
    public String osVersion = "";

    public String extra = "";

    public int sdkType;
    /**
     * Google 广告ID
     */
    public String googleAdId = "";
    /**
     * iOS 广告ID，Android 设备没有，保持为空
     */
    public String idfa = "";

    private SystemInfo() {

    }

    /**
     * Only the first caller under the lock builds and initializes the object. Because init uses
     * both GameSdkApplication and BFGameSdk, both must be ready by the first call.
     */
    public static final SystemInfo getInstance() {
        if (instance == null) {
            synchronized (SystemInfo.class) {
                if (instance == null) {
                    // Published only once init has filled it in.
                    SystemInfo info = new SystemInfo();
                    info.init();
                    instance = info;
                }
            }
        }
        return instance;
    }

    private void init() {
        Context appCtx = GameSdkApplication.getInstance().getApplicationContext();
        gameId = AppUtils.getMetaData(appCtx, "BFYX_GAME_ID");
        appKey = AppUtils.getMetaData(appCtx, "BFYX_APP_KEY");
        gameName = AppUtils.getMetaData(appCtx, "BFYX_APP_NAME");
        sdkVersion = BFGameSdk.getInstance().getSDKVersion();
        packageName = AppUtils.getPackageName(appCtx);
        appVersion = AppUtils.getVersionName(appCtx);
        androidId = AppUtils.getAndroidId(appCtx);
        deviceType = android.os.Build.MANUFACTURER;
        deviceVersion = Build.MODEL;
        os = "android";
        clientType = "1";
        osVersion = Build.VERSION.RELEASE;


        // The ad ID arrives in a callback, so googleAdId stays empty until the callback fires; a
        // null result keeps the previous value.
        Adjust.getGoogleAdId(appCtx, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                if (googleAdId != null) {
                    SystemInfo.this.googleAdId = googleAdId;
                }
            }
        });

        // isFirst is "1" while the is_first preference is empty or missing. init only reads this
        // preference and never writes it.
        String isFirsts = PrefsUtils.getInstance().getString("is_first", "");
        if (TextUtils.isEmpty(isFirsts)) {
            isFirst = "1";
        } else {
            isFirst = "0";
        }
    }

    /**
     * Builds a MediaDrm for the given scheme UUID, reads its deviceUniqueId bytes, and returns
     * "drm_" followed by their MD5 hex. Only UnsupportedSchemeException is caught, and it returns
     * null.
     */
    public String getDrmDeviceId() {
        UUID wideVineUuid = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        try {
            MediaDrm wvDrm = new MediaDrm(wideVineUuid);
            byte[] wideVineId = wvDrm.getPropertyByteArray("deviceUniqueId");
            wvDrm.release();
            return "drm_" + Md5Utils.md5HexOfBytes(wideVineId);
        } catch (UnsupportedSchemeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolved on first need and cached in the field. The DRM-based ID is tried first, then
     * AppUtils.getDeviceId when that result is null or empty.
     */
    public String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDrmDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.getDeviceId(GameSdkApplication.getInstance());
        }
        Log.e("sdk_deviceId", deviceId);

        return deviceId;
    }

    /**
     * 清除用户会话信息
     */
    public void resetUserSession() {
        // Clears only the login-derived fields and the loggedIn flag; app and device values are
        // kept.
        userId = "";
        token = "";
        sessionToken = "";
        GameConfig.loggedIn = false;
    }

    @Override
    public String toString() {
        // deviceId is read straight from the field, so it is empty until getDeviceId has run.
        // platformId, channelId, appVersion, androidId, googleAdId and several other fields are
        // left out.
        return "SystemInfo{" +
                "gameID='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", userID='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", isFirst='" + isFirst + '\'' +
                ", deviceID='" + deviceId + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", os='" + os + '\'' +
                ", clientType='" + clientType + '\'' +
                ", osVersion='" + osVersion + '\'' +
                '}';
    }
}
