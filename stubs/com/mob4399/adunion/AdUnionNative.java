package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

/**
 * Stand-in native ad (see AdUnionSDK): once constructed it hands a green placeholder to
 * onNativeAdLoaded.
 */
public class AdUnionNative {

    public AdUnionNative(final Activity activity, String positionId, NativeAdSize size, final AuNativeAdListener listener) {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(AdUnionSDK.placeholder(activity, Color.rgb(0, 128, 0)));
            }
        });
    }
}
