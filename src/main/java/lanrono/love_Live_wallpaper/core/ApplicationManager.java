/*
 * Holds screen width and height as shared static fields, unset here.
 */
package lanrono.love_Live_wallpaper.core;

public class ApplicationManager {
	public static int SCREEN_W, SCREEN_H;
}
