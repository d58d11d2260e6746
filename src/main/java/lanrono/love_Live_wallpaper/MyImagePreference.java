package lanrono.love_Live_wallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A preference entry showing the title and image that its owner sets in the public fields.
 */
public class MyImagePreference extends Preference {
	public String title;
	public int mImage;

	public MyImagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		TextView titleView = view.findViewById(android.R.id.title);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		ImageView image = view.findViewById(android.R.id.icon);
		image.setImageResource(mImage);
		image.setVisibility(View.VISIBLE);
		// The framework hides the views of a title and an icon that were not set through it.
		((View) image.getParent()).setVisibility(View.VISIBLE);
	}
}
