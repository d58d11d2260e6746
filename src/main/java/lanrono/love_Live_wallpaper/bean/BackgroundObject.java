/*
 * Declares an empty public class with no fields or methods.
 */
package lanrono.love_Live_wallpaper.bean;

public class BackgroundObject
{
}
