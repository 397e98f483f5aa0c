/*
 * Offers the salah pack for purchase. onCreate records which screen sent the user and then wires
 * three buttons. Unlock asks Billing.purchase for the product; on true it starts
 * DownloadAdditionalFiles with that origin lowercased and closes itself, and on false it shows a
 * toast and stays. Watch plays a preview clip in VideoPlayer, and close finishes only this screen.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import billing.Billing;

/**
 * In-app purchase of the salah pack. Once bought, DownloadAdditionalFiles fetches the pack and
 * returns to the screen named by COMING_FROM.
 */
public class IAB extends ASActivity {

	/** Product id of the salah pack at the store. */
	static final String SALAH_PACK = "salah";

	ImageButton btnClose, btn_unlock, btn_watch;
	/**
	 * Stays "" when the launch carries no COMING_FROM extra, so the toLowerCase call always has a
	 * string. Example: Games sends "Games", which is forwarded as "games".
	 */
	String comingFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_iab);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("COMING_FROM")) {
			comingFrom = extras.getString("COMING_FROM");
		}

		instantiateViews();
		setupListeners();
	}

	private void instantiateViews() {
		btnClose = (ImageButton) findViewById(R.id.btnClose);
		btn_unlock = (ImageButton) findViewById(R.id.btn_unlock);
		btn_watch = (ImageButton) findViewById(R.id.btn_watch);
	}

	private void setupListeners() {
		btn_unlock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Billing.purchase(SALAH_PACK)) {
					// FROM_PAGE is what DownloadAdditionalFiles.startApp() returns to: "games" or "salah".
					Intent intent = new Intent(getApplicationContext(), DownloadAdditionalFiles.class);
					intent.putExtra("FROM_PAGE", comingFrom.toLowerCase());
					startActivity(intent);
					// Finishing after starting the download removes the purchase screen from the
					// stack, so leaving the download does not lead back to it.
					finish();
				}
				else {
					complain("The salah pack has not been bought. Please try again.");
				}
			}
		});

		btn_watch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), VideoPlayer.class);
				intent.putExtra("VIDEO_RESOURCE", R.raw.iab);
				startActivity(intent);
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnHomeClick();
			}
		});
	}
}
