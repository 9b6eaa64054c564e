package com.ixlerel.dev770514.app971134;

import android.app.Activity;
import android.content.Intent;

/**
 * Device-specific ways to set a wallpaper.
 */
public final class WallpaperHelper {
	private WallpaperHelper() {
	}

	// This build has no device-specific way to set a wallpaper: no preferred chooser, no fallback.
	public static boolean prefersChooser() {
		return false;
	}

	public static boolean hasFallback() {
		return false;
	}

	/**
	 * Opens the system's wallpaper picker.
	 */
	public static void handleFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
