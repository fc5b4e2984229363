/*
 * Wraps one ad SDK behind a lazily created shared instance so the Unity side can show banner,
 * interstitial, rewarded video and native ads. initAd starts the SDK, and its success callback
 * sets isInit and posts a message to a Handler. That Handler's handleMessage then starts loading
 * all four formats. The show, hide and load methods return early until isInit is true, except that
 * showBanner first records the wish to show. Interstitial and video share one adCallBack, which
 * the latest show call replaces, and both build a fresh ad object after each close so the next
 * show has one ready.
 */
package com.ixdaro.AdViewSDK;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.AdUnionVideo;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.listener.OnAuBannerAdListener;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuVideoAdListener;
import com.mob4399.adunion.model.NativeAdSize;
import com.unity3d.player.UnityPlayer;
import com.ixdaro.NativeUtil;

import org.json.JSONObject;

public class AdManager {

    private static AdManager _ins;
    private static final int MSG_AD_INIT = 110;

    /**
     * Returns the shared instance, building it on the first call.
     */
    public static AdManager ins(){
        if(_ins == null){
            _ins = new AdManager();
        }
        return _ins;
    }

    /**
     * Set only by the SDK's init success callback; it gates every show, hide and load method
     * below.
     */
    public boolean isInit = false;
    /**
     * Created in initAd; it carries the init-done message so loading runs from handleMessage
     * rather than directly inside the SDK callback.
     */
    private Handler mHandler;

    /**
     * Full-width container added over the activity content at the bottom, holding the banner view
     * the SDK delivers.
     */
    private FrameLayout mBannerView;
    private AdUnionBanner mBannerAd;

    private AdUnionInterstitial mInterstitialAd;

    private AdUnionVideo mVideoAd;
    /**
     * True from a video's loaded callback until the next loadRewardAds, which clears it.
     */
    private boolean isVideoReady = false;

    private AdUnionNative mNativeAd;
    private ViewGroup mNativeView;
    private View mNativeAdView;

    /**
     * Tracks whether the caller last asked to show or hide the banner, so a banner that finishes
     * loading later is shown only if still wanted.
     */
    private boolean isTryShowBanner = false;

    public void initAd(){
        // After a successful init, repeat calls do nothing; calls before then build a new Handler
        // and call the SDK init again.
        if(isInit) return;

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == MSG_AD_INIT) {
                    loadInterAds();
                    loadBannerAds();
                    loadRewardAds();
                    loadNativeAds();
                }
            }
        };
        // A failure is ignored and leaves isInit false, so a later initAd call tries again.
        AdUnionSDK.init(UnityPlayer.currentActivity, "1654", new OnAuInitListener() {
            @Override
            public void onSucceed() {
                isInit = true;
                Message msg = Message.obtain();
                msg.what = MSG_AD_INIT;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }

    public void showBanner(){
        isTryShowBanner = true;
        // The flag is set before the init check, so a request made before init is honoured once
        // the banner loaded after init arrives.
        if(!isInit) return;
        if(mBannerView != null && mBannerAd != null){
            mBannerView.setVisibility(View.VISIBLE);
            return;
        }
        loadBannerAds();
    }

    public void hideBanner(){
        isTryShowBanner = false;
        if(!isInit) return;
        if(mBannerView != null){
            mBannerView.setVisibility(View.GONE);
            // Dropping the container means the next showBanner finds mBannerView null and goes
            // through loadBannerAds, which builds a new container and banner.
            NativeUtil.removeSelfFromParent(mBannerView);
            mBannerView = null;
        }
    }

    private AdCallbBack adCallBack;
    public void showInter(AdCallbBack callBack){
        if(!isInit) return;
        // Stored for whichever interstitial or video ends next; a later show call replaces it.
        adCallBack = callBack;
        if(mInterstitialAd != null){
            mInterstitialAd.show();
        }
    }

    /**
     * When nothing is ready, this starts a new load and still returns false, so a later poll can
     * return true.
     */
    public boolean isVideoReady() {
        if (!isInit) return false;
        if (!isVideoReady) {
            loadRewardAds();
        }
        return isVideoReady;
    }

    public void showVideo(AdCallbBack callBack){
        if(!isInit) return;
        adCallBack = callBack;
        if(mVideoAd != null){
            mVideoAd.show();
        }
    }

    public void showNative(ViewGroup viewGroup){
        if(!isInit) return;
        // The viewGroup is kept in both branches, so an ad that loads later attaches to it.
        mNativeView = viewGroup;
        // With no loaded view, the load's callback adds the ad to the viewGroup stored above.
        if(mNativeAdView == null) {
            loadNativeAds();
        }else{
            mNativeView.setVisibility(View.VISIBLE);
            // A second show takes the ad out of where it stands, as a View has only one parent.
            NativeUtil.removeSelfFromParent(mNativeAdView);
            mNativeView.addView(mNativeAdView);
        }
    }

    public void hideNative(){
        if(!isInit) return;
        // Guarded by mNativeView so a second hide does nothing; a new load starts so an ad is
        // ready for the next show.
        if(mNativeView != null){
            mNativeView.setVisibility(View.GONE);
            // The ad leaves the caller's container, which stays in its layout for the next show.
            NativeUtil.removeSelfFromParent(mNativeAdView);
            mNativeView = null;
            mNativeAdView = null;
            loadNativeAds();
        }
    }

    private void loadBannerAds(){
        if(!isInit) return;
        // Built once per show cycle and kept hidden until showBanner makes it visible.
        if(mBannerView == null) {
            mBannerView = new FrameLayout(UnityPlayer.currentActivity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
            UnityPlayer.currentActivity.addContentView(mBannerView,lp);
            mBannerView.setVisibility(View.GONE);
        }

        // showBanner treats a container plus a non-null mBannerAd as ready; a failed load sets
        // mBannerAd back to null so the next showBanner loads again.
        mBannerAd = new AdUnionBanner(UnityPlayer.currentActivity, "6339", new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                if(mBannerView != null && view != null) {
                    // A view can have only one parent, so it is detached before being added to the
                    // container.
                    if(view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    mBannerView.addView(view);
                }
                // On this call showBanner finds both fields set and only makes the container
                // visible.
                if(isTryShowBanner){
                    showBanner();
                }
            }

            @Override
            public void onBannerFailed(String s) {
                mBannerAd = null;
            }

            @Override
            public void onBannerClosed() {
                mBannerView.setVisibility(View.GONE);
            }

            @Override
            public void onBannerClicked() {

            }
        });
        mBannerAd.loadAd();
    }

    private void loadInterAds(){
        if(!isInit) return;
        mInterstitialAd = new AdUnionInterstitial(UnityPlayer.currentActivity, "6338", new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialClicked() {

            }

            @Override
            public void onInterstitialClosed() {
                // The next interstitial object is created before the callback reports the end with
                // an empty JSON object.
                loadInterAds();
                if (adCallBack != null) {
                    adCallBack.onFinish(new JSONObject());
                }
            }

            @Override
            public void onInterstitialLoaded() {

            }

            @Override
            public void onInterstitialLoadFailed(String s) {

            }
        });
    }

    private void loadRewardAds(){
        if(!isInit) return;
        // Cleared first so isVideoReady reads false until the new object's loaded callback fires.
        isVideoReady = false;
        mVideoAd = new AdUnionVideo(UnityPlayer.currentActivity, "6337", new OnAuVideoAdListener() {
            @Override
            public void onVideoAdClicked() {

            }

            @Override
            public void onVideoAdShow() {
                if (adCallBack != null) {
                    adCallBack.onStart(new JSONObject());
                }
            }

            @Override
            public void onVideoAdComplete() {
                if (adCallBack != null) {
                    // Completion sends {"Status":true}; a close without completion sends no
                    // onFinish, only a reload.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("Status", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adCallBack.onFinish(data);
                }
            }

            @Override
            public void onVideoAdClosed() {
                loadRewardAds();
            }

            @Override
            public void onVideoAdLoaded() {
                isVideoReady = true;
            }

            @Override
            public void onVideoAdFailed(String s) {

            }
        });
    }

    private void loadNativeAds(){
        if(!isInit) return;
        // Cleared so showNative starts a load instead of reusing the old view while the new one
        // loads.
        mNativeAdView = null;
        mNativeAd = new AdUnionNative(UnityPlayer.currentActivity, "6336", new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                if(view != null) {
                    // showNative starts a load of its own while one runs, so a later ad replaces
                    // the one an earlier load put into the container.
                    NativeUtil.removeSelfFromParent(mNativeAdView);
                    mNativeAdView = view;
                    // If no container is stored yet, the view is kept until showNative adds it.
                    if (mNativeView != null) {
                        mNativeView.setVisibility(View.VISIBLE);
                        mNativeView.addView(mNativeAdView);
                    }
                }
            }

            @Override
            public void onNativeAdError(String s) {

            }

            @Override
            public void onNativeAdClicked() {
            }

            @Override
            public void onNativeAdClosed() {

            }

            @Override
            public void onNativeAdExposure() {
            }
        });
    }

    /**
     * onStart comes only from a video being shown; onFinish comes from an interstitial closing
     * (empty object) and a video completing.
     */
    public interface AdCallbBack {
        void onStart(JSONObject data);
        void onFinish(JSONObject data);
    }
}
