/*
 * Shows the character menu: a looping background video and music track behind two buttons sized
 * from the screen width, which open the Ali and Sumaya screens. onCreate has to call
 * instantiateViews before setupViews, because setupViews releases the placeholder music player and
 * resizes the views found there. onPause stops music and video. onResume restarts the video and
 * rebuilds the music player when it isn't playing, since a stopped MediaPlayer can't just be
 * started again.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class CharactersMenu extends ASActivity {
	
	// Declarations
	MediaPlayer mp_bg;
	
	// Elements
	ImageButton btnAli;
	ImageButton btnSumaya;
	ImageView ttlCharacters;
	LinearLayout llTitle;
	VideoView bg_video;
	ImageView bg_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charactersmenu);
		instantiateViews();
		setupViews();
		setupListeners();
	}
	@Override
	public void onPause() {
		// This runs on every pause, including when a character screen opens on top, and that
		// screen then starts its own music.
		if (mp_bg.isPlaying()) mp_bg.stop();
		// Stop
		bg_video.stopPlayback();
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		bg_fade(bg_img);
		// Play bg video
		bg_video.start();
		// The player is released and recreated rather than restarted, because stop leaves it
		// unable to start without preparing again.
		if (!mp_bg.isPlaying()){
			mp_bg.release();
			mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.info_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}
		
	}
	@Override
	public void onDestroy() {
		// Video playback was already stopped in onPause, which comes before onDestroy, so only the
		// music player is released here.
		if (mp_bg.isPlaying()) mp_bg.stop();
		mp_bg.release();
		super.onDestroy();
	}
	
	// Functions
	private void instantiateViews() {
		// Placeholder so setupViews can release mp_bg before creating the real looping player.
		mp_bg = new MediaPlayer();
		btnAli = (ImageButton) this.findViewById(R.id.btnAli);
		btnSumaya = (ImageButton) this.findViewById(R.id.btnSumaya);
		ttlCharacters = (ImageView) this.findViewById(R.id.ttlCharacters);
		llTitle = (LinearLayout) this.findViewById(R.id.llTitle);
		bg_video = (VideoView) this.findViewById(R.id.bg_video);
		bg_img = (ImageView) this.findViewById(R.id.bg_image);
	}
	private void setupViews() {
		bg_fade(bg_img);
		// Setup audio
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.info_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
		// Setup video
		bg_video.setVideoURI(Uri.parse("android.resource://" + getPackageName().toString() + "/" + R.raw.blue_bg));
		// Restarting the clip on completion loops the background video.
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Repeat once done
				bg_video.start();
			}
		});
		bg_video.start();
		
		
		// Assign parameters
		ViewGroup.LayoutParams btnAliParams = btnAli.getLayoutParams();
		ViewGroup.LayoutParams btnSumayaParams = btnSumaya.getLayoutParams();
		ViewGroup.LayoutParams ttlCharactersParams = ttlCharacters.getLayoutParams();
		
		// Calculate with screen width 
		int btnWidth = (int) (getScreenWidth() * 0.3);
		int btnHeight = (int) (btnWidth * 1.3);
				
		// Reassign buttons with calculated width / height
		btnAliParams.width = btnWidth;
		btnSumayaParams.width = btnWidth;
		btnAliParams.height = btnHeight;
		btnSumayaParams.height = btnHeight;
		ttlCharactersParams.width = btnWidth;
		// The title shares the button width at a 0.323 height ratio: 384 wide gives 124 tall.
		ttlCharactersParams.height = (int) (ttlCharactersParams.width * 0.323);
		
		btnAli.setLayoutParams(btnAliParams);
		btnSumaya.setLayoutParams(btnSumayaParams);
		ttlCharacters.setLayoutParams(ttlCharactersParams);
	}
	private void setupListeners() {
		// Ali button
		btnAli.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharactersAli.class); 
		    	// Both buttons start their screen with the same request code, 3.
		    	startActivityForResult(intent, 3);
			}
	
		});

		// Sumaya button
		btnSumaya.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CharactersSumaya.class); 
		    	startActivityForResult(intent, 3);
			}
	
		});
		
		
	}
}
