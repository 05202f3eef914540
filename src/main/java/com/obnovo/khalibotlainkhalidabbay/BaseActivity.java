/*
 * Base activity that other screens extend for shared ad handling, loading and message dialogs,
 * preferences and a connectivity check. onCreate creates the Handler, initializes the Mobile Ads
 * SDK and starts banner and interstitial requests. The lifecycle callbacks then pause, resume,
 * reload and destroy the banner, and track visibility in isActive, which decides whether a loaded
 * rewarded video is shown. The progress dialog is one shared field: the show methods reuse or
 * replace it, and hideLoading dismisses and clears it. Methods that worker threads may call post
 * their UI work through mHandler or runOnUiThread.
 */
package com.obnovo.khalibotlainkhalidabbay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.obnovo.khalibotlainkhalidabbay.util.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class BaseActivity extends Activity {
	private static final String LOG_TAG = "BaseActivity";
	/**
	 * The single progress dialog used by showLoading, showLoadingWithMessage and hideLoading; null
	 * means none has been built since the last hideLoading.
	 */
	private Dialog dialog;
	/**
	 * Created in onCreate, which runs on the main thread, so runnables posted to it run on the UI
	 * thread; showDialog and isOnLine need onCreate to have run first.
	 */
	Handler mHandler;
	/**
	 * True from onStart to onStop, while the screen is visible; a rewarded video that finishes
	 * loading is shown only then.
	 */
	private boolean isActive = false;
	private AlertDialog messageDialog;
	protected AdView bannerAdView;
	protected RewardedVideoAd mRewardedVideoAd;
	protected InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init handler
		if (mHandler == null)
			mHandler = new Handler();
		// Must run before the content view is set, and so before any subclass calls
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Init Ads
		MobileAds.initialize(this, AppConstants.ADMOB_APP_ID);

		// A subclass that sets its layout after super.onCreate, as the details screen does, has no
		// banner view yet, so bannerAdView stays null and the first onResume retries the lookup
		// through loadBannerAd.
		setupBannerAdView();
		// Starts loading the interstitial early so it may be ready when showInterstitialAd is
		// called.
		setupInterstitialAd();
	}

	// For Banner Ad
	protected void setupBannerAdView() {
		// Null when the current layout has no view with this id, and then no ad is requested.
		bannerAdView = findViewById(R.id.bannerAd);

		if (bannerAdView != null) {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice(AppConstants.TEST_DEVICE_ID).build();
			bannerAdView.loadAd(adRequest);
		}
	}

	/**
	 * Finds and loads the banner if it was not found yet; otherwise requests a fresh ad for the
	 * existing view. Because onResume calls it, every return to the screen loads a new banner.
	 */
	protected void loadBannerAd() {
		if (bannerAdView == null) {
			setupBannerAdView();
		} else {
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice(AppConstants.TEST_DEVICE_ID).build();
			bannerAdView.loadAd(adRequest);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// On the first resume bannerAdView may still be null; loadBannerAd then runs the deferred
		// lookup.
		if (bannerAdView != null)
			bannerAdView.resume();
		loadBannerAd();
	}

	@Override
	public void onPause() {
		
		if (bannerAdView != null)
			bannerAdView.pause();

		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isActive = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isActive = false;
	}
	
	
	@Override
	public void onDestroy() {
		// Both dialogs are dismissed before the activity is torn down, so none stays open on a
		// finishing window.
		hideDialog();
		hideLoading();

		if (bannerAdView != null)
			bannerAdView.destroy();

		super.onDestroy();
	}
	
	/////////// Rewarded Ad Functions /////////////////
	private void setupRewardedVideoAd() {
		// Use an activity context to get the rewarded video instance.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

					@Override
					public void onRewardedVideoAdLeftApplication() {
						
					}

					@Override
					public void onRewardedVideoAdClosed() {
						
					}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						
					}

					@Override
					public void onRewardedVideoAdLoaded() {
						// The video shows as soon as it loads, but only while the screen is
						// visible. Otherwise it stays loaded, and loadRewardedVideoAd then
						// requests nothing.
						if(isActive)
							showRewardedVideo();
					}

					@Override
					public void onRewardedVideoAdOpened() {
						
					}

					@Override
					public void onRewarded(RewardItem reward) {
						
					}

					@Override
					public void onRewardedVideoStarted() {
						
					}
				});
	}
	
	/**
	 * Creates the rewarded instance on first use, then requests an ad only when none is loaded.
	 * Repeat calls while one is ready send no new request, and display happens in the listener.
	 */
	protected void loadRewardedVideoAd() {
		if(mRewardedVideoAd==null){
			setupRewardedVideoAd();
		}
		if(!mRewardedVideoAd.isLoaded()){
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.addTestDevice(AppConstants.TEST_DEVICE_ID).build();
			mRewardedVideoAd.loadAd(getResources().getString(R.string.rewarded_ad_unit_id), adRequest);
		}
	}
	
	private void showRewardedVideo() {
		if(mRewardedVideoAd.isLoaded()){
			mRewardedVideoAd.show();
		}
	}
	
	/////////// Interstitial Ad Functions /////////////////////
	
	protected void setupInterstitialAd(){
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		requestNewInterstitial();
	}
	
	/**
	 * Called at setup and again after each close or load failure, so a fresh interstitial is
	 * usually on the way for the next call.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AppConstants.TEST_DEVICE_ID).build();

		mInterstitialAd.loadAd(adRequest);
	}

	
	/**
	 * Navigation happens either way: the given activity starts when a loaded interstitial is
	 * closed, or at once if none is loaded.
	 */
	public void showInterstitialAd(final Intent activityToStartWhenAdClosed){
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					requestNewInterstitial();
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdLeftApplication() {
				}

				@Override
				public void onAdClosed() {
					// A new ad is requested before navigating because a shown interstitial cannot
					// be shown again.
					requestNewInterstitial();
					startActivity(activityToStartWhenAdClosed);
				}
			});
		} else {
			Log.d(LOG_TAG, "The interstitial wasn't loaded yet. we are moving to activity.");
			startActivity(activityToStartWhenAdClosed);
		}
	}
	
/////////// Other Functions /////////////////
	public void showLoading(boolean fromNonUIThread) {
		// With true, the work is handed to runOnUiThread. Both branches reuse a hidden dialog or
		// create one that shows LOADING_MESSAGE, is indeterminate and can be cancelled. Exceptions
		// are printed and ignored.
		if (fromNonUIThread) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (dialog == null) {
							dialog = ProgressDialog.show(BaseActivity.this,
									null, AppConstants.LOADING_MESSAGE, true,
									true);
						} else {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			try {
				if (dialog == null) {
					dialog = ProgressDialog.show(this, null,
							AppConstants.LOADING_MESSAGE, true, true);
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showLoadingWithMessage(boolean fromNonUIThread, final String message) {
		if (fromNonUIThread) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A non-null message always builds a new dialog, closing the one it replaces.
						// Only a null message reuses the existing one.
						if (dialog == null || message != null ) {
							hideLoading();
							dialog = ProgressDialog.show(BaseActivity.this,
									null, message, true,
									true);
						} else {
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			try {
				if (dialog == null || message != null) {
					hideLoading();
					dialog = ProgressDialog.show(this, null,
							message, true, true);
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clearing the field after dismissing makes the next show call build a new dialog instead of
	 * reusing a dismissed one.
	 */
	public void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Posts through mHandler so worker threads can call it, as the download thread does. It closes
	 * any progress dialog first, then shows an alert titled with the app name.
	 */
	public void showDialog(final String msgTxt) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				messageDialog = new AlertDialog.Builder(BaseActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getResources().getString(R.string.app_name))
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// The OK button dismisses and clears the field itself, so
										// a later hideDialog finds nothing to close.
										if (messageDialog != null) {
											messageDialog.dismiss();
										}
										messageDialog = null;
									}
								}).create();
				messageDialog.setMessage(msgTxt);
				messageDialog.show();
			}
		});
	}

	public void hideDialog() {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}

	public void updateScreenTitle(String msgTxt) {
		if (findViewById(R.id.screenTitleTV) != null) {
			((TextView) findViewById(R.id.screenTitleTV)).setText(msgTxt);
		}
	}

	/**
	 * Reads from the app's private preferences file and returns null for a key that was never set.
	 */
	public String getKey(String key) {
		SharedPreferences prefs = getSharedPreferences(
				"com.obnovo.khalibotlainkhalidabbay", Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	public void setKey(String key, String value) {
		SharedPreferences prefs = getSharedPreferences(
				"com.obnovo.khalibotlainkhalidabbay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a getKey call right after sees the new value.
		editor.commit();
	}

	/**
	 * Returns the result at once. When offline, it also posts a close of the progress dialog and a
	 * long toast to the UI thread.
	 */
	boolean isOnLine() {
		boolean isAvaliable = false;
		if (checkConnection(this))
			isAvaliable = true;
		else
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					Toast.makeText(BaseActivity.this,
							"Please connection to internet first.",
							Toast.LENGTH_LONG).show();
				}
			});
		return isAvaliable;
	}

	private boolean checkConnection(Context myContext) {
		boolean isAvailable = false;
		ConnectivityManager conMgr = (ConnectivityManager) myContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network, so that check comes first,
		// before the availability and connection checks.
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			isAvailable = true;
		}
		return isAvailable;
	}
	
	public void println(final String message) {
		System.out.println("Console Messages--->>> " + message);
	}
	
	public String getDirNameForSavePics(){
		// Takes the text after the last dot of the package name, which gives
		// khalibotlainkhalidabbay.
		return "com.obnovo.khalibotlainkhalidabbay".substring("com.obnovo.khalibotlainkhalidabbay".lastIndexOf(".")+1);
	}

}
