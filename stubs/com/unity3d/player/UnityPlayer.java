/*
 * Stand-in for the Unity player, which is not rebuilt here: it holds the current activity and, in
 * place of the engine's message queue, logs each message a plugin sends to a game object, so that
 * a run shows what Unity receives.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String tag = "UnityPlayer";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(tag, gameObject + "." + method + ": " + message);
    }
}
