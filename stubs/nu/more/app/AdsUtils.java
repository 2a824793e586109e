/*
 * Replacement for the maker's more-apps library (nu.more.app), which no registry serves: builds
 * the ad requests and puts the banner and the interstitial of the ad SDK in place.
 */
package nu.more.app;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsUtils {

	public static AdRequest getAdRequest() {
		return new AdRequest.Builder().build();
	}

	/**
	 * Adds a banner for the ad unit to the layout and loads the request into it.
	 */
	public static void showAdView(AdRequest adRequest, Activity activity, String adUnitId,
			LinearLayout layout) {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(adUnitId);
		layout.addView(adView);
		adView.loadAd(adRequest);
	}

	/**
	 * Creates the interstitial for the ad unit and starts loading it; show it once isLoaded.
	 */
	public static InterstitialAd prepareInterstatialAd(Activity activity, String adUnitId) {
		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(adUnitId);
		interstitial.loadAd(getAdRequest());
		return interstitial;
	}
}
