/*
 * Shows the Ali character screen: a looping background video and music track, a seek bar that
 * scrubs through 150 rotation frames loaded from assets, a speaker button that toggles a voice
 * clip, and three buttons that open ImagePopup with a drawable id. onCreate must run
 * instantiateViews before setupViews and setupListeners, because those use the views and the
 * placeholder music player it creates. Music, voice and video stop in onPause, unless isImageOpen
 * marks a popup launch, in which case onStop stops them. onResume restarts the video and rebuilds
 * the music player when it is not playing.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.VideoView;

public class CharactersAli extends ASActivity {
	
	// Declarations
	MediaPlayer mp_bg;
	VideoView bg_video;
	/**
	 * Voice-over player. It starts as an unprepared instance so stopMedia and release have an
	 * object before the first clip, and playAudio swaps in a new player for each clip.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	
	// Elements
	ImageView bg_img;
	ImageView ali_blurb;
	

	ImageView scrollView_top;
	ImageView img_spinning;
	SeekBar seekBar;
	
	ImageButton btn_ali_link_wudu;
	ImageButton btn_ali_link_praying;
	ImageButton btn_ali_link_playtime;
	ImageButton btn_speaker;

	LinearLayout ll_spinbox;
	ScrollView scrollView;

	/**
	 * Set true just before a link button starts ImagePopup and cleared in onResume. While true,
	 * onPause leaves music, voice and video running and onStop stops them instead.
	 */
	boolean isImageOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_charactersali);
		instantiateViews();
		setupViews();
		setupListeners();
	}
	
	
	@Override
	protected void onPause() {
		// On a normal leave everything stops at once; stopped players can't simply be started
		// again, so onResume builds a new music player.
		if (!isImageOpen) {
			if (mp_bg.isPlaying()) mp_bg.stop();
			stopMedia();
			// Stop
			bg_video.stopPlayback();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		// Left from an image popup, whose onPause kept the media running: it stops now.
		if (isImageOpen) {
			if (mp_bg.isPlaying()) mp_bg.stop();
			stopMedia();
			bg_video.stopPlayback();
		}
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
		bg_fade(bg_img);
		// Play bg video
		bg_video.start();
		// Cleared here so that a later pause with no popup on top stops media in onPause again.
		isImageOpen = false;
		// A stopped MediaPlayer cannot start without being prepared again, so the player is
		// released and rebuilt from the raw resource; a player that is still playing is left
		// alone.
		if (!mp_bg.isPlaying()){
			mp_bg.release();
			mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.info_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}
	}
	@Override
	public void onDestroy() {
		// Both players are released here, while the video view only needs its playback stopped.
		if (mp_bg.isPlaying()) mp_bg.stop();
		mp_bg.release();
		stopMedia();
		mediaPlayer.release();
		// Stop
		bg_video.stopPlayback();
		super.onDestroy();
	}

	
	// Functions
	private void instantiateViews() {
		bg_img = (ImageView) this.findViewById(R.id.bg_image);
		// Placeholder so setupViews can call release on mp_bg before creating the real looping
		// player.
		mp_bg = new MediaPlayer();
		ali_blurb = (ImageView) this.findViewById(R.id.ali_blurb);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		img_spinning = (ImageView) this.findViewById(R.id.img_spinning);
		ll_spinbox = (LinearLayout) this.findViewById(R.id.ll_spinbox);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		scrollView_top = (ImageView) this.findViewById(R.id.scrollView_top);

		btn_ali_link_wudu = (ImageButton) this.findViewById(R.id.btn_ali_link_wudu);
		btn_ali_link_playtime = (ImageButton) this.findViewById(R.id.btn_ali_link_playtime);
		btn_ali_link_praying = (ImageButton) this.findViewById(R.id.btn_ali_link_praying);
		btn_speaker = (ImageButton) this.findViewById(R.id.btn_speaker);
		// Background video
		bg_video = (VideoView) this.findViewById(R.id.bg_video);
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
		// The completion callback restarts the clip, which makes the background video repeat.
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Repeat once done
				bg_video.start();
			}
		});
		bg_video.start();
		
		// Max spinner image number
		seekBar.setMax(149);

		// Set dimens
		ViewGroup.LayoutParams scrollView_topParams = scrollView_top.getLayoutParams();
		ViewGroup.LayoutParams scrollViewParams = scrollView.getLayoutParams();
		ViewGroup.LayoutParams ll_spinboxParams = ll_spinbox.getLayoutParams();

		ViewGroup.LayoutParams ali_blurbParams = ali_blurb.getLayoutParams();

		// The scroll view copies the top image's width and height values from the layout, so both
		// take the same box.
		scrollViewParams.width = scrollView_topParams.width;
		scrollViewParams.height = scrollView_topParams.height;

		// The spin box is 85% of screen height, and its width keeps a 0.66 ratio: a 1000 px tall
		// screen gives 850 by 561.
		ll_spinboxParams.height = (int) (getScreenHeight() * 0.85);
		ll_spinboxParams.width = (int) (ll_spinboxParams.height * 0.66);
		
		// The blurb width is 40% of screen width, with a height 1.12 times that: 1280 px wide
		// gives 512 by 573 after the int cast truncates.
		ali_blurbParams.width = (int) (getScreenWidth() * 0.4);
		ali_blurbParams.height = (int) (ali_blurbParams.width * 1.12);

		// The edited params are set back on each view so the new sizes take effect in layout.
		scrollView.setLayoutParams(scrollViewParams);
		ll_spinbox.setLayoutParams(ll_spinboxParams);
		ali_blurb.setLayoutParams(ali_blurbParams);
	}

	private void setupListeners() {
		
		// Spin listener
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each progress value from 0 to 149 picks one frame. The literal 0 plus four
				// padded digits makes five digits, so progress 7 loads
				// images/alirotate/Spin_LR_Ali_00007.jpg.
				Bitmap bmp = getBitmapFromAssets("images/alirotate/Spin_LR_Ali_0" + String.format("%04d", progress) + ".jpg");
				img_spinning.setImageBitmap(bmp);
			}

		});
		
		// Speaker button
		btn_speaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The speaker toggles: a click while a clip plays only stops it; otherwise the
				// clip plays from the start on a fresh player.
				if (mediaPlayer.isPlaying()) { 
					stopMedia(); 
					return;
				}
				playAudio(R.raw.vo_ali);
			}
		});
		
		// Link buttons
		
		// Wudu link button
		btn_ali_link_wudu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before startActivity so the onPause that follows keeps the
				// background media running under the popup.
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				// The popup gets the drawable id under the IMAGE_RESOURCE key; the other two link
				// buttons differ only in that id.
				intent.putExtra("IMAGE_RESOURCE", R.drawable.ali_popup_wudu); 
		    	startActivity(intent);
			}
		});
		// Playtime link button
		btn_ali_link_playtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				intent.putExtra("IMAGE_RESOURCE", R.drawable.ali_popup_playtime); 
		    	startActivity(intent);
			}
		});
		// Praying link button
		btn_ali_link_praying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				intent.putExtra("IMAGE_RESOURCE", R.drawable.ali_popup_praying); 
		    	startActivity(intent);
			}
		});
	}
	
	// Play audio track
	private void playAudio(int resource) {
		try {
			// The previous clip is stopped and released before a new player replaces the reference.
			stopMedia();
			mediaPlayer.release();
			// MediaPlayer.create returns a prepared player, so start can follow directly; any
			// exception from these calls is caught and ignored.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), resource);
			mediaPlayer.start();
		} catch (Exception ex) {
			
		}
	}
	
	// Stop whatever is playing
	private void stopMedia() {
		try {
			// Only a playing clip is stopped; a player in any other state is left as it is, and
			// exceptions are swallowed.
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
		} catch (Exception ex) {
			
		}
	}
}
