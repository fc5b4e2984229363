package com.mob4399.adunion.model;

/**
 * Stand-in (see AdUnionSDK): the native ad's width and height, as layout params give them. The
 * placeholder ad takes the size its container gives it, so they are not kept.
 */
public class NativeAdSize {

    public NativeAdSize(int width, int height) {
    }
}
