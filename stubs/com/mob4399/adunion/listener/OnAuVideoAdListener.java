package com.mob4399.adunion.listener;

/**
 * Stand-in listener of the ad SDK (see AdUnionSDK): the calls AdManager takes.
 */
public interface OnAuVideoAdListener {
    void onVideoAdClicked();

    void onVideoAdShow();

    void onVideoAdComplete();

    void onVideoAdClosed();

    void onVideoAdLoaded();

    void onVideoAdFailed(String message);
}
