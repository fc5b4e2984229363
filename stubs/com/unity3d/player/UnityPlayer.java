package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player, which is not rebuilt here: only the activity that the game runs in,
 * set by whoever plays Unity's part.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
