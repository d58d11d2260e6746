/*
 * Builds a sprite whose bitmap is fixed at construction and then drawn at its inherited x and y.
 * The constructor picks a heart, bubble or shaped bitmap and resizes it to a square sized by API
 * level and physical screen diagonal. It then takes a mutable copy and keeps a randomly shrunk
 * version in scaled, which is all draw paints.
 */
package lanrono.love_Live_wallpaper.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;

import lanrono.love_Live_wallpaper.GravityPreferenceActivity;
import lanrono.love_Live_wallpaper.LeafFallingService;

public class SpaceObject extends UniverseObject {
	float velocity;

	public SpaceObject(Context context, String loveSymbol, Bitmap heartBitmap , String shapedType , Bitmap shapedBitmap) {
		
		Random rand = new Random();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		// physical screen size in inches
		yInches = metrics.heightPixels / metrics.ydpi;
		xInches = metrics.widthPixels / metrics.xdpi;
		diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);


		// nextFloat gives a value in [0, 0.9), and anything up to 0.3 becomes 0.5, so 0.2 turns a
		// 110 px source into 55 px.
		scaleRate = rand.nextFloat() * .9f;
		if (scaleRate <= .3)
			scaleRate = .5f;

		if( shapedBitmap == null )
		{
		
			/*
			 * loveSymbol value "0" selects the given heart bitmap,
			 * any other value uses the bubble bitmap.
			 * */
			
			if(loveSymbol.equals("0"))
	            source = heartBitmap;
	        else
	            source = LeafFallingService.bubbleBitmap;


			/*** this if is use for the different size of different resolution mobiles *****/
			if (Build.VERSION.SDK_INT >= 19 && diagonalInches >= 4)
				source = Bitmap.createScaledBitmap(source, 110, 110, true);
			else
				source = Bitmap.createScaledBitmap(source, 70, 70, true);
		}
		else if( shapedBitmap != null )
		{
			source = GravityPreferenceActivity.getBitmap( shapedType, shapedBitmap );

			/*** this if is use for the different size of different resolution mobiles *****/
			if (Build.VERSION.SDK_INT >= 19 && diagonalInches >= 4)
				source = Bitmap.createScaledBitmap( source, 170, 170, true );
			else
				source = Bitmap.createScaledBitmap( source, 150, 150, true );

		}
		// Copies as mutable, reusing the source's pixel config.
		source = source.copy(source.getConfig(), true);
		width = (int) (source.getWidth() * scaleRate);
		height = (int) (source.getHeight() * scaleRate);
		// Falls back to full size when truncation yields zero, since createScaledBitmap rejects
		// zero dimensions.
		if (width == 0 || height == 0) {
			width = source.getWidth();
			height = source.getHeight();
		}
		scaled = Bitmap.createScaledBitmap(source, width, height, true);
		// Shape 4 is the only case draw paints; any other value draws nothing.
		shape = 4;	
	}

	int width, height; 
	float xInches, yInches;
	double diagonalInches;
	Bitmap scaled, source;
	float scaleRate;

	@Override
	public void draw(Canvas canvas) {

		switch (shape) {

		case 4:
			canvas.drawBitmap(scaled, x, y, paint);
			break;

		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public int getOpacity() {
		return 0;
	}
}
