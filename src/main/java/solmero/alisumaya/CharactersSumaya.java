/*
 * Shows the Sumaya character screen in the same way as the Ali screen: a looping pink background
 * video and music track, a seek bar that scrubs through 150 rotation frames, a speaker button that
 * toggles a voice clip, and three buttons that open ImagePopup with a drawable id. onCreate calls
 * instantiateViews, then setupViews, then setupListeners, because later steps use the views and
 * placeholder player made earlier. Media stops in onPause, or in onStop when isImageOpen marks a
 * popup launch, and onResume restarts the video and rebuilds the music player when needed. Frames
 * are read by this class's own getBitmapFromAssets.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.IOException;
import java.io.InputStream;

public class CharactersSumaya extends ASActivity {
	
	// Declarations
	MediaPlayer mp_bg;
	VideoView bg_video;
	/**
	 * Voice-over player. It starts unprepared so the first stop and release calls have an object;
	 * playAudio replaces it per clip and may leave it null.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	
	// Elements
	ImageView bg_img;
	ImageView sumaya_blurb;
	

	ImageView scrollView_top;
	ImageView img_spinning;
	SeekBar seekBar;
	
	ImageButton btn_sumaya_link_garden;
	ImageButton btn_sumaya_link_walking;
	ImageButton btn_sumaya_link_salah;
	ImageButton btn_speaker;

	LinearLayout ll_spinbox;
	ScrollView scrollView;

	/**
	 * Set by the link buttons before ImagePopup starts and cleared in onResume; it decides whether
	 * onPause or onStop stops the media.
	 */
	boolean isImageOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_characterssumaya);
		instantiateViews();
		setupViews();
		setupListeners();
	}
	@Override
	protected void onPause() {
		// With no popup launched, music, voice and video stop as soon as the screen pauses.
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
		// Cleared so that a later ordinary pause stops media in onPause again.
		isImageOpen = false;
		// A stopped player must be rebuilt from the raw resource, since start alone would not work
		// after stop.
		if (!mp_bg.isPlaying()){
			mp_bg.release();
			mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.info_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}
	}
	@Override
	public void onDestroy() {
		if (mp_bg.isPlaying()) mp_bg.stop();
		mp_bg.release();
		stopMedia();
		// Null when the last clip could not be created
		if (mediaPlayer != null) mediaPlayer.release();
		// Stop
		bg_video.stopPlayback();
		super.onDestroy();
	}

	
	// Functions
	private void instantiateViews() {
		// Placeholder so setupViews can release mp_bg before creating the real player.
		mp_bg = new MediaPlayer();
		bg_img = (ImageView) this.findViewById(R.id.bg_image);
		// The blurb and link buttons are found under the Ali id names: garden under the wudu id,
		// salah under playtime, and walking under praying.
		sumaya_blurb = (ImageView) this.findViewById(R.id.ali_blurb);
		seekBar = (SeekBar) this.findViewById(R.id.seekBar);
		img_spinning = (ImageView) this.findViewById(R.id.img_spinning);
		ll_spinbox = (LinearLayout) this.findViewById(R.id.ll_spinbox);
		scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		scrollView_top = (ImageView) this.findViewById(R.id.scrollView_top);

		btn_sumaya_link_garden = (ImageButton) this.findViewById(R.id.btn_ali_link_wudu);
		btn_sumaya_link_salah = (ImageButton) this.findViewById(R.id.btn_ali_link_playtime);
		btn_sumaya_link_walking = (ImageButton) this.findViewById(R.id.btn_ali_link_praying);
		btn_speaker = (ImageButton) this.findViewById(R.id.btn_speaker);
		// Background video
		bg_video = (VideoView) this.findViewById(R.id.bg_video);
	}

	private void setupViews() {
		// Setup audio
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.info_bg);
		mp_bg.setLooping(true);
		// The music loops until a lifecycle method stops it.
		mp_bg.start();
		// Setup bg
		bg_fade(bg_img);
		// Setup video
		bg_video.setVideoURI(Uri.parse("android.resource://" + getPackageName().toString() + "/" + R.raw.pink_bg));
		// Restarting on completion loops the pink background clip.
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

		ViewGroup.LayoutParams sumaya_blurbParams = sumaya_blurb.getLayoutParams();

		scrollViewParams.width = scrollView_topParams.width;
		scrollViewParams.height = scrollView_topParams.height;

		// The spin box is 85% of screen height at a 0.66 width ratio: a 1000 px tall screen gives
		// 850 by 561.
		ll_spinboxParams.height = (int) (getScreenHeight() * 0.85);
		ll_spinboxParams.width = (int) (ll_spinboxParams.height * 0.66);
		
		// The blurb is 40% of screen width, and the 1.48 ratio makes it taller than Ali's: 1280 px
		// wide gives 512 by 757.
		sumaya_blurbParams.width = (int) (getScreenWidth() * 0.4);
		sumaya_blurbParams.height = (int) (sumaya_blurbParams.width * 1.48);

		scrollView.setLayoutParams(scrollViewParams);
		ll_spinbox.setLayoutParams(ll_spinboxParams);
		sumaya_blurb.setLayoutParams(sumaya_blurbParams);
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
				// Progress 0 to 149 maps to five-digit frame names, so progress 149 loads
				// images/sumayarotate/Spin_LR_Sumaya_00149.jpg.
				Bitmap bmp = getBitmapFromAssets("images/sumayarotate/Spin_LR_Sumaya_0" + String.format("%04d", progress) + ".jpg");
				img_spinning.setImageBitmap(bmp);
			}
		});
		
		// Speaker button
		btn_speaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole toggle is wrapped, so an exception from the voice player, such as a
				// null one left by a failed create, ends the click silently.
				try {
					if (mediaPlayer.isPlaying()) { 
						stopMedia(); 
						return;
					}
					playAudio(R.raw.vo_sumaya);
				} catch (Exception ex) {
					
				}
			}
		});
		
		// Link buttons
		
		// Garden link button
		btn_sumaya_link_garden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before startActivity so the following onPause keeps the media
				// playing under the popup.
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				// The popup receives the drawable id under the IMAGE_RESOURCE key; only the id
				// differs between the three buttons.
				intent.putExtra("IMAGE_RESOURCE", R.drawable.sumaya_popup_garden); 
		    	startActivity(intent);
			}
		});
		// Prayer link button
		btn_sumaya_link_salah.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				intent.putExtra("IMAGE_RESOURCE", R.drawable.sumaya_popup_prayer); 
		    	startActivity(intent);
			}
		});
		// Walking link button
		btn_sumaya_link_walking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isImageOpen = true;
				Intent intent = new Intent(getApplicationContext(), ImagePopup.class); 
				intent.putExtra("IMAGE_RESOURCE", R.drawable.sumaya_popup_walking); 
		    	startActivity(intent);
			}
		});
		
	}

	/**
	 * Gets a bitmap from assets directory
	 * @param imagePath path to the image
	 * @return Bitmap object
	 */
	@Override
	public Bitmap getBitmapFromAssets(String imagePath) {
		// The path is relative to the assets folder, e.g.
		// images/sumayarotate/Spin_LR_Sumaya_00007.jpg.
		AssetManager assetManager =  getAssets();
		InputStream istr = null;
		try {
			// If opening fails, the stack trace is printed and istr stays null, so the close below
			// is skipped.
			istr = assetManager.open(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is decoded fully before it is closed.
		Bitmap bitmap = BitmapFactory.decodeStream(istr);     
		try {
			// A close failure is only printed, and the decoded bitmap is still returned.
			if (istr != null) istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
	
	// Play audio track
	private void playAudio(int resource) {
		try {
			stopMedia();
			mediaPlayer.release();
			// create returns null when the resource can't be prepared, so start is guarded; the
			// null stays in the field and reaches later calls.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), resource);
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		} catch (Exception ex) {
			
		}
	}
		
	// Stop whatever is playing
	private void stopMedia() {
		try {
			// Only a playing clip is stopped, and any exception, including one from a null player,
			// is swallowed.
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
		} catch (Exception ex) {
			
		}
	}
}
