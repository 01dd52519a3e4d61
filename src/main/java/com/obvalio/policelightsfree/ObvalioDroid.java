/*
 * An activity whose whole UI is a full-screen WebView. onCreate sets up the window, the layout,
 * the chrome and view clients and the storage settings, and then bindBrowser exposes four bridge
 * objects to the page's JavaScript. The menu, back and search keys are forwarded to the page
 * through UICallback.Trigger, and GapViewClient decides where each link opens. A subclass loads
 * the start page after onCreate returns.
 */
package com.obvalio.policelightsfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ObvalioDroid extends Activity {
	
	private static final String LOG_TAG = "ObvalioPlatform";
	
	private LinearLayout root;	
	protected WebView appView;
	private ObvalioPlatform UIPlatform;
    private ObvalioBackButton UIBackbutton;
	private ObvalioAudio UIAudio;
	private ObvalioDialogs UIDialogs;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		// requestFeature must come before setContentView, which is why setContentView is the last
		// step of onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The container has weight 0 and the WebView weight 1, so in this vertical layout the
		// WebView takes all the space that is left.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0.0F);
		LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0F);
		root = new LinearLayout(this);
    	root.setOrientation(LinearLayout.VERTICAL);
    	root.setBackgroundColor(Color.BLACK);
    	root.setLayoutParams(containerParams);
    	appView = new WebView(this);
    	appView.setLayoutParams(webviewParams);
    	
    	WebViewReflect.checkCompatibility();
    	// A release string such as "2.3.3" selects EclairClient, which adds console logging, while
    	// "4.0" selects the plain GapClient.
    	if (Build.VERSION.RELEASE.startsWith("2.")) {
    		appView.setWebChromeClient(new EclairClient(this));
    	} else {
    		appView.setWebChromeClient(new GapClient(this));
    	}
		
    	appView.setWebViewClient(new GapViewClient(this));
        // A scale of 100 starts the page at 100% zoom.
        appView.setInitialScale(100);
        appView.setVerticalScrollBarEnabled(false);
        
        final WebSettings settings = appView.getSettings();
        	settings.setJavaScriptEnabled(true);
        	settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
            	
            Package pack = this.getClass().getPackage();
            String appPackage = pack.getName();
            // The path is built from the package name, e.g.
            // /data/data/com.obvalio.policelightsfree/app_database/.
            WebViewReflect.setStorage(settings, true, "/data/data/" + appPackage + "/app_database/");
        	WebViewReflect.setDomStorage(settings);
            WebViewReflect.setGeolocationEnabled(settings, false);
            
        // The bridges are registered before any page loads, so the first page loaded by the
        // subclass already sees them as globals.
        bindBrowser(appView);    
        root.addView(appView);
        // createInstance has to run before getInstance, and SyncCookies relies on the instance
        // made here.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    	setContentView(root);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);	   
	}

	public void SyncCookies() {
		CookieSyncManager.getInstance().sync();
	}       
	
    /**
     * Every bridge receives this activity and the WebView. The second argument to
     * addJavascriptInterface is the global name the page uses, for example UIAudioDevice.
     */
    private void bindBrowser(WebView appView) {
    	UIPlatform = new ObvalioPlatform(this,appView);
        UIBackbutton = new ObvalioBackButton(this,appView);
    	UIAudio = new ObvalioAudio(this, appView);
    	UIDialogs = new ObvalioDialogs(this, appView);

        appView.addJavascriptInterface(UIPlatform, "UI");
        appView.addJavascriptInterface(UIBackbutton, "UIBackButton");
    	appView.addJavascriptInterface(UIAudio, "UIAudioDevice");
    	appView.addJavascriptInterface(UIDialogs, "UIDialogs");
    }
    
    public void loadUrl(String url) {
    	appView.loadUrl(url);
    }

    /**
     * Returns 0 when no resource of that name and type exists. For example, ("policeclassic",
     * "raw") resolves to R.raw.policeclassic.
     */
    public int ResourceByName(String name, String type) {
    	return getResources().getIdentifier(name, type, getPackageName());
    }


    /**
     * Changes window attributes, so it has to run on the UI thread; ObvalioPlatform.Brigthness
     * posts it there.
     */
    public void FullBrightness() {
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		// Full brightness applies only while this window is shown.
		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(layout);    	
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu and search keys are always forwarded to the page. The back key goes to the page
        // only when the page has bound it; otherwise it steps back in the WebView history, and
        // with no history left the default handling in super runs. Any other key returns false
        // without calling super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                appView.loadUrl("javascript:UICallback.Trigger('menubutton')");
                return false;
            case KeyEvent.KEYCODE_BACK:
                if (UIBackbutton.isBound())
                    appView.loadUrl("javascript:UICallback.Trigger('backbutton')");
                else {
    			 	if ( appView.canGoBack() ) {
    				 	appView.goBack();
    			 	}
    			 	else {
    				 	return super.onKeyDown(keyCode, event);
    			 	}
                }
                return false;
            case KeyEvent.KEYCODE_SEARCH:
                appView.loadUrl("javascript:UICallback.Trigger('searchbutton')");
                return false;
        }
        return false;
    }

    public WebView getView() {
		return appView;
	}

    public final class EclairClient extends GapClient{
        private String TAG = "PhoneGapLog";
        private long MAX_QUOTA = 100 * 1024 * 1024;

        public EclairClient(Context ctx) {
            super(ctx);
        }

        public void addMessageToConsole(String message, int lineNumber, String sourceID) {
            Log.d(TAG, sourceID + ": Line " + Integer.toString(lineNumber) + " : " + message);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            Log.d(TAG, sourceID + ": Line " + Integer.toString(lineNumber) + " : " + message);
        }
    }

    public class GapClient extends WebChromeClient {
        Context mCtx;

        /** 
         * Constructor.
         * 
         * @param ctx
         */
        public GapClient(Context ctx) {
            mCtx = ctx;
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d(LOG_TAG, message);
            AlertDialog.Builder alertBldr = new AlertDialog.Builder(mCtx);
            GapOKDialog okHook = new GapOKDialog();
            
            alertBldr.setMessage(message);
            alertBldr.setTitle("Alert");
            alertBldr.setCancelable(true);
            alertBldr.setPositiveButton("OK", okHook);
            alertBldr.show();
            result.confirm();
            return true;
        };
        
        public class GapOKDialog implements android.content.DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
        
        public class GapCancelDialog implements android.content.DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }
    }

    public class GapViewClient extends WebViewClient {
        
        Context mCtx;

        /**
         * Constructor.
         *
         * @param ctx
         */
        public GapViewClient(Context ctx) {
            mCtx = ctx;
        }

        /**
         * http and https links open in an external app through ACTION_VIEW, tel: links open the
         * dialer with the number filled in, sms: links start a messaging intent, and every other
         * URL loads in this WebView.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Unlike the scheme test above, startsWith is case-sensitive, so "TEL:123" falls
            // through to loadUrl.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (url.startsWith("sms:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setType("vnd.android-dir/mms-sms");
                startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);

                return false;
            }
        }
    }
}
