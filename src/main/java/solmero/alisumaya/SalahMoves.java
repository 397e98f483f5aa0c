/*
 * Runs a timed game in which the player taps the button that matches the prayer posture shown as a
 * word image. A looping rest clip plays from the start, each tap plays that move's clip once, and
 * when the clip ends the next posture is chosen. A 30 second CountDownTimer steps an eight-frame
 * timer image and opens the scorecard when it runs out. The rounds share state: tries counts
 * rounds, currentMove holds the posture asked for, and score counts correct taps. After five
 * rounds or when the timer ends, Scorecard opens with the score out of 5, and the next resume
 * closes this screen.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class SalahMoves extends ASActivity {

	// Primary components
	ImageButton btnSujood, btnRukoo, btnTakbeer, btnEnd, btnHelp;
	ImageView img_moves_word, img_timer;
	TextView textView1;
	MediaPlayer mp_bg;
	VideoView videoView;

	// Timing
	Handler handler, restHandler;
	Runnable restRunnable;
	int FRAME_RATE = 10;
	/**
	 * Round counter. enableNext increments it before each round, so rounds run at values 2 through
	 * 6, and the sixth call ends the game.
	 */
	int tries = 1;
	/**
	 * Posture asked for in this round: 1 takbeer, 2 ruku, 3 sujood. incScore compares a tapped
	 * button's code against it.
	 */
	int currentMove = 1;
	int score = 0;
	CountDownTimer cntDwnTmr, cntDwnTmrResumed;
	/**
	 * Countdown length in milliseconds. The code here never changes it, so every timer createTimer
	 * makes runs the full 30 seconds.
	 */
	long timeLeft = 30000;

	/**
	 * Set when the scorecard opens, so the next onResume closes this screen instead of continuing
	 * the game.
	 */
	boolean isBackFromScore = false;
	boolean infoButtonPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_salahmoves);
		startActivity(new Intent(getApplicationContext(), SalahMovesInfo.class));
		instantiateViews();
		setupViews();
		setupListeners();
		continuousRest();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		// No timer starts on the first resume or once help has been opened. createTimer cancels
		// any earlier timer first, so repeated resumes don't stack timers.
		if (!infoButtonPressed && !isFirstPopup) {
			createTimer();
		}
		if (isFirstPopup) {
			isFirstPopup = false;
		}
		if (isBackFromScore)
			finish();
		// onPause stopped the player, and a stopped MediaPlayer cannot be started again directly,
		// so it is released and rebuilt from salah_bg.
		if (!mp_bg.isPlaying()) {
			mp_bg.release();
			mp_bg = MediaPlayer
					.create(getApplicationContext(), R.raw.salah_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}
	}

	@Override
	public void onPause() {
		if (mp_bg.isPlaying())
			mp_bg.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		stopTimer();
		if (mp_bg.isPlaying())
			mp_bg.stop();
		mp_bg.release();
		super.onDestroy();
	}

	private void instantiateViews() {
		btnSujood = (ImageButton) findViewById(R.id.btnEnd);
		btnHelp = (ImageButton) findViewById(R.id.btn_help);
		btnRukoo = (ImageButton) findViewById(R.id.btnRukoo);
		btnTakbeer = (ImageButton) findViewById(R.id.btnTakbeer);
		btnEnd = (ImageButton) findViewById(R.id.btnSujood);
		img_moves_word = (ImageView) findViewById(R.id.img_moves_word);
		img_timer = (ImageView) findViewById(R.id.img_timer);
		// Empty player, created only so that setupViews has a non-null player to release.
		mp_bg = new MediaPlayer();
		videoView = (VideoView) findViewById(R.id.videoView);
		textView1 = (TextView) findViewById(R.id.textView1);
	}

	private void createTimer() {
		if (cntDwnTmr != null)
			cntDwnTmr.cancel();
		// Ticks every 10 ms. The 30000 ms span is split into eight frames of 3750 ms each.
		cntDwnTmr = new CountDownTimer(timeLeft, 10) {
			@Override
			public void onTick(long millisUntilFinished) {
				log("count down timer: " + millisUntilFinished);
				// For example, with 20000 ms left the tick falls between 18750 and 22500 and shows
				// timer3. A tick exactly on a band edge matches no branch, so the previous frame
				// stays.
				if (millisUntilFinished > 26250) {
					img_timer.setImageResource(R.drawable.timer1);
				} else if (millisUntilFinished < 26250
						&& millisUntilFinished > 22500) {
					img_timer.setImageResource(R.drawable.timer2);
				} else if (millisUntilFinished < 22500
						&& millisUntilFinished > 18750) {
					img_timer.setImageResource(R.drawable.timer3);
				} else if (millisUntilFinished < 18750
						&& millisUntilFinished > 15000) {
					img_timer.setImageResource(R.drawable.timer4);
				} else if (millisUntilFinished < 15000
						&& millisUntilFinished > 11250) {
					img_timer.setImageResource(R.drawable.timer5);
				} else if (millisUntilFinished < 11250
						&& millisUntilFinished > 7500) {
					img_timer.setImageResource(R.drawable.timer6);
				} else if (millisUntilFinished < 7500
						&& millisUntilFinished > 3750) {
					img_timer.setImageResource(R.drawable.timer7);
				} else if (millisUntilFinished < 3750) {
					img_timer.setImageResource(R.drawable.timer8);
				}
			}

			@Override
			public void onFinish() {
				// Time ran out. showScore ignores this call if the last round has already opened
				// the scorecard.
				showScore();
			}
		};
		startTimer();
	}

	private void setupViews() {
		// Each button keeps its layout size but gets new RelativeLayout params, so its margins can
		// be set as fractions of the screen. On a 1000×1600 screen, btnTakbeer, btnRukoo and
		// btnEnd sit 300 px from the left at tops 528, 784 and 1040, and btnSujood sits at left
		// 600, top 1216.
		ViewGroup.LayoutParams btnTakbeerParamsORIGINAL = btnTakbeer.getLayoutParams();
		ViewGroup.LayoutParams btnRukuParamsORIGINAL = btnRukoo.getLayoutParams();
		ViewGroup.LayoutParams btnSujoodParamsORIGINAL = btnSujood.getLayoutParams();
		ViewGroup.LayoutParams btnEndParamsORIGINAL = btnEnd.getLayoutParams();
		RelativeLayout.LayoutParams btnTakbeerParams = new RelativeLayout.LayoutParams(
				btnTakbeerParamsORIGINAL.width, btnTakbeerParamsORIGINAL.height);
		btnTakbeerParams.leftMargin = (int) (getScreenWidth() * 0.30);
		btnTakbeerParams.topMargin = (int) (getScreenHeight() * 0.33);
		btnTakbeer.setLayoutParams(btnTakbeerParams);
		RelativeLayout.LayoutParams btnRukuParams = new RelativeLayout.LayoutParams(
				btnRukuParamsORIGINAL.width, btnRukuParamsORIGINAL.height);
		btnRukuParams.leftMargin = (int) (getScreenWidth() * 0.30);
		btnRukuParams.topMargin = (int) (getScreenHeight() * 0.49);
		btnRukoo.setLayoutParams(btnRukuParams);
		RelativeLayout.LayoutParams btnEndParams = new RelativeLayout.LayoutParams(
				btnEndParamsORIGINAL.width, btnEndParamsORIGINAL.height);
		btnEndParams.leftMargin = (int) (getScreenWidth() * 0.30);
		btnEndParams.topMargin = (int) (getScreenHeight() * 0.65);
		btnEnd.setLayoutParams(btnEndParams);
		RelativeLayout.LayoutParams btnSujoodParams = new RelativeLayout.LayoutParams(
				btnSujoodParamsORIGINAL.width, btnSujoodParamsORIGINAL.height);
		btnSujoodParams.leftMargin = (int) (getScreenWidth() * 0.60);
		btnSujoodParams.topMargin = (int) (getScreenHeight() * 0.76);
		btnSujood.setLayoutParams(btnSujoodParams);
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.salah_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
		// Starts the first round: tries goes from 1 to 2 and a posture is chosen.
		enableNext();
	}

	private void setupListeners() {
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps onResume from creating a new timer when the player comes back from the
				// help screen.
				infoButtonPressed = true;
				startActivity(new Intent(getApplicationContext(),
						SalahMovesInfo.class));
			}
		});
		btnSujood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnSujoodClick();
			}
		});
		btnRukoo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnRukooClick();
			}
		});
		btnTakbeer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnTakbeerClick();
			}
		});
		btnEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnEndClick();
			}
		});
	}

	// Steps to remember.
	// User presses a button
	// # Disable all buttons to avoid double clicking
	// # Increase score if correct button is pressed
	// # Play video corresponding to button pressed
	// Once video ends:
	// # Program looks at next state
	// # Change 'Do this' picture
	// # Change appropriate button
	// # Enable all buttons

	private void btnSujoodClick() {
		// Each tap locks the buttons, adds a point only if this button's code equals currentMove,
		// and plays its clip once. The clip's completion then starts the next round.
		disableAllButtons();
		incScore(3);
		playVideo(R.raw.move_sujood_1, DONT_LOOP);
	}

	private void btnRukooClick() {
		disableAllButtons();
		incScore(2);
		playVideo(R.raw.move_ruku_1, DONT_LOOP);
	}

	private void btnTakbeerClick() {
		disableAllButtons();
		incScore(1);
		playVideo(R.raw.move_takbeer_1, DONT_LOOP);
	}

	private void btnEndClick() {
		disableAllButtons();
		incScore(4);
		playVideo(R.raw.move_end_1, DONT_LOOP);
	}

	/**
	 * Greys out and disables all four buttons, so no second tap can score while a clip is playing.
	 */
	private void disableAllButtons() {
		// CHANGE BACKGROUND OF BUTTONS (OFF)
		btnTakbeer.setImageResource(R.drawable.circle_off);
		btnRukoo.setImageResource(R.drawable.circle_off);
		btnEnd.setImageResource(R.drawable.circle_off);
		btnSujood.setImageResource(R.drawable.circle_off);
		// DISABLE BUTTONS
		btnTakbeer.setEnabled(false);
		btnRukoo.setEnabled(false);
		btnSujood.setEnabled(false);
		btnEnd.setEnabled(false);
	}

	private void enableAllButtons() {
		btnTakbeer.setImageResource(R.drawable.circle_on);
		btnRukoo.setImageResource(R.drawable.circle_on);
		btnEnd.setImageResource(R.drawable.circle_on);
		btnSujood.setImageResource(R.drawable.circle_on);
		// UNDISABLE BUTTONS
		btnTakbeer.setEnabled(true);
		btnRukoo.setEnabled(true);
		btnSujood.setEnabled(true);
		btnEnd.setEnabled(true);
	}

	private void enableNext() {
		tries++;
		// Rounds run while tries is 2 through 6, five in all, which matches OUTOF 5 in showScore.
		// The call that reaches 7 resets the counter, opens the scorecard and restarts the rest
		// loop.
		if (tries < 7) {
			// chooses between three moves
			currentMove = ((int) (Math.random() * 3)) + 1;
			switch (currentMove) {
			case 1:
				enableAllButtons();
				img_moves_word.setImageResource(R.drawable.moves_takbeer_word_03);
				break;
			case 2:
				enableAllButtons();
				img_moves_word.setImageResource(R.drawable.moves_ruku_word_03);
				break;
			case 3:
				enableAllButtons();
				img_moves_word.setImageResource(R.drawable.moves_sujood_word_03);
				break;
			case 4:
				enableAllButtons();
				img_moves_word.setImageResource(R.drawable.moves_sitting_word_03);
				break;
			}
		} else {
			tries = 1;
			showScore();
			continuousRest();
		}
	}

	/**
	 * Guards showScore, so the timer finishing and the last round cannot both open a scorecard.
	 */
	boolean isScoreShowing = false;

	private void showScore() {
		if (!isScoreShowing) {
			isScoreShowing = true;
			isBackFromScore = true;
			Intent iToScore = new Intent(getApplicationContext(),
					Scorecard.class);
			iToScore.putExtra("SCORE", score);
			iToScore.putExtra("OUTOF", 5);
			startActivity(iToScore);
		}
	}

	/**
	 * Plays the rest clip in a loop; when it completes it restarts rather than moving to the next
	 * round.
	 */
	private void continuousRest() {
		playVideo(R.raw.move_rest_1, LOOP);
	}

	private void startTimer() {
		cntDwnTmr.start();
	}

	private void stopTimer() {
		cntDwnTmr.cancel();
	}

	// PLAYS VIDEOS
	/***
	 * 
	 * @param resource
	 *            - the resource id of the video that needs to be played
	 * @param loop
	 *            - determines whether the video needs to be looped
	 */
	private void playVideo(int resource, boolean loop) {
		// Stops whatever clip is playing, including the looping rest clip, so the new clip
		// replaces it.
		if (videoView.isPlaying())
			videoView.stopPlayback();
		// Builds an android.resource URI from the package name and the raw resource id.
		videoView.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName().toString() + "/" + resource));
		// Each call replaces the previous listener, so completion handling follows the loop flag
		// of the latest clip.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (loop)
					videoView.start();
				if (!loop)
					enableNext();
			}
		});
		videoView.start();
	}

	final boolean LOOP = true, DONT_LOOP = false;

	/**
	 * True until the first onResume, which skips the timer and clears this flag.
	 */
	boolean isFirstPopup = true;

	/**
	 * A point is added only when the tapped button's code matches currentMove.
	 */
	private void incScore(int selectedMove) {
		if (currentMove == selectedMove)
			score++;
	}

}
