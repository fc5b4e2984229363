package com.mob4399.adunion.model;

/**
 * Stand-in (see AdUnionSDK): the native ad's width and height, as layout params give them.
 */
public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
