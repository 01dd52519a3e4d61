/*
 * Runs the shared WebView activity setup and then loads the bundled application.html asset.
 */
package com.obvalio.policelightsfree;

import android.os.Bundle;

public class StandAlone extends ObvalioDroid {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.loadUrl("file:///android_asset/application/application.html");
    }
}
