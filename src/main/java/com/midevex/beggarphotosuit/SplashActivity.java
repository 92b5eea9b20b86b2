/*
 * Shows the splash layout, records the screen size and a static context for other screens, then
 * opens MainActivity. When online, it requests an interstitial ad and polls every 500 ms from a
 * Timer, passing each check to the main thread through handler. The ad is shown once loaded, with
 * MainActivity opening when it closes, or MainActivity opens after the tick limit. When offline,
 * MainActivity opens after a fixed 2 s delay. Back presses do nothing.
 */
package com.midevex.beggarphotosuit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {


	/**
	 * Set in onCreate; dpToPx reads it, so dpToPx works only after a splash has been created in
	 * this process.
	 */
	public static Context appContext ;
	public static int screenWidth, screenHeight;
	Timer timer;
	TimerTask timerTask;
	final Handler handler = new Handler();
	int elapsedTicks = 0;
	NetworkChecker connectionDetector;
	boolean isConnected;
	/**
	 * Created only when online, and set back to null once the ad is closed.
	 */
	public static InterstitialAd interstitialAd;
	
	
	
	@Override
	public void onBackPressed() {

	}

	private void loadInterstitialAd() {
		try {
			AdRequest request = new AdRequest.Builder().build();
			interstitialAd.loadAd(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets AppData.ready for API 23 and above or exactly API 17, leaving it unchanged otherwise.
	 * It then starts MainActivity and finishes, so back does not return to the splash.
	 */
	private void openMainActivity() {
		int sdkLevel = Build.VERSION.SDK_INT;
		if (sdkLevel >= Build.VERSION_CODES.M || sdkLevel == Build.VERSION_CODES.JELLY_BEAN_MR1 ) 
		{
			AppData.ready = true;
		} 
		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_splash);
			
			appContext = SplashActivity.this;
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			connectionDetector = new NetworkChecker(this);
			isConnected = connectionDetector.isConnectingToInternet();
			
			
            if (isConnected == true){
	
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_Ad_id));
	
				loadInterstitialAd();
				startTimer();
	
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						Log.e(" Ad loading ", "  ========   Splashscreen  ===========   ");
						interstitialAd = null;
						openMainActivity();
					}
	
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}
				});
            }else{
            	// Offline path: no ad and no timer; MainActivity opens after 2000 ms unless
            	// onDestroy has removed this runnable first.
            	handler.postDelayed(new Runnable() {

    				// Using handler with postDelayed called runnable run method

    				@Override
    				public void run() {
    					openMainActivity();
    				}
    			}, 2000);
            }
		}catch (Exception e ){
		}  

		
	}

	/**
	 * A splash that is recreated, e.g. on rotation, starts its own wait, so the old one's timer
	 * and posted work stop here and only one main screen opens.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Scales by the screen's horizontal physical dpi over the 160 dpi baseline, not by the density
	 * bucket; with an xdpi of 320, 5 dp gives 10 px.
	 */
	public static int dpToPx(int dp) {
		DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	public void startTimer() {

		timer = new Timer();
		initializeTimerTask();
		// Ticks every 500 ms, so elapsedTicks counts half-seconds. The limit of 14 means a wait
		// of roughly 7.5 s before giving up on the ad.
		timer.schedule(timerTask, 0, 500);

	}

	public void initializeTimerTask() {

		timerTask = new TimerTask() {

			@Override
			public void run() {

				// Incremented on the Timer's own thread, while the posted check below reads it on
				// the main thread.
				elapsedTicks++;
				handler.post(new Runnable() {
					public void run() {

						// Once loaded, the ad is shown and the timer stops; MainActivity then
						// opens from onAdClosed rather than from here.
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
							
							if (timer != null) {
								timer.cancel();
								timer = null;
								timerTask.cancel();
							}
							
						} else if (elapsedTicks > 14) {
							Log.e("splash", "hello world else if" + elapsedTicks);
							
							if (timer != null) {
								timer.cancel();
								timer = null;
								timerTask.cancel();
							}
							openMainActivity(); 
							
						} else {
							Log.e("splash", "hello world else else" + elapsedTicks);

						}
					}
				});
			}
		};

	}


	
}
