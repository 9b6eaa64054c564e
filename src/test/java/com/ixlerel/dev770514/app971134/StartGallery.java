package com.ixlerel.dev770514.app971134;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: opens the screen named by -Dgallery=<screen class> from its launcher entry and prints what it
 * shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGallery {
	@Test
	public void start() throws Exception {
		String name = System.getProperty("gallery", Gallery.SCREENS[0]);
		org.robolectric.Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		AndromoActivity screen = Gallery.launch(name).get();
		int shown = Gallery.pager(screen).getCurrentItem();
		View page = Gallery.page(screen, shown);
		Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++) {
			items.append(i > 0 ? ", " : "").append(menu.getItem(i).getTitle());
		}
		System.out.println("Screen:  " + name);
		System.out.println("Title:   " + screen.getSupportActionBar().getTitle());
		System.out.println("Pages:   " + Gallery.pager(screen).getAdapter().getCount());
		System.out.println("Page " + (shown + 1) + ":  " + ((TextView) page.findViewById(R.id.title)).getText()
				+ " - " + ((TextView) page.findViewById(R.id.caption)).getText());
		System.out.println("Options: " + items);
	}
}
