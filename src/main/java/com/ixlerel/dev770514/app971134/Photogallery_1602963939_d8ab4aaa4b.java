/*
 * Shows a swipeable gallery of photos stored as app assets, described by parallel string-array
 * resources of file names, titles and captions. PhotoPagerAdapter creates one PhotoViewerFragment
 * per position and weakly tracks the live ones, so the caption toggle and page scrolling can
 * update visible pages. Sharing copies the asset into private storage and offers a FileProvider
 * URI through a chooser. Setting a wallpaper first secures write-storage permission, then either
 * streams the asset to WallpaperManager or exports it to public Pictures, registers it with
 * MediaStore and opens a set-as chooser; a receiver registered in onCreate confirms a pending
 * direct set.
 */
package com.ixlerel.dev770514.app971134;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Photogallery_1602963939_d8ab4aaa4b extends AndromoActivity implements
		ViewPager.OnPageChangeListener {

	// members for "wallpaper" ==========================================================

	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	/**
	 * Registered for wallpaper-changed broadcasts in onCreate and unregistered in onDestroy; it is
	 * created in the instance initializer so it exists before either of them runs.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver;
	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or when the change
	 * broadcast arrives, so only a wallpaper change started by this screen produces the success
	 * toast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Set to 2 before the permission request; onRequestPermissionsResult matches on the literal 2,
	 * so the two values must stay equal.
	 */
	private int storagePermissionRequestCode; // internal use

	// members for "share" ===============================================================

	private boolean shareEnabled = true;

	// members for "captions" ============================================================

	private boolean captionsEnabled = true;
	/**
	 * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from the saved
	 * "CaptionState" flag, which defaults to true when absent.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Loaded in onCreate and handed to each fragment that getItem creates, so it is null until
	 * onCreate has run.
	 */
	private ViewerSettings captionSettings = null;

	{
		wallpaperChangeReceiver = new WallpaperChangeReceiver();
	}

	// members for photo gallery =========================================================

	int currentIndex = -1;

	// adapter that facilitates interaction between the ViewPager and photo data
	PhotoPagerAdapter pagerAdapter;

	// ViewPage element that displays images
	PhotoViewPager pager;

	// parameters to be passed from the caller, if necessary
	private boolean useIntentIndex = false;
	/**
	 * Extra read in onCreate only when useIntentIndex is true; a missing extra reads as -1 and
	 * leaves the pager where it is.
	 */
	private static final String INTENT_EXTRA_INDEX_POSITION = "index_position";

	// a theming helper
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

	// overrides ==========================================================================

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602963939_d8ab4aaa4b_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned counterpart; any other style is returned
		// exactly as the parent chose it.
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen counts as reachable only while the "material" theme is applied.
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
	public boolean onContextItemSelected(MenuItem item) {

		// Actions apply to the page currently shown; the group id selects the action and matches
		// the groups added in onCreateContextMenu (1 for wallpaper, 3 for share).
		int position = pager.getCurrentItem();

		if (position != -1) {

			switch (item.getGroupId()) {

				case 1:
					if (wallpaperEnabled) {
						requestStorageAndSetWallpaper();
					}
					break;

				case 2:

					break;

				case 3:

					if (shareEnabled) {
						Intent intent = createShareChooser(position);
						// createShareChooser returns null when the asset cannot be copied, in
						// which case nothing is started.
						if (intent != null) startActivity(intent);
					}

					break;

				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1602963939_d8ab4aaa4b_activity_title);

		if (savedInstanceState != null) {
			// Restores the caption toggle after recreation; a missing key defaults to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		captionSettings = ViewerSettings.from(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and removed in onDestroy, so the receiver lives for the whole activity
		// lifetime.
		registerReceiver(wallpaperChangeReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);

		// Converts 16dp to pixels for the current density, e.g. 32px at density 2.0, and uses it
		// as the gap between pages.
		int photoSpacing = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(photoSpacing);

		pager.setAdapter(pagerAdapter);
		// The activity itself receives page callbacks so captions can be kept in sync while
		// swiping.
		pager.setOnPageChangeListener(this);

		// Lets the caller open a specific photo without animation; an absent index (-1) keeps the
		// default position.
		if (useIntentIndex) {

			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				index = extras.getInt(INTENT_EXTRA_INDEX_POSITION, -1);
			}

			if (index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {

			// Removes the items for features switched off by the flags so the inflated menu
			// matches them.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code rather than inflated, and is shown as an always-visible
			// toolbar icon.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.set_as_wallpaper:
				requestStorageAndSetWallpaper();
				return true;

			case R.id.share:
				final Intent shareChooser = createShareChooser(pager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;

			case R.id.captions:
				// The visible page is updated with animation, then every other live fragment
				// without it; pages not held yet are created later by getItem with the new
				// captionsVisible value.
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				refreshPageCaption(currentPosition, captionsVisible, true);

				for (int j = 0; j < pagerAdapter.getCount(); j++) {
					Fragment candidate = null;
					// Entries may already be cleared by destroyItem or by garbage collection, so
					// null referents are skipped.
					final WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(j);
					if (ref != null) {
						candidate = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) candidate;
					if (j != currentPosition && fragment != null)
						fragment.setCaptionsVisible(captionsVisible, false);
				}

				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Code 2 comes from requestStorageAndSetWallpaper; on grant the current page becomes the
		// wallpaper, on denial nothing happens, and this code is not passed on to the parent.
		if (requestCode == 2) {

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				setWallpaper(pager.getCurrentItem());
			}

			return;
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Read back in onCreate and onRestoreInstanceState to keep the caption toggle across
			// recreation.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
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

	// page change callbacks ====================================================================

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe the page at position and the one after it are both on screen, so both get
		// the current caption state; refreshPageCaption ignores position + 1 past the last page.
		refreshPageCaption(position, captionsVisible, false);
		refreshPageCaption(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.activeView = null;
		refreshPageCaption(position, captionsVisible, false);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	// internals =============================================================================

	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change while a set is pending counts as success; resetting the flag
			// keeps later changes, including ones by other apps, from showing the toast.
			if (wallpaperSetPending) {
				Toast msg = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				msg.show();
				wallpaperSetPending = false;
			}

		}

	}

	// adapter that facilitates interaction between the ViewPager and photo data
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps a position to its weakly held fragment; it is filled in instantiateItem and cleared
		 * in destroyItem, so the activity can reach live pages without keeping destroyed ones in
		 * memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int index, Object object) {
			super.destroyItem(container, index, object);
			// The map entry stays in place, but its referent is cleared, so later lookups see
			// null.
			final WeakReference<Fragment> ref = fragmentRefs.get(index);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final int getCount() {
			// The page count is the number of photo file names; titles and captions are read at
			// the same positions, so their arrays must be at least this long.
			return getResources().getStringArray(R.array.Photogallery_1602963939_d8ab4aaa4b_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {

				String[] filenames = res.getStringArray(R.array.Photogallery_1602963939_d8ab4aaa4b_photo_files);
				String[] labels = res.getStringArray(R.array.Photogallery_1602963939_d8ab4aaa4b_photo_titles);
				String[] captions = res.getStringArray(R.array.Photogallery_1602963939_d8ab4aaa4b_photo_captions);

				if (filenames != null && labels != null && captions != null) {

					// Prefixes the gallery asset folder, e.g. an entry "sunset.jpg" becomes
					// "Photogallery_1602963939_d8ab4aaa4b/gallery_14/sunset.jpg".
					final String filename = "Photogallery_1602963939_d8ab4aaa4b/gallery_14/" + filenames[position];
					final String title = labels[position];
					final String caption = captions[position];

					// New fragments start with the current toggle, so pages created after a toggle
					// already match it.
					boolean showCaption = captionsVisible;

					return PhotoViewerFragment.newInstance(filename, title, caption, showCaption, captionSettings);

				}
			}

			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int index) {
			// The superclass returns the fragment it already holds for this index or creates one
			// via getItem; either way the map is pointed at the returned fragment.
			Object item = super.instantiateItem(container, index);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				final WeakReference<Fragment> ref = fragmentRefs.get(index);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(index, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

	}

	private Uri exportPhotoToGallery(int position, boolean isWallpaper) {
		String assetImageLocation = getPhotoPath(position);

		Uri uri = null;
		File imageFile = null;
		if (assetImageLocation != "") {
			uri = Uri.parse(assetImageLocation);

			if (uri != null) {

				String filename = uri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));

				// Wallpaper exports keep the asset's extension but use the base name "wallpaper",
				// e.g. photo.png is written as wallpaper.png, or as wallpaper1.png when that name
				// is already taken.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				File extDir;
				// API 8 and later use the public Pictures directory call; older versions build the
				// same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					extDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
				} else {
					extDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Characters Dr. Stone");
				}

				if (!extDir.exists()) {
					extDir.mkdirs();
				}

				String uriPath = extDir.getAbsolutePath();
				if (uriPath != null) {
					uriPath = uniqueFileUri(uriPath, filename, extension);
				}

				if (uriPath != null) {
					uri = Uri.parse(uriPath);
					if (uri != null) {
						imageFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}

				if (imageFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetImageLocation);
						copyStream(afd, imageFile);
						// Asks the media scanner to index the new file so gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						e.printStackTrace();
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return uri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content URI. If there is none but the file exists, it inserts a row for that
	 * path and returns the new URI; otherwise it returns null. The cursor is closed on each
	 * branch.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String path = file.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {path}, null);
		if (c != null && c.moveToFirst()) {
			int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
			c.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(id));
		} else if (file.exists()) {
			if (c != null) c.close();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, path);
			return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			if (c != null) c.close();
			return null;
		}
	}

	private static String uniqueFileUri(String path, String filename, String extension) {
		String tempFilename = filename + extension;
		File f = new File(path, tempFilename);
		int counter = 0;
		while (f.exists()) {
			counter++;
			tempFilename = filename + counter + extension;
			f = new File(path, tempFilename);
		}
		return "file://" + path + File.separator + tempFilename;
	}

	/**
	 * Sets the current page as wallpaper once write-storage permission is held. Without it, a
	 * rationale dialog is shown when the system advises one and the request is made on OK;
	 * otherwise the permission is requested directly, and the result arrives in
	 * onRequestPermissionsResult under code 2.
	 */
	private void requestStorageAndSetWallpaper() {

		storagePermissionRequestCode = 2;

		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel shares this listener, so only the positive button triggers the
						// request.
						if (whichButton == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1602963939_d8ab4aaa4b.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Positions outside 0..count-1 are ignored, such as position + 1 on the last page.
	 * instantiateItem returns the held fragment or creates one, so the caption state also reaches
	 * a page that is not attached yet.
	 */
	private void refreshPageCaption(int position, boolean showCaption, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {

			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(showCaption, animate);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; both streams are closed in finally, and an IO
	 * error from copying or closing is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor assetIn, File file) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {

			byte[] buffer = new byte[8192];
			int length;
			is = new BufferedInputStream(assetIn.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			while ((length = is.read(buffer)) != -1) {
				os.write(buffer, 0, length);
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;

		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	// ======================================================================================

	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {

		// Both buttons share the listener, which tells them apart by the button id it receives.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener);

		builder.create().show();
	}

	// ======================================================================================

	// helper for createShareChooser()
	private Intent createShareIntent(int i) {

		// Copies the asset into app-private files under the current time in milliseconds plus the
		// asset's extension, e.g. 123456.jpg, then attaches it as a FileProvider content URI with
		// read access granted. Returns null when sharing is off, the path is empty, or any step
		// throws.
		if (shareEnabled) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");

			String imageFile = getPhotoPath(i);

			if (imageFile != "") {
				String extension = imageFile.substring(imageFile.lastIndexOf("."));
				String tempFile = System.currentTimeMillis() + extension;
				File shareFile = new File(getFilesDir(), tempFile);

				try {
					InputStream is = getAssets().open(imageFile);
					byte[] buffer = new byte[1024];
					int length;
					OutputStream os = new FileOutputStream(shareFile);
					while ((length = is.read(buffer, 0, 1024)) > 0) {
						os.write(buffer, 0, length);
					}

					os.close();
					is.close();

					// The authority is the package name plus ".provider", and it has to match the
					// FileProvider declared for this app.
					Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);

					return intent;

				} catch (Exception e) {
					// sharing is skipped if the image cannot be copied
				}
			}
		}

		return null;
	}

	/**
	 * Wraps the share intent in a system chooser titled from resources; returns null when no share
	 * intent could be built.
	 */
	private Intent createShareChooser(int i) {

		if (shareEnabled) {

			Intent intent = createShareIntent(i);

			if (intent != null) {
				return Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return null;
	}

	// ======================================================================================

	private String getPhotoPath(int i) {

		// Returns the asset-relative path for a position, or an empty string when the index is out
		// of range; callers test for that empty value before they open the asset.
		Resources resources = getResources();
		String[] filenames = resources.getStringArray(R.array.Photogallery_1602963939_d8ab4aaa4b_photo_files);

		String photoPath = "";
		if (i >= 0 && i < filenames.length) {
			if (filenames[i] != "") {
				photoPath = "Photogallery_1602963939_d8ab4aaa4b/gallery_14/" + filenames[i];
			}
		}

		return photoPath;
	}

	// ======================================================================================

	private void setWallpaper(int index) {

		if (wallpaperEnabled) {
			// The image is applied directly through WallpaperManager only below API 9 when the
			// helper does not prefer a chooser. Otherwise a "set as" chooser is opened.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {

				String imageFile = getPhotoPath(index);

				if (imageFile != "") {

					try {
						// Marked before writing so that the change broadcast caused by setStream
						// shows the success toast; it is reset if opening or writing the asset
						// fails.
						wallpaperSetPending = true;

						InputStream is = getResources().getAssets().open(imageFile);

						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try {
							wallpaperManager.setStream(is);
						} finally {
							is.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast msg = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						msg.show();
					}
				}

			} else {
				openSetAsChooser(index);
			}
		}
	}

	private void openSetAsChooser(int index) {

		// Exports the photo, gets or creates its MediaStore content URI, and offers it through an
		// ACTION_ATTACH_DATA chooser so the user picks the app that applies it.
		if (wallpaperEnabled) {

			String imageFile = getPhotoPath(index);

			if (imageFile != "") {

				// wallpaperEnabled is true at this point, so the exported copy gets the
				// "wallpaper" base name.
				Uri uri = exportPhotoToGallery(index, wallpaperEnabled);
				File exportedFile = new File(uri.getPath());

				uri = getMediaStoreUri(this, exportedFile);
				if (uri != null) {

					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {

						startActivity(chooserIntent);

					} catch (ActivityNotFoundException ex) {

						// If no app handles ACTION_ATTACH_DATA, the helper's fallback is
						// tried first. Otherwise the asset is set directly as wallpaper.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.handleFallback(this);

						} else {
							// fall back to setting the wallpaper directly
							try {
								if (imageFile != "") {
									try {
										// Same direct write as in setWallpaper: the pending flag
										// lets the receiver confirm success, and a read or write
										// failure clears it and shows the failure toast.
										wallpaperSetPending = true;

										InputStream is = getResources().getAssets().open(imageFile);

										WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
										try {
											wallpaperManager.setStream(is);
										} finally {
											is.close();
										}

										getActivityTitleForAnalytics();

									} catch (IOException e) {
										wallpaperSetPending = false;
										Toast msg = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
										msg.show();
									}
								}

							} catch (NullPointerException e1) {

							}
						}
					}

				}
			}

		}
	}

}
