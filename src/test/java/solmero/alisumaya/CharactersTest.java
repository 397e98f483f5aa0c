/*
 * Tests the characters section with the network up. The menu opens Ali and Sumaya; each character
 * screen's seek bar picks a spin frame from the assets; the speaker button toggles a voice-over;
 * and each link opens ImagePopup with the right drawable. Music follows the lifecycle: background
 * music keeps playing while a popup covers the screen, stops only once the screen is stopped, and
 * each stopped player is released when the screen comes back.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The characters menu, Ali, Sumaya and the image popup. */
@RunWith(RobolectricTestRunner.class)
public class CharactersTest {

	@Before
	public void device() {
		App.device(true);
	}

	@Test
	public void theMenuOpensEachCharacter() {
		CharactersMenu menu = App.start(CharactersMenu.class);
		assertTrue(menu.mp_bg.isPlaying());
		// openedName takes the next started intent off the queue, so each click is checked against
		// the intent it just fired.
		menu.findViewById(R.id.btnAli).performClick();
		assertEquals("CharactersAli", App.openedName(menu));
		menu.findViewById(R.id.btnSumaya).performClick();
		assertEquals("CharactersSumaya", App.openedName(menu));
	}

	private static void assertFrame(ASActivity screen, String frame) throws Exception {
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(7);
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_spinning)).getDrawable()).getBitmap();
		// sameAs compares the pixels, so the shown bitmap must decode from that exact asset.
		assertTrue(shown.sameAs(BitmapFactory.decodeStream(screen.getAssets().open(frame + "07.jpg"))));
		assertFalse(shown.sameAs(BitmapFactory.decodeStream(screen.getAssets().open(frame + "08.jpg"))));
	}

	@Test
	public void theSeekBarShowsTheFrameFromTheAssets() throws Exception {
		assertFrame(App.start(CharactersAli.class), "images/alirotate/Spin_LR_Ali_000");
		assertFrame(App.start(CharactersSumaya.class), "images/sumayarotate/Spin_LR_Sumaya_000");
	}

	@Test
	public void theSpeakerStartsTheVoiceOverAndASecondPressStopsIt() {
		CharactersAli ali = App.start(CharactersAli.class);
		ali.findViewById(R.id.btn_speaker).performClick();
		// getSourceResId proves the player was created from this character's own voice-over
		// resource.
		assertEquals(R.raw.vo_ali, shadowOf(ali.mediaPlayer).getSourceResId());
		assertTrue(ali.mediaPlayer.isPlaying());
		ali.findViewById(R.id.btn_speaker).performClick();
		assertFalse(ali.mediaPlayer.isPlaying());
		android.media.MediaPlayer stopped = ali.mediaPlayer;
		// A third press must release the player that the second press stopped; what plays
		// afterwards is not checked.
		ali.findViewById(R.id.btn_speaker).performClick();
		App.assertReleased(stopped);

		CharactersSumaya sumaya = App.start(CharactersSumaya.class);
		sumaya.findViewById(R.id.btn_speaker).performClick();
		assertEquals(R.raw.vo_sumaya, shadowOf(sumaya.mediaPlayer).getSourceResId());
		assertTrue(sumaya.mediaPlayer.isPlaying());
		sumaya.findViewById(R.id.btn_speaker).performClick();
		assertFalse(sumaya.mediaPlayer.isPlaying());
		stopped = sumaya.mediaPlayer;
		sumaya.findViewById(R.id.btn_speaker).performClick();
		App.assertReleased(stopped);
	}

	@Test
	public void eachLinkOpensItsImageWhileTheMusicPlaysAndBackReturns() {
		int[] links = { R.id.btn_ali_link_wudu, R.id.btn_ali_link_playtime, R.id.btn_ali_link_praying };
		int[][] images = {
				{ R.drawable.ali_popup_wudu, R.drawable.ali_popup_playtime, R.drawable.ali_popup_praying },
				{ R.drawable.sumaya_popup_garden, R.drawable.sumaya_popup_prayer, R.drawable.sumaya_popup_walking } };
		Class<?>[] screens = { CharactersAli.class, CharactersSumaya.class };
		for (int s = 0; s < screens.length; s++) {
			@SuppressWarnings("unchecked")
			ActivityController<ASActivity> controller = Robolectric.buildActivity((Class<ASActivity>) screens[s]).setup();
			ASActivity character = controller.get();
			for (int i = 0; i < links.length; i++) {
				character.findViewById(links[i]).performClick();
				Intent opened = App.opened(character);
				// Starting a popup over a screen pauses that screen, and the pause is reproduced
				// here by hand; the music must keep playing through a pause.
				controller.pause();
				ImagePopup popup = App.start(opened);
				ImageView image = popup.findViewById(R.id.imageView1);
				// getCreatedFromResId ties the popup's drawable to the resource id that the link
				// put into IMAGE_RESOURCE.
				assertEquals(images[s][i], shadowOf(image.getDrawable()).getCreatedFromResId());
				assertTrue(music(character).isPlaying());
				popup.onBackPressed();
				assertTrue(popup.isFinishing());
				controller.resume();
				assertTrue(music(character).isPlaying());
			}
			// Leaving the app from a popup stops the music, which plays again once back on the screen.
			character.findViewById(links[0]).performClick();
			// Pausing and then stopping is what leaving the app does. The music must stop at that
			// point, and restart followed by resume must bring it back.
			controller.pause().stop();
			assertFalse(music(character).isPlaying());
			controller.restart().resume();
			assertTrue(music(character).isPlaying());
		}
	}

	@Test
	public void leavingAndComingBackReleasesTheStoppedMusic() {
		App.assertMusicReleased(CharactersMenu.class, menu -> menu.mp_bg);
		App.assertMusicReleased(CharactersAli.class, ali -> ali.mp_bg);
		App.assertMusicReleased(CharactersSumaya.class, sumaya -> sumaya.mp_bg);
	}

	private static android.media.MediaPlayer music(ASActivity character) {
		// Both screens have an mp_bg field but share no type for it beyond ASActivity, so the
		// player is reached by a cast chosen from the class.
		return character instanceof CharactersAli ? ((CharactersAli) character).mp_bg : ((CharactersSumaya) character).mp_bg;
	}
}
