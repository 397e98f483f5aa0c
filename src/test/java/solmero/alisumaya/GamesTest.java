/*
 * Runs the games section with all five salah videos present, so the purchase gate never appears.
 * Quiz timing is driven by advancing the main looper's clock by set spans. A right answer scores
 * and shows the well-done dialog, with the next question following; a wrong answer shows
 * try-again; the timer moves on after a silence. Scorecard is checked both through the SCORE/OUTOF
 * intent that Quiz sends and through intents built here.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The games menu, Quiz and Scorecard, with the salah pack present. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/** The right button of each question, 1 to 10. */
	private static final int[] KEY = { R.id.btn_q1, R.id.btn_q2, R.id.btn_q2, R.id.btn_q3, R.id.btn_q2,
			R.id.btn_q1, R.id.btn_q2, R.id.btn_q2, R.id.btn_q3, R.id.btn_q2 };

	@Before
	public void device() throws Exception {
		App.device(true);
		// All five pack videos are needed; without them Games would open IAB instead of its own
		// screen, as SalahPackTest shows.
		App.extracted("wudu", "whywepray", "revelation", "salahali", "salahsumaya");
	}

	private static void wait(int millis) {
		// idleFor advances the looper's clock and runs the delayed work that falls due within the
		// span, without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int question(Quiz quiz) {
		// A question is identified by the resource its image was created from, for example
		// R.drawable.quiz_q1_q for question 1.
		return shadowOf(((ImageView) quiz.findViewById(R.id.img_q)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void gamesOpensEachGame() {
		Games games = App.start(Games.class);
		int[] buttons = { R.id.btnQuiz, R.id.btnSalahTimes, R.id.btnSalahMoves, R.id.btnSalahSounds };
		String[] screens = { "Quiz", "SalahTimes", "SalahMoves", "SalahSounds" };
		for (int i = 0; i < buttons.length; i++) {
			games.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], App.openedName(games));
		}
		App.assertMusicReleased(Games.class, menu -> menu.mp_bg);
	}

	@Test
	public void rightAnswersScoreAndAfterQuestionTenScorecardOpensAndClosesTheQuiz() {
		ActivityController<Quiz> controller = Robolectric.buildActivity(Quiz.class).setup();
		Quiz quiz = controller.get();
		assertEquals(R.drawable.quiz_q1_q, question(quiz));
		MediaPlayer prompt = quiz.mediaPlayer;
		quiz.findViewById(KEY[0]).performClick();
		// Answering must release the player that read the question.
		App.assertReleased(prompt);
		assertEquals(1, quiz.score);
		assertTrue(quiz.dialogWellDone.isShowing());
		// Question 1 still shows after 1000 ms and question 2 shows after 1500 ms, so the next
		// question is posted between 1000 and 1500 ms after a right answer.
		wait(1000);
		assertEquals(R.drawable.quiz_q1_q, question(quiz));
		wait(500);
		assertEquals(R.drawable.quiz_q2_q, question(quiz));
		// Questions 2 to 10 are answered with KEY[1] to KEY[9]. Each 1500 ms wait lets the next
		// question appear before the next click, and after question 10 the quiz fires a score
		// intent for 10 out of 10.
		for (int q = 1; q < 10; q++) {
			quiz.findViewById(KEY[q]).performClick();
			wait(1500);
		}
		Intent score = App.opened(quiz);
		assertEquals(10, score.getIntExtra("SCORE", -1));
		assertEquals(10, score.getIntExtra("OUTOF", -1));

		// The quiz is paused by hand, as it would be when the scorecard comes in front of it.
		controller.pause();
		Scorecard scorecard = App.start(score);
		scorecard.findViewById(R.id.img_bg).performClick();
		assertTrue(scorecard.isFinishing());
		controller.resume();
		// Once back in front after the scorecard closes, the quiz must be finishing rather than
		// waiting on a question.
		assertTrue(quiz.isFinishing());

		// Left while the well-done dialog shows, the quiz stays on its question; closed, it releases its players.
		controller = Robolectric.buildActivity(Quiz.class).setup();
		quiz = controller.get();
		quiz.findViewById(KEY[0]).performClick();
		// Stopped while the dialog shows, the quiz must hold its timer: 1.5 s later question 1 is
		// still on screen and the prompt player is silent.
		controller.pause().stop();
		wait(1500);
		assertEquals(R.drawable.quiz_q1_q, question(quiz));
		assertFalse(quiz.mediaPlayer.isPlaying());
		// Destroying the quiz must release both the background music and the prompt player.
		controller.destroy();
		App.assertReleased(quiz.mp_bg);
		App.assertReleased(quiz.mediaPlayer);
	}

	@Test
	public void theFourthWrongAnswerMovesOnWithoutAPoint() {
		Quiz quiz = App.start(Quiz.class);
		for (int wrong = 1; wrong <= 3; wrong++) {
			// btn_q4 is wrong for question 1, whose key is btn_q1. The first three wrong answers
			// leave the question in place behind the try-again dialog.
			quiz.findViewById(R.id.btn_q4).performClick();
			assertTrue(quiz.dialogTryAgain.isShowing());
			assertEquals(R.drawable.quiz_q1_q, question(quiz));
		}
		// The fourth wrong answer moves on to question 2 without a point.
		quiz.findViewById(R.id.btn_q4).performClick();
		assertEquals(R.drawable.quiz_q2_q, question(quiz));
		assertEquals(0, quiz.score);
	}

	@Test
	public void theTimeOutMovesOn() {
		Quiz quiz = App.start(Quiz.class);
		// After 28 s question 1 still shows and the timer image is timer8; one more second runs
		// out the time and moves on to question 2 with the score still 0.
		wait(28000);
		assertEquals(R.drawable.quiz_q1_q, question(quiz));
		assertEquals(R.drawable.timer8, shadowOf(((ImageView) quiz.findViewById(R.id.img_timer)).getDrawable()).getCreatedFromResId());
		wait(1000);
		assertEquals(R.drawable.quiz_q2_q, question(quiz));
		assertEquals(0, quiz.score);
	}

	/**
	 * Filled stars must show scorestar and the rest bluestar; a failure message names the score
	 * text and the star number.
	 */
	private static void assertScorecard(int score, int outof, String text, int filled) {
		Scorecard scorecard = App.start(new Intent(App.context(), Scorecard.class).putExtra("SCORE", score).putExtra("OUTOF", outof));
		assertEquals(text, ((TextView) scorecard.findViewById(R.id.txt_score)).getText().toString());
		int[] stars = { R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5 };
		for (int i = 0; i < stars.length; i++) {
			int shown = shadowOf(((ImageView) scorecard.findViewById(stars[i])).getDrawable()).getCreatedFromResId();
			assertEquals(text + " star " + (i + 1), i < filled ? R.drawable.scorestar : R.drawable.bluestar, shown);
		}
	}

	@Test
	public void scorecardFillsAStarPerTwoPointsOutOfTenAndPerPointOutOfFive() {
		// 7 out of 10 is 3.5 in units of two points, and 4 stars fill, so a half star counts as a
		// whole one; 3 out of 5 fills exactly 3.
		assertScorecard(7, 10, "7/10", 4);
		assertScorecard(3, 5, "3/5", 3);
	}
}
