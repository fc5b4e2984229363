/*
 * Helpers shared by Example and the dialog tests. setUp() starts SdkServer and runs
 * OperateCenter.init() against its address. awaitMainThread() and idle() bridge the SDK's
 * background requests and Robolectric's paused main looper. view(), text(), click() and submit()
 * find widgets by resource name in a dialog and act on them.
 */
package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.utils.common.ResourceUtils;
import server.SdkServer;

/**
 * The game's side of the SDK for the example and the tests: the server stand-in, the set-up, a
 * wait for the answers that requests post to the main thread, and a user's taps.
 */
public class TestSdk {

    public static SdkServer setUp(Activity activity, int orientation) throws IOException {
        // Port 0 is passed and getAddress() is read back, so the SDK uses whatever address the
        // started server reports.
        SdkServer server = SdkServer.start(0);
        OperateCenter.getInstance().init(activity, new OperateCenter.Config()
                .setOrientation(orientation).setServerAddress(server.getAddress()));
        return server;
    }

    /**
     * Waits up to 10 s for each request to the server to end, then runs its answer on the main
     * thread.
     */
    public static void awaitMainThread() throws InterruptedException {
        // Threads are matched by SdkManager.REQUEST_THREAD. A request that starts after this scan
        // is not waited for.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (SdkManager.REQUEST_THREAD.equals(thread.getName())) {
                thread.join(10000);
            }
        }
        // Joining is not enough on its own: the answers were posted to the main looper, which
        // Robolectric holds until idle() runs them.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getViewId(id));
    }

    public static CharSequence text(Dialog dialog, String id) {
        return TestSdk.<TextView>view(dialog, id).getText();
    }

    public static void click(Dialog dialog, String id) {
        // idle() after the click runs anything the click posted, such as a dialog being shown.
        view(dialog, id).performClick();
        idle();
    }

    /**
     * Types the name and ID number into the open real-name dialog and taps submit.
     */
    public static void submit(String name, String idCard) {
        // Works on whichever dialog was shown last, so the real-name form must be the newest
        // dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        TestSdk.<TextView>view(form, "id_bind_realname").setText(name);
        TestSdk.<TextView>view(form, "id_bind_identify").setText(idCard);
        click(form, "id_bind_submit");
    }
}
