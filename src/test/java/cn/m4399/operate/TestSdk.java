package cn.m4399.operate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import server.SdkServer;

/**
 * The game's side of the SDK for the example and the tests: the server stand-in, the set-up, and a
 * wait for the answers that requests post to the main thread.
 */
public class TestSdk {

    public static SdkServer setUp(Activity activity, int orientation) throws IOException {
        SdkServer server = SdkServer.start(0);
        OperateCenter.getInstance().init(activity, new OperateCenter.Config()
                .setOrientation(orientation).setServerAddress(server.getAddress()));
        return server;
    }

    /**
     * Waits up to 10 s until something is posted to the main thread, then runs all that is due.
     */
    public static void awaitMainThread() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && looper.isIdle(); i++) {
            Thread.sleep(10);
        }
        looper.idle();
    }
}
