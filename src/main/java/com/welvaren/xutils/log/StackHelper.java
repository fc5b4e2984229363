/*
 * Finds the source location of a log call by reading a fresh Throwable's stack trace at a fixed
 * depth.
 */
package com.welvaren.xutils.log;

public class StackHelper {

    /**
     * Frame of the code that called the LogHelper method that calls this: [0] is this method, [1]
     * that LogHelper method, [2] its caller.
     */
    public static StackTraceElement getCaller() {
        return new Throwable().getStackTrace()[2];
    }
}
