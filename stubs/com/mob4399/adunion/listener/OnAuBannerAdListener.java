package com.mob4399.adunion.listener;

import android.view.View;

/**
 * Stand-in listener of the ad SDK (see AdUnionSDK): the calls AdManager takes.
 */
public interface OnAuBannerAdListener {
    void onBannerLoaded(View view);

    void onBannerFailed(String message);

    void onBannerClosed();

    void onBannerClicked();
}
