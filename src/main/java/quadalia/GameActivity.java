/*
 * onCreate builds the adapter, registers it with PlatformSdkManager, and hands this activity to
 * EvtHelper for exit. It then starts the PermissionRequester. Permission results and the return
 * from system settings both feed back into the requester. The requester reports through
 * onRequestComplete, which initializes the adapter and sets sdkInited. Lifecycle calls that need
 * an initialized adapter check that flag; the others are forwarded at once.
 */
package quadalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.IPlatformSDK;
import org.bradalix.lib.PermissionRequester;
import org.bradalix.lib.PlatformSdkManager;

/**
 * The game's launcher activity: asks for the start permissions, then sets the platform SDK going
 * and forwards its lifecycle to it.
 */
public class GameActivity extends Activity implements PermissionRequester.PermissionCallback {
    /** Every permission PermissionRequester knows: bits 0 to 5. */
    private static final int START_PERMISSIONS = 0x3f;
    /**
     * Every permission result is passed both to the requester and to the adapter, so each must
     * pick out its own request code.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * Marks the return from the app's settings page. onActivityResult routes only this code to the
     * requester; every other code goes to the adapter, and only after init.
     */
    private static final int SETTINGS_REQUEST = 0x7ffe0001;

    private IPlatformSDK platformSDK;
    private PermissionRequester permissionRequester;
    private Bundle savedInstanceState;
    /** The adapter's calls that use its activity (resume, pause, results, exit) wait for its init. */
    private boolean sdkInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        platformSDK = new XGameSDK();
        PlatformSdkManager.getInstance().setPlatformSDK(platformSDK);
        EvtHelper.setActivity(this);
        permissionRequester = new PermissionRequester(this, PERMISSION_REQUEST, START_PERMISSIONS,
                START_PERMISSIONS, 0, null, true);
        // Nothing in this class calls platformSDK.init except onRequestComplete, so the adapter
        // stays uninitialized until the requester reports completion.
        permissionRequester.startRequest();
    }

    @Override
    public void onRequestComplete(int requestCode, int grantedMask, boolean isReqFlowStarted, boolean isFromSettings) {
        // grantedMask and the flags are ignored, so init proceeds even when permissions were
        // denied.
        platformSDK.init(this, savedInstanceState);
        sdkInited = true;
    }

    @Override
    public void showOpenSettingsDialog(String tipsText, int requestCode) {
        // The dialog can't be cancelled and has a single button, so the only way forward is the
        // settings page. Its return arrives in onActivityResult with SETTINGS_REQUEST. The
        // requestCode argument is not used.
        new AlertDialog.Builder(this)
                .setMessage(tipsText)
                .setCancelable(false)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's own details page in system settings, addressed by a
                        // package: URI.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, SETTINGS_REQUEST);
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST) {
            // After the user returns from settings, the grants are checked again through the
            // requester rather than assumed.
            permissionRequester.checkGrantedAndNotify(true);
        } else if (sdkInited) {
            platformSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before init, the back key gets the default handling. After init, the adapter's
        // requestExit decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && sdkInited) {
            return platformSDK.requestExit();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart, onRestart, onStop, onDestroy, onNewIntent, onConfigurationChanged and
        // onWindowFocusChanged are forwarded without the sdkInited check. For example, the first
        // onStart reaches the adapter right after onCreate, before permissions are settled and
        // before init.
        platformSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platformSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdkInited) {
            platformSDK.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sdkInited) {
            platformSDK.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platformSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platformSDK.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        platformSDK.onWindowFocusChanged(hasFocus);
    }
}
