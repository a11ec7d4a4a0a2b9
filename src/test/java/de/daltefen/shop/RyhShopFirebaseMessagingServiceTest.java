package de.daltefen.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RyhShopFirebaseMessagingServiceTest {
    static final String ORDERS = update("'summary':{'active_count':5,'shipped_count':1,'question_count':1},'orders':["
        + "{'display_order_number':'A-1','status':'shipped','display_status':'Versendet','priority':1,'deep_link_token':'x/y'},"
        + "{'display_order_number':'B-2','status':'question_open','display_status':'Rückfrage','priority':5}]");

    final Context context = RuntimeEnvironment.getApplication();

    static Notification order() {
        return Phone.posted(RyhShopInfoBar.NOTIFICATION_TAG, RyhShopInfoBar.NOTIFICATION_ID);
    }

    static Notification message() {
        return Phone.posted(RyhShopInfoBar.MESSAGE_NOTIFICATION_TAG, RyhShopInfoBar.MESSAGE_NOTIFICATION_ID);
    }

    static List<String> actions(Notification notification) {
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            actions.add(action.title + " " + Phone.target(action.actionIntent));
        }
        return actions;
    }

    /** JSON written with single quotes. */
    static String q(String json) {
        return json.replace('\'', '"');
    }

    static String update(String fields) {
        return q("{'type':'ryhshop_active_orders_update','schema_version':1," + fields + "}");
    }

    static String order(String number, String status, String displayStatus) {
        return update("'orders':[{'display_order_number':'" + number + "','status':'" + status + "','display_status':'" + displayStatus + "'}]");
    }

    @Test
    public void orderUpdatePostsOrderNotificationAndStoresPayload() {
        Phone.push(ORDERS);

        Notification notification = order();
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).size());
        assertEquals(Arrays.asList("Rückfrage zu Bestellung B-2", "Wir haben eine Rückfrage zu Ihrer Bestellung.", "5"),
            Phone.texts(notification.contentView));
        assertEquals(Arrays.asList("Ihre Bestellungen", "Eine Bestellung wartet auf Ihre Antwort.",
            "5", "Aktiv", "1", "Versendet", "1", "Rückfragen", "B-2  ·  Rückfrage", "A-1  ·  Versendet"),
            Phone.texts(notification.bigContentView));
        assertEquals("https://portal.example/bestellungen/B-2", Phone.target(notification.contentIntent));
        assertEquals(Arrays.asList("Bestellungen https://portal.example/bestellungen",
            "Warenkorb https://portal.example/warenkorb",
            "Rückfrage beantworten https://portal.example/bestellungen/B-2"), actions(notification));
        assertEquals(ORDERS, RyhShopInfoBar.freshPayload(context));
        View expanded = notification.bigContentView.apply(context, null);
        assertEquals("https://portal.example/bestellungen/B-2", tap(expanded, R.id.ryhshop_row_1));
        assertEquals("https://portal.example/bestellungen/A-1?t=x%2Fy", tap(expanded, R.id.ryhshop_row_2));
    }

    String tap(View views, int id) {
        views.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
            .getStringExtra(RyhShopDeepLinkHandler.EXTRA_TARGET);
    }

    @Test
    public void messagePostsMessageNotificationAndNewerReplacesIt() {
        Phone.push(q("{'type':'ryhshop_message','title':'','text':'Hallo','details':['',' ','a'],'path':'//evil'}"));

        Notification notification = message();
        assertEquals(Arrays.asList("Nachricht vom Shop", "Hallo"), Phone.texts(notification.contentView));
        assertEquals(Arrays.asList("Nachricht vom Shop", "Hallo", "a"), Phone.texts(notification.bigContentView));
        assertEquals("https://portal.example/bestellungen", Phone.target(notification.contentIntent));
        assertEquals(Arrays.asList("Bestellungen https://portal.example/bestellungen",
            "Warenkorb https://portal.example/warenkorb"), actions(notification));
        assertNull(order());

        Phone.push(q("{'type':'ryhshop_message','title':'Neu','text':'Zweite','path':'/warenkorb','details':['1','2','3','4']}"));
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).size());
        assertEquals(Arrays.asList("Neu", "Zweite", "1", "2", "3"), Phone.texts(message().bigContentView));
        assertEquals("https://portal.example/warenkorb", Phone.target(message().contentIntent));

        Phone.push(q("{'type':'ryhshop_message','title':'Leer','text':' '}"));
        assertEquals("Neu", Phone.texts(message().contentView).get(0));
    }

    @Test
    public void pushTokenIsStoredOrFetched() {
        RyhShopNativeBridge bridge = Phone.pageBridge(Phone.launch(Phone.launcher()).get());
        assertEquals("", bridge.pushToken());
        ShadowLooper.idleMainLooper();
        String issued = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(issued, bridge.pushToken());

        Phone.deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-2"));
        assertEquals("t-2", bridge.pushToken());
    }

    @Test
    public void rowsKeepThreeValidOrdersByPriority() {
        Phone.push(update("'orders':['x',"
            + "{'display_order_number':'','display_status':'S','priority':99},"
            + "{'display_order_number':'L','display_status':'" + "s".repeat(61) + "','priority':99},"
            + "{'display_order_number':'C','display_status':'S','priority':2},"
            + "{'display_order_number':'D','display_status':'S','priority':9},"
            + "{'display_order_number':'E','display_status':'S','priority':2},"
            + "{'display_order_number':'F','display_status':'S','priority':1}]"));

        List<String> expanded = Phone.texts(order().bigContentView);
        assertEquals(Arrays.asList("D  ·  S", "C  ·  S", "E  ·  S"), expanded.subList(expanded.size() - 3, expanded.size()));
        assertEquals(Arrays.asList("3 laufende Bestellungen", "0 in Bearbeitung, 0 versendet", "3"), Phone.texts(order().contentView));
    }

    @Test
    public void titlesBadgeSummaryAndTilesFollowOrdersAndCounts() {
        Phone.push(order("A-1", "processing", "In Arbeit"));
        assertEquals(Arrays.asList("Bestellung A-1", "In Arbeit"), Phone.texts(order().contentView));
        assertEquals("Ihre Bestellungen werden bearbeitet.", Phone.texts(order().bigContentView).get(1));
        View tiles = order().bigContentView.apply(context, null);
        assertEquals(context.getColor(R.color.ryhshop_accent), color(tiles, R.id.ryhshop_tile_active_value));
        assertEquals(context.getColor(R.color.ryhshop_neutral), color(tiles, R.id.ryhshop_tile_question_value));

        // A question count whose order is not among the lines keeps the many title.
        Phone.push(update("'summary':{'active_count':7,'processing_count':4,'shipped_count':2,'question_count':1},'orders':["
            + "{'display_order_number':'A-1','status':'processing','display_status':'In Arbeit'},"
            + "{'display_order_number':'B-2','status':'shipped','display_status':'Versendet'}]"));
        assertEquals(Arrays.asList("7 laufende Bestellungen", "4 in Bearbeitung, 2 versendet", "7"), Phone.texts(order().contentView));
        tiles = order().bigContentView.apply(context, null);
        assertEquals(context.getColor(R.color.ryhshop_alert), color(tiles, R.id.ryhshop_tile_question_value));
        assertEquals(context.getColor(R.color.ryhshop_neutral), color(tiles, R.id.ryhshop_tile_active_value));
    }

    static int color(View views, int id) {
        return ((TextView) views.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void firstOrderStatusChoosesItsAction() {
        String[][] cases = {{"shipped", "Sendung verfolgen"}, {"pickup_ready", "Abholung"}, {"processing", null}};
        for (String[] each : cases) {
            Phone.push(order("A-1", each[0], "S"));
            List<String> actions = actions(order());
            assertEquals(each[0], each[1] == null ? 2 : 3, actions.size());
            if (each[1] != null) {
                assertEquals(each[1] + " https://portal.example/bestellungen/A-1", actions.get(2));
            }
        }
    }

    @Test
    public void emptyUpdateClearsButOtherTypesAndSchemasChangeNothing() {
        Phone.push(ORDERS);
        Phone.push(q("{'type':'ryhshop_active_orders_update','schema_version':2,'orders':[]}"));
        Phone.push(q("{'type':'ryhshop_other','schema_version':1,'orders':[]}"));
        Phone.push("not json");
        assertNotNull(order());
        assertEquals(ORDERS, RyhShopInfoBar.freshPayload(context));

        Phone.push(order("A-1", "processing", ""));
        assertNull(order());
        assertNull(RyhShopInfoBar.freshPayload(context));
    }
}
