/*
 * Loads and caches ads from AdMob and the Facebook audience SDK behind one app-wide instance,
 * trying ad sources in the order an AdRequest2 lists them. loadAds removes the first type code
 * from the request's list and hands it to a per-type loader. When the native, banner or
 * interstitial loaders find no ad id, lack the Facebook app or fail to load, they call loadAds
 * again with the shortened list, so the list works as a fallback chain that ends on the first
 * delivered ad or on an empty list. Loaded native, interstitial and rewarded ads are kept per
 * position in parallel SparseArrays of ad, state and cache time, which getCachedAd, isAdValid and
 * removeExpiredAds age out after 30 or 45 minutes. Results go back through the request's listener,
 * and clicks and impressions are also reported to EntranceStat.
 */
package com.lormeno.xdstarlibrary;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lormeno.SSdkManager;
import com.lormeno.util.AppUtils;
import com.lormeno.util.FileCache;
import com.lormeno.util.Logger;
import com.talrabex.analytics.EntranceStat;

import java.util.Date;

public class AdManager {
	/**
	 * Context from the first getInstance call; every ad object, AdView and stat report in this
	 * class is built with it.
	 */
	private Context appContext;

	/**
	 * Type codes as they appear in an AdRequest2 type list; loadAds matches the head of the list
	 * against them, and the cache methods use the same codes to pick which group of maps to touch.
	 */
	private static final int ADTYPE_FB_INTERSTITIAL = 5;
	private static final int ADTYPE_ADMOB_INTERSTITIAL = 3;
	private static final int ADTYPE_FB_NATIVE = 4;
	/**
	 * The only state value ever written: cacheAd and removeCachedAd both store it, so every state
	 * map holds 0 for any position it has seen.
	 */
	private static final int ADSTATE_SHOWN = 0;

	/**
	 * ADTYPE_ADV asks for an AdMob native ad in either app-install or content form; the result is
	 * cached under ADTYPE_APP_INSTALL or ADTYPE_CONTENT_ADS, and removeCachedAd with this code
	 * clears both.
	 */
	private static final int ADTYPE_ADV = 11;
	private static final int ADTYPE_APP_INSTALL = 1;
	private static final int ADTYPE_REWARDED_ADS = 12;
	private static final int ADTYPE_CONTENT_ADS = 2;
	private static final int ADTYPE_ADV_BANNER = 10;

	/**
	 * Set by getAdmobInterstitial; the listener it installs reads this field when the callback
	 * fires, so it passes whatever object the most recent call stored here.
	 */
	private InterstitialAd admobInterstitial = null;

	/**
	 * Set by getFbInterstitial and read the same way by the listener that method installs.
	 */
	private com.facebook.ads.InterstitialAd fbInterstitial = null;
	/**
	 * Each ad kind has three maps keyed by position id: the ad object, its state, and the
	 * wall-clock millis when it was cached. cacheAd writes all three, removeCachedAd deletes the
	 * ad and the time and resets the state.
	 */
	private SparseArray<com.facebook.ads.InterstitialAd> fbInterstitials = new SparseArray<com.facebook.ads.InterstitialAd>();
	private SparseArray<Integer> fbInterstitialStates = new SparseArray<Integer>();
	/**
	 * A time of 0, written by resetCacheTime, makes the entry count as expired on the next
	 * isAdValid or removeExpiredAds check.
	 */
	private SparseArray<Long> fbInterstitialTimes = new SparseArray<Long>();

	private SparseArray<RewardedVideoAd> rewardedAds = new SparseArray<RewardedVideoAd>();
	private SparseArray<Integer> rewardedStates = new SparseArray<Integer>();
	private SparseArray<Long> rewardedTimes = new SparseArray<Long>();

	private SparseArray<NativeAppInstallAd> appInstallAds = new SparseArray<NativeAppInstallAd>();
	private SparseArray<Integer> appInstallStates = new SparseArray<Integer>();
	private SparseArray<Long> appInstallTimes = new SparseArray<Long>();

	private SparseArray<NativeContentAd> contentAds = new SparseArray<NativeContentAd>();
	private SparseArray<Integer> contentStates = new SparseArray<Integer>();
	private SparseArray<Long> contentTimes = new SparseArray<Long>();

	private SparseArray<InterstitialAd> admobInterstitials = new SparseArray<InterstitialAd>();
	private SparseArray<Integer> admobInterstitialStates = new SparseArray<Integer>();
	private SparseArray<Long> admobInterstitialTimes = new SparseArray<Long>();

	private SparseArray<NativeAd> fbNativeAds = new SparseArray<NativeAd>();
	private SparseArray<Integer> fbNativeStates = new SparseArray<Integer>();
	private SparseArray<Long> fbNativeTimes = new SparseArray<Long>();

	/**
	 * Created lazily by getInstance with no locking, so it is meant to be reached from one thread
	 * at a time.
	 */
	private static AdManager instance;

	private AdManager(Context ct) {
		appContext = ct;
	}

	/**
	 * Only the first call builds the instance and uses its context; later calls return that
	 * instance and ignore ct.
	 */
	public static AdManager getInstance(Context ct) {
		if (instance == null) {
			instance = new AdManager(ct);

			// the built-in config only stands in until a remote config has been cached
			if (FileCache.readFromFile(ct).isEmpty()) {
				new ConfigManager(ct).applyAdConfig(SSdkManager.getInstance().getDecodedValue());
			}
			Logger.d("ads", "[ads] load lgetAdmobBannerIds =  " + AdConfig.getAdmobBannerConfig());
		}

		return instance;
	}

	/**
	 * Starts or continues a fallback chain. Each call consumes one type code from the request's
	 * list and starts exactly that loader; loaders that give up call back here, so one AdRequest2
	 * object is mutated across several calls and threads until an ad is delivered or the list is
	 * empty.
	 */
	public void loadAds(final AdRequest2 adsRequest) {
		// Without a network the chain stops at once with onAdError; the remaining type codes stay
		// in the list.
		if (!AppUtils.isNetworkConnected(appContext)) {
			Logger.d("ads", "[ads] load ads no network......................");
			if (adsRequest.getListener() != null) {
				adsRequest.getListener().onAdError("no network");
			}
		} else {
			Logger.d("ads", "[ads] start request ads : " + adsRequest.toString());
			// The normal end of a chain in which every source failed: the last loader calls
			// loadAds, finds nothing left and reports "ad type request end.".
			if (adsRequest.getAdTypes() == null || adsRequest.getAdTypes().size() == 0) {
				Logger.d("ads", "[ads] load ads list end......................");
				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdError("ad type request end.");
				}
			} else {

				// check ad position open or not

				if (AdConfig.isAdOpenByPosition(adsRequest.getPosition()) == false) {
					Logger.d("ads", "[ads] load ads ad pos disabeled......................");
					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdError("ad pos disabeled.");
					}
				} else {
					// The head is removed before dispatch so that a failing loader's call back
					// into loadAds moves on. Example: list [4, 11, 10] takes 4 and leaves [11,
					// 10]; if the Facebook native load fails, the next call takes 11, then 10,
					// then reaches the empty-list error.
					int adType = adsRequest.getAdTypes().get(0);
					adsRequest.getAdTypes().remove(0);
					Logger.d("ads", "[ads] start request ads current type: " + adType);

					Logger.d("ads", "[ads] start request ads, ad request pending list : " + adsRequest.toString());

					// A type code that matches none of the branches below is still consumed, but
					// no load starts and the listener hears nothing.
					if (adType == ADTYPE_ADV) {
						// native adv ads
						Logger.d("ads", "[ads] start request admob adv ads");
						// The AdMob native load is built on the main looper; from any other thread
						// it is handed to SSdkManager.postToHandler and runs later.
						if (Looper.myLooper() != Looper.getMainLooper()) {

							SSdkManager.postToHandler(new Runnable() {
								@Override
								public void run() {
									loadAdmobNativeAd(adsRequest, adsRequest.getMaxRetries(), adsRequest.isLoading());
								}
							});
						} else {
							loadAdmobNativeAd(adsRequest, adsRequest.getMaxRetries(), adsRequest.isLoading());
						}
					} else if (adType == ADTYPE_FB_NATIVE) {
						// fb native ads
						Logger.d("ads", "[ads] start get fb ads , ad pos : " + adsRequest.getPosition());

						loadFbNativeAd(adsRequest, adsRequest.getPosition(), adsRequest.getMaxRetries(), adsRequest.isLoading());
					} else if (adType == ADTYPE_ADMOB_INTERSTITIAL) {
						// admob fullscreen ads
						Logger.d("ads", "[ads] start get fullscreen admob ads , ad pos : " + adsRequest.getPosition());

						// getAdmobInterstitial also installs a fresh listener on the cached ad and
						// clears the position's cache entry when no ad is stored.
						InterstitialAd ad = getAdmobInterstitial(adsRequest, adsRequest.getPosition());
						// a cached interstitial that is still loaded is served; otherwise a fresh one is requested
						if (ad == null || !ad.isLoaded()) {
							Logger.d("ads",
									"[ads] start request fullscreen admob ads , ad pos : " + adsRequest.getPosition());
							// need relad the ads.
							removeCachedAd(adsRequest.getPosition(), ADTYPE_ADMOB_INTERSTITIAL);
							loadAdmobInterstitial(adsRequest, adsRequest.getPosition());
						} else {
							Logger.d("ads",
									"[ads] found cached fullscreen admob ads , ad pos : " + adsRequest.getPosition());
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdShownAt(ad, adsRequest.getPosition());
								adsRequest.getListener().onAdShown(ad);
							}
						}
					} else if (adType == ADTYPE_REWARDED_ADS) {
						// admob rewarded ads
						Logger.d("ads", "[ads] start get rewarded admob ads , ad pos : " + adsRequest.getPosition());

						loadRewardedAd(adsRequest, adsRequest.getPosition());
					} else if (adType == ADTYPE_FB_INTERSTITIAL) {
						// fb fullscreen ads
						Logger.d("ads", "[ads] start get fullscreen fb ads , ad pos : " + adsRequest.getPosition());

						// getFbInterstitial returns null unless the cached ad reports loaded, so a
						// stale entry is dropped there and again just below.
						com.facebook.ads.InterstitialAd ad = getFbInterstitial(adsRequest, adsRequest.getPosition());
						if (ad == null || !ad.isAdLoaded()) {
							Logger.d("ads",
									"[ads] start request fullscreen fb ads , ad pos : " + adsRequest.getPosition());
							// need relad the ads.
							removeCachedAd(adsRequest.getPosition(), ADTYPE_FB_INTERSTITIAL);
							loadFbInterstitial(adsRequest, adsRequest.getPosition());
						} else {
							Logger.d("ads",
									"[ads] found cached fullscreen fb ads , ad pos : " + adsRequest.getPosition());
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdShownAt(ad, adsRequest.getPosition());
								adsRequest.getListener().onAdShown(ad);
							}
						}
					} else if (adType == ADTYPE_ADV_BANNER) {
						// admob banner ads
						Logger.d("ads", "[ads] start get admob banner ads");
						// Banners are never cached; each request builds a new AdView.
						loadAdmobBanner(adsRequest, adsRequest.getMaxRetries(), adsRequest.isLoading());
					}
				}

			}

		}
	}

	/**
	 * Loads one Facebook native ad for positionId and reports it through the request's listener.
	 * Every early exit (no Facebook app, unset id) calls loadAds to try the next type code instead
	 * of reporting an error.
	 */
	private void loadFbNativeAd(final AdRequest2 adsRequest, final int positionId, int maxRetries, boolean loading) {

		// Without the app reported by AppUtils.isSocialAppInstalled the Facebook native source is
		// skipped and the chain moves on.
		if (AppUtils.isSocialAppInstalled(appContext)) {
			Logger.d("ads", "[ads] load FB Ads  fb exist.." + positionId + " adid = "
					+ AdConfig.getFbNativeAdId(positionId));
			try {
				// An id of null, empty or "-1" counts as unset for this position.
				if (AdConfig.getFbNativeAdId(positionId) == null || AdConfig.getFbNativeAdId(positionId).equals("-1")
						|| AdConfig.getFbNativeAdId(positionId).equals("")) {
					// Exceptions thrown by the rest of the chain are caught and dropped here, so a
					// failure in a later source never reaches the caller of this method.
					try {
						Logger.d("ads", "[ads] load fb ads fail, ad pos : " + adsRequest.getPosition());
						loadAds(adsRequest);
					} catch (Exception e) {

					}
					return;
				}
			} catch (Exception e) {

			}

			// Captured once so the click and impression reports name the same id the ad was
			// requested with.
			final String adid = AdConfig.getFbNativeAdId(positionId);
			final NativeAd fbAd = new NativeAd(appContext, adid);

			// In debug builds these device ids are registered with AdSettings before the load
			// starts.
			if (Logger.isDebug()) {
				AdSettings.addTestDevice("4dc5546a-3a95-4ba9-a114-1c56a8ce77be");
				AdSettings.addTestDevice("28201122-967b-4a61-ab6a-0a9620d8f3e5");

				AdSettings.addTestDevice("60bf4527-0186-4e2d-9153-142074469f5f");

				AdSettings.addTestDevice("624cd8cb-e098-40a0-adcc-a97834833943");
				AdSettings.addTestDevice("ca0f29ef-434f-415a-9241-4808648606f7");

				AdSettings.addTestDevice("c9cedbdd-90d3-44db-803f-03bcff2895ee");
				AdSettings.addTestDevice("597f9ae6-591d-4523-98b1-729cdbcfb95c");

				AdSettings.addTestDevice("1286389f-d291-499d-ac84-5f505b43c158");
				AdSettings.addTestDevice("b6ce3a6e-95ea-43ba-9ec6-2dc33f23a168");

			}
			// Listener callbacks map to the request listener as follows: load to onAdShownAt and
			// onAdShown, click to onAdClicked, impression to onAdLoaded; media download is
			// ignored.
			fbAd.setAdListener(new NativeAdListener() {

				@Override
				public void onError(Ad ad, AdError adError) {
					try {
						Logger.d("ads",
								"[ads] load fb ads fail, ad pos : " + adsRequest.getPosition() + "  error: "
										+ adError.getErrorMessage());
						// A load error moves on to the next type code rather than reporting the
						// error.
						loadAds(adsRequest);
					} catch (Exception e) {

					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

					Logger.d("ads", "[ads] load fb ads ok, ad pos : " + adsRequest.getPosition());
					// Cached before the listener hears of it, so getCachedAd already returns this
					// ad inside onAdShown.
					cacheAd(positionId, ADTYPE_FB_NATIVE, fbAd);
					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdShownAt(fbAd, positionId);
						adsRequest.getListener().onAdShown(fbAd);
					}

				}

				@Override
				public void onAdClicked(Ad ad) {
					Logger.d("ads", "[ads] click fb ads, ad pos : " + adsRequest.getPosition());

					// when ads clicked, need relad the ads.
					removeCachedAd(adsRequest.getPosition(), ADTYPE_FB_NATIVE);

					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdClicked(fbAd);
					}

					// Click reports carry the network label "fb" and the id captured above.
					EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(), "fb", adid);

				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Logger.d("ads", "[ads] load fb ads show, ad pos : " + adsRequest.getPosition());

					if (adsRequest.getListener() != null) {
						// The impression callback, not the load callback, is what reaches the
						// request listener's onAdLoaded; the show is reported to EntranceStat at
						// the same time.
						adsRequest.getListener().onAdLoaded(ad);
					}
					EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(), "fb", adid);
				}

				@Override
				public void onMediaDownloaded(Ad ad) {

				}
			});

			// The request goes out only after the listener is attached, so no load result can be
			// missed.
			fbAd.loadAd();

			Logger.d("ads", "[ads] load fb ads , send our request, ad pos : " + adsRequest.getPosition());

		} else {
			// No Facebook app: skip this source and continue the chain.
			Logger.d("ads", "[ads] not found fb app, ad pos : " + adsRequest.getPosition());
			try {
				loadAds(adsRequest);
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Loads an AdMob native ad through AdLoader, accepting either an app-install or a content ad,
	 * and caches whichever arrives. maxRetries is not used; isLoading selects preload mode, where
	 * the ad is only cached.
	 */
	private void loadAdmobNativeAd(final AdRequest2 adsRequest, final int maxRetries, final boolean isLoading) {

		// A position that is switched off ends here with no callback, so the chain stops silently.
		if (AdConfig.isAdOpenByPosition(adsRequest.getPosition()) == false) {
			return;
		}

		// The native ad id comes from the express-ad config; null, empty or "-1" skips to the next
		// type code.
		if (AdConfig.getAdmobExpressAdId(adsRequest.getPosition()) == null
				|| AdConfig.getAdmobExpressAdId(adsRequest.getPosition()).equals("")
				|| AdConfig.getAdmobExpressAdId(adsRequest.getPosition()).equals("-1")) {

			Logger.d("ads", "[ads] load admob ads fail, ad id is empty, ad pos : " + adsRequest.getPosition());
			loadAds(adsRequest);
		} else {

			final String adId = AdConfig.getAdmobExpressAdId(adsRequest.getPosition());
			Logger.d("ads",
					"[ads] start load admob adv , ad id is " + adId + "   ad pos : " + adsRequest.getPosition());

			// One listener serves both native formats: a load failure continues the chain, and an
			// opened ad counts as a click.
			AdListener listener = new AdListener() {
				@Override
				public void onAdFailedToLoad(int error) {

					Logger.d("ads", "[ads] load admob ads fail, error code:" + error + " , ad pos : "
							+ adsRequest.getPosition());
					loadAds(adsRequest);
				}

				@Override
				public void onAdOpened() {

					Logger.d("ads", "[ads] click admob ads , ad pos : " + adsRequest.getPosition());

					if (adsRequest.getListener() != null) {
						// The click callback gets null because this shared listener does not know
						// which native format was shown.
						adsRequest.getListener().onAdClicked(null);
					}

					// when ads clicked, need relad the ads.
					removeCachedAd(adsRequest.getPosition(), ADTYPE_CONTENT_ADS);
					// Both native caches are cleared on a click, since either format may have been
					// the one tapped.
					removeCachedAd(adsRequest.getPosition(), ADTYPE_APP_INSTALL);

					EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(), "admob_advance",
							adId);

				}
			};

			// The loader is built with newAdRequestBuilder, so it gets the same test-device list
			// as buildAdRequest.
			new AdLoader.Builder(appContext, adId).forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
				@Override
				public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
					Logger.d("ads", "[ads] load admob appInstallAd ok, ad pos : " + adsRequest.getPosition());
					cacheAd(adsRequest.getPosition(), ADTYPE_APP_INSTALL, ad);
					// With isLoading set the ad is only cached for a later getCachedAd; otherwise
					// the listener gets it at once.
					if (isLoading) {

					} else {
						if (adsRequest.getListener() != null) {
							adsRequest.getListener().onAdShownAt(ad, adsRequest.getPosition());
							adsRequest.getListener().onAdShown(ad);
						}
					}

				}
			}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
				@Override
				public void onContentAdLoaded(NativeContentAd ad) {
					Logger.d("ads", "[ads] load admob contentAd ok, ad pos : " + adsRequest.getPosition());
					cacheAd(adsRequest.getPosition(), ADTYPE_CONTENT_ADS, ad);
					if (isLoading) {

					} else {
						if (adsRequest.getListener() != null) {
							adsRequest.getListener().onAdShownAt(ad, adsRequest.getPosition());
							adsRequest.getListener().onAdShown(ad);
						}
					}

				}
			}).withAdListener(listener).withNativeAdOptions(new NativeAdOptions.Builder().build()).build()
					.loadAd(newAdRequestBuilder().build());

		}
	}

	/**
	 * Loads an AdMob banner AdView. The two branches build the view with the same steps; the first
	 * runs them through SSdkManager.postToHandler when called off the main looper, the second runs
	 * them directly. maxRetries is only logged.
	 */
	private void loadAdmobBanner(final AdRequest2 adsRequest, final int maxRetries, final boolean isLoading) {
		if (AdConfig.isAdOpenByPosition(adsRequest.getPosition()) == false)
			return;

		if (Looper.myLooper() != Looper.getMainLooper()) {

			SSdkManager.postToHandler(new Runnable() {
				@Override
				public void run() {
					// The AdView is created inside the posted Runnable so that the view is built
					// on the handler's thread rather than the calling one.
					final AdView adView = new AdView(appContext);

					String adId = AdConfig.getAdmobBannerId(adsRequest.getPosition());

					if (Logger.isDebug()) {
						// In debug builds a fixed unit id replaces the configured one.
						adId = "ca-app-pub-3940256099942544/6300978111";
					}

					Logger.d("ads",
							"[ads] load Admob banner mAdPositionId = " + adsRequest.getPosition() + "  adId = " + adId
									+ " adsize = " + adsRequest.getMaxRetries());
					// Only a null or empty id skips to the next type code here.
					if (adId != null && !adId.equals("")) {
						adView.setAdUnitId(adId);
					} else {
						Logger.d("ads", "[ads] load loadAdmob banner adId is null......" + adsRequest.getPosition());
						loadAds(adsRequest);
						return;
					}

					if (adsRequest.getAdSize() == null) {
						// Without a size on the request the banner is a medium rectangle.
						adView.setAdSize(AdSize.MEDIUM_RECTANGLE); // default
					} else {
						adView.setAdSize(adsRequest.getAdSize());
					}

					// The id is copied into a final local so the anonymous listener can capture
					// it.
					final String adIdCopy = adId;
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int error) {

							Logger.d("ads", "[ads] load admob banner fail, error code:" + error + " , ad pos : "
									+ adsRequest.getPosition());
							// A failed banner load continues the chain with the remaining type
							// codes.
							loadAds(adsRequest);
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();

							Logger.d("ads", "[ads] load admob banner ads ok, ad pos : " + adsRequest.getPosition());

							// In preload mode a loaded banner is not handed to the listener, and
							// since banners are not cached the view is not kept here either.
							if (isLoading) {

							} else {
								if (adsRequest.getListener() != null) {
									adsRequest.getListener().onAdShownAt(adView, adsRequest.getPosition());
									adsRequest.getListener().onAdShown(adView);
								}
							}

						}

						@Override
						public void onAdOpened() {

							Logger.d("ads", "[ads] click admob banner , ad pos : " + adsRequest.getPosition());

							if (adsRequest.getListener() != null) {
								// An opened banner counts as a click; it is reported with the
								// "admob_banner" label and the id that was actually used, debug id
								// included.
								adsRequest.getListener().onAdClicked(adView);
							}
							EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(),
									"admob_banner", adIdCopy);

						}
					});

					adView.loadAd(buildAdRequest());

					Logger.d("ads",
							"[ads] load admob banner ads ,send out request , ad pos : " + adsRequest.getPosition());

				}
			});
		} else {
			// Same steps as the posted Runnable above, run directly because the caller is already
			// on the main looper.
			final AdView adView = new AdView(appContext);

			String adId = AdConfig.getAdmobBannerId(adsRequest.getPosition());

			if (Logger.isDebug()) {
				adId = "ca-app-pub-3940256099942544/6300978111";
			}

			Logger.d("ads",
					"[ads] load Admob banner mAdPositionId = " + adsRequest.getPosition() + "  adId = " + adId
							+ " adsize = " + adsRequest.getMaxRetries());
			if (adId != null && !adId.equals("")) {
				adView.setAdUnitId(adId);
			} else {
				Logger.d("ads", "[ads] load loadAdmob banner adId is null......" + adsRequest.getPosition());
				loadAds(adsRequest);
				return;
			}

			if (adsRequest.getAdSize() == null) {
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE); // default
			} else {
				adView.setAdSize(adsRequest.getAdSize());
			}

			final String adIdCopy = adId;
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int error) {

					Logger.d("ads", "[ads] load admob banner fail, error code:" + error + " , ad pos : "
							+ adsRequest.getPosition());
					loadAds(adsRequest);
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (isLoading) {

					} else {
						if (adsRequest.getListener() != null) {
							adsRequest.getListener().onAdShownAt(adView, adsRequest.getPosition());
							adsRequest.getListener().onAdShown(adView);
						}
					}

				}

				@Override
				public void onAdOpened() {

					Logger.d("ads", "[ads] click admob banner , ad pos : " + adsRequest.getPosition());

					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdClicked(adView);
					}
					EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(), "admob_banner",
							adIdCopy);

				}
			});

			adView.loadAd(buildAdRequest());

			Logger.d("ads", "[ads] load admob banner ads ,send out request , ad pos : " + adsRequest.getPosition());
		}

	}

	/**
	 * Returns the cached AdMob interstitial for positionId with a fresh listener installed, or
	 * null after clearing the position's interstitial cache. It does not check whether the ad is
	 * loaded; loadAds does that after this call.
	 */
	public InterstitialAd getAdmobInterstitial(final AdRequest2 adsRequest, final int positionId) {
		admobInterstitial = admobInterstitials.get(positionId);
		if (admobInterstitial != null) {
			// Each call replaces the ad's listener, so only the request passed in most recently
			// receives its callbacks.
			admobInterstitial.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {

					if (adsRequest.getListener() != null) {
						// Closing the interstitial is reported as onAdShownAt without onAdShown.
						adsRequest.getListener().onAdShownAt(admobInterstitial, adsRequest.getPosition());
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();

					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdShownAt(admobInterstitial, positionId);
						adsRequest.getListener().onAdShown(admobInterstitial);
					}
				}

				@Override
				public void onAdOpened() {
					// Opening the interstitial goes to onAdClicked and is reported to EntranceStat
					// as a show, not a click.
					super.onAdOpened();

					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdClicked(admobInterstitial);
					}

					String adId = AdConfig.getAdmobFullId(positionId);
					EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(), "admob_interstitial",
							adId);

				}
			});
			return admobInterstitial;
		} else {
			removeCachedAd(positionId, ADTYPE_ADMOB_INTERSTITIAL);
			return null;
		}
	}

	/**
	 * Loads an AdMob rewarded video for the request's position. Unlike the other loaders it never
	 * calls loadAds: a load failure ends the request with onAdError even if more type codes
	 * remain.
	 */
	public void loadRewardedAd(final AdRequest2 adsRequest, final int positionId) {
		// The video object comes from MobileAds rather than being constructed, and the listener
		// below is attached to it after loadAd has been called.
		final RewardedVideoAd rewardedAd = MobileAds.getRewardedVideoAdInstance(appContext);
		String adId = AdConfig.getRewardedId(adsRequest.getPosition());
		// In debug builds a fixed unit id replaces the configured one.
		if (Logger.isDebug()) {
			adId = "ca-app-pub-3940256099942544/5224354917";
		}
		rewardedAd.loadAd(adId, AdManager.buildAdRequest());
		// Callback mapping: loaded to onAdShownAt and onAdShown, opened to onAdFailed, started to
		// onAdLoaded, closed to onAdShownAt, rewarded to onAdClicked, left application to
		// onAdFailedAt, load failure to onAdError; completion is ignored.
		rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
				// Caching on load lets getCachedAd return the video and isAdValid age it out after
				// 45 minutes.
				cacheAd(adsRequest.getPosition(), ADTYPE_REWARDED_ADS, rewardedAd);

				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdShownAt(rewardedAd, adsRequest.getPosition());
					adsRequest.getListener().onAdShown(rewardedAd);
				}
			}

			@Override
			public void onRewardedVideoAdOpened() {
				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdFailed(rewardedAd);
				}
				// Opening, starting, closing and rewarding each clear the cache entry, so a shown
				// video cannot be returned by getCachedAd again.
				removeCachedAd(adsRequest.getPosition(), ADTYPE_REWARDED_ADS);

			}

			@Override
			public void onRewardedVideoStarted() {

				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdLoaded(rewardedAd);
				}
				removeCachedAd(adsRequest.getPosition(), ADTYPE_REWARDED_ADS);

			}

			@Override
			public void onRewardedVideoAdClosed() {
				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdShownAt(rewardedAd, adsRequest.getPosition());
				}
				removeCachedAd(adsRequest.getPosition(), ADTYPE_REWARDED_ADS);

			}

			@Override
			public void onRewarded(RewardItem rewardItem) {

				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdClicked(rewardedAd);
				}

				removeCachedAd(adsRequest.getPosition(), ADTYPE_REWARDED_ADS);

			}

			@Override
			public void onRewardedVideoAdLeftApplication() {

				if (adsRequest.getListener() != null) {
					adsRequest.getListener().onAdFailedAt(rewardedAd, adsRequest.getPosition());
				}

			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				if (adsRequest.getListener() != null) {
					// The error text carries the SDK error code, for example "Fail code : 3".
					adsRequest.getListener().onAdError("Fail code : " + errorCode);
				}

			}

			@Override
			public void onRewardedVideoCompleted() {
			}
		});

	}

	/**
	 * Loads an AdMob interstitial for positionId, or reports the cached one at once. The two
	 * branches build it with the same steps, one posted through SSdkManager.postToHandler off the
	 * main looper and one run directly.
	 */
	public void loadAdmobInterstitial(final AdRequest2 adsRequest, final int positionId) {
		// A cached ad is reported without an isLoaded check; loadAds has already cleared any entry
		// that was not loaded before calling here.
		InterstitialAd ad = admobInterstitials.get(positionId);

		if (ad == null) {
			String adId = AdConfig.getAdmobFullId(positionId);
			// An unset id (null, empty or "-1") continues the chain with the next type code.
			if (adId == null || adId.equals("") || adId.equals("-1")) {
				Logger.d("ads", "[ads] load full admob ads fail, ad id is empty, ad pos : " + adsRequest.getPosition());
				loadAds(adsRequest);
			} else {
				if (Logger.isDebug()) {
					// In debug builds a fixed unit id replaces the configured one.
					adId = "ca-app-pub-3940256099942544/1033173712";
				}

				if (Looper.myLooper() != Looper.getMainLooper()) {

					// Copied into a final local so the Runnable and the listener can both capture
					// it.
					final String adUnitId = adId;
					SSdkManager.postToHandler(new Runnable() {
						@Override
						public void run() {
							// This local shadows the outer ad, which is null on this path.
							final InterstitialAd ad = new InterstitialAd(appContext);
							ad.setAdUnitId(adUnitId);
							AdRequest request = buildAdRequest();
							ad.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									if (adsRequest.getListener() != null) {
										adsRequest.getListener().onAdShownAt(ad, adsRequest.getPosition());
									}
								}

								@Override
								public void onAdFailedToLoad(int i) {
									Logger.d("ads",
											"[ads] load admob Interstitial ads fail, error code : " + i);
									loadAds(adsRequest);
								}

								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									// The ad is cached first and the listener is handed the object
									// read back from the cache, which is the one just stored.
									cacheAd(positionId, ADTYPE_ADMOB_INTERSTITIAL, ad);
									if (adsRequest.getListener() != null) {
										adsRequest.getListener().onAdShownAt(admobInterstitials.get(positionId),
												positionId);
										adsRequest.getListener().onAdShown(admobInterstitials.get(positionId));
									}
									Logger.d("ads", "[ads] load admob Interstitial ads ok ");
								}

								@Override
								public void onAdOpened() {
									// Opening counts as a click for the listener and as a show for
									// EntranceStat.
									super.onAdOpened();
									if (adsRequest.getListener() != null) {
										adsRequest.getListener().onAdClicked(admobInterstitials.get(positionId));
									}
									EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(),
											"admob_interstitial", adUnitId);
								}
							});
							ad.loadAd(request);
						}
					});
				} else {
					// Same construction as the posted Runnable, run directly on the main looper.
					final InterstitialAd interstitial = new InterstitialAd(appContext);
					interstitial.setAdUnitId(adId);
					final AdRequest request = buildAdRequest();

					final String adIdCopy = adId;
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdShownAt(interstitial, adsRequest.getPosition());
							}
						}

						@Override
						public void onAdFailedToLoad(int i) {
							Logger.d("ads", "[ads] load admob Interstitial ads fail, error code : " + i);
							loadAds(adsRequest);
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							cacheAd(positionId, ADTYPE_ADMOB_INTERSTITIAL, interstitial);
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdShownAt(admobInterstitials.get(positionId), positionId);
								adsRequest.getListener().onAdShown(admobInterstitials.get(positionId));
							}
							Logger.d("ads", "[ads] load admob Interstitial ads ok ");
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdClicked(admobInterstitials.get(positionId));
							}
							EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(),
									"admob_interstitial", adIdCopy);
						}
					});
					interstitial.loadAd(request);
				}

			}
		} else {
			// A cached interstitial is delivered at once without a network request.
			if (adsRequest.getListener() != null) {
				adsRequest.getListener().onAdShownAt(ad, positionId);
				adsRequest.getListener().onAdShown(ad);
			}
		}
	}

	/**
	 * Backdates a cached ad to time 0 so the next expiry check drops it: with now around 1.7e12
	 * ms, now − 0 is far above the 30 or 45 minute limit. ADTYPE_ADV, ADTYPE_ADV_BANNER and
	 * unknown codes change nothing.
	 */
	public void resetCacheTime(int positionId, int adType) {
		if (adType == ADTYPE_APP_INSTALL) {
			appInstallTimes.put(positionId, 0L);
		} else if (adType == ADTYPE_REWARDED_ADS) {
			rewardedTimes.put(positionId, 0L);
		} else if (adType == ADTYPE_CONTENT_ADS) {
			contentTimes.put(positionId, 0L);
		} else if (adType == ADTYPE_FB_NATIVE) {
			fbNativeTimes.put(positionId, 0L);
		} else if (adType == ADTYPE_ADMOB_INTERSTITIAL) {
			admobInterstitialTimes.put(positionId, 0L);
		} else if (adType == ADTYPE_FB_INTERSTITIAL) {
			fbInterstitialTimes.put(positionId, 0L);
		}
	}

	/**
	 * Stores obj as the ad for positionId under adType, stamped with the current time. obj must be
	 * the class that matches adType or the cast throws ClassCastException; for ADTYPE_ADV,
	 * ADTYPE_ADV_BANNER or unknown codes only the removal step runs.
	 */
	public void cacheAd(int positionId, int adType, Object obj) {

		// Clearing first makes a new ad replace the old one, and the state and time are then
		// written fresh.
		removeCachedAd(positionId, adType);

		if (adType == ADTYPE_APP_INSTALL) {
			appInstallAds.put(positionId, (NativeAppInstallAd) obj);
			appInstallTimes.put(positionId, new Date().getTime());
			appInstallStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_REWARDED_ADS) {
			rewardedAds.put(positionId, (RewardedVideoAd) obj);
			rewardedTimes.put(positionId, new Date().getTime());
			rewardedStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_CONTENT_ADS) {
			contentAds.put(positionId, (NativeContentAd) obj);
			contentTimes.put(positionId, new Date().getTime());
			contentStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_FB_NATIVE) {
			fbNativeAds.put(positionId, (NativeAd) obj);
			fbNativeTimes.put(positionId, new Date().getTime());
			fbNativeStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_ADMOB_INTERSTITIAL) {
			admobInterstitials.put(positionId, (InterstitialAd) obj);
			admobInterstitialStates.put(positionId, ADSTATE_SHOWN);
			admobInterstitialTimes.put(positionId, new Date().getTime());

		} else if (adType == ADTYPE_FB_INTERSTITIAL) {
			fbInterstitials.put(positionId, (com.facebook.ads.InterstitialAd) obj);
			fbInterstitialStates.put(positionId, ADSTATE_SHOWN);
			fbInterstitialTimes.put(positionId, new Date().getTime());

		}

	}

	/**
	 * Forgets the cached ad for positionId under adType: the ad and its time are deleted, the
	 * state is reset to ADSTATE_SHOWN. Unknown codes only log. The ad object itself is not
	 * destroyed.
	 */
	public void removeCachedAd(int positionId, int adType) {
		Logger.d("ads", "remove cached ads...." + positionId + "----" + adType);
		// ADTYPE_ADV covers both native formats, because an ADV request may have cached either
		// one.
		if (adType == ADTYPE_ADV) {
			appInstallAds.delete(positionId);
			appInstallTimes.delete(positionId);
			appInstallStates.put(positionId, ADSTATE_SHOWN);

			contentAds.delete(positionId);
			contentTimes.delete(positionId);
			contentStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_REWARDED_ADS) {
			rewardedAds.delete(positionId);
			rewardedTimes.delete(positionId);
			rewardedStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_APP_INSTALL) {
			appInstallAds.delete(positionId);
			appInstallTimes.delete(positionId);
			appInstallStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_CONTENT_ADS) {
			contentAds.delete(positionId);
			contentTimes.delete(positionId);
			contentStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_FB_NATIVE) {
			fbNativeAds.delete(positionId);
			fbNativeTimes.delete(positionId);
			fbNativeStates.put(positionId, ADSTATE_SHOWN);

		} else if (adType == ADTYPE_ADMOB_INTERSTITIAL) {
			admobInterstitials.delete(positionId);
			admobInterstitialStates.put(positionId, ADSTATE_SHOWN);
			admobInterstitialTimes.delete(positionId);

		} else if (adType == ADTYPE_FB_INTERSTITIAL) {
			fbInterstitials.delete(positionId);
			fbInterstitialStates.put(positionId, ADSTATE_SHOWN);
			fbInterstitialTimes.delete(positionId);

		} else if (adType == -1) {
			// Code -1 clears the Facebook native ad and both kinds of interstitial for the
			// position; the AdMob native and rewarded caches are left as they are.
			fbNativeAds.delete(positionId);
			fbNativeTimes.delete(positionId);
			fbNativeStates.put(positionId, ADSTATE_SHOWN);

			admobInterstitials.delete(positionId);
			admobInterstitialStates.put(positionId, ADSTATE_SHOWN);
			admobInterstitialTimes.delete(positionId);

			fbInterstitials.delete(positionId);
			fbInterstitialStates.put(positionId, ADSTATE_SHOWN);
			fbInterstitialTimes.delete(positionId);

		}
	}

	/**
	 * Returns one cached ad for the position, or null, after dropping expired entries. Priority:
	 * app-install, content, Facebook native, AdMob interstitial, Facebook interstitial, rewarded;
	 * the caller has to check the returned object's class.
	 */
	public Object getCachedAd(int positionId) {
		// Expiry runs first so an ad past its 30 or 45 minute limit is never returned.
		removeExpiredAds(positionId);
		Object obj = appInstallAds.get(positionId);
		if (obj == null) {
			obj = contentAds.get(positionId);

			if (obj == null) {
				obj = fbNativeAds.get(positionId);
				// An invalidated Facebook native ad is passed over but stays in its cache until it
				// expires or is removed.
				if (obj == null || ((NativeAd) obj).isAdInvalidated()) {
					obj = admobInterstitials.get(positionId);
					if (obj == null) {
						obj = fbInterstitials.get(positionId);
						if (obj == null) {
							obj = rewardedAds.get(positionId);
							if (obj == null) {
								return null;
							}
						}
					}
				}
			}

		}

		return obj;
	}

	/**
	 * Reports whether a cached ad of adType at position is within its age limit, and removes it as
	 * a side effect when it is not. Result is false when no ad or no time is stored and for any
	 * type code not handled below.
	 */
	public boolean isAdValid(int position, int adType) {
		Logger.d("ads", "check ads expire......" + position + "---" + adType);
		boolean result = false;

		if (adType == ADTYPE_REWARDED_ADS) {

			if (rewardedAds.get(position) != null) {

				Long cachedTime = rewardedTimes.get(position);
				if (cachedTime != null) {
					Logger.d("ads", "check ads expire..admob Rewarded...cachedTime.." + new Date(cachedTime));
					// 2,700,000 ms is 45 minutes; the bound is inclusive. Cached at 12:00, checked
					// at 12:45 gives exactly 2,700,000 and is valid; at 12:46 it gives 2,760,000
					// and the ad is removed.
					if (new Date().getTime() - cachedTime <= 2700000L) {
						result = true;
						Logger.d("ads", "check ads expire..admob Rewarded...cachedTime..false");
					} else {
						result = false;
						Logger.d("ads", "check ads expire..admob Rewarded...cachedTime..true");
						removeCachedAd(position, ADTYPE_REWARDED_ADS);
					}
				}

			}
		} else if (adType == ADTYPE_APP_INSTALL) {
			if (appInstallAds.get(position) != null) {

				Long cachedTime = appInstallTimes.get(position);
				if (cachedTime != null) {
					Logger.d("ads", "check ads expire..admob adv...cachedTime.." + new Date(cachedTime));
					// Native app-install and content ads use a 30 minute limit: 1,800,000 ms.
					if (new Date().getTime() - cachedTime <= 1800000L) {
						result = true;
						Logger.d("ads", "check ads expire..admob adv...cachedTime..false");
					} else {
						result = false;
						Logger.d("ads", "check ads expire..admob adv...cachedTime..true");
						removeCachedAd(position, ADTYPE_APP_INSTALL);
					}
				}

			}

		} else if (adType == ADTYPE_CONTENT_ADS) {
			if (contentAds.get(position) != null) {

				Long cachedTime = contentTimes.get(position);
				if (cachedTime != null) {
					Logger.d("ads", "check ads expire..admob adv2...cachedTime.." + new Date(cachedTime));
					if (new Date().getTime() - cachedTime <= 1800000L) {
						result = true;
						Logger.d("ads", "check ads expire..admob adv2...cachedTime..false");
					} else {
						result = false;
						Logger.d("ads", "check ads expire..admob adv2...cachedTime..true");
						removeCachedAd(position, ADTYPE_CONTENT_ADS);
					}
				}

			}
		} else if (adType == ADTYPE_FB_NATIVE) {

			// Facebook native ads are judged by their stored time alone, without checking that the
			// ad object is present.
			Long cachedTime = fbNativeTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..fb...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime <= 2700000L) {
					result = true;
					Logger.d("ads", "check ads expire..fb...cachedTime..false");
				} else {
					result = false;
					Logger.d("ads", "check ads expire..fb..cachedTime..true");
					removeCachedAd(position, ADTYPE_FB_NATIVE);
				}
			}

		} else if (adType == ADTYPE_ADMOB_INTERSTITIAL) {
			// AdMob interstitials are also judged by the stored time alone.
			Long cachedTime = admobInterstitialTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..ADMOBE_Interstitial...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime <= 2700000L) {
					result = true;
					Logger.d("ads", "check ads expire..ADMOBE_Interstitial...cachedTime..false");
				} else {
					result = false;
					Logger.d("ads", "check ads expire..ADMOBE_Interstitial..cachedTime..true");
					removeCachedAd(position, ADTYPE_ADMOB_INTERSTITIAL);
				}
			}
		} else if (adType == ADTYPE_FB_INTERSTITIAL) {
			if (fbInterstitials.get(position) != null) {
				Long cachedTime = fbInterstitialTimes.get(position);
				if (cachedTime != null) {
					Logger.d("ads", "check ads expire..FB_Interstitial...cachedTime.." + new Date(cachedTime));
					if (new Date().getTime() - cachedTime <= 2700000L) {
						result = true;
						Logger.d("ads", "check ads expire..FB_Interstitial...cachedTime..false");
					} else {
						result = false;
						Logger.d("ads", "check ads expire..FB_Interstitial..cachedTime..true");
						removeCachedAd(position, ADTYPE_FB_INTERSTITIAL);
					}
				}
			}

		}

		return result;

	}

	/**
	 * Removes every cached ad at position that is past its limit, across all six ad kinds. The
	 * test is strictly greater than the limit, matching isAdValid, so an ad exactly 45 (or 30)
	 * minutes old is kept.
	 */
	public void removeExpiredAds(int position) {
		Logger.d("ads", "check ads expire......" + position + "---");

		if (rewardedAds.get(position) != null) {

			Long cachedTime = rewardedTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..admob Rewarded...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 2700000L) {
					Logger.d("ads", "check ads expire..admob Rewarded...cachedTime..true");
					removeCachedAd(position, ADTYPE_REWARDED_ADS);
				} else {

					Logger.d("ads", "check ads expire..admob Rewarded...cachedTime..false");
				}
			}

		}
		if (appInstallAds.get(position) != null) {

			Long cachedTime = appInstallTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..admob adv...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 1800000L) {
					Logger.d("ads", "check ads expire..admob adv...cachedTime..true");
					removeCachedAd(position, ADTYPE_APP_INSTALL);
				} else {

					Logger.d("ads", "check ads expire..admob adv...cachedTime..false");
				}

			}

		}
		if (contentAds.get(position) != null) {

			Long cachedTime = contentTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..admob adv2...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 1800000L) {
					Logger.d("ads", "check ads expire..admob adv2...cachedTime..true");
					removeCachedAd(position, ADTYPE_CONTENT_ADS);
				} else {

					Logger.d("ads", "check ads expire..admob adv2...cachedTime..false");
				}
			}

		}
		if (fbNativeAds.get(position) != null) {

			Long cachedTime = fbNativeTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..fb...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 2700000L) {
					Logger.d("ads", "check ads expire..fb..cachedTime..true");
					removeCachedAd(position, ADTYPE_FB_NATIVE);
				} else {
					Logger.d("ads", "check ads expire..fb...cachedTime..false");
				}
			}

		}
		if (admobInterstitials.get(position) != null) {
			Long cachedTime = admobInterstitialTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..ADMOBE_Interstitial...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 2700000L) {
					Logger.d("ads", "check ads expire..ADMOBE_Interstitial..cachedTime..true");
					removeCachedAd(position, ADTYPE_ADMOB_INTERSTITIAL);
				} else {
					Logger.d("ads", "check ads expire..ADMOBE_Interstitial...cachedTime..false");
				}
			}

		}
		if (fbInterstitials.get(position) != null) {
			Long cachedTime = fbInterstitialTimes.get(position);
			if (cachedTime != null) {
				Logger.d("ads", "check ads expire..FB_Interstitial...cachedTime.." + new Date(cachedTime));
				if (new Date().getTime() - cachedTime > 2700000L) {
					Logger.d("ads", "check ads expire..FB_Interstitial..cachedTime..true");
					removeCachedAd(position, ADTYPE_FB_INTERSTITIAL);
				} else {
					Logger.d("ads", "check ads expire..FB_Interstitial...cachedTime..false");
				}
			}

		}

	}

	/**
	 * Returns the cached Facebook interstitial for positionId only if it reports loaded, with a
	 * fresh listener installed; otherwise it clears the position's entry and returns null.
	 */
	public com.facebook.ads.InterstitialAd getFbInterstitial(final AdRequest2 adsRequest, final int positionId) {
		fbInterstitial = fbInterstitials.get(positionId);
		if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {

			// Replacing the listener sends this ad's later callbacks to the newest request;
			// displayed, dismissed and error are ignored.
			fbInterstitial.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
				}

				@Override
				public void onError(Ad ad, AdError adError) {
				}

				@Override
				public void onAdLoaded(Ad ad) {
					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdShownAt(fbInterstitial, positionId);
						adsRequest.getListener().onAdShown(fbInterstitial);
					}
				}

				@Override
				public void onAdClicked(Ad ad) {
					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdClicked(fbInterstitial);
					}

					String adId = AdConfig.getFbFullId(positionId);
					EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(), "fb_interstitial",
							adId);
				}

				@Override
				public void onLoggingImpression(Ad ad) {
					Logger.d("ads", "fb full onLoggingImpression: " + ad.toString());

					if (adsRequest.getListener() != null) {
						// The impression callback maps to onAdLoaded, and the show is reported
						// with the id currently configured for the position.
						adsRequest.getListener().onAdLoaded(fbInterstitial);
					}
					String adId = AdConfig.getFbFullId(positionId);
					EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(), "fb_interstitial",
							adId);
				}

			});
			return fbInterstitial;
		} else {

			removeCachedAd(positionId, ADTYPE_FB_INTERSTITIAL);
			return null;
		}
	}

	/**
	 * Loads a Facebook interstitial for positionId or reports a loaded cached one. Without the
	 * Facebook app or with an unset id it continues the chain through loadAds.
	 */
	public void loadFbInterstitial(final AdRequest2 adsRequest, final int positionId) {
		Logger.d("ads",
				"[ads] start load fb fullscreen ads, ads pos : " + adsRequest.getPosition() + " adid : "
						+ AdConfig.getAdIdByType(positionId, "fb"));
		// No Facebook app: skip this source and continue with the next type code.
		if (!AppUtils.isSocialAppInstalled(appContext)) {

			loadAds(adsRequest);
		} else {
			com.facebook.ads.InterstitialAd ad = fbInterstitials.get(positionId);
			if (ad == null) {

				String adId = AdConfig.getFbFullId(positionId);

				if (adId == null || adId.equals("") || adId.equals("-1")) {

					Logger.d("ads", "[ads] load fb ads fail, ad id is empty, ad pos : " + adsRequest.getPosition());
					loadAds(adsRequest);
				} else {
					// Instantiate an InterstitialAd object
					com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(appContext, adId);
					// The load starts here; the debug test devices and the listener are set up in
					// the lines after it.
					interstitial.loadAd();
					if (Logger.isDebug()) {
						AdSettings.addTestDevice("23837ed63106e15db4dc6bc5b91f8c02");
						AdSettings.addTestDevice("503a28f2f506d9698b9ddbe9de8caa54");
						AdSettings.addTestDevice("1652e2a9d9649b3cb63e544113a7c6d7");

						AdSettings.addTestDevice("624cd8cb-e098-40a0-adcc-a97834833943");
						AdSettings.addTestDevice("ca0f29ef-434f-415a-9241-4808648606f7");

						AdSettings.addTestDevice("c9cedbdd-90d3-44db-803f-03bcff2895ee");
						AdSettings.addTestDevice("597f9ae6-591d-4523-98b1-729cdbcfb95c");

						AdSettings.addTestDevice("1286389f-d291-499d-ac84-5f505b43c158");
						AdSettings.addTestDevice("b6ce3a6e-95ea-43ba-9ec6-2dc33f23a168");

					}
					interstitial.setAdListener(new InterstitialAdListener() {
						@Override
						public void onInterstitialDisplayed(Ad ad) {
						}

						@Override
						public void onInterstitialDismissed(Ad ad) {
						}

						@Override
						public void onError(Ad ad, AdError adError) {
							// An error whose message is exactly "unknown error" is dropped:
							// nothing is logged, the chain does not advance and the caller gets no
							// callback. Any other error, or a null error, moves to the next type
							// code.
							if (adError != null && "unknown error".equals(adError.getErrorMessage())) {
							} else {
								Logger.d("ads", "[ads] load fb fullscreen ads fail, ads pos : "
										+ adsRequest.getPosition() + " error : " + (adError == null ? null : adError.getErrorMessage()));
								loadAds(adsRequest);
							}
						}

						@Override
						public void onAdLoaded(Ad ad) {
							Logger.d("ads", "[ads] load fb fullscreen ads ok, ads pos : " + adsRequest.getPosition());
							// Cached before reporting, and the listener receives the object read
							// back from the cache.
							cacheAd(positionId, ADTYPE_FB_INTERSTITIAL, interstitial);

							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdShownAt(fbInterstitials.get(positionId), positionId);
								adsRequest.getListener().onAdShown(fbInterstitials.get(positionId));
							}
						}

						@Override
						public void onAdClicked(Ad ad) {
							if (adsRequest.getListener() != null) {
								adsRequest.getListener().onAdClicked(interstitial);
							}

							String adId = AdConfig.getFbFullId(positionId);
							EntranceStat.getInstance(appContext).reportAdClick(adsRequest.getPosition(),
									"fb_interstitial", adId);
						}

						@Override
						public void onLoggingImpression(Ad ad) {
							Logger.d("ads", "onLoggingImpression: " + ad.toString());

							if (adsRequest.getListener() != null) {
								// The impression reaches the listener as onAdLoaded with the SDK's
								// Ad object, not the cached interstitial.
								adsRequest.getListener().onAdLoaded(ad);
							}
							String adId = AdConfig.getFbFullId(positionId);
							EntranceStat.getInstance(appContext).reportAdShow(adsRequest.getPosition(),
									"fb_interstitial", adId);
						}

					});

				}

			} else {

				// A loaded cached ad is delivered at once without a new request.
				if (ad.isAdLoaded()) {
					if (adsRequest.getListener() != null) {
						adsRequest.getListener().onAdShownAt(ad, positionId);
						adsRequest.getListener().onAdShown(ad);
					}
				} else {
					// try to reload
					removeCachedAd(positionId, ADTYPE_FB_INTERSTITIAL);
					// After the removal the cache for this position is empty, so the nested call
					// takes the load branch and does not recurse again.
					loadFbInterstitial(adsRequest, positionId);

				}

			}

		}
	}

	/**
	 * Returns the builder unbuilt so callers can add options; buildAdRequest returns a finished
	 * request with the same test devices. Devices listed through addTestDevice receive AdMob test
	 * ads instead of live ones.
	 */
	public static AdRequest.Builder newAdRequestBuilder() {
		return new AdRequest.Builder().addTestDevice("0AE293C0F18A3C82C61A42252F7168F5")
				.addTestDevice("AFE95DD894EDC6F759CF6B05B94DBD20").addTestDevice("DB06B34CFBF6F1D53B63B24625DF949F")
				.addTestDevice("261D1C2D773B0935547568180381D5C4").addTestDevice("70735BDF199CC017778AE515A74ADC19")
				.addTestDevice("573D6C54E8D7B63B56EEC1B655D5F991").addTestDevice("B307E38387BD83305FEA3B986E047920")
				.addTestDevice("DED72F5A935D3F3959AC07791CB38363").addTestDevice("72D83DAABE3DB6DFD4CD3DBCA3EB6258")
				.addTestDevice("72D83DAABE3DB6DFD4CD3DBCA3EB6258").addTestDevice("4DEFB605CF74DCE2128FB3D66DCBB641")
				.addTestDevice("54B281953AA360D22FCA12E79C4FF88B").addTestDevice("D555177D9C2908DC482F88FAD4BF17F6")
				.addTestDevice("4DEFB605CF74DCE2128FB3D66DCBB641").addTestDevice("5EA46B746073304B33D05B7EB6F8BD0B")
				.addTestDevice("B3F8EC24F834139E5912EEBB807F6975").addTestDevice("70735BDF199CC017778AE515A74ADC19")
				.addTestDevice("F4F7B6DBAD14E8AC1444686EF937C1E4");
	}

	/**
	 * Finished request used by the banner, interstitial and rewarded loaders; the native loader
	 * uses newAdRequestBuilder instead.
	 */
	public static AdRequest buildAdRequest() {
		return new AdRequest.Builder().addTestDevice("0AE293C0F18A3C82C61A42252F7168F5")
				.addTestDevice("AFE95DD894EDC6F759CF6B05B94DBD20")
				.addTestDevice("DB06B34CFBF6F1D53B63B24625DF949F")
				.addTestDevice("261D1C2D773B0935547568180381D5C4")
				.addTestDevice("573D6C54E8D7B63B56EEC1B655D5F991")
				.addTestDevice("B307E38387BD83305FEA3B986E047920")
				.addTestDevice("DED72F5A935D3F3959AC07791CB38363")
				.addTestDevice("72D83DAABE3DB6DFD4CD3DBCA3EB6258")
				.addTestDevice("72D83DAABE3DB6DFD4CD3DBCA3EB6258")
				.addTestDevice("4DEFB605CF74DCE2128FB3D66DCBB641")
				.addTestDevice("54B281953AA360D22FCA12E79C4FF88B")
				.addTestDevice("4DEFB605CF74DCE2128FB3D66DCBB641")
				.addTestDevice("F4F7B6DBAD14E8AC1444686EF937C1E4")
				.addTestDevice("D555177D9C2908DC482F88FAD4BF17F6")
				.addTestDevice("5EA46B746073304B33D05B7EB6F8BD0B")

				.addTestDevice("B3F8EC24F834139E5912EEBB807F6975")
				.addTestDevice("70735BDF199CC017778AE515A74ADC19")
				.build();

	}

}
