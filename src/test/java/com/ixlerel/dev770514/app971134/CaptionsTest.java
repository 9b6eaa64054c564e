package com.ixlerel.dev770514.app971134;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class CaptionsTest {
	@Parameters(name = "{0}")
	public static List<Object[]> screens() {
		return Gallery.screens();
	}

	private final String name;

	public CaptionsTest(String name) {
		this.name = name;
	}

	@Test
	public void captionsItemHidesShownAndLoadedPagesThenShowsThem() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();

		shadowOf(screen).clickMenuItem(R.id.captions);
		Gallery.idle();
		assertFalse(Gallery.captionShown(screen, 0));
		assertFalse(Gallery.captionShown(screen, 1));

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
