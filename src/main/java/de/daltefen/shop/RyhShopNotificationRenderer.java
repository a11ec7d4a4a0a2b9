/*
 * Turns a JSON update about active shop orders into a custom status notification, or clears it
 * when no order is usable. render checks the payload's type and schema, reads up to three valid
 * order lines sorted by priority, and feeds titles, tiles and rows into RyhShopNotificationStyle
 * to build the collapsed and expanded views. It then wires deep-link PendingIntents from
 * RyhShopDeepLinkHandler onto rows, the body and one status action, and posts under the fixed tag
 * and id from RyhShopInfoBar so each update replaces the last. restore replays the stored payload
 * through the same path.
 */
package de.daltefen.shop;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RyhShopNotificationRenderer {
    private static final int SCHEMA_MAJOR = 1;
    private static final int MAX_LINES = 3;

    private RyhShopNotificationRenderer() {
    }

    /**
     * Leaves any existing notification untouched on null, unparsable, wrong-type or wrong-schema
     * input; only a valid payload with no usable lines clears it.
     */
    public static void render(Context context, String json, boolean storePayload) {
        if (json == null) {
            return;
        }
        final JSONObject payload;
        try {
            payload = new JSONObject(json);
        } catch (Exception exception) {
            return;
        }
        if (!"ryhshop_active_orders_update".equals(payload.optString("type"))
                || payload.optInt("schema_version", 0) != SCHEMA_MAJOR) {
            return;
        }

        // The list is already sorted and capped at MAX_LINES, so index 0 is the highest-priority
        // order used for the body click and the status action below.
        final List<Line> lines = readLines(payload.optJSONArray("orders"));
        if (lines.isEmpty()) {
            RyhShopInfoBar.clear(context);
            return;
        }
        // The payload is stored only after at least one line is known to be usable, so restore
        // never replays a payload that would just clear the notification.
        if (storePayload) {
            RyhShopInfoBar.storePayload(context, json);
        }

        final JSONObject summary = payload.optJSONObject("summary");
        // Without a summary object, the counts fall back to the number of shown lines for active
        // orders and zero for the rest.
        final int activeCount = summary == null ? lines.size() : summary.optInt("active_count", lines.size());
        final int processingCount = summary == null ? 0 : summary.optInt("processing_count", 0);
        final int shippedCount = summary == null ? 0 : summary.optInt("shipped_count", 0);
        final int questionCount = summary == null ? 0 : summary.optInt("question_count", 0);
        // The badge never undercounts what is visible: with active_count 2 but three usable lines
        // it is 3, and with active_count 5 and three lines it is 5.
        final int badge = Math.max(activeCount, lines.size());

        final RemoteViews collapsed = RyhShopNotificationStyle.collapsed(
            context,
            collapsedTitle(context, lines, activeCount, questionCount),
            collapsedText(context, lines, activeCount, processingCount, shippedCount, questionCount),
            badge
        );

        final List<RyhShopNotificationStyle.Tile> tiles = new ArrayList<>();
        // The tiles go in the order active, shipped, question, because applyTiles maps them by
        // position onto those three cards; the active tile is accented only while no question is
        // open, and the question tile turns to alert as soon as one is.
        tiles.add(new RyhShopNotificationStyle.Tile(
            String.valueOf(badge),
            context.getString(R.string.ryhshop_tile_active_label),
            questionCount == 0,
            false
        ));
        tiles.add(new RyhShopNotificationStyle.Tile(
            String.valueOf(shippedCount),
            context.getString(R.string.ryhshop_tile_shipped_label),
            false,
            false
        ));
        tiles.add(new RyhShopNotificationStyle.Tile(
            String.valueOf(questionCount),
            context.getString(R.string.ryhshop_tile_question_label),
            false,
            questionCount > 0
        ));
        final List<CharSequence> rows = new ArrayList<>();
        for (final Line line : lines) {
            rows.add(line.orderNumber + "  ·  " + line.displayStatus);
        }
        final RemoteViews expanded = RyhShopNotificationStyle.expanded(
            context,
            context.getString(R.string.ryhshop_expanded_title),
            expandedSummary(context, questionCount, shippedCount),
            tiles,
            rows
        );

        // The loop stops at whichever is smaller, the row views or the lines; each row gets its
        // own request code so that the PendingIntents for different orders stay distinct instead
        // of matching one another.
        for (int index = 0; index < RyhShopNotificationStyle.ROW_IDS.length && index < lines.size(); index++) {
            final PendingIntent rowIntent = RyhShopDeepLinkHandler.pendingIntent(
                context,
                orderPath(lines.get(index)),
                RyhShopInfoBar.REQUEST_LINE_BASE + index
            );
            if (rowIntent != null) {
                expanded.setOnClickPendingIntent(RyhShopNotificationStyle.ROW_IDS[index], rowIntent);
            }
        }

        final PendingIntent mainIntent = RyhShopDeepLinkHandler.pendingIntent(context, orderPath(lines.get(0)), RyhShopInfoBar.REQUEST_OPEN);
        final NotificationCompat.Builder builder = RyhShopNotificationStyle.builder(
            context,
            collapsed,
            expanded,
            false
        );
        if (mainIntent != null) {
            builder.setContentIntent(mainIntent);
        }
        RyhShopNotificationStyle.addBaseActions(context, builder);

        final Line first = lines.get(0);
        // Only the first line's status picks the extra action, and a status with no matching
        // branch adds none; this action comes after the orders and cart actions.
        if ("question_open".equals(first.status)) {
            final PendingIntent action = RyhShopDeepLinkHandler.pendingIntent(context, orderPath(first), RyhShopInfoBar.REQUEST_QUESTION_BASE);
            if (action != null) {
                builder.addAction(0, context.getString(R.string.ryhshop_action_question), action);
            }
        } else if ("shipped".equals(first.status) || "partially_shipped".equals(first.status)) {
            final PendingIntent action = RyhShopDeepLinkHandler.pendingIntent(context, orderPath(first), RyhShopInfoBar.REQUEST_TRACKING_BASE);
            if (action != null) {
                builder.addAction(0, context.getString(R.string.ryhshop_action_tracking), action);
            }
        } else if ("pickup_ready".equals(first.status)) {
            final PendingIntent action = RyhShopDeepLinkHandler.pendingIntent(context, orderPath(first), RyhShopInfoBar.REQUEST_PICKUP_BASE);
            if (action != null) {
                builder.addAction(0, context.getString(R.string.ryhshop_action_pickup), action);
            }
        }

        final Notification notification = builder.build();
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // The notification is built before this check, but when notifications are disabled nothing
        // is posted and no error is raised.
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        try {
            manager.notify(RyhShopInfoBar.NOTIFICATION_TAG, RyhShopInfoBar.NOTIFICATION_ID, notification);
        } catch (SecurityException securityException) {
            // Posting is refused when the notification permission is missing; nothing to show then.
        }
    }

    /**
     * A null fresh payload clears the notification; otherwise the payload is rendered with
     * storePayload false, so replaying it does not write the same JSON back.
     */
    public static void restore(Context context) {
        final String payload = RyhShopInfoBar.freshPayload(context);
        if (payload == null) {
            RyhShopInfoBar.clear(context);
            return;
        }
        render(context, payload, false);
    }

    private static final class Line {
        String orderNumber;
        String status;
        String displayStatus;
        String deepLinkToken;
        int priority;
    }

    /**
     * Both parts are percent-encoded: order "A 7" with token "x/y" gives
     * "/bestellungen/A%207?t=x%2Fy", and an empty token leaves off the query.
     */
    private static String orderPath(final Line line) {
        String route = "/bestellungen/" + Uri.encode(line.orderNumber);
        if (line.deepLinkToken != null && !line.deepLinkToken.isEmpty()) {
            route += "?t=" + Uri.encode(line.deepLinkToken);
        }
        return route;
    }

    /**
     * Skips entries that are not objects, or whose order number or display status is empty or
     * longer than 40 or 60 characters. Collections.sort is stable, so priorities 1, 5, 5, 2 become
     * 5, 5, 2, with the two 5s still in payload order. A null array yields an empty list.
     */
    private static List<Line> readLines(final JSONArray array) {
        final List<Line> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int index = 0; index < array.length(); index++) {
            final JSONObject item = array.optJSONObject(index);
            if (item == null) {
                continue;
            }
            final Line line = new Line();
            line.orderNumber = item.optString("display_order_number", "");
            line.status = item.optString("status", "");
            line.displayStatus = item.optString("display_status", "");
            line.priority = item.optInt("priority", 0);
            line.deepLinkToken = item.optString("deep_link_token", "");
            if (line.orderNumber.isEmpty()
                || line.displayStatus.isEmpty()
                || line.orderNumber.length() > 40
                || line.displayStatus.length() > 60) {
                continue;
            }
            result.add(line);
        }
        Collections.sort(result, (a, b) -> Integer.compare(b.priority, a.priority));
        return result.size() > MAX_LINES ? result.subList(0, MAX_LINES) : result;
    }

    private static String expandedSummary(
        final Context context,
        final int questionCount,
        final int shippedCount
    ) {
        // A count of open questions wins over shipped, and shipped wins over processing.
        if (questionCount > 0) {
            return context.getString(R.string.ryhshop_expanded_summary_question);
        }
        if (shippedCount > 0) {
            return context.getString(R.string.ryhshop_expanded_summary_shipped);
        }
        return context.getString(R.string.ryhshop_expanded_summary_processing);
    }

    private static String collapsedTitle(
        final Context context,
        final List<Line> lines,
        final int activeCount,
        final int questionCount
    ) {
        // The question title is used only when the summary reports questions and one of the shown
        // lines actually has question_open; otherwise it falls through to the single or many
        // title.
        if (questionCount > 0) {
            final Line question = firstWithStatus(lines, "question_open");
            if (question != null) {
                return context.getString(R.string.ryhshop_collapsed_question_title, question.orderNumber);
            }
        }
        if (lines.size() == 1) {
            return context.getString(R.string.ryhshop_collapsed_single_title, lines.get(0).orderNumber);
        }
        // Uses the same maximum as the badge, so the title and the badge show the same number.
        return context.getString(R.string.ryhshop_collapsed_many_title, Math.max(activeCount, lines.size()));
    }

    private static String collapsedText(
        final Context context,
        final List<Line> lines,
        final int activeCount,
        final int processingCount,
        final int shippedCount,
        final int questionCount
    ) {
        // The same rule as the title decides here, so a question title is always paired with the
        // question text; a single line shows its own display status.
        if (questionCount > 0 && firstWithStatus(lines, "question_open") != null) {
            return context.getString(R.string.ryhshop_collapsed_question_text);
        }
        if (lines.size() == 1) {
            return lines.get(0).displayStatus;
        }
        return context.getString(R.string.ryhshop_collapsed_many_text, processingCount, shippedCount);
    }

    /**
     * Returns the first match in priority order, or null when no shown line has the status.
     */
    private static Line firstWithStatus(final List<Line> lines, final String status) {
        for (final Line line : lines) {
            if (status.equals(line.status)) {
                return line;
            }
        }
        return null;
    }
}
