/*
 * Drives GravityPreferenceActivity through its screen. open() and choose() are reused by
 * PhotoFlowTest and StartExample: one creates the screen and runs its posted work, the other picks
 * an entry from the gallery dialog and returns the started intent. The tests cover summaries built
 * from saved values, summary updates, the share chooser, the camera and picker intents with and
 * without external storage, and writing through InternalStorageContentProvider.
 */
package lanrono.love_Live_wallpaper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	static GravityPreferenceActivity open() {
		GravityPreferenceActivity activity = Robolectric.setupActivity(GravityPreferenceActivity.class);
		// Runs messages posted while the activity was created, such as ad callbacks, before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String summary(GravityPreferenceActivity activity, String key) {
		return activity.findPreference(key).getSummary().toString();
	}

	@Test
	public void opensWithSavedValuesAndHidesColoursWithoutPhoto() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("bubble", "3").putString("background", "9").commit();
		GravityPreferenceActivity activity = open();

		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals("Gallery", ((TextView) activity.findViewById(R.id.gallery)).getText().toString());
		assertEquals("Love symbol: Purple hearts", summary(activity, "bubble"));
		assertEquals("Quantity: Middle", summary(activity, "quantity"));
		assertEquals("Background: Sunset", summary(activity, "background"));
		assertNull(activity.findPreference("colors"));

		ListView list = activity.getListView();
		// The share entry is the last row; its icon must be visible.
		View sharing = list.getChildAt(list.getChildCount() - 1);
		assertEquals("Share this wallpaper", ((TextView) sharing.findViewById(android.R.id.title)).getText().toString());
		ImageView image = sharing.findViewById(android.R.id.icon);
		assertTrue(image.isShown());
		assertNotNull(image.getDrawable());
	}

	@Test
	public void changingAListRewritesItsSummary() {
		GravityPreferenceActivity activity = open();
		((ListPreference) activity.findPreference("quantity")).setValue("0");
		// Idling lets any update posted by the change run before the summary is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Quantity: Few", summary(activity, "quantity"));
	}

	@Test
	public void sharingOpensAChooserForText() {
		GravityPreferenceActivity activity = open();
		ListView list = activity.getListView();
		int last = list.getCount() - 1;
		// Clicking the last position triggers the share entry.
		list.performItemClick(list.getChildAt(last), last, list.getItemIdAtPosition(last));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Love Live Wallpaper", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hearts falling on my screen: try the Love Live Wallpaper too!",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	static Intent choose(GravityPreferenceActivity activity, int item) {
		activity.findViewById(R.id.gallery).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicks by position, with no view: 0 starts the camera and 1 the picker.
		dialog.getListView().performItemClick(null, item, item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void galleryDialogStartsCameraOrPicker() {
		// With external storage mounted, the camera writes to temp_photo.jpg in the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GravityPreferenceActivity activity = open();
		Intent camera = choose(activity, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg")),
				camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Intent picker = choose(activity, 1);
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
	}

	@Test
	public void cameraWritesThroughProviderWithoutExternalStorage() throws Exception {
		// Without external storage, the camera must receive the provider's URI instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GravityPreferenceActivity activity = open();
		Uri output = choose(activity, 0).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(InternalStorageContentProvider.CONTENT_URI, output);

		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		// The bytes written through the resolver land in the private file that openFile maps every
		// URI to.
		File written = new File(activity.getFilesDir(), GravityPreferenceActivity.TEMP_PHOTO_FILE_NAME);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(written.toPath()));
	}
}
