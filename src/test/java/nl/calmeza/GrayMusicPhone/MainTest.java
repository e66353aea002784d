/*
 * Robolectric tests drive the Main activity through its lifecycle and its video overlay. Each test
 * builds a fresh activity, and teardown calls Destroy and resets inTouch and
 * UnityPlayer.lastMessage so that no state carries over. The play helper calls playVideo and then
 * finds the overlay, its VideoView and its Done button. Tests then fire the VideoView's prepared
 * or completion listener, click Done, or cycle the lifecycle. They check visibility, the progress
 * and alert dialogs, window touch flags and the last message sent to the game.
 */
package nl.calmeza.GrayMusicPhone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private ActivityController<Main> controller;
	private Main main;
	private ViewGroup overlay;
	private VideoView video;
	private Button done;

	@Before
	public void launch() {
		// setup() runs create, start and resume, so the window, content view and the static
		// dialogs exist before any test body runs.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	@After
	public void reset() {
		// Main's fields are static and outlive the test
		main.Destroy();
		Main.inTouch = true;
		UnityPlayer.lastMessage = null;
	}

	private void play() {
		main.playVideo("/sdcard/intro.mp4");
		ViewGroup content = main.findViewById(android.R.id.content);
		// The overlay is taken as the last child of the content view, which assumes playVideo
		// appends it there; the VideoView is child 0 and the Done button child 1.
		overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		video = (VideoView) overlay.getChildAt(0);
		done = (Button) overlay.getChildAt(1);
	}

	private void assertClosed() {
		assertEquals(View.GONE, overlay.getVisibility());
		// Reflection reads the private static field, which closing must reset to null.
		assertNull(ReflectionHelpers.getStaticField(Main.class, "layout"));
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
		// Closing must send the portrait orientation to the game; UnitySendMessage records it as
		// "object.method(message)".
		assertEquals("ObjectControl.SetOrientation(PORTRAIT)", UnityPlayer.lastMessage);
	}

	@Test
	public void launchesFromTheManifest() {
		ApplicationInfo app = main.getApplicationInfo();
		assertEquals(main.getString(R.string.app_name), app.loadLabel(main.getPackageManager()));
		assertEquals(R.drawable.ic_launcher, app.icon);
		assertEquals(R.style.AppTheme, app.theme);
		assertEquals(Main.class.getName(), main.getPackageManager()
				.getLaunchIntentForPackage(main.getPackageName()).getComponent().getClassName());
		assertNotNull(Main.alertDialog);
		assertSame(main, UnityPlayer.currentActivity);
	}

	@Test
	public void playVideoShowsTheOverlayAndWaits() {
		play();
		assertTrue(overlay.isShown());
		assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
		assertNotNull(ReflectionHelpers.getField(video, "mMediaController"));
		assertEquals("  Done  ", done.getText().toString());
		assertEquals(Typeface.BOLD, done.getTypeface().getStyle());
		assertEquals(View.INVISIBLE, done.getVisibility());
		assertTrue(Main.progDailog.isShowing());
		assertEquals("Loading media ...", shadowOf(Main.progDailog).getMessage().toString());
	}

	@Test
	public void preparedMediaPlaysWithDone() {
		play();
		// A null player is passed because only the listener's effects on Main are checked:
		// progress dialog gone, Done shown and playback started.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(Main.progDailog.isShowing());
		assertEquals(View.VISIBLE, done.getVisibility());
		assertTrue(video.isPlaying());
	}

	@Test
	public void donePressedClosesTheVideo() {
		play();
		done.performClick();
		assertClosed();
	}

	@Test
	public void completionClosesTheVideo() {
		play();
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertClosed();
	}

	@Test
	public void destroyFromTheGameTearsDownTheOverlay() {
		play();
		main.Destroy();
		assertEquals(View.GONE, overlay.getVisibility());
		// After a teardown started by the game, the overlay keeps exactly one child.
		assertEquals(1, overlay.getChildCount());
		assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
	}

	private boolean touchable() {
		// Touch counts as on when the FLAG_NOT_TOUCHABLE bit is clear in the window's layout
		// flags.
		return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
	}

	@Test
	public void touchIsDisabledAndEnabledOnce() {
		main.disableTouch();
		assertFalse(touchable());
		main.enableTouch();
		assertTrue(touchable());
		// a repeated call changes nothing
		main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		// The flag was set by hand, but touch was already enabled, so this call leaves the flag in
		// place. The touch methods act on Main's own record of the state, not on the window's
		// flags.
		main.enableTouch();
		assertFalse(touchable());
		// This brings Main's record back to off. The second disableTouch, after the flag is
		// cleared by hand, must then leave the window touchable.
		main.disableTouch();
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		main.disableTouch();
		assertTrue(touchable());
	}

	@Test
	public void comingBackMidLoadShowsTheAlertUntilReady() {
		play();
		// A full pause-to-resume round trip before the media is prepared must keep the overlay up
		// and show the alert over it.
		controller.pause().stop().restart().start().resume();
		assertTrue(overlay.isShown());
		assertTrue(Main.alertDialog.isShowing());
		TextView message = Main.alertDialog.findViewById(android.R.id.message);
		assertEquals("loading... (media returning shortly)", message.getText().toString());
		assertEquals(10f, message.getTextSize(), 0f);
		// Once the media is prepared, the alert shown on return closes.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(Main.alertDialog.isShowing());
	}

	@Test
	public void withNoVideoResumeAndDestroyChangeNothing() {
		// With no overlay, a resume shows no alert, and Destroy removes nothing from the content
		// view.
		controller.pause().resume();
		assertFalse(Main.alertDialog.isShowing());
		ViewGroup content = main.findViewById(android.R.id.content);
		int children = content.getChildCount();
		main.Destroy();
		assertEquals(children, content.getChildCount());
	}
}
