/*
 * Plays the logo video from the app's raw resources and opens MainMenu when it ends.
 * setZOrderOnTop puts the video surface above the window so it stays visible.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class Splash extends ASActivity{
	
	VideoView videoViewSplash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		
		instantiateViews();
		setupViews();
	}

	

	//////////// PRIVATE METHODS ////////////
	
	private void instantiateViews() {
		videoViewSplash = (VideoView) findViewById(R.id.videoViewSplash);
    }
	
	private void setupViews() {
		// Builds an android.resource URI from the package name and the raw resource id.
		videoViewSplash.setVideoURI((Uri.parse("android.resource://"+getPackageName().toString()+"/"+ R.raw.logo)));
		videoViewSplash.setZOrderOnTop(true);
		videoViewSplash.start();
		videoViewSplash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				startActivity(new Intent(getApplicationContext(), MainMenu.class));
			}
		});
	}
	
}
