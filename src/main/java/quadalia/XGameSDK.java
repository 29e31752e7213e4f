/*
 * Connects the game's BasePlatformSDK contract to the BFGameSdk singleton: each overridden hook
 * either forwards to BFGameSdk or FloatViewManger with the stored mActivity, or does nothing. init
 * starts SDK initialisation and registers one user listener, and later SDK callbacks are turned
 * into base-class notifications such as onInitSuccess, onLoginSuccess, onLogoutSuccess and onExit.
 * pay and roleReport translate the platform's parameter objects into the SDK's string map and
 * RoleInfo before submitting them. Debug logging is switched by the compile-time flag
 * EnableDebugLog.
 */
package quadalia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.open.LoginUserInfo;
import com.valvozo.gamesdk.open.RoleInfo;
import com.valvozo.gamesdk.open.SDKStatusCode;
import com.valvozo.gamesdk.open.SdkCallbackListener;
import com.valvozo.gamesdk.open.SdkUserListener;
import com.valvozo.gamesdk.view.floatview.FloatViewManger;

import java.util.HashMap;

import org.bradalix.lib.BasePlatformSDK;
import org.bradalix.lib.PlatformSDKPayParams;
import org.bradalix.lib.PlatformSDKPayReport;
import org.bradalix.lib.PlatformSDKRoleReport;
import org.bradalix.lib.PlatformSDKUserInfo;

public class XGameSDK extends BasePlatformSDK
{
    // 是否打开调试日志，true表示打开，false表示关闭
    public static final boolean EnableDebugLog = true;
    
    /**
     * Package-private, so only classes in quadalia can create this adapter.
     */
    XGameSDK()
    {
        // 平台ID
        mPlatformId = 2;
    }
    
    @Override    
    public void onConfigurationChanged(Configuration newConfig)
    {
        
    }

    @Override
    public void destroyFloatView()
    {
        // Looks up the floating-view manager for the current activity and tears its view down;
        // showFloatView uses the same lookup.
        FloatViewManger.getInstance(mActivity).desroty();
    }
    
    @Override
    public void onDestroy()
    {
        
    }

    @Override    
    public void onNewIntent(Intent intent)
    {
    }

    @Override    
    public void onPause()
    {
        // Pause and resume are forwarded so the SDK sees the same activity lifecycle as the game;
        // keep this paired with onResume.
        BFGameSdk.getInstance().onPause(mActivity);
    }

    @Override
    public void payReport(final PlatformSDKPayReport info)
    {
    }
    
    @Override
    public void getCertificationStatus()
    {
    }
    
    @Override
    public void showCertificationView(boolean bShow)
    {
    }
    
    @Override
    public void showFloatView(boolean bShow)
    {
        // true shows the floating view and false hides it; every call fetches the manager again
        // through getInstance(mActivity).
        if ( bShow)
        {
            FloatViewManger.getInstance(mActivity).show();
        }
        else
        {
            FloatViewManger.getInstance(mActivity).hide();
        }
        
        // EnableDebugLog is a constant set to true, so this log line is always written under the
        // tag "xgame-log".
        if (EnableDebugLog)
        {
            Log.i("xgame-log", "showFloatView bShow =" + bShow );
        }
    }

    @Override    
    public void onRestart()
    {
    }

    @Override    
    public void onResume()
    {
        BFGameSdk.getInstance().onResume(mActivity);
    }

    @Override    
    public void onStart()
    {
    }

    @Override    
    public void onStop()
    {
    }
    
    @Override    
    public boolean requestExit()
    {
        // sdkExit lets the SDK run its own exit flow; the player's choice arrives later in this
        // callback.
        BFGameSdk.getInstance().sdkExit(mActivity,new SdkCallbackListener<String>() {
            @Override
            public void callback(int code, String result) {
                // Only EXIT_GAME acts; any other code is ignored, so onExit is not called and the
                // game keeps running.
                switch (code) {
                    // 确认退出
                    case SDKStatusCode.EXIT_GAME:
                    {
                        onExit();
                    }
                }
            }
        });

        // Returns true at once, before the player has answered; the actual exit happens only
        // through onExit in the callback.
        return true;
    }
    
    @Override    
    public void init( Activity context, Bundle bundle)
    {
        super.init(context, bundle);
        
        // Initialisation finishes asynchronously; the outcome reaches the base class only through
        // onInitSuccess or onInitFail in this callback.
        BFGameSdk.getInstance().sdkInit(context, new SdkCallbackListener<String>() {
            @Override
            public void callback(int i, String s) {
                switch (i) {
                    case SDKStatusCode.SUCCESS:
                    {
                        // SDK初始化成功游戏处理
                        mGid = BFGameSdk.getInstance().getGID();
                        mPid = BFGameSdk.getInstance().getPID();

                        // When the SDK returns 1 for both IDs, both become 10000; for example gid
                        // 1 and pid 1 give 10000 and 10000, while gid 1 and pid 5 are kept
                        // unchanged.
                        if (mGid == 1 && mPid == 1) {
                            mGid = 10000;
                            mPid = 10000;
                        }

                        onInitSuccess();
                    }
                    // Without this break, a successful init would fall through and also report
                    // onInitFail.
                    break;
                    // Codes other than SUCCESS and FAILURE are ignored, so neither init callback
                    // runs for them.
                    case SDKStatusCode.FAILURE:
                    {
                        // SDK初始化失败游戏处理
                        onInitFail( i, "初始化失败");
                    }
                }
            }
        });

        // This listener is the only place here that turns login and logout results into base-class
        // callbacks, so init must run before login or logout for their outcomes to be reported.
        BFGameSdk.getInstance().setSDKUserListener(new SdkUserListener() {
            @Override
            public void onLogin(int i, LoginUserInfo info) {
                if (i == SDKStatusCode.SUCCESS) {
                    // Only the user ID and session token are copied into the platform user info.
                    PlatformSDKUserInfo userInfo = new PlatformSDKUserInfo();
                    userInfo.uid = info.getUserID();
                    userInfo.token = info.getSessionToken();
                    onLoginSuccess(userInfo);
                } else {
                    onLoginFail(i, "登陆失败！");
                }
            }

            @Override
            public void onLogout(int i, String s) {
                if (i == SDKStatusCode.SUCCESS) {
                    onLogoutSuccess();
                } else {
                    // A failed logout is reported through onLoginFail, passing the SDK's code.
                    onLoginFail(i, "登出失败！");
                }
            }
        });

    }

    @Override    
    public void login()
    {
        // Returns immediately; the login result comes back through the listener set in init.
        BFGameSdk.getInstance().sdkLogin(mActivity);
    }

    @Override    
    public void logout()
    {
        BFGameSdk.getInstance().sdkLoginOut(mActivity);
    }

    @Override    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the stored mActivity to the SDK along with the request and result codes.
        BFGameSdk.getInstance().onActivityResult(mActivity, requestCode,
                resultCode, data);
    }

    @Override    
    public void pay(PlatformSDKPayParams params)
    {
        // The SDK takes every payment value as a string in a map with cp_* keys, so numeric fields
        // are converted to text first.
        HashMap<String, String> bean = new HashMap<String, String>();
        // money is cast to int before being turned into text, so any fractional part is dropped.
        bean.put("cp_pay_money", Integer.toString((int)params.money));
        bean.put("cp_game_sn", params.order_no);
        bean.put("cp_server_id", Integer.toString(params.sid));
        bean.put("cp_role_id", Long.toString(params.roleId));
        bean.put("cp_role_name", params.roleName);
        bean.put("cp_role_level", Integer.toString(params.roleLevel));
        bean.put("cp_subject", params.subject);
        bean.put("cp_param", params.cp_param);
        
        // The product ID is sent to the SDK but is not part of the debug log below.
        bean.put("cp_product_id", params.product_id);
        
        if (EnableDebugLog)
        {
            Log.i("xgame-log", "SDK pay info:");
            Log.i("xgame-log", "cp_pay_money=" + bean.get("cp_pay_money"));
            Log.i("xgame-log", "cp_game_sn=" + bean.get("cp_game_sn"));
            Log.i("xgame-log", "cp_server_id=" + bean.get("cp_server_id"));
            Log.i("xgame-log", "cp_role_id=" + bean.get("cp_role_id"));
            Log.i("xgame-log", "cp_role_level=" + bean.get("cp_role_level"));
            Log.i("xgame-log", "cp_role_name=" + bean.get("cp_role_name"));
            Log.i("xgame-log", "cp_subject=" + bean.get("cp_subject"));
            Log.i("xgame-log", "cp_param=" + bean.get("cp_param"));
        }
        
        BFGameSdk.getInstance().sdkPay(mActivity, bean);
    }

    @Override    
    public void roleReport(PlatformSDKRoleReport info)
    {
        RoleInfo rolesBean = new RoleInfo();
        
        // Maps the report type onto the SDK's string types "1" to "3".
        switch(info.type)
        {
        // Type 0 returns before any SDK call, so nothing is submitted.
        case 0:
        {
            // 类型0不上报
            return;
        }
        case 1:
        {
            rolesBean.setType("1");
        }
        break;
        case 2:
        {
            rolesBean.setType("2");
        }
        break;
        case 3:
        {
            rolesBean.setType("3");
        }
        break;
        }
        
        // A type outside 0 to 3 gets here without setType being called and is still submitted.
        rolesBean.setServerID(info.zoneId);
        // roleId is a long and is sent as its decimal string; zoneId and roleLevel are passed
        // through as they are.
        rolesBean.setRoleID(Long.toString(info.roleId));
        rolesBean.setRoleName(info.roleName);
        rolesBean.setRoleLevel(info.roleLevel);

        if ( EnableDebugLog)
        {
            Log.i("xgame-log", "SDK roleReport info:");
            Log.i("xgame-log", "type=" + rolesBean.getType());
            Log.i("xgame-log", "zoneId=" + rolesBean.getServerID());
            Log.i("xgame-log", "roleId=" + rolesBean.getRoleID());
            Log.i("xgame-log", "roleName=" + rolesBean.getRoleName());
            Log.i("xgame-log", "roleLevel=" + rolesBean.getRoleLevel());
        }
        
        BFGameSdk.getInstance().submitRoleInfo(mActivity, rolesBean);
    }

    @Override    
    public void swichLogin()
    {
        // Forwards the account-switch request to the SDK with the current activity.
        BFGameSdk.getInstance().sdkSwichLogin(mActivity);
    }
}
