// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt: it holds the current
// activity and logs each message sent to the game, keeping the last one.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	/** The last message sent to the game, as "gameObject.method(message)". */
	public static String lastMessage;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		// Unlike Unity, no GameObject receives this call.
		lastMessage = gameObject + "." + method + "(" + message + ")";
		Log.i("UnityPlayer", lastMessage);
	}
}
