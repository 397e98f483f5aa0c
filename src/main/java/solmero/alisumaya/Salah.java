/*
 * Menu screen with two image buttons that open the Ali and Sumaya sections, over looping
 * background music. onCreate wires the views, sizes the buttons from the screen width and starts
 * the music. If the salah files are not verified, it then either opens the download screen or,
 * when offline, closes with a message. The lifecycle methods share one MediaPlayer: pausing stops
 * it, resuming rebuilds it and destroying releases it.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Salah extends ASActivity {
	// UI elements
	ImageView bg_img;
	ImageButton btnAli, btnSumaya;

	// media player for background music
	MediaPlayer mp_bg;

	// flag to indicate if IAB has been done
	boolean isFromIAB = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_salah);
		instantiateViews();
		setupViews();
		setupListeners();
		// Files not yet verified: when online, open the download screen and tell it the request
		// came from Salah; when offline, explain why and close.
		if (getExtractedFilesStatus("salah") != "verified") {
			if (checkInternetEnabled()) {
				isFromIAB = true;
				Intent i = new Intent(getApplicationContext(), IAB.class);
				i.putExtra("COMING_FROM", "Salah");
				startActivity(i);
			} else {
				complain("Additional files need to be downloaded. Please connect to the internet and try again.");
				finish();
			}
		}

	}

	@Override
	public void onPause() {
		if (mp_bg.isPlaying())
			mp_bg.stop();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Once the download screen has been launched, every resume closes this screen instead of
		// going on.
		if (isFromIAB)
			finish();
		// onPause stopped the player, and a stopped MediaPlayer cannot simply be started again, so
		// it is released and a new one is created.
		if (!mp_bg.isPlaying()) {
			mp_bg.release();
			mp_bg = MediaPlayer
					.create(getApplicationContext(), R.raw.salah_bg);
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

	private void instantiateViews() {
		bg_img = (ImageView) findViewById(R.id.bg_image);
		btnAli = (ImageButton) findViewById(R.id.btnAli);
		btnSumaya = (ImageButton) findViewById(R.id.btnSumaya);
		// Empty player, created only so that setupViews has something to release before it creates
		// the music player.
		mp_bg = new MediaPlayer();
	}

	private void setupViews() {
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.salah_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
		ViewGroup.LayoutParams btnAliParams = btnAli.getLayoutParams();
		ViewGroup.LayoutParams btnSumayaParams = btnSumaya.getLayoutParams();
		// Widths are fractions of the screen width and each height follows its width; on a 1000 px
		// wide screen Ali is 430×404 and Sumaya is 470×404.
		btnAliParams.width = (int) (0.43 * getScreenWidth());
		btnSumayaParams.width = (int) (0.47 * getScreenWidth());
		btnAliParams.height = (int) (btnAliParams.width * 0.94);
		btnSumayaParams.height = (int) (btnSumayaParams.width * 0.86);
		btnAli.setLayoutParams(btnAliParams);
		btnSumaya.setLayoutParams(btnSumayaParams);

	}

	private void setupListeners() {
		btnAli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), SalahAli.class);
				// Both buttons use request code 3.
				startActivityForResult(i, 3);
			}
		});

		btnSumaya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						SalahSumaya.class);
				startActivityForResult(i, 3);
			}
		});
	}

	// CHECKS IF FILE HAS BEEN DOWNLOADED ALREADY
	private boolean checkIfFileDownloaded(String fileName) {
		return (getExtractedFilesStatus(fileName) == "verified") ? true
				: getZipFileStatus(fileName) == "verfified";
	}

}
