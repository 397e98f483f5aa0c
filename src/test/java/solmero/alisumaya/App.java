/*
 * Shared Robolectric helpers for the tests. device() fixes media durations and the network state.
 * extracted() and packFile() place fake pack files at the same path the app checks. start() and
 * launch() run an activity through the full create-start-resume cycle from an intent, as the app
 * would send it. opened() and openedName() read the intents a screen fired without acting on them,
 * so a test starts the next screen itself when it wants to follow the navigation. answer() and
 * waitUntil() drive dialogs and background work by idling the main looper.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: the device's state, and screens started as the app starts them. */
final class App {

	private App() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A device whose media plays (ten-minute clips, so that looping ones never wrap in a test) and whose network is up or down. */
	static void device(boolean online) {
		// MediaInfo(600000, 0) gives every source a duration of 600000 ms with no preparation
		// delay, so players become ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ConnectivityManager cm = context().getSystemService(ConnectivityManager.class);
		// A null active network makes ASActivity.checkInternetEnabled return false; the connected
		// Wi-Fi info makes it return true.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	static File packFile(String name) {
		// Must build the same path as ASActivity.getPackFile, or the app would not see the files
		// created here.
		return new File(new File(Environment.getExternalStorageDirectory(), "AliAndSumaya"), name);
	}

	/** Places the pack's videos as if it had been downloaded and extracted. */
	static void extracted(String... videos) throws IOException {
		// packFile("") is the AliAndSumaya folder itself. It is created first because
		// createNewFile throws IOException when the parent folder is missing.
		packFile("").mkdirs();
		for (String video : videos) {
			// The files stay empty; ASActivity.getExtractedFilesStatus only tests that they exist.
			packFile(video + ".mp4").createNewFile();
		}
	}

	/** Starts the launcher activity that AndroidManifest.xml names. */
	static Activity launch() {
		return start(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			// The class is resolved from the intent's component, so an intent captured with
			// opened() can be started directly. A component naming a class that does not exist
			// fails the test through an AssertionError.
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() drives the activity through create, start, postCreate, resume and visible,
			// as a real launch would.
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(new Intent(context(), screen));
	}

	/** The intent of the next screen that the activity opened, or null. */
	static Intent opened(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String openedName(Activity activity) {
		Intent intent = opened(activity);
		// For a screen in the app package, getShortClassName gives ".Quiz", and dropping the dot
		// leaves "Quiz".
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	static void assertReleased(MediaPlayer player) {
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** Leaves the screen and comes back, then closes it: the music player stopped each time is released. */
	static <T extends Activity> void assertMusicReleased(Class<T> screen, Function<T, MediaPlayer> music) {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		MediaPlayer first = music.apply(controller.get());
		// The round trip through stop and restart must release the player the screen held and
		// leave a newly fetched player playing; the next assertions check both.
		controller.pause().stop().restart().resume();
		assertReleased(first);
		MediaPlayer again = music.apply(controller.get());
		assertTrue(again.isPlaying());
		controller.pause().stop().destroy();
		assertReleased(again);
	}

	/** Presses a button of the dialog on screen. */
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs the work the click posted, such as the dialog's callbacks, before the test
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 passes of 20 ms make ten seconds. The sleep is real time, so background
		// threads such as a download can progress between idles. On timeout the loop simply
		// returns, so callers must assert the condition afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
