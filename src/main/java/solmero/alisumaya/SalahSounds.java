/*
 * Runs a practice screen where each of eight step buttons plays its own raw audio clip and a
 * matching completion button marks that step done. Marking a step appends a letter from a to h to
 * completedData, turns that button yellow, plays a well-done clip and shows a dialog for 1.5
 * seconds. The letters are written to SharedPreferences in onPause and onDestroy and read back in
 * onCreate and onResume to recolour the buttons. One MediaPlayer field is shared by every clip and
 * is replaced on each play, while a VideoView loops a background video behind the buttons.
 */
package solmero.alisumaya;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

public class SalahSounds extends ASActivity {

	/**
	 * ==========================
	 * Declare objects
	 * ==========================
	 */
	ImageView bg_img;
	
	ImageButton btnHelp;
	
	VideoView bg_video;
	
	ImageButton btn_start;
	ImageButton btn_fatiha;
	ImageButton btn_ruku;
	ImageButton btn_raise;
	ImageButton btn_sujood;
	ImageButton btn_tahiyat;
	ImageButton btn_nabi;
	ImageButton btn_end;
	
	ImageButton btn_reset;
	
	ImageButton btn_start_complete;
	ImageButton btn_fatiha_complete;
	ImageButton btn_ruku_complete;
	ImageButton btn_raise_complete;
	ImageButton btn_sujood_complete;
	ImageButton btn_tahiyat_complete;
	ImageButton btn_nabi_complete;
	ImageButton btn_end_complete;
	
	/**
	 * Shared by every clip; playAudio replaces this field with a new instance per clip, so other
	 * methods must read it when they run rather than keep an earlier reference.
	 */
	MediaPlayer mediaPlayer;
	
	/**
	 * Holds one letter per completed step in tap order, so "ace" means the start, ruku and sujood
	 * steps are done. A step tapped twice adds its letter twice, which does no harm because
	 * loading only checks whether each letter is present.
	 */
	String completedData = "";
	
	Dialog dialogWellDone;
	Dialog dialogInstructions;
	
	@Override
	protected void onPause() {
		// Stops any clip so it does not keep playing after the screen is left, then saves progress
		// so it survives if the process is later killed.
		stopMedia();
		saveCompletedData(completedData);
		super.onPause();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved letters and restarts the background video when the screen returns to
		// the front.
		loadCompletedData();
		bg_fade(bg_img);
		bg_video.start();
	}
	
	@Override
	public void onDestroy(){
		// Frees the player's native resources once the activity is gone.
		mediaPlayer.stop();
		mediaPlayer.release();
		saveCompletedData(completedData);
		super.onDestroy();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_salahsounds);
		
		// The views must be found first, because the setup methods and loadCompletedData all use
		// these fields.
		instantiateViews();
		
		setupViews();
		
		setupDialogs();
		
		setupListeners();
		
		loadCompletedData();
		
		// Opens the instructions screen on top every time this activity is created; the help
		// button opens the same screen later.
		startActivity(new Intent(getApplicationContext(), SalahSoundsInfo.class));
	}
	
	private void instantiateViews(){
		bg_img = (ImageView) findViewById(R.id.bg_image);
		
		btnHelp = (ImageButton) findViewById(R.id.btn_help);
		
		btn_start = (ImageButton) findViewById(R.id.btn_start);
		btn_fatiha = (ImageButton) findViewById(R.id.btn_fatiha);
		btn_ruku = (ImageButton) findViewById(R.id.btn_ruku);
		btn_raise = (ImageButton) findViewById(R.id.btn_raise);
		btn_sujood = (ImageButton) findViewById(R.id.btn_sujood);
		btn_tahiyat = (ImageButton) findViewById(R.id.btn_tahiyat);
		btn_nabi = (ImageButton) findViewById(R.id.btn_nabi);
		btn_end = (ImageButton) findViewById(R.id.btn_end);
		
		btn_reset =(ImageButton) findViewById(R.id.btn_reset);
		
		btn_start_complete = (ImageButton) findViewById(R.id.btn_start_complete);
		btn_fatiha_complete = (ImageButton) findViewById(R.id.btn_fatiha_complete);
		btn_ruku_complete = (ImageButton) findViewById(R.id.btn_ruku_complete);
		btn_raise_complete = (ImageButton) findViewById(R.id.btn_raise_complete);
		btn_sujood_complete = (ImageButton) findViewById(R.id.btn_sujood_complete);
		btn_tahiyat_complete = (ImageButton) findViewById(R.id.btn_tahiyat_complete);
		btn_nabi_complete = (ImageButton) findViewById(R.id.btn_nabi_complete);
		btn_end_complete = (ImageButton) findViewById(R.id.btn_end_complete);
		
		bg_video = (VideoView) findViewById(R.id.bg_video);
		
		// An empty player, so stopMedia and playAudio have an instance to call before any clip has
		// been chosen.
		mediaPlayer = new MediaPlayer();
	}//end private void instantiateViews()
	
	private void setupViews(){
		bg_fade(bg_img);
		
		// Builds an android.resource URI from the package name and the raw resource id of the
		// background video.
		bg_video.setVideoURI(Uri.parse("android.resource://" + getPackageName().toString() + "/" + R.raw.blue_bg));
		
		// Restarting on completion makes the background video loop with no end.
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				bg_video.start();
			}
			
		});
		
		bg_video.start();
	}//end private void setupViews()
	
	private void setupListeners(){
		btn_reset.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				resetComplete();
			}
		
		});
		btnHelp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), SalahSoundsInfo.class));
			}
			
		});
		
		// Each step button plays its own clip, and playAudio cuts off whatever clip was playing
		// before.
		btn_start.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.start);
			}
		
		});
		btn_fatiha.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.fatiha);
			}
		
		});
		btn_ruku.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.ruku);
			}
		
		});
		btn_raise.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.raise);
			}
		
		});
		btn_sujood.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.sujood);
			}
		
		});
		btn_tahiyat.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.tahiyat);
			}
		
		});
		btn_nabi.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.nabi);
			}
		
		});
		btn_end.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playAudio(R.raw.end);
			}
		
		});
		
		// Letters a to h map to the eight steps in order and must match the letters checked in
		// loadCompletedData.
		btn_start_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_start_complete, "a");
			}
			
		});
		btn_fatiha_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_fatiha_complete, "b");
			}
			
		});
		btn_ruku_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_ruku_complete, "c");
			}
			
		});
		btn_raise_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_raise_complete, "d");
			}
			
		});
		btn_sujood_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_sujood_complete, "e");
			}
			
		});
		btn_tahiyat_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_tahiyat_complete, "f");
			}
			
		});
		btn_nabi_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_nabi_complete, "g");
			}
			
		});
		btn_end_complete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				changeToComplete(btn_end_complete, "h");
			}
			
		});
		
	}//end private void setupListeners()
	
	private void setupDialogs(){
		dialogWellDone = new Dialog(this);
		// Not cancelable, so the back key cannot close it; only the delayed runnable in
		// changeToComplete dismisses it.
		dialogWellDone.setCancelable(false);
		dialogWellDone.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWellDone.setContentView(R.layout.layout_welldoneread);
		// A transparent window background leaves only the layout's own artwork visible.
		dialogWellDone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		dialogInstructions = new Dialog(SalahSounds.this, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialogInstructions.setCancelable(false);
		dialogInstructions.setContentView(R.layout.layout_salahsoundsinfo);
		dialogInstructions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void playAudio(int resource){
		// Stops the current clip, then releases it before the field is overwritten, since the old
		// player could no longer be released once its reference is lost.
		stopMedia();
		mediaPlayer.release();
		// MediaPlayer.create returns an already prepared player, so start can follow directly with
		// no prepare call.
		mediaPlayer = MediaPlayer.create(getApplicationContext(), resource);
		mediaPlayer.start();
	}//end private void playAudio(int resource)
	
	private void stopMedia(){
		// The guard keeps stop from being called on the empty player created in instantiateViews,
		// which has never been prepared.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
	}//end private void stopMedia()
	
	private void changeToComplete(ImageButton btn, String step){
		// For example, tapping the ruku completion button while completedData is "ab" makes it
		// "abc".
		completedData = completedData + step;
		btn.setBackgroundResource(R.drawable.complete_yellow);
		playAudio(R.raw.welldone);
		final Runnable runnable = new Runnable(){

			@Override
			public void run() {
				// Dismisses only if the dialog is still showing, so the delayed call does nothing
				// when it is already gone.
				if(dialogWellDone.isShowing()){
					dialogWellDone.dismiss();
				}
			}
		};
		dialogWellDone.show();
		// The Handler is created on the UI thread, so the dismiss runs on that thread after 1500
		// ms.
		new Handler().postDelayed(runnable, 1500);
	}//end private void changeToComplete(ImageButton btn, String step)
	
	/**
	 * Turns all eight completion buttons back to blue and clears the letters; the empty string
	 * reaches storage only at the next onPause or onDestroy.
	 */
	private void resetComplete(){
		btn_start_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_fatiha_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_ruku_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_raise_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_sujood_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_tahiyat_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_nabi_complete.setBackgroundResource(R.drawable.complete_blue);
		btn_end_complete.setBackgroundResource(R.drawable.complete_blue);
		completedData = "";
	}//end private void resetComplete()
	
	private void saveCompletedData(String completed){
		// The file name and key here must match those used in loadCompletedData, or saved progress
		// is never found.
		mySP = getSharedPreferences("solmero.alisumaya", MODE_PRIVATE);
		SharedPreferences.Editor spe = mySP.edit();
		spe.putString("solmero.alisumaya.soundscompleted", completed);
		// commit writes synchronously, so the data is stored before onPause continues.
		spe.commit();
	}//end private void saveCompletedData(String completed)
	
	private void loadCompletedData(){
		mySP = getSharedPreferences("solmero.alisumaya", MODE_PRIVATE);
		// Returns "" when nothing was saved, so no button turns yellow. Loading only ever sets
		// yellow, so a button left yellow from earlier stays yellow until resetComplete. For
		// example, "ac" colours the start and ruku buttons.
		completedData = mySP.getString("solmero.alisumaya.soundscompleted", "");
		if(completedData.contains("a")){
			btn_start_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("b")){
			btn_fatiha_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("c")){
			btn_ruku_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("d")){
			btn_raise_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("e")){
			btn_sujood_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("f")){
			btn_tahiyat_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("g")){
			btn_nabi_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		if(completedData.contains("h")){
			btn_end_complete.setBackgroundResource(R.drawable.complete_yellow);
		}
		
	}//end private void loadCompletedData()
}//end public class SalahSounds extends ASActivity
