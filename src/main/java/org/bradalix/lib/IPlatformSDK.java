/*
 * The calls the launcher activity and the engine helper make on the platform SDK adapter: identity
 * and setup queries, activity lifecycle and result callbacks forwarded one to one, and game
 * actions such as login, pay, role reports and exit. GameActivity calls init once its permission
 * flow completes. Until then it holds back onResume, onPause, onActivityResult and requestExit.
 * EvtHelper calls uninit on a confirmed exit.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * What the engine calls on the platform SDK, reached through PlatformSdkManager.
 */
public interface IPlatformSDK {
    int getGid();

    int getPid();

    int getPlatformId();

    String getWxAppId();

    boolean hasAgreement();

    void init(Activity activity, Bundle savedInstanceState);

    boolean isInitSuccess();

    ClassLoader getClassLoader(ClassLoader def);

    Resources getResources(Resources originResources);

    void showCertificationView(boolean isShow);

    void destroyFloatView();

    void getCertificationStatus();

    void login();

    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onAgeIconClick();

    void onConfigurationChanged(Configuration newConfig);

    void onDestroy();

    void onPause();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onStart();

    void onStop();

    void onNewIntent(Intent intent);

    void onWindowFocusChanged(boolean hasFocus);

    void pay(PlatformSDKPayParams pay_params);

    void payReport(PlatformSDKPayReport pay_record);

    /**
     * GameActivity returns this value from onKeyDown for the back key, so true marks that key
     * press as handled.
     */
    boolean requestExit();

    void roleReport(PlatformSDKRoleReport report_info);

    void showAgreement();

    void showWebPage(String urlKey);

    void showFloatView(boolean isShow);

    void swichLogin();

    void startActivity(Intent intent);

    boolean supportShowWebPage();

    void uninit();

    void startExtension();
}
