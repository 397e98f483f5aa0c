/*
 * A dialog-like screen that shows the instructions image full height over the screen beneath. Its
 * width is 4:3 to that height, and a close button finishes it.
 */
package solmero.alisumaya;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SalahTimesInfo extends ASActivity {
	ImageView img_bg;
	ImageButton btn_close;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getLayout supplies the layout id, so this layout choice can be changed in one method.
		setContentView(getLayout());
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		img_bg = (ImageView) this.findViewById(R.id.img_bg);

		btn_close = (ImageButton) this.findViewById(R.id.btn_close);

		ViewGroup.LayoutParams img_bgParams = img_bg
				.getLayoutParams();
		img_bgParams.height = getScreenHeight();
		// Keeps a 4:3 shape: a screen height of 720 gives a width of 957.
		img_bgParams.width = (int) (img_bgParams.height * 1.33);
		img_bg.setLayoutParams(img_bgParams);

		btn_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
	}

	int getLayout() {
		return R.layout.layout_salahtimesinstructions;
	}

	private void close() {
		// Returns to the screen that started this one, such as SalahTimes.
		finish();
	}
}
