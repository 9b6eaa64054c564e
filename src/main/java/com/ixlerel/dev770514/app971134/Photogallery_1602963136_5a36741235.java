/*
 * Shows a swipeable gallery of photos bundled as app assets, one fragment per page, with menus to
 * share the current photo, set it as wallpaper or toggle captions. The pager adapter builds each
 * page from three parallel string-array resources (file names, titles, captions) and keeps weak
 * references to live pages so the caption toggle can reach pages other than the current one.
 * Sharing copies the asset into internal storage and hands it out through a FileProvider URI.
 * Setting a wallpaper first asks for write-storage permission, then copies the asset to a public
 * Pictures folder, finds or inserts its media store entry and offers an ATTACH_DATA chooser, with
 * WallpaperManager as a fallback. A receiver registered in onCreate and unregistered in onDestroy
 * turns the wallpaperPending flag into a success toast.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixlerel.dev770514.app971134.AdConfig.AdIds;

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

public class Photogallery_1602963136_5a36741235 extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Set to 2 before a permission request so the rationale dialog's callback uses the same code
	 * that onRequestPermissionsResult handles.
	 */
	private int storageRequestCode;
	int selectedIndex = -1;

	/**
	 * When true, onCreate opens the page whose index arrives in the "index_position" intent extra
	 * instead of the first page.
	 */
	private boolean useIntentIndex = false;

	/**
	 * Gates the wallpaper menu item, the wallpaper context-menu entry and both wallpaper methods.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true; // set this to false to disable show/hide captions feature
	
	/**
	 * Fires on every system wallpaper change, but only shows a toast while wallpaperPending is
	 * set.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

	// we have to use this flag to implement the wallpaper-set feedback
	private boolean wallpaperPending = false;

	// Captions State
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Loaded in onCreate and handed to every fragment the adapter creates.
	 */
	private ViewerSettings captionSettings = null;

	/**
	 * Static, so all instances of this activity share one checker.
	 */
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Photogallery_1602963136_5a36741235_activity_title);

		// fill in Captions
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		// Must be loaded before the adapter is attached below, because getItem passes
		// captionSettings to each new page.
		captionSettings = ViewerSettings.from(this);

		// Paired with unregisterReceiver in onDestroy; removing either side breaks the pairing.
		registerReceiver(wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);

		// Converts 16 dp to pixels for the current screen, e.g. 32 px at a density of 2.0.
		int marginInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(marginInPixels);

		pager.setAdapter(pagerAdapter);
		// The activity is its own page listener, so the scroll and selection callbacks below keep
		// caption visibility in sync.
		pager.setOnPageChangeListener(this);

		// An index of -1 means no page was requested, so the pager stays on its default page. When
		// a page is set, it is shown without a scroll animation.
		if (useIntentIndex) {
			final Bundle extras = getIntent().getExtras();
			int index;
			if (extras != null)
				index = extras.getInt("index_position", -1);
			else
				index = -1;

			// this will make the photo gallery open selected photo
			if (index != -1)
				pager.setCurrentItem(index, false);
		}

		// onDelayedAdLoad makes the same call again into the same layout.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdIds.CONTENT);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602963136_5a36741235_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items disabled by the flags are removed after inflation, so the menu resource can list
		// every option.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// The share item is added in code rather than inflated and is pinned to the toolbar as an
		// icon.
		if (shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dispatches on the group id, matching the groups used in onCreateContextMenu. Group 2 is
	 * consumed with no action, and any other group goes to super.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		int current = pager.getCurrentItem();

		// When there is no current page, the item is passed to super.
		if (current == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {

		case WALLPAPER_OPTION: {
			if (wallpaperEnabled)
				requestStoragePermissionThenSetWallpaper();
		}
			return true;

		case 2:
			return true;

		case SHARE_OPTION: {
			if (shareEnabled) {
				Intent intent = createShareChooser(current);
				if (null != intent) {
					startActivity(intent);
				}
			}
		}
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled)
			menu.add(WALLPAPER_OPTION, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(SHARE_OPTION, 0, 0, R.string.photo_context_menu_share);
	}

	// back button pressed
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The share, captions and wallpaper items act on whichever page the pager currently shows.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.share:
			Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		case R.id.captions:
			// Caption visibility is one flag for the whole gallery. The current page changes with
			// an animation and cached neighbours change instantly.
			captionsVisible = !captionsVisible;
			int currentPosition = pager.getCurrentItem();
			refreshFragmentAt(currentPosition, captionsVisible, true);

			// update all other fragments
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment cached = null;
				// A cache entry may be missing or already cleared, for pages destroyed or
				// collected. Those pages pick up captionsVisible from getItem when they are
				// recreated.
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentCache.get(i);
				if (fragmentRef != null) {
					cached = fragmentRef.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != currentPosition) {
					if (fragment != null) {
						fragment.setCaptionsVisible(captionsVisible, false);
					}
				}
			}

			return true;

		case R.id.set_as_wallpaper:
			requestStoragePermissionThenSetWallpaper();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	///////////////////////////////////////////////////////////
	// ACTIVITY LIFECYCLE METHODS AND PARAMETERS //
	///////////////////////////////////////////////////////////

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned counterparts and returns any other
	 * style unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		if(R.style.DetailOverrides_UnpinnedWithBackgroundImage == resId)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(R.style.DetailOverrides_UnpinnedNoImage == resId)
			return R.style.DetailOverrides_PinnedNoImage;
		else
			return resId;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen is reachable only when the current theme matches "material".
		return themeChecker.hasTheme(this, "material");
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdIds.CONTENT);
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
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
		if(outState != null) {
			// Uses the same "CaptionState" key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}

	/**
	 * Context-menu group ids. Group 2 is handled in onContextItemSelected but never added by
	 * onCreateContextMenu.
	 */
	public static final int WALLPAPER_OPTION = 1;
	public static final int SHARE_OPTION = 3;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position. The weak references let the state adapter release fragments
		 * without this map keeping them alive.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count equals the number of file names. The title and caption arrays are
			// indexed by the same position, so they need at least that many entries.
			return getResources().getStringArray(R.array.Photogallery_1602963136_5a36741235_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Clears only the reference. The map entry stays until instantiateItem replaces it for
			// that position.
			WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the page already held for this position or calls getItem to
			// build one, and either way the cache entry is refreshed. refreshFragmentAt relies on
			// this lookup too.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> fragmentRef = fragmentCache.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}

		@Override
		public Fragment getItem(int position) {
			final Resources res = getResources();
			if (res != null) {
				// The full asset path is this folder, a slash and the file name, e.g. file "a.jpg"
				// becomes folder + "/a.jpg".
				final String assetsFolderName = "Photogallery_1602963136_5a36741235/gallery_12";
				final String[] paths = res.getStringArray(R.array.Photogallery_1602963136_5a36741235_photo_files);
				final String[] titles = res.getStringArray(R.array.Photogallery_1602963136_5a36741235_photo_titles);
				final String[] captions = res.getStringArray(R.array.Photogallery_1602963136_5a36741235_photo_captions);
				if (paths != null && titles != null && captions != null) {
					// The caption flag is captured when the page is created; later toggles reach
					// the page through setCaptionsVisible.
					return PhotoViewerFragment.newInstance(assetsFolderName + "/" + paths[position], titles[position], captions[position], captionsVisible, captionSettings);
				}
			}
			return null;
		}
	}

	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag is cleared after the toast, so later wallpaper changes made elsewhere show
			// no message.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	// asks for storage permission first (showing a rationale if needed), then sets the current photo as wallpaper
	private void requestStoragePermissionThenSetWallpaper() {
		storageRequestCode = 2;
		int res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (res != PackageManager.PERMISSION_GRANTED) {
			final String rationaleText = getString(R.string.file_save_permission_request);
			// The rationale is shown only when the system says one is due. The same listener is
			// attached to both buttons, and only OK goes on to the permission request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showRationaleDialog(rationaleText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int choice) {
						if (choice == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Photogallery_1602963136_5a36741235.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storageRequestCode);
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		} else {
			// With permission already granted, the page shown now becomes the wallpaper at once.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Code 2 is the storage request made above. The wallpaper uses the page current when the
		// result arrives, not when the request was made.
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				setAsWallpaper(pager.getCurrentItem());
		}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by the choice argument it receives.
	 */
	private void showRationaleDialog(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	// click on Share option
	private Intent createShareIntent(int position) {
		// Copies the asset into internal storage under a millisecond-timestamp name that keeps the
		// extension, e.g. "photo.png" at time 12345 gives "12345.png", so each share gets its own
		// file.
		if (shareEnabled) {
			Intent result = new Intent(Intent.ACTION_SEND);
			result.setType("image/*");

			// Share a copy of the original file
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// The extension keeps its leading dot, so appending it to the timestamp gives a
				// valid file name.
				String extension = assetPath.substring(assetPath.lastIndexOf("."));

				String fileName = System.currentTimeMillis() + extension;
				File imgFile = new File(getFilesDir(), fileName);
				try {
					InputStream in = getAssets().open(assetPath);
					byte[] data = new byte[1024];
					FileOutputStream os = new FileOutputStream(imgFile);
					int bytesRead;
					// Copies in 1 KB chunks until read returns 0 or -1.
					while ((bytesRead = in.read(data, 0, 1024)) > 0) {
						os.write(data, 0, bytesRead);
					}
					os.close();
					in.close();

					// FileProvider needs a provider declared with this authority, the package name
					// plus ".provider". The read-grant flag lets the receiving app open the URI.
					final Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imgFile);
					result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					result.putExtra(Intent.EXTRA_STREAM, fileUri);
					return result;

				} catch (Exception e) {
					// Failed
				}
			}

			// Reached when the asset path is empty or the copy failed, since any exception is
			// swallowed. Callers treat null as nothing to share.
			return null;
		} else
			return null;
	}

	/**
	 * Wraps the share intent in a titled chooser, or returns null when sharing is off or no intent
	 * could be built.
	 */
	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent intent = createShareIntent(position);
			if (null != intent)
				return Intent.createChooser(intent, getString(R.string.share_using));
			else
				return null;
		} else
			return null;
	}

	/**
	 * Returns "" for an out-of-range position or an empty file name, e.g. position 5 with three
	 * files gives "". Every caller tests for that value.
	 */
	private String getPhotoAssetPath(int position) {
		final String assetsFolderName = "Photogallery_1602963136_5a36741235/gallery_12";
		final String[] paths = getResources().getStringArray(R.array.Photogallery_1602963136_5a36741235_photo_files);
		if (position >= 0 && position < paths.length && paths[position] != "") {
			return assetsFolderName + "/" + paths[position];
		}
		return "";
	}

	// click on Set as WallPaper option
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled)
			return;

		// Takes the ATTACH_DATA route when the SDK check or WallpaperHelper.prefersChooser()
		// passes. Otherwise the asset is streamed straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.prefersChooser()) {
			// if Android version qualifies for ATTACH DATA, set as wallpaper from here
			setAsWallpaperViaAttach(position);
		} else {
			// on older Android versions, set the wallpaper directly through WallpaperManager
			final String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				try {
					// Set before setStream so the wallpaper-changed broadcast shows the success
					// toast. It is reset on IOException so a failed attempt shows the failure
					// toast instead.
					wallpaperPending = true;
					InputStream in = getResources().getAssets().open(assetPath);
					WallpaperManager wpManager = WallpaperManager.getInstance(this);
					try {
						wpManager.setStream(in);
					} finally {
						in.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					// notify failure on UI (Toast)
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Saves a copy in public storage, gets its media store content URI and offers an ATTACH_DATA
	 * chooser, so the user's chosen app applies the wallpaper.
	 */
	private void setAsWallpaperViaAttach(int position) {
		if (!wallpaperEnabled)
			return;

		final String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			// save the image to folder and get the REAL path
			Uri realUri = saveImageToGallery(position, wallpaperEnabled);
			Uri mediaStoreUri = getMediaStoreUri(this, new File(realUri.getPath()));
			// A null media store URI means the file was neither found nor inserted, and nothing
			// further happens.
			if (mediaStoreUri != null) {
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(mediaStoreUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// Read and write grants let the receiving app open the media store entry.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException e) {
					// When no activity can take the chooser, WallpaperHelper's fallback runs if it
					// has one. Otherwise the asset is set directly, using the same pending-flag
					// handling as setAsWallpaper.
					if (WallpaperHelper.hasFallback() == true) {
						WallpaperHelper.handleFallback(this);
					} else {
						// no activity handles ATTACH_DATA, so set the wallpaper directly
						try {
							if (assetPath != "") {
								try {
									wallpaperPending = true;
									InputStream in = getResources().getAssets().open(assetPath);
									WallpaperManager wpManager = WallpaperManager.getInstance(this);
									try {
										wpManager.setStream(in);
									} finally {
										in.close();
									}
									getActivityTitleForAnalytics();
								} catch (IOException ee) {
									// notify failure on UI (Toast)
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} catch (NullPointerException ex) {
						}
					}
				}
			}
		}
	}

	/**
	 * For a wallpaper the file is named "wallpaper" plus the asset's extension, e.g. "cat.png"
	 * becomes "wallpaper.png", or "wallpaper1.png" if that exists. Other saves keep the original
	 * name, or "image.jpg" when there is none.
	 */
	private Uri saveImageToGallery(int position, boolean isWallpaper) {
		final String assetPath = getPhotoAssetPath(position);
		if (assetPath == "")
			return null;

		Uri assetPathUri = Uri.parse(assetPath);
		if (null != assetPathUri) {
			File destinationFile = null;
			Uri destinationUri = null;

			String originalName = assetPathUri.getLastPathSegment();

			String fileExt = originalName.substring(originalName.lastIndexOf("."));
			String fileName = originalName;
			if (isWallpaper) {
				if (null != originalName && !"".equals(originalName)) {
					fileName = "wallpaper";
					fileExt = originalName.substring(originalName.lastIndexOf("."));
				} else {
					fileName = "wallpaper";
					fileExt = ".jpg";
				}
			} else if (null == originalName || "".equals(originalName)) {
				fileName = "image";
				fileExt = ".jpg";
			}

			File directory = null;
			if (Build.VERSION.SDK_INT >= 8) {
				directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
			} else
				directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Characters Dr. Stone");
			// Creates the folder under the public Pictures directory on first use.
			if (!directory.exists())
				directory.mkdirs();
			String dirPath = directory.getAbsolutePath();

			if (null != dirPath) {
				String fileUri = buildUniqueFileUri(dirPath, fileName, fileExt);
				if (null != fileUri) {
					destinationUri = Uri.parse(fileUri);
					if (destinationUri != null) {
						destinationFile = new File(destinationUri.getPath());
					}
				}
			}

			if (null != destinationFile) {
				try {
					// openFd reads the asset through a descriptor. The scan broadcast then makes
					// the new file visible to the media store.
					copyAssetToFile(getResources().getAssets().openFd(assetPath), destinationFile);
					// Tell the media scanner about the new file so that it is
					// immediately available to the user.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
				} catch (IOException e) {
					e.printStackTrace();
					// Removes a partly written file so it does not remain in the gallery folder.
					destinationFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

			return destinationUri;
		} else
			return null;
	}

	private static String buildUniqueFileUri(String dirPath, String fileName, String fileExt) {
		File outputFile = null;
		int i = 0;
		String name = fileName + fileExt;
		outputFile = new File(dirPath, name);
		while (outputFile.exists()) {
			name = fileName + (++i) + fileExt;
			outputFile = new File(dirPath, name);
		}
		return "file://" + dirPath + File.separator + name;
	}

	/**
	 * Looks up the image row whose DATA column equals the file's absolute path and returns its
	 * content URI, e.g. id 42 gives EXTERNAL_CONTENT_URI/42. With no row, it inserts one for an
	 * existing file or returns null for a missing one.
	 */
	private static Uri getMediaStoreUri(Context ctx, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	/**
	 * Buffered 8 KB copy that closes both streams in finally and rethrows any IOException to the
	 * caller, which deletes the file and shows a toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(afd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outFile));
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException c) {
				c.printStackTrace();
				throw c;
			}
		}
	}

	/**
	 * Out-of-range positions are ignored. instantiateItem fetches or creates the page and
	 * refreshes its cache entry.
	 */
	private void refreshFragmentAt(int position, boolean captionsVisible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag the current page and the next one are both updated, so the page sliding in
		// already shows the right caption state. Past the last page the bounds check skips
		// position + 1.
		refreshFragmentAt(position, captionsVisible, false);
		refreshFragmentAt(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		// The pager's activeView is reset before the newly selected page gets the current caption
		// state without animation.
		pager.activeView = null;
		refreshFragmentAt(position, captionsVisible, false);
	}

}
