/*
 * Robolectric tests of PicCodeView loading a captcha through the SDK from the local SdkServer.
 * TestSdk.setUp returns that server after setting the SDK up in portrait. While loading, the view
 * is disabled and the spinner is shown. On success the image shows and loading ends; on failure a
 * toast is shown and loading still ends, re-enabling the view.
 */
package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.TestSdk;
import cn.m4399.operate.control.accountcenter.PicCodeController;
import cn.m4399.recharge.utils.common.ResourceUtils;
import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PicCodeViewTest {
    private SdkServer server;
    private PicCodeView picCode;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSdk.setUp(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        picCode = new PicCodeView(activity, null);
    }

    private View loading() {
        return picCode.findViewById(ResourceUtils.getViewId("phone_bind_loading"));
    }

    @Test
    public void showsTheCaptchaFromTheServer() throws Exception {
        picCode.loadPicCode(new PicCodeController());
        // These are checked before awaitMainThread, so they test the state that loadPicCode sets
        // before any response arrives.
        assertFalse(picCode.isEnabled());
        assertEquals(View.VISIBLE, loading().getVisibility());
        TestSdk.awaitMainThread();
        server.stop();
        ImageView image = picCode.findViewById(ResourceUtils.getViewId("phone_bind_pic_code_img"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // SdkServer draws every captcha 120 by 48 pixels, so a width of 120 shows that the bitmap
        // came from the server.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, loading().getVisibility());
        assertTrue(picCode.isEnabled());
    }

    @Test
    public void failureToastsAndEndsLoading() throws Exception {
        // With the server stopped before the request, the load can only fail. That drives the
        // failure path without any error response.
        server.stop();
        picCode.loadPicCode(new PicCodeController());
        TestSdk.awaitMainThread();
        // The failure is seen only as the latest toast's text, compared with the string resource
        // m4399_ope_pic_code_load_failed.
        assertEquals(ResourceUtils.getString("m4399_ope_pic_code_load_failed"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, loading().getVisibility());
        assertTrue(picCode.isEnabled());
    }
}
