/*
 * Runs the settings screen of a live wallpaper. The screen lets the user pick the symbol type,
 * quantity, background and border color, and shows each choice as a summary. A button opens a
 * camera-or-gallery dialog. The chosen image lands in one temp file, goes through CropImage, and
 * its path is saved under "img_path". Once an image exists, the border-color list is shown. Static
 * fields such as path, finalBitmap, photo, selected and options are shared with other classes.
 * getBitmap and cropToHeart turn a bitmap into a heart-shaped picture edged in the color of
 * LeafFallingService.circle. A banner ad loads at start, and an interstitial is retried on each
 * resume until one has been shown.
 */
package lanrono.love_Live_wallpaper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GravityPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private ListPreference list4Quantity;
	SharedPreferences.Editor editor;
	private ListPreference list4Colors;
	private ListPreference list4LoveSymbols;
	private ListPreference list4Background;
	private MyImagePreference shareToPreference;
	PreferenceScreen screen;
	/**
	 * Holds the last result of getBitmap; being static, it persists between calls and is returned
	 * again for categories getBitmap does not handle.
	 */
	public static Bitmap photo;
	AdRequest adRequest;
	/**
	 * Stays 0 until an interstitial has actually been shown; onResume checks it to decide whether
	 * to request another.
	 */
	int interstitialShown = 0;
	static SharedPreferences shared;
	/**
	 * Image path read from the "img_path" preference in onCreate; null means no photo has been
	 * cropped yet, and in that case the colors list is removed from the screen.
	 */
	public static String path;
	public static final String TAG = "MainActivity";
	Uri mImageCaptureUri;
	Button gallery;
	/**
	 * Bitmap decoded from the cropped temp file after a successful crop; it stays null if decoding
	 * fails.
	 */
	public static Bitmap finalBitmap;
	private static Paint paint, circle;
	/**
	 * Set to 2 when the symbols list is clicked while a photo exists, and reset to 0 after a new
	 * crop; being static, a value of 2 also hides the colors list when the screen is created again
	 * in the same process.
	 */
	static int options;
	public static int selected = 0;
	static Bundle extras;
	static FileDescriptor fileDescriptor;
	/**
	 * The single temp file reused as the gallery copy target, the camera output and the crop
	 * input, so each new pick overwrites the previous image.
	 */
	private File mFileTemp;
	private boolean interstitialCanceled = false;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static String imagePath;

	/**
	 * These codes let onActivityResult tell the three results apart.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x4;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x5;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x6;

	/**
	 * gallery() treats index 0 as the camera and any other index as the gallery, so the order here
	 * must match.
	 */
	final String[] items = new String[] { "Take from camera",
			"Select from gallery" };

	@SuppressLint({ "NewApi", "ResourceAsColor", "CutPasteId" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before the findPreference lookups below, or those calls
		// return null.
		addPreferencesFromResource(R.xml.prefs);

		setContentView(R.layout.preference_main);

		AdView adView = findViewById(R.id.adView);
		// The same request object is reused for the banner and for every interstitial created in
		// displayInterstitial.
		adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("8E84C0AD8BE76F7733F399FDB147D50D").build();

		adView.loadAd(adRequest);
		displayInterstitial();

		gallery = findViewById(R.id.gallery);
		screen = getPreferenceScreen();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Registered here and unregistered in onDestroy, so summaries refresh while the screen
		// exists.
		sp.registerOnSharedPreferenceChangeListener(this);
		list4LoveSymbols = (ListPreference) findPreference("bubble");
		list4Background = (ListPreference) findPreference("background");
		list4Quantity = (ListPreference) findPreference("quantity");
		list4Colors = (ListPreference) findPreference("colors");

		// These defaults must match the preference defaults, or the first summary shown will not
		// match the stored value.
		setLoveSymbolsSummary(sp.getString("bubble", "0"));
		setBorderColorSummary(sp.getString("colors", "0"));
		setBubblesQuantitySummary(sp.getString("quantity", "1"));
		setBackgroundSummary(sp.getString("background", "0"));

		shareToPreference = (MyImagePreference) findPreference("sharing");
		shareToPreference.setOnPreferenceClickListener(this);
		shareToPreference.title = getResources().getString(
				R.string.paper_share_to);
		shareToPreference.mImage = R.drawable.share;
		shared = PreferenceManager.getDefaultSharedPreferences(this);
		path = shared.getString("img_path", null);

		// The temp file goes to external storage when it is mounted and otherwise to app-private
		// storage; the camera branch in gallery() makes the same choice for its output URI.
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		// The colors list only makes sense with a photo, so its visibility follows whether a saved
		// path exists.
		if (path == null) {
			screen.removePreference(list4Colors);
			
		}
		if (path != null) {
			
			screen.addPreference(list4Colors);
		}
		if (path != null) {
			// Clicking the symbols list with a photo set hides the colors list again; returning
			// false lets the list still open its own choice dialog.
			list4LoveSymbols
					.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(Preference preference) {
							selected = 2;
							options = 2;
							screen.removePreference(list4Colors);
							return false;
						}
					});
		}
		
		if(options == 2 ) {
			screen.removePreference(list4Colors);
		}
		
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
			}
		});
	}

	/**
	 * A new interstitial is built on every call. It shows as soon as it loads, unless the field
	 * has been cleared in the meantime.
	 */
	private void displayInterstitial() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Show the interstitial as soon as it has loaded.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// onPause nulls the field, so an ad that finishes loading after the screen is
				// paused is not shown.
				if (interstitial != null && ! interstitialCanceled){
					interstitial.show();
					// Setting interstitialShown stops onResume from requesting another
					// interstitial once one has been shown.
					interstitialShown = 1;
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}
		});
		interstitial.loadAd(adRequest);
	}

	/**
	 * Offers camera or gallery; each choice starts an activity whose result comes back to
	 * onActivityResult.
	 */
	private void gallery() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Image");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					try {
						String state = Environment.getExternalStorageState();
						Uri mImageCaptureUri ;
						 // With external storage mounted, the camera writes straight into
						 // mFileTemp; otherwise it writes through InternalStorageContentProvider's
						 // URI.
						 if (Environment.MEDIA_MOUNTED.equals(state)) {
			                    mImageCaptureUri = Uri.fromFile(mFileTemp);
			                } else {
			                    // No external storage: let the camera write through the internal provider
			                    mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			                }

						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mImageCaptureUri);
						intent.putExtra("return-data", true);

						startActivityForResult(intent,
								REQUEST_CODE_TAKE_PICTURE);
					} catch (ActivityNotFoundException e) {
						Log.d(TAG, "cannot take picture", e);
					}
				} else {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");

					startActivityForResult(photoPickerIntent,
							REQUEST_CODE_GALLERY);
				}
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result at any step ends the flow without touching the stored path.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_CODE_GALLERY:

			try {

				// The picked image is copied into mFileTemp so the crop step always works on a
				// local file path; both streams are closed before cropping starts.
				try (InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(
								mFileTemp)) {
					copyStream(inputStream, fileOutputStream);
				}
				System.out.println("Crop IMAHEjhbjhbjjnjknknmmmmmmmknnnnnnn");

				startCropImage();

			} catch (Exception e) {

				Log.e(TAG, "Error while creating temp file", e);
			}

			break;
		case REQUEST_CODE_TAKE_PICTURE:

			// The camera already wrote into the temp location through EXTRA_OUTPUT, so cropping
			// starts directly.
			startCropImage();
			break;
		case REQUEST_CODE_CROP_IMAGE:

			// A crop result without the "image-path" extra saves nothing.
			if (data.getStringExtra("image-path") == null) {

				return;
			}
			// The stored path is always the temp file's path, not the value of the returned extra.
			imagePath = mFileTemp.getPath();
			finalBitmap = BitmapFactory.decodeFile(imagePath);
			editor = shared.edit();
			editor.putString("img_path", imagePath);
			editor.commit();
			selected = 0;
			options = 0;
			// The colors list is added only when the cropped file decoded into a bitmap.
			if(finalBitmap != null ) {
				screen.addPreference(list4Colors);
				
			}

			break;
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; closing the streams is left to the caller.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private void startCropImage() {
		// The crop is square (2:2) and 320×320, which matches the 0–320 coordinate range of the
		// heart paths in cropToHeart.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);

		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	@Override
	protected void onDestroy() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		sp.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Summaries take the value from the list objects rather than from prefs; other keys, such
		// as the sharing entry, are ignored.
		if (key.equals("quantity")) {
			setBubblesQuantitySummary(list4Quantity.getValue());
		} else if (key.equals("bubble")) {
			setLoveSymbolsSummary(list4LoveSymbols.getValue());
		} else if (key.equals("background")) {
			setBackgroundSummary(list4Background.getValue());
		} else if (key.equals("colors")) {
			setBorderColorSummary(list4Colors.getValue());
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * "0" maps to few, "1" to middle, and any other value to large. For example, "2" gives the
	 * prefix, then ": ", then the large string.
	 */
	private void setBubblesQuantitySummary(String bubbleNum) {
		String quantityHint = "";
		if (bubbleNum.equals("0")) {
			quantityHint = getString(R.string.few);
		} else if (bubbleNum.equals("1")) {
			quantityHint = getString(R.string.middle);
		} else {
			quantityHint = getString(R.string.large);
		}
		list4Quantity.setSummary(new StringBuilder(
				getString(R.string.quantity_summary_prefix)).append(": ")
				.append(quantityHint).toString());

	}

	/**
	 * "0" means random and "1" to "5" pick the matching symbol; any other value, such as "6",
	 * falls through to bubble_6.
	 */
	private void setLoveSymbolsSummary(String loveSymbol) {
		String variety = "";
		if (loveSymbol.equals("0")) {
			variety = getString(R.string.random);
		} else if (loveSymbol.equals("1")) {
			variety = getString(R.string.bubble_1);
		} else if (loveSymbol.equals("2")) {
			variety = getString(R.string.bubble_2);
		} else if (loveSymbol.equals("3")) {
			variety = getString(R.string.bubble_3);
		} else if (loveSymbol.equals("4")) {
			variety = getString(R.string.bubble_4);
		} else if (loveSymbol.equals("5")) {
			variety = getString(R.string.bubble_5);
		} else {
			variety = getString(R.string.bubble_6);
		}
		list4LoveSymbols.setSummary(new StringBuilder(
				getString(R.string.bubbles_summary_prefix)).append(": ").append(
				variety).toString());
	}

	/**
	 * "0" to "4" map to background_1 to background_5; anything else gives background_6.
	 */
	private void setBackgroundSummary(String bck) {
		String variety = "";
		if (bck.equals("0")) {
			variety = getString(R.string.background_1);
		} else if (bck.equals("1")) {
			variety = getString(R.string.background_2);
		} else if (bck.equals("2")) {
			variety = getString(R.string.background_3);
		} else if (bck.equals("3")) {
			variety = getString(R.string.background_4);
		} else if (bck.equals("4")) {
			variety = getString(R.string.background_5);
		} else {
			variety = getString(R.string.background_6);
		}
		list4Background.setSummary(new StringBuilder(
				getString(R.string.backgrounds_summary_prefix)).append(": ")
				.append(variety).toString());
	}

	/**
	 * "0" to "5" map to color_1 to color_6; anything else gives color_7.
	 */
	private void setBorderColorSummary(String strColor) {
		String variety = "";
		if (strColor.equals("0")) {
			variety = getString(R.string.color_1);
		} else if (strColor.equals("1")) {
			variety = getString(R.string.color_2);
		} else if (strColor.equals("2")) {
			variety = getString(R.string.color_3);
		} else if (strColor.equals("3")) {
			variety = getString(R.string.color_4);
		} else if (strColor.equals("4")) {
			variety = getString(R.string.color_5);
		} else if (strColor.equals("5")) {
			variety = getString(R.string.color_6);
		} else {
			variety = getString(R.string.color_7);
		}
		list4Colors.setSummary(new StringBuilder(
				getString(R.string.colors_summary_prefix)).append(": ").append(
				variety).toString());
	}

	/**
	 * Sends a plain-text share through a chooser titled with this activity's title.
	 */
	private void shareThisApp() {
		String subject = getString(R.string.share_title);
		String text = new StringBuilder(getString(R.string.share_text_prefix))
				.append(getString(R.string.share_text_content)).toString();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Clearing the field makes any pending onAdLoaded skip showing the ad while the screen is
		// paused.
		if (interstitial != null) {
			interstitial = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests a fresh interstitial until one has been shown.
		if (interstitialShown == 0) {
			displayInterstitial();
		}

	}

	private InterstitialAd interstitial;

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the sharing entry is handled; returning false leaves default click handling in
		// place.
		if (preference == shareToPreference) {
			shareThisApp();

		}
		return false;
	}

	
	/**
	 * Draws onto a transparent ARGB bitmap the same size as the input. Two heart outlines are
	 * built in fixed 0–320 coordinates: path2 is the outer border and path1 sits slightly inside
	 * it. The canvas is clipped to path2, filled with LeafFallingService.circle's color, then
	 * clipped further to path1, where the image is drawn with a clamped shader paint. The result
	 * is a colored ring between the outlines. At the top notch the ring runs from y=64 to y=75, 11
	 * pixels; at the bottom tip from 316 to 320, 4 pixels.
	 */
	private static Bitmap cropToHeart(Bitmap scaleBitmapImage) {
		int width = scaleBitmapImage.getWidth();
		int height = scaleBitmapImage.getHeight();
		
		
		Bitmap targetBitmap = Bitmap.createBitmap(scaleBitmapImage.getWidth(),
				scaleBitmapImage.getHeight(), Bitmap.Config.ARGB_8888);
		circle = new Paint();
        circle.setAntiAlias(true);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawARGB(0, 0,0, 0);
        circle.setStyle(Paint.Style.FILL);

        // Inner heart outline (path1) and slightly larger border outline (path2)
        Path path1 = new Path();
        Path path2 = new Path();
        path1.moveTo(160, 75);
        path2.moveTo(160,64);
        path1.cubicTo(128, 20, 64,  28, 64, 28);
        path2.cubicTo(128, 16, 64, 24, 64, 24);
        path1.cubicTo(32, 32, 16, 52,12, 72);
        path2.cubicTo(32, 28, 16, 48, 8, 72);
        path1.cubicTo(4, 96, 6, 144, 6, 144);
        path2.cubicTo(0, 96, 2, 144, 2, 144);
        path1.cubicTo(12, 192, 64, 268, 160, 316);
        path2.cubicTo(8, 192, 64, 272, 160, 320);
        path1.cubicTo(256, 268, 308, 192, 314, 144);
        path2.cubicTo(256, 272, 312 , 192, 318, 144);
        path1.cubicTo(314, 144, 316, 96, 308, 72);
        path2.cubicTo(318, 144, 320, 96, 312, 72);
        path1.cubicTo(300, 48, 288, 32, 256, 28);
        path2.cubicTo(304, 48, 288, 28, 256, 24);
        path1.cubicTo(256, 28, 192 , 20, 160, 75);
        path2.cubicTo(256, 24, 192, 16, 160, 64);
        // Clips intersect, so the later clip to path1 narrows this region instead of replacing it.
        canvas.clipPath(path2);
		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, width, height),
				new Rect(0, 0, width, height), circle);
		circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		BitmapShader shader;

		shader = new BitmapShader(scaleBitmapImage, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		
		circle = LeafFallingService.circle;
		canvas.clipPath(path2);
		canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, width, height),
				new Rect(0, 0, width, height), circle);
	    // The fill covers the whole path2 region, and the inner image drawn next leaves it visible
	    // only as the border.
	    canvas.drawColor(LeafFallingService.circle.getColor());
		canvas.clipPath(path1);
        canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, width, height),
				new Rect(0, 0, width, height), paint);

		return targetBitmap;

	
	}

	/**
	 * Categories "0" and "1" both produce a heart crop; any other category returns whatever photo
	 * already holds, which is null if no crop was made yet.
	 */
	public static Bitmap getBitmap(String category, Bitmap srcBitmap) {
		
		if (category.equals("0")) {
			photo = cropToHeart(srcBitmap);
		} else if (category.equals("1")) {
			photo = cropToHeart(srcBitmap);
		}

		if (photo != null)
			return photo;
		else
			return null;
	}

}
