/*
 * Exposes install, version, push and notification-permission details to page scripts through
 * @JavascriptInterface methods, which the web view calls on a background thread, not the UI
 * thread. The permission flow works with MainActivity: requestPermission asks at most once, on the
 * UI thread, MainActivity records the answer in RyhShopInfoBar, and permissionState reads those
 * flags back.
 */
package de.daltefen.shop;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;

public class RyhShopNativeBridge {
    public static final int PERMISSION_REQUEST_CODE = 31201;
    private final Activity activity;

    public RyhShopNativeBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String platform() {
        return "android";
    }

    @JavascriptInterface
    public String installationId() {
        return RyhShopInfoBar.installationId(activity);
    }

    @JavascriptInterface
    public String appVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException error) {
            return "";
        }
    }

    @JavascriptInterface
    public String pushToken() {
        String cached = RyhShopInfoBar.token(activity);
        if (cached != null) {
            return cached;
        }
        // With no stored token, this call returns an empty string and starts an asynchronous
        // fetch. The token is stored on success, so a later call returns it.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            RyhShopInfoBar.storeToken(activity, token);
        });
        return "";
    }

    @JavascriptInterface
    public String permissionState() {
        // Before API 33 there is no runtime notification permission, so only the app's
        // notification switch decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled() ? "granted" : "denied";
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
            == PackageManager.PERMISSION_GRANTED) {
            return "granted";
        }
        // Without a current grant, any recorded answer reports denied. not_requested means only
        // that no answer has been stored.
        if (RyhShopInfoBar.permissionDenied(activity)) {
            return "denied";
        }
        return RyhShopInfoBar.permissionAsked(activity) ? "denied" : "not_requested";
    }

    @JavascriptInterface
    public void requestPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        // Asks at most once: after an answer is recorded, no new request is made, even if the
        // grant is later revoked.
        if ("granted".equals(permissionState()) || RyhShopInfoBar.permissionAsked(activity)) {
            return;
        }
        // requestPermissions is posted to the UI thread because interface methods are called off
        // it. The result arrives in the activity's onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE.
        activity.runOnUiThread(() -> ActivityCompat.requestPermissions(
            activity,
            new String[]{Manifest.permission.POST_NOTIFICATIONS},
            PERMISSION_REQUEST_CODE
        ));
    }

    @JavascriptInterface
    public void clearInfoBar() {
        RyhShopInfoBar.clear(activity);
    }
}
