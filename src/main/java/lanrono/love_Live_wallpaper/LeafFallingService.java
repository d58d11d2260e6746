/*
 * Runs the falling-objects wallpaper. Each time the engine becomes visible, buildScene reads the
 * shared preferences, decodes the background, the symbols and any saved photo, and places a fresh
 * set of objects. drawFrame then moves every object down by its speed, wraps the ones that leave
 * the bottom, paints the frame and re-posts itself every FRAME_MILLIS on the main looper while
 * visible. The screen size comes from onSurfaceChanged through the static fields of
 * ApplicationManager, so that call has to come before the scene is built.
 */
package lanrono.love_Live_wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lanrono.love_Live_wallpaper.bean.SpaceObject;
import lanrono.love_Live_wallpaper.core.ApplicationManager;

/**
 * The live wallpaper: the chosen background with symbols, or heart-cut photos, falling over it.
 */
public class LeafFallingService extends WallpaperService {
	/** The chosen symbol's image, taken by every SpaceObject whose loveSymbol is not "0". */
	public static Bitmap bubbleBitmap;
	/** Carries the photo heart's border colour. */
	public static Paint circle = new Paint();

	/** Border colours, in the order of the colour labels color_1..color_7. */
	static final int[] COLORS = { Color.RED, 0xFFFF69B4, 0xFF9C27B0, Color.BLUE,
			Color.GREEN, Color.YELLOW, Color.WHITE };
	/**
	 * A "bubble" value n from 1 to 6 picks SYMBOLS[n - 1].
	 */
	static final int[] SYMBOLS = { R.drawable.bubble_1, R.drawable.bubble_2,
			R.drawable.bubble_3, R.drawable.bubble_4, R.drawable.bubble_5,
			R.drawable.bubble_6 };
	/**
	 * Indexed directly by the "background" preference value.
	 */
	static final int[] BACKGROUNDS = { R.drawable.background_1,
			R.drawable.background_2, R.drawable.background_3,
			R.drawable.background_4, R.drawable.background_5,
			R.drawable.background_6 };
	/** Objects for the quantities few, middle and large. */
	static final int[] QUANTITIES = { 8, 16, 24 };
	/**
	 * Delay between frames; 40 ms gives at most 25 frames a second, fewer when drawing takes time.
	 */
	static final int FRAME_MILLIS = 40;
	/** The largest side a SpaceObject is drawn with. */
	static final int MAX_OBJECT_SIZE = 170;

	@Override
	public Engine onCreateEngine() {
		return new FallingEngine();
	}

	class FallingEngine extends Engine {
		/**
		 * Frames are posted to the main looper, so they run on the main thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable frame = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};
		private final Random random = new Random();
		/**
		 * Package-visible; WallpaperTest reads and moves these objects.
		 */
		final List<SpaceObject> objects = new ArrayList<SpaceObject>();
		private SurfaceHolder holder;
		private Bitmap background;
		private boolean visible;

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.holder = holder;
			// buildScene and drawFrame use these sizes for placement, wrapping and the background
			// rectangle.
			ApplicationManager.SCREEN_W = width;
			ApplicationManager.SCREEN_H = height;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// Removing the pending frame first keeps at most one frame chain alive; otherwise two
			// visible calls in a row would start two chains and double the speed.
			handler.removeCallbacks(frame);
			if (visible) {
				// Rebuilding on each show picks up any settings changed in the meantime and
				// scatters new positions.
				buildScene();
				drawFrame();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Stops the loop before the surface is released, so no frame is posted to it
			// afterwards.
			onVisibilityChanged(false);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			onVisibilityChanged(false);
			super.onDestroy();
		}

		/** Reads the settings screen's choices, with the defaults it uses itself. */
		private void buildScene() {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(LeafFallingService.this);
			// Preference values are array indices stored as strings.
			background = decode(BACKGROUNDS[Integer.parseInt(prefs.getString("background", "0"))]);
			circle.setColor(COLORS[Integer.parseInt(prefs.getString("colors", "0"))]);
			String bubble = prefs.getString("bubble", "0");
			String quantity = prefs.getString("quantity", "1");
			// "0" gives 8 objects, "1" gives 16, and any other value gives 24.
			int count = quantity.equals("0") ? QUANTITIES[0]
					: quantity.equals("1") ? QUANTITIES[1] : QUANTITIES[2];
			Bitmap[] symbols = new Bitmap[SYMBOLS.length];
			for (int i = 0; i < symbols.length; i++) {
				// All six symbols are decoded even when one is chosen, because "0" draws a random
				// one for each object.
				symbols[i] = decode(SYMBOLS[i]);
			}
			if (!bubble.equals("0")) {
				bubbleBitmap = symbols[Integer.parseInt(bubble) - 1];
			}
			String path = prefs.getString("img_path", null);
			// A symbol chosen after the photo (selected != 0) takes the photo's place.
			Bitmap photo = path != null && GravityPreferenceActivity.selected == 0
					? BitmapFactory.decodeFile(path) : null;

			// Clearing makes a rebuild replace the old objects instead of adding to them.
			objects.clear();
			for (int i = 0; i < count; i++) {
				Bitmap heart = bubble.equals("0") ? symbols[random.nextInt(symbols.length)] : null;
				SpaceObject object = new SpaceObject(LeafFallingService.this, bubble, heart, "0", photo);
				object.x = random.nextFloat() * ApplicationManager.SCREEN_W;
				object.y = random.nextFloat() * ApplicationManager.SCREEN_H;
				// Speeds fall between 2 and 6 pixels a frame; nextFloat() = 0.5 gives 4, about 100
				// px a second at 25 frames.
				object.vely = 2 + random.nextFloat() * 4;
				objects.add(object);
			}
		}

		private Bitmap decode(int resource) {
			return BitmapFactory.decodeResource(getResources(), resource);
		}

		void drawFrame() {
			for (SpaceObject object : objects) {
				object.y += object.vely;
				if (object.y > ApplicationManager.SCREEN_H) {
					// Restarting MAX_OBJECT_SIZE above the top keeps even the largest object out
					// of sight until it falls in, and a new x stops the same column repeating.
					object.y = -MAX_OBJECT_SIZE;
					object.x = random.nextFloat() * ApplicationManager.SCREEN_W;
				}
			}
			// Before onSurfaceChanged there is no holder, and lockCanvas may return null;
			// positions still advance in both cases.
			Canvas canvas = holder == null ? null : holder.lockCanvas();
			if (canvas != null) {
				try {
					// The background is stretched to fill the whole screen, whatever its own
					// proportions.
					canvas.drawBitmap(background, null, new Rect(0, 0,
							ApplicationManager.SCREEN_W, ApplicationManager.SCREEN_H), null);
					for (SpaceObject object : objects) {
						object.draw(canvas);
					}
				} finally {
					// In finally, so the canvas is unlocked even if a draw throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// The visibility check stops a frame already running from re-posting after
			// onVisibilityChanged(false) has removed the pending one.
			if (visible) {
				handler.postDelayed(frame, FRAME_MILLIS);
			}
		}
	}
}
