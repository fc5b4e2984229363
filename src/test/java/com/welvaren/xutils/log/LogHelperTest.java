/*
 * Robolectric tests of LogHelper's routing. With a callback set, each call reaches the matching
 * callback method with a tag naming the calling method and line, prefixed with "prefix:" when
 * tagPrefix is set. The errorEnabled and warnEnabled switches silence their levels, and with no
 * callback the message goes to Android's log, read back through ShadowLog. LogHelper's settings
 * are static, so setUp installs a recording callback and tearDown puts back the values every test
 * assumes.
 */
package com.welvaren.xutils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogHelperTest {
    private final List<String> printed = new ArrayList<>();

    @Before
    public void setUp() {
        LogHelper.callback = new LogCallback() {
            @Override
            public void print(String tag, String msg) {
                printed.add(tag + " " + msg);
            }

            @Override
            public void print(String tag, String msg, Throwable t) {
                // Text and the throwable's message are joined by a space, so error with a cause
                // records the text followed by the cause's message.
                printed.add(tag + " " + msg + " " + t.getMessage());
            }

            @Override
            public void print(String tag, Throwable t) {
                printed.add(tag + " " + t.getMessage());
            }
        };
    }

    @After
    public void tearDown() {
        // These static fields outlive a test. Without this reset, the "Game" prefix or a
        // switched-off level would leak into later tests.
        LogHelper.callback = null;
        LogHelper.tagPrefix = "";
        LogHelper.errorEnabled = true;
        LogHelper.warnEnabled = true;
    }

    /**
     * Reads its caller's frame, at index 1, and adds one to its line, because the LogHelper call
     * it predicts is written on the next line. Called from line n, it gives
     * "LogHelperTest.method(L:n+1)". Inserting a line between the two breaks the test.
     */
    private static String tagOfNextLine() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        return "LogHelperTest." + caller.getMethodName() + "(L:" + (caller.getLineNumber() + 1) + ")";
    }

    @Test
    public void callbackGetsCallersTagAndMessage() {
        String errorTag = tagOfNextLine();
        LogHelper.error("plain");
        String throwableTag = tagOfNextLine();
        LogHelper.error("with cause", new IllegalStateException("cause"));
        // The prefix is joined to the tag with a colon, as "Game:" followed by the tag, and
        // applies only to calls made after it is set.
        LogHelper.tagPrefix = "Game";
        String warnTag = tagOfNextLine();
        LogHelper.warn(new RuntimeException("warned"));
        assertEquals(List.of(errorTag + " plain", throwableTag + " with cause cause", "Game:" + warnTag + " warned"), printed);
    }

    @Test
    public void levelSwitchedOffLogsNothing() {
        LogHelper.errorEnabled = false;
        LogHelper.warnEnabled = false;
        LogHelper.error("plain");
        // errorEnabled also silences error calls that carry a throwable, and warnEnabled silences
        // warn with a throwable.
        LogHelper.error("with cause", new IllegalStateException());
        LogHelper.warn(new RuntimeException());
        assertTrue(printed.isEmpty());
    }

    @Test
    public void withoutCallbackGoesToAndroidLog() {
        LogHelper.callback = null;
        String tag = tagOfNextLine();
        LogHelper.error("to android log");
        // getLogsForTag matches the exact tag, so this also proves that no prefix is added, since
        // tearDown left tagPrefix empty.
        assertEquals("to android log", ShadowLog.getLogsForTag(tag).get(0).msg);
    }
}
