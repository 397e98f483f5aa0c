/*
 * Plays the three salah games with the pack present; each game first opens its info screen, which
 * openedName confirms. SalahTimes is driven by synthetic touches on the pawn at chosen angles.
 * SalahMoves is driven by tapping move buttons and firing the video's completion listener by hand.
 * SalahSounds is driven by clicks whose completion marks must survive the screen being destroyed
 * and rebuilt, until reset clears them.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** SalahTimes, SalahMoves, SalahSounds and their info screens. */
@RunWith(RobolectricTestRunner.class)
public class SalahGamesTest {

	@Before
	public void device() throws Exception {
		App.device(true);
		App.extracted("wudu", "whywepray", "revelation", "salahali", "salahsumaya");
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Touches the pawn at the given angle (degrees, counter-clockwise from the right). */
	private static void touch(View pawn, int action, double degrees) {
		// The touch point lies a quarter of the pawn's width from its centre. y is subtracted
		// because screen y grows downward. Example: 90 degrees on a 200-pixel pawn gives (100,
		// 50), straight above the centre.
		double r = pawn.getWidth() / 4d, a = Math.toRadians(degrees);
		float x = (float) (pawn.getWidth() / 2d + r * Math.cos(a)), y = (float) (pawn.getHeight() / 2d - r * Math.sin(a));
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta keys held.
		pawn.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void salahTimesShowsThePrayerOfTheTurnedSectorAndPlaysItOnRelease() {
		SalahTimes times = App.start(SalahTimes.class);
		assertEquals("SalahTimesInfo", App.openedName(times));
		// Runs the main-thread work that is still pending before the pawn is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView pawn = times.findViewById(R.id.pawn);
		ImageView base = times.findViewById(R.id.times);
		assertNotNull(pawn.getDrawable());

		// A clockwise turn of 45 degrees reaches Asr (10 to 85).
		touch(pawn, MotionEvent.ACTION_DOWN, 90);
		touch(pawn, MotionEvent.ACTION_MOVE, 45);
		assertEquals(R.drawable.salah_times_asr, resId(base.getDrawable()));
		touch(pawn, MotionEvent.ACTION_UP, 45);
		assertEquals(R.raw.asr, shadowOf(times.mediaPlayer).getSourceResId());
		assertTrue(times.mediaPlayer.isPlaying());
		MediaPlayer first = times.mediaPlayer;
		// A second release must release the player that the first release started.
		touch(pawn, MotionEvent.ACTION_UP, 45);
		App.assertReleased(first);

		// Back by 90 degrees: 315, between 270 and 333, clears the image.
		touch(pawn, MotionEvent.ACTION_DOWN, 90);
		// Moving from 90 to 180 degrees turns the pawn counter-clockwise, the opposite way to the
		// first turn.
		touch(pawn, MotionEvent.ACTION_MOVE, 180);
		assertNull(base.getDrawable());

		times.findViewById(R.id.btn_help).performClick();
		assertEquals("SalahTimesInfo", App.openedName(times));
	}

	@Test
	public void salahMovesScoresTheMatchingMovesOfFiveRoundsThenOpensScorecard() {
		SalahMoves moves = App.start(SalahMoves.class);
		assertEquals("SalahMovesInfo", App.openedName(moves));
		VideoView video = moves.findViewById(R.id.videoView);
		ImageButton[] buttons = { moves.btnTakbeer, moves.btnRukoo, moves.btnSujood };
		int[] clips = { R.raw.move_takbeer_1, R.raw.move_ruku_1, R.raw.move_sujood_1 };
		for (int round = 1; round <= 5; round++) {
			// The first round is answered with a move that does not match the word.
			int tapped = round == 1 ? moves.currentMove % 3 : moves.currentMove - 1;
			buttons[tapped].performClick();
			// The video URI ends with the clip's resource id, which shows that the tapped move's
			// clip plays whether or not it matches.
			assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + clips[tapped]));
			// The video never really plays under Robolectric, so the completion is fired by hand
			// to end the round.
			shadowOf(video).getOnCompletionListener().onCompletion(null);
		}
		Intent score = App.opened(moves);
		// 4 out of 5: only the mismatched first round goes without a point.
		assertEquals(4, score.getIntExtra("SCORE", -1));
		assertEquals(5, score.getIntExtra("OUTOF", -1));
		App.assertMusicReleased(SalahMoves.class, game -> game.mp_bg);
	}

	private static int mark(SalahSounds sounds) {
		// A step's completion mark is read from the resource of its button's background.
		return resId(sounds.findViewById(R.id.btn_fatiha_complete).getBackground());
	}

	@Test
	public void salahSoundsPlaysAStepAndKeepsItsMarksUntilReset() {
		ActivityController<SalahSounds> controller = Robolectric.buildActivity(SalahSounds.class).setup();
		SalahSounds sounds = controller.get();
		assertEquals("SalahSoundsInfo", App.openedName(sounds));
		sounds.findViewById(R.id.btn_fatiha).performClick();
		assertEquals(R.raw.fatiha, shadowOf(sounds.mediaPlayer).getSourceResId());
		MediaPlayer clip = sounds.mediaPlayer;
		sounds.findViewById(R.id.btn_fatiha_complete).performClick();
		// Marking a step complete must release the clip player that was playing the step.
		App.assertReleased(clip);
		assertEquals(R.drawable.complete_yellow, mark(sounds));
		assertTrue(sounds.dialogWellDone.isShowing());
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(SalahSounds.class).setup();
		sounds = controller.get();
		// A newly built screen still shows yellow, so the mark is kept beyond the activity
		// instance.
		assertEquals(R.drawable.complete_yellow, mark(sounds));
		sounds.findViewById(R.id.btn_reset).performClick();
		assertEquals(R.drawable.complete_blue, mark(sounds));
		controller.pause().stop().destroy();

		// After a reset, even a fresh instance shows the blue mark.
		assertEquals(R.drawable.complete_blue, mark(App.start(SalahSounds.class)));
	}

	@Test
	public void eachInfoScreenShowsItsPictureAndClosesOnItsButton() {
		Class<?>[] screens = { SalahTimesInfo.class, SalahSoundsInfo.class, SalahMovesInfo.class };
		int[] pictures = { R.drawable.salah_times_info, R.drawable.salah_sounds_info, R.drawable.salah_moves_instructions };
		for (int i = 0; i < screens.length; i++) {
			ASActivity info = App.start(new Intent(App.context(), screens[i]));
			assertEquals(pictures[i], resId(((ImageView) info.findViewById(R.id.img_bg)).getDrawable()));
			info.findViewById(R.id.btn_close).performClick();
			assertTrue(info.isFinishing());
		}
	}
}
