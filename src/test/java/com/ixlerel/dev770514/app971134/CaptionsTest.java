/*
 * Checks the captions option on each gallery screen: every click flips the title and caption panel
 * of all loaded pages, fading only the page shown, and the hidden state also reaches pages first
 * made later, whether by paging or after the screen is recreated.
 */
package com.ixlerel.dev770514.app971134;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class CaptionsTest extends GalleryScreenTest {
	/**
	 * Use only for loaded positions: Gallery.page gives null for any other, and this lookup would
	 * then throw.
	 */
	private static View captionPanel(AndromoActivity screen, int position) {
		return Gallery.page(screen, position).findViewById(R.id.caption_panel);
	}

	@Test
	public void captionsItemHidesShownAndLoadedPagesThenShowsThem() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();

		shadowOf(screen).clickMenuItem(R.id.captions);
		// From position 0 the pager loads pages 0 and 1 only, by its default of one page on each
		// side, so these two are every page the click must reach.
		assertFalse(Gallery.captionShown(screen, 0));
		assertFalse(Gallery.captionShown(screen, 1));
		// the page shown fades, its neighbour changes at once
		assertNotNull(captionPanel(screen, 0).getAnimation());
		assertNull(captionPanel(screen, 1).getAnimation());
		// Lets the fade and other posted work run before the next click.
		Gallery.idle();

		shadowOf(screen).clickMenuItem(R.id.captions);
		Gallery.idle();
		assertTrue(Gallery.captionShown(screen, 0));
		assertTrue(Gallery.captionShown(screen, 1));
	}

	@Test
	public void hiddenCaptionsStayHiddenWhenTheScreenIsRecreated() throws Exception {
		ActivityController<AndromoActivity> controller = Gallery.launch(name);
		shadowOf(controller.get()).clickMenuItem(R.id.captions);

		controller.recreate();
		Gallery.idle();
		assertFalse(Gallery.captionShown(controller.get(), 0));

		// a page first made after the restart starts hidden too
		Gallery.pager(controller.get()).setCurrentItem(2);
		Gallery.idle();
		assertFalse(Gallery.captionShown(controller.get(), 2));
	}

	@Test
	public void hiddenCaptionsFollowToTheNextPages() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		shadowOf(screen).clickMenuItem(R.id.captions);

		Gallery.pager(screen).setCurrentItem(1);
		Gallery.idle();

		assertFalse(Gallery.captionShown(screen, 1));
		assertFalse(Gallery.captionShown(screen, 2));
	}
}
