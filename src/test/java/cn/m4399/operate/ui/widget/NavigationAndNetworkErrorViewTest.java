/*
 * Robolectric tests for two widgets. The first checks that NavigationBarView shows the title it is
 * given. The second runs NetworkErrorView through its three error states on one instance and
 * checks its check-button listener. Before each test, a fresh activity is built and OperateCenter
 * is initialised on it with a default Config. The view ids, drawables and strings are then looked
 * up by name through ResourceUtils.
 */
package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import cn.m4399.recharge.utils.common.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class NavigationAndNetworkErrorViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter.getInstance().init(activity, new OperateCenter.Config());
    }

    @Test
    public void navigationBarShowsItsTitle() {
        NavigationBarView bar = new NavigationBarView(activity, null);
        bar.setTitle("帮助");
        // The title is read back through the view id named "navigation_title", so renaming that id
        // in the layout breaks this test even if the title still shows.
        assertEquals("帮助", ((TextView) bar.findViewById(ResourceUtils.getViewId("navigation_title"))).getText().toString());
    }

    @Test
    public void networkErrorShowsEachStateAndCallsTheCheckListener() {
        NetworkErrorView error = new NetworkErrorView(activity, null);
        // A one-element array lets the lambda record the clicked view, because a lambda may only
        // capture effectively final locals.
        View[] clicked = new View[1];
        error.setCheckBtnListener(v -> clicked[0] = v);
        // Starting from GONE makes the next assertion prove that showNoNetwork itself makes the
        // whole view visible.
        error.setVisibility(View.GONE);
        error.showNoNetwork();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertState(error, "m4399_ope_png_no_network", "m4399_ope_network_no_network", View.VISIBLE);
        // The states run in sequence on one view, so each show call must set the button's
        // visibility itself. Timeout hides the check button, and the proxy error must show it
        // again. Timeout and proxy error share the server-error image.
        error.showTimeout();
        assertState(error, "m4399_ope_png_request_server_error", "m4399_ope_network_view_timeout", View.GONE);
        error.showProxyError();
        assertState(error, "m4399_ope_png_request_server_error", "m4399_ope_network_view_proxy_exception", View.VISIBLE);

        View check = error.findViewById(ResourceUtils.getViewId("check_network_btn"));
        check.performClick();
        // The listener gets the check button itself as its argument, so performClick must reach
        // the listener set earlier.
        assertEquals(check, clicked[0]);
    }

    /**
     * Compares the background with the drawable resource it was created from, as Robolectric's
     * shadow records it. Compares the message with the named string resource and the check button
     * with the expected visibility.
     */
    private static void assertState(View error, String image, String text, int checkVisibility) {
        View bkImage = error.findViewById(ResourceUtils.getViewId("check_network_bkimg"));
        assertEquals(ResourceUtils.getDrawableId(image), shadowOf(bkImage.getBackground()).getCreatedFromResId());
        assertEquals(ResourceUtils.getString(text), ((TextView) error.findViewById(ResourceUtils.getViewId("check_network_info"))).getText().toString());
        assertEquals(checkVisibility, error.findViewById(ResourceUtils.getViewId("check_network_btn")).getVisibility());
    }
}
