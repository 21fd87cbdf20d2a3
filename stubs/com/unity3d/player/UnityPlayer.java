// Stand-in for the Unity engine's player (the engine is not rebuilt): a message to the game is
// logged with tag "Unity" as what the game object's method would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
