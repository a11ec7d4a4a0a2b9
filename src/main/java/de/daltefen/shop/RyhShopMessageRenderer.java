/*
 * Turns a push payload of type ryhshop_message into a separate message notification. render parses
 * the JSON, trims and clamps the title, text and up to RyhShopNotificationStyle.MAX_ROWS detail
 * rows, falls back to a default title, and gives up when the text is empty. show then builds
 * collapsed and expanded views through RyhShopNotificationStyle and links a tap to the given path
 * or /bestellungen. It posts under its own tag and id, apart from the order notification's.
 */
package de.daltefen.shop;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RyhShopMessageRenderer {
    private static final int MAX_TITLE = 60;
    private static final int MAX_TEXT = 120;

    private RyhShopMessageRenderer() {}

    /**
     * Returns false for a null, unparsable or differently typed payload and for empty text. It
     * returns true once show has been called, even if show then posts nothing.
     */
    public static boolean render(Context context, String payloadJson) {
        if (payloadJson == null) {
            return false;
        }
        JSONObject payload;
        try {
            payload = new JSONObject(payloadJson);
        } catch (Exception error) {
            return false;
        }
        // optString gives an empty string for a missing key, so a payload without a type is
        // rejected here.
        if (!"ryhshop_message".equals(payload.optString("type"))) {
            return false;
        }
        String title = clamp(payload.optString("title", ""), MAX_TITLE);
        String text = clamp(payload.optString("text", ""), MAX_TEXT);
        if (title.isEmpty()) {
            title = context.getString(R.string.ryhshop_message_title);
        }
        if (text.isEmpty()) {
            return false;
        }
        List<CharSequence> rows = new ArrayList<>();
        JSONArray details = payload.optJSONArray("details");
        if (details != null) {
            // The loop stops once MAX_ROWS rows are kept, not after MAX_ROWS entries are read, so
            // blank entries are skipped without using a slot. Non-string entries are turned into
            // text by optString.
            for (int index = 0; index < details.length() && rows.size() < RyhShopNotificationStyle.MAX_ROWS; index += 1) {
                String detail = clamp(details.optString(index, ""), MAX_TEXT);
                if (!detail.isEmpty()) {
                    rows.add(detail);
                }
            }
        }
        // An unusable path becomes empty here, and show replaces an empty path with /bestellungen.
        show(context, title, text, rows, safePath(payload.optString("path", "")));
        return true;
    }

    public static void show(Context context, String title, String text, List<CharSequence> details, String path) {
        RyhShopInfoBar.ensureChannel(context);
        RemoteViews collapsed = RyhShopNotificationStyle.collapsed(context, title, text, 0);
        RemoteViews expanded = RyhShopNotificationStyle.expanded(context, title, text, null, details);
        NotificationCompat.Builder builder = RyhShopNotificationStyle.builder(context, collapsed, expanded, true);
        // pendingIntent returns null for a path outside the allow-list, and the notification is
        // then posted without a tap action.
        PendingIntent content = RyhShopDeepLinkHandler.pendingIntent(
            context,
            path == null || path.isEmpty() ? "/bestellungen" : path,
            RyhShopInfoBar.REQUEST_MESSAGE
        );
        if (content != null) {
            builder.setContentIntent(content);
        }
        RyhShopNotificationStyle.addBaseActions(context, builder);
        Notification notification = builder.build();
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // When notifications are disabled for the app, nothing is posted. A missing runtime
        // permission is caught below instead.
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        try {
            manager.notify(RyhShopInfoBar.MESSAGE_NOTIFICATION_TAG, RyhShopInfoBar.MESSAGE_NOTIFICATION_ID, notification);
        } catch (SecurityException ignored) {
            // Without notification permission the message is silently skipped.
        }
    }

    private static String safePath(String path) {
        // Rejects paths that do not start with a single slash, such as //host, and anything over
        // 300 characters. The allow-list check in RyhShopDeepLinkHandler still runs afterwards.
        if (path == null || !path.startsWith("/") || path.startsWith("//") || path.length() > 300) {
            return "";
        }
        return path;
    }

    private static String clamp(String value, int maxLength) {
        if (value == null) {
            return "";
        }
        // Trims before measuring, so surrounding spaces do not count toward the limit. For
        // example, a 130-character text is cut to its first 120 characters.
        String normalized = value.trim();
        if (normalized.length() > maxLength) {
            return normalized.substring(0, maxLength);
        }
        return normalized;
    }
}
