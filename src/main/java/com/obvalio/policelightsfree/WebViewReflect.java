/*
 * Keeps a Method handle for each of four WebSettings setters in static fields.
 * checkCompatibility() fills those fields by looking the setters up by name. Until it runs, every
 * field is null and each public setter does nothing. A setter that cannot be found, or that throws
 * when called, is logged and skipped, so the caller never sees an exception.
 */
package com.obvalio.policelightsfree;

import android.util.Log;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

/**
 * Reaches the WebSettings storage and geolocation setters by reflection, so that a release
 * without one of them skips that setting. checkCompatibility() looks them up first.
 */
public class WebViewReflect {

	private static final String LOG_TAG = "WebViewReflect";
	private static Method mSetDatabaseEnabled;
	private static Method mSetDatabasePath;
	private static Method mSetDomStorageEnabled;
	private static Method mSetGeolocationEnabled;

	public static void checkCompatibility() {
		mSetDatabaseEnabled = lookUp("setDatabaseEnabled", boolean.class);
		mSetDatabasePath = lookUp("setDatabasePath", String.class);
		mSetDomStorageEnabled = lookUp("setDomStorageEnabled", boolean.class);
		mSetGeolocationEnabled = lookUp("setGeolocationEnabled", boolean.class);
	}

	/**
	 * Returns null when WebSettings has no public method with this name and parameter type.
	 * invoke() takes that null to mean the setting should be skipped.
	 */
	private static Method lookUp(String name, Class<?> parameterType) {
		try {
			return WebSettings.class.getMethod(name, parameterType);
		} catch (NoSuchMethodException e) {
			Log.d(LOG_TAG, "WebSettings has no " + name);
			return null;
		}
	}

	/**
	 * Catches and logs any exception from the reflective call, including one thrown by the setter
	 * itself. One failing setting therefore does not stop the ones after it. Method.invoke unboxes
	 * the Boolean arguments.
	 */
	private static void invoke(Method method, WebSettings settings, Object value) {
		if (method == null)
			return;
		try {
			method.invoke(settings, value);
		} catch (Exception e) {
			Log.e(LOG_TAG, method.getName() + " failed", e);
		}
	}

	/**
	 * The two setters are called one after the other on their own, so the path is still set when
	 * setDatabaseEnabled is missing.
	 */
	public static void setStorage(WebSettings settings, boolean enable, String path) {
		invoke(mSetDatabaseEnabled, settings, enable);
		invoke(mSetDatabasePath, settings, path);
	}

	public static void setDomStorage(WebSettings settings) {
		invoke(mSetDomStorageEnabled, settings, true);
	}

	public static void setGeolocationEnabled(WebSettings settings, boolean enable) {
		invoke(mSetGeolocationEnabled, settings, enable);
	}
}
