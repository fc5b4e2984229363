package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

/**
 * Stand-in banner ad (see AdUnionSDK): loadAd() hands a blue placeholder to onBannerLoaded.
 */
public class AdUnionBanner {
    private final Activity activity;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String positionId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onBannerLoaded(AdUnionSDK.placeholder(activity, Color.BLUE));
            }
        });
    }
}
