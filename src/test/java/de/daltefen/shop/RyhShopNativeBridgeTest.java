package de.daltefen.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RyhShopNativeBridgeTest {
    @Test
    public void pageBridgeAnswersAndClearsOnlyTheOrderNotification() {
        MainActivity activity = Phone.launch(Phone.view("de.daltefen.shop://app?path=/auth/app-complete")).get();
        RyhShopNativeBridge bridge = Phone.pageBridge(activity);

        assertEquals("android", bridge.platform());
        assertEquals("https://portal.example/auth/app-complete?installation=" + bridge.installationId(),
            shadowOf(activity.getBridge().getWebView()).getLastLoadedUrl());
        assertEquals("1.0.0", bridge.appVersion());

        Phone.push(RyhShopFirebaseMessagingServiceTest.ORDERS);
        Phone.push("{\"type\":\"ryhshop_message\",\"text\":\"Hallo\"}");
        bridge.clearInfoBar();
        assertNull(RyhShopFirebaseMessagingServiceTest.order());
        assertNull(RyhShopInfoBar.freshPayload(activity));
        assertNotNull(RyhShopFirebaseMessagingServiceTest.message());
    }

    @Test
    public void permissionIsAskedOnceAndItsAnswerRecorded() {
        MainActivity activity = Phone.launch(Phone.launcher()).get();
        RyhShopNativeBridge bridge = Phone.pageBridge(activity);
        ShadowActivity phone = shadowOf(activity);
        String[] notifications = {Manifest.permission.POST_NOTIFICATIONS};

        assertEquals("not_requested", bridge.permissionState());
        bridge.requestPermission();
        ShadowActivity.PermissionsRequest request = phone.getLastRequestedPermission();
        assertArrayEquals(notifications, request.requestedPermissions);
        assertEquals(RyhShopNativeBridge.PERMISSION_REQUEST_CODE, request.requestCode);

        activity.onRequestPermissionsResult(request.requestCode, notifications, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("denied", bridge.permissionState());
        bridge.requestPermission();
        assertSame(request, phone.getLastRequestedPermission());

        phone.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("granted", bridge.permissionState());
    }
}
