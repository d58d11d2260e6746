/*
 * Everything happens in onCreate before the layout is set: the picture is decoded, cut to the
 * centred region of the requested proportions and optionally scaled, so the two buttons only act
 * on the finished bitmap held in cropped. save() is the only place that writes the file or sets a
 * result.
 */
package lanrono.love_Live_wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the extra "image-path" to the largest centred part with the proportions
 * aspectX:aspectY, scaled to outputX by outputY when "scale" is set. Save writes the crop back to
 * that path as a JPEG and returns the path; Cancel or back returns RESULT_CANCELED.
 */
public class CropImage extends Activity {
	private String imagePath;
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image-path");
		// A missing extra and an undecodable file both end here, before any layout or result is
		// set, so the caller receives RESULT_CANCELED.
		Bitmap source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (source == null) {
			finish();
			return;
		}
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		int width = source.getWidth();
		int height = source.getHeight();
		// Compares width/height with aspectX/aspectY by cross-multiplying, so no fractions are
		// needed; for a 400x200 picture at 2:2, 400*2 > 200*2, so width becomes 200*2/2 = 200 and
		// height stays 200.
		if (width * aspectY > height * aspectX) {
			width = height * aspectX / aspectY;
		} else {
			height = width * aspectY / aspectX;
		}
		// Halving the leftover centres the crop; in the 400x200 example it starts at x =
		// (400-200)/2 = 100, y = 0.
		cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		// Without scale or with a non-positive size, the crop keeps its own pixel size; a 200x200
		// crop with outputX and outputY of 320 becomes 320x320.
		if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}

		setContentView(R.layout.crop_image);
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void save() {
		try {
			// Overwrites the picture that was read, as JPEG whatever the file's extension.
			FileOutputStream out = new FileOutputStream(imagePath);
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			// Reached only after the write and close succeed; on an IOException the screen still
			// finishes, but with no result set, so the caller sees RESULT_CANCELED.
			setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
		} catch (IOException e) {
			Log.e(GravityPreferenceActivity.TAG, "cannot save cropped image", e);
		}
		finish();
	}
}
