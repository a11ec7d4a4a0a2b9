/*
 * Builds the RemoteViews and NotificationCompat.Builder for the shop order notification from
 * values prepared by RyhShopNotificationRenderer. collapsed fills the title, text and an optional
 * badge, and expanded fills the title, an optional summary, three positional stat tiles and up to
 * three text rows. builder attaches both views to a decorated custom-view notification on the
 * RyhShopInfoBar channel, and addBaseActions adds the fixed orders and cart deep links. Every
 * optional view gets an explicit visibility in each branch, so the result does not depend on the
 * layout's defaults.
 */
package de.daltefen.shop;

import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public final class RyhShopNotificationStyle {
    public static final int MAX_ROWS = 3;

    /**
     * Value and label fall back to "0" and "" for null, so the tile views never receive null text;
     * alert takes precedence over highlighted when both are set.
     */
    public static final class Tile {
        public final String value;
        public final String label;
        public final boolean highlighted;
        public final boolean alert;

        public Tile(String value, String label, boolean highlighted, boolean alert) {
            this.value = value == null ? "0" : value;
            this.label = label == null ? "" : label;
            this.highlighted = highlighted;
            this.alert = alert;
        }
    }

    /**
     * These are the three row views in the expanded layout; the renderer also uses this array to
     * attach a click intent to each row.
     */
    public static final int[] ROW_IDS = {
        R.id.ryhshop_row_1, R.id.ryhshop_row_2, R.id.ryhshop_row_3
    };

    private RyhShopNotificationStyle() {
    }

    public static RemoteViews collapsed(
        final Context context,
        final CharSequence title,
        final CharSequence text,
        final int badge
    ) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_ryhshop_collapsed);
        views.setTextViewText(R.id.ryhshop_collapsed_title, title == null ? "" : title);
        views.setTextViewText(R.id.ryhshop_collapsed_text, text == null ? "" : text);
        // A badge of 1 or less is hidden, so a single order shows only its title and text.
        if (badge > 1) {
            views.setViewVisibility(R.id.ryhshop_collapsed_badge, View.VISIBLE);
            views.setTextViewText(R.id.ryhshop_collapsed_badge, String.valueOf(badge));
        } else {
            views.setViewVisibility(R.id.ryhshop_collapsed_badge, View.GONE);
        }
        return views;
    }

    public static RemoteViews expanded(
        final Context context,
        final CharSequence title,
        final CharSequence summary,
        final List<Tile> tiles,
        final List<CharSequence> rows
    ) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_ryhshop_expanded);
        views.setTextViewText(R.id.ryhshop_expanded_title, title == null ? "" : title);
        // An empty summary hides the view instead of leaving a blank line in the expanded layout.
        if (summary == null || summary.length() == 0) {
            views.setViewVisibility(R.id.ryhshop_expanded_summary, View.GONE);
        } else {
            views.setViewVisibility(R.id.ryhshop_expanded_summary, View.VISIBLE);
            views.setTextViewText(R.id.ryhshop_expanded_summary, summary);
        }
        applyTiles(context, views, tiles);
        applyRows(views, rows);
        return views;
    }

    private static void applyTiles(
        final Context context,
        final RemoteViews views,
        final List<Tile> tiles
    ) {
        // A null or empty tile list hides the whole tile row.
        if (tiles == null || tiles.isEmpty()) {
            views.setViewVisibility(R.id.ryhshop_tile_row, View.GONE);
            return;
        }
        views.setViewVisibility(R.id.ryhshop_tile_row, View.VISIBLE);
        final int[] cardIds = {
            R.id.ryhshop_tile_active,
            R.id.ryhshop_tile_shipped,
            R.id.ryhshop_tile_question
        };
        final int[] valueIds = {
            R.id.ryhshop_tile_active_value,
            R.id.ryhshop_tile_shipped_value,
            R.id.ryhshop_tile_question_value
        };
        final int[] labelIds = {
            R.id.ryhshop_tile_active_label,
            R.id.ryhshop_tile_shipped_label,
            R.id.ryhshop_tile_question_label
        };
        // Tiles map to cards by index only, so index 0 always fills the active card, index 1 the
        // shipped card and index 2 the question card. Tiles after the third are ignored, and cards
        // without a tile are hidden.
        for (int index = 0; index < cardIds.length; index++) {
            if (index >= tiles.size()) {
                views.setViewVisibility(cardIds[index], View.GONE);
                continue;
            }
            final Tile tile = tiles.get(index);
            views.setViewVisibility(cardIds[index], View.VISIBLE);
            views.setTextViewText(valueIds[index], tile.value);
            views.setTextViewText(labelIds[index], tile.label);
            final int background;
            if (tile.alert) {
                background = R.drawable.bg_ryhshop_tile_alert;
            } else if (tile.highlighted) {
                background = R.drawable.bg_ryhshop_tile_accent;
            } else {
                background = R.drawable.bg_ryhshop_tile_muted;
            }
            // RemoteViews cannot take a drawable directly, so the background is set by naming the
            // view's setBackgroundResource method with the resource id.
            views.setInt(cardIds[index], "setBackgroundResource", background);
            final int color;
            // The value color follows the same precedence as the background, so a tile's number
            // and card always share one state.
            if (tile.alert) {
                color = ContextCompat.getColor(context, R.color.ryhshop_alert);
            } else if (tile.highlighted) {
                color = ContextCompat.getColor(context, R.color.ryhshop_accent);
            } else {
                color = ContextCompat.getColor(context, R.color.ryhshop_neutral);
            }
            views.setTextColor(valueIds[index], color);
        }
    }

    /**
     * Rows past the end of the list, or all rows when the list is null, are hidden, which clears
     * rows left over from an earlier, longer update.
     */
    private static void applyRows(final RemoteViews views, final List<CharSequence> rows) {
        for (int index = 0; index < ROW_IDS.length; index++) {
            if (rows == null || index >= rows.size()) {
                views.setViewVisibility(ROW_IDS[index], View.GONE);
                continue;
            }
            views.setViewVisibility(ROW_IDS[index], View.VISIBLE);
            views.setTextViewText(ROW_IDS[index], rows.get(index));
        }
    }

    public static NotificationCompat.Builder builder(
        final Context context,
        final RemoteViews collapsed,
        final RemoteViews expanded,
        final boolean autoCancel
    ) {
        // setOnlyAlertOnce lets repeated posts under the same tag and id update the content
        // without sounding again; setLocalOnly keeps the notification off bridged devices, and
        // autoCancel is passed through from the caller.
        return new NotificationCompat.Builder(context, RyhShopInfoBar.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_ryhshop)
            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(collapsed)
            .setCustomBigContentView(expanded)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setOngoing(false)
            .setAutoCancel(autoCancel)
            .setShowWhen(false)
            .setLocalOnly(true);
    }

    public static void addBaseActions(
        final Context context,
        final NotificationCompat.Builder builder
    ) {
        // Each link gets its own request code so the two PendingIntents stay distinct; an action
        // is added only when its intent is not null, and orders always comes before cart.
        final PendingIntent ordersIntent = RyhShopDeepLinkHandler.pendingIntent(
            context,
            "/bestellungen",
            RyhShopInfoBar.REQUEST_ORDERS
        );
        final PendingIntent cartIntent = RyhShopDeepLinkHandler.pendingIntent(
            context,
            "/warenkorb",
            RyhShopInfoBar.REQUEST_CART
        );
        if (ordersIntent != null) {
            builder.addAction(0, context.getString(R.string.ryhshop_action_orders), ordersIntent);
        }
        if (cartIntent != null) {
            builder.addAction(0, context.getString(R.string.ryhshop_action_cart), cartIntent);
        }
    }
}
