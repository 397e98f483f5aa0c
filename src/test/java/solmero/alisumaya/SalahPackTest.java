/*
 * Tests the gate on Salah and Games when the pack's own two videos are absent. Online, both
 * screens open IAB with COMING_FROM set to their simple class name; offline, they show a toast and
 * close without opening anything. With Billing's paid flag set, unlock leads to
 * DownloadAdditionalFiles. While a FileHost runs, the download fetches and extracts the salah
 * videos, removes the zip and reopens Games.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import billing.Billing;
import filehost.FileHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The salah pack gate, IAB with the billing stand-in, and the salah pack download. */
@RunWith(RobolectricTestRunner.class)
public class SalahPackTest {

	@After
	public void unpaid() {
		// The flag is set through a static call, so it outlives a test; it is cleared after each
		// test so that one test's purchase cannot carry into the next.
		Billing.setPaidForTest(false);
	}

	@Test
	public void withoutTheSalahPackSalahAndGamesOpenIabWhenOnline() throws Exception {
		App.device(true);
		// Only the three main videos are created, so the salah pack counts as absent.
		App.extracted("wudu", "whywepray", "revelation");
		for (Class<? extends ASActivity> screen : new Class[] { Salah.class, Games.class }) {
			Intent opened = App.opened(App.start(screen));
			assertEquals(IAB.class.getName(), opened.getComponent().getClassName());
			assertEquals(screen.getSimpleName(), opened.getStringExtra("COMING_FROM"));
		}
	}

	@Test
	public void withoutTheSalahPackSalahAndGamesComplainAndCloseWhenOffline() {
		// No pack files are created, and with no network the screens cannot offer the purchase.
		App.device(false);
		for (Class<? extends ASActivity> screen : new Class[] { Salah.class, Games.class }) {
			ShadowToast.reset();
			ASActivity gated = App.start(screen);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Additional files need to be downloaded"));
			assertTrue(gated.isFinishing());
			// A null from App.opened confirms that no screen was started.
			assertNull(App.opened(gated));
		}
	}

	@Test
	public void unlockWhileUnpaidComplainsAndStaysAndCloseClosesIabAndTheScreenUnderIt() {
		App.device(true);
		Games games = App.start(Games.class);
		// No videos exist in this test, so Games opens IAB as soon as it starts.
		IAB iab = App.start(App.opened(games));
		iab.findViewById(R.id.btn_unlock).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The salah pack has not been bought"));
		assertFalse(iab.isFinishing());
		assertNull(App.opened(iab));
		iab.findViewById(R.id.btn_watch).performClick();
		assertEquals(R.raw.iab, App.opened(iab).getIntExtra("VIDEO_RESOURCE", 0));
		iab.findViewById(R.id.btnClose).performClick();
		assertTrue(iab.isFinishing());
		// IAB's close only finishes IAB itself, so Games finishing shows that Games closed itself
		// when it opened IAB.
		assertTrue(games.isFinishing());
	}

	@Test
	public void oncePaidTheSalahPackIsDownloadedAndGamesOpens() throws Exception {
		App.device(true);
		App.extracted("wudu", "whywepray", "revelation");
		Billing.setPaidForTest(true);
		IAB iab = App.start(App.opened(App.start(Games.class)));
		iab.findViewById(R.id.btn_unlock).performClick();
		assertTrue(iab.isFinishing());
		Intent download = App.opened(iab);
		// "games" is the "Games" that Games sent as COMING_FROM, lowercased by IAB.
		assertEquals("games", download.getStringExtra("FROM_PAGE"));

		FileHost host = new FileHost(FileHost.FILES).start();
		try {
			DownloadAdditionalFiles downloader = App.start(download);
			// Pressing the positive button of the dialog the download screen shows starts the
			// download.
			App.answer(DialogInterface.BUTTON_POSITIVE);
			Intent[] opened = new Intent[1];
			// The one-slot array lets the lambda keep the intent it found; the wait ends once the
			// downloader has started its next screen.
			App.waitUntil(() -> (opened[0] = App.opened(downloader)) != null);
			assertEquals(Games.class.getName(), opened[0].getComponent().getClassName());
			assertTrue(App.packFile("salahali.mp4").length() > 0);
			assertTrue(App.packFile("salahsumaya.mp4").length() > 0);
			// The zip must be gone once its videos are extracted.
			assertFalse(App.packFile("salah.zip").exists());
			Games games = App.start(opened[0]);
			assertFalse(games.isFinishing());
			// With the pack now present, the reopened Games stays open and starts nothing else.
			assertNull(App.opened(games));
		} finally {
			// Stopping the host in finally runs even when an assertion fails.
			host.stop();
		}
	}
}
