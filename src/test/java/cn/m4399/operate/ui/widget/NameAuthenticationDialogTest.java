/*
 * Robolectric tests of the real-name flow against a running SdkServer. They cover loading texts,
 * submitting adult and under-age ID numbers, server refusal, the cancel tip, the copyable helper
 * texts, landscape layout and the typing filters. Each test gets a fresh activity and a freshly
 * initialized SDK, and the server is stopped afterwards. The listener passed to each dialog
 * appends the states it receives to states, so assertions on that list show whether, and with
 * which state, authentication succeeded.
 */
package cn.m4399.operate.ui.widget;

import static cn.m4399.operate.TestSdk.awaitMainThread;
import static cn.m4399.operate.TestSdk.click;
import static cn.m4399.operate.TestSdk.submit;
import static cn.m4399.operate.TestSdk.text;
import static cn.m4399.operate.TestSdk.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.TestSdk;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.common.ResourceUtils;
import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class NameAuthenticationDialogTest {
    /**
     * Accepted by the server with state 2, ID_CARD_ADULT.
     */
    private static final String ADULT = "110101199003078515";
    /**
     * Makes the form show UnderAgeDialog before sending; once accepted, the state is 1,
     * ID_CARD_MINOR.
     */
    private static final String MINOR = "11010120150307123X";

    /**
     * An instance field, so JUnit's new instance per test starts it empty.
     */
    private final List<Integer> states = new ArrayList<>();
    private Activity activity;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Re-running init() for each test resets SdkManager's texts, user info and under-age flag,
        // which would otherwise carry over through the singleton.
        server = TestSdk.setUp(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Dialog open() throws InterruptedException {
        // states::add is the success listener. awaitMainThread() lets the server's answer to the
        // dialog's request reach the form before the test reads it.
        new NameAuthenticationDialog(activity, states::add).show();
        awaitMainThread();
        return ShadowDialog.getLatestDialog();
    }

    private static String toast(String name) {
        // Reads the expected message from the app's string resources instead of hard-coding it.
        return ResourceUtils.getString(name);
    }

    @Test
    public void loadsItsTextsThenSubmitsAnAdult() throws Exception {
        // Before any dialog opens, the config is the empty one from init(), so the texts checked
        // next must come from open().
        assertEquals("", SdkManager.getInstance().getNameAuthConfig().getTipText());
        Dialog form = open();
        assertEquals("实名认证", text(form, "id_bind_tip_title").toString());
        assertTrue(text(form, "id_bind_tip_text").length() > 0);

        submit("张三", ADULT);
        // Right after the tap, the progress dialog is the newest dialog, before the answer is
        // processed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FtnnProgressDialog);
        awaitMainThread();
        // 2 is UserInfo.ID_CARD_ADULT, the state the server answered for this ID.
        assertEquals(List.of(2), states);
        assertFalse(form.isShowing());
        // The progress dialog is closed as well once the answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serverRefusalToastsItsMessage() throws Exception {
        Dialog form = open();
        // The last digit differs from ADULT and the server refuses it. Its message is toasted, the
        // form stays open and no state is recorded.
        submit("张三", "110101199003078514");
        awaitMainThread();
        assertEquals("身份证号码有误，请检查后重新填写", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        assertTrue(states.isEmpty());
    }

    @Test
    public void underAgeTipCanStillSubmit() throws Exception {
        open();
        submit("李四", MINOR);
        Dialog underAge = ShadowDialog.getLatestDialog();
        assertTrue(underAge instanceof UnderAgeDialog);
        // Submitting from the tip sends the request directly; states then holds 1, ID_CARD_MINOR.
        click(underAge, "m4399_ope_id_under_age_submit");
        awaitMainThread();
        assertEquals(List.of(1), states);
        assertFalse(underAge.isShowing());
    }

    @Test
    public void underAgeTipGoesBackToTheInputAndShowsOnlyOnce() throws Exception {
        Dialog form = open();
        submit("李四", MINOR);
        // The form is hidden while the under-age tip is up.
        assertFalse(form.isShowing());
        click(ShadowDialog.getLatestDialog(), "m4399_ope_id_under_age_back");
        // Going back makes a NameAuthenticationDialog the newest dialog, holding the same name and
        // ID.
        form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof NameAuthenticationDialog);
        assertEquals("李四", text(form, "id_bind_realname").toString());
        assertEquals(MINOR, text(form, "id_bind_identify").toString());

        // A second submit of the same under-age ID goes straight to the progress dialog. The tip
        // is not shown again, in line with SdkManager's under-age tip flag.
        click(form, "id_bind_submit");
        assertTrue(ShadowDialog.getLatestDialog() instanceof FtnnProgressDialog);
        awaitMainThread();
        assertEquals(List.of(1), states);
    }

    @Test
    public void cancelShowsTheTipAndBackReopensWithTheInput() throws Exception {
        Dialog form = open();
        // Text typed into the form must survive the round trip through the tip dialog.
        TestSdk.<EditText>view(form, "id_bind_realname").append("王五");
        click(form, "id_bind_cancel");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof UnPerfectTipDialog);
        assertFalse(form.isShowing());
        click(tip, "m4399_ope_id_unperfect_back");
        form = ShadowDialog.getLatestDialog();
        assertEquals("王五", text(form, "id_bind_realname").toString());

        // Key down alone leaves the form open; key up then opens UnPerfectTipDialog again.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(form.isShowing());
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSdk.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UnPerfectTipDialog);
    }

    @Test
    public void helperTextsCopyHighlightAndToast() throws Exception {
        Dialog form = open();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // In portrait, the helper text is split over two views.
        assertEquals("填写遇到问题？请复制客服微信号：", text(form, "m4399_ope_id_tv_identity_tip").toString());
        assertEquals("ope_kefu，或复制", text(form, "m4399_ope_id_tv_name").toString());

        // Tapping the name view copies only the leading ID, not the text after it, and toasts the
        // copy-success string.
        click(form, "m4399_ope_id_tv_name");
        assertEquals("ope_kefu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(toast("m4399_ope_copy_success"), ShadowToast.getTextOfLatestToast());
        Spanned shown = (Spanned) text(form, "m4399_ope_id_tv_name");
        // The highlight covers exactly the copied part: from 0 to 8, the length of "ope_kefu".
        BackgroundColorSpan span = shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0];
        assertEquals(0, shown.getSpanStart(span));
        assertEquals("ope_kefu".length(), shown.getSpanEnd(span));
        // After one second of looper time the highlight is removed and the text is plain again, no
        // longer a Spanned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(text(form, "m4399_ope_id_tv_name") instanceof Spanned);

        click(form, "m4399_ope_id_tv_identity");
        // The identity view copies a different text from the one it shows.
        assertEquals("身份证填写说明", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void landscapeShowsTheFullTextWithoutTheIdentityText() throws Exception {
        // Set on the Config that OperateCenter keeps, before the dialog is built, so no new init()
        // is needed.
        OperateCenter.getInstance().getConfig().setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Dialog form = open();
        // In landscape, one view shows the full text, which leaves out the identity text.
        assertEquals("填写遇到问题？请复制客服微信号：ope_kefu，或复制", text(form, "m4399_ope_id_tv_name").toString());
        click(form, "m4399_ope_id_tv_name");
        Spanned shown = (Spanned) text(form, "m4399_ope_id_tv_name");
        // 16 is the length of the leading tip "填写遇到问题？请复制客服微信号：" (7 + 9 characters), so the
        // highlight starts at the copied ID within the full text.
        assertEquals(16, shown.getSpanStart(shown.getSpans(0, shown.length(), BackgroundColorSpan.class)[0]));
    }

    @Test
    public void typingRulesFilterAndToast() throws Exception {
        Dialog form = open();
        EditText name = view(form, "id_bind_realname");
        EditText idCard = view(form, "id_bind_identify");
        // Submit starts disabled while both fields are empty.
        assertFalse(view(form, "id_bind_submit").isEnabled());

        name.append("Tom");
        assertEquals("Tom", name.getText().toString());
        name.setText("");
        // A digit in a name is dropped with the limit toast, while Latin letters such as "Tom" are
        // kept while typing.
        name.append("张3");
        assertEquals("张", name.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_real_name_limit"), ShadowToast.getTextOfLatestToast());
        // The name stops at 15 Chinese characters: "张" plus 14 of the 15 appended ones. The last
        // one is dropped with the max toast.
        name.append("一二三四五六七八九十一二三四五");
        assertEquals("张一二三四五六七八九十一二三四", name.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_real_name_max"), ShadowToast.getTextOfLatestToast());
        // Once the name is full, neither a Latin letter nor Chinese input with a digit changes it.
        name.append("a");
        assertEquals("张一二三四五六七八九十一二三四", name.getText().toString());
        name.append("五1");
        assertEquals("张一二三四五六七八九十一二三四", name.getText().toString());

        // A letter in the ID is dropped with the same limit toast the name uses. Two digits here
        // already enable submit.
        idCard.append("11a");
        assertEquals("11", idCard.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_real_name_limit"), ShadowToast.getTextOfLatestToast());
        assertTrue(view(form, "id_bind_submit").isEnabled());
        // Only the 'a' is dropped from the middle: 2 digits plus the 15 appended digits give 17.
        idCard.append("0101199003078a55");
        assertEquals("11010119900307855", idCard.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_real_name_limit"), ShadowToast.getTextOfLatestToast());
        idCard.setText("11");
        // A Y in the 18th position is dropped with the last-character toast, leaving 17
        // characters.
        idCard.append("010119900307851Y");
        assertEquals("11010119900307851", idCard.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_card_last"), ShadowToast.getTextOfLatestToast());
        // Of the two digits appended to 17, only the first is kept, stopping at 18 with the max
        // toast.
        idCard.append("51");
        assertEquals("110101199003078515", idCard.getText().toString());
        assertEquals(toast("m4399_ope_bind_id_card_max"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWantsAChineseNameAndAFullIdNumber() throws Exception {
        Dialog form = open();
        // A Latin name gets past the typing filter but fails the check on submit, which toasts and
        // leaves submit disabled.
        submit("Tom", ADULT);
        assertEquals(toast("m4399_ope_bind_id_real_name_limit_chinese"), ShadowToast.getTextOfLatestToast());
        assertFalse(view(form, "id_bind_submit").isEnabled());
        // Ten digits fail the ID check with the series-error toast, and the form stays open.
        submit("张三", "1101011990");
        assertEquals(toast("m4399_ope_bind_id_series_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
    }
}
