package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

/**
 * Stand-in rewarded video ad (see AdUnionSDK): loaded once constructed; show() shows a red
 * placeholder, then plays it to its end and closes it.
 */
public class AdUnionVideo {
    private final Activity activity;
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String positionId, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdLoaded();
            }
        });
    }

    public void show() {
        AdUnionSDK.play(activity, Color.RED, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdShow();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdComplete();
                listener.onVideoAdClosed();
            }
        });
    }
}
