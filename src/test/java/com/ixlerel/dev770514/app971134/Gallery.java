package com.ixlerel.dev770514.app971134;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * The gallery screens, started as the launcher starts them, and what a test reads off them.
 */
final class Gallery {
	static final String[] SCREENS = {
			"Photogallery_1602951624_18bc9afeed", "Photogallery_1602953026_f453fd9dbd",
			"Photogallery_1602954002_fe90e0d04b", "Photogallery_1602954709_8efa86d649",
			"Photogallery_1602955354_081aadd5f5", "Photogallery_1602955679_2b5b2782b7",
			"Photogallery_1602957592_96f8c03bdc", "Photogallery_1602958397_567892eefa",
			"Photogallery_1602958611_8737929ff1", "Photogallery_1602960300_c1b03a6fd0",
			"Photogallery_1602961323_6baa79cfc5", "Photogallery_1602963136_5a36741235",
			"Photogallery_1602963512_4bd503ff61", "Photogallery_1602963939_d8ab4aaa4b"};

	private Gallery() {
	}

	/**
	 * Starts the screen from its launcher entry in the manifest, as the launcher would.
	 */
	@SuppressWarnings("unchecked")
	static ActivityController<AndromoActivity> launch(String screen) throws ClassNotFoundException {
		// The support FileProvider keeps each authority's roots in a static cache, made from the files folder of
		// the first application that asked; each test's application has a folder of its own.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.endsWith("." + screen)) {
				Intent intent = new Intent(main).setClassName(context, info.activityInfo.name)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ActivityController<AndromoActivity> controller = Robolectric.buildActivity(
						(Class<AndromoActivity>) Class.forName(info.activityInfo.name), intent).setup();
				idle();
				return controller;
			}
		}
		throw new AssertionError("no launcher entry for " + screen);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ViewPager pager(AndromoActivity screen) {
		return (ViewPager) screen.findViewById(R.id.pager);
	}

	static String[] array(AndromoActivity screen, String kind) {
		String name = screen.getClass().getSimpleName() + "_photo_" + kind;
		return screen.getResources().getStringArray(screen.getResources().getIdentifier(name, "array", screen.getPackageName()));
	}

	/**
	 * The view of the page at the position, told by its title, or null when it is not loaded.
	 */
	static View page(AndromoActivity screen, int position) {
		String title = array(screen, "titles")[position];
		ViewGroup pager = pager(screen);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView titleView = (TextView) pager.getChildAt(i).findViewById(R.id.title);
			if (titleView != null && title.equals(titleView.getText().toString())) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	static boolean captionShown(AndromoActivity screen, int position) {
		return page(screen, position).findViewById(R.id.caption).isShown();
	}

	/**
	 * The bytes of the page's photo in the screen's assets folder.
	 */
	static byte[] photo(AndromoActivity screen, int position) throws IOException {
		String name = screen.getClass().getSimpleName();
		String[] folders = screen.getAssets().list(name);
		return read(screen.getAssets().open(name + "/" + folders[0].split("/")[0] + "/" + array(screen, "files")[position]));
	}

	static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
