/*
 * Passes URLs to the WebViewClient that StandAlone installs and checks where each one goes. Web,
 * tel and sms links start another activity and are reported as handled, with the WebView left on
 * the start page. Any other URL is loaded into the WebView itself.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;

public class LinksTest extends StartedTest {

    Intent follow(String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A return of true means the WebView does not load the URL itself; lastSent still equal to
        // PAGE confirms that nothing new was loaded.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        assertEquals(PAGE, lastSent());
        // getNextStartedActivity removes the intent it returns, so each call of follow sees only
        // its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webLinksOpenInAnotherApp() {
        for (String url : new String[] {"http://example.com/", "https://example.com/"}) {
            Intent intent = follow(url);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
    }

    @Test
    public void telDialsAndSmsOpensMessaging() {
        Intent dial = follow("tel://5551234");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://5551234", dial.getDataString());
        Intent sms = follow("sms:5551234");
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS intent is identified by its MIME type rather than by its data.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
    }

    @Test
    public void otherLinksLoadInTheWebView() {
        String url = "file:///android_asset/application/other.html";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        assertEquals(url, lastSent());
        // Null means no activity was started for this URL.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
