/*
 * Keeps notification and link targets within a fixed set of portal paths and forwards them to
 * MainActivity. safeUrl accepts only a relative path whose part before any query equals, or lies
 * under, one of ALLOWED_PREFIXES, and puts ORIGIN in front of it. safeFullUrl strips ORIGIN from a
 * full URL and runs the same check again. pendingIntent wraps a checked URL in an immutable
 * PendingIntent that starts this activity. The activity checks the extra or its https link data
 * again, starts MainActivity with the result and finishes at once.
 */
package de.daltefen.shop;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RyhShopDeepLinkHandler extends AppCompatActivity {
    public static final String EXTRA_TARGET = "de.daltefen.shop.extra.TARGET";
    private static final String ORIGIN = "https://portal.example";
    private static final String HOST = "portal.example";
    private static final String[] ALLOWED_PREFIXES = {
        "/bestellungen",
        "/warenkorb",
        "/mein-ryhshop",
        "/benachrichtigungen",
        "/auth"
    };

    public static String safeUrl(String targetUrl) {
        if (targetUrl == null || targetUrl.isEmpty() || !targetUrl.startsWith("/")) {
            return null;
        }
        final String path = targetUrl.split("\\?")[0];
        for (String prefix : ALLOWED_PREFIXES) {
            if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                return ORIGIN + targetUrl;
            }
        }
        return null;
    }

    /** Checks a full portal URL, as safeUrl gives it, against the allow-list again. */
    static String safeFullUrl(String url) {
        return url != null && url.startsWith(ORIGIN + "/") ? safeUrl(url.substring(ORIGIN.length())) : null;
    }

    public static PendingIntent pendingIntent(Context context, String targetUrl, int requestCode) {
        String safeUrl = safeUrl(targetUrl);
        // The result is null when the target fails the allow-list, so callers must cope with a
        // missing PendingIntent.
        if (safeUrl == null) {
            return null;
        }
        Intent intent = new Intent(context, RyhShopDeepLinkHandler.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(EXTRA_TARGET, safeUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so each target that must keep its own URL needs its own request code.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TARGET);
        // Other apps can set the extra too, so it goes through the allow-list again.
        target = safeFullUrl(target);
        // Https app links to the portal host are checked the same way. The target stays null
        // unless the path passes safeUrl.
        if (target == null && getIntent() != null && getIntent().getData() != null) {
            Uri data = getIntent().getData();
            if ("https".equals(data.getScheme()) && HOST.equals(data.getHost())) {
                String path = data.getEncodedPath() == null ? "" : data.getEncodedPath();
                String query = data.getEncodedQuery() == null ? "" : "?" + data.getEncodedQuery();
                target = safeUrl(path + query);
            }
        }
        Intent open = new Intent(this, MainActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which then receives the extra
        // through onNewIntent instead of being recreated.
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without a target, MainActivity still opens, only with no page to load.
        if (target != null) {
            open.putExtra(MainActivity.EXTRA_OPEN_URL, target);
        }
        startActivity(open);
        finish();
    }
}
