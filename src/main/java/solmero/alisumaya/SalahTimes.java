/*
 * Shows a pawn image that the user spins with a finger, and keeps a running total of the rotation
 * to pick one of five prayer sectors. onCreate finds the views, enlarges the pawn and wires the
 * help button, then init attaches the touch and layout listeners and opens SalahTimesInfo on top.
 * onGlobalLayout scales and centres the bitmap once the pawn's size is known. Touch moves rotate
 * the shared matrix and update overallAngle, and getPrayer maps that angle to a sector. While
 * dragging, the sector's picture slides in on base; lifting the finger plays its sound through one
 * MediaPlayer that is replaced on each play.
 */
package solmero.alisumaya;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

public class SalahTimes extends ASActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    ImageButton btnHelp;
    Dialog dialogInstructions;
    
    Animation anim;
    
    // Declare Views
    private ImageView dialer, base, pawn;
    /**
     * Static, so the decoded bitmap and the matrix outlive this activity and are reused by later
     * instances in the same process.
     */
    private static Bitmap imageOriginal, imageScaled;
    private static Matrix matrix;
    /**
     * Zero until onGlobalLayout reads the measured size; getAngle and rotateDialer use these to
     * find the centre.
     */
    private int dialerHeight, dialerWidth;
    
    MediaPlayer mediaPlayer;
    
    double absoluteStartPos;
    double tempDistTravelled;
    double totalDistTravelled = 0;
    
    /**
     * Sector codes passed to displayPrayer and playPrayerSound; any other value makes both do
     * nothing.
     */
    final int FAJR = 1;
    final int ZUHR = 2;
    final int ASR = 3;
    final int MAGHRIB = 4;
    final int ISHA = 5;
    
    int currentPrayer = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_salahtimes);
        
        // Must run before setupViews and setupListeners, which use pawn and btnHelp found here.
        instantiateViews();
        setupViews();
        setupListeners();
        
        setupDialogs();
        
        // Registers the touch and layout listeners; the bitmap is only placed after the first
        // layout pass.
        init();
        
        startActivity(new Intent(getApplicationContext(), SalahTimesInfo.class));
    }
    
    @Override
    public void onDestroy() {
    	// Releases whichever player playAudio created last, or the empty one made in
    	// instantiateViews if no sound played.
    	mediaPlayer.release();
    	super.onDestroy();
    }
    
    private void instantiateViews()
    {
    	// An empty player so the first playAudio call has one to check, stop and release.
    	mediaPlayer = new MediaPlayer();
    	
    	base = (ImageView) findViewById(R.id.times);
    	pawn = (ImageView) findViewById(R.id.pawn);
    	
    	btnHelp = (ImageButton) findViewById(R.id.btn_help);
    }
    
    private void setupDialogs()
    {
    	dialogInstructions = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
    	dialogInstructions.setCancelable(true);
    	dialogInstructions.setContentView(R.layout.layout_salahtimesinstructions);
    	dialogInstructions.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(100, 0, 0, 0)));
    	
    }
    
    private void setupViews()
    {
    	android.view.ViewGroup.LayoutParams pawnParams = pawn.getLayoutParams();
    	// Doubles the size taken from the layout, e.g. 150 by 150 becomes 300 by 300.
    	pawnParams.width *= 2;
    	pawnParams.height *= 2;
    	pawn.setLayoutParams(pawnParams);
    }
    
    private void setupListeners()
    {
    	btnHelp.setOnClickListener(new View.OnClickListener()
    	{
    		public void onClick(View v)
    		{
    			// The same info screen that onCreate opens on start.
    			startActivity(new Intent(getApplicationContext(), SalahTimesInfo.class));
    		}
    	});
    }
    
    private void init() {

    	// Load the pawn image only once
        if (imageOriginal == null) {
        	imageOriginal = BitmapFactory.decodeResource(getResources(), R.drawable.salah_times_pawn);
        }

        // A later instance finds the static matrix already set, so reset clears the rotation and
        // offset left by the earlier one.
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }

        // The same view as pawn; the listener's getX and getY are relative to it, which getAngle
        // relies on.
        dialer = (ImageView) findViewById(R.id.pawn);
        dialer.setOnTouchListener(new MyOnTouchListener());
        ViewTreeObserver vto = dialer.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(this);
        
    }
    
    /**
     * Determine the angle in degrees (0-360) of a touch point around the centre of the dialer
     * 
     * @param xTouch
     * @param yTouch
     * @return
     */
    private double getAngle(double xTouch, double yTouch) {
		// Moves the origin to the view centre and flips y so it points up. For a 200 by 200
		// dialer, a touch at (100, 0) gives x 0, y 100 and an angle of 90; a touch at (100, 200)
		// gives y -100, quadrant 4 and 360 - 90 = 270. Angles grow counter-clockwise from the
		// right.
		double x = xTouch - (dialerWidth / 2d);
		double y = dialerHeight - yTouch - (dialerHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		case 3:
			return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		default:
			return 0;
		}
	}
    
    private int getQuadrant(double x, double y) {
		// Points on an axis go to the quadrant on the non-negative side: x 0 counts as right, y 0
		// as up.
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

    /**
     * DOWN records the start angle, MOVE rotates and updates overallAngle, UP plays the sound for
     * the sector reached.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        private double startAngle;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) { 
            case MotionEvent.ACTION_DOWN:
            {
                startAngle = getAngle(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP:
            {
            	getPrayer(MotionEvent.ACTION_UP);
            	break;
            }
            	
            case MotionEvent.ACTION_MOVE: {

                double currentAngle = getAngle(event.getX(), event.getY());

                // The raw difference is used here; a turn of 350 degrees looks the same as one of
                // -10, so only the running total needs the wrap below.
                rotateDialer((float) (startAngle - currentAngle));

                double increment = startAngle - currentAngle;

	            // Crossing the 0/360 seam makes a jump: from 355 to 5 the difference is 350, which
	            // becomes -10. A real move between two events is assumed to stay under 100
	            // degrees.
	            if (increment > 100) {
	                increment -= 360;
	            }
	            if (increment < -100) {
	                increment += 360;
	            }
	            
                
	            // Clockwise finger moves make the increment positive. The checks below keep the
	            // total within 0 to 360: 5 plus an increment of -10 gives -5, which becomes 355.
	            overallAngle+=increment;
	            
	            if (overallAngle>360)
	            	overallAngle-=360;
	            if (overallAngle<-360)
	            	overallAngle+=360;
	            if (overallAngle<0)
	            	overallAngle+=360;
	            
				getPrayer(MotionEvent.ACTION_MOVE);

                // The next move is measured from here, so each increment covers only one event's
                // worth of motion.
                startAngle = currentAngle;
                break;
            }
            }
            // Consuming ACTION_DOWN is what lets the view keep getting the MOVE and UP events.
            return true;
       }
    }
    
    /**
     * Total rotation in degrees. It starts at 0, which lies in the Zuhr range below 10.
     */
    double overallAngle = 0;
    
    @Override
    public void onGlobalLayout() {
      // This callback may be called multiple times, so only resize
      // the image while the dialer size is still unknown.
      if (dialerHeight == 0 || dialerWidth == 0) {
         dialerHeight = dialer.getHeight();
         dialerWidth = dialer.getWidth();
         
         //resize
         Matrix resize = new Matrix();
         // Scales the image so each side matches the dialer's shorter side. For a 400 by 600
         // dialer and a 200 by 100 image, the factors are 2 and 4, giving 400 by 400.
         resize.postScale((float)Math.min(dialerWidth, dialerHeight) / (float)imageOriginal.getWidth(), (float)Math.min(dialerWidth, dialerHeight) / (float)imageOriginal.getHeight());
         imageScaled = Bitmap.createBitmap(imageOriginal, 0, 0, imageOriginal.getWidth(), imageOriginal.getHeight(), resize, false);
         // Centres the scaled image with integer offsets; for the example above this is (0, 100).
         // The translation comes before any rotation, so rotateDialer spins the image about its
         // own centre.
         matrix.postTranslate(dialerWidth / 2 - imageScaled.getWidth() /2, dialerHeight / 2 - imageScaled.getHeight() / 2);
         dialer.setImageBitmap(imageScaled);
         dialer.setImageMatrix(matrix);
      }
   }
    
    private void rotateDialer(float degrees) {
    	 
        // Rotates about the view centre, which after the centring translation is also the image
        // centre.
        matrix.postRotate(degrees, dialerWidth / 2, dialerHeight / 2);

        dialer.setImageMatrix(matrix);
    }
    
    private void animateIn()
    {
    	// Loads a fresh animation on each call, so a repeated call starts it again from the
    	// beginning.
    	anim = AnimationUtils.loadAnimation(SalahTimes.this, R.anim.salah_times_anim_in);
    	base.startAnimation(anim);
    }
    
    /**
     * Sectors of overallAngle: Zuhr above 333 or below 10, Asr 10-85, Maghrib 85-128, Isha
     * 128-240, Fajr 240-270, none 270-333. The ranges do not overlap, and the exact boundary
     * values match no branch, so nothing changes there. A touchAction of ACTION_MOVE shows the
     * image; any other value plays the sound.
     */
    private void getPrayer(int touchAction)
    {
    	// Ranges are checked one after another with no else, and a non-overlapping set means at
    	// most one branch acts per call.
    	if (overallAngle>85 && overallAngle < 128) // Maghrib
        {
        	if (touchAction==MotionEvent.ACTION_MOVE)
        		displayPrayer(MAGHRIB);
        	else
        		playPrayerSound(MAGHRIB);
        }
            
        if (overallAngle>333 || overallAngle<10) // Zuhr
        {
        	if (touchAction==MotionEvent.ACTION_MOVE)
        		displayPrayer(ZUHR);
        	else
        		playPrayerSound(ZUHR);
        }
        
        if (overallAngle>270 && overallAngle < 333) // No prayer: clear the image
        {
        	base.setImageResource(0);
        }
        
        if (overallAngle>240 && overallAngle < 270) // Fajr
        {
        	if (touchAction==MotionEvent.ACTION_MOVE)
        		displayPrayer(FAJR);
        	else
        		playPrayerSound(FAJR);
        }
            
        if (overallAngle>128 && overallAngle < 240) // Isha
        {
        	if (touchAction==MotionEvent.ACTION_MOVE)
        		displayPrayer(ISHA);
        	else
        		playPrayerSound(ISHA);
        }
        
        if (overallAngle>10 && overallAngle < 85) // Asr
        {
        	if (touchAction==MotionEvent.ACTION_MOVE)
        		displayPrayer(ASR);
        	else
        		playPrayerSound(ASR);
        }
    }
    
    /**
     * Maps a sector code to its raw sound; a code outside 1 to 5 plays nothing.
     */
    private void playPrayerSound(int prayer)
    {
    	if (prayer == FAJR)
    		playAudio(R.raw.fajr);
    	else if (prayer == ZUHR)
    		playAudio(R.raw.zuhr);
    	else if (prayer == ASR)
    		playAudio(R.raw.asr);
    	else if (prayer == MAGHRIB)
    		playAudio(R.raw.maghrib);
    	else if (prayer == ISHA)
    		playAudio(R.raw.isha);
    	
    }
    
    	
    /**
     * Every move event inside a sector restarts the slide-in animation.
     */
    private void displayPrayer(int prayer)
    {
    	if (prayer == FAJR)
    	{
    		// The animation starts before the new image is set, so the new image is what slides
    		// in.
    		animateIn();
    		base.setImageResource(R.drawable.salah_times_fajr);
    	}
    	else if (prayer == ZUHR)
    	{
    		animateIn();
    		base.setImageResource(R.drawable.salah_times_zuhr);
    	}
    	else if (prayer == ASR)
    	{
    		animateIn();
    		base.setImageResource(R.drawable.salah_times_asr);
    	}
    	else if (prayer == MAGHRIB)
    	{
    		animateIn();
    		base.setImageResource(R.drawable.salah_times_maghrib);
    	}
    	else if (prayer == ISHA)
    	{
    		animateIn();
    		base.setImageResource(R.drawable.salah_times_isha);
    	}
    }
    
    private void playAudio(int resource)
    {
    	// Stops the previous player only if it is still playing, releases it, then replaces it with a new one.
    	stopMedia();
    	mediaPlayer.release();
    	// MediaPlayer.create returns a prepared player, so start can follow at once.
    	mediaPlayer = MediaPlayer.create(this, resource);
    	mediaPlayer.start();
    }
    
    private void stopMedia()
    {
    	if (mediaPlayer.isPlaying())
    	{
    		mediaPlayer.stop();
    	}
    }
}
