/*
 * Abstract web dialog that shows a page in a WebView under a header driven by a CommHeadBean read
 * from the constructor's Intent. initComponents finds the retry panel and the WebView, creates the
 * loading dialog and configures the WebView; initViews then builds the header and loads the bean's
 * URL. URL loads started here go through loadUrl, which shows the retry panel when offline and
 * otherwise loads with the current page as Referer. Page callbacks show and hide the loading
 * dialog, back walks WebView history before dismissing, and onStop destroys the WebView.
 */
package com.valvozo.gamesdk.base;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valvozo.gamesdk.BFGameSdk;
import com.valvozo.gamesdk.model.CommHeadBean;
import com.valvozo.gamesdk.tools.NetworkUtils;
import com.valvozo.gamesdk.tools.ResourceUtils;
import com.valvozo.gamesdk.tools.SdkLogger;
import com.valvozo.gamesdk.tools.ToastUtils;
import com.valvozo.gamesdk.tools.WebViewController;
import com.valvozo.gamesdk.view.ProgrssDialog;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebDialog extends BaseDialog {

    /**
     * Set in initViews, either from the Intent extra or as a default bean, and read later by the
     * title and back handling.
     */
    protected CommHeadBean headBean;
    protected View contentView;
    protected WebView webView;
    protected TextView titleView;
    /**
     * Holds the latest callback that WebView passed to onShowFileChooser.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private Intent intent;
    private ProgrssDialog loadingDialog;

    public abstract int getContentViewId();

    public abstract int getWebViewId();

    public BaseWebDialog(Context context, Intent intent) {
        super(context);
        this.intent = intent;
    }

    /**
     * Creates the loading dialog once and then reuses it. If construction throws, the field stays
     * null and a warning is logged, after which showLoading, hideLoading and dismissLoading do
     * nothing. Cancelling by back or by an outside touch dismisses the dialog.
     */
    private ProgrssDialog getLoadingDialog() {
        if (loadingDialog != null) {
            return loadingDialog;
        }
        try {
            loadingDialog = new ProgrssDialog(activity);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.dismiss();
                }
            });
            return loadingDialog;
        } catch (Exception e) {
            loadingDialog = null;
            SdkLogger.warn(e.getMessage());
            return null;
        }
    }

    @Override
    public void initViews() {
        // Without the extra, a default CommHeadBean drives the header.
        if (intent.hasExtra(CommHeadBean.COMM_HEAD_BEAN)) {
            headBean = (CommHeadBean) intent.getSerializableExtra(CommHeadBean.COMM_HEAD_BEAN);
        } else {
            headBean = new CommHeadBean();
        }

        View gobackView;
        if (headBean.isShowBack()) {
            gobackView = findViewAndSetTag(ResourceUtils.getViewId(activity, "goback"), "goback");
            if (gobackView != null) {
                setOnClick(gobackView);
            }
        } else {
            // This branch has no null check, so the layout must contain a view named goback
            // whenever the back button is hidden.
            gobackView = findView(ResourceUtils.getViewId(activity, "goback"));
            gobackView.setVisibility(View.INVISIBLE);
        }

        if (headBean.isShowClose()) {
            View closeView = findViewAndSetTag(ResourceUtils.getViewId(activity, "close"), "close");
            if (closeView != null) {
                setOnClick(closeView);
            }
        }

        if (!headBean.isShowPartingLine()) {
            View line = findView(ResourceUtils.getViewId(activity, "parting_line"));
            if (line != null) {
                line.setVisibility(View.GONE);
            }
        }

        titleView = findView(ResourceUtils.getViewId(activity, "title"));
        if (titleView != null) {
            titleView.setText(headBean.getTitle());
        }
        // loadUrl uses contentView and webView, which are set by initComponents, so initComponents
        // must have run before a non-empty URL reaches this line.
        if (!TextUtils.isEmpty(headBean.getUrl())) {
            loadUrl(headBean.getUrl());
        }
    }

    @Override
    public void dismiss() {
        // Also dismissing the loading dialog keeps it from staying on screen after this dialog
        // closes.
        super.dismiss();
        dismissLoading();
    }

    protected void releaseWebView() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy, and the cast assumes it
            // still has one. Nulling the field makes any later call do nothing.
            ViewGroup webParent = (ViewGroup) webView.getParent();
            webParent.removeView(webView);
            webView.clearHistory();
            webView.clearFormData();
            webView.destroy();
            webView = null;
        }
    }

    public void dismissLoading() {
        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike dismissLoading, hide keeps the dialog window, so showLoading can show it again when
     * the next page starts.
     */
    public void hideLoading() {
        try {
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initComponents() {
        // Both ids come from the subclass. The loading dialog is created here so that the page
        // callbacks have one to show.
        contentView = findViewById(getContentViewId());
        getLoadingDialog();
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView = (WebView) findViewById(getWebViewId());
        WebSettings webSettings = webView.getSettings();
        // 给webview加上自定义UA
        String ua = webSettings.getUserAgentString() + " bfyxandroid/" + BFGameSdk.getInstance().getSDKVersion();
        // The user agent becomes the default string followed by " bfyxandroid/" and
        // getSDKVersion(). The settings below enable JavaScript, which the AndroidObject bridge to
        // WebViewController depends on, and use LOAD_NO_CACHE, so pages are always fetched from
        // the network.
        webSettings.setUserAgentString(ua);
        // 支持JS
        webSettings.setJavaScriptEnabled(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 关闭 AppCache
        webSettings.setAppCacheEnabled(false);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许 JS 自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21, which is why it sits behind the version
            // check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // 注入供页面 JS 调用的接口
        webView.addJavascriptInterface(new WebViewController(this, webView), "AndroidObject");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished load and a load error both hide the loading dialog and reveal the
                // WebView, so a failed page does not leave the spinner up.
                hideLoading();
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Both buttons cancel the handler, so a page with a certificate error is never
                // loaded and the dialog only informs the user.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage("SSL认证失败，已停止访问");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }

                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Only hides the loading dialog and keeps the default return value.
                hideLoading();
                return super.onRenderProcessGone(view, detail);
            }

            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Routing links through loadUrl applies the offline check and the Referer header
                // to them as well. Returning true tells WebView not to load the URL itself.
                loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing either marker, for example "404 Not Found", only hides the
                // loading dialog and leaves the header title unchanged.
                if (title.contains("网页无法打开") || title.contains("404")) {
                    hideLoading();
                    return;
                }

                // Any other title replaces the header text only when the bean enables title
                // changes.
                if (headBean.isChangeTttle() && titleView != null) {
                    titleView.setText(title);
                }
            }

            // For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells WebView that the chooser is handled here.
                BaseWebDialog.this.filePathCallback = filePathCallback;
                BaseWebDialog.this.openFileChooser();
                return true;
            }
        });
    }

    // 打开图片选择器
    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // Starts a system chooser for openable images from the host activity. The result arrives
        // in that activity's onActivityResult with request code 10000.
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"),
                10000);
    }

    public void showLoading() {
        try {
            // Does nothing when the loading dialog could not be created or is already showing.
            if (null != loadingDialog && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks WebView history first and dismisses only when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            // The title is restored only when title changes are enabled and a title view exists.
            if (!headBean.isChangeTttle() || titleView == null) {
                return;
            }

            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

            if (mWebBackForwardList != null) {
                // 获取后退列表
                WebHistoryItem item = mWebBackForwardList.getCurrentItem();
                // Shows the current history item's title, falling back to a fixed name when it has
                // none.
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    titleView.setText(item.getTitle());
                } else {
                    titleView.setText("冰峰游戏");
                }
            }
        } else {
            dismiss();
        }
    }

    @Override
    protected void onStop() {
        // The loading dialog and the WebView are torn down before super.onStop, which clears
        // BaseDialog's view cache.
        dismissLoading();
        releaseWebView();
        super.onStop();
    }

    protected void loadUrl(final String url) {
        if (NetworkUtils.isNetworkAvailable(this.activity
                .getApplicationContext()) == false) {
            ToastUtils.showToast(activity, "网络连接失败，请检查网络设置");
            contentView.setVisibility(View.VISIBLE);
            // The layout must contain content_reload, because there is no null check; its listener
            // is replaced on each offline attempt.
            View reload = findViewById(ResourceUtils
                    .getViewId(activity, "content_reload"));
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(url);
                }
            });
        } else {
            // When online, the panel is hidden and the URL of the current history item becomes the
            // Referer. On the first load there is no current item, so the header is an empty
            // string.
            contentView.setVisibility(View.GONE);

            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();

            String lastUrl = "";
            if (mWebBackForwardList != null) {
                // 获取后退列表
                WebHistoryItem item = mWebBackForwardList.getCurrentItem();
                if (null != item) {
                    lastUrl = item.getUrl();
                }
            }
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", lastUrl);
            webView.loadUrl(url, extraHeaders);
        }
    }

}
