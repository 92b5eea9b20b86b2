/*
 * Sets up process-wide services at startup: Crashlytics through Fabric, an early load of the
 * AsyncTask class with failures ignored, and Mobile Ads with the App_Id resource.
 */
package com.midevex.beggarphotosuit;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
        Fabric.with(this, new Crashlytics());
        try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
		}
		MobileAds.initialize(getApplicationContext(), getString(R.string.App_Id));
	}
}
