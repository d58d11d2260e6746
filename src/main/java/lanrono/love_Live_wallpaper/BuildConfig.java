package lanrono.love_Live_wallpaper;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
