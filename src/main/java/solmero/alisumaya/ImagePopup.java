/*
 * Displays one drawable resource, passed by the caller in the IMAGE_RESOURCE extra. The screen has
 * no buttons of its own, so the system Back closes it.
 */
package solmero.alisumaya;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the image given as the IMAGE_RESOURCE extra over the character screen; Back closes it.
 */
public class ImagePopup extends ASActivity {

	ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imagepopup);

		instantiateViews();
		setupViews();
	}

	private void instantiateViews() {
		imageView1 = (ImageView) findViewById(R.id.imageView1);
	}

	private void setupViews() {
		// A missing extra yields 0, and setImageResource(0) leaves the view with no image.
		imageView1.setImageResource(getIntent().getIntExtra("IMAGE_RESOURCE", 0));
	}
}
