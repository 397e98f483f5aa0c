/*
 * Checks the start-up flow, one outcome per test. With the packs already extracted, the launcher
 * moves on at once. Answering Yes against the local FileHost downloads main.zip, unpacks it and
 * removes it. A missing or corrupt zip, or an offline device, each end in a toast and a finished
 * launcher, and answering No only finishes it. The remaining tests cover Splash and MainMenu
 * navigation. Each test first sets connectivity with App.device, and every test that reaches the
 * network stops its FileHost in finally, which clears the JVM-wide proxy settings.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import filehost.FileHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher, Splash and MainMenu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withTheMainPackExtractedTheLauncherGoesStraightToSplash() throws Exception {
		App.device(true);
		// With these three videos present, the launcher needs no download, so no host is started.
		App.extracted("wudu", "whywepray", "revelation");
		Activity launcher = App.launch();
		assertTrue(launcher instanceof DownloadAdditionalFiles);
		assertEquals("Splash", App.openedName(launcher));
	}

	@Test
	public void yesDownloadsAndExtractsTheMainPackThenOpensSplash() throws Exception {
		App.device(true);
		FileHost host = new FileHost(FileHost.FILES).start();
		try {
			Activity launcher = App.launch();
			App.answer(DialogInterface.BUTTON_POSITIVE);
			Intent[] opened = new Intent[1];
			// The one-element array lets the lambda hand back the intent it found, since a lambda
			// cannot assign a local variable.
			App.waitUntil(() -> (opened[0] = App.opened(launcher)) != null);
			assertEquals(Splash.class.getName(), opened[0].getComponent().getClassName());
		} finally {
			host.stop();
		}
		// Checked after the host is stopped: every video must be non-empty, and the downloaded zip
		// must have been deleted.
		assertTrue(App.packFile("wudu.mp4").length() > 0);
		assertTrue(App.packFile("whywepray.mp4").length() > 0);
		assertTrue(App.packFile("revelation.mp4").length() > 0);
		assertFalse(App.packFile("main.zip").exists());
	}

	/** A main.zip whose wudu.mp4 is corrupt: its compressed data starts with a block of a type that deflate does not define. */
	private static void corruptZip(File zip) throws IOException {
		// Writes a valid three-entry zip first, then patches one byte of the first entry's
		// compressed data.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String video : new String[] { "wudu", "whywepray", "revelation" }) {
				out.putNextEntry(new ZipEntry(video + ".mp4"));
				out.write(new byte[4096]);
			}
		}
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// A ZIP local header is 30 fixed bytes followed by the name and the extra field, whose
		// lengths sit at offsets 26 and 28 (only the low bytes are read). For "wudu.mp4", with no
		// extra field, that gives 30+8+0=38, the first deflate byte. The value 7 sets BFINAL and
		// both BTYPE bits, which is the reserved block type.
		bytes[30 + (bytes[26] & 0xff) + (bytes[28] & 0xff)] = 7;
		Files.write(zip.toPath(), bytes);
	}

	@Test
	public void aFailedDownloadOrExtractionComplainsAndClosesWithoutOpeningSplash() throws Exception {
		App.device(true);
		// One folder serves both attempts, and it is empty at first, so the host answers 404 for
		// main.zip.
		File folder = Files.createTempDirectory("host").toFile();
		String[] complaints = { "The download failed", "The additional files could not be extracted" };
		for (int attempt = 0; attempt < complaints.length; attempt++) {
			// First the host lacks main.zip, then it serves a corrupt one.
			if (attempt == 1) {
				corruptZip(new File(folder, "main.zip"));
			}
			FileHost host = new FileHost(folder).start();
			try {
				Activity launcher = App.launch();
				App.answer(DialogInterface.BUTTON_POSITIVE);
				// Waiting for a started activity as well means a Splash opened by mistake ends the
				// wait at once, and the asserts below then fail.
				App.waitUntil(() -> launcher.isFinishing() || shadowOf(launcher).peekNextStartedActivity() != null);
				// startsWith lets the toast carry detail after the fixed text.
				assertTrue(ShadowToast.getTextOfLatestToast().startsWith(complaints[attempt]));
				assertTrue(launcher.isFinishing());
				assertEquals(null, App.opened(launcher));
			} finally {
				host.stop();
			}
		}
		// Neither failed attempt may leave an extracted video behind.
		assertFalse(App.packFile("wudu.mp4").exists());
	}

	@Test
	public void noCloses() {
		App.device(true);
		Activity launcher = App.launch();
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		// This is checked right after the click with no waiting, so the No path must finish the
		// launcher synchronously.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void offlineItComplainsAndCloses() {
		App.device(false);
		Activity launcher = App.launch();
		App.answer(DialogInterface.BUTTON_POSITIVE);
		// No host runs here, and the toast and finish are checked without waiting.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void splashOpensTheMainMenuWhenTheLogoEnds() {
		App.device(true);
		Splash splash = App.start(Splash.class);
		VideoView video = splash.findViewById(R.id.videoViewSplash);
		// Nothing may open before the logo video ends.
		assertEquals(null, App.opened(splash));
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("MainMenu", App.openedName(splash));
	}

	@Test
	public void eachMainMenuButtonOpensItsScreen() {
		App.device(true);
		MainMenu menu = App.start(MainMenu.class);
		int[] buttons = { R.id.btnCharacters, R.id.btnStory, R.id.btnWudu, R.id.btnSalah, R.id.btnGames };
		String[] screens = { "CharactersMenu", "Story", "Wudu", "Salah", "Games" };
		// The two arrays pair by index, and each click is checked before the next, so openedName
		// sees the screen that click opened.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], App.openedName(menu));
		}
	}
}
