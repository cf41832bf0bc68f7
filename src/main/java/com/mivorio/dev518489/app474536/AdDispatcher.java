/*
 * Keeps one lazily created instance per ad network in static fields, forwards activity lifecycle
 * events to whichever of them exist, and walks a numbered fallback order of network slots. Because
 * all of this state is static, every AdDispatcher instance shares the same networks and the same
 * fallback position. resetFallbackIndex rewinds the walk, and each getNextFallbackNetwork call
 * with a layout advances it by one slot. When a slot is chosen, that call wires the network to
 * this dispatcher and to its view inside the given layout.
 */
package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.view.View;

public final class AdDispatcher implements AdHolder {
    /**
     * Network instances start null, and notifyCreate, notifyStart and notifyStop skip any that are
     * still null; in this class only getNextFallbackNetwork creates one, the LeadBolt instance.
     */
    private static InterstitialAd interstitialAd;
    private static BannerAd bannerAd;
    private static VideoAd videoAd;
    private static NativeAd nativeAd;
    private static AdMobAd adMobAd;
    private static LeadBoltAd leadBoltAd;
    private static AppBrainAd appBrainAd;
    private static MillennialAd millennialAd;
    private static AdWhirlAd adWhirlAd;
    private static NullAdNetwork nullAdNetwork;
    private static VungleAd vungleAd;
    private static FlurryAd flurryAd;
    private static InMobiAd inMobiAd;
    private static ChartboostAd chartboostAd;

	/**
	 * Position of the fallback walk; 0 means no slot has been tried since the last reset, and
	 * getNextFallbackNetwork raises it before scanning, so the first slot scanned is 1.
	 */
	private static int currentFallbackIndex = 0;
	/**
	 * When false, the scan in getNextFallbackNetwork matches no slot, so no network is picked.
	 */
	private static final boolean strictFallback = false;
	private static final boolean logFallback = false;
	/**
	 * Slot number of each network in the fallback order; the scan compares against leadBoltIndex,
	 * and a value of -1 or 0 lies below the first scanned slot of 1 and so cannot match.
	 */
	private static int adMobIndex = -1;
	private static int leadBoltIndex = -1;
	private static int appBrainIndex = -1;
	private static int millennialIndex = -1;
	private static int adWhirlIndex = -1;
	private static int nullAdIndex = 0;
	private static int vungleIndex = -1;
	private static int flurryIndex = -1;
	private static int inMobiIndex = -1;
	private static int chartboostIndex = -1;
	private static int adMobSecondaryIndex = -1;
	private static int leadBoltSecondaryIndex = -1;
	private static int appBrainSecondaryIndex = -1;
	private static int millennialSecondaryIndex = -1;
	private static int adWhirlSecondaryIndex = -1;
	private static int nullAdSecondaryIndex = -1;
	private static int vungleSecondaryIndex = -1;
	private static int flurrySecondaryIndex = -1;
	private static int inMobiSecondaryIndex = -1;
	private static int chartboostSecondaryIndex = -1;
	private static int interstitialSecondaryIndex = -1;
	private static int bannerSecondaryIndex = -1;
	private static int videoSecondaryIndex = -1;
	private static int nativeSecondaryIndex = -1;
	private static int interstitialIndex = -1;
	private static int bannerIndex = -1;
	private static int videoIndex = -1;
	private static int nativeIndex = -1;
	private static boolean enabled = false;
	/**
	 * Evaluates to 9 whether strictFallback is true or false, since max(1, 9) and max(0, 9) are
	 * both 9; it is the last slot the scan visits.
	 */
	private static final int fallbackLimit = Math.max(strictFallback?1:0, 9);

    /**
     * Forwards onCreate to each network that has been created, in the fixed order of the fields;
     * the start and stop forwards below follow the same order.
     */
    static void notifyCreate(Activity activity) {
        if (interstitialAd != null) interstitialAd.onCreate(activity);
        if (bannerAd != null) bannerAd.onCreate(activity);
        if (videoAd != null) videoAd.onCreate(activity);
        if (nativeAd != null) nativeAd.onCreate(activity);
        if (adMobAd != null) adMobAd.onCreate(activity);
        if (leadBoltAd != null) leadBoltAd.onCreate(activity);
        if (appBrainAd != null) appBrainAd.onCreate(activity);
        if (millennialAd != null) millennialAd.onCreate(activity);
        if (adWhirlAd != null) adWhirlAd.onCreate(activity);
        if (nullAdNetwork != null) nullAdNetwork.onCreate(activity);
        if (vungleAd != null) vungleAd.onCreate(activity);
        if (flurryAd != null) flurryAd.onCreate(activity);
        if (inMobiAd != null) inMobiAd.onCreate(activity);
        if (chartboostAd != null) chartboostAd.onCreate(activity);
    }

    static void notifyStart(Activity activity) {
        if (interstitialAd != null) interstitialAd.onStart(activity);
        if (bannerAd != null) bannerAd.onStart(activity);
        if (videoAd != null) videoAd.onStart(activity);
        if (nativeAd != null) nativeAd.onStart(activity);
        if (adMobAd != null) adMobAd.onStart(activity);
        if (leadBoltAd != null) leadBoltAd.onStart(activity);
        if (appBrainAd != null) appBrainAd.onStart(activity);
        if (millennialAd != null) millennialAd.onStart(activity);
        if (adWhirlAd != null) adWhirlAd.onStart(activity);
        if (nullAdNetwork != null) nullAdNetwork.onStart(activity);
        if (vungleAd != null) vungleAd.onStart(activity);
        if (flurryAd != null) flurryAd.onStart(activity);
        if (inMobiAd != null) inMobiAd.onStart(activity);
        if (chartboostAd != null) chartboostAd.onStart(activity);
    }

    static void notifyStop(Activity activity) {
        if (interstitialAd != null) interstitialAd.onStop(activity);
        if (bannerAd != null) bannerAd.onStop(activity);
        if (videoAd != null) videoAd.onStop(activity);
        if (nativeAd != null) nativeAd.onStop(activity);
        if (adMobAd != null) adMobAd.onStop(activity);
        if (leadBoltAd != null) leadBoltAd.onStop(activity);
        if (appBrainAd != null) appBrainAd.onStop(activity);
        if (millennialAd != null) millennialAd.onStop(activity);
        if (adWhirlAd != null) adWhirlAd.onStop(activity);
        if (nullAdNetwork != null) nullAdNetwork.onStop(activity);
        if (vungleAd != null) vungleAd.onStop(activity);
        if (flurryAd != null) flurryAd.onStop(activity);
        if (inMobiAd != null) inMobiAd.onStop(activity);
        if (chartboostAd != null) chartboostAd.onStop(activity);
    }

    static void checkNetworks() {
        if (interstitialAd != null) { InterstitialAd ad = interstitialAd; }
        if (bannerAd != null) { BannerAd ad = bannerAd; }
        if (videoAd != null) { VideoAd ad = videoAd; }
        if (nativeAd != null) { NativeAd ad = nativeAd; }
        if (adMobAd != null) { AdMobAd ad = adMobAd; }
        if (leadBoltAd != null) { LeadBoltAd ad = leadBoltAd; }
        if (appBrainAd != null) { AppBrainAd ad = appBrainAd; }
        if (millennialAd != null) { MillennialAd ad = millennialAd; }
        if (adWhirlAd != null) { AdWhirlAd ad = adWhirlAd; }
        if (nullAdNetwork != null) { NullAdNetwork ad = nullAdNetwork; }
        if (vungleAd != null) { VungleAd ad = vungleAd; }
        if (flurryAd != null) { FlurryAd ad = flurryAd; }
        if (inMobiAd != null) { InMobiAd ad = inMobiAd; }
        if (chartboostAd != null) { ChartboostAd ad = chartboostAd; }
    }

    static void checkNetworksAgain() {
        if (interstitialAd != null) { InterstitialAd ad = interstitialAd; }
        if (bannerAd != null) { BannerAd ad = bannerAd; }
        if (videoAd != null) { VideoAd ad = videoAd; }
        if (nativeAd != null) { NativeAd ad = nativeAd; }
        if (adMobAd != null) { AdMobAd ad = adMobAd; }
        if (leadBoltAd != null) { LeadBoltAd ad = leadBoltAd; }
        if (appBrainAd != null) { AppBrainAd ad = appBrainAd; }
        if (millennialAd != null) { MillennialAd ad = millennialAd; }
        if (adWhirlAd != null) { AdWhirlAd ad = adWhirlAd; }
        if (nullAdNetwork != null) { NullAdNetwork ad = nullAdNetwork; }
        if (vungleAd != null) { VungleAd ad = vungleAd; }
        if (flurryAd != null) { FlurryAd ad = flurryAd; }
        if (inMobiAd != null) { InMobiAd ad = inMobiAd; }
        if (chartboostAd != null) { ChartboostAd ad = chartboostAd; }
    }

    static void initialize() {
    }

    /**
     * Rewinds the shared fallback position so the next getNextFallbackNetwork call with a layout
     * scans from slot 1 again.
     */
    @Override
    public final void resetFallbackIndex() {
        currentFallbackIndex = 0;
    }

    /**
     * Does nothing when layout is null, not even advancing the position. Otherwise the position
     * moves up by one and slots from it to fallbackLimit are scanned: after a reset the first call
     * scans 1 to 9, the second 2 to 9, and once the position passes 9 the loop body no longer runs
     * until resetFallbackIndex.
     */
    @Override
    public final void getNextFallbackNetwork(Activity activity, View layout) {
        BannerView fallbackAd = null;
        if (layout != null) {
            currentFallbackIndex++;
            for (int i = currentFallbackIndex; i <= fallbackLimit; i++) {
				if (strictFallback && i == leadBoltIndex) {
                    // The LeadBolt instance is created on first selection and reused by later
                    // calls and by the lifecycle forwards.
                    if (leadBoltAd == null) leadBoltAd = new LeadBoltAd();
                    fallbackAd = leadBoltAd;
                    break;
                }
            }

            if (fallbackAd != null) {
                // Gives the chosen network a reference to this dispatcher through its adHolder
                // field and marks it shown before its view is bound.
                fallbackAd.adHolder = this;
                fallbackAd.shown = true;
            }
            if (fallbackAd != null) {
                // Looks up the network's own layout id inside the given layout; onViewInflated
                // runs only when that view is found.
                View child = ViewUtils.findView(layout, fallbackAd.getLayoutId());
                if (child != null) fallbackAd.onViewInflated(activity, child);
            }
        }
    }
}
