/*
 * Checks the UI object, ObvalioPlatform: random UUIDs, cookie sync, store intents and screen
 * brightness. A custom shadow counts CookieSyncManager.sync calls, but only in the one test
 * configured with it. Brigthness is called from another thread, and its window change is checked
 * only after the main looper has been idled.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

public class PlatformTest extends StartedTest {

    @Test
    public void createUUIDGivesANewRandomIdEachCall() {
        ObvalioPlatform ui = bound("UI");
        String id = ui.CreateUUID();
        // 36 characters is the 8-4-4-4-12 hex form with hyphens, and version 4 is the random kind
        // of UUID.
        assertEquals(36, id.length());
        assertEquals(4, UUID.fromString(id).version());
        // Two calls giving different ids shows the value is not cached.
        assertNotEquals(id, ui.CreateUUID());
    }

    /** Counts the syncs that reach CookieSyncManager, where the host's own shadow records none. */
    @Implements(CookieSyncManager.class)
    public static class CountingCookieSyncManager {
        /**
         * The counter is static so the test can read it without the shadow instance. It is reset
         * at the start of the test because a static value outlives a single test.
         */
        static int syncs;

        @Implementation
        protected void sync() {
            syncs++;
        }
    }

    @Test
    @Config(shadows = CountingCookieSyncManager.class)
    public void updateCookiesSyncs() {
        CountingCookieSyncManager.syncs = 0;
        ((ObvalioPlatform) bound("UI")).UpdateCookies();
        assertEquals(1, CountingCookieSyncManager.syncs);
    }

    @Test
    public void marketAppAndSearchOpenTheStore() {
        ObvalioPlatform ui = bound("UI");
        ui.MarketApp("com.example.app");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals("http://market.android.com/details?id=com.example.app", details.getDataString());
        ui.MarketAppSearch("lights");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("http://market.android.com/search?q=lights", search.getDataString());
    }

    @Test
    public void brigthnessSetsFullBrightnessOnTheUiThread() throws Exception {
        // Called on a thread other than the main one, as calls from the page are. The window
        // change is then expected to reach the main looper, which idle() runs before the check.
        Thread page = new Thread(() -> ((ObvalioPlatform) bound("UI")).Brigthness());
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        // 1F is full brightness, the top of screenBrightness's 0 to 1 range.
        assertEquals(1F, activity.getWindow().getAttributes().screenBrightness, 0F);
    }
}
