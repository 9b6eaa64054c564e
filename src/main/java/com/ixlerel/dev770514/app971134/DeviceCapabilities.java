package com.ixlerel.dev770514.app971134;

import android.os.Build;

/**
 * What the device lets the app do.
 */
public final class DeviceCapabilities {
	private DeviceCapabilities() {
	}

	/**
	 * True on devices whose maker lets no app set the wallpaper.
	 */
	public static boolean isWallpaperUnsupported() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
