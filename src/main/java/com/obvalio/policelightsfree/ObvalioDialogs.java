/*
 * Shows native toasts and dialogs on behalf of the page loaded in the WebView. A choice made in
 * the selection dialog goes back to the page by loading a javascript: URL that calls
 * UICallback.Trigger with the callback name, the item's index and its text. The agree dialog can
 * close the activity, and the about dialog builds its text from the package's version name and
 * string resources.
 */
package com.obvalio.policelightsfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

public class ObvalioDialogs {
	
	private static final String LOG_TAG = "ObvalioPlatformDialogs";
	private ObvalioDroid mCtx;
	private WebView mAppView;
	
	public ObvalioDialogs(ObvalioDroid ctx, WebView appView) {
		mCtx = ctx;
		mAppView = appView;
	}
	
	public void ShowToast (String sText) {
		Toast.makeText(mCtx.getApplicationContext(), sText, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * nSelect is the index shown as already checked. Tapping any item dismisses the dialog at once
	 * and reports that item, while cancelling the dialog reports nothing to the page.
	 */
	public void DialogSelect(String sTitle, final String[] sItems, int nSelect, final String callbackEvent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
		builder.setTitle(sTitle);
		builder.setSingleChoiceItems(sItems, nSelect, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        dialog.dismiss();
		        // escape the item text so it stays inside the JavaScript string literal
		        String itemText = String.valueOf(sItems[item]).replace("\\", "\\\\").replace("'", "\\'");
		        // The index is sent as a quoted string, so picking the third item gives index:'2'.
		        mAppView.loadUrl("javascript:UICallback.Trigger({name:'"+callbackEvent+"', index:'"+item+"', item:'"+itemText+"'})");
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The dialog is not cancellable, so the back key cannot close it and the user must press a
	 * button. I Agree only dismisses it, and Quit finishes the activity.
	 */
	public void DialogAgree(String text) {
		AlertDialog dialog = new AlertDialog.Builder(mCtx).setCancelable(
				false).setMessage(text).setPositiveButton("I Agree",
				new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("Quit", new Dialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCtx.finish();
					}
				}).create();
		dialog.show();	
	}

    /**
     * If the package info cannot be found, the stack trace is printed and no dialog appears.
     */
    public void ShowAboutDialog() {
        try {
            AlertDialog aboutDialog =  AboutDialogBuilder.create(mCtx);
            aboutDialog.show();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static class AboutDialogBuilder {
        private static AlertDialog create (Context context) throws NameNotFoundException {
            // Looks up this app's own package, so versionName is the version declared for this
            // build.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String versionInfo = pInfo.versionName;

            String aboutTitle = String.format("About %s", context.getString(R.string.app_name));

            String dlgText = String.format("Version: %s", versionInfo)+"\n\n";
            dlgText += context.getString(R.string.about_infotext);

            TextView message = new TextView(context);
            message.setPadding(5, 5, 5, 5);
            message.setText(dlgText);

            // A positive button with a null listener still closes the dialog when pressed, because
            // AlertDialog buttons dismiss by default.
            return new AlertDialog.Builder(context)
                    .setTitle(aboutTitle)
                    .setCancelable(true)
                    .setIcon(R.drawable.icon)
                    .setPositiveButton(context.getString(android.R.string.ok), null)
                    .setView(message)
                    .create();
        }
    }
}
