// Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar). No push service exists here:
// register() asks nobody, so the registration id stays "" until a registration intent reaches
// GCMBaseIntentService (as the push service would send it; only tests do).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.util.Log;

public final class GCMRegistrar {

	static final String PREFS = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device here can take part; there is nothing to check. */
	public static void checkDevice(Context context) {
	}

	/**
	 * Throws IllegalStateException unless the manifest declares the package's C2D_MESSAGE permission and
	 * a receiver for the GCM RECEIVE action.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String permission = packageName + ".permission.C2D_MESSAGE";
		boolean declared = false;
		try {
			PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info.permissions != null) {
				for (PermissionInfo p : info.permissions) {
					if (permission.equals(p.name)) {
						declared = true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get package info for " + packageName);
		}
		if (!declared) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
		receive.setPackage(packageName);
		if (pm.queryBroadcastReceivers(receive, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for action com.google.android.c2dm.intent.RECEIVE");
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** There is no push service to ask: nothing is sent and no registration comes back by itself. */
	public static void register(Context context, String... senderIds) {
		Log.d("System out", "GCM register: no push service");
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
