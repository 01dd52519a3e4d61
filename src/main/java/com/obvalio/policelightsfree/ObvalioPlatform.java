/*
 * A bridge exposed to the page as the global UI, offering cookie syncing, random UUIDs, store
 * pages opened through ACTION_VIEW intents, and full screen brightness.
 */
package com.obvalio.policelightsfree;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.UUID;

public class ObvalioPlatform {
	
	private static final String LOG_TAG = "ObvalioPlatform";
	private ObvalioDroid mCtx;
	private WebView mAppView;
	
	public ObvalioPlatform(ObvalioDroid ctx, WebView appView) {
		mCtx = ctx;
		mAppView = appView;
	}
	
	public void UpdateCookies() {
		mCtx.SyncCookies();		
	}
	
	/**
	 * Returns a random version 4 UUID as a 36-character string with hyphens.
	 */
	public String CreateUUID() {
		return UUID.randomUUID().toString();
	}
	
	/**
	 * appname is appended without encoding, so "com.example" gives details?id=com.example.
	 */
	public void MarketApp (String appname) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+appname));
		mCtx.startActivity(intent);
	}
	
	public void MarketAppSearch(String appname) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q="+appname));
		mCtx.startActivity(intent);		
	}

	public void Brigthness() {
		// Bridge methods are called off the UI thread, so the window change is posted there.
		mCtx.runOnUiThread(new Runnable() {  
			public void run() {  
				mCtx.FullBrightness();
			}
		});		
	}
}
