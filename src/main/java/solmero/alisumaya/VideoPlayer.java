/*
 * Full-screen video player that finishes itself when the video ends. A nonzero VIDEO_RESOURCE
 * extra plays that raw resource. Otherwise it plays VIDEO_NAME.mp4 from the AliAndSumaya folder on
 * external storage. A MediaController anchored to the view gives playback controls.
 */
package solmero.alisumaya;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayer extends ASActivity {

	VideoView videoView;
	int video_resource = 0;

	/**
	 * Static, so a name from one intent stays for later instances; an intent without VIDEO_NAME
	 * reuses the last one, or revelation at first.
	 */
	private static String VIDEO_NAME = "revelation";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_videoplayer);

		Bundle theBundle = getIntent().getExtras();
		if (theBundle != null) {
			if (theBundle.containsKey("VIDEO_RESOURCE"))
				video_resource = theBundle.getInt("VIDEO_RESOURCE");
			if (theBundle.containsKey("VIDEO_NAME"))
				VIDEO_NAME = (String) theBundle.get("VIDEO_NAME");
		}

		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setZOrderOnTop(true);
		MediaController mc = new MediaController(this);
		mc.setAnchorView(videoView);
		mc.setMediaPlayer(videoView);

		android.view.ViewGroup.LayoutParams videoViewParams = videoView
				.getLayoutParams();
		videoViewParams.width = (int) (getScreenWidth() * 0.99);
		videoViewParams.height = (int) (getScreenHeight() * 0.99);
		videoView.setLayoutParams(videoViewParams);

		// The resource takes precedence; the file path is used only when no resource id was given.
		if (video_resource != 0)
			videoView.setVideoURI(Uri.parse("android.resource://"
					+ getPackageName().toString() + "/" + video_resource));
		else {
			String videoPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// For VIDEO_NAME whywepray this gives <external storage>/AliAndSumaya/whywepray.mp4.
			videoPath += "/AliAndSumaya/" + VIDEO_NAME + ".mp4";

			videoView.setVideoPath(videoPath);
		}
		videoView.setMediaController(mc);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				closeVideoPlayer();
			}
		});
		videoView.start();
	}

	private void closeVideoPlayer() {
		finish();
	}

}
