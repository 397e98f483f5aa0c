/*
 * Story menu with looping background music and a looping background video. It has two buttons that
 * each open VideoPlayer with a different VIDEO_NAME. The music starts in onCreate and is stopped
 * in onPause. onResume recreates it only when it is not playing, so returning from another screen
 * restarts it. Layout sizes for the title and buttons are set from the screen size.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class Story extends ASActivity {

	LinearLayout llTitle;
	ImageButton btnRevelation, btnWhy;
	ImageView bg_img;
	VideoView bg_video;

	MediaPlayer mp_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_story);

		instantiateViews();
		setupViews();
		setupListeners();
		setupRevelationButton();
		setupWhyButton();
	}

	@Override
	public void onPause() {
		// stop leaves the player unable to start again without preparing, which is why onResume
		// builds a new one.
		if (mp_bg.isPlaying())
			mp_bg.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		bg_fade(bg_img);
		bg_video.start();

		// Right after onCreate the music is already playing and is kept; after onPause it is
		// stopped, so it is released and recreated.
		if (!mp_bg.isPlaying()) {
			mp_bg.release();
			mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.story_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}

	}

	@Override
	public void onDestroy() {
		if (mp_bg.isPlaying())
			mp_bg.stop();
		mp_bg.release();
		super.onDestroy();
	}

	// ////////// PRIVATE METHODS ////////////
	private void instantiateViews() {
		bg_img = (ImageView) findViewById(R.id.bg_image);
		btnRevelation = (ImageButton) findViewById(R.id.btnRevelation);
		btnWhy = (ImageButton) findViewById(R.id.btnWhy);
		llTitle = (LinearLayout) findViewById(R.id.llTitle);
		bg_video = (VideoView) findViewById(R.id.bg_video);
		// A placeholder so setupViews has a player to release before creating the real one.
		mp_bg = new MediaPlayer();

	}

	private void setupViews() {
		
		bg_fade(bg_img);

		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.story_bg);
		mp_bg.setLooping(true);
		mp_bg.start();

		bg_video.setVideoURI(Uri.parse("android.resource://"
				+ getPackageName().toString() + "/" + R.raw.story));
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Restarting on completion makes the background video loop.
				bg_video.start();
			}
		});
		bg_video.start();

		android.view.ViewGroup.LayoutParams btnRevelationParams = btnRevelation
				.getLayoutParams();
		android.view.ViewGroup.LayoutParams btnWhyParams = btnWhy
				.getLayoutParams();
		android.view.ViewGroup.LayoutParams llTitleParams = llTitle
				.getLayoutParams();

		// The title strip takes 20 percent of the screen height.
		llTitleParams.height = (int) (getScreenHeight() * 0.20);
		llTitle.setLayoutParams(llTitleParams);

		// Each button is 45 percent of the screen width, with height at 0.82 of that: a width of
		// 1280 gives 576 by 472.
		int btnwidth = (int) (getScreenWidth() * 0.45);

		btnRevelationParams.width = btnwidth;
		btnWhyParams.width = btnwidth;

		btnRevelationParams.height = (int) (btnwidth * 0.82);
		btnWhyParams.height = (int) (btnwidth * 0.82);

		btnRevelation.setLayoutParams(btnRevelationParams);
		btnWhy.setLayoutParams(btnWhyParams);
	}

	private void setupRevelationButton() {
		btnRevelation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayer.class);
				// VideoPlayer turns this name into a file path on external storage.
				intent.putExtra("VIDEO_NAME", "revelation");
				startActivity(intent);
			}
		});
	}

	private void setupWhyButton() {
		btnWhy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						VideoPlayer.class);
				intent.putExtra("VIDEO_NAME", "whywepray");
				startActivity(intent);
			}
		});
	}

	private void setupListeners() {
		
	}
}
