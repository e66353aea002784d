/*
 * Runs the host flow once as a readable demonstration. Android starts Main, the game asks for a
 * video, the media becomes ready and Done is pressed. The overlay, playback and dialog state is
 * printed after each step instead of asserted.
 */
package nl.calmeza.GrayMusicPhone;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host's part: Android starts Main, the game plays a video, the media gets ready, Done is pressed. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoExample {

	@Test
	public void run() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The path comes from the "video" system property, with "video.mp4" as the fallback; the
		// test only records and prints it.
		main.playVideo(System.getProperty("video", "video.mp4"));
		ViewGroup content = main.findViewById(android.R.id.content);
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		VideoView video = (VideoView) overlay.getChildAt(0);
		System.out.println("overlay shown: " + overlay.isShown() + ", video: " + shadowOf(video).getVideoPath()
				+ ", Done visible: " + overlay.getChildAt(1).isShown() + ", progress dialog: " + Main.progDailog.isShowing());
		// The prepared callback is fired by hand with a null player to stand for the media
		// becoming ready.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		System.out.println("playing: " + video.isPlaying() + ", Done visible: " + overlay.getChildAt(1).isShown()
				+ ", progress dialog: " + Main.progDailog.isShowing());
		// Clicking Done closes the overlay, and the message sent to the game is printed
		// afterwards.
		overlay.getChildAt(1).performClick();
		System.out.println("sent to the game: " + UnityPlayer.lastMessage + ", overlay shown: " + overlay.isShown());
	}
}
