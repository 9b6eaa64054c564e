/*
 * Checks the set-as-wallpaper path on each gallery screen: storage permission asked with code 2,
 * after a rationale when the system wants one; a copy of the shown photo saved to the public
 * Pictures folder, registered with the media provider and offered through an ATTACH_DATA chooser;
 * a direct set through WallpaperManager when no chooser can start; a failure toast when the copy
 * cannot be saved; and no wallpaper item where DeviceCapabilities rules it out.
 */
package com.ixlerel.dev770514.app971134;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class WallpaperTest extends GalleryScreenTest {
	@Before
	public void deviceMediaProvider() {
		// Registered before each test under authority "media", so the screen's insert of the
		// copy's _data path succeeds and later queries return it; its rows last only as long as
		// that provider object.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	private static void grantStorage(AndromoActivity screen) {
		// Granted on the application, so the screen's own permission check passes with no request
		// made.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Test
	public void withoutPermissionItAsksWithCode2AndAGrantSetsTheShownPhoto() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();

		shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);

		PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
		// Robolectric records the permission request as a started activity; taking it off here
		// leaves the following checks on what the screen itself starts.
		shadowOf(screen).getNextStartedActivity(); // the system's permission dialog

		// A denied result must start nothing.
		screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The grant goes in before the granted result is delivered, as the system would have
		// granted it by then.
		grantStorage(screen);
		screen.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, shadowOf(screen).getNextStartedActivity()
				.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
	}

	@Test
	public void rationaleDialogAsksOnlyOnOk() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		// Makes the screen explain first, so the request must wait for the dialog's answer.
		shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

		shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button closes the dialog without asking, so no request is recorded.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Gallery.idle();
		assertNull(shadowOf(screen).getLastRequestedPermission());

		shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Gallery.idle();
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
	}

	@Test
	public void grantedItOffersACopyInPicturesThroughTheAttachDataChooser() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		grantStorage(screen);
		Gallery.pager(screen).setCurrentItem(1);
		Gallery.idle();

		// Two clicks on the same page: the first copy is named wallpaper.png, and the second,
		// finding that name taken, must become wallpaper1.png instead of overwriting it.
		for (String fileName : new String[] {"wallpaper.png", "wallpaper1.png"}) {
			shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);

			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			assertEquals("image/*", attach.getType());
			// The image type must be set both on the intent and in a "mimeType" extra.
			assertEquals("image/*", attach.getStringExtra("mimeType"));
			Uri media = attach.getData();
			assertEquals("media", media.getAuthority());
			// MediaStoreStandIn answers a URI ending in a row id with that row only, so the single
			// DATA value is the path the screen inserted.
			Cursor row = screen.getContentResolver().query(media, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
			assertTrue(row.moveToFirst());
			File copy = new File(row.getString(0));
			row.close();
			assertEquals(fileName, copy.getName());
			assertEquals("Characters Dr. Stone", copy.getParentFile().getName());
			// The copy must hold the asset bytes of page 1, the page shown, not those of page 0.
			assertArrayEquals(Gallery.photo(screen, 1), Gallery.read(new FileInputStream(copy)));
		}
	}

	@Test
	public void aCopyThatCannotBeSavedIsToastedAsAFailureAndNothingIsOffered() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		grantStorage(screen);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A file with the folder's name makes creating the folder fail, which must end in the
		// failure toast.
		assertTrue(new File(pictures, "Characters Dr. Stone").createNewFile()); // a file where the copy's folder should be

		shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);

		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetDirectlyAndTheChangeIsToasted() throws Exception {
		AndromoActivity screen = Gallery.launch(name).get();
		grantStorage(screen);
		// With checkActivities on, Robolectric throws when no activity resolves an intent, so the
		// chooser cannot start and the screen must set the wallpaper itself.
		shadowOf(screen.getApplication()).checkActivities(true);

		// A change broadcast before the screen has set anything must not toast; the success toast
		// may follow only the screen's own set.
		screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Gallery.idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
		WallpaperManager wallpaper = WallpaperManager.getInstance(screen);
		byte[] photo = Gallery.photo(screen, 0);
		// The decoded asset of page 0 is compared pixel by pixel with the bitmap the shadow
		// WallpaperManager stored as the system wallpaper.
		assertTrue(BitmapFactory.decodeByteArray(photo, 0, photo.length)
				.sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));

		screen.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Gallery.idle();
		assertEquals(screen.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeviceWithoutWallpaperSupportOffersNoWallpaperItem() throws Exception {
		String manufacturer = Build.MANUFACTURER;
		// Sets the manufacturer that DeviceCapabilities.isWallpaperUnsupported matches, before the
		// launch, so both menus are built with it.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
		try {
			AndromoActivity screen = Gallery.launch(name).get();
			Menu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			assertNull(menu.findItem(R.id.set_as_wallpaper));
			assertTrue(menu.findItem(R.id.share) != null);
			// The long-press menu must drop the wallpaper item too, leaving share alone.
			assertEquals(List.of(screen.getString(R.string.photo_context_menu_share)),
					ContextMenuAndUpTest.titles(ContextMenuAndUpTest.longPressPhoto(screen)));
		} finally {
			// Restores the static field, which otherwise stays changed for every later test in the
			// same process.
			ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		}
	}
}
