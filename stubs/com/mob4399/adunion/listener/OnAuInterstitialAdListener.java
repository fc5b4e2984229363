package com.mob4399.adunion.listener;

/**
 * Stand-in listener of the ad SDK (see AdUnionSDK): the calls AdManager takes.
 */
public interface OnAuInterstitialAdListener {
    void onInterstitialClicked();

    void onInterstitialClosed();

    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);
}
