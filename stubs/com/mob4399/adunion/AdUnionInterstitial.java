package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * Stand-in interstitial ad (see AdUnionSDK): loaded once constructed; show() shows a magenta
 * placeholder, then closes it.
 */
public class AdUnionInterstitial {
    private final Activity activity;
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String positionId, final OnAuInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialLoaded();
            }
        });
    }

    public void show() {
        AdUnionSDK.play(activity, Color.MAGENTA, null, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialClosed();
            }
        });
    }
}
