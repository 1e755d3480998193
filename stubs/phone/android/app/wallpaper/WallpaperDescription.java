/*
 * Stand-in for an Android 16 (API 36) class, for Robolectric only. Robolectric's
 * ShadowWallpaperManager names it in its methods, and the SDK 35 android-all lacks it, so
 * WallpaperManager can't load without it.
 */
package android.app.wallpaper;

/**
 * Has no members, unlike the Android 16 class, which carries a wallpaper's details.
 */
public class WallpaperDescription {
}
