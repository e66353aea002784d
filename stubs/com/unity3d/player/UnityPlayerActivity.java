// Stand-in for the Unity engine's UnityPlayerActivity, which is not rebuilt: a plain activity that
// makes itself UnityPlayer.currentActivity and takes surface callbacks without drawing.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;

public class UnityPlayerActivity extends Activity implements SurfaceHolder.Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Unlike Unity's activity, no UnityPlayer view is created or set as content.
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}

	public void surfaceCreated(SurfaceHolder holder) {}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	public void surfaceDestroyed(SurfaceHolder holder) {}
}
