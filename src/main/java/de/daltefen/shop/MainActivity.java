/*
 * Hosts the shop's web view and steers it to portal pages handed in by notifications or links. On
 * each creation it creates the notification channel and installation id, calls
 * RyhShopNotificationRenderer.restore, turns on cookies and exposes RyhShopNativeBridge to page
 * scripts as RyhShopNativeAndroid. Both onCreate and onNewIntent pass their intent to
 * openTargetFrom. That method takes a full URL from EXTRA_OPEN_URL, or builds one from a portal
 * https link or an app-scheme link, checks it with RyhShopDeepLinkHandler and loads it. Answers to
 * RyhShopNativeBridge's permission request are stored in RyhShopInfoBar.
 */
package de.daltefen.shop;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    public static final String EXTRA_OPEN_URL = "de.daltefen.shop.extra.OPEN_URL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RyhShopInfoBar.ensureChannel(this);
        // Called only for its side effect: if no installation id is stored yet, one is created and
        // committed now, so every later read, including the JavaScript bridge's, returns the same
        // value.
        RyhShopInfoBar.installationId(this);
        RyhShopNotificationRenderer.restore(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are enabled per web view, so this needs the bridge's web view;
        // without one only the global cookie switch above applies.
        if (getBridge() != null && getBridge().getWebView() != null) {
            cookieManager.setAcceptThirdPartyCookies(getBridge().getWebView(), true);
        }
        if (getBridge() != null && getBridge().getWebView() != null) {
            // The interface is seen by pages loaded after this call, so it is added before
            // openTargetFrom loads a target.
            getBridge().getWebView().addJavascriptInterface(
                new RyhShopNativeBridge(this),
                "RyhShopNativeAndroid"
            );
        }
        openTargetFrom(getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushing writes the cookies to storage, so a session cookie set in the web view survives
        // if the process is killed in the background.
        CookieManager.getInstance().flush();
    }

    @Override
    public void onStop() {
        super.onStop();
        CookieManager.getInstance().flush();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first created the activity.
        setIntent(intent);
        openTargetFrom(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the notification request from RyhShopNativeBridge is handled. An empty grantResults
        // array, as an interrupted request gives, counts as a denial.
        if (requestCode == RyhShopNativeBridge.PERMISSION_REQUEST_CODE) {
            // Records the answer, so RyhShopNativeBridge reports it and prompts no more.
            boolean denied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
            RyhShopInfoBar.markPermissionAsked(this, denied);
        }
    }

    private void openTargetFrom(Intent intent) {
        if (intent == null) {
            return;
        }
        String target = intent.getStringExtra(EXTRA_OPEN_URL);
        // Other apps can set the extra too, so it goes through the allow-list again.
        target = RyhShopDeepLinkHandler.safeFullUrl(target);
        if (target == null && intent.getData() != null) {
            Uri data = intent.getData();
            if ("https".equals(data.getScheme()) && "portal.example".equals(data.getHost())) {
                String path = data.getEncodedPath() == null ? "" : data.getEncodedPath();
                String query = data.getEncodedQuery() == null ? "" : "?" + data.getEncodedQuery();
                target = path + query;
                // Only the exact path /auth/app-complete gets the installation id appended. For
                // example, /auth/app-complete?code=x becomes
                // /auth/app-complete?code=x&installation= followed by the encoded id.
                if (path.equals("/auth/app-complete")) {
                    String separator = target.contains("?") ? "&" : "?";
                    target = target + separator + "installation=" + Uri.encode(RyhShopInfoBar.installationId(this));
                }
                target = RyhShopDeepLinkHandler.safeUrl(target);
            } else if ("de.daltefen.shop".equals(data.getScheme()) && "app".equals(data.getHost())) {
                // getQueryParameter decodes the value, so a path parameter of %2Fwarenkorb gives
                // /warenkorb. Unlike the https branch, this uses a prefix match, so
                // /auth/app-complete/x also gets the id.
                target = data.getQueryParameter("path");
                if (target != null && target.startsWith("/auth/app-complete")) {
                    String separator = target.contains("?") ? "&" : "?";
                    target = target + separator + "installation=" + Uri.encode(RyhShopInfoBar.installationId(this));
                }
                target = RyhShopDeepLinkHandler.safeUrl(target);
            }
        }
        if (target == null) {
            return;
        }

        // Copied to a final local so the lambda can capture it. The load is posted to the web
        // view's message queue instead of running directly.
        final String route = target;
        if (getBridge() != null && getBridge().getWebView() != null) {
            getBridge().getWebView().post(() -> getBridge().getWebView().loadUrl(route));
        }
    }
}
