/*
 * Sends key presses to StandAlone and checks what reaches the WebView. Menu and search become
 * UICallback triggers. Back goes to the page only while UIBackButton is overridden. Otherwise back
 * steps back in WebView history, or finishes the activity when there is no history.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;

public class KeysTest extends StartedTest {

    /**
     * Dispatches a down and then an up event, as a real press does, so a handler that acts on
     * either phase is exercised.
     */
    void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void menuAndSearchAreSentToThePage() {
        press(KeyEvent.KEYCODE_MENU);
        assertEquals("javascript:UICallback.Trigger('menubutton')", lastSent());
        press(KeyEvent.KEYCODE_SEARCH);
        assertEquals("javascript:UICallback.Trigger('searchbutton')", lastSent());
    }

    @Test
    public void boundBackIsSentToThePageAndClosesNothing() {
        ((ObvalioBackButton) bound("UIBackButton")).override();
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("javascript:UICallback.Trigger('backbutton')", lastSent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unboundBackGoesBackInHistoryElseCloses() {
        ObvalioBackButton backButton = bound("UIBackButton");
        backButton.override();
        // reset() after override() puts back the default back handling.
        backButton.reset();
        shadowOf(view).setCanGoBack(true);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(view).setCanGoBack(false);
        press(KeyEvent.KEYCODE_BACK);
        // lastSent still being the start page shows that back sent nothing to the page before the
        // activity closed.
        assertEquals(PAGE, lastSent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void terminateCloses() {
        ((ObvalioBackButton) bound("UIBackButton")).terminate();
        assertTrue(activity.isFinishing());
    }
}
