/*
 * Landing menu whose five buttons each start one section screen. openOnClick binds a button to its
 * target class and builds a new intent on every click, so each tap starts another instance. The
 * menu itself stays open underneath, so sections that finish return to it.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

/**
 * Main menu opened by Splash: each button opens its section.
 */
public class MainMenu extends ASActivity {

	ImageButton btnCharacters, btnStory, btnWudu, btnSalah, btnGames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu);

		instantiateViews();
		setupListeners();
	}

	private void instantiateViews() {
		btnCharacters = (ImageButton) findViewById(R.id.btnCharacters);
		btnStory = (ImageButton) findViewById(R.id.btnStory);
		btnWudu = (ImageButton) findViewById(R.id.btnWudu);
		btnSalah = (ImageButton) findViewById(R.id.btnSalah);
		btnGames = (ImageButton) findViewById(R.id.btnGames);
	}

	private void setupListeners() {
		openOnClick(btnCharacters, CharactersMenu.class);
		openOnClick(btnStory, Story.class);
		openOnClick(btnWudu, Wudu.class);
		openOnClick(btnSalah, Salah.class);
		openOnClick(btnGames, Games.class);
	}

	/**
	 * The target class is final so that the anonymous listener can capture it.
	 */
	private void openOnClick(ImageButton button, final Class<?> screen) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), screen));
			}
		});
	}
}
