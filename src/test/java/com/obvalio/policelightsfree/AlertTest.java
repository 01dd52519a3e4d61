/*
 * Reaches StandAlone's chrome clients through the shadow WebView. The alert handler must confirm
 * the JsResult at once and also show a dialog. On an Android 2.x release string the activity
 * installs ObvalioDroid.EclairClient, which writes console messages under the "PhoneGapLog" tag.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

public class AlertTest extends StartedTest {

    @Test
    public void alertShowsADialogAndConfirmsAtOnce() {
        // A one-element array lets the lambda record the result, since a captured local must be
        // effectively final.
        boolean[] confirmed = {false};
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(view).getWebChromeClient().onJsAlert(view, PAGE, "Lights on", result));
        assertTrue(confirmed[0]);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Alert", shadowOf(alert).getTitle());
        assertEquals("Lights on", shadowOf(alert).getMessage());
    }

    @Test
    public void androidTwoLogsTheConsole() {
        // The release string is set before a new activity is built, because the activity made by
        // StartedTest already has its client.
        ShadowBuild.setVersionRelease("2.3.3");
        StandAlone eclair = Robolectric.buildActivity(StandAlone.class).setup().get();
        WebChromeClient client = shadowOf(eclair.getView()).getWebChromeClient();
        assertTrue(client instanceof ObvalioDroid.EclairClient);
        client.onConsoleMessage("ready", 7, PAGE);
        // The expected log line is the URL, ": Line ", the line number, " : " and the message.
        assertEquals(PAGE + ": Line 7 : ready", ShadowLog.getLogsForTag("PhoneGapLog").get(0).msg);
    }
}
