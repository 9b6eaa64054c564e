/*
 * Shows a fixed set of bundled asset images in a swipeable pager, one fragment per image, and lets
 * the user share the current image, set it as wallpaper or toggle captions. Image file names come
 * from a string-array resource, and both the adapter and getPhotoAssetPath read that array, so its
 * length sets the page count. Caption visibility lives in captionsVisible, which survives
 * recreation through the saved state and reaches fragments through the adapter's weak-reference
 * cache or through getItem when a page is first built. Setting a wallpaper first asks for
 * write-storage permission, then copies the asset into the public Pictures folder, registers it
 * with the media store and opens a system attach-data chooser, falling back to WallpaperManager
 * when nothing handles it. Sharing copies the asset into app-private storage and sends it through
 * a FileProvider URI.
 */
package com.ixlerel.dev770514.app971134;

import android.Manifest;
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
import android.view.MenuInflater;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager's page changes so that captions on the pages being dragged into view
 * match the current caption state.
 */
public class Photogallery_1602951624_18bc9afeed extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/*
	  Properties
	   */
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Custom pager whose activeView is cleared each time a new page is selected.
	 */
	PhotoViewPager viewPager;
	int selectedPosition = -1;
	/**
	 * Static, so one checker serves every instance; only isParentReachable uses it.
	 */
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();
	/**
	 * While false, onCreate ignores any "index_position" extra and the pager opens on its first
	 * page.
	 */
	private boolean useIntentIndex = false;
	/**
	 * Computed once per instance from the device capability check; it gates the menu entries and
	 * both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * The same instance must be passed to unregisterReceiver in onDestroy, which is why it is a
	 * final field and not created inline.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	// Set to true when the app tries to set the image as wallpaper. Will be set to false when the wallpaper was set
	// successfully.
	private boolean wallpaperSetPending = false;
	// This property stores the current state of the image captions.
	private boolean captionsVisible = captionsEnabled;
	// Stores the request code of the storage permission request.
	private int permissionRequestCode;
	/**
	 * Filled in onCreate and handed to every fragment the adapter builds, so getItem relies on
	 * onCreate having run first.
	 */
	private ViewerSettings viewerSettings = null;

	/*
	  Utility methods
	   */

	private Uri saveImageToPictures(int index, boolean isWallpaper) {
		// Load asset path:
		String assetPath = getPhotoAssetPath(index);
		// getPhotoAssetPath yields the empty literal for an index outside the photo array.
		if (assetPath != "") {
			// Parse the asset path:
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				// Copy the asset to the pictures folder:
				String assetFileName = assetUri.getLastPathSegment();
				// Sub-folder of the public Pictures directory that receives every copied image.
				String targetDirName = "Characters Dr. Stone";
				// Build target file name:
				int dotPos = assetFileName.lastIndexOf(".");
				// The extension keeps its dot: an asset named "rock.png" gives ".png".
				String fileExtension = assetFileName.substring(dotPos);
				String baseName;
				// Wallpaper copies share the base name "wallpaper", so repeated sets become
				// "wallpaper.png", "wallpaper1.png" and so on via buildUniqueFileUri; other copies
				// use the asset file name as base.
				if (isWallpaper) {
					if (assetFileName != null && !"".equals(assetFileName)) {
						dotPos = assetFileName.lastIndexOf(".");
						fileExtension = assetFileName.substring(dotPos);
						baseName = "wallpaper";
					} else {
						baseName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else {
					if (assetFileName == null || "".equals(assetFileName)) {
						baseName = "image";
						fileExtension = ".jpg";
					} else {
						baseName = assetFileName;
					}
				}
				// Get the external storage:
				File targetFolder;
				// API 8 and later use the platform's public Pictures directory; older releases
				// build the same nested path under the storage root by hand.
				if (Build.VERSION.SDK_INT >= 8) {
					targetFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + targetDirName);
				} else {
					// Try to access the old storage:
					targetFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + targetDirName);
				}
				// Creates the folder and any missing parents before a free file name is searched
				// for in it.
				if (!targetFolder.exists()) {
					targetFolder.mkdirs();
				}
				String targetPath = targetFolder.getAbsolutePath();
				String targetUri = null;
				if (targetPath != null) {
					targetUri = buildUniqueFileUri(targetPath, baseName, fileExtension);
				}
				Uri contentUri = targetUri != null ? Uri.parse(targetUri) : null;
				File targetFilePath = contentUri != null ? new File(contentUri.getPath()) : null;
				if (targetFilePath != null) {
					try {
						// openFd only works for assets stored uncompressed in the package;
						// otherwise it throws an IOException, handled below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(afd, targetFilePath);
						// Tell the media scanner about the new file so that it is immediately available to the user.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
						// The scan broadcast lets the media store pick up the new file, which
						// getMediaUriForFile then queries by path.
						sendBroadcast(mediaScanIntent);
					} catch (IOException ex) {
						ex.printStackTrace();
						// Removes any partly written copy so a later call does not see a broken
						// file under this name.
						targetFilePath.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return contentUri;

			}
		}
		return null;
	}

	/**
	 * Finds the media-store row whose DATA column equals the file's absolute path and builds a
	 * content URI from its _ID; with no match it inserts a row for an existing file; it returns
	 * null when neither applies. The cursor is closed on every path that obtained one.
	 */
	private static Uri getMediaUriForFile(Context context, File imageFile) {
		String imageFilePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID},
				MediaStore.Images.Media.DATA + "=? ",
				new String[]{imageFilePath}, null);
		Uri mediaUri = null;
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, imageFilePath);
			mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}

		return mediaUri;
	}

	private static String buildUniqueFileUri(String folderName, String baseName, String fileExtension) {
		String targetFileName;

		// Build target target file name:
		targetFileName = baseName + fileExtension;
		File targetFile = new File(folderName, targetFileName);

		// Find a file name that is not in use:
		int suffix = 0;
		while (targetFile.exists()) {
			++suffix;
			targetFileName = baseName + suffix + fileExtension;
			targetFile = new File(folderName, targetFileName);
		}

		// Return the URI.
		return "file://" + folderName + File.separator + targetFileName;
	}

	/**
	 * If write access is already granted, sets the current page as wallpaper at once; otherwise it
	 * shows a rationale dialog when the platform says one is due, or requests directly. The grant
	 * result arrives in onRequestPermissionsResult under request code 2.
	 */
	private void requestStoragePermissionAndSetWallpaper() {
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// Stored in a field so the dialog callback below and onRequestPermissionsResult use the
		// same code.
		permissionRequestCode = 2;

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The dialog uses one listener for both buttons, so only the OK
								// button may trigger the request.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions(Photogallery_1602951624_18bc9afeed.this,
											new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											permissionRequestCode);
								}
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// Acts on the page currently shown, not on a page index passed in.
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * instantiateItem returns the fragment already held for that position or builds one through
	 * getItem. The bounds check matters because onPageScrolled passes page + 1, which is past the
	 * end on the last page.
	 */
	private void updateFragmentCaptions(int index, boolean captionVisible, boolean immediately) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionVisible, immediately);
			}
		}
	}

	/**
	 * Streams the asset through an 8 KB buffer into the target file. Both streams are closed in
	 * finally, input first, and any IOException is logged and rethrown so the caller can delete
	 * the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File targetFilePath) throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;

		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(targetFilePath));

			int read = 0;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * The same listener serves OK and Cancel; the caller tells them apart through the which
	 * argument.
	 */
	private void showPermissionRationale(String rationaleText, DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this)
				.setMessage(rationaleText)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener)
				.create()
				.show();
	}

	/*
	   Interface methods
	    */

	@Override
	public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		// During a drag the pages at page and page + 1 are both on screen; this runs on every
		// scroll frame, so the update is not immediate.
		this.updateFragmentCaptions(page, this.captionsVisible, false);
		this.updateFragmentCaptions(page + 1, this.captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Only the newly selected page is updated here, since neighbours were handled while scrolling.
	 */
	@Override
	public void onPageSelected(int index) {
		// Reset the pager's active view when a new page is selected.
		viewPager.activeView = null;

		// Update the captions of the selected page:
		this.updateFragmentCaptions(index, this.captionsVisible, false);
	}

	/*
	   Method overrides
	    */

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602951624_18bc9afeed_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		// Unpinned detail styles from the base class are swapped for their pinned forms; any other
		// style passes through unchanged.
		int resId = super.getDetailOverridesResId();

		// Re-map the unpinned styles to their pinned versions.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}

		return resId;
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
		// The parent screen is reachable only when the material theme is active.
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

	/**
	 * Dispatches on group id, matching the groups added in onCreateContextMenu: 1 sets wallpaper,
	 * 3 shares, and 2 is consumed without action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Retrieve the current index to able to identify an image uniquely:
		final int index = viewPager.getCurrentItem();
		// Exit if no image is displayed:
		if (index == -1) {
			return super.onContextItemSelected(item);
		}
		// Handle item selection
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					requestStoragePermissionAndSetWallpaper();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareChooser = createShareChooser(index);
					if (shareChooser != null) {
						startActivity(shareChooser);
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Show the title of this activity:
		this.setToolbarTitle(R.string.Photogallery_1602951624_18bc9afeed_activity_title);

		// Restore the caption state from the saved state:
		this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		// Get the viewer settings:
		viewerSettings = ViewerSettings.from(this);

		/*
		* Listen to wallpaper changes
		 */
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Create the adapter:
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the pager:
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
				.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Bundle bundle = getIntent().getExtras();
			// Defaults to -1 when the extra or the whole bundle is absent, which leaves the pager
			// on its first page.
			int startWith = bundle != null ? bundle.getInt("index_position", -1) : -1;
			if (startWith != -1) {
				viewPager.setCurrentItem(startWith, false);
			}
		}

		/*
		* Load the banner ad.
		 */
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Prepare the context menu that the user will see, if he long-clicks on the photo.
		super.onCreateContextMenu(menu, v, menuInfo);

		// Dialog title
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// Group ids 1 and 3 are the values onContextItemSelected switches on.
		if (wallpaperEnabled) {
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// Modify the options according to the configuration:
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		MenuItem shareItem = null;
		if (shareEnabled) {
			// Share is added in code instead of coming from the menu resource, and is shown as an
			// action button every time.
			shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
		}
		if (shareItem != null) {
			// Show these items always as 'action button':
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Load the banner ad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				this.requestStoragePermissionAndSetWallpaper();
				return true;
			case R.id.share:
				Intent chooser = createShareChooser(viewPager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			// The current page is updated immediately; other pages held in the cache change
			// without animation, and pages not yet built pick up captionsVisible in getItem.
			case R.id.captions:
				// Toggle captions:
				captionsVisible = !captionsVisible;

				// Determine the current index:
				int curIndex = viewPager.getCurrentItem();
				// Update the current fragment immediately:
				this.updateFragmentCaptions(curIndex, captionsVisible, true);
				// Update all other cached fragments:
				for(int index = 0; index < this.pagerAdapter.getCount(); ++index) {
					Fragment cached = null;
					// The entry may be missing or already cleared by destroyItem or by garbage
					// collection, in which case that page is skipped.
					WeakReference<Fragment> ref = this.pagerAdapter.fragmentCache.get(index);
					if (ref != null) {
						cached = ref.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
					if (index != curIndex && fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// An empty or denied result leaves the wallpaper unchanged.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(viewPager.getCurrentItem());
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key written by onSaveInstanceState, with captions shown by default
			// when it is missing.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key "CaptionState" must match the reads in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", this.captionsVisible);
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
		setContentView(R.layout.photo_main);
	}	// protected void setContentView()

	/**
	 * Returns null when sharing is disabled or the copy fails, so both callers check before
	 * starting it.
	 */
	private Intent createShareChooser(int position) {
		Intent shareChooser = null;
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(position);
			if (shareIntent != null) {
				shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return shareChooser;
	}

	/**
	 * Copies the asset into the app's files directory, named with the current time in milliseconds
	 * plus the asset's extension. The copy is shared through FileProvider with a read
	 * grant. Any exception returns null, and so does a disabled share.
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			String assetPath = this.getPhotoAssetPath(position);

			if (assetPath != "") {
				int dotPos = assetPath.lastIndexOf(".");
				String postfix = assetPath.substring(dotPos);
				// Names the private copy after the current millisecond plus the asset's extension,
				// so each share writes a new file, for example "12345.jpg".
				String fileName = System.currentTimeMillis() + postfix;
				File photoFile = new File(getFilesDir(), fileName);
				try {
					InputStream inputStream = getAssets().open(assetPath);

					byte[] buffer = new byte[1024];

					int size;

					FileOutputStream fileOutputStream = new FileOutputStream(photoFile);

					// Copies in 1 KB chunks until read reports no more bytes.
					while ((size = inputStream.read(buffer, 0, 1024)) > 0) {
						fileOutputStream.write(buffer, 0, size);
					}

					fileOutputStream.close();
					inputStream.close();

					// getUriForFile throws when no FileProvider is registered under this
					// authority; the broad catch below then turns that into a null result.
					Uri uriForFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);

					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM, uriForFile);

					return share;
				} catch (Exception e) {
					// ignored
				}
			}
		}
		return null;
	}

	/**
	 * Prefixes the entry with the gallery's asset folder, so entry "a.jpg" at position 0 becomes
	 * ".../gallery_0/a.jpg"; an out-of-range position gives the empty literal.
	 */
	private String getPhotoAssetPath(int position) {
		Resources resources = getResources();
		String[] assetFiles = resources.getStringArray(R.array.Photogallery_1602951624_18bc9afeed_photo_files);

		return position >= 0 && position < assetFiles.length && assetFiles[position] != "" ? "Photogallery_1602951624_18bc9afeed/gallery_0/" + assetFiles[position] : "";
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// API 9 and later, or a helper preference, route through the system chooser; only
			// older devices write the stream to WallpaperManager directly.
			if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.prefersChooser()) {
				setAsWallpaperViaChooser(position);
			} else {
				String assetPath = this.getPhotoAssetPath(position);
				if (assetPath != "") {
					InputStream inputStream;
					try {
						// Set before writing so the wallpaper-changed broadcast produces the
						// success toast; reset on IOException so a later unrelated change shows
						// none.
						wallpaperSetPending = true;
						inputStream = getResources().getAssets().open(assetPath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset into Pictures under the wallpaper name, resolves its media-store URI and
	 * offers it to any app that accepts attached image data. If no such activity exists, the
	 * helper's fallback runs, or else the asset is written straight to WallpaperManager.
	 */
	private void setAsWallpaperViaChooser(int position) {
		if (wallpaperEnabled) {
			String assetPath = this.getPhotoAssetPath(position);
			if (assetPath != "") {
				// wallpaperEnabled is true inside this branch, so the copy is always named as a
				// wallpaper.
				Uri contentUri = saveImageToPictures(position, wallpaperEnabled);
				Uri mediaUri = getMediaUriForFile(this, new File(contentUri.getPath()));
				if (mediaUri != null) {
					Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachDataIntent.setDataAndType(mediaUri, "image/*");
					// Use a generic MIME type:
					attachDataIntent.putExtra("mimeType", "image/*");
					// Grant read and write access to the URI:
					attachDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(attachDataIntent, getString(R.string.set_as_chooser_title));
					// The chooser is started as a new task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						// Open system wallpaper chooser:
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						// The direct WallpaperManager write below runs only when the helper offers
						// no fallback.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.handleFallback(this);
						} else {
							try {
								if (assetPath != "") {
									InputStream is;
									try {
										wallpaperSetPending = true;
										is = getResources().getAssets().open(assetPath);
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										try {
											wpm.setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
								// ignore
							}
						}
					}
				}
			}
		}
	}

	/*
	   Inner classes
	    */

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to its live fragment; entries are filled by instantiateItem and
		 * cleared by destroyItem. Weak references keep the cache from holding fragments the pager
		 * has released.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentCache.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public int getCount() {
			// Reads the resource array on every call, so the page count always equals the number
			// of photo entries.
			return getResources().getStringArray(R.array.Photogallery_1602951624_18bc9afeed_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] assets = res.getStringArray(R.array.Photogallery_1602951624_18bc9afeed_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Photogallery_1602951624_18bc9afeed_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Photogallery_1602951624_18bc9afeed_photo_captions);
				if (assets != null && photoTitles != null && photoCaptions != null) {
					// Passes the current caption state so a page built after a toggle matches the
					// others.
					return PhotoViewerFragment.newInstance("Photogallery_1602951624_18bc9afeed/gallery_0/" + assets[position], photoTitles[position], photoCaptions[position], captionsVisible, viewerSettings);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the fragment the manager already holds for this position, or one built
			// through getItem.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> ref = fragmentCache.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}

	/**
	 * Shows the success toast only when a wallpaper set started by this activity is pending, then
	 * clears the flag; other wallpaper changes are ignored.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
