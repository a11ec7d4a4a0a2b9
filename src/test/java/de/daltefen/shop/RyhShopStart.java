package de.daltefen.shop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, with Robolectric as the phone: mvn -q test -Dtest=RyhShopStart [-Dopen=URI] [-Dpush=FILE]
 * starts MainActivity as the launcher does (or with ACTION_VIEW on URI), prints what its web view
 * loaded and the JavaScript interfaces it holds, then delivers FILE's JSON as FCM does and prints
 * each posted notification.
 */
@RunWith(RobolectricTestRunner.class)
public class RyhShopStart {
    @Test
    public void start() throws Exception {
        Phone.installWebView();
        String open = System.getProperty("open", "");
        Intent intent = open.isEmpty() ? Phone.launcher() : Phone.view(open);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        MainActivity activity = controller.get();
        WebView webView = activity.getBridge().getWebView();
        // The bridge loads the portal in onCreate; a link's page follows once the main looper runs.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        System.out.println("loaded " + loaded);
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        if (!loaded.equals(shadowOf(webView).getLastLoadedUrl())) {
            System.out.println("loaded " + shadowOf(webView).getLastLoadedUrl());
        }
        Map<String, Object> interfaces = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
        for (String name : new TreeSet<>(interfaces.keySet())) {
            System.out.println("interface " + name);
        }

        String push = System.getProperty("push", "");
        if (push.isEmpty()) {
            return;
        }
        Phone.push(new String(Files.readAllBytes(Paths.get(push)), UTF_8));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            System.out.println("notification " + posted.getTag() + " " + posted.getId());
            System.out.println("  collapsed " + Phone.texts(notification.contentView));
            System.out.println("  expanded " + Phone.texts(notification.bigContentView));
            if (notification.contentIntent != null) {
                System.out.println("  tap " + Phone.target(notification.contentIntent));
            }
            for (Notification.Action action : notification.actions) {
                System.out.println("  action " + action.title + " -> " + Phone.target(action.actionIntent));
            }
        }
    }
}
