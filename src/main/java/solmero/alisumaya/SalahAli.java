/*
 * Screen showing the Ali prayer title, a quote and a play button sized from the screen height;
 * tapping play opens the video player with VIDEO_NAME set to salahali.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.InputStream;

public class SalahAli extends ASActivity {

	ImageView ttlSalahAli, imgQuote;
	ImageButton btnPlay;

	InputStream fileStream;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_salahali);
		instantiateViews();
		setupViews();
		setupListeners();
	}

	private void instantiateViews() {
		ttlSalahAli = (ImageView) findViewById(R.id.ttlSalahAli);
		imgQuote = (ImageView) findViewById(R.id.imgQuote);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
	}

	private void setupViews() {
		ViewGroup.LayoutParams btnPlayParams = btnPlay.getLayoutParams();
		// Height is half the screen height and width is 1.46 times that height; on an 800 px tall
		// screen the button is 400 tall and 584 wide.
		btnPlayParams.height = (int) (0.50 * getScreenHeight());
		btnPlayParams.width = (int) (btnPlayParams.height * 1.46);
		btnPlay.setLayoutParams(btnPlayParams);

	}

	private void setupListeners() {
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						VideoPlayer.class);
				i.putExtra("VIDEO_NAME", "salahali");
				startActivity(i);

			}
		});
	}

}
