/*
 * Hosts the libGDX puzzle game on Android. It builds a fullscreen layout holding the game view and
 * a bottom AdMob banner, requests ad consent, and starts the ad SDKs once consent allows ad
 * requests. MobileAds creates the interstitial helper and preloads it. With useAdMob false,
 * IronSource serves interstitials and rewarded video. The game core calls back through the
 * platform-service methods to show ads, log analytics, share, rate and schedule a daily reminder
 * alarm. pendingAction, written before a full-screen ad and read in onResume, decides whether a
 * later resume shows an interstitial.
 */
package com.meltetra.puzzle;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.ump.FormError;

import app.core.LevelInfo;
import app.core.PuzzleGame;

import app.screen.BaseScreen;

import platform.PlatformServices;

import stage.StageBadge;

import support.ChannelFactory;
import support.ChannelHelper;
import support.InterstitialManager;
import support.ReminderReceiver;
import support.WindowHelper;

/**
 * The game core receives this activity in onCreate through new PuzzleGame(this), so the
 * PlatformServices methods below are how game code reaches Android.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformServices, StageBadge {
	private FrameLayout rootLayout;

	/**
	 * With useRandomId true, scheduleDailyNotification derives the alarm id from the clock. With
	 * it false the id is always 0, so each scheduling cancels the pending intent of the previous
	 * one.
	 */
	private boolean useRandomId = true, debugMode, adsDisabled;

	/**
	 * Created only in the MobileAds initialization callback, so it is null before that callback
	 * runs; the callers that use it run inside try blocks, which drop the resulting exception.
	 */
	private static InterstitialManager adHelper;

	/**
	 * The interstitial id goes to InterstitialManager, the banner id to the AdView in onCreate,
	 * and the rewarded id to RewardedAd.load on the useAdMob path.
	 */
	private final String interstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private final String bannerAdUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
	private final String secondaryAdUnitId = "YOUR_ADMOB_SECONDARY_UNIT_ID";
	private final String rewardedAdUnitId = "YOUR_ADMOB_REWARDED_UNIT_ID";


	// Notifications
	private FirebaseAnalytics analytics;
	/**
	 * alarmEnabled and vibrate travel as intent extras to ReminderReceiver when a reminder is
	 * scheduled.
	 */
	private boolean alarmEnabled = true;
	public static String notificationAppName = "NotificationApp";
	private boolean vibrate = true;
	private NotificationManager notificationManager;

	// Remote Config
	private FirebaseRemoteConfig remoteConfig;
	/**
	 * Matches the Remote Config default for show_full_ads_time and is passed to
	 * adHelper.shouldShow; a fetched value replaces it only when above 0.
	 */
	public float fullAdsProbability = 0.01f;


	/**
	 * Returned unchanged by getMode.
	 */
	public int mode = 1;
	private RewardedAd rewardedAd;
	private AdView bannerAd;
	/**
	 * Set to true when an AdMob rewarded ad fails to show, and back to false once one shows.
	 */
	public boolean rewardFailed;
	/**
	 * Lets initializeAds run once, though both onCreate and the consent callback may call it;
	 * showBanner also reads it.
	 */
	private final AtomicBoolean initStarted = new AtomicBoolean(false);


	private String ironSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";
	/**
	 * False sends rewarded loads and shows to IronSource and starts IronSource at once; true loads
	 * rewarded ads from AdMob after MobileAds finishes.
	 */
	private boolean useAdMob =false;
	public List pendingEvents = new ArrayList<>();
	public boolean adsEnabled = true;
	public boolean interstitialPending = false;
	public int pendingAction = 0; // 1: show interstitial on resume, 2: returning from an ad
	private ConsentManager consentManager;

	private void initializeAds() {
		// getAndSet returns the previous value, so every call after the first returns here.
		if (initStarted.getAndSet(true)) return;
		analytics = FirebaseAnalytics.getInstance(this);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				// MobileAds initialization done
				adHelper = new InterstitialManager(AndroidLauncher.this, interstitialAdUnitId);

				// Needs adHelper, which is assigned just above, so preloading cannot run before
				// MobileAds has finished.
				preloadAds();
				if(useAdMob){
					loadRewardedAd();
				}
			}
		});
		// With useAdMob false, IronSource starts at once rather than after MobileAds finishes.
		// analytics is assigned before either SDK starts, so both SDKs' callbacks can log to it.
		if(!useAdMob){
			initWithAdvertiserId();
		}
	}



	// Consent result
	private void onConsentUpdated(FormError consentError) {
		// Any consent error records consent as false. Otherwise the user's answer on the form is
		// recorded: the consent SDK stores it as the IAB TCF purpose consents, one digit a purpose,
		// and personalised ads need purposes 1, 3 and 4. With no answer stored (no form was
		// needed), consent is recorded as true.
		String purposeConsents = PreferenceManager.getDefaultSharedPreferences(this).getString("IABTCF_PurposeConsents", null);
		// Worked case: "1111" and "1011" both pass, because the second digit is not checked, while
		// "1110" fails on purpose 4 and records consent as false.
		if (consentError != null || (purposeConsents != null && !purposeConsents.matches("1.11.*"))){
			IronSource.setConsent(false);
		}else {
			IronSource.setConsent(true);
		}
		// Consent may only become sufficient once the form closes, after onCreate's own check
		// failed, so ads can also start from here.
		if (consentManager.canRequestAds()) {
			initializeAds();
		}
	}
	// Preloaded Ads

	private void preloadAds() {
		// Runs only from the MobileAds callback, after adHelper has been created.
		adHelper.preload(); // Preload Interstitial
	}


	private void loadInterstitial(){
		IronSource.loadInterstitial();
	}

	/**
	 * A minimum fetch interval of 3600 seconds means a fetch within an hour of the last one reuses
	 * cached values.
	 */
	private void setupRemoteConfig(){
		remoteConfig  = FirebaseRemoteConfig.getInstance();

		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(3600L)
				.build();

		remoteConfig.setConfigSettingsAsync(configSettings);

		Map defaults = new HashMap<>();
		defaults.put("show_full_ads_time", 0.01);
		remoteConfig.setDefaultsAsync(defaults);

		remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
			@Override
			public void onComplete(Task task) {
				// The activation result is read but not used.
				if (task.isSuccessful()) {
					((Boolean) task.getResult()).booleanValue();
				}

				// Read whether or not the fetch succeeded, so a failed fetch yields the last
				// activated value or the default 0.01.
				double value = remoteConfig.getDouble("show_full_ads_time");

				// A value of 0 or below leaves the current probability as it is.
				if (value > 0)
					fullAdsProbability = (float) value;
			}
		});

	}

	private void initWithAdvertiserId() {
		// The advertiser id becomes the IronSource user id in initIronSource.
		String advertiserId = IronSource.getAdvertiserId(this);
		initIronSource(ironSourceAppKey, advertiserId);
	}

	private void createNotificationChannel() {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			ChannelHelper.ensure();
			// notificationAppName is the user-visible channel name.
			NotificationChannel notificationChannel = ChannelFactory.create(notificationAppName, "channel_ety_masterpuzzle", NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setDescription("channel_description_ety_masterpuzzle");
			notificationManager.createNotificationChannel(notificationChannel);
		}
	}


	private void hideBanner() {
		// Changing view visibility must happen on the UI thread. GONE also frees the banner's
		// layout space.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bannerAd != null) {
						bannerAd.setVisibility(View.GONE);
					}
				} catch (Exception ignored) {

				}
			}
		});
	}
	/**
	 * Converts the screen width from pixels to dp for the adaptive size; for example 1080 px at
	 * density 2.75 gives 392.7, truncated to 392 dp.
	 */
	private AdSize getAdaptiveBannerSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Listeners are registered before IronSource.init so the loads started on completion already
	 * report to them.
	 */
	private void initIronSource(String appKey, String userId){
		// Set LevelPlay Listeners
		IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
			@Override
			public void onAdAvailable(AdInfo adInfo) {
			}

			@Override
			public void onAdUnavailable() {
			}

			@Override
			public void onAdOpened(AdInfo adInfo) {
			}

			@Override
			public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
			}

			@Override
			public void onAdRewarded(Placement placement, AdInfo adInfo) {
				// The reward is handled on the UI thread. Screen types 3, 1 and 2 are dismissed
				// and refreshed only while rewardRequested is set, and rewardRequested is cleared after every
				// reward.
				AndroidLauncher.this.runOnUiThread(new Runnable() {
					public void run() {
						try {

							// A reward uses up the loaded ad, so the game flag is cleared before
							// the screen is refreshed.
							PuzzleGame.getInstance().rewardedAdLoaded = false;
							if ((PuzzleGame.getInstance().currentScreen.screenType == 3) && PuzzleGame.getInstance().rewardRequested) {
								BaseScreen screen = PuzzleGame.getInstance().currentScreen;
								screen.dismiss();
								screen.refresh();
							} else if ((PuzzleGame.getInstance().currentScreen.screenType == 1) && PuzzleGame.getInstance().rewardRequested) {
								BaseScreen screen = PuzzleGame.getInstance().currentScreen;
								screen.dismiss();
								screen.refresh();
							} else if ((PuzzleGame.getInstance().currentScreen.screenType == 2) && PuzzleGame.getInstance().rewardRequested) {
								BaseScreen screen = PuzzleGame.getInstance().currentScreen;
								screen.dismiss();
								screen.refresh();
							}
							PuzzleGame.getInstance().rewardRequested = false;

						} catch (Exception ignored) {

						}
					}
				});
			}

			@Override
			public void onAdClosed(AdInfo adInfo) {
				// Each closed rewarded video starts the next load, so one is ready for the
				// following request.
				loadRewardedAd();
			}

			@Override
			public void onAdClicked(Placement placement, AdInfo adInfo) {
			}
		});

		IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
			@Override
			public void onAdReady(AdInfo adInfo) {}

			@Override
			public void onAdLoadFailed(IronSourceError ironSourceError) {

			}

			@Override
			public void onAdOpened(AdInfo adInfo) {}

			@Override
			public void onAdShowSucceeded(AdInfo adInfo) {}

			@Override
			public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {}

			@Override
			public void onAdClicked(AdInfo adInfo) {}

			@Override
			public void onAdClosed(AdInfo adInfo) {
				// Reloads after every closed interstitial, as the rewarded listener does.
				loadInterstitial();
			}
		});

		IronSource.addImpressionDataListener(new ImpressionDataListener() {
			@Override
			public void onImpressionSuccess(ImpressionData impressionData) {
				// Impressions with no data or revenue that is not above 0, including NaN, are not
				// logged.
				if (impressionData == null) return;

				double revenue = impressionData.getRevenue();
				if (!(revenue > 0)) return;

				Bundle params = new Bundle();

				params.putString("ad_network", impressionData.getAdNetwork());
				// ad_type and ad_unit both carry the ad unit value, and the currency is fixed as
				// USD.
				params.putString("ad_type", impressionData.getAdUnit());
				params.putDouble("ad_revenue", revenue);
				params.putString("ad_currency", "USD");
				params.putString("ad_unit", impressionData.getAdUnit());
				params.putString("ad_instance_name", impressionData.getInstanceName());
				params.putString("ad_instanceid", impressionData.getInstanceId());

				analytics.logEvent("impression_ads_revenue", params);
			}
		});

		// The user id is set before init so the SDK starts with it.
		IronSource.setUserId(userId);

		IronSource.init(this, appKey, new InitializationListener() {
			@Override
			public void onInitializationComplete() {
				// Both formats start loading as soon as IronSource is ready.
				loadInterstitial();
				loadRewardedAd();
			}
		});

	}



	/**
	 * IronSource loads report through the listeners registered in initIronSource. AdMob loads
	 * store the ad in rewardedAd, which showRewardedAd checks.
	 */
	public void loadRewardedAd() {
		if(!useAdMob) {
			IronSource.loadRewardedVideo();
		}else {
			AdRequest adRequest = new AdRequest.Builder().build();

			RewardedAd.load(this, rewardedAdUnitId, adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					// A failed load leaves no ad to show and clears the game's extraTubeRequested
					// request.
					rewardedAd = null;
					PuzzleGame.getInstance().extraTubeRequested = false;
				}

				@Override
				public void onAdLoaded(RewardedAd ad) {
					rewardedAd = ad;
					PuzzleGame.getInstance().rewardedAdLoaded = true;
					rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Called when fullscreen content is dismissed.
							rewardedAd = null;
							// Dismissal uses up the ad, so a new load starts at once.
							loadRewardedAd();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							// Called when fullscreen content failed to show.
							rewardedAd = null;
							rewardFailed = true;

						}

						@Override
						public void onAdShowedFullScreenContent() {
							// Called when fullscreen content is shown.
							rewardFailed = false;
						}

						@Override
						public void onAdImpression() {
							// Called when an impression is recorded for an ad.
						}

						@Override
						public void onAdClicked() {
							// Called when ad is clicked.
						}
					});
				}
			});
		}
	}

	/**
	 * Schedules a repeating broadcast to ReminderReceiver carrying the id, title, message and
	 * flags; any exception is dropped, so a failed scheduling is silent.
	 */
	public void scheduleDailyNotification(Context context, long timeInMilli, String message, String title) {

		try {

			int notificationId;
			if (useRandomId) {
				// Current epoch seconds reduced modulo Integer.MAX_VALUE, so the cast to int stays
				// non-negative and cannot overflow.
				notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
			} else {
				notificationId = 0;
			}


			Intent intent = new Intent(context, ReminderReceiver.class);
			intent.putExtra(ReminderReceiver.EXTRA_ID, notificationId);
			intent.putExtra(ReminderReceiver.EXTRA_VIBRATE, vibrate);
			intent.putExtra(ReminderReceiver.EXTRA_RANDOM_ID, useRandomId);
			intent.putExtra(ReminderReceiver.EXTRA_ALARM, alarmEnabled);
			intent.putExtra(ReminderReceiver.EXTRA_TITLE, title);
			intent.putExtra(ReminderReceiver.EXTRA_MESSAGE, message);
			// The id doubles as the request code. FLAG_CANCEL_CURRENT replaces any matching
			// earlier pending intent, and Android 12+ requires a mutability flag such as
			// FLAG_IMMUTABLE.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Elapsed realtime counts time since boot, including sleep, so the first alarm fires
			// timeInMilli after now, wakes the device, and repeats daily.
			long futureInMillis = SystemClock.elapsedRealtime();
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// A repeating alarm is inexact, so it needs no exact-alarm permission on any API level.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis + timeInMilli, AlarmManager.INTERVAL_DAY, alarmIntent);
		} catch (Exception ignored) {
		}

	}

	// Only show on Resume
	public void showInterstitialIfReady() {

		// Called from onResume when pendingAction is 1; markShown follows show so the helper
		// records the display.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (adHelper.shouldShow(fullAdsProbability)) {
						adHelper.show();
						adHelper.markShown();
					}

				} catch (Exception ignored) {

				}
			}
		});

	}

	// (1) Interface with CORE
	@Override
	public void setPendingAction(int action) {
		pendingAction = action;
	}

	@Override
	public void showBanner(boolean show) {
		// Both showing and hiding apply only while the isremovedads preference is 0.
		if (PuzzleGame.getInstance().getPrefInt("isremovedads") == 0) {
			if (show) {
				// Before ad init has started or while consent forbids requests, a show request
				// does nothing.
				if (initStarted.get() && consentManager.canRequestAds()) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bannerAd != null) {
								// Every show call sends a fresh load request and replaces the
								// paid-event listener.
								AdRequest adRequest = new AdRequest.Builder().build();
								bannerAd.loadAd(adRequest);

								bannerAd.setOnPaidEventListener(new OnPaidEventListener() {
									@Override
									public void onPaidEvent(AdValue adValue) {
										if (adValue != null) {
											try {
												// Revenue arrives in micros; 1500 micros times
												// 0.000001 gives 0.0015 in the reported currency.
												long rawValue = adValue.getValueMicros();
												if (rawValue > 0) {
													String currency = adValue.getCurrencyCode();
													int precision = adValue.getPrecisionType();
													String adUnitId = bannerAd.getAdUnitId();

													final ResponseInfo responseInfo = bannerAd.getResponseInfo();
													// If any of these lookups throws, the catch below
													// drops the revenue event.
													final AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
													String adSourceName =  loadedAdapterResponseInfo.getAdSourceName();
													String adSourceId =   loadedAdapterResponseInfo.getAdSourceId();
													String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
													String adSourceInstanceId =   loadedAdapterResponseInfo.getAdSourceInstanceId();
													Bundle extras = bannerAd.getResponseInfo().getResponseExtras();
													// Each mediation field falls back to "default" when
													// the response extras lack it.
													String mediationGroup = "default";
													if (extras.getString("mediation_group_name")!=null){
														mediationGroup = extras.getString("mediation_group_name");
													};
													String abTest = "default";
													if (extras.getString("mediation_ab_test_name")!=null){
														abTest = extras.getString("mediation_ab_test_name");
													};
													String abVar = "default";
													if (extras.getString("mediation_ab_test_variant")!=null){
														abVar = extras.getString("mediation_ab_test_variant");
													};


													Bundle params = new Bundle();

													params.putString("ad_network", "admob");
													params.putString("ad_type", "banner");
													params.putString("ad_source_name", adSourceName);
													params.putString("ad_source_id", adSourceId);
													params.putDouble("ad_revenue", rawValue * 0.000001);
													params.putString("ad_currency", currency);
													params.putInt("ad_precision", precision);
													params.putString("ad_unit", adUnitId);
													params.putString("ad_instance_name", adSourceInstanceName);
													params.putString("ad_instanceid", adSourceInstanceId);
													params.putString("mediation_group_name", mediationGroup);
													params.putString("mediation_ab_test_name", abTest);
													params.putString("mediation_ab_test_variant", abVar);

													analytics.logEvent("impression_ads_revenue", params);

												}
											} catch (Exception ignored) {
											}
										}
									}
								});

								// Made visible right after the request is sent, not after the ad
								// has loaded.
								bannerAd.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			} else {
				hideBanner();
			}
		}
	}
	@Override
	public void logEvent(String name, ArrayList data) {
		try {
			Bundle bundle = new Bundle();


			// stringValue and intValue share the key level.key. When intValue is 0 or more, the int
			// overwrites the string.
			for (LevelInfo level : (ArrayList<LevelInfo>) data) {
				// An empty stringValue or a negative intValue is skipped; for example key "moves",
				// stringValue "" and intValue 5 adds only the int 5.
				if (!level.stringValue.isEmpty())
					bundle.putString(level.key, level.stringValue);
				if (level.intValue >= 0)
					bundle.putInt(level.key, level.intValue);
			}
			// A null analytics or an element that is not a LevelInfo throws here or in the loop,
			// and the catch drops the event.
			analytics.logEvent(name, bundle);
		} catch (Exception ignored) {

		}
	}


	@Override
	public void showInterstitialAd() {
		if (PuzzleGame.getInstance().getPrefInt("isremovedads") == 0) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (adHelper.shouldShow(fullAdsProbability)) {
							if (IronSource.isInterstitialReady()) {
								// Setting 2 before showing means the resume after the ad closes
								// only turns it into 1 instead of showing another interstitial at
								// once.
								setPendingAction(2);
								IronSource.showInterstitial();
								// Only a shown interstitial is recorded; a load alone is not.
								adHelper.markShown();
							} else {
								// When none is ready, a load is started and nothing is shown this
								// time.
								loadInterstitial();
							}
						}
					} catch (Exception ignored) {
					}
				}
			});

		}
	}



	@Override
	public void shareGame() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String appPackageName = getPackageName();
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The share text carries a store link built from this app's package name.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "I love this game: https://play.google.com/store/apps/details?id=" + appPackageName);
				startActivity(Intent.createChooser(sendIntent, "Share"));
			}
		});


	}

	@Override
	public void setupNotifications() {

			try {
				createNotificationChannel();
				// With INTERVAL_DAY as the delay, the first reminder fires one day after this call
				// and then daily.
				scheduleDailyNotification(this, AlarmManager.INTERVAL_DAY, "A new puzzle every day!!!", "Play Now!");
			} catch (Exception ignored) {
			}

	}

	@Override
	public void showRewardedAd() {
		if(!useAdMob){
			this.runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (IronSource.isRewardedVideoAvailable()) {
						setPendingAction(2);
						IronSource.showRewardedVideo();
						// Rewarded shows are recorded with the interstitial helper too, as
						// interstitial shows are.
						adHelper.markShown();
					} else {
						loadRewardedAd();
					}
				} catch (Exception ignored) {
				}
			}
		});
		}else {
			try {
				// rewardedAd is checked on the calling thread, while the show itself runs later on
				// the UI thread.
				if (rewardedAd != null) {
					setPendingAction(2);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								rewardedAd.show(AndroidLauncher.this, new OnUserEarnedRewardListener() {
									@Override
									public void onUserEarnedReward(RewardItem rewardItem) {
										try {
											// The reward handling repeats the IronSource
											// onAdRewarded logic for the AdMob path.
											PuzzleGame.getInstance().rewardedAdLoaded = false;
											if ((PuzzleGame.getInstance().currentScreen.screenType == 3) && PuzzleGame.getInstance().rewardRequested) {
												BaseScreen screen = PuzzleGame.getInstance().currentScreen;
												screen.dismiss();
												screen.refresh();
											} else if ((PuzzleGame.getInstance().currentScreen.screenType == 1) && PuzzleGame.getInstance().rewardRequested) {
												BaseScreen screen = PuzzleGame.getInstance().currentScreen;
												screen.dismiss();
												screen.refresh();
											} else if ((PuzzleGame.getInstance().currentScreen.screenType == 2) && PuzzleGame.getInstance().rewardRequested) {
												BaseScreen screen = PuzzleGame.getInstance().currentScreen;
												screen.dismiss();
												screen.refresh();
											}
											PuzzleGame.getInstance().rewardRequested = false;
										} catch (Exception ignored) {

										}
									}
								});
							} catch (Exception ignored) {

							}
						}
					});
					// Runs right after posting the runnable, so the show is recorded before the ad
					// has actually appeared.
					adHelper.markShown();
				} else {
					loadRewardedAd();
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void tryShowInterstitial() {
		if (PuzzleGame.getInstance().getPrefInt("isremovedads") == 0) {
			this.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (adHelper.shouldShow(fullAdsProbability)) {
							if (IronSource.isInterstitialReady()) {
								IronSource.showInterstitial();
							} else {
								loadInterstitial();
							}
						}
					} catch (Exception ignored) {
					}
				}
			});
		}
	}


	@Override
	public void rateApp() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String appPackageName = getPackageName();
				try {
					// Opens the store app first; when no activity handles the market scheme, the
					// web store page is used instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
				}
			}
		});
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Window features and flags are set before setContentView, since requestWindowFeature must
		// be called before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android 9+ the layout may extend past the system bars and into the short-edge
			// display cutout.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			WindowHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		config.useAccelerometer = false;
		config.useCompass = false;
		// The game gets this activity as its platform services, which is how its calls reach the
		// methods above.
		View gameView = initializeForView(new PuzzleGame(this), config);
		frameLayout.addView(gameView);
		rootLayout = frameLayout;
		setContentView(frameLayout, frameParams);

		// Banner ad anchored at the bottom of the screen
		bannerAd = new AdView(this);
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Blocking descendant focus keeps the banner from taking input focus from the game view.
		this.bannerAd.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
		rootLayout.addView(bannerAd, adParams);
		bannerAd.setAdUnitId(bannerAdUnitId);
		AdSize adSize = getAdaptiveBannerSize();
		// Unit id and size are both set here, before showBanner issues any loadAd.
		bannerAd.setAdSize(adSize);
		// Consent, then ads
		consentManager = ConsentManager.getInstance(getApplicationContext());
		// The consent request is asynchronous; its result arrives later through onConsentUpdated.
		consentManager.requestConsent(this, consentError -> {

			onConsentUpdated(consentError);
		});
		// Consent stored from an earlier session may already allow ads, so initialisation need not
		// wait for the update.
		if (consentManager.canRequestAds()) {
			initializeAds();
		}
		setupRemoteConfig();
	}

	@Override
	public void onDestroy() {
		// The banner's resources are released with the activity.
		bannerAd.destroy();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// IronSource is told of each pause and resume so it can track the activity lifecycle.
		IronSource.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ETYLOG", "Resume: " + pendingAction);
		// Trace: an ad show sets 2, the resume after it closes turns that into 1, and the next
		// resume asks the helper whether to show an interstitial. The initial 0 does nothing.
		if (pendingAction == 1) {
			showInterstitialIfReady(); // Only if pendingAction == 1
		} else if (pendingAction == 2) {
			setPendingAction(1);
		}

		IronSource.onResume(this);
	}
}
