package de.daltefen.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a phone has and Robolectric leaves empty: the installed WebView package, which Capacitor's
 * Bridge reads, and a CookieManager that keeps third-party acceptance and counts flushes.
 */
public final class Phone {
    private Phone() {}

    public static void installWebView() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.6099.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        installWebView();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    public static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** The page bridge as the portal's scripts reach it: window.RyhShopNativeAndroid. */
    public static RyhShopNativeBridge pageBridge(MainActivity activity) {
        return (RyhShopNativeBridge) shadowOf(activity.getBridge().getWebView()).getJavascriptInterface("RyhShopNativeAndroid");
    }

    /** Delivers a data message with the key "ryhshop" as FCM does: it starts the service. */
    public static void push(String json) {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("ryhshop", json));
    }

    public static void deliver(Intent event) {
        event.setClass(RuntimeEnvironment.getApplication(), RyhShopFirebaseMessagingService.class);
        Robolectric.buildService(RyhShopFirebaseMessagingService.class, event).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    public static Notification posted(String tag, int id) {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(tag, id);
    }

    /** The texts that the views show once applied, as the notification shade applies them. */
    public static List<String> texts(RemoteViews views) {
        List<String> texts = new ArrayList<>();
        collect(views.apply(RuntimeEnvironment.getApplication(), null), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                collect(((ViewGroup) view).getChildAt(index), texts);
            }
        }
    }

    /** The portal URL that a notification's PendingIntent hands RyhShopDeepLinkHandler. */
    public static String target(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getStringExtra(RyhShopDeepLinkHandler.EXTRA_TARGET);
    }

    @Implements(CookieManager.class)
    public static class CookieShadow {
        private static Cookies instance;

        @Implementation
        protected static CookieManager getInstance() {
            if (instance == null) {
                instance = new Cookies();
            }
            return instance;
        }

        @Resetter
        public static void reset() {
            instance = null;
        }
    }

    public static class Cookies extends RoboCookieManager {
        public final Set<WebView> thirdParty = new HashSet<>();
        public int flushes;

        @Override
        public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
            if (accept) {
                thirdParty.add(webView);
            } else {
                thirdParty.remove(webView);
            }
        }

        @Override
        public boolean acceptThirdPartyCookies(WebView webView) {
            return thirdParty.contains(webView);
        }

        @Override
        public void flush() {
            flushes++;
        }
    }
}
