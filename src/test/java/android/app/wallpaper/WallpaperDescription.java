package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures, and SDK 35 lacks it, so WallpaperManager can't load under the host without it. An
 * empty class of that name lets it load; nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
