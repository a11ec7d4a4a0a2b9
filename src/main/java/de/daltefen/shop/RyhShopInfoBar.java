/*
 * Holds shared constants and one private preferences file for the notifications and the bridge.
 * The file stores the last payload with its save time, the push token, the installation id and the
 * permission flags. freshPayload returns a payload only while it is at most PAYLOAD_MAX_AGE_MS
 * old, and clear drops it along with the order notification. The callers shown run ensureChannel
 * before they render or post anything, which API 26 and later require.
 */
package de.daltefen.shop;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class RyhShopInfoBar {
    public static final String CHANNEL_ID = "ryhshop_active_orders";
    public static final String NOTIFICATION_TAG = "ryhshop_active_orders";
    public static final int NOTIFICATION_ID = 31001;
    public static final String MESSAGE_NOTIFICATION_TAG = "ryhshop_message";
    public static final int MESSAGE_NOTIFICATION_ID = 31002;
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, computed with long literals.
     */
    public static final long PAYLOAD_MAX_AGE_MS = 24L * 60L * 60L * 1000L;
    /**
     * Separate request codes keep PendingIntents for different targets apart, because
     * PendingIntents that differ only in extras share one instance per code.
     */
    public static final int REQUEST_ORDERS = 31100;
    public static final int REQUEST_CART = 31101;
    public static final int REQUEST_OPEN = 31102;
    public static final int REQUEST_LINE_BASE = 31110;
    public static final int REQUEST_QUESTION_BASE = 31130;
    public static final int REQUEST_TRACKING_BASE = 31150;
    public static final int REQUEST_PICKUP_BASE = 31170;
    public static final int REQUEST_MESSAGE = 31190;
    private static final String PREFS = "ryhshop_info_bar";
    private static final String KEY_PAYLOAD = "last_payload";
    private static final String KEY_PAYLOAD_AT = "last_payload_at";
    private static final String KEY_TOKEN = "fcm_token";
    private static final String KEY_INSTALLATION = "installation_id";
    private static final String KEY_PERMISSION_ASKED = "permission_asked";
    private static final String KEY_PERMISSION_DENIED = "permission_denied";

    private RyhShopInfoBar() {}

    public static SharedPreferences prefs(Context context) {
        // Every accessor reads this same file through the application context, so values written
        // from the messaging service are seen by the activity and the bridge.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void ensureChannel(Context context) {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.ryhshop_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription(context.getString(R.string.ryhshop_channel_description));
        channel.setShowBadge(true);
        channel.enableVibration(false);
        // Null sound and disabled vibration keep this channel silent. Recreating an existing
        // channel with the same id only updates its name and description, so these settings take
        // effect at first creation.
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }

    public static void storePayload(Context context, String payloadJson) {
        prefs(context)
            .edit()
            .putString(KEY_PAYLOAD, payloadJson)
            .putLong(KEY_PAYLOAD_AT, System.currentTimeMillis())
            .apply();
    }

    public static String freshPayload(Context context) {
        SharedPreferences preferences = prefs(context);
        long storedAt = preferences.getLong(KEY_PAYLOAD_AT, 0L);
        // A missing time reads as 0 and counts as no payload. Example: a payload saved 25 hours
        // ago exceeds 86,400,000 ms and returns null, though it stays stored until clear is
        // called.
        if (storedAt <= 0 || System.currentTimeMillis() - storedAt > PAYLOAD_MAX_AGE_MS) {
            return null;
        }
        return preferences.getString(KEY_PAYLOAD, null);
    }

    public static void clear(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(NOTIFICATION_TAG, NOTIFICATION_ID);
        }
        prefs(context).edit().remove(KEY_PAYLOAD).remove(KEY_PAYLOAD_AT).apply();
    }

    public static void storeToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static String token(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static synchronized String installationId(Context context) {
        SharedPreferences preferences = prefs(context);
        String existing = preferences.getString(KEY_INSTALLATION, null);
        if (existing != null) {
            return existing;
        }
        String created = UUID.randomUUID().toString();
        // commit writes synchronously, so the id is on disk before it is returned. Together with
        // synchronized, this stops two concurrent first calls in this process from creating
        // different ids.
        preferences.edit().putString(KEY_INSTALLATION, created).commit();
        return created;
    }

    public static boolean permissionAsked(Context context) {
        return prefs(context).getBoolean(KEY_PERMISSION_ASKED, false);
    }

    /**
     * Both flags are written in one edit, so permissionDenied can only be true once an answer has
     * been recorded.
     */
    public static void markPermissionAsked(Context context, boolean denied) {
        prefs(context)
            .edit()
            .putBoolean(KEY_PERMISSION_ASKED, true)
            .putBoolean(KEY_PERMISSION_DENIED, denied)
            .apply();
    }

    public static boolean permissionDenied(Context context) {
        return prefs(context).getBoolean(KEY_PERMISSION_DENIED, false);
    }
}
