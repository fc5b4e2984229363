/*
 * Receives each log call as a tag with a message, a throwable, or both, one method per
 * combination.
 */
package com.welvaren.xutils.log;

/**
 * Set as LogHelper.callback to receive the tagged messages instead of android.util.Log.
 */
public interface LogCallback {
    void print(String tag, String msg);

    void print(String tag, String msg, Throwable t);

    void print(String tag, Throwable t);
}
