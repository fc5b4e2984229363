/*
 * Static logging helper that tags each message with the calling class's simple name, method and
 * line, taken from StackHelper.getCaller. Each level has its own switch, checked before any tag is
 * built. When callback is set, messages go to it instead of android.util.Log.
 */
package com.welvaren.xutils.log;

import android.text.TextUtils;
import android.util.Log;

public class LogHelper {
    public static boolean traceEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean infoEnabled = true;

    /**
     * When non-null, receives every enabled message in place of Log.
     */
    public static LogCallback callback;

    public static String tagPrefix = "";

    public static boolean verboseEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;

    // Builds a tag of the form "Class.method(L:line)", optionally prefixed with tagPrefix
    private static String buildTag(StackTraceElement caller) {
        String callerClazzName = caller.getClassName();
        // lastIndexOf gives -1 for a class without a package, so adding 1 keeps the whole name;
        // "a.b.Foo$Bar" becomes "Foo$Bar", giving tags like "Foo$Bar.run(L:42)" or, with prefix
        // "app", "app:Foo$Bar.run(L:42)".
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String tag = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }
        return tag;
    }

    public static void error(String msg) {
        if(!errorEnabled){
            return;
        }
        String tag = buildTag(StackHelper.getCaller());
        // Read once into a local so the null check and the call use the same value even if
        // callback is changed meanwhile.
        LogCallback logCallback = callback;
        if (null != logCallback) {
            logCallback.print(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void error(String msg, Throwable t) {
        if(!errorEnabled){
            return;
        }
        String tag = buildTag(StackHelper.getCaller());
        LogCallback logCallback = callback;
        if (null != logCallback) {
            logCallback.print(tag, msg, t);
        } else {
            Log.e(tag, msg, t);
        }
    }

    /**
     * Logs only the throwable, with no message text.
     */
    public static void warn(Throwable t) {
        if(!warnEnabled){
            return;
        }
        String tag = buildTag(StackHelper.getCaller());
        LogCallback logCallback = callback;
        if (null != logCallback) {
            logCallback.print(tag, t);
        } else {
            Log.w(tag, t);
        }
    }
}
