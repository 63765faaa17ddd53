/*
 * Adapts an Amazon banner ad to the older AdMob custom-event banner interface, so a mediation
 * request handled by this class is filled by the Amazon SDK. requestBannerAd registers the app key
 * supplied by a subclass, turns on Amazon test mode for devices that GoogleMobileAdsHelper
 * recognises, then creates or reuses the single AdLayout and routes its callbacks to the AdMob
 * listener before loading. The layout field is shared by requests and destroy(), which releases
 * and clears it so the next request builds a fresh one.
 */
package net.priralia.android.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

public abstract class AbstractAmazonAdmobBanner implements CustomEventBanner {
  /**
   * Created lazily by getAdLayout; null until the first request and again after destroy().
   */
  AdLayout adLayout;

  public abstract String getAppKey();

  /**
   * Builds the 320x50 layout once and reuses it for later requests until destroy() clears it. It
   * fills the parent's width, wraps its height, and sits at the bottom centre.
   */
  private AdLayout getAdLayout(Activity activity) {
    if (adLayout == null) {
      adLayout = new AdLayout(activity, AdSize.SIZE_320x50);
      adLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }
    return adLayout;
  }

  public void destroy() {
    if (adLayout != null) {
      adLayout.destroy();
      adLayout = null;
    } 
  }

  public void requestBannerAd(final CustomEventBannerListener listener, Activity activity, String label, String serverParameter, com.google.ads.AdSize adSize, MediationAdRequest request, Object customEventExtra) {
    // Only the server parameter is logged; the key actually registered comes from getAppKey().
    Log.d(getClass().getSimpleName(), "appKey " + serverParameter);
    AdRegistration.setAppKey(getAppKey());
    // Testing is switched on only when the device's hashed ID appears in the helper's lists;
    // nothing here switches it back off.
    if (GoogleMobileAdsHelper.isTestDevice(activity) || GoogleMobileAdsHelper.isDebuggingDevice(activity)) {
      System.err.println("We are enabling testing for Amazon Banner.. Ads");
      AdRegistration.enableTesting(true);
    }
    AdRegistration.enableLogging(true);
    final AdLayout adLayout = getAdLayout(activity);
    // Each request installs a new listener bound to that request's AdMob listener. An expand is
    // reported as a click, and both collapse and dismiss are reported as a dismissed screen.
    adLayout.setListener(new AdListener() {
      @Override
      public void onAdCollapsed(Ad arg0) {
        listener.onDismissScreen();
      }

      @Override
      public void onAdDismissed(Ad arg0) {
        listener.onDismissScreen();
      }

      @Override
      public void onAdExpanded(Ad arg0) {
        listener.onClick();    

      }

      @Override
      public void onAdFailedToLoad(Ad arg0, AdError err) {
        listener.onFailedToReceiveAd();
        Log.e(AbstractAmazonAdmobBanner.this.getClass().getSimpleName(), err.getMessage());
      }

      @Override
      public void onAdLoaded(Ad arg0, AdProperties arg1) {
        // The layout itself is handed to AdMob as the view to display.
        listener.onReceivedAd(adLayout);
      }

    });

    AdTargetingOptions adOptions = new AdTargetingOptions();
    // Uses default targeting options; the outcome of the load is reported only through the
    // listener set above.
    adLayout.loadAd(adOptions);
  }
}
