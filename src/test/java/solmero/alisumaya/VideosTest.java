/*
 * Checks the video screens. @Before readies a connected device with all five videos marked
 * extracted. Each play button must start VideoPlayer with its VIDEO_NAME extra, which
 * videoOpenedBy checks and returns in one step. VideoPlayer must play the file packFile gives for
 * that name, or a raw resource passed as VIDEO_RESOURCE, and it must finish when playback
 * completes. The three screens with music are each passed to App.assertMusicReleased along with a
 * way to reach their mp_bg field.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Story, Wudu, the Salah menu, SalahAli, SalahSumaya and VideoPlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Before
	public void device() throws Exception {
		App.device(true);
		App.extracted("wudu", "whywepray", "revelation", "salahali", "salahsumaya");
	}

	private static String videoOpenedBy(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Intent intent = App.opened(screen);
		assertEquals(VideoPlayer.class.getName(), intent.getComponent().getClassName());
		// getStringExtra gives null when the button sent no VIDEO_NAME, so the caller's
		// assertEquals then fails.
		return intent.getStringExtra("VIDEO_NAME");
	}

	@Test
	public void eachButtonOpensVideoPlayerWithItsVideo() {
		Story story = App.start(Story.class);
		assertEquals("revelation", videoOpenedBy(story, R.id.btnRevelation));
		assertEquals("whywepray", videoOpenedBy(story, R.id.btnWhy));
		assertEquals("wudu", videoOpenedBy(App.start(Wudu.class), R.id.btn_wudu_play));

		Salah salah = App.start(Salah.class);
		salah.findViewById(R.id.btnAli).performClick();
		// Each Salah button opens a further screen, which is started from its intent so that its
		// own btnPlay can be pressed.
		assertEquals("salahali", videoOpenedBy(App.start(App.opened(salah)), R.id.btnPlay));
		salah.findViewById(R.id.btnSumaya).performClick();
		assertEquals("salahsumaya", videoOpenedBy(App.start(App.opened(salah)), R.id.btnPlay));
	}

	@Test
	public void videoPlayerPlaysTheNamedFileOrTheRawVideoAndClosesWhenItEnds() {
		// Before any name is given, it plays revelation.
		VideoView unnamed = App.start(VideoPlayer.class).findViewById(R.id.videoView);
		// Without a VIDEO_NAME extra, the path falls back to the revelation file.
		assertEquals(App.packFile("revelation.mp4").getAbsolutePath(), shadowOf(unnamed).getVideoPath());

		VideoPlayer player = App.start(new Intent(App.context(), VideoPlayer.class).putExtra("VIDEO_NAME", "wudu"));
		VideoView video = player.findViewById(R.id.videoView);
		assertEquals(App.packFile("wudu.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		assertFalse(player.isFinishing());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The player finishes only once the completion listener runs.
		assertTrue(player.isFinishing());

		player = App.start(new Intent(App.context(), VideoPlayer.class).putExtra("VIDEO_RESOURCE", R.raw.iab));
		video = player.findViewById(R.id.videoView);
		// A raw resource is played by an android.resource URI of package and id, not by a file
		// path.
		assertEquals("android.resource://solmero.alisumaya/" + R.raw.iab, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}

	@Test
	public void leavingAndComingBackReleasesTheStoppedMusic() {
		// The lambdas read mp_bg directly, so the field must stay visible to this package.
		App.assertMusicReleased(Story.class, story -> story.mp_bg);
		App.assertMusicReleased(Wudu.class, wudu -> wudu.mp_bg);
		App.assertMusicReleased(Salah.class, salah -> salah.mp_bg);
	}
}
