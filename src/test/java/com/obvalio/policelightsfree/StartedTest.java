/*
 * Base class for the tests. Before each test it clears sent, builds a StandAlone through its full
 * lifecycle and keeps its WebView in view. The RecordingWebView shadow applies to every subclass.
 * It adds each loaded URL to sent and throws when loadUrl is called off the main looper, so a
 * bridge method that touches the WebView from a background thread fails its test.
 */
package com.obvalio.policelightsfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts StandAlone as the launcher would, and records every URL that its WebView is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartedTest.RecordingWebView.class)
public abstract class StartedTest {
    static final String PAGE = "file:///android_asset/application/application.html";
    /**
     * Static and synchronized because the shadow adds to it on whatever thread calls loadUrl while
     * the tests read it. start() clears it before each test.
     */
    static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    StandAlone activity;
    WebView view;

    /** Like a device's WebView, it refuses calls from any thread but the UI thread. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        protected void loadUrl(String url) {
            // The exception is thrown on the calling thread, so a background caller gets it there.
            if (Looper.myLooper() != Looper.getMainLooper())
                throw new IllegalStateException("A WebView method was called off the UI thread: " + url);
            sent.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void start() {
        sent.clear();
        activity = Robolectric.buildActivity(StandAlone.class).setup().get();
        view = activity.getView();
    }

    /**
     * Unchecked cast: the type the caller declares decides T, so a wrong type fails with a
     * ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    <T> T bound(String name) {
        return (T) shadowOf(view).getJavascriptInterface(name);
    }

    String lastSent() {
        return shadowOf(view).getLastLoadedUrl();
    }
}
