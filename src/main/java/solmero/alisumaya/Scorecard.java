/*
 * Shows a score as text and as up to five stars in a window sized to 85 percent of the screen,
 * then plays a score sound. SCORE and OUTOF come from the intent extras. All stars are first reset
 * to blue, then showScore lights as many as the score earns. Tapping the background runs
 * btnHomeClick.
 */
package solmero.alisumaya;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class Scorecard extends ASActivity {
	ImageView img_bg;
	TextView txtScore;
	int score = 0;
	/**
	 * Used when the intent has no extras at all.
	 */
	int outof = 10;
	int starRes = R.drawable.scorestar;
	ImageView star1, star2, star3, star4, star5;
	/**
	 * An empty player so the first playAudio call has one to stop and release.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_scorecard);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int width = (int) (getScreenWidth() * 0.85);
		// For a 1280 by 720 screen the window becomes 1088 by 612.
		int height = (int) (getScreenHeight() * 0.85);

		getWindow().setLayout(width, height);

		Bundle theBundle = getIntent().getExtras();
		if (theBundle != null) {
			// getInt gives 0 for a missing key, so a bundle lacking OUTOF sets outof to 0, and
			// then no stars light.
			score = theBundle.getInt("SCORE");
			outof = theBundle.getInt("OUTOF");
		}

		instantiateViews();
		setupViews();

		// Must come before showScore, which only lights stars and never turns any back to blue.
		clearScore();
		showScore();
		
		playAudio(R.raw.score);
	}

	@Override
	public void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}

	private void instantiateViews() {
		txtScore = (TextView) findViewById(R.id.txt_score);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);

		img_bg = (ImageView) findViewById(R.id.img_bg);
	}

	private void setupViews() {
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/asfont.ttf");

		txtScore.setTypeface(font);

		img_bg.setClickable(true);
		img_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnHomeClick();
			}
		});
	}

	private void showScore() {
		txtScore.setText(String.valueOf(score) + "/" + String.valueOf(outof));

		// Out of 10, each star covers two points rounded up: 7 lights four stars. A score of 0 or
		// above 10 matches no case, so all stay blue.
		if (outof == 10) {
			switch (score) {
			case 1:
			case 2:
				star1.setImageResource(R.drawable.scorestar);
				break;

			case 3:
			case 4:
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				break;

			case 5:
			case 6:
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
				break;

			case 7:
			case 8:

				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
				star4.setImageResource(starRes);
				break;

			case 9:
			case 10:
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
				star4.setImageResource(starRes);
				star5.setImageResource(starRes);
				break;
			}

		} else if (outof == 5) {

			// Out of 5, one star per point. Any other outof value shows only the text.
			if (score == 1) {
				star1.setImageResource(R.drawable.scorestar);
			} else if (score == 2) {
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
			}

			else if (score == 3) {
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
			}

			else if (score == 4) {
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
				star4.setImageResource(starRes);
			}

			else if (score == 5) {
				star1.setImageResource(starRes);
				star2.setImageResource(starRes);
				star3.setImageResource(starRes);
				star4.setImageResource(starRes);
				star5.setImageResource(starRes);
			}
		}
	}

	private void clearScore() {
		int bluestar = R.drawable.bluestar;

		star1.setImageResource(bluestar);
		star2.setImageResource(bluestar);
		star3.setImageResource(bluestar);
		star4.setImageResource(bluestar);
		star5.setImageResource(bluestar);
	}
	
	private void playAudio(int resource)
    {
    	stopMedia();
    	mediaPlayer.release();
    	// create returns a prepared player, so start can follow at once; onDestroy releases the
    	// last one made here.
    	mediaPlayer = MediaPlayer.create(getApplicationContext(), resource);
    	mediaPlayer.start();
    }
    
    private void stopMedia()
    {
    	if (mediaPlayer.isPlaying())
    	{
    		mediaPlayer.stop();
    	}
    }
}
