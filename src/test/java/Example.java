/*
 * Runs one Robolectric test that walks through the SDK as a game would and prints what happens at
 * each step instead of asserting. It first routes logging to System.out and drives the ad manager.
 * It then starts SdkServer and initializes the SDK through TestSdk, and finally exercises the
 * navigation and network-error views, the real-name dialogs and the captcha view. Requests run on
 * their own threads, so steps that wait for a server answer call awaitMainThread(), while steps
 * that only post UI work call idle().
 */
import static cn.m4399.operate.TestSdk.awaitMainThread;
import static cn.m4399.operate.TestSdk.click;
import static cn.m4399.operate.TestSdk.idle;
import static cn.m4399.operate.TestSdk.submit;
import static cn.m4399.operate.TestSdk.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdaro.AdViewSDK.AdManager;
import com.unity3d.player.UnityPlayer;
import com.welvaren.xutils.log.LogCallback;
import com.welvaren.xutils.log.LogHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.TestSdk;
import cn.m4399.operate.control.accountcenter.PicCodeController;
import cn.m4399.operate.ui.widget.NameAuthenticationDialog;
import cn.m4399.operate.ui.widget.NavigationBarView;
import cn.m4399.operate.ui.widget.NetworkErrorView;
import cn.m4399.operate.ui.widget.PicCodeView;
import cn.m4399.recharge.utils.common.ResourceUtils;
import server.SdkServer;

/**
 * What an app or a game does with this code, printed: run with mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window for
        // views and dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        logs();
        ads(activity);
        // Must come before views(), realName() and captcha(). They resolve resources through
        // ResourceUtils and reach the server through SdkManager, and both are initialized here.
        SdkServer server = TestSdk.setUp(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        views(activity);
        realName(activity);
        captcha(activity, server);
    }

    private void logs() {
        // The field is static, so this callback stays in place for everything that logs through
        // LogHelper afterwards.
        LogHelper.callback = new LogCallback() {
            @Override
            public void print(String tag, String msg) {
                System.out.println(tag + " " + msg);
            }

            @Override
            public void print(String tag, String msg, Throwable t) {
                System.out.println(tag + " " + msg + " " + t);
            }

            @Override
            public void print(String tag, Throwable t) {
                System.out.println(tag + " " + t);
            }
        };
        LogHelper.error("an error");
        LogHelper.error("an error with a throwable", new IllegalStateException("broken"));
        LogHelper.warn(new RuntimeException("a warning"));
        // Set for one call and set back to empty right after, so the prefix does not carry over
        // into later lines.
        LogHelper.tagPrefix = "Game";
        LogHelper.error("a prefixed error");
        LogHelper.tagPrefix = "";
        // Turned off for one call, to print what happens while errors are off, then turned back
        // on.
        LogHelper.errorEnabled = false;
        LogHelper.error("an error logged while errors are off");
        LogHelper.errorEnabled = true;
    }

    private void ads(Activity activity) {
        // The ad manager gets the activity through this static field, which is set before initAd()
        // and any show call.
        UnityPlayer.currentActivity = activity;
        AdManager ads = AdManager.ins();
        ads.initAd();
        // Runs whatever initAd() posted to the main looper before the first show call.
        idle();
        AdManager.AdCallbBack printer = new AdManager.AdCallbBack() {
            @Override
            public void onStart(JSONObject data) {
                System.out.println("ad onStart " + data);
            }

            @Override
            public void onFinish(JSONObject data) {
                System.out.println("ad onFinish " + data);
            }
        };
        // The decor view is the window's root, so adShown() below searches the whole window.
        View screen = activity.getWindow().getDecorView();
        ads.showBanner();
        idle();
        System.out.println("banner shown: " + adShown(screen));
        ads.hideBanner();
        System.out.println("banner shown after hideBanner: " + adShown(screen));
        ads.showInter(printer);
        idle();
        System.out.println("video ready: " + ads.isVideoReady());
        ads.showVideo(printer);
        idle();
        // A fresh container in the content view gives showNative() a parent. -1 and -2 are
        // MATCH_PARENT and WRAP_CONTENT.
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(-1, -2));
        ads.showNative(container);
        System.out.println("native ad shown: " + adShown(container));
        ads.hideNative();
        System.out.println("native ad shown after hideNative: " + adShown(container));
        // Shown a second time in the same container, to print whether a native ad appears again
        // after hideNative().
        ads.showNative(container);
        idle();
        System.out.println("native ad shown again in the same container: " + adShown(container));
    }

    private void views(Activity activity) {
        // Both views are built with a null AttributeSet, as code creating them without XML would.
        NavigationBarView bar = new NavigationBarView(activity, null);
        NetworkErrorView error = new NetworkErrorView(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(error);
        // Attached to the activity so isShown() below reflects real visibility; a detached view
        // reports false.
        activity.setContentView(root);
        bar.setTitle("帮助");
        System.out.println("navigation title: " + textOf(bar, "navigation_title"));
        View check = error.findViewById(ResourceUtils.getViewId("check_network_btn"));
        // The listener only prints, so the click at the end shows whether the button was wired.
        error.setCheckBtnListener(v -> System.out.println("check button clicked"));
        // Each show call is followed by printing the message text and whether the check button is
        // visible, so the three error states can be compared.
        error.showNoNetwork();
        System.out.println(textOf(error, "check_network_info") + ", check button shown: " + check.isShown());
        error.showTimeout();
        System.out.println(textOf(error, "check_network_info") + ", check button shown: " + check.isShown());
        error.showProxyError();
        System.out.println(textOf(error, "check_network_info") + ", check button shown: " + check.isShown());
        check.performClick();
    }

    private void realName(Activity activity) throws Exception {
        // Prints the ID-card state the dialog hands over after the server accepts a submission.
        OperateCenter.NameAuthSuccessListener listener = state -> System.out.println("real name accepted, ID-card state " + state);
        new NameAuthenticationDialog(activity, listener).show();
        // Waits for requests the dialog started, so its texts are in place before the form is
        // filled in.
        awaitMainThread();
        // The same number NameAuthenticationDialogTest submits as ADULT. The next awaitMainThread
        // lets the answer reach the listener.
        submit("张三", "110101199003078515");
        awaitMainThread();

        new NameAuthenticationDialog(activity, listener).show();
        // Only the main looper is run here, so a request the dialog starts may still be in flight
        // when the form is filled in.
        idle();
        // This ID number makes the form open UnderAgeDialog instead of sending at once, as the
        // print below shows.
        submit("李四", "11010120150307123X");
        System.out.println("under-age dialog open: " + ShadowDialog.getLatestDialog().isShowing());
        // Going back cancels the tip. The newest dialog afterwards is the reopened form, read for
        // the name and ID it kept.
        click(ShadowDialog.getLatestDialog(), "m4399_ope_id_under_age_back");
        Dialog form = ShadowDialog.getLatestDialog();
        System.out.println("form reopened with " + text(form, "id_bind_realname") + " " + text(form, "id_bind_identify"));

        // Only ACTION_UP is sent; NameAuthenticationDialogTest checks that ACTION_DOWN alone
        // leaves the form open.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Prints the class of the dialog the back key opened.
        System.out.println("tip dialog: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
        click(ShadowDialog.getLatestDialog(), "m4399_ope_id_unperfect_back");
        form = ShadowDialog.getLatestDialog();
        System.out.println("form reopened with " + text(form, "id_bind_realname") + " " + text(form, "id_bind_identify"));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each helper text copies something to the clipboard and toasts, so each print pairs the
        // toast with the copied text.
        click(form, "m4399_ope_id_tv_name");
        System.out.println(ShadowToast.getTextOfLatestToast() + ": " + clipboard.getPrimaryClip().getItemAt(0).getText());
        click(form, "m4399_ope_id_tv_identity");
        System.out.println(ShadowToast.getTextOfLatestToast() + ": " + clipboard.getPrimaryClip().getItemAt(0).getText());

        // Ten digits are too few, so the form answers with a toast.
        submit("李四", "1101012015");
        System.out.println("short ID: " + ShadowToast.getTextOfLatestToast());
    }

    private void captcha(Activity activity, SdkServer server) throws Exception {
        // Loaded twice: first while the server runs, then after stop() to show the failure path.
        PicCodeView picCode = new PicCodeView(activity, null);
        picCode.loadPicCode(new PicCodeController());
        awaitMainThread();
        // The decoded captcha lands in this ImageView as a BitmapDrawable, so its bitmap size can
        // be printed.
        ImageView image = picCode.findViewById(ResourceUtils.getViewId("phone_bind_pic_code_img"));
        BitmapDrawable captcha = (BitmapDrawable) image.getDrawable();
        System.out.println("captcha " + captcha.getBitmap().getWidth() + "x" + captcha.getBitmap().getHeight());
        // With the server stopped, the connection fails, request() hands back null and
        // PicCodeController reports its load-failed string, printed below as the latest toast.
        server.stop();
        picCode.loadPicCode(new PicCodeController());
        awaitMainThread();
        // isEnabled() shows whether the view takes another tap once the failed load has returned.
        System.out.println("server stopped: " + ShadowToast.getTextOfLatestToast() + ", can tap again: " + picCode.isEnabled());
    }

    private static CharSequence textOf(View view, String id) {
        return ((TextView) view.findViewById(ResourceUtils.getViewId(id))).getText();
    }

    /**
     * Depth-first search for a visible TextView whose text is exactly "Ad". The first match ends
     * the search, so one visible ad anywhere under view is enough.
     */
    private static boolean adShown(View view) {
        if (view instanceof TextView) {
            return "Ad".contentEquals(((TextView) view).getText()) && view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (adShown(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
