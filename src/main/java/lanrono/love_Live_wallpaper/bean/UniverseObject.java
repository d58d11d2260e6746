/*
 * Abstract drawable base holding public position, velocity, radius, rotation and a destroyed flag,
 * plus protected paint and shape for subclasses.
 */
package lanrono.love_Live_wallpaper.bean;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public abstract class UniverseObject extends Drawable {

	protected Paint paint;
	public float x, y, velx, vely, radius, rotation;
	protected int shape;
	public boolean destroyed;

	public UniverseObject() {
		rotation = 0;
		destroyed = false;
	}
}
