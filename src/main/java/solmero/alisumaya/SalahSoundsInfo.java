/*
 * Shows the instructions as a window with no title bar and a transparent background, stretched to
 * full width with wrapped height. An image is sized from the screen height, and the close button
 * finishes the activity, returning to whichever screen opened it.
 */
package solmero.alisumaya;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SalahSoundsInfo extends ASActivity {

	ImageButton btn_close;
	ImageView img_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_salahsoundsinfo);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		img_bg = (ImageView) findViewById(R.id.img_bg);
		btn_close = (ImageButton) findViewById(R.id.btn_close);
		
		ViewGroup.LayoutParams img_bgParams = img_bg.getLayoutParams();
		// The image is 75% of the screen height and 1.972 times that as its width; on an 800-pixel
		// screen that is 600 high and 1183 wide, since the int cast drops the fraction.
		img_bgParams.height = (int) (getScreenHeight()*0.75);
		img_bgParams.width = (int) (img_bgParams.height*1.972);
		img_bg.setLayoutParams(img_bgParams);
		
		btn_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				close();
			}
		
		});
	}//end protected void onCreate(Bundle savedInstanceState)
	
	private void close(){
		finish();
	}
	
}//end public class SalahSoundsInfo extends ASActivity
