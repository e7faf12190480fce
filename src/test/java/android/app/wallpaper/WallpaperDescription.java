/*
 * Test-host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and the SDK 35 android-all jar lacks it, so any WallpaperManager use
 * failed with NoClassDefFoundError. Nothing calls it on SDK 35; it only has to exist.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
