/*
 * Gives every screen a common base: display size read from the window manager, a fade animation
 * for a background image, bitmap loading from assets, and checks on the video packs kept in an
 * AliAndSumaya folder on external storage. Every pack path comes from getPackFile. The status
 * methods only test whether files exist, and they return the strings "verified" or "DNE" for
 * callers to compare. Messages go to the user as a long toast and to the debug log, tagged with
 * the simple class name of the screen that calls them.
 */
package solmero.alisumaya;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of every screen: shared preferences, screen size, background fade, asset images, the state of
 * the downloaded video packs, and small helpers for messages and navigation.
 */
public class ASActivity extends Activity {

	SharedPreferences mySP;

	/** Free space that a download and its extraction need on external storage. */
	static final long REQUIRED_DISK_BYTES = 200L * 1024 * 1024;

	/** Videos of the main pack; the salah pack holds these and its own two. */
	static final String[] MAIN_VIDEOS = { "wudu", "whywepray", "revelation" };
	/**
	 * SALAH_VIDEOS starts with the same three names as MAIN_VIDEOS, so a complete salah pack also
	 * satisfies the main-pack check.
	 */
	static final String[] SALAH_VIDEOS = { "wudu", "whywepray", "revelation", "salahali", "salahsumaya" };

	protected void bg_fade(ImageView bg_img) {
		bg_img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bg_fade));
	}

	protected int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	protected int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		// A new DisplayMetrics is filled on each call, so the width and height are those of the
		// display at the moment of the call.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Gets a bitmap from assets directory
	 * @param imagePath path to the image
	 * @return Bitmap object, or null when the asset is missing
	 */
	public Bitmap getBitmapFromAssets(String imagePath) {
		try {
			// If the asset cannot be opened, the IOException leads to the catch and null is
			// returned, so callers must check for null before drawing. decodeStream also yields
			// null for data it cannot decode.
			InputStream istr = getAssets().open(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			return bitmap;
		} catch (IOException e) {
			log("Asset not found: " + imagePath);
			return null;
		}
	}

	/** Folder on external storage that the packs are downloaded and extracted into. */
	private File getPackFile(String name) {
		// Example: getPackFile("salah.zip") gives <external storage>/AliAndSumaya/salah.zip.
		return new File(new File(Environment.getExternalStorageDirectory(), "AliAndSumaya"), name);
	}

	/** "verified" when every video of the pack is extracted, else "DNE". */
	protected String getExtractedFilesStatus(String fileName) {
		// Any name other than "main" selects SALAH_VIDEOS, and the first missing .mp4 returns
		// "DNE" at once. Example: with only the main pack present, "main" gives "verified" and
		// "salah" gives "DNE" because salahali.mp4 is absent.
		for (String video : "main".equals(fileName) ? MAIN_VIDEOS : SALAH_VIDEOS) {
			if (!getPackFile(video + ".mp4").exists()) {
				return "DNE";
			}
		}
		return "verified";
	}

	/** "DNE" when the pack's zip is absent, else "verified". */
	protected String getZipFileStatus(String fileName) {
		return getPackFile(fileName + ".zip").exists() ? "verified" : "DNE";
	}

	protected void deleteZip(String fileName) {
		// File.delete returns false both when the zip is absent and when it cannot be removed.
		// Either way the failure only reaches the log, never the user.
		if (!getPackFile(fileName + ".zip").delete()) {
			log("Could not delete " + fileName + ".zip");
		}
	}

	protected boolean checkInternetEnabled() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why null is tested
		// before isConnected.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Whether external storage has the free space that downloading and extracting a pack need. */
	protected boolean checkDiskAvailability(String fileName) {
		// The limit is 200 × 1024 × 1024 = 209,715,200 bytes, compared with the usable space of
		// the storage root that holds the pack folder.
		return Environment.getExternalStorageDirectory().getUsableSpace() >= REQUIRED_DISK_BYTES;
	}

	protected void complain(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}

	protected void log(String message) {
		// The tag follows the runtime class, so a call made from IAB logs under "IAB" rather than
		// "ASActivity".
		Log.d(getClass().getSimpleName(), message);
	}

	/** Closes this screen, back to the one beneath. */
	protected void btnHomeClick() {
		// Nothing new is started; finish only removes this activity, and the user lands on
		// whatever activity lies beneath it in the task.
		finish();
	}
}
