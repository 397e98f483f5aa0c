/*
 * Shows the wudu screen: it sizes its list, header, step image and play button from the screen
 * width, loops background music while visible, and opens VideoPlayer for the wudu video when the
 * button is pressed. onCreate finds the views, starts a player in setupViews and attaches the
 * listener; onResume then replaces that player with a fresh one, onPause stops it, and onDestroy
 * releases it.
 */
package solmero.alisumaya;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

public class Wudu extends ASActivity{
	
	ImageButton btn_play;
	ImageView wudu_list_top, wudu_steps, ttl_wudu;
	ScrollView wudu_list;
	
	MediaPlayer mp_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.gc();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wudu);
		
		instantiateViews();
		setupViews();
		setupListeners();
		
		
	}
	
	@Override
	public void onPause(){
		// A stopped player cannot simply be restarted, which is why onResume builds a new one
		// instead of calling start.
		if (mp_bg.isPlaying()){
			mp_bg.stop();
		}
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// free the previous player so two background tracks never play at once
		if (mp_bg != null){
			mp_bg.release();
		}
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.wudu_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
	}
	
	@Override
	public void onDestroy(){
		if (mp_bg.isPlaying()){
			mp_bg.stop();
		}
		mp_bg.release();
		super.onDestroy();
	}

	private void instantiateViews() {
		ttl_wudu = (ImageView)findViewById(R.id.ttl_wudu);
		btn_play = (ImageButton)findViewById(R.id.btn_wudu_play);
		wudu_list = (ScrollView)findViewById(R.id.wudu_list);
		wudu_list_top = (ImageView)findViewById(R.id.wudu_list_top);
		wudu_steps = (ImageView)findViewById(R.id.wudu_steps);
		// Placeholder player, so the release call at the start of setupViews has an object to act
		// on.
		mp_bg = new MediaPlayer();
	}

	private void setupViews() {
		mp_bg.release();
		mp_bg = MediaPlayer.create(getApplicationContext(), R.raw.wudu_bg);
		mp_bg.setLooping(true);
		mp_bg.start();
		
		ViewGroup.LayoutParams wudu_listParams = wudu_list.getLayoutParams();
		ViewGroup.LayoutParams wudu_list_topParams = wudu_list_top.getLayoutParams();
		ViewGroup.LayoutParams ttl_wuduParams = ttl_wudu.getLayoutParams();
		ViewGroup.LayoutParams btn_playParams = btn_play.getLayoutParams();
		ViewGroup.LayoutParams wudu_stepsParams = wudu_steps.getLayoutParams();
		
		// Example with a screen width of 1000: list 400 by 340, header 400 by 138, steps 320 by
		// 548, button 450 by 301; the int casts truncate each result.
		wudu_listParams.width = (int)(getScreenWidth() * 0.4);
		wudu_listParams.height = (int)(wudu_listParams.width * 0.85);
		
		wudu_list_topParams.width = wudu_listParams.width;
		wudu_list_topParams.height = (int)(wudu_list_topParams.width * 0.347);
		
		btn_playParams.width = (int)(getScreenWidth() * 0.45);
		btn_playParams.height = (int)(btn_playParams.width * 0.67);
		
		// Steps are sized from the header width rather than the screen, so they stay at 80% of the
		// list width.
		wudu_stepsParams.width = (int)(wudu_list_topParams.width * 0.8);
		wudu_stepsParams.height = (int)(wudu_stepsParams.width * 1.715); 
		
		wudu_list.setLayoutParams(wudu_listParams);
		wudu_list_top.setLayoutParams(wudu_list_topParams);
		// The title keeps its layout values unchanged; only the other four views are resized.
		ttl_wudu.setLayoutParams(ttl_wuduParams);
		btn_play.setLayoutParams(btn_playParams);
		wudu_steps.setLayoutParams(wudu_stepsParams);
	}

	private void setupListeners() {
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), VideoPlayer.class);
				// VideoPlayer reads the VIDEO_NAME extra to pick which video to play.
				intent.putExtra("VIDEO_NAME", "wudu");
				startActivity(intent);
			}
		});
		
	}

}
