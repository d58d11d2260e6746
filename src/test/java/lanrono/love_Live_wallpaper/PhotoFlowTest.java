/*
 * Checks the photo path end to end. CropImage is checked for centring, scaling, saving and
 * cancelling on its own. The settings screen is driven from a picked or captured photo through
 * cropping to the stored "img_path" and the colour preference. Crop results that must change
 * nothing are checked too, and so is choosing a symbol after a photo. GravityPreferenceActivity's
 * static selected and options are shared by all tests and reset before each one.
 */
package lanrono.love_Live_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowTest {

	@Before
	public void noSymbolChosen() {
		// Static fields survive from one test to the next, so each test starts with no symbol
		// chosen.
		GravityPreferenceActivity.selected = GravityPreferenceActivity.options = 0;
	}

	/** A picture whose left half is red and right half blue. */
	static Bitmap picture(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		Canvas canvas = new Canvas(bitmap);
		// Clipping out the left half limits drawColor to the right half; at width 200, x 0 to 99
		// stays red and x 100 to 199 turns blue.
		canvas.clipOutRect(0, 0, width / 2, height);
		canvas.drawColor(Color.BLUE);
		return bitmap;
	}

	static Intent cropIntent(String path) {
		// A 2:2 aspect asks for a square crop, scaled to 320x320.
		return new Intent(RuntimeEnvironment.getApplication(), CropImage.class).putExtra("image-path", path)
				.putExtra("scale", true).putExtra("aspectX", 2).putExtra("aspectY", 2)
				.putExtra("outputX", 320).putExtra("outputY", 320);
	}

	static ShadowActivity crop(Intent intent, int button) {
		Activity screen = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		// Button 0 presses nothing, for cases where onCreate must already have finished the
		// screen.
		if (button != 0) {
			screen.findViewById(button).performClick();
		}
		assertTrue(screen.isFinishing());
		return shadowOf(screen);
	}

	@Test
	public void cropScreenSavesTheCentredSquareScaled() throws Exception {
		File file = File.createTempFile("photo", ".png");
		Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.GREEN);
		// The 200x200 two-colour square sits at x 100 to 299 of a green 400x200 picture, exactly
		// where a centred square crop falls.
		new Canvas(wide).drawBitmap(picture(200, 200), 100, 0, null);
		StartExample.write(wide, file.getPath());
		ShadowActivity result = crop(cropIntent(file.getPath()), R.id.save);

		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals(file.getPath(), result.getResultIntent().getStringExtra("image-path"));
		Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
		assertEquals(320, cropped.getWidth());
		assertEquals(320, cropped.getHeight());
		// After scaling by 1.6, x = 10 comes from source x about 106 (red) and x = 310 from about
		// 294 (blue); an off-centre crop would show green instead.
		assertTrue(Color.red(cropped.getPixel(10, 160)) > 200);
		assertTrue(Color.blue(cropped.getPixel(310, 160)) > 200);
	}

	@Test
	public void cropScreenCancelsOnCancelAndOnAFileThatIsNoPicture() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		// An empty temp file cannot be decoded, so the screen cancels at once.
		assertEquals(Activity.RESULT_CANCELED, crop(cropIntent(file.getPath()), 0).getResultCode());
		StartExample.write(picture(50, 50), file.getPath());
		assertEquals(Activity.RESULT_CANCELED, crop(cropIntent(file.getPath()), R.id.discard).getResultCode());
	}

	@Test
	public void pickedPhotoIsCroppedSavedAndOffersColours() {
		Uri picked = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		picture(640, 480).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		GravityPreferenceActivity activity = SettingsScreenTest.open();
		// The activity reading the picked URI receives these PNG bytes from the Robolectric
		// content resolver.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes.toByteArray()));

		// Item 1 of the gallery dialog starts the picker.
		Intent picker = SettingsScreenTest.choose(activity, 1);
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
		Intent cropIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(320, cropIntent.getIntExtra("outputX", 0));
		ShadowActivity cropped = crop(cropIntent, R.id.save);
		// Handing the crop's result back lets the activity store the path, load the 320-wide
		// picture and add the colour preference.
		shadowOf(activity).receiveResult(cropIntent, cropped.getResultCode(), cropped.getResultIntent());

		String path = PreferenceManager.getDefaultSharedPreferences(activity).getString("img_path", null);
		assertEquals(cropIntent.getStringExtra("image-path"), path);
		assertEquals(320, GravityPreferenceActivity.finalBitmap.getWidth());
		assertNotNull(activity.findPreference("colors"));

		Intent camera = SettingsScreenTest.choose(activity, 0);
		// A camera result with no data also leads to the crop screen.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(CropImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cropResultWithoutPathChangesNothing() {
		GravityPreferenceActivity activity = SettingsScreenTest.open();
		// Neither RESULT_OK without a path nor RESULT_CANCELED with one may store anything.
		activity.onActivityResult(GravityPreferenceActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, new Intent());
		activity.onActivityResult(GravityPreferenceActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_CANCELED,
				new Intent().putExtra("image-path", "photo.jpg"));
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("img_path", null));
		assertNull(activity.findPreference("colors"));
	}

	@Test
	public void choosingASymbolAfterAPhotoHidesTheColours() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("img_path", "photo.jpg").commit();
		GravityPreferenceActivity activity = SettingsScreenTest.open();
		assertNotNull(activity.findPreference("colors"));

		ListView list = activity.getListView();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		// Idling runs any work the click posted before the preference list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.findPreference("colors"));
		assertEquals(2, GravityPreferenceActivity.selected);
	}
}
