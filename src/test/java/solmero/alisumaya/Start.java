/*
 * Runs the whole start-up path in one test: it readies a connected device, starts the local
 * FileHost, launches the first screen, clicks the positive button of the latest dialog, and then
 * lets open step the main looper until a next screen's intent appears and starts it. The splash
 * video's end is faked, and open runs once more. printDialog and the field shown print each new
 * alert message once, so open can call it after every task. The host is stopped in finally,
 * because start() leaves JVM-wide proxy properties set.
 */
package solmero.alisumaya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import filehost.FileHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, under Robolectric (the README's start command): the launcher
 * that AndroidManifest.xml names, with the stubs/ file host behind files.example. It answers Yes to
 * the download question and prints each screen and dialog it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The message last printed, so that checking after every looper task does not print the same
	 * dialog again.
	 */
	private String shown = "";

	private void printDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog) {
			// String.valueOf turns a missing message into the text "null", so equals below never
			// throws.
			String message = String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage());
			if (!message.equals(shown)) {
				// Blank lines between paragraphs are folded so each message prints on one line.
				System.out.println("  dialog: " + message.replace("\n\n", " "));
				shown = message;
			}
		}
	}

	/**
	 * Runs queued main-looper tasks one at a time until App.opened yields an intent for from, then
	 * starts that intent and returns the new screen. When the queue is idle it sleeps 2 ms so
	 * background work such as the download can post more tasks. The loop stops after 10000 rounds,
	 * which is about 20 seconds if the looper stays idle.
	 */
	private Activity open(Activity from) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Intent next;
		// Task by task, so that each dialog on the way is seen.
		for (int i = 0; (next = App.opened(from)) == null && i < 10000; i++) {
			if (looper.isIdle()) {
				Thread.sleep(2);
			} else {
				looper.runOneTask();
				printDialog();
			}
		}
		Activity screen = App.start(next);
		System.out.println("screen: " + screen.getLocalClassName());
		return screen;
	}

	@Test
	public void startTheApp() throws Exception {
		App.device(true);
		FileHost host = new FileHost(FileHost.FILES).start();
		try {
			Activity launcher = App.launch();
			System.out.println("screen: " + launcher.getLocalClassName());
			printDialog();
			// The latest dialog is taken to be the download question, and its positive button
			// starts the download.
			System.out.println("  answer: Yes");
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Activity splash = open(launcher);
			System.out.println("  extracted into " + App.packFile("") + ": " + Arrays.toString(App.packFile("").list()));
			System.out.println("  the logo video ends");
			// Robolectric never finishes playback, so the test calls the completion listener
			// Splash registered, with no MediaPlayer.
			shadowOf((VideoView) splash.findViewById(R.id.videoViewSplash)).getOnCompletionListener().onCompletion(null);
			open(splash);
		} finally {
			// Stopping in finally clears the proxy properties even when a step fails, so later
			// tests do not send HTTP to a closed port.
			host.stop();
		}
	}
}
