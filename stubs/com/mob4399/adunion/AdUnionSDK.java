package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuInitListener;

/**
 * Stand-in for the ad SDK, which is not rebuilt here: nothing is fetched. Init always succeeds,
 * every ad is a placeholder (a solid block with the word "Ad", one colour per ad kind), and every
 * listener is called on the main thread.
 */
public class AdUnionSDK {

    public static void init(Activity activity, String appId, final OnAuInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSucceed();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static View placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Shows a full-screen ad on the main thread, runs onShown if there is one, then closes it and
     * runs onEnd.
     */
    static void play(final Activity activity, final int color, final Runnable onShown, final Runnable onEnd) {
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setContentView(placeholder(activity, color));
                dialog.show();
                if (onShown != null) {
                    onShown.run();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        onEnd.run();
                    }
                });
            }
        });
    }
}
