/*
 * Checks the share option: the shown photo is sent in an ACTION_SEND inside a chooser, as a
 * content URI of the app's file provider with read permission granted, and a copy that cannot be
 * written starts nothing.
 */
package com.ixlerel.dev770514.app971134;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.File;

public class ShareTest extends GalleryScreenTest {
	/**
	 * The ACTION_SEND inside the chooser the screen started last.
	 */
	static Intent startedShare(AndromoActivity screen) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each started
		// share can be read once.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		return send;
	}

	@Test
	public void shareActionSendsTheShownPhotoThroughTheProvider() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		// Moving to page 1 makes the check below fail if the screen shared a fixed page instead of
		// the shown one.
		Gallery.pager(screen).setCurrentItem(1);
		Gallery.idle();

		shadowOf(screen).clickMenuItem(R.id.share);

		Uri stream = startedShare(screen).getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("com.ixlerel.dev770514.app971134.provider", stream.getAuthority());
		// Reading through the content resolver goes via the provider, whose roots Gallery.launch
		// rebuilt for this test's files folder.
		assertArrayEquals(Gallery.photo(screen, 1), Gallery.read(screen.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void shareWhoseCopyCannotBeWrittenStartsNothing() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		File files = screen.getFilesDir();
		// With a plain file in its place, no copy can be made under the files folder, and the
		// screen must stop before starting a chooser.
		assertTrue(files.delete() && files.createNewFile()); // a file where the copy's folder should be

		shadowOf(screen).clickMenuItem(R.id.share);

		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
