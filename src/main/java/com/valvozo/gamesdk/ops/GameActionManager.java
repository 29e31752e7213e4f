/*
 * Sends game telemetry to the backend and shows the exit-game dialog. Each of the three report
 * methods builds a string map that starts with the user id and login token from SystemInfo, adds
 * the event's fields, and posts it to a fixed URL. The response is only logged. submitRoleInfo
 * also records Adjust events and stores the role on LoginDispatcher. showExitDialog reads the
 * KVModel that SplashAdManager stores on LoginDispatcher and uses it to show a cached image and a
 * link.
 */
package com.valvozo.gamesdk.ops;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvozo.gamesdk.config.GameConfig;
import com.valvozo.gamesdk.config.SystemInfo;
import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.http.HttpHelper;
import com.valvozo.gamesdk.http.HttpResult;
import com.valvozo.gamesdk.http.client.JsonCallback;
import com.valvozo.gamesdk.login.LoginDispatcher;
import com.valvozo.gamesdk.model.KVModel;
import com.valvozo.gamesdk.open.ReportItem;
import com.valvozo.gamesdk.open.ReportPoint;
import com.valvozo.gamesdk.open.RoleInfo;
import com.valvozo.gamesdk.open.SDKStatusCode;
import com.valvozo.gamesdk.open.SdkCallbackListener;
import com.valvozo.gamesdk.tools.AdjustEvents;
import com.valvozo.gamesdk.tools.AppUtils;
import com.valvozo.gamesdk.tools.FileUtils;
import com.valvozo.gamesdk.tools.JsonUtils;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.tools.SdkLogger;
import com.valvozo.gamesdk.view.dialog.AlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GameActionManager {

    /**
     * Report user behavior data.
     *
     * @param reportPoint Data entity.
     */
    public void reportPoint(ReportPoint reportPoint) {
        // user_id and login_token are read from the SystemInfo singleton at call time and sent as
        // they stand, with no check that they are set.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SystemInfo.getInstance().userId);
        params.put("login_token", SystemInfo.getInstance().token);
        params.put("cp_server_id", "" + reportPoint.getServerId());
        params.put("cp_role_id", reportPoint.getRoleId());
        params.put("cp_role_level", "" + reportPoint.getRoleLevel());
        params.put("point", reportPoint.getPoint());
        params.put("value", reportPoint.getValue());
        // When extend params are present they are serialized to one JSON string. An empty map
        // yields an empty string rather than an empty JSON object, so the key is always sent.
        if (reportPoint.getExtendParams().size() > 0) {
            params.put("extend", JsonUtils.toJson(reportPoint.getExtendParams()));
        } else {
            params.put("extend", "");
        }
        // Only onResult is overridden, and it only logs, so the caller gets no result back.
        HttpHelper.post(ApiUrls.reportPointUrl, params, new JsonCallback<String>() {

            @Override
            public void onResult(HttpResult<String> result) {
                SdkLogger.debug("reportPoint submit success");
            }
        });
    }

    /**
     * Report item behavior data.
     *
     * @param reportItem Data entity.
     */
    public void reportItem(ReportItem reportItem) {
        // Builds the same request shape as reportPoint, with item fields in place of point fields.
        // Non-string values are turned into text by concatenation with an empty string.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SystemInfo.getInstance().userId);
        params.put("login_token", SystemInfo.getInstance().token);
        params.put("cp_server_id", "" + reportItem.getServerId());
        params.put("cp_role_id", reportItem.getRoleId());
        params.put("type", "" + reportItem.getType());
        params.put("item_id", reportItem.getItemId());
        params.put("item_change", "" + reportItem.getItemChange());
        params.put("item_num", "" + reportItem.getItemNum());
        params.put("desc", reportItem.getDesc());
        if (reportItem.getExtendParams().size() > 0) {
            params.put("extend", JsonUtils.toJson(reportItem.getExtendParams()));
        } else {
            params.put("extend", "");
        }
        HttpHelper.post(ApiUrls.reportItemUrl, params, new JsonCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
                SdkLogger.debug("reportItem submit success");
            }
        });
    }

    /**
     * Report role information.
     *
     * @param roleInfo Data entity.
     */
    public void submitRoleInfo(RoleInfo roleInfo) {
        // The type chooses the Adjust event: "1" means create role, "2" means enter game, and "3"
        // means level, tracked with the role level. Any other value records no event, but the role
        // is still stored and posted.
        if ("3".equals(roleInfo.getType()))
            AdjustEvents.trackLevel(roleInfo.getRoleLevel());
        else if ("2".equals(roleInfo.getType())) {
            AdjustEvents.trackEnterGame();
        } else if ("1".equals(roleInfo.getType())) {
            AdjustEvents.trackCreateRole();
        }
        // The role is stored before the network call, so LoginDispatcher holds the latest role
        // even if the post fails.
        LoginDispatcher.roleInfo = roleInfo;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SystemInfo.getInstance().userId);
        params.put("login_token", SystemInfo.getInstance().token);
        params.put("cp_server_id", "" + roleInfo.getServerID());
        params.put("cp_role_id", roleInfo.getRoleID());
        params.put("cp_role_name", roleInfo.getRoleName());
        params.put("cp_role_level", "" + roleInfo.getRoleLevel());
        params.put("type", roleInfo.getType());
        HttpHelper.post(ApiUrls.reportCharbaseUrl, params, new JsonCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
                SdkLogger.debug("Role info submit success");
            }
        });
    }

    /**
     * Shows the exit-game dialog.
     *
     * @param activity host activity
     * @param callback receives the user's choice
     */
    public void showExitDialog(final Activity activity, final SdkCallbackListener<String> callback) {
        // Precondition: LoginDispatcher.kvModel must be set before this call, because it is
        // dereferenced without a check.
        final KVModel kvModel = LoginDispatcher.kvModel;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setContentView(ResourceUtils.getLayoutId(activity, "gamesdk_view_exit_game"));
        final AlertDialog dialog = builder.create();
        ImageView imageView = dialog.getView(ResourceUtils.getViewId(activity,
                "image_content"));
        if (kvModel.isKeyValid()) {
            // The image is looked up in the cache directory under the file name derived from the
            // key URL, which is the same name cacheKVImage downloads to. A file must be larger
            // than 1024 bytes to be used; for example, a 900-byte file leaves the layout's default
            // image in place.
            String key = FileUtils.getFileName(kvModel.getKey(), true);
            File file = new File(GameConfig.cacheDir, key);
            if (file.exists() && file.length() > 1 * 1024) {
                imageView.setImageURI(Uri.fromFile(file));
            }
        }

        if (kvModel.isValueValid()) {
            // The image is clickable only when the value is valid. A click reports EXIT_OTHER,
            // opens the value in the system browser, and then closes the dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.callback(SDKStatusCode.EXIT_OTHER, "EXIT_OTHER");
                    AppUtils.openSystemWeb(activity, kvModel.getValue());
                    dialog.dismiss();
                }
            });
        }

        TextView other = dialog.getView(ResourceUtils.getViewId(activity,
                "btn_other"));

        // This button reports the same EXIT_OTHER code as the image but opens nothing.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(SDKStatusCode.EXIT_OTHER, "EXIT_OTHER");
                dialog.dismiss();
            }
        });

        // Only this button reports EXIT_GAME. Actually leaving the game is up to the callback.
        dialog.setOnclickListener(ResourceUtils.getViewId(activity, "btn_exit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(SDKStatusCode.EXIT_GAME, "EXIT_GAME");
                dialog.dismiss();

            }
        });
        dialog.setOnclickListener(ResourceUtils.getViewId(activity, "text_cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(SDKStatusCode.EXIT_CANCLE, "EXIT_CANCLE");
                dialog.dismiss();
            }
        });
        // Cancelling the dialog without a button reports the same EXIT_CANCLE code as the cancel
        // text, so the caller cannot tell the two apart.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.callback(SDKStatusCode.EXIT_CANCLE, "EXIT_CANCLE");
            }
        });

        //隐藏分隔线
            dialog.setVisibility(ResourceUtils.getViewId(activity, "parting_line"), View.GONE);


        // All listeners are attached before show(), so no tap can reach the dialog before its
        // callback is wired.
        dialog.show();
    }
}
