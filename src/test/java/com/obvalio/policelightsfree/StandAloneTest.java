/*
 * Checks StandAlone just after launch. The start page must be loaded and the four JavaScript
 * objects bound under their names. The settings must show that WebViewReflect's setters took
 * effect. The window must be full screen, keep the screen on and have no title, and the bundled
 * page must define UICallback.Trigger.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;

import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;

import org.junit.Test;
import org.robolectric.fakes.RoboWebSettings;

import java.io.InputStream;
import java.util.Scanner;

public class StandAloneTest extends StartedTest {

    @Test
    public void startsFullScreenWithThePageAndTheFourObjects() throws Exception {
        assertEquals(PAGE, lastSent());
        assertTrue(bound("UI") instanceof ObvalioPlatform);
        assertTrue(bound("UIBackButton") instanceof ObvalioBackButton);
        assertTrue(bound("UIAudioDevice") instanceof ObvalioAudio);
        assertTrue(bound("UIDialogs") instanceof ObvalioDialogs);

        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getDatabaseEnabled());
        assertEquals("/data/data/com.obvalio.policelightsfree/app_database/", settings.getDatabasePath());
        // The cast to RoboWebSettings gives access to the geolocation getter, which must report
        // false.
        assertFalse(((RoboWebSettings) settings).getGeolocationEnabled());

        int flags = activity.getWindow().getAttributes().flags;
        // Masking out a single flag checks that it is set, whatever the other flags are.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        try (InputStream page = activity.getAssets().open("application/application.html")) {
            // The "\\A" delimiter makes next() return the whole stream. The page must define
            // window.UICallback.Trigger, which every callback URL in these tests calls.
            assertTrue(new Scanner(page).useDelimiter("\\A").next().contains("window.UICallback = {\n    Trigger: function (e)"));
        }
    }
}
