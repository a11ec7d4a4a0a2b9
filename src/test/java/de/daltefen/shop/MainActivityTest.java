package de.daltefen.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.CookieShadow.class)
public class MainActivityTest {
    static final String ORDER = RyhShopFirebaseMessagingServiceTest.order("A-1", "processing", "In Arbeit");

    static String loaded(ActivityController<MainActivity> controller) {
        ShadowLooper.idleMainLooper();
        return shadowOf(controller.get().getBridge().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsPortalWithPageBridgeChannelIdCookiesAndStoredOrder() {
        RyhShopInfoBar.storePayload(RuntimeEnvironment.getApplication(), ORDER);
        ActivityController<MainActivity> controller = Phone.launch(Phone.launcher());
        WebView webView = controller.get().getBridge().getWebView();

        assertEquals("https://portal.example", loaded(controller));
        assertTrue(shadowOf(webView).getJavascriptInterface("RyhShopNativeAndroid") instanceof RyhShopNativeBridge);
        NotificationManager manager = controller.get().getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("ryhshop_active_orders"));
        assertNotNull(RyhShopInfoBar.prefs(controller.get()).getString("installation_id", null));
        assertNotNull(Phone.posted(RyhShopInfoBar.NOTIFICATION_TAG, RyhShopInfoBar.NOTIFICATION_ID));
        Phone.Cookies cookies = (Phone.Cookies) CookieManager.getInstance();
        assertTrue(cookies.acceptCookie());
        assertTrue(cookies.acceptThirdPartyCookies(webView));
        controller.pause();
        assertEquals(1, cookies.flushes);
        controller.stop();
        assertEquals(2, cookies.flushes);
    }

    @Test
    public void launchClearsStaleOrder() {
        RyhShopInfoBar.storePayload(RuntimeEnvironment.getApplication(), ORDER);
        RyhShopInfoBar.prefs(RuntimeEnvironment.getApplication()).edit()
            .putLong("last_payload_at", System.currentTimeMillis() - RyhShopInfoBar.PAYLOAD_MAX_AGE_MS - 1000).commit();
        Phone.launch(Phone.launcher());

        assertNull(Phone.posted(RyhShopInfoBar.NOTIFICATION_TAG, RyhShopInfoBar.NOTIFICATION_ID));
        assertNull(RyhShopInfoBar.prefs(RuntimeEnvironment.getApplication()).getString("last_payload", null));
    }

    @Test
    public void linksOpenAllowListedPagesAtLaunchAndInTheRunningActivity() {
        ActivityController<MainActivity> controller = Phone.launch(Phone.view("https://portal.example/auth/app-complete?code=1"));
        String id = RyhShopInfoBar.installationId(controller.get());
        assertEquals("https://portal.example/auth/app-complete?code=1&installation=" + id, loaded(controller));

        controller.newIntent(Phone.view("de.daltefen.shop://app?path=/auth/app-complete/done"));
        assertEquals("https://portal.example/auth/app-complete/done?installation=" + id, loaded(controller));

        controller.newIntent(Phone.view("de.daltefen.shop://app?path=/warenkorb"));
        assertEquals("https://portal.example/warenkorb", loaded(controller));

        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_OPEN_URL, "https://portal.example/mein-ryhshop"));
        assertEquals("https://portal.example/mein-ryhshop", loaded(controller));

        controller.newIntent(Phone.view("https://portal.example/admin"));
        controller.newIntent(Phone.view("de.daltefen.shop://app?path=//evil.example/bestellungen"));
        controller.newIntent(Phone.view("https://other.example/bestellungen"));
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_OPEN_URL, "https://other.example/bestellungen"));
        controller.newIntent(new Intent().putExtra(MainActivity.EXTRA_OPEN_URL, "https://portal.example/admin"));
        assertEquals("https://portal.example/mein-ryhshop", loaded(controller));
    }
}
