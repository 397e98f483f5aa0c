/*
 * Downloads and unpacks the optional media packs, named main or salah, then forwards to the screen
 * the user came from. onCreate asks for consent unless the pack is already present. startDownload
 * then chooses between a download, extraction only, or going straight on. The two AsyncTasks
 * chain: DownloadZipsAsyncTask streams the zip to AliAndSumaya on external storage and records it
 * in shared preferences, then starts ExtractZipsAsyncTask, which unpacks it, deletes the zip and
 * calls startApp. Both tasks share the single mProgressDialog field, so onCreateDialog must refill
 * it before each task is executed.
 */
package solmero.alisumaya;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class DownloadAdditionalFiles extends ASActivity {

	/**
	 * mProgressDialog is the dialog both tasks drive; each call to onCreateDialog replaces it
	 * rather than reusing it.
	 */
	ProgressDialog mProgressDialog, dialog;
	/**
	 * Kept only so the download can read the reported content length before streaming.
	 */
	URLConnection connection;
	int totalBytesDownloads = 0;
	/**
	 * Empty means the visit came from the splash or main flow and needs the main pack; games or
	 * salah need only the salah pack, and the value also decides where startApp goes.
	 */
	String fromPage = "";
	/**
	 * Pack name shared by onCreate, startDownload and DownloadZipsAsyncTask.onPostExecute, which
	 * records and extracts whatever name is here when the download ends.
	 */
	String fileName = "";
	/**
	 * Failure flag set by either extraction path and checked by
	 * ExtractZipsAsyncTask.onPostExecute; once set it stays set unless setZipError(false) is
	 * called.
	 */
	boolean zipError = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download);

		//Used to get rid of black background that displays behind actionbar icon
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		//Used to make sure user doesn't fall asleep during download
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//Crash reports
		Crashlytics.start(this);

		//Get all info from previous activity
		Bundle extras = getIntent().getExtras();
		// Any extras at all switch fileName to salah, even without FROM_PAGE; with no extras it
		// stays empty until startDownload assigns it.
		if(extras!=null) {
			//Get page user comes from
			if(extras.containsKey("FROM_PAGE")) {
				fromPage = extras.getString("FROM_PAGE");
			}
			//Set fileName to check if we are downloading everything or just salah
			fileName="salah";
		}
		else {
			log("No bundle found");
		}

		//If the files of this visit's pack (main, or salah when coming from a page) have not been downloaded yet, ask before downloading
		if(!checkIfFileDownloaded("".equals(fromPage) ? "main" : "salah")) {
			// Yes runs the whole startDownload decision; No leaves through btnHomeClick with
			// nothing started.
			new AlertDialog.Builder(this)
			.setTitle("")
			.setMessage("Approximately 100MB of additional files need to be downloaded in order to run Ali & Sumaya. Are you sure you want to continue?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					startDownload();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					btnHomeClick();
				}
			})
			.show();
		}
		else {
			// Pack already present, so the consent prompt and all network work are skipped.
			startApp();
		}



	}

	/**
	 * Decides what work remains for the pack this visit needs. The internet check runs before
	 * anything else, and the free-space check guards only the main pack. Each branch that starts a
	 * task calls onCreateDialog first, because that task's onPreExecute uses mProgressDialog
	 * straight away.
	 */
	private void startDownload() {
		//First check if internet is enabled
		if(checkInternetEnabled()) {
			//If this is coming from the back button on main and start button on Splash screen
			if("".equals(fromPage)) {
				//Check if there is enough room to download both files
				if(checkDiskAvailability("main")) {
					log("Coming from main page");
					//If user HAS NOT downloaded the main resources
					if(!checkIfFileDownloaded("main")) {
						log("Main file not downloaded");
						onCreateDialog(0);
						// Set after the dialog exists and before execute: onPreExecute reads it to
						// pick the size message, and onPostExecute records and extracts this name.
						fileName="main";
						new DownloadZipsAsyncTask().execute("main");
					}
					//If user HAS downloaded main resources
					else {
						log("Main file already downloaded");
						if(!checkIfFileExtracted("main")) {
							// Zip is on disk but not yet unpacked, so only the extraction task
							// runs.
							onCreateDialog(1);
							new ExtractZipsAsyncTask().execute("main");
						}
						else {
							startApp();
						}
					}
				}
				else {
					new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("This download requires 200MB of free disk space (98MB for download and 102MB for extraction). Please ensure there is 200MB available and try again.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							btnHomeClick();
						}
					})
					.show();
				}
			}
			//If this is coming from games and elsewhere that just requires salah
			else {
				//If user HAS NOT downloaded the salah resources
				if(!checkIfFileDownloaded("salah")) { 
					onCreateDialog(0);
					fileName="salah";
					new DownloadZipsAsyncTask().execute("salah");
				}
				//If user HAS downloaded salah resources
				else {
					log("Salah file already downloaded");
					if(!checkIfFileExtracted("salah")) {
						onCreateDialog(1);
						new ExtractZipsAsyncTask().execute("salah");
					}
					else {
						startApp();
					}
				}
			}
		}
		else {
			complain("No internet connection found. Returning to previous activity.");
			// Ends this activity without starting any download.
			finish();
		}

	}


	/**
	 * Called directly rather than through showDialog, so the returned Dialog is ignored and the
	 * real effect is replacing mProgressDialog. Both cases build an uncancelable horizontal bar
	 * that the tasks fill with values from 0 to 100; any other id returns null and leaves
	 * mProgressDialog as it was.
	 */
	@SuppressWarnings("deprecation")
	@Override 
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		switch(id) { 
		case 0:  
			// Progress dialog for Downloads.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog
			.setMessage("Downloading extra files. Please wait...");
			mProgressDialog.setCancelable(false);
			dialog = mProgressDialog;
			break;
		case 1:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog
			.setMessage("Extracting extra files. Please wait...");
			mProgressDialog.setCancelable(false);
			dialog = mProgressDialog; 
			break;
		} 
		return dialog; 
	}



	private class DownloadZipsAsyncTask extends AsyncTask<String, Integer, Integer> {


		@Override
		protected void onPreExecute() {
			if(fileName=="main") {
				mProgressDialog.setMessage("Downloading additional files (98MB). This may incur data charges from your carrier. Please wait..."
						+"\n\nPlease do not exit this app while downloading, exiting will cancel the download.");
			}
			else {
				mProgressDialog.setMessage("Downloading additional files (314MB). This may incur data charges from your carrier. Please wait..."
						+"\n\nPlease do not exit this app while downloading, exiting will cancel the download.");
			}
			// cancel(true) interrupts the background read; AsyncTask then calls onCancelled
			// instead of onPostExecute, so a partial zip is never recorded or extracted.
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() { 
				@Override 
				public void onClick(DialogInterface dialog, int which) { 
					DownloadZipsAsyncTask.this.cancel(true);
					btnHomeClick();
				}
			});
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Integer result) {
			log("Final result of download: "+result);
			// doInBackground returns -1 for any exception, including a failed directory creation,
			// and 0 otherwise.
			if(result < 0) {
				mProgressDialog.dismiss();
				complain("The download failed. Returning to previous activity.");
				btnHomeClick();
				return;
			}
			// The pack is recorded as downloaded before extraction begins, so the record survives
			// an extraction failure.
			saveCompletedData(fileName, true);
			mProgressDialog.dismiss();
			unzip(fileName);
			// A fresh dialog is built for the extraction task, whose onPreExecute shows
			// mProgressDialog; the old one was dismissed above.
			onCreateDialog(1);
			new ExtractZipsAsyncTask().execute(fileName);
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected Integer doInBackground(String... fileName) {

			try {

				// The pack name becomes the remote file name: salah fetches salah.zip, and the
				// same name is used for the local copy below.
				URL url = new URL("http://files.example/"+fileName[0]+".zip");

				//Establish connection
				connection = url.openConnection();
				connection.connect();

				//Get file length
				int fileLength = connection.getContentLength();

				//Read progress
				InputStream input = new BufferedInputStream(url.openStream());

				//Output progress
				File file = new File(Environment.getExternalStorageDirectory(), "/AliAndSumaya/"+fileName[0]+".zip");

				// createDirectory throws on failure, which the catch below turns into a -1 result.
				if(!file.getParentFile().exists())
					createDirectory(file.getParentFile());

				// Create the zip file
				OutputStream output = new BufferedOutputStream(new FileOutputStream(file));

				byte kbData[] = new byte[1024]; // A single read will be 1KB the total length will be variable depending on the file being downloaded

				long totalBytes = 0;
				int kbRead = 0;
				while((kbRead = input.read(kbData)) != -1) {

					totalBytes += kbRead;
					// Checked after each read of up to 1KB; on cancel the loop exits and the
					// streams are still closed below.
					if(isCancelled()) {
						break;
					}
					else {
						// totalBytes is a long, so totalBytes*100 does not overflow for packs near
						// 100MB. Example: 524,288 of 1,048,576 bytes gives 52,428,800/1,048,576 =
						// 50.
						int percent = (int)((totalBytes*100)/fileLength);
						log("% downloaded: "+percent);
						publishProgress(percent);
						output.write(kbData, 0, kbRead);
					}

				}
				output.flush();
				output.close();
				input.close();
			} catch(Exception ex) {
				log("Download error: " + ex);
				return -1;
			}
			return 0;

		}


	}

	/**
	 * mkdirs creates every missing ancestor, so one call builds nested entry paths. An existing
	 * directory is only logged. A failure throws an unchecked RuntimeException, which the callers'
	 * catch blocks turn into a download error or a zipError.
	 */
	private void createDirectory(File dir) {
		Log.d("control", "ZipHelper.createDir() - Creating directory: " + dir.getName());
		if(!dir.exists()) {
			if(!dir.mkdirs()) {
				throw new RuntimeException("Can't create directory " + dir);
			}
		}
		else {
			Log.d("control", "ZipHelper.createDir() - Exists directory: " + dir.getName());
		}
	}

	/**
	 * Writes the downloaded flag for the pack into the app's private preferences; commit writes
	 * synchronously, so the value is stored before extraction starts.
	 */
	private void saveCompletedData(String file, boolean val) {

		mySP = getSharedPreferences("solmero.alisumaya",MODE_PRIVATE);
		SharedPreferences.Editor spe = mySP.edit();
		if(file == "main") {
			spe.putBoolean("solmero.alisumaya.mainFileDownloaded", val);
		}
		else {
			spe.putBoolean("solmero.alisumaya.salahFileDownloaded", val);
		}
		spe.commit();
	}

	/**
	 * Once the extracted status reads verified, leftover zips for both packs are removed, not only
	 * the requested one, before the pack is reported as present.
	 */
	private boolean checkIfFileDownloaded(String fileName) {

		//If verified
		if(getExtractedFilesStatus(fileName) == "verified") {
			//If main zip file still exists
			if(getZipFileStatus("main") != "DNE") {
				deleteZip("main");//Delete this zip file
			}
			if(getZipFileStatus("salah") != "DNE") {
				deleteZip("salah");//Delete this zip file
			}
			return true;
		}
		//If not verified, simply check if it downloaded
		else if(getZipFileStatus(fileName) == "verfified") {
			return true;
		}
		//Not verified and not downloaded
		else {
			return false;
		}
	}

	/**
	 * Extraction flags default to false, so a pack with no stored flag counts as not extracted.
	 */
	private boolean checkIfFileExtracted(String fileName) {
		//Set shared prefs
		mySP = getSharedPreferences("solmero.alisumaya",MODE_PRIVATE);

		if(fileName == "main") {
			return mySP.getBoolean("solmero.alisumaya.mainFileExtracted",false);
		}
		else {
			return mySP.getBoolean("solmero.alisumaya.salahFileExtracted",false);
		}
	}

	/**
	 * Routes by fromPage: games and salah return to those screens, and anything else, including
	 * empty, goes to Splash. This activity is not finished here.
	 */
	private void startApp() {
		if("games".equals(fromPage)) {
			startActivity(new Intent(getApplicationContext(),Games.class));
		}
		else if("salah".equals(fromPage)) {
			startActivity(new Intent(getApplicationContext(),Salah.class));
		}
		else {
			startActivity(new Intent(getApplicationContext(),Splash.class));
		}
	}

	/**
	 * Builds the local path the same way the download does, so main becomes AliAndSumaya/main.zip
	 * under external storage.
	 */
	private void unzip(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "/AliAndSumaya/");
		unzip(dir.getAbsolutePath() + "/"+fileName+".zip", dir);
	}

	public boolean isZipError() {
		return zipError;
	}

	public void setZipError(boolean zipError) {
		this.zipError = zipError;
	}

	/**
	 * Unpacks every entry of the zip at toAddr into outputDir. The first failing entry stops the
	 * loop, sets zipError and makes the result false; entries already written stay on disk.
	 */
	public boolean unzip(String toAddr, File outputDir) {
		boolean success=true;
		log("Inside ZipHelper.unzip");
		log("ZipHelper.unzip() - File: " + toAddr);
		try {
			log("ZipHelper.unzip() - File: " + toAddr);
			ZipFile zipfile = new ZipFile(toAddr);
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				unzipEntry(zipfile, entry, outputDir);
			}
			zipfile.close();
		} catch(Exception e) {
			log("ZipHelper.unzip() - Error extracting file " + toAddr + ": " + e);
			setZipError(true);
			success=false;
		}

		return success;
	}

	/**
	 * Resolves an entry inside outputDir and rejects any whose canonical path escapes it. With
	 * base /sdcard/AliAndSumaya, the name ../x resolves to /sdcard/x and throws. A sibling such as
	 * /sdcard/AliAndSumaya2 also fails, because the prefix test requires a separator after base.
	 */
	private File entryFile(File outputDir, ZipEntry entry) throws IOException {
		File file = new File(outputDir, entry.getName());
		String base = outputDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Zip entry outside output directory: " + entry.getName());
		}
		return file;
	}

	/**
	 * Directory entries only create the directory. File entries get their parent created first,
	 * since a zip may omit explicit directory entries. A copy error is swallowed after setting
	 * zipError, so the caller moves on to the next entry.
	 */
	private void unzipEntry(ZipFile zipfile, ZipEntry entry, File outputDir) throws IOException {
		if (entry.isDirectory()) {
			createDirectory(entryFile(outputDir, entry));
			return;
		}

		File outputFile = entryFile(outputDir, entry);
		if (!outputFile.getParentFile().exists()) {
			createDirectory(outputFile.getParentFile());
		}

		Log.d("Zipcontrol", "ZipHelper.unzipEntry() - Extracting: " + entry);
		BufferedInputStream inputStream = new BufferedInputStream(zipfile.getInputStream(entry));
		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));


		try {
			IOUtils.copy(inputStream, outputStream);
		}
		catch (Exception e) {
			Log.d("control", "ZipHelper.unzipEntry() - Error: " + e);
		    setZipError(true);
		    // A partly written file would pass for an extracted one
		    outputFile.delete();
		}
		finally {
			outputStream.close();
			inputStream.close();
		}
	}

	/**
	 * Unpacks a pack off the UI thread with a percent bar, then deletes the zip and either routes
	 * on through startApp or reports failure.
	 */
	private class ExtractZipsAsyncTask extends AsyncTask<String, Integer, Integer> {

		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs them in that order.
		 */
		String file = "";

		@Override
		protected void onPreExecute() {
			mProgressDialog.setMessage("Extracting additional files. Please wait...");
			// Showing is skipped when the activity is already finishing, because showing a dialog
			// then can fail.
			if(!isFinishing()) {
				mProgressDialog.show();
			}

		}

		@Override
		protected Integer doInBackground(String... fileName) {
			file = fileName[0];
			File outputDir = new File(Environment.getExternalStorageDirectory(), "/AliAndSumaya/");
			String toAddr = outputDir.getAbsolutePath() + "/"+file+".zip";
			long entrySize = 0;

			log("Inside ZipHelper.unzip");
			log("ZipHelper.unzip() - File: " + toAddr);
			try {
				log("ZipHelper.unzip() - File: " + toAddr);
				ZipFile zipfile = new ZipFile(toAddr);

				// The bar's total is the summed size of three named videos, not the whole archive;
				// if one is missing, getEntry returns null and the exception lands in the catch,
				// setting zipError. Example: a 60MB total with 30MB extracted reports 30*100/60 =
				// 50.
				long zipFileSize = zipfile.getEntry("wudu.mp4").getSize()+zipfile.getEntry("whywepray.mp4").getSize()+zipfile.getEntry("revelation.mp4").getSize();
				Enumeration<? extends ZipEntry> e = zipfile.entries();
				while (e.hasMoreElements()) {
					ZipEntry entry = e.nextElement();
					unzipEntry(zipfile, entry, outputDir);
					entrySize += entry.getSize();
					log("size extracted:"+(int)entrySize+"...size of whole zip:"+zipFileSize+"...size of entry:"+entry.getSize()+"...percent:"+(int)((entrySize*100)/zipFileSize));
					publishProgress((int)((entrySize*100)/zipFileSize));
				}
				zipfile.close();
			} catch(Exception e) {
				log("ZipHelper.unzip() - Error extracting file " + toAddr + ": " + e);
				setZipError(true);

			}
			
			// Returns null either way; success or failure travels only through zipError.
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissing can throw once the window is gone, so the error is ignored to reach the
			// cleanup below.
			try {
				log("Final result of download: "+result);
				mProgressDialog.dismiss();
			}
			catch(Exception e) {
				// DoNothing
			}
			// The zip is deleted whether or not extraction succeeded.
			deleteZip(file);
			if(isZipError()) {
				complain("The additional files could not be extracted. Returning to previous activity.");
				btnHomeClick();
			}
			else {
				startApp();
			}
		}

	}

}
