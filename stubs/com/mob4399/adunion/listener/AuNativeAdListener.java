package com.mob4399.adunion.listener;

import android.view.View;

/**
 * Stand-in listener of the ad SDK (see AdUnionSDK): the calls AdManager takes.
 */
public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdError(String message);

    void onNativeAdClicked();

    void onNativeAdClosed();

    void onNativeAdExposure();
}
