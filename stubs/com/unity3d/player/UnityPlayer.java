package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message to a game object is written to the log.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logged, never delivered.
        Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
