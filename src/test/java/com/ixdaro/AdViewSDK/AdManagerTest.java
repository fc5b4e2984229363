/*
 * Robolectric tests of AdManager driven by the ad stubs, which post every load and every listener
 * call to the main looper. Nothing arrives until idle() runs those posts. Each test gets a fresh
 * activity, given to AdManager through UnityPlayer.currentActivity. The AdManager singleton is
 * reset by reflection. Callback results are recorded as "start" or "finish" followed by the JSON
 * they carry. They cover calls made before initAd, the banner at the bottom of the content view,
 * interstitial and video results and reloads, and a native ad placed into a given container.
 */
package com.ixdaro.AdViewSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Records callbacks in the order they arrive, so a test can assert order as well as content.
     */
    private final List<String> calls = new ArrayList<>();
    private final AdManager.AdCallbBack callback = new AdManager.AdCallbBack() {
        @Override
        public void onStart(JSONObject data) {
            calls.add("start " + data);
        }

        @Override
        public void onFinish(JSONObject data) {
            calls.add("finish " + data);
        }
    };
    private Activity activity;
    private ViewGroup content;
    private AdManager ads;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner is looked for among the children of android.R.id.content, so the tests need
        // this view.
        UnityPlayer.currentActivity = activity;
        content = activity.findViewById(android.R.id.content);
        // A new game: the singleton that an earlier test left is dropped.
        Field instance = AdManager.class.getDeclaredField("_ins");
        instance.setAccessible(true);
        instance.set(null, null);
        // Must come after the reset, so that ins() builds a new AdManager rather than returning
        // the last test's.
        ads = AdManager.ins();
    }

    /**
     * The stubs post again from posted code: play posts the dismissal after showing. The tests
     * rely on one idle() running everything that is due, including posts made while it runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View banner() {
        // Takes the banner to be the last child of content, or null when content is empty. An ad
        // view added after the banner would be taken for it.
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void callsBeforeInitDoNothingButTheBannerRequestIsKept() {
        FrameLayout container = new FrameLayout(activity);
        ads.showBanner();
        ads.showInter(callback);
        ads.showVideo(callback);
        ads.showNative(container);
        // Before initAd no video is ready, and the shows above return without any callback.
        assertFalse(ads.isVideoReady());
        idle();
        assertNull(banner());
        assertEquals(0, container.getChildCount());
        assertTrue(calls.isEmpty());

        ads.initAd();
        idle();
        assertTrue(ads.isInit);
        // showBanner was not called again after init, so the banner shows only because the request
        // made before initAd was kept.
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        ads.initAd();
        idle();
        // Without a pending request, initAd still adds the banner, but GONE.
        assertEquals(View.GONE, banner().getVisibility());
        ads.showBanner();
        idle();
        View banner = banner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is a wrapper with one child, the ad view, placed at the bottom and centred by
        // FrameLayout gravity.
        assertEquals(1, ((ViewGroup) banner).getChildCount());
        assertEquals(android.view.Gravity.BOTTOM | android.view.Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        ads.hideBanner();
        // hideBanner removes the banner from content at once, with no idle needed, rather than
        // only hiding it.
        assertNull(banner());
    }

    @Test
    public void interstitialFinishesWithEmptyDataAndReloads() {
        ads.initAd();
        idle();
        ads.showInter(callback);
        idle();
        ads.showInter(callback);
        idle();
        // The second show works only if the interstitial was loaded again after the first closed.
        // Interstitials never call onStart, and they finish with empty JSON.
        assertEquals(List.of("finish {}", "finish {}"), calls);
    }

    @Test
    public void videoStartsFinishesWithStatusAndReloads() {
        ads.initAd();
        idle();
        assertTrue(ads.isVideoReady());
        ads.showVideo(callback);
        idle();
        // The stub calls onVideoAdShow, then onVideoAdComplete and onVideoAdClosed. AdManager
        // turns these into start with empty JSON, then finish with Status true.
        assertEquals(List.of("start {}", "finish {\"Status\":true}"), calls);
        // Still true after the show, so a new video was loaded during the same idle.
        assertTrue(ads.isVideoReady());
    }

    @Test
    public void nativeAdGoesIntoTheContainerEvenWhenItLoadsLater() {
        ads.initAd();
        idle();
        FrameLayout container = new FrameLayout(activity);
        content.addView(container);
        ads.showNative(container);
        ads.showNative(container);
        // A second showNative with the same container must not add a second ad.
        assertEquals(1, container.getChildCount());
        ads.hideNative();
        assertEquals(0, container.getChildCount());
        // hideNative both empties the container and sets it GONE.
        assertEquals(View.GONE, container.getVisibility());

        // The replacement is still loading when the same container comes back.
        ads.showNative(container);
        // The ad that replaces the hidden one is not loaded yet, so nothing is placed. The request
        // must wait until it loads.
        assertEquals(0, container.getChildCount());
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
        // The ad is placed into the container where it stands. The container stays a child of
        // content.
        assertEquals(content, container.getParent());
    }
}
