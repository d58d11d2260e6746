/*
 * Runs the wallpaper engine with chosen preferences on a 720x1280 BitmapSurfaceHolder and counts
 * pixels of exact colours in the last frame. The counts check which background, symbols, photo
 * hearts and border colour were drawn. The tests also check that objects wrap back above the top
 * and that hiding the engine stops drawing.
 */
package lanrono.love_Live_wallpaper;

import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntPredicate;

import lanrono.love_Live_wallpaper.bean.SpaceObject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	final BitmapSurfaceHolder surface = new BitmapSurfaceHolder(720, 1280);

	/**
	 * Settings are given as alternating keys and values and committed before the service is
	 * created, so buildScene reads them.
	 */
	LeafFallingService.FallingEngine run(String... settings) {
		android.content.SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < settings.length; i += 2) {
			editor.putString(settings[i], settings[i + 1]);
		}
		editor.commit();
		LeafFallingService.FallingEngine engine = (LeafFallingService.FallingEngine) Robolectric
				.setupService(LeafFallingService.class).onCreateEngine();
		engine.onSurfaceChanged(surface, 0, 720, 1280);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return engine;
	}

	long count(IntPredicate match) {
		int[] pixels = new int[720 * 1280];
		// Copies every pixel of the last frame, with a row stride of 720.
		surface.bitmap.getPixels(pixels, 0, 720, 0, 0, 720, 1280);
		return Arrays.stream(pixels).filter(match).count();
	}

	@Test
	public void chosenSymbolsFallOverTheChosenBackground() {
		LeafFallingService.FallingEngine engine = run("bubble", "4", "quantity", "0", "background", "3");
		// Quantity "0" gives 8 objects.
		assertEquals(8, engine.objects.size());
		// One second at 40 ms per frame allows up to 25 frames.
		assertTrue(surface.frames > 20);
		assertTrue(count(p -> p == Color.rgb(10, 70, 110)) > 400000);
		assertTrue(count(p -> p == Color.rgb(30, 144, 255)) > 500);
		assertEquals(0, count(p -> p == Color.rgb(220, 20, 60)));

		for (SpaceObject object : engine.objects) {
			// 1281 is just below the 1280 px screen; after the next frame each y exceeds the
			// height and is reset to -170.
			object.y = 1281;
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
		for (SpaceObject object : engine.objects) {
			assertTrue(object.y < 0);
		}
		engine.onVisibilityChanged(false);
		int frames = surface.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once hidden, no frame is posted, so the count stays the same.
		assertEquals(frames, surface.frames);
	}

	@Test
	public void savedPhotoFallsAsHeartsWithTheChosenBorder() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		StartExample.write(PhotoFlowTest.picture(320, 320), photo.getPath());
		GravityPreferenceActivity.selected = 0;
		// "colors" 4 selects Color.GREEN as the border; quantity "2" gives 24 objects.
		LeafFallingService.FallingEngine engine = run("img_path", photo.getPath(), "colors", "4", "quantity", "2");
		assertTrue(count(p -> Color.green(p) > 180 && Color.red(p) < 90 && Color.blue(p) < 90) > 300);
		// Pure red pixels can only come from the photo's red half.
		assertTrue(count(p -> p == Color.RED) > 2000);
		engine.onVisibilityChanged(false);

		GravityPreferenceActivity.selected = 2;
		// img_path is still saved, but with selected at 2 the photo is not decoded, so no red
		// remains.
		run();
		assertEquals(0, count(p -> p == Color.RED));
	}
}
