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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 3: the launcher, Splash and MainMenu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void withTheMainPackExtractedTheLauncherGoesStraightToSplash() throws Exception {
		App.device(true);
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
			App.waitUntil(() -> (opened[0] = App.opened(launcher)) != null);
			assertEquals(Splash.class.getName(), opened[0].getComponent().getClassName());
		} finally {
			host.stop();
		}
		assertTrue(App.packFile("wudu.mp4").length() > 0);
		assertTrue(App.packFile("whywepray.mp4").length() > 0);
		assertTrue(App.packFile("revelation.mp4").length() > 0);
		assertFalse(App.packFile("main.zip").exists());
	}

	@Test
	public void noCloses() {
		App.device(true);
		Activity launcher = App.launch();
		App.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void offlineItComplainsAndCloses() {
		App.device(false);
		Activity launcher = App.launch();
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No internet connection"));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void splashOpensTheMainMenuWhenTheLogoEnds() {
		App.device(true);
		Splash splash = App.start(Splash.class);
		VideoView video = splash.findViewById(R.id.videoViewSplash);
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
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], App.openedName(menu));
		}
	}
}
