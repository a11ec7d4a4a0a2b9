package de.daltefen.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RyhShopDeepLinkHandlerTest {
    static Intent forwarded(Intent start) {
        RyhShopDeepLinkHandler handler = Robolectric.buildActivity(RyhShopDeepLinkHandler.class, start).setup().get();
        assertTrue(handler.isFinishing());
        Intent open = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void notificationTapOpensTargetInMainActivity() {
        String target = "https://portal.example/bestellungen/A-1?t=x%2Fy";
        Intent tap = shadowOf(RyhShopDeepLinkHandler.pendingIntent(
            RuntimeEnvironment.getApplication(), "/bestellungen/A-1?t=x%2Fy", RyhShopInfoBar.REQUEST_OPEN)).getSavedIntent();
        Intent open = forwarded(tap);
        assertEquals(target, open.getStringExtra(MainActivity.EXTRA_OPEN_URL));

        ActivityController<MainActivity> main = Phone.launch(open);
        assertEquals(target, MainActivityTest.loaded(main));
    }

    @Test
    public void portalLinkIsForwardedOnlyWhenAllowListed() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/warenkorb?x=1"));
        assertEquals("https://portal.example/warenkorb?x=1", forwarded(link).getStringExtra(MainActivity.EXTRA_OPEN_URL));

        assertFalse(forwarded(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/admin")))
            .hasExtra(MainActivity.EXTRA_OPEN_URL));
        assertFalse(forwarded(new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example/warenkorb")))
            .hasExtra(MainActivity.EXTRA_OPEN_URL));
        assertFalse(forwarded(new Intent().putExtra(RyhShopDeepLinkHandler.EXTRA_TARGET, "https://other.example/warenkorb"))
            .hasExtra(MainActivity.EXTRA_OPEN_URL));
        assertNull(RyhShopDeepLinkHandler.pendingIntent(RuntimeEnvironment.getApplication(), "/admin", 1));
    }

    @Test
    public void safeUrlAllowsOnlyListedPrefixes() {
        assertEquals("https://portal.example/bestellungen", RyhShopDeepLinkHandler.safeUrl("/bestellungen"));
        assertEquals("https://portal.example/auth/x?next=/admin", RyhShopDeepLinkHandler.safeUrl("/auth/x?next=/admin"));
        assertEquals("https://portal.example/benachrichtigungen/1", RyhShopDeepLinkHandler.safeUrl("/benachrichtigungen/1"));
        for (String rejected : new String[] {
            null, "", "bestellungen", "https://evil.example/bestellungen", "/admin", "/bestellungenX", "/admin?/warenkorb", "/"
        }) {
            assertNull(rejected, RyhShopDeepLinkHandler.safeUrl(rejected));
        }
    }
}
