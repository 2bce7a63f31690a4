package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity: the engine is not here, so it is a plain Activity.
 */
public class UnityPlayerNativeActivity extends Activity {
}
