/*
 * Checks each gallery screen's long-press menu on the photo, its up arrow and its detail style.
 * The long press reaches a menu because each page registers its photo for the context menu, which
 * Robolectric shows as an alert dialog.
 */
package com.ixlerel.dev770514.app971134;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuAndUpTest extends GalleryScreenTest {
	@Test
	public void longPressOnThePhotoOpensTheMenuAndShareStartsTheChooser() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();

		AlertDialog menu = longPressPhoto(screen);
		assertEquals(List.of(screen.getString(R.string.photo_context_menu_wallpaper), screen.getString(R.string.photo_context_menu_share)),
				titles(menu));
		// Item 1 is share; ShareTest.startedShare checks the chooser it starts and takes it off
		// the queue.
		shadowOf(menu).clickOnItem(1);
		Gallery.idle();
		assertEquals(Intent.ACTION_SEND, ShareTest.startedShare(screen).getAction());

		// Item 0 is wallpaper; with storage not granted it leads only to a permission request,
		// with code 2.
		shadowOf(longPressPhoto(screen)).clickOnItem(0);
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
	}

	/**
	 * Long-presses the photo shown and returns the context menu's dialog.
	 */
	static AlertDialog longPressPhoto(AndromoActivity screen) {
		// The page is found by its title among the pager's children, so its position must be
		// loaded, which holds for the current item.
		Gallery.page(screen, Gallery.pager(screen).getCurrentItem()).findViewById(R.id.photo).performLongClick();
		Gallery.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static List<String> titles(AlertDialog menu) {
		// The titles come from the dialog's list adapter, in menu order.
		ListView items = menu.getListView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		return titles;
	}

	@Test
	public void theUpArrowIsShownAndClosesTheScreen() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		// Either path of onOptionsItemSelected ends the screen: the first parent class that loads
		// is started and the screen finished, and with none onBackPressed closes it.
		shadowOf(screen).clickMenuItem(android.R.id.home);

		assertTrue(screen.isFinishing());
	}

	@Test
	public void theThemeCarriesThePinnedStyle() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();

		assertEquals(R.style.DetailOverrides_PinnedNoImage, screen.getDetailOverridesResId());
		// The default of true makes a missing attribute fail the check rather than pass it.
		TypedArray overlay = screen.getTheme().obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
		assertFalse(overlay.getBoolean(0, true));
		overlay.recycle();
	}
}
