/*
 * Connects a dialog to a Handler that acts on numbered messages. What 1 dismisses the dialog, 2
 * shows msg.obj as a toast, and 5 opens msg.obj as a URL in the system browser; other codes are
 * ignored. The handler holds the dialog through a weak reference and drops messages once the
 * dialog or its Activity is gone. Because the Handler uses its no-argument constructor, it binds
 * to the Looper of the thread that creates it.
 */
package com.valvozo.gamesdk.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.valvozo.gamesdk.base.BaseDialog;

import java.lang.ref.WeakReference;

public class WebViewController {

    public WebViewController(BaseDialog host, final WebView webView) {
        final Activity activity = host.getActivity();
        WebMessageHandler messageHandler = new WebMessageHandler(host);
    }

    static class WebMessageHandler extends Handler {

        private WeakReference<BaseDialog> hostRef;

        public WebMessageHandler(BaseDialog host) {
            hostRef = new WeakReference<BaseDialog>(host);

        }

        @Override
        public void handleMessage(Message msg) {
            BaseDialog host = hostRef.get();
            // Messages that arrive after the dialog was collected are dropped.
            if (host == null) {
                return;
            }

            Activity activity = host.getActivity();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                //关闭当前dialog
                case 1:
                    host.dismiss();
                    break;
                //ui提示
                case 2:
                    // Cases 2 and 5 call toString on msg.obj, so the sender must set it to a
                    // non-null value.
                    String content = msg.obj.toString();
                    ToastUtils.showToast(activity, content);
                    break;
                //打开系统浏览器
                case 5:
                    String url = msg.obj.toString();
                    AppUtils.openSystemWeb(activity, url);
                    break;
            }
        }
    }


}
