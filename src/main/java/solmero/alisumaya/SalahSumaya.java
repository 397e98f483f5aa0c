/*
 * Shows title and quote images with a play button sized from the screen height. Tapping the button
 * opens VideoPlayer and passes the name "salahsumaya" under the extra key VIDEO_NAME.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SalahSumaya extends ASActivity {

	/**
	 * ==========================
	 * Declare objects
	 * ==========================
	 */
	ImageView ttlSalahSumaya, imgQuote;
	
	ImageButton btnPlay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This only suggests a garbage collection to the runtime before the layout is inflated.
		System.gc();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_salahsumaya);
		
		instantiateViews();
		
		setupViews();
		
		setupListeners();
	}
	
	private void instantiateViews(){
		ttlSalahSumaya = (ImageView) findViewById(R.id.ttlSalahSumaya);
		imgQuote = (ImageView) findViewById(R.id.imgQuote);
		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
	}
	
	private void setupViews(){
		ViewGroup.LayoutParams btnPlayParams = btnPlay.getLayoutParams();
		// The button is half the screen height and 1.46 times that as its width; an 800-pixel
		// screen gives 400 by 584.
		btnPlayParams.height = (int) (getScreenHeight()*0.5);
		btnPlayParams.width = (int) (btnPlayParams.height*1.460);
		btnPlay.setLayoutParams(btnPlayParams);
	}
	
	
	private void setupListeners(){
		btnPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), VideoPlayer.class);
				intent.putExtra("VIDEO_NAME", "salahsumaya");
				startActivity(intent);
			}
		});
	}
}//end public class SalahSumaya extends ASActivity
