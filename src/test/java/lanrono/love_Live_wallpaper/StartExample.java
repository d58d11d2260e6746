/*
 * Renders both screens to image files. The settings window is drawn into a bitmap of its own size
 * and saved. Then the wallpaper engine gets a 720x1280 BitmapSurfaceHolder and is made visible,
 * and the main looper advances one second, about 25 frames at 40 ms. The engine is stopped and the
 * last frame is saved. write() is shared by other tests to save pictures.
 */
package lanrono.love_Live_wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, standing in for the device, opens the settings screen and runs the
 * live wallpaper for a second, writing pictures of both to target/settings.png and
 * target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {
	@Test
	public void start() throws Exception {
		Activity settings = SettingsScreenTest.open();
		View window = settings.getWindow().getDecorView();
		// The 360x640 dp screen at xhdpi's factor of 2 is 720x1280 px, the same size as the
		// wallpaper surface below.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		write(picture, "target/settings.png");

		WallpaperService.Engine engine = Robolectric.setupService(LeafFallingService.class).onCreateEngine();
		BitmapSurfaceHolder surface = new BitmapSurfaceHolder(720, 1280);
		// Must come before visibility, so that buildScene places objects across the real screen
		// size and drawFrame has a holder.
		engine.onSurfaceChanged(surface, 0, 720, 1280);
		engine.onVisibilityChanged(true);
		// Advancing the looper clock runs each frame as it comes due: 1000 / 40 = 25 frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Stops the frame loop before the last frame is saved.
		engine.onVisibilityChanged(false);
		write(surface.bitmap, "target/wallpaper.png");
	}

	static void write(Bitmap bitmap, String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
