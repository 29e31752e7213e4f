/*
 * Runs one runtime-permission flow over a fixed table of six permissions, where bit i of every int
 * mask stands for PERMISSIONS[i]. startRequest sorts the requested permissions into granted,
 * ask-the-system and go-to-settings groups, then either finishes at once, asks the system, or
 * prompts for settings. onRequestPermissionsResult merges the system's answer and then moves on to
 * the settings step, and checkGrantedAndNotify rechecks after the user returns from settings. The
 * Activity must implement PermissionCallback, because results are delivered by casting it.
 * notifyComplete and showOpenSettingsDialog each act at most once per instance, so one instance
 * serves one flow.
 */
package org.bradalix.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.xgame.bingfeng.hw.jsmw.R;

import java.util.ArrayList;

public class PermissionRequester {
    /**
     * Index order defines each permission's bit, and PERMISSION_NAME_RES_IDS must stay aligned
     * with it entry by entry.
     */
    private static final String[] PERMISSIONS =
    {
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.SEND_SMS"
    };
    /**
     * Implemented by the host Activity: onRequestComplete receives the granted mask, whether the
     * flow reached its end, and whether it came from settings; showOpenSettingsDialog receives the
     * composed prompt text.
     */
    public interface PermissionCallback
    {
        public abstract void onRequestComplete(int requestCode,int grantedMask,boolean isReqFlowStarted,
                                        boolean IsFromSettings);
        public abstract void showOpenSettingsDialog(String tipsText,int requestCode);
    };

    /**
     * Both storage entries share one name, so the prompt lists storage once even when both bits
     * are set.
     */
    private static int[] PERMISSION_NAME_RES_IDS = new int[]
    {
            R.string.PermissionName_IMEI,
            R.string.PermissionName_Storage,
            R.string.PermissionName_Storage,
            R.string.PermissionName_Audio,
            R.string.PermissionName_CAMERA,
            R.string.PermissionName_SMS
    };
    private final Activity mActivity;
    private int mRequestedMask;
    private String mTipsText;
    /**
     * Bits still waiting for the system dialog's answer; cleared one by one as results arrive.
     */
    private int mPermissionReqMask = 0;
    /**
     * Bits the user has to grant from the settings screen, always narrowed by mFilterMask before
     * use.
     */
    private int mOpenSettingsPermissionMask = 0;
    private int mFilterMask;
    /**
     * Bits that were asked for in the system dialog and not yet granted; once all answers are in,
     * these become the settings mask.
     */
    private int mRationaleMask = 0;
    /**
     * Bits for which a state-3 result from checkPermissionStatus sends the permission to settings.
     */
    private int mRationaleCheckMask;
    private int mGrantedMask = 0;
    private int mRequestCode = 0;
    private boolean mIsReqComplete = false;
    private boolean mIsFlowStarted = false;
    private boolean mIsCallbackSent = false;
    public boolean mShowDialog;

    /**
     * A null or empty tipsText falls back to the ReqPermissionsTipsBegin resource, which starts
     * the settings prompt.
     */
    public PermissionRequester(Activity activity,int requestCode,int requestedMask,int filterMask,
                               int rationaleCheckMask,String tipsText,boolean showDialog)
    {
        mActivity = activity;
        mRequestCode = requestCode;
        mRequestedMask = requestedMask;
        mFilterMask = filterMask;
        mRationaleCheckMask = rationaleCheckMask;
        mShowDialog = showDialog;
        if(tipsText!=null && tipsText.length()!=0) {
            mTipsText = tipsText;
        }else {
            mTipsText = mActivity.getResources().getString(R.string.ReqPermissionsTipsBegin);
        }
    }

    /**
     * Sets bit i for each granted entry of PERMISSIONS, checking all six; requestedMask does not
     * narrow the result, and an exception from any single check makes the whole result 0.
     */
    public  static int getGrantedMask(Activity activity,int requestedMask)
    {
        int grantedMask = 0;
        for(int i=0;i<PERMISSIONS.length;i++)
        {
            int ret;
            try{
                ret = ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]);
            }catch(Exception e)
            {
                Log.e("xgame-log",e.toString());
                return 0;
            }
            if(ret == PackageManager.PERMISSION_GRANTED)
            {
                grantedMask = grantedMask|(1<<i);
            }
        }
        return grantedMask;
    }

    private String getPermissionName(int permissionIndex)
    {
        return mActivity.getResources().getString(PERMISSION_NAME_RES_IDS[permissionIndex]);
    }

    /**
     * Compares with ==, so it matches only the exact String instance taken from PERMISSIONS, as
     * startRequest passes via requestedPermissions.
     */
    private int getPermissionBit(String permissionStr)
    {
        for(int i=0;i<PERMISSIONS.length;i++)
        {
            if(PERMISSIONS[i] == permissionStr)
            {
                return (1<<i);
            }
        }
        return 0;
    }

    public final int getRequestCode() {return mRequestCode;}

    /**
     * Puts requestCode in the low bits under a fixed high part, e.g. requestCode 5 gives
     * 0x7fff0005; results carrying any other code are ignored.
     */
    public int getAndroidRequestCode() {
        return 0x7fff0000 | mRequestCode;
    }

    public void checkGrantedAndNotify(boolean isFromSettings)
    {
        // New grants are ORed into the existing mask; if the callback was already sent,
        // notifyComplete returns without calling back.
        mGrantedMask = mGrantedMask | getGrantedMask(mActivity,mPermissionReqMask|mOpenSettingsPermissionMask);
        notifyComplete(isFromSettings);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if(requestCode != getAndroidRequestCode()) {
            return;
        }

        for(int i=0;i<grantResults.length;i++)
        {
            //授权结果打印
            Log.i("xgame-log", "onRequestPermissionsResult [" + i + "] requestCode=" + requestCode + " permissions=" + permissions[i] + " grantResults=" + grantResults[i]);
            //判断是哪一个权限了bit
            int permissionIndex = -1;
            for(int j=0;j<PERMISSIONS.length;j++)
            {
                // Names are matched case-insensitively to find the permission's bit; names not in
                // the table are skipped below.
                if(PERMISSIONS[j].compareToIgnoreCase(permissions[i]) == 0)
                {
                    permissionIndex = j;
                    break;
                }
            }

            if(permissionIndex == -1) {continue;}
            //将请求mask中去掉这个权限
            mPermissionReqMask = mPermissionReqMask & ~(1<<permissionIndex);

            //成功权限mask增加
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED)
            {
                mGrantedMask = mGrantedMask | (1 << permissionIndex);
                // A granted bit leaves mRationaleMask so it is not listed in the settings prompt.
                mRationaleMask = mRationaleMask&(~(1 << permissionIndex));
            }
        }

        // An interrupted request delivers empty arrays: its pending permissions count as denied.
        if(grantResults.length == 0) {mPermissionReqMask = 0;}

        // Once every outstanding answer is in, the denied bits left in mRationaleMask go to
        // settings. Example: with bits 1 and 4 pending, bit 4 granted and bit 1 denied, the
        // granted mask gains 0b10000 and the settings mask becomes 0b10 & mFilterMask.
        if(mPermissionReqMask == 0)
        {
            mOpenSettingsPermissionMask = mRationaleMask;
            mOpenSettingsPermissionMask = mOpenSettingsPermissionMask&mFilterMask;
            mIsFlowStarted = true;
            showOpenSettingsDialog();
        }
    }

    /**
     * Example: requestedMask 0b1010 gives count 2, requestedPermissions [READ_EXTERNAL_STORAGE,
     * RECORD_AUDIO], and permissionStates [1, 3]; despite its name, that array maps each entry
     * back to its bit index.
     */
    public final void startRequest()
    {
        int requestedMask = mRequestedMask;
        //获取请求权限的长度
        int requestedCount = 0;
        for(int i=0;i<PERMISSIONS.length;i++)
        {
            if((1<<i & requestedMask)!=0)
            {
                requestedCount++;
            }
        }

        String[] requestedPermissions = new String[requestedCount];
        int[] permissionStates = new int[requestedCount];
        int j = 0;
        // 获取请求权限列表
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if ((1 << i & requestedMask) != 0) {
                requestedPermissions[j] = PERMISSIONS[i];
                permissionStates[j] = i;
                j++;
            }
        }

        //查看权限状态
        int[] arrPermissionsState = checkPermissionStatus(requestedPermissions);
        // The masks are reset here, but the once-only flags are not, so calling startRequest again
        // on the same instance cannot send a second callback.
        mPermissionReqMask = 0;
        mGrantedMask = 0;
        mOpenSettingsPermissionMask = 0;
        int requestCount = 0;
        mRationaleMask = 0;

        // State 0, or state 3 with the bit in mRationaleCheckMask, goes to settings; state 2 is
        // asked of the system; state 1 counts as granted. State 3 without the check bit falls into
        // none of these groups.
        for (int i=0;i<arrPermissionsState.length;i++)
        {
            // 状态3且在检查mask中，或状态0：需要去设置界面授权
            if ((arrPermissionsState[i] == 3
                && (getPermissionBit(requestedPermissions[i]) &
                    mRationaleCheckMask) !=0)
                || arrPermissionsState[i] == 0)
            {
                //获取不让弹出框的权限mask
                mOpenSettingsPermissionMask = mOpenSettingsPermissionMask|(1<<permissionStates[i]);
            }
            else if(arrPermissionsState[i] == 2)  // 权限请求失败
            {
                requestCount++;     // 请求权限的个数增加
                mRationaleMask = mRationaleMask|(1<<permissionStates[i]); // 需要让用户知道授权的名称mask
                mPermissionReqMask = mPermissionReqMask|(1<<permissionStates[i]); // 失败需要重新请求权限的权限
            }else if(arrPermissionsState[i] == 1) //请求成功
            {
                mGrantedMask = mGrantedMask|(1<<permissionStates[i]); // 成功需要存入，不管是否需要授权权限
            }
        }

        //对需要打开设置界面的权限进行过滤
        mOpenSettingsPermissionMask = mOpenSettingsPermissionMask & mFilterMask;

        Log.i("xgame-log", "startReq mPermissionReqMask=" + mPermissionReqMask + " mOpenSettingsPermissionMask=" + mOpenSettingsPermissionMask);

        // With nothing to ask and nothing for settings, the flow ends at once with the current
        // granted bits.
        if(mPermissionReqMask == 0 && mOpenSettingsPermissionMask == 0) //所有权限都得到授权，不需要打开设置界面也不需要弹出框
        {
            mIsFlowStarted = true;
            // 不需要授权，直接关闭
            notifyComplete(false);
        }//有需要请求的权限
        else if(mPermissionReqMask != 0)
        {
            //初始化请求权限列表
            String[] requestPermissions = new String[requestCount];
            int k =0;
            for(int i=0;i<PERMISSIONS.length;i++)
            {
                if((1<<i & mPermissionReqMask)!=0)
                {
                    requestPermissions[k] = PERMISSIONS[i];
                    k++;
                }
            }

            // An exception here is logged and swallowed.
            try{
                ActivityCompat.requestPermissions(mActivity,requestPermissions,getAndroidRequestCode());
            }catch(Exception e)
            {
                Log.e("xgame-log",e.toString());
            }
        }//包含需要去设置界面的权限
        else if(mOpenSettingsPermissionMask != 0)
        {
            // Reached only when mPermissionReqMask is 0, so the flow goes straight to the settings
            // prompt.
            mIsFlowStarted = true;
            showOpenSettingsDialog();
        }
    }

    private void notifyComplete(boolean IsFromSettings)
    {
        // Guarantees at most one onRequestComplete call per instance, whichever path gets here
        // first.
        if(mIsCallbackSent)
        {
            return;
        }
        mIsCallbackSent = true;
        Log.i("xgame-log", "---->请求权限完成！");
        ((PermissionCallback)mActivity).onRequestComplete(mRequestCode,mGrantedMask,mIsFlowStarted,IsFromSettings);
    }

    private void showOpenSettingsDialog()
    {
        Log.i("xgame-log","onReqComplete");
        // Runs at most once; later calls do nothing, even if the masks have changed since.
        if(mIsReqComplete) {
            return;
        }
        mIsReqComplete = true;
        if(mOpenSettingsPermissionMask == 0)
        {
            //全部授权，不用打开设置界面
            notifyComplete(false);
        }else {
            String promptText = mTipsText;
            ArrayList<String> arrsNeedShowSettings = new ArrayList<String>();
            // On both calling paths mPermissionReqMask is already 0 here, so in practice this is
            // the settings mask.
            int need_rationale_mask = mOpenSettingsPermissionMask|mPermissionReqMask;
            boolean isExist = false;
            for(int i=0;i<PERMISSIONS.length;i++)
            {
                if((1<<i & need_rationale_mask)!=0) // 根据权限的mask，对权限授权进行过滤
                {
                    String name = getPermissionName(i);
                    isExist = false;
                    //去重，然后添加到打开设置界面的权限列表中
                    for(int j=0;j<arrsNeedShowSettings.size();j++)
                    {
                        // Duplicate names are dropped, so READ and WRITE storage add a single
                        // storage line to the prompt.
                        if(arrsNeedShowSettings.get(j).compareToIgnoreCase(name)==0)
                        {
                            isExist = true;
                            break;
                        }
                    }

                    if(!isExist)
                    {
                        arrsNeedShowSettings.add(name);
                        promptText = promptText + name +"\n";
                    }
                }
            }

            // The prompt is the tips text, one permission name per line, then the
            // ReqPermissionsTipsEnd text; the host decides how to present it.
            promptText = promptText + mActivity.getResources().getString(R.string.ReqPermissionsTipsEnd);
            Log.i("xgame-log","openPermissionSettingsDialog");
            //通知是否需要弹框手动授权
            ((PermissionCallback)mActivity).showOpenSettingsDialog(promptText,mRequestCode);
        }
    }

    /**
     * Returns one state per permission: 1 granted, 2 not granted on Android 6.0 and later, and 0
     * otherwise. Because the method is protected, a subclass can override it to produce other
     * states, such as 3.
     */
    protected int[] checkPermissionStatus(String[] permissions)
    {
        int[] permissionStates = new int[permissions.length];
        Log.i("xgame-log", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);

        //android 6.0之前的授权
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            for(int i =0;i<permissions.length;i++) {
                if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    permissionStates[i] = 1;
                }else
                {
                    permissionStates[i] = 0;
                }
            }

            return permissionStates;
        }

        //android 6.0以后的授权
        try {
            for (int i = 0; i < permissions.length; i++) {
                //判断权限授权是否成功
                if (ContextCompat.checkSelfPermission(mActivity, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    // The rationale result is only logged; it does not change the state.
                    boolean shoultShowRequestPermissionRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permissions[i]);
                    Log.i("xgame-log","verifyStoragePermissions "+permissions[i]+
                            " shouldShowReq="+shoultShowRequestPermissionRationale);

                    permissionStates[i] = 2;
                }else {
                    permissionStates[i] = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If any check throws, every entry becomes 0, even ones already marked granted, so all
            // of them are routed to settings, subject to mFilterMask.
            for(int i=0;i<permissions.length;i++)
            {
                permissionStates[i] = 0;
            }
        }
        return permissionStates;
    }
}
