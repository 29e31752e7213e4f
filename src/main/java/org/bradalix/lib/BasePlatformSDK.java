/*
 * Abstract base for platform SDK adapters. Subclasses implement the abstract login, pay, report
 * and lifecycle methods and report outcomes through the protected on* callbacks. Most callbacks
 * forward the outcome to the native side through EvtHelper as one framed message: begin, an int
 * identifier, the arguments, then end. Exit, uninit and init results go to EvtHelper's main
 * handler or init hook instead. init stores the Activity that the failure dialog and getWxAppId
 * use, so it must run before either. The optional hooks do nothing here, and the fields hold the
 * state that the getters return.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

public abstract class BasePlatformSDK implements IPlatformSDK {
    public final static boolean EnableDebugLog = false;

    protected boolean mIsExiting = false;
    protected boolean mIsInitSuccess = false;
    protected boolean mIsHasAgreement = false;
    protected boolean mIsSupportShowWebPage = false;
    protected Activity mActivity;
    protected int mPlatformId = 0;
    protected int mGid = -1;
    protected int mPid = -1;

    public static void gotoLoginUI()
    {
        // Each message is built in this order: begin, the identifier int, its arguments in the
        // order the receiver reads them, then end; every poster in this class follows the same
        // framing.
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1013);
        EvtHelper.nativeEndPostMsg();
    }

    public static void setAgeIconUrl(String iconUrl)
    {
        Log.i("xgame-log","--->PlatformSDK.setAgeIconUrl:"+iconUrl);
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1014);
        EvtHelper.nativePostMsgString(iconUrl);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Posts the certification result flag and then the age, both as ints, after identifier 1010.
     */
    protected void onCertificationReturn(int isCheckSuccess,int age)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1010);
        EvtHelper.nativePostMsgInt(isCheckSuccess);
        EvtHelper.nativePostMsgInt(age);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Exit is not posted as a message; it is handed to EvtHelper's main handler directly.
     */
    protected void onExit()
    {
        EvtHelper.getMainHandler().handleExit();
    }

    /**
     * Posts the two status flags as ints, in this order, after identifier 1009.
     */
    protected void onGetCertificationStatus(int isNeedCertification,int isNeedPopup)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1009);
        EvtHelper.nativePostMsgInt(isNeedCertification);
        EvtHelper.nativePostMsgInt(isNeedPopup);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * The dialog cannot be cancelled, so its only way out is the button, which dismisses it and
     * exits the app; needs init to have set mActivity first.
     */
    protected void onInitFail(int code, String msg)
    {
        new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("初始化SDK失败，code:"+code+",msg:"+msg)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1)
                            {
                                arg0.dismiss();
                                EvtHelper.exitApp();
                            }
                        })
                .create()
                .show();
        // show() returns at once, so the failure is reported to EvtHelper while the dialog is
        // still on screen, not when the button is pressed.
        EvtHelper.onInitPlatformSDKFinal(false);
    }

    protected void onInitSuccess()
    {
        Log.d("xgame-log","PlatformSDK.onInitSuccess");
        // The flag is set before EvtHelper is notified, so isInitSuccess already returns true for
        // anything that reacts to that notification.
        mIsInitSuccess = true;
        EvtHelper.onInitPlatformSDKFinal(true);
    }

    protected void onLoginFail(int code,String msg)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1001);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * user must not be null; uid and then token are posted as strings after identifier 1000.
     */
    protected void onLoginSuccess(PlatformSDKUserInfo user)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1000);
        EvtHelper.nativePostMsgString(user.uid);
        EvtHelper.nativePostMsgString(user.token);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onLogoutFail(int code,String msg)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1005);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onLogoutSuccess()
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1004);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onPayFail(int code,String msg)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1007);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onPaySuccess()
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1006);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onSwitchAccountFail(int code,String msg)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1003);
        EvtHelper.nativePostMsgInt(code);
        EvtHelper.nativePostMsgString(msg);
        EvtHelper.nativeEndPostMsg();
    }

    /**
     * Same payload layout as onLoginSuccess (uid, then token), under identifier 1002.
     */
    protected void onSwitchAccountSuccess(PlatformSDKUserInfo user)
    {
        EvtHelper.nativeBeginPostMsg();
        EvtHelper.nativePostMsgInt(1002);
        EvtHelper.nativePostMsgString(user.uid);
        EvtHelper.nativePostMsgString(user.token);
        EvtHelper.nativeEndPostMsg();
    }

    protected void onUninitSuccess()
    {
        EvtHelper.getMainHandler().handleUninit();
    }

    @Override
    public int getGid() {
        return mGid;
    }

    @Override
    public int getPid() {
        return mPid;
    }

    @Override
    public int getPlatformId() {
        return mPlatformId;
    }

    /**
     * Returns the Activity's package name; mActivity is only set by init, so calling this earlier
     * throws a NullPointerException.
     */
    @Override
    public String getWxAppId() {
        return mActivity.getPackageName();
    }

    @Override
    public boolean hasAgreement() {
        return mIsHasAgreement;
    }

    /**
     * Only stores the Activity; a subclass that overrides this must call super or set mActivity
     * itself, or onInitFail and getWxAppId will fail.
     */
    @Override
    public void init(Activity activity,Bundle savedInstanceState)
    {
        mActivity = activity;
    }

    @Override
    public boolean isInitSuccess() {
        return mIsInitSuccess;
    }

    /**
     * Returns null and ignores the passed-in default loader.
     */
    @Override
    public ClassLoader getClassLoader(ClassLoader def)
    {
        return null;
    }

    /**
     * Returns null and ignores the passed-in Resources.
     */
    @Override
    public Resources getResources(Resources originResources)
    {
        return null;
    }

    @Override
    public abstract void showCertificationView(boolean isShow);

    @Override
    public abstract void destroyFloatView();

    @Override
    public abstract void getCertificationStatus();

    @Override
    public abstract void login();

    @Override
    public abstract void logout();

    @Override
    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * Optional hook with an empty default; subclasses override it only when their SDK supports it.
     */
    @Override
    public void onAgeIconClick()
    {
    }

    @Override
    public abstract void onConfigurationChanged(Configuration newConfig);

    @Override
    public abstract void onDestroy();

    @Override
    public abstract void onPause();

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
    {
    }

    @Override
    public abstract void onRestart();

    @Override
    public abstract void onResume();

    @Override
    public abstract void onStart();

    @Override
    public abstract void onStop();

    @Override
    public abstract void onNewIntent(Intent intent);

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    }

    @Override
    public abstract void pay(PlatformSDKPayParams pay_params);

    @Override
    public abstract void payReport(PlatformSDKPayReport pay_record);

    @Override
    public abstract boolean requestExit();

    @Override
    public abstract void roleReport(PlatformSDKRoleReport report_info);

    @Override
    public void showAgreement()
    {
    }

    @Override
    public void showWebPage(String urlKey)
    {
    }

    @Override
    public abstract void showFloatView(boolean isShow);

    @Override
    public abstract void swichLogin();

    @Override
    public void startActivity(Intent intent)
    {
    }

    @Override
    public boolean supportShowWebPage()
    {
        return mIsSupportShowWebPage;
    }

    /**
     * Marks the instance as exiting and then passes uninit to the main handler; this base class
     * does no SDK teardown of its own.
     */
    @Override
    public void uninit()
    {
        mIsExiting = true;
        onUninitSuccess();
    }

    @Override
    public void startExtension()
    {
    }
}
