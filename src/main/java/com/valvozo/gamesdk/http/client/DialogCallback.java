/*
 * Adds a progress dialog and toasts to JsonCallback for requests started from an Activity. onStart
 * signs the parameters through the parent and then shows the dialog. onSuccess and onError dismiss
 * it after the parent's handling, and onError also shows a toast. The dialog is created once per
 * callback and reused. It is skipped when showDialog is false.
 */
package com.valvozo.gamesdk.http.client;

import android.app.Activity;
import android.content.DialogInterface;

import com.valvozo.gamesdk.exception.SdkException;
import com.valvozo.gamesdk.tools.SdkLogger;
import com.valvozo.gamesdk.tools.ToastUtils;
import com.valvozo.gamesdk.view.ProgrssDialog;

import java.util.Map;
import java.util.concurrent.TimeoutException;

public abstract class DialogCallback<T> extends JsonCallback<T>{

    protected Activity activity;

    private boolean showDialog = true;
    private ProgrssDialog progressDialog = null;

    public DialogCallback(Activity activity,boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    /**
     * Returns the cached dialog or creates it. Returns null when the activity is null or
     * finishing, or when creating the dialog throws; a later call then tries again.
     */
    public ProgrssDialog getProgressDialog(){
        if(progressDialog != null){
            return progressDialog;
        }
        try {
            if(activity == null || activity.isFinishing()){
                SdkLogger.warn("DialogHttpCallBack Activity is finishing");
                return null;
            }
            progressDialog = new ProgrssDialog(activity);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    progressDialog.dismiss();
                }
            });
        }
        catch (Exception e){
            progressDialog = null;
            SdkLogger.warn(e.getMessage());
        }
        return progressDialog;
    }

    @Override
    public void onStart(String url, Map<String, String> params) {
        super.onStart(url, params);
        if(showDialog){
            ProgrssDialog dialog = getProgressDialog();
            if(dialog != null){
                try {
                    progressDialog.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // JsonCallback.onSuccess reports parse and server errors through onError, so this also
        // runs during a success response, before onSuccess below dismisses again.
        if(showDialog && progressDialog != null){
            try {
                progressDialog.dismiss();
            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
        // SdkException messages come from HttpHelper's codes or from the server's msg field, so
        // the server's own error text is what the user sees.
        if(e instanceof SdkException){
            SdkException exception = (SdkException)e;
            ToastUtils.showToast(activity, exception.getMessage());
        }
        else {
            // Only a TimeoutException is silenced; every other exception that is not an
            // SdkException gets the generic toast.
            if(!(e instanceof TimeoutException)){
                ToastUtils.showToast(activity, "操作失败,请稍候重试");
            }
        }
    }

    @Override
    public void onSuccess(String json) {
        // The parent runs onResult first, so the dialog is still visible while the subclass
        // handles the result.
        super.onSuccess(json);
        if(showDialog && progressDialog != null){
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
