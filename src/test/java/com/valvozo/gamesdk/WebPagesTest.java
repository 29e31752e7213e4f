/*
 * Opens the privacy and terms pages from the login dialog and checks their titles, loaded URLs,
 * closing, certificate-error handling and the offline reload view. open() clicks a link view of
 * the login dialog and returns the web page dialog it shows. The login dialog stays open
 * underneath, so every page here is opened from the same dialog.
 */
package com.valvozo.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvozo.gamesdk.http.ApiUrls;
import com.valvozo.gamesdk.ui.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Clicks the named link on the login dialog and returns the newest dialog, which must be a
     * showing web page.
     */
    private Dialog open(Dialog loginDialog, String link) {
        Device.view(loginDialog, link).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog && page.isShowing());
        return page;
    }

    @Test
    public void privacyAndTermsPagesOpenFromTheLoginDialogAndReloadWhenOnline() throws Exception {
        Device.started();
        Device.login();
        Dialog login = ShadowDialog.getLatestDialog();

        Dialog page = open(login, "hw_login_yszc");
        assertEquals("隐私协议", ((TextView) Device.view(page, "title")).getText().toString());
        assertEquals(ApiUrls.privacyPolicyUrl, shadowOf((WebView) Device.view(page, "webview")).getLastLoadedUrl());
        Device.view(page, "goback").performClick();
        assertFalse(page.isShowing());

        page = open(login, "hw_login_yhxy");
        assertEquals("用户协议", ((TextView) Device.view(page, "title")).getText().toString());
        assertEquals(ApiUrls.termsOfServiceUrl, shadowOf((WebView) Device.view(page, "webview")).getLastLoadedUrl());
        // A certificate failure: the page loads no mixed content, and confirming does not go on.
        WebView terms = (WebView) Device.view(page, "webview");
        // The terms page never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, terms.getSettings().getMixedContentMode());
        List<String> sslChoice = new ArrayList<>();
        // Calls the page's client directly with a handler that records each choice and a null
        // error.
        shadowOf(terms).getWebViewClient().onReceivedSslError(terms, new SslErrorHandler() {
            @Override
            public void proceed() {
                sslChoice.add("proceed");
            }

            @Override
            public void cancel() {
                sslChoice.add("cancel");
            }
        }, null);
        // The positive button is pressed, and idling the main looper runs what it posted; only
        // cancel may be recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cancel]", sslChoice.toString());
        page.onBackPressed();
        assertFalse(page.isShowing());

        // Offline: the reload view, and reload loads the page once the network is back.
        Device.setNetworkConnected(false);
        page = open(login, "hw_login_yszc");
        WebView webView = (WebView) Device.view(page, "webview");
        assertEquals(View.VISIBLE, Device.view(page, "reload_view").getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        Device.view(page, "content_reload").performClick();
        // Reload while still offline loads nothing.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        Device.setNetworkConnected(true);
        Device.view(page, "content_reload").performClick();
        // Back online, reload hides the reload view and loads the privacy URL.
        assertEquals(View.GONE, Device.view(page, "reload_view").getVisibility());
        assertEquals(ApiUrls.privacyPolicyUrl, shadowOf(webView).getLastLoadedUrl());
        // Closing the pages leaves the login dialog showing.
        assertTrue(login.isShowing());
    }
}
