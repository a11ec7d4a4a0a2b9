/*
 * Receives push messages and token changes. A new token is stored through RyhShopInfoBar. A
 * message whose data holds a ryhshop entry gets the channel ensured, and then the same payload is
 * passed to both renderers.
 */
package de.daltefen.shop;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class RyhShopFirebaseMessagingService extends FirebaseMessagingService {
    private static final String DATA_KEY = "ryhshop";

    @Override
    public void onNewToken(String token) {
        RyhShopInfoBar.storeToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String payload = remoteMessage.getData().get(DATA_KEY);
        if (payload == null) {
            return;
        }
        RyhShopInfoBar.ensureChannel(getApplicationContext());
        RyhShopNotificationRenderer.render(getApplicationContext(), payload, true);
        RyhShopMessageRenderer.render(getApplicationContext(), payload);
    }
}
