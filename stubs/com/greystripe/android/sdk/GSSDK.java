// Stand-in for the Greystripe ad SDK: keeps the app key its banners load with.
package com.greystripe.android.sdk;

import android.content.Context;

public final class GSSDK {
	private static String appId;

	public static void initialize(Context context, String appId) {
		GSSDK.appId = appId;
	}

	public static String getAppId() {
		return appId;
	}
}
