/*
 * Static helpers for screen sizing, a persisted device id, package and manifest lookups, and
 * opening a URL in a browser. initScreenSize reads the display metrics and fills cardWidth and
 * cardHeight with the longer and shorter pixel sides. It then calls computeCardSize, which derives
 * screenLongSide and screenShortSide from those two fields. All four static size fields hold -1
 * until initScreenSize has run, so readers must call it first. The device id lives in a text file
 * under GameConfig.rootDir, so the same value comes back across calls once it has been written.
 */
package com.valvozo.gamesdk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valvozo.gamesdk.GameSdkApplication;
import com.valvozo.gamesdk.config.GameConfig;

import java.util.UUID;

public class AppUtils {
    /**
     * Plain holder for the target width and height that computeCardSize compares against the
     * screen sides.
     */
    private static class Size {
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int width;
        public int height;
    }

    /**
     * Longer display side in pixels, set by initScreenSize whatever the current orientation; -1
     * until then.
     */
    public static int cardWidth = -1;
    /**
     * Shorter display side in pixels, set together with cardWidth.
     */
    public static int cardHeight = -1;
    /**
     * Output of computeCardSize; -1 until initScreenSize has run.
     */
    public static int screenLongSide = -1;
    public static int screenShortSide = -1;

    /**
     * Works from cardWidth and cardHeight, so initScreenSize must set them first. Each result is
     * the smaller of the screen side and the scaled target. For a 1920x1080 landscape screen the
     * target is 1113x842, giving 1113 and 842. In portrait the target is 1080x864, giving 1080
     * and 864.
     */
    public static void computeCardSize() {
        Size supply;
        if (GameConfig.portrait) {
            supply = new Size(cardHeight, (int) (cardHeight * 0.8));
        } else {
            supply = new Size((int) (cardWidth * 0.58), (int) (cardHeight * 0.78));
        }

        if (cardWidth < supply.width) {
            screenLongSide = cardWidth;
        } else {
            screenLongSide = supply.width;
        }
        if (cardHeight < supply.height) {
            screenShortSide = cardHeight;
        } else {
            screenShortSide = supply.height;
        }
    }

    public static String getDeviceId(Context context) {

        // The id is cached in DeviceId.txt, so only the first call, or a call after the file is
        // emptied, creates a new one.
        String deviceId = FileUtils.readFile(GameConfig.rootDir, "DeviceId.txt");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateUuid();
            if (TextUtils.isEmpty(deviceId)) {
                // Fallback id: the MD5 hex of the current time in milliseconds, written as decimal
                // text.
                deviceId = Md5Utils.md5Hex(System.currentTimeMillis() + "");
            }
            // The new id is written back so later calls read the same value from the file.
            FileUtils.writeFile(GameConfig.rootDir, "DeviceId.txt", deviceId);
        }

        return deviceId;
    }

    public static void initScreenSize() {
        DisplayMetrics metrics = GameSdkApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi; // 屏幕密度（120 / 160 / 240）
        int heightPixels = metrics.heightPixels; // 屏幕高度（像素）
        int widthPixels = metrics.widthPixels; //  屏幕宽度（像素）
        // The sides are swapped so cardWidth always holds the longer one: a 1080x1920 portrait
        // reading gives cardWidth 1920 and cardHeight 1080. Equal sides take the else branch.
        if (heightPixels > widthPixels) {
            cardWidth = heightPixels;
            cardHeight = widthPixels;
        } else {
            cardWidth = widthPixels;
            cardHeight = heightPixels;
        }
        computeCardSize();
    }

    public static  String getVersionName(Context context) {
        // 获取packagemanager的实例
        String versionName = "";
        try {
            //packagemanager可以得到PackageInfo
            String pkName = context.getApplicationContext().getPackageName();

            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(pkName, 0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" when the package lookup throws NameNotFoundException.
        return versionName;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * @描述： 打开系统默认浏览器
     */
    public static void openSystemWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            SdkLogger.warn("openSystemWeb===>url 为空");
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            //data就是网址
            intent.setData(Uri.parse(url));
            // Any exception from starting the activity is printed and swallowed, including the
            // case where no activity can handle the VIEW intent.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAndroidId(Context context){
        String str;
        try {
            str = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // An empty value and a failed lookup both come back as "".
            if (TextUtils.isEmpty(str)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return str;
    }

    /**
     * 获取应用当前的包名
     * @param context 上下文
     */
    public static String getPackageName(Context context) {
        String packNames = "";

        try {
             packNames = context.getPackageName();
            // The name is passed through PackageManager and read back from PackageInfo; a lookup
            // failure resets it to "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packNames, 0);
             packNames = packageInfo.packageName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packNames = "";
        }

        return packNames;
    }

    /**
     * 获取应用 meta-data 中指定 key 的值
     */
    public static String getMetaData(Context context,String key) {
        String meta = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The value is joined to "" with string concatenation, so an absent key gives the text
            // "null" and a number gives its decimal text. A missing metaData bundle throws, is
            // caught, and leaves "".
            meta = meta + info.metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return meta;
    }

}
