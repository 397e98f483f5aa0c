/*
 * Runs a ten-question picture quiz: each question's image and four answer images come with
 * narrated audio, over a looping background video and song. onCreate builds the views, players,
 * dialogs and button listeners in that order, then nextState loads question 1 and restarts the
 * 30-second countdown. The shared state field chooses both the images loadQ shows and which button
 * the click listeners accept as correct. A correct click scores and advances after a 1.5-second
 * dialog, a wrong one prompts again until the fourth miss, and a timeout advances with no score.
 * After question 10 the score screen opens and state wraps to question 1.
 */
package solmero.alisumaya;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

public class Quiz extends ASActivity {
	
	/**
	 * Created on the UI thread, so the delayed dialog runnables posted here run on the main looper
	 * and can touch views directly.
	 */
	Handler handler = new Handler();
	Dialog dialogWellDone,dialogTryAgain;
	
	ImageView bg_img;
	ImageView question_bar,ttl_quiz;
	ImageButton btn_1,btn_2,btn_3,btn_4;
	ImageView img_timer;
	CountDownTimer cntDwnTmr;
	VideoView bg_video;
	MediaPlayer mediaPlayer,mp_bg;
	
	/**
	 * state is 0 until the first nextState and then stays within 1 to 10; tries starts at 1, but
	 * nextState resets it to 0 before any click can happen.
	 */
	int state = 0, score = 0, tries = 1;
	/**
	 * isScoreShowing is only read, in showScore; isFirstOpen lets onResume tell the first showing
	 * apart from a later return.
	 */
	boolean isScoreShowing = false, isFirstOpen = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quiz);
		
		instantiateViews();
		setupViews();
		setupDialogs();
		setupListeners();
		// nextState raises state from 0 to 1 and uses the views and the timer, so it must come
		// after instantiateViews and setupViews have created them.
		nextState();
		startTimer();
	}
	
	@Override
	public void onPause(){
	    if (mp_bg.isPlaying()){
	        mp_bg.stop();
	    }
	    stopTimer();
	    stopMedia();
	    // Left while the well-done dialog shows, the quiz does not move on behind it
	    dialogWellDone.dismiss();
	    super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	    bg_fade(bg_img);
	    // returning to the quiz after leaving it closes it
	    if(!isFirstOpen){
	    	finish();
	    }
	    isFirstOpen = false;
	}
	
	@Override
	public void onDestroy(){
	    if (mp_bg.isPlaying()){
	        mp_bg.stop();
	    }
	    mp_bg.release();
	    stopTimer();
	    stopMedia();
	    mediaPlayer.release();
	    super.onDestroy();
	}
	
	private void instantiateViews(){
		bg_img = (ImageView) findViewById(R.id.bg_image);
		btn_1 = (ImageButton) findViewById(R.id.btn_q1);
		btn_2 = (ImageButton) findViewById(R.id.btn_q2);
		btn_3 = (ImageButton) findViewById(R.id.btn_q3);
		btn_4 = (ImageButton) findViewById(R.id.btn_q4);
		question_bar = (ImageView) findViewById(R.id.img_q);
		img_timer = (ImageView) findViewById(R.id.img_timer);
		// Empty players give the first stopMedia, release and isPlaying calls in setupViews and
		// playAudio an object to act on before real players exist.
		mediaPlayer = new MediaPlayer();
		mp_bg = new MediaPlayer();
		bg_video = (VideoView) findViewById(R.id.bg_video);
	}

	private void setupViews(){
		bg_fade(bg_img);
		//BACKGROUND VIDEO SETUP
		bg_video.setVideoURI(Uri.parse("android.resource://" + this.getPackageName().toString() + "/" + R.raw.blue_bg));		
		// Restarting on completion makes the background video loop.
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener (){
			@Override
			public void onCompletion(MediaPlayer mp) {
				bg_video.start();
			}
		});
		bg_video.start();
		//BACKGROUND SONG
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.quiz_bg_song);
		mp_bg.setLooping(true);
		mp_bg.start();
		
		img_timer.setTag(1);
		// 30 second countdown, timer image advances every 3.75 seconds
		cntDwnTmr = new CountDownTimer(30000, 10) {
            public void onTick(long millisUntilFinished) {
            	// Each range is strict on both sides, so a tick landing exactly on a boundary such
            	// as 22500 matches no branch and keeps the previous image. With 20000 ms left, the
            	// value falls between 22500 and 18750 and timer3 is shown.
            	if(millisUntilFinished>26250)img_timer.setImageResource(R.drawable.timer1); 
            	else if(millisUntilFinished<26250 && millisUntilFinished>22500)img_timer.setImageResource(R.drawable.timer2);
            	else if(millisUntilFinished<22500 && millisUntilFinished>18750)img_timer.setImageResource(R.drawable.timer3);
            	else if(millisUntilFinished<18750 && millisUntilFinished>15000)img_timer.setImageResource(R.drawable.timer4);
            	else if(millisUntilFinished<15000 && millisUntilFinished>11250)img_timer.setImageResource(R.drawable.timer5);
            	else if(millisUntilFinished<11250 && millisUntilFinished>7500 )img_timer.setImageResource(R.drawable.timer6);
            	else if(millisUntilFinished<7500 && millisUntilFinished>3750  )img_timer.setImageResource(R.drawable.timer7);
            	else if(millisUntilFinished<3750 )img_timer.setImageResource(R.drawable.timer8);
            }
            public void onFinish() {
                // An unanswered question moves on here after 30 seconds, with no change to score.
                nextState();
            }
        };
		
	}
	
	private void setupDialogs(){
		dialogWellDone = new Dialog(this);
		// Not cancelable, so back or an outside tap cannot close it; only the delayed runnable in
		// wellDone, or onPause, dismisses it.
		dialogWellDone.setCancelable(false);
		// requestWindowFeature has to come before setContentView. No title plus a transparent
		// window background leaves only the layout's own content visible.
		dialogWellDone.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWellDone.setContentView(R.layout.layout_welldone);
		dialogWellDone.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		dialogTryAgain = new Dialog(this);
		// Only the delayed runnable in tryAgain dismisses this dialog.
		dialogTryAgain.setCancelable(false);
		dialogTryAgain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogTryAgain.setContentView(R.layout.layout_tryagain);
		dialogTryAgain.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}
	
	private void setupListeners(){
		// The answer key is spread over the four listeners. Button 1 is correct for questions 1
		// and 6, button 2 for 2, 3, 5, 7, 8 and 10, button 3 for 4 and 9, and button 4 for none,
		// so each question has exactly one correct button.
		btn_1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (state) {
				case 1:
					wellDone();break;				
				case 6:
					wellDone();break;
				default:
					tryAgain();break;
				}
			}
		});
		btn_2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (state) {
				case 2:
					wellDone();break;				
				case 3:
					wellDone();break;
				case 5:
					wellDone();break;
				case 7:
					wellDone();break;
				case 8:
					wellDone();break;
				case 10:
					wellDone();break;
				default:
					tryAgain();break;
				}
			}
		});
		btn_3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch (state) {
				case 4:
					wellDone();break;				
				case 9:
					wellDone();break;
				default:
					tryAgain();break;
				}
			}
		});
		btn_4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				tryAgain();
			}
		});
	}
	
	private void wellDone(){
		// The point counts at once, but the question changes only when the runnable fires 1.5
		// seconds later and finds the dialog still open. The next question loads before the dialog
		// is dismissed.
		score++;
		Runnable runnable = new Runnable() {
            @Override
                    public void run() {
                            if(dialogWellDone.isShowing()){
                            	nextState();
                        		dialogWellDone.dismiss();
                            }
                    }
            };
        playAudio(R.raw.welldone);
        dialogWellDone.show();
        handler.postDelayed(runnable, 1500);
	}
	
	private void tryAgain(){
		// From a fresh question, where tries is 0, wrong answers one to three give tries 1, 2 and
		// 3, and each shows the try-again dialog. The fourth makes tries 4 and moves straight to
		// the next question, with no dialog and no point.
		tries++;
		if(tries<4){
		Runnable runnable = new Runnable() {
            @Override
                    public void run() {
                            if(dialogTryAgain.isShowing()){
                        		dialogTryAgain.dismiss();
                            }
                    }
            };
        playAudio(R.raw.tryagain);
        dialogTryAgain.show();
        handler.postDelayed(runnable, 1500);}
		else{
			nextState();
		}
	}
	
	private void nextState(){
		// Resetting tries here gives each question its own count of wrong answers.
		tries=0;
		state++;
		// After question 10 the score activity opens. Bringing it up pauses this activity, whose
		// onPause stops the narration and timer started below, and on return onResume closes the
		// quiz.
		if(state==11){
			state=1;
			showScore();
		}
		loadQ(state);
		// Cancelling before starting gives every question a full 30 seconds, whatever was left of
		// the previous countdown.
		stopTimer();
		startTimer();
	}
	
	private void loadQ(int q){
		
		// A value outside 1 to 10 matches no case and changes nothing.
		switch (q) {
		case 1:
			playAudio(R.raw.quiz1);
			question_bar.setImageResource(R.drawable.quiz_q1_q);
			btn_1.setImageResource(R.drawable.quiz_q1_a1);
			btn_2.setImageResource(R.drawable.quiz_q1_a2);
			btn_3.setImageResource(R.drawable.quiz_q1_a3);
			btn_4.setImageResource(R.drawable.quiz_q1_a4);
			break;
		case 2:
			playAudio(R.raw.quiz2);
			question_bar.setImageResource(R.drawable.quiz_q2_q);
			btn_1.setImageResource(R.drawable.quiz_q2_a1);
			btn_2.setImageResource(R.drawable.quiz_q2_a2);
			btn_3.setImageResource(R.drawable.quiz_q2_a3);
			btn_4.setImageResource(R.drawable.quiz_q2_a4);
			break;
		case 3:
			playAudio(R.raw.quiz3);
			question_bar.setImageResource(R.drawable.quiz_q3_q);
			btn_1.setImageResource(R.drawable.quiz_q3_a1);
			btn_2.setImageResource(R.drawable.quiz_q3_a2);
			btn_3.setImageResource(R.drawable.quiz_q3_a3);
			btn_4.setImageResource(R.drawable.quiz_q3_a4);
			break;
		case 4:
			playAudio(R.raw.quiz4);
			question_bar.setImageResource(R.drawable.quiz_q4_q);
			btn_1.setImageResource(R.drawable.quiz_q4_a1);
			btn_2.setImageResource(R.drawable.quiz_q4_a2);
			btn_3.setImageResource(R.drawable.quiz_q4_a3);
			btn_4.setImageResource(R.drawable.quiz_q4_a4);
			break;
		case 5:
			playAudio(R.raw.quiz5);
			question_bar.setImageResource(R.drawable.quiz_q5_q);
			btn_1.setImageResource(R.drawable.quiz_q5_a1);
			btn_2.setImageResource(R.drawable.quiz_q5_a2);
			btn_3.setImageResource(R.drawable.quiz_q5_a3);
			btn_4.setImageResource(R.drawable.quiz_q5_a4);
			break;
		case 6:
			playAudio(R.raw.quiz6);
			question_bar.setImageResource(R.drawable.quiz_q6_q);
			btn_1.setImageResource(R.drawable.quiz_q6_a1);
			btn_2.setImageResource(R.drawable.quiz_q6_a2);
			btn_3.setImageResource(R.drawable.quiz_q6_a3);
			btn_4.setImageResource(R.drawable.quiz_q6_a4);
			break;
		case 7:
			playAudio(R.raw.quiz7);
			question_bar.setImageResource(R.drawable.quiz_q7_q);
			btn_1.setImageResource(R.drawable.quiz_q7_a1);
			btn_2.setImageResource(R.drawable.quiz_q7_a2);
			btn_3.setImageResource(R.drawable.quiz_q7_a3);
			btn_4.setImageResource(R.drawable.quiz_q7_a4);
			break;
		case 8:
			playAudio(R.raw.quiz9);
			question_bar.setImageResource(R.drawable.quiz_q8_q);
			btn_1.setImageResource(R.drawable.quiz_q8_a1);
			btn_2.setImageResource(R.drawable.quiz_q8_a2);
			btn_3.setImageResource(R.drawable.quiz_q8_a3);
			btn_4.setImageResource(R.drawable.quiz_q8_a4);
			break;
		case 9:
			playAudio(R.raw.quiz8);
			question_bar.setImageResource(R.drawable.quiz_q9_q);
			btn_1.setImageResource(R.drawable.quiz_q9_a1);
			btn_2.setImageResource(R.drawable.quiz_q9_a2);
			btn_3.setImageResource(R.drawable.quiz_q9_a3);
			btn_4.setImageResource(R.drawable.quiz_q9_a4);
			break;
		case 10:
			playAudio(R.raw.quiz10);
			question_bar.setImageResource(R.drawable.quiz_q10_q);
			btn_1.setImageResource(R.drawable.quiz_q10_a1);
			btn_2.setImageResource(R.drawable.quiz_q10_a2);
			btn_3.setImageResource(R.drawable.quiz_q10_a3);
			btn_4.setImageResource(R.drawable.quiz_q10_a4);
			break;
		}
	}
	
	private void playAudio(int resource){
		// The current player is stopped and released before a new one is built from the resource.
		// Only one narration player is held, and a new clip cuts off the one playing.
		stopMedia();
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(getApplicationContext(), resource);
	    mediaPlayer.start();
	}
	
	private void stopMedia(){
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}
	
	private void showScore(){
		if(!isScoreShowing){
			Intent mIntent = new Intent(getApplicationContext(),Scorecard.class);
			// The extras carry the score and the fixed total of 10 questions under the keys SCORE
			// and OUTOF.
			mIntent.putExtra("SCORE",score);
			mIntent.putExtra("OUTOF", 10);
			startActivity(mIntent);
		}
	}
	
	private void startTimer(){
		 cntDwnTmr.start();
	}

	private void stopTimer(){
		cntDwnTmr.cancel();
	}
}
