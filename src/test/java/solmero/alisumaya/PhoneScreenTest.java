/*
 * Lays out every activity listed in the manifest on a small landscape phone and walks each view
 * tree. It asserts that every visible clickable view outside a ScrollView has a size and lies
 * within the window. One intent carries every extra a screen might read, so screens that need a
 * video name, an image or a score can all start. Separate tests check that the four quiz answers
 * are the same size and that each SalahMoves circle sits next to its word.
 */
package solmero.alisumaya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The screens on a landscape phone of 640x360dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PhoneScreenTest {

	@Before
	public void device() throws Exception {
		App.device(true);
		App.extracted("wudu", "whywepray", "revelation", "salahali", "salahsumaya");
	}

	/** Every clickable view outside a ScrollView lies wholly inside the window. */
	private static void assertInside(View window, View view, String screen) {
		// Content inside a ScrollView can lie beyond the window and still be reached by scrolling.
		// Hidden views are skipped together with their whole subtree.
		if (view instanceof ScrollView || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.isClickable()) {
			int[] at = new int[2];
			// getLocationInWindow gives the top-left corner in window coordinates, and adding the
			// width and height gives the right and bottom edges. Example: a view at x 600 that is
			// 50 wide ends at 650, past a 640-pixel window at mdpi.
			view.getLocationInWindow(at);
			// getResourceEntryName needs a real id, so a clickable view without one throws here
			// instead of failing the assertion.
			String control = screen + " " + view.getResources().getResourceEntryName(view.getId());
			assertTrue(control, view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0);
			assertTrue(control, at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				assertInside(window, ((ViewGroup) view).getChildAt(i), screen);
			}
		}
	}

	@Test
	public void everyScreenIsLandscapeWithEachControlInsideTheWindow() throws Exception {
		PackageManager pm = App.context().getPackageManager();
		for (ActivityInfo screen : pm.getPackageInfo(App.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			// The manifest must fix every activity to landscape.
			assertEquals(screen.name, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.screenOrientation);
			// VIDEO_NAME "wudu" names a file that App.extracted created in device(), and SCORE 3
			// of OUTOF 5 lets Scorecard draw its stars.
			Intent intent = new Intent().setClassName(App.context(), screen.name).putExtra("VIDEO_NAME", "wudu")
					.putExtra("IMAGE_RESOURCE", R.drawable.ali_popup_wudu).putExtra("SCORE", 3).putExtra("OUTOF", 5);
			// The decor view serves both as the window bounds and as the root of the walk.
			View window = App.start(intent).getWindow().getDecorView();
			assertInside(window, window, screen.name);
		}
	}

	@Test
	public void theFourQuizAnswersAreTheSameSize() {
		Quiz quiz = App.start(Quiz.class);
		for (View answer : new View[] { quiz.btn_2, quiz.btn_3, quiz.btn_4 }) {
			assertEquals(quiz.btn_1.getWidth(), answer.getWidth());
			assertEquals(quiz.btn_1.getHeight(), answer.getHeight());
		}
	}

	/** The word laid out just right of the circle. */
	private static String word(View circle) {
		ViewGroup screen = (ViewGroup) circle.getParent();
		for (int i = 0; i < screen.getChildCount(); i++) {
			View view = screen.getChildAt(i);
			// A word matches when its left edge equals the circle's right edge and its top equals
			// the circle's top within the same parent. The first such TextView is returned, and
			// null means none was found.
			if (view instanceof TextView && view.getLeft() == circle.getRight() && view.getTop() == circle.getTop()) {
				return ((TextView) view).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void eachMoveCircleHasTheWordOfTheMoveItPlays() {
		SalahMoves moves = App.start(SalahMoves.class);
		// The field names and the words differ in spelling; for example, btnRukoo must pair with
		// "Ruku".
		assertEquals("Takbeer", word(moves.btnTakbeer));
		assertEquals("Ruku", word(moves.btnRukoo));
		assertEquals("Sujood", word(moves.btnSujood));
		assertEquals("End", word(moves.btnEnd));
	}
}
