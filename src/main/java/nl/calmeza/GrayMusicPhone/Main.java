/*
 * Overlays a full-screen video player on a Unity activity and hands control back to the game when
 * playback ends. playVideo stores the path, pauses the activity through onPause_custom, tears down
 * any earlier overlay with Destroy, and then builds a black layout holding a VideoView, a
 * MediaController and a hidden Done button, showing a progress dialog while the media prepares.
 * The prepared listener reveals the button and starts playback. The Done button and the completion
 * listener both call Destroy, ask Unity's ObjectControl for portrait orientation, and call
 * onResume_custom. Overlay state lives in static fields read by these callbacks and by the
 * lifecycle overrides.
 */
package nl.calmeza.GrayMusicPhone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class Main extends UnityPlayerActivity {

	public static Context mContext;
	public static ProgressDialog progDailog;
	/**
	 * Created once in onCreate. onResume shows it as a loading notice and onPrepared hides it, so
	 * it must exist before either runs.
	 */
	public static AlertDialog alertDialog;

	private static RelativeLayout layout = null;

	private static VideoView videoView;
	private static MediaController mediaController;

	public static String videoUrl;

	// whether touch input currently reaches the window
	public static boolean inTouch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		alertDialog = new AlertDialog.Builder(this).create();
	}

	/**
	 * Calls the inherited pause directly; playVideo uses it so the game is paused for the whole
	 * time the overlay is up.
	 */
	protected void onPause_custom() {
		super.onPause();
	}

	/**
	 * Counterpart of onPause_custom, called only after Done or completion has torn the overlay
	 * down.
	 */
	protected void onResume_custom() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null but idle videoView means the app came back mid-video, so a cancellable notice
		// covers the gap until onPrepared hides it.
		if (videoView != null)
		{
			if (!videoView.isPlaying())
			{
				alertDialog.setMessage("loading... (media returning shortly)");
				alertDialog.setCancelable(true);
				alertDialog.show();
				((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(10);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (videoView != null) {
			// Raises the video surface above the game surface again whenever the activity becomes
			// visible.
			videoView.setZOrderMediaOverlay(true);
		}
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPostResume()
	{
		super.onPostResume();
	}

	@SuppressWarnings("static-access")
	public void playVideo(String videoUrl1)
	{
		// Kept in a static field because the UI-thread runnable below reads it rather than the
		// parameter.
		videoUrl = videoUrl1;
		onPause_custom();

		final Activity activity = UnityPlayer.currentActivity;

		activity.runOnUiThread(new Runnable() {
			public void run()
			{

				// This block runs on the UI thread, where Destroy()'s runOnUiThread runs its
				// teardown at once, so an earlier overlay is stopped and dropped before the new
				// one is built.
				Destroy();


				// Destroy has just cleared layout and videoView, so these checks create fresh
				// views on each call.
				if (layout == null) {

					layout = new RelativeLayout(activity);

					RelativeLayout.LayoutParams layoutParamsControl = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);

					activity.addContentView(layout, layoutParamsControl);
					layout.setBackgroundColor(Color.BLACK);
				}


				layout.setVisibility(View.VISIBLE);

				layout.setFocusable(true);
				layout.setFocusableInTouchMode(true);

				if (videoView == null)
				{
					videoView = new VideoView(activity);
					videoView.setVideoPath(videoUrl);
					videoView.setZOrderMediaOverlay(true);
				}

				if (mediaController == null) { mediaController = new MediaController(activity); }
				mediaController.setMediaPlayer(videoView);
				videoView.setMediaController(mediaController);

				RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				videoParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);



				videoView.setLayoutParams(videoParams);

				// Starts invisible and appears only in onPrepared, so it cannot be pressed before
				// the media has loaded.
				final Button doneButton = new Button(activity );
				doneButton.setText("  Done  ");
				doneButton.setTypeface(null, Typeface.BOLD);
				doneButton.setTranslationY(4);
				doneButton.setTranslationX(0);
				doneButton.setVisibility(View.INVISIBLE);


				FrameLayout.LayoutParams buttonParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);



doneButton.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v)
	{
		Destroy();

		// reset orientation
		UnityPlayer.UnitySendMessage("ObjectControl", "SetOrientation", "PORTRAIT");

		onResume_custom();
	}
});

				// Runs on the UI thread after this runnable has returned, by which time the
				// progress dialog below has been assigned.
				videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						progDailog.dismiss();
						doneButton.setVisibility(View.VISIBLE);
						alertDialog.hide();
						videoView.start();
					}
				});

				videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Destroy();

						// reset orientation
						UnityPlayer.UnitySendMessage("ObjectControl", "SetOrientation", "PORTRAIT");

						onResume_custom();
					}
				});

				buttonParams.gravity=Gravity.LEFT;

				layout.addView(videoView);

				layout.addView(doneButton, buttonParams);
				// Registers this activity as a callback for the video surface's holder.
				videoView.getHolder().addCallback(Main.this);

				// Shown last; it stays up until onPrepared dismisses it.
				progDailog = ProgressDialog.show(activity, "Please wait", "Loading media ...",true);

			}
		});
	}

	public void Destroy()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (videoView != null) {
					// Playback is stopped before the view is detached, and both fields are cleared
					// so the next playVideo builds new ones.
					videoView.stopPlayback();
					layout.removeView(videoView);
					videoView = null;
					mediaController = null;
				}

				if (layout != null)
				{
					layout.setFocusable(false);
					layout.setFocusableInTouchMode(false);
					// The layout stays attached to the content view but is hidden and no longer
					// takes focus, so input goes back to the game.
					layout.setVisibility(View.GONE);
					layout = null;
				}
			}
		});
	}

	public void disableTouch() {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				// The inTouch guard makes repeated calls no-ops, so the window flag is set only
				// once per disable.
				if (inTouch) {
					activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					inTouch = false;
				}
			}
		});
	}

	public void enableTouch()
	{
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if (!inTouch) {
					// Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again, undoing
					// disableTouch.
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					inTouch = true;
				}
			}
		});
	}
}
