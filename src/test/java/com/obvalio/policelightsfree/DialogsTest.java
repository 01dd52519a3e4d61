/*
 * Calls ObvalioDialogs the way the page does and inspects the toast and dialogs it shows through
 * Robolectric's shadows. Item picks and button clicks are simulated on the shadow dialog. Clicks
 * are followed by idling the main looper, so any work they post has run before the dialog and the
 * activity's finishing state are checked.
 */
package com.obvalio.policelightsfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends StartedTest {

    @Test
    public void showToastShowsTheTextShortly() {
        ((ObvalioDialogs) bound("UIDialogs")).ShowToast("Lights on");
        assertEquals("Lights on", ShadowToast.getTextOfLatestToast());
        // The toast must use the short display length, not LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void aPickClosesTheListAndSendsIndexAndEscapedItem() {
        ((ObvalioDialogs) bound("UIDialogs")).DialogSelect("Menu", new String[] {"About", "Don't stop"}, -1, "menu");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Menu", shadowOf(dialog).getTitle());
        assertArrayEquals(new CharSequence[] {"About", "Don't stop"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(1);
        assertFalse(dialog.isShowing());
        // The apostrophe in the item is escaped with a backslash so the single-quoted JavaScript
        // string stays valid. The index is sent as a quoted string, and clicking the item also
        // dismisses the list.
        assertEquals("javascript:UICallback.Trigger({name:'menu', index:'1', item:'Don\\'t stop'})", lastSent());
    }

    @Test
    public void agreeIsNotCancelableAndQuitCloses() {
        ObvalioDialogs dialogs = bound("UIDialogs");
        dialogs.DialogAgree("Terms");
        AlertDialog agree = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(agree).isCancelable());
        assertEquals("Terms", shadowOf(agree).getMessage());
        // The positive button only closes the dialog; the activity keeps running.
        agree.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agree.isShowing());
        assertFalse(activity.isFinishing());

        // A second DialogAgree shows a fresh dialog. Its negative button, labelled Quit, is what
        // finishes the activity.
        dialogs.DialogAgree("Terms");
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndInfoText() {
        ((ObvalioDialogs) bound("UIDialogs")).ShowAboutDialog();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("About " + activity.getString(R.string.app_name), shadowOf(about).getTitle());
        // The custom view is a TextView holding a version line, a blank line, then the
        // about_infotext string.
        assertEquals("Version: 1.0\n\n" + activity.getString(R.string.about_infotext),
                ((TextView) shadowOf(about).getView()).getText().toString());
        assertEquals(R.drawable.icon, shadowOf(about).getIconId());
        // The button label comes from the platform's android.R.string.ok, not from an app string.
        assertEquals(activity.getString(android.R.string.ok), about.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
