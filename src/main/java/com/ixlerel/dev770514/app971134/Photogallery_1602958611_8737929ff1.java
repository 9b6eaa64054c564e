/*
 * Shows a swipeable photo gallery whose pages come from three parallel string arrays (file names,
 * titles, captions), with each image read from a fixed asset folder. The pager adapter builds one
 * viewer fragment per position and keeps weak references to live fragments, so the caption toggle
 * and the page-change callbacks can push the shared caption state into them. The options and
 * context menus lead to sharing, which copies the asset into private storage and offers it through
 * a file provider. They also lead to setting the wallpaper: after a storage-permission check, the
 * asset is either streamed straight to the wallpaper manager, or saved to the public pictures
 * folder, registered with the media store and offered through a "set as" chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when a wallpaper
 * change this activity started arrives.
 */
package com.ixlerel.dev770514.app971134;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1602958611_8737929ff1 extends AndromoActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Keep references to fragments around so we can communicate and query events
	 * from them.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a position to the fragment last instantiated there. Entries are cleared but never
		 * removed, so a lookup can return a reference whose get() is null; holding them weakly
		 * lets fragments dropped by the state adapter be collected.
		 */
		Map<Integer, WeakReference<Fragment>>	fragmentCache	= new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing the reference makes readers of fragmentCache, such as the caption toggle,
			// see null for a page that is no longer attached, while the map key stays.
			WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count follows the file-name array only; the titles and captions arrays are
			// read at the same positions in getItem, so they must be at least as long.
			return getResources().getStringArray(R.array.Photogallery_1602958611_8737929ff1_photo_files).length;
		}

		@Override
		public final Fragment getItem(final int position) {
			// Returns null when resources are unavailable. Otherwise the fragment gets the asset
			// path under the gallery folder and the current captionState, so a page created after
			// a caption toggle already matches it.
			final Resources resources = getResources();
			if (resources != null) {
				final String photoFiles[] = resources.getStringArray(R.array.Photogallery_1602958611_8737929ff1_photo_files);
				final String photoTitles[] = resources.getStringArray(R.array.Photogallery_1602958611_8737929ff1_photo_titles);
				final String photoCaptions[] = resources.getStringArray(R.array.Photogallery_1602958611_8737929ff1_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					return PhotoViewerFragment.newInstance(
							"Photogallery_1602958611_8737929ff1/gallery_8/" + photoFiles[position],
							photoTitles[position],
							photoCaptions[position],
							captionState,
							captionHelper
							);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem returns the fragment the manager already holds for this
			// position, or calls getItem to create one. In both cases the cache is refreshed,
			// which lets updateFragmentAt and the caption loop reach the live fragment.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment page = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Any earlier reference is cleared above, so only the newest fragment is tracked
				// for this position.
				fragmentCache.put(position, new WeakReference<Fragment>(page));
			}
			return object;
		}
	}

	final class WallpaperSetReceiver extends BroadcastReceiver {

		private WallpaperSetReceiver() {
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change this activity asked for is reported; wallpaper changes made elsewhere
			// arrive with the flag false and are ignored. Resetting the flag gives one toast per
			// request.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

	PhotoPagerAdapter	pagerAdapter;

	/**
	 * The pager widget, which handles animation and allows swiping horizontally
	 * to access previous and next photos.
	 */
	PhotoViewPager	pager;

	/**
	 * Provided so callers can supply a photo index to display at startup.
	 */
	private final String	PHOTO_INDEX_ARG	= "index_position";

	/**
	 * Keeps track of current index for later restoration.
	 */
	int	currentIndex	= -1;

	// when true, the start page is read from the intent extras
	private boolean	useIndexExtra	= false;

	/**
	 * Enable set as wallpaper
	 */
	private boolean	wallpaperEnabled	= !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * Enable sharing
	 */
	private boolean	shareEnabled	= true;

	/**
	 * Enable captions
	 */
	private boolean	captionsEnabled	= true;

	/**
	 * Wallpaper set receiver
	 */
	private final BroadcastReceiver	wallpaperReceiver	= new WallpaperSetReceiver();

	/**
	 * Tracks whether a wallpaper is pending to be set.
	 */
	private boolean	wallpaperPending	= false;

	/**
	 * Tracks whether captions are shown. Starts as {@link #captionsEnabled}
	 * and is restored from the saved instance state if there is one.
	 */
	private boolean	captionState	= captionsEnabled;


	/**
	 * Viewer settings handed to each photo fragment.
	 */
	private ViewerSettings	captionHelper = null;

	/**
	 * Copies the image to user's external pictures directory and returns the
	 * file_uri
	 */
	private Uri saveImage(final int which, final boolean renameFile) {
		String assetPath = getPhotoAssetPath(which);
		File destFile = null;
		Uri fileUri = null;
		if (assetPath != "" &&
				(fileUri = Uri.parse(assetPath)) != null) {
			String asset_filename = fileUri.getLastPathSegment();
			// The extension keeps its leading dot, e.g. "cat.png" gives ".png".
			String asset_file_extension =
					asset_filename.substring(asset_filename.lastIndexOf("."));
			String targetFilenamePart;
			String targetFileExtension;
			// The wallpaper flow passes true, so the copy is named "wallpaper" plus the asset's
			// extension, e.g. "wallpaper.png", and uniqueFileUri may turn that into
			// "wallpaper1.png". Otherwise the asset's own name is the base, with "image" and
			// ".jpg" for an empty name.
			if (renameFile) {
				if (asset_filename == null || "".equals(asset_filename)) {
					targetFilenamePart = "wallpaper";
					targetFileExtension = ".jpg";
				} else {
					targetFilenamePart = "wallpaper";
					targetFileExtension =
					asset_filename.substring(asset_filename.lastIndexOf("."));
				}
			} else {
				targetFilenamePart = (asset_filename == null || "".equals(asset_filename))
						? "image" : asset_filename;
				targetFileExtension = (asset_filename == null || "".equals(asset_filename))
						? ".jpg" : asset_file_extension;
			}
			File saveDir = null;
			// From API 8 the system's public pictures directory is used; older builds build the
			// same Pictures path by hand under the external storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				saveDir = new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),
								File.separator +
								"Characters Dr. Stone"
								);
			} else {
				saveDir = new File(
				Environment.getExternalStorageDirectory() + File.separator +
				"Pictures" + File.separator +
								"Characters Dr. Stone"
								);
			}
			// Creates the subfolder on the first save.
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			String targetDirPath = saveDir.getAbsolutePath();
			String targetUri = null;
			if (targetDirPath != null) {
				targetUri = uniqueFileUri(targetDirPath, targetFilenamePart, targetFileExtension);
			}
			if (targetUri != null) {
				fileUri = Uri.parse(targetUri);
				if (fileUri != null) {
					destFile = new File(fileUri.getPath());
				}
			} else {
				fileUri = null;
			}

			try {
				if (destFile != null) {
					// openFd only works for assets stored uncompressed in the package; otherwise
					// it throws an IOException and the catch below runs.
					copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
					// The scanner broadcast makes the new file appear in gallery apps.
					sendBroadcast(
							new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							fileUri));
				}
			} catch (IOException e) {
				e.printStackTrace();
				destFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return fileUri;
	}

	/**
	 * Returns the media store content URI for a file. An existing row is found by matching the
	 * DATA column to the absolute path and is addressed by its _ID. Otherwise, if the file exists,
	 * a row holding only DATA is inserted. Returns null when neither applies.
	 */
	private static Uri insertImageIntoMediaStore(Context ctxt, File aImageFile) {
		String path = aImageFile.getAbsolutePath();
		Cursor imageCursor = ctxt.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { path },
				null);

		Uri uri;
		if (imageCursor != null && imageCursor.moveToFirst()) {
			int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			imageCursor.close();
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (imageCursor != null) {
				imageCursor.close();
			}
			if (aImageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, path);

				uri = ctxt.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
			} else {
				return null;
			}
		}
		return uri;
	}

	/**
	 * Utility, creates a unique fileUri given a suggested name
	 */
	private static String uniqueFileUri(final String suggestedDirUri,
			final String suggestedFileName, final String fileExt) {
		// check if some file already has the name, then add a number to
		// make it unique
		String fileUri = suggestedDirUri;
		File testFile;
		int i = 0;
		String name = suggestedFileName + fileExt;
		// Tries the bare name first, then numbered names: if "wallpaper.jpg" and "wallpaper1.jpg"
		// exist, the result ends in "wallpaper2.jpg". Names are only checked for existence at the
		// time of the call.
		while ((testFile = new File(fileUri, name)).exists()) {
			i++;
			name = suggestedFileName + i + fileExt;
		}
		return "file://" + fileUri + File.separator + name;
	}

	/**
	 * The same code is matched in onRequestPermissionsResult to resume the wallpaper flow.
	 */
	private final int	permissionRequestCode	= 2;

	/**
	 * With the permission already granted, the current page is used at once. Otherwise the request
	 * is asynchronous and onRequestPermissionsResult continues the flow. If the rationale dialog
	 * is cancelled, nothing further happens.
	 */
	private void checkStoragePermissionAndSetWallpaper() {
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user; the permission is requested
				// once the user accepts it.
				DialogInterface.OnClickListener onClickListener =
						new DialogInterface.OnClickListener() {

							@Override
							public final void onClick(DialogInterface dialog, int which) {
								// Both dialog buttons share this listener, so only the positive
								// button leads to the permission request.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(
											Photogallery_1602958611_8737929ff1.this,
											new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
								}
							}
						};
				showPermissionRationale(
						getString(R.string.file_save_permission_request),
						onClickListener);
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
						permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Updates the fragment at the specified position with the given caption
	 * state.
	 * 
	 * @param position
	 *            The position of the fragment to update between 0 and
	 *            pagerAdapter.getCount()
	 * @param captionsVisible
	 *            Whether the caption is shown.
	 * @param animate
	 *            true only for the current fragment when captions are toggled,
	 *            false otherwise
	 */
	private void updateFragmentAt(final int position, final boolean captionsVisible,
			final boolean animate) {
		// The range check lets onPageScrolled pass position + 1 on the last page without effect.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			// instantiateItem returns the existing fragment or creates one through getItem, which
			// already applies captionState.
			PhotoViewerFragment fragment =
					(PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in finally. Errors are rethrown, so saveImage
	 * shows its failure toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File destination)
			throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new BufferedInputStream(source.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(destination));
			byte[] buffer = new byte[8 * 1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private void showPermissionRationale(
			final String message,
			final DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// Both buttons get the same listener, which tells them apart by the which argument.
		dialogBuilder.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
	}

	/**
	 * Creates an intent for sharing the image.
	 */
	private Intent createShareIntent(final int position) {
		// Assets have no file that other apps can read, so the image is copied into the app's
		// private files folder under a millisecond-timestamp name plus the asset's extension, and
		// it is shared through the file provider whose authority is the package name plus
		// ".provider". Any failure returns null, and callers then start no chooser.
		if (!shareEnabled) {
			return null;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			String asset_file_extension = assetPath.substring(assetPath.lastIndexOf("."));
			String assetFileName = System.currentTimeMillis() + asset_file_extension;
			File storageDir = getFilesDir();
			File destFile = new File(storageDir, assetFileName);
			try {
				InputStream input = getAssets().open(assetPath);

				byte[] buffer = new byte[1024];
				int size;
				FileOutputStream output = new FileOutputStream(destFile);
				// Reading stops once read returns zero or -1.
				while ((size = input.read(buffer, 0, buffer.length)) > 0) {
					output.write(buffer, 0, size);
				}
				output.close();
				input.close();
				Uri photoUri = FileProvider.getUriForFile(
						getApplicationContext(), getPackageName() + ".provider", destFile);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
				return shareIntent;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	private Intent createShareChooser(final int position) {
		if (!shareEnabled) {
			return null;
		}
		Intent shareIntent = createShareIntent(position);
		if (shareIntent != null) {
			// The chooser wraps the send intent, so the user picks the target app each time.
			return Intent.createChooser(shareIntent,
					getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Retrieves the path for the given image index
	 */
	private String getPhotoAssetPath(final int which) {
		// Returns "" for an index outside the array or an empty entry; callers compare against ""
		// to skip all work.
		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1602958611_8737929ff1_photo_files);
		return (which >= 0 && which < photoFiles.length && photoFiles[which] != "") ?
				"Photogallery_1602958611_8737929ff1/gallery_8/" + photoFiles[which] : "";
	}

	/**
	 * Sets the image at the given index as current wallpaper.
	 */
	private void setWallpaper(final int which) {
		// Picks between two routes by API level and the helper's preference, and the disabled flag
		// makes the method return without doing anything.
		if (!wallpaperEnabled) {
			return;
		}
		// Below API 9, unless the helper prefers the chooser, the wallpaper is set directly from
		// the asset stream. Otherwise the system "set as" flow is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
			String assetPath = getPhotoAssetPath(which);
			if (assetPath != "") {
				try {
					// the receiver reports success once the wallpaper changes
					wallpaperPending = true;
					InputStream input = getResources().getAssets().open(assetPath);
					try {
						// setStream replaces the wallpaper with the image bytes; the success toast
						// comes from the receiver once the change broadcast arrives.
						WallpaperManager.getInstance(this).setStream(input);
					} finally {
						input.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					// The flag is reset so that a later, unrelated wallpaper change shows no
					// toast.
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
							.show();
				}
			}
			return;
		} else {
			setAsWallpaper(which);
		}
	}

	/**
	 * Inside the enabled branch, renameFile is passed as wallpaperEnabled, which is true there, so
	 * the saved copy is named after "wallpaper". The content URI from the media store is what the
	 * chooser's target apps receive.
	 */
	private void setAsWallpaper(final int which) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoAssetPath(which);
			if (assetPath != "") {
				Uri photoUri = saveImage(which, wallpaperEnabled);
				File photoFile = new File(photoUri.getPath());
				Uri imageUri = insertImageIntoMediaStore(this, photoFile);
				if (imageUri != null) {
					// ACTION_ATTACH_DATA with an image type lists apps that can use the image,
					// such as wallpaper setters. The flags grant the chosen app read and write
					// access to the content URI.
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(imageUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(
							Intent.FLAG_GRANT_READ_URI_PERMISSION |
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser =
							Intent.createChooser(setAsIntent,
									getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						// When no app can handle the chooser, the helper's fallback is used if it
						// has one; otherwise the asset is streamed to the wallpaper manager as in
						// setWallpaper.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.handleFallback(this);
						} else {
							/**
							 * Falls back to setting the wallpaper directly.
							 */
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										InputStream input = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(input);
										} finally {
											input.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException ioe) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		} else {
			return;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a drag, position is the page on the left and position + 1 is the page coming into
	 * view, so both show the current caption state.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// keep the current and the next page in sync with the caption state
		updateFragmentAt(position, captionState, false);
		updateFragmentAt(position + 1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position) {
		// Clears the pager's active view whenever a new page is selected.
		pager.activeView =
				null;
		updateFragmentAt(position, captionState, false);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602958611_8737929ff1_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo"; //$NON-NLS-1$
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned variants and returns any other style
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		// use the pinned variant of the unpinned detail styles
		int detailStyleResId = super.getDetailOverridesResId();
		if (detailStyleResId ==
				R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailStyleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailStyleResId ==
				R.style.DetailOverrides_UnpinnedNoImage) {
			detailStyleResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailStyleResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes); //$NON-NLS-1$
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen counts as reachable only when the checker finds the "material" theme.
		return themeChecker.hasTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		final int currentPosition = pager.getCurrentItem();
		if (currentPosition == -1) {
			return super.onContextItemSelected(item);
		}
		// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
		// without any action.
		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
				checkStoragePermissionAndSetWallpaper();
			}
			return true;
		case 2:
			return true;
		case 3:
			if (!shareEnabled) {
				return true;
			}
			Intent shareChooser = createShareChooser(currentPosition);
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Initializes the pager.
	 * 
	 * @param savedInstanceState
	 *            May be null. If non-null, the caption state is restored from
	 *            this value.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// captionState and captionHelper are set before the adapter is created, because getItem
		// hands both to every new fragment.
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1602958611_8737929ff1_activity_title);

		if (savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsEnabled;
		}
		captionHelper = ViewerSettings.from(this);

		IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperChangeFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels; at density 2.0 that gives 32 px between pages.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// When enabled, the start page comes from the "index_position" extra; -1 means none was
		// given, and the jump is made without animation.
		if (useIndexExtra) {
			// See if we were given an index on startup
			Bundle parameters = this.getIntent().getExtras();
			int index = -1;
			if (parameters != null) {
				index = parameters.getInt(PHOTO_INDEX_ARG, -1);
			}
			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		// The same ad slot is loaded again in onDelayedAdLoad.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are added only for enabled features, and their group ids are what
		// onContextItemSelected switches on.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu is trimmed of disabled features. Share is added here in code and
		// always shown as an action with its icon.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0,
					R.id.share, 0,
					R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			// The toggle flips the single caption state that all pages follow.
			captionState = !captionState;
			int currentPosition = pager.getCurrentItem();
			// The current page gets animate = true; the other cached pages are updated
			// without it. Pages not cached pick up captionState when getItem creates them.
			updateFragmentAt(currentPosition, captionState, true);
			// Weak references may already be cleared or hold null, so only live fragments other
			// than the current one are updated.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cached = null;
				WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != currentPosition && fragment != null) {
					fragment.setCaptionsVisible(captionState, false);
				}
			}
			break;
		case R.id.set_as_wallpaper:
			checkStoragePermissionAndSetWallpaper();
			break;
		case R.id.share:
			Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			break;
		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode:
			// An empty result array means the request was interrupted, so the wallpaper is set
			// only on an explicit grant, for the page showing at that moment.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restored before super so the state is in place when the fragments are restored. The key
		// and its default of true match onCreate.
		if (savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Saves the caption state for later restoration.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// The same key is read in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		// The layout must provide the pager and contentAdLayout ids that onCreate looks up.
		setContentView(R.layout.photo_main);
	}
}
