/*
 * Games menu screen. It plays looping background music and video, sizes its title, two button rows
 * and four buttons as fractions of screen height, and opens Quiz, SalahTimes, SalahMoves or
 * SalahSounds. onCreate first checks whether the salah pack is extracted; if not, it opens IAB
 * with COMING_FROM set to Games, or finishes when offline. The MediaPlayer in mp_bg is created in
 * setupViews, stopped in onPause, rebuilt in onResume and released in onDestroy.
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

public class Games extends ASActivity {

	ImageView bg_img, ttlGames;
	ImageButton btnQuiz, btnSalahTimes, btnSalahMoves, btnSalahSounds;
	LinearLayout llTitle, llTopButtons, llBottomButtons, llBottomSpace;
	MediaPlayer mp_bg;
	int[] screenDims;
	VideoView bg_video;
	/**
	 * Set when IAB is launched, so the next onResume closes this screen instead of showing it
	 * again.
	 */
	boolean isFromIAB = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_games);

		instantiateViews();
		setupViews();
		setupListeners();

		//If salah files not extracted
		if(getExtractedFilesStatus("salah") != "verified") {
			//If connection is enabled
			if(checkInternetEnabled()) {
				// Set before startActivity so that onResume sees it on the next resume.
				isFromIAB = true;
				Intent intent = new Intent(getApplicationContext(),IAB.class);
				intent.putExtra("COMING_FROM", "Games");
				startActivity(intent);
			}
			else {
				complain("Additional files need to be downloaded. Please connect to the internet and try again.");
				finish();
			}
		}
	}

	/**
	 * A stopped MediaPlayer cannot start again without being prepared again, which is why onResume
	 * rebuilds it.
	 */
	public void onPause() {
		if (mp_bg.isPlaying()) {
			mp_bg.stop();
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();

		//Returning from in-app billing closes this screen
		if(isFromIAB) {
			finish();
		}
		// The fade and the video restart on every resume, not only the first.
		bg_fade(bg_img);
		startVideo();
		// After onPause has stopped the player, it is released and rebuilt from games_bg. On the
		// resume that follows onCreate it is already playing, so it is left alone.
		if(!mp_bg.isPlaying()) {
			mp_bg.release();
			mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.games_bg);
			mp_bg.setLooping(true);
			mp_bg.start();
		}
	}

	private boolean checkIfFileDownloaded(String fileName) {
		//If verified
		if(getExtractedFilesStatus(fileName) == "verified") {
			return true;
		}
		//If not verified, simply check if it downloaded
		else if(getZipFileStatus(fileName) == "verfified") {
			return true;
		}
		//Not verified and not downloaded
		else {
			return false;
		}
	}

	/* Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if (mp_bg.isPlaying()) {
			mp_bg.stop();
		}
		// release frees the native player; mp_bg must not be used afterwards.
		mp_bg.release();
		super.onDestroy();
	}

	/* Instantiates all views needed */
	private void instantiateViews() {
		bg_img = (ImageView)findViewById(R.id.bg_image);
		llTitle = (LinearLayout)findViewById(R.id.llTitle);
		llTopButtons = (LinearLayout)findViewById(R.id.llTopButtons);
		llBottomButtons = (LinearLayout)findViewById(R.id.llBottomButtons);
		llBottomSpace = (LinearLayout)findViewById(R.id.llBottomSpace);
		btnQuiz = (ImageButton)findViewById(R.id.btnQuiz);
		btnSalahTimes = (ImageButton)findViewById(R.id.btnSalahTimes);
		btnSalahMoves = (ImageButton)findViewById(R.id.btnSalahMoves);
		btnSalahSounds = (ImageButton)findViewById(R.id.btnSalahSounds);
		ttlGames = (ImageView)findViewById(R.id.ttlGames);
		bg_video = (VideoView)findViewById(R.id.bg_video);

		// Empty placeholder, so setupViews can release it and the lifecycle methods never see null
		// before the real player exists.
		mp_bg = new MediaPlayer();
	}

	/* Setup all views and view related stuff, such as animation */
	private void setupViews() {
		//Background
        bg_fade(bg_img);

        //Music
		mp_bg.release();
		// MediaPlayer.create returns an already prepared player, so start can follow directly.
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.games_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
		
		//Video
		startVideo();

		//Layouts
		ViewGroup.LayoutParams llTitleParams = llTitle.getLayoutParams();
		// Each block sets full width and a share of screen height: 17% for the title, 40% per
		// button row and 5% for the bottom space. On a 720px-high screen that gives 122, 288, 288
		// and 36px.
		llTitleParams.width=getScreenWidth();
		llTitleParams.height=(int) (getScreenHeight()*.17);
		llTitle.setLayoutParams(llTitleParams);

		ViewGroup.LayoutParams llTopButtonsParams = llTopButtons.getLayoutParams();
		llTopButtonsParams.width=getScreenWidth();
		llTopButtonsParams.height=(int) (getScreenHeight()*.40);
		llTopButtons.setLayoutParams(llTopButtonsParams);

		ViewGroup.LayoutParams llBottomButtonsParams = llBottomButtons.getLayoutParams();
		llBottomButtonsParams.width=getScreenWidth();
		llBottomButtonsParams.height=(int) (getScreenHeight()*.40);
		llBottomButtons.setLayoutParams(llBottomButtonsParams);

		ViewGroup.LayoutParams llBottomSpaceParams = llBottomSpace.getLayoutParams();
		llBottomSpaceParams.width=getScreenWidth();
		llBottomSpaceParams.height=(int) (getScreenHeight()*.05);
		llBottomSpace.setLayoutParams(llBottomSpaceParams);


		//Buttons
		ViewGroup.LayoutParams btnQuizParams = btnQuiz.getLayoutParams();
		btnQuizParams.height = (int) (getScreenHeight()*.40);
		// Buttons fill the row height and keep a 1.38 width-to-height ratio; at height 288 the
		// width is (int)397.44 = 397.
		btnQuizParams.width = (int) (1.38*btnQuizParams.height);
		btnQuiz.setLayoutParams(btnQuizParams);

		ViewGroup.LayoutParams btnSalahTimesParams = btnSalahTimes.getLayoutParams();
		btnSalahTimesParams.height = (int) (getScreenHeight()*.40);
		btnSalahTimesParams.width = (int) (1.38*btnSalahTimesParams.height);
		btnSalahTimes.setLayoutParams(btnSalahTimesParams);

		ViewGroup.LayoutParams btnSalahSoundsParams = btnSalahSounds.getLayoutParams();
		btnSalahSoundsParams.height = (int) (getScreenHeight()*.40);
		btnSalahSoundsParams.width = (int) (1.38*btnSalahSoundsParams.height);
		btnSalahSounds.setLayoutParams(btnSalahSoundsParams);

		ViewGroup.LayoutParams btnSalahMovesParams = btnSalahMoves.getLayoutParams();
		btnSalahMovesParams.height = (int) (getScreenHeight()*.40);
		btnSalahMovesParams.width = (int) (1.38*btnSalahMovesParams.height);
		btnSalahMoves.setLayoutParams(btnSalahMovesParams);
		
		//Title
		ViewGroup.LayoutParams ttlParams = ttlGames.getLayoutParams();
		ttlParams.height = (int) (getScreenHeight()*.17);
		ttlGames.setLayoutParams(ttlParams);

	
	}

	/* Sets up all listeners required */
	private void setupListeners() {
		btnQuiz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),Quiz.class);
				// All four buttons launch with the same request code, 3.
				startActivityForResult(intent,3);
			}
		});

		btnSalahTimes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SalahTimes.class);
				startActivityForResult(intent,3);
			}
		});

		btnSalahMoves.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SalahMoves.class);
				startActivityForResult(intent,3);
			}
		});

		btnSalahSounds.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),SalahSounds.class);
				startActivityForResult(intent,3);

			}
		});
	
	}
	
	private void startVideo() {
		// Loads orange_bg from the app's raw resources through an android.resource URI.
		bg_video.setVideoURI(Uri.parse("android.resource://" + getPackageName().toString() + "/" + R.raw.orange_bg));
		// Restarting on completion makes the video loop.
		bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				bg_video.start();				
			}
		});
		bg_video.start();
	}
}
