// Host stand-in, on the test class path only: Robolectric 4.18.1's wallpaper shadow names this
// Android 16 class, which the SDK 35 android-all jar lacks. Nothing here uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
