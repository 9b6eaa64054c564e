/*
 * Shows a swipeable pager of photos bundled as app assets, each with a title and caption, and lets
 * the user toggle captions, share the current photo, or set it as wallpaper. PhotoPagerAdapter
 * builds one viewer fragment per entry of the photo file array and keeps weak references to the
 * fragments it instantiates, so a caption toggle can reach pages that are already built. Sharing
 * copies the asset into private app storage and hands a FileProvider URI to a chooser. Setting a
 * wallpaper first checks the write-storage permission, then either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder, registers it with MediaStore and
 * opens an attach-data chooser. The wallpaperPending flag is set before a direct wallpaper write
 * and cleared by the wallpaper-changed receiver, so only changes started here show a success
 * toast.
 */
package com.ixlerel.dev770514.app971134;

import android.Manifest;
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
import android.widget.GridView;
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

public class Photogallery_1602957592_96f8c03bdc extends AndromoActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Static and shared by every instance; isParentReachable uses it to test for the material
	 * theme.
	 */
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int currentIndex = -1;
    /**
     * When true, onCreate reads the "index_position" extra and opens the pager on that page.
     */
    private boolean useIndexExtra = false;
    /**
     * Computed once per instance; it gates the menu items and both wallpaper methods.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

	/**
	 * Supplies one PhotoViewerFragment per photo and records the fragments it hands out by
	 * position, so the activity can change captions on pages that are already live.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references, so this map alone does not keep a destroyed page's fragment in memory;
         * a cleared or missing entry means no live fragment for that position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				// The three arrays are read in parallel by position, so the titles and captions
				// arrays need at least as many entries as the files array, whose length sets
				// getCount.
				String[] fileArray = res.getStringArray(R.array.Photogallery_1602957592_96f8c03bdc_photo_files);
				String[] titleArray = res.getStringArray(R.array.Photogallery_1602957592_96f8c03bdc_photo_titles);
				String[] descriptionArray = res.getStringArray(R.array.Photogallery_1602957592_96f8c03bdc_photo_captions);

				if (fileArray != null && titleArray != null && descriptionArray != null) {
					// For a file entry "a.jpg" this builds the asset path
					// "Photogallery_1602957592_96f8c03bdc/gallery_6/a.jpg", the same prefix that
					// getPhotoPath uses.
					String subPath = "Photogallery_1602957592_96f8c03bdc/" + "gallery_6" + "/";
					String fileName = fileArray[position];
					String assetPath = subPath + fileName;
					String title = titleArray[position];
					String description = descriptionArray[position];
					
					// The current caption state and settings are passed in at creation, so a page
					// built later matches what the user last chose.
					return PhotoViewerFragment.newInstance(
							assetPath,
							title,
							description,
							captionsVisible,
							photoSettings);
				}
			}
			return null;
		}

		@Override
		public final int getCount() {
			// The array is re-read on every call; the page count is the number of file entries.
			String[] photosArray = getResources().getStringArray(R.array.Photogallery_1602957592_96f8c03bdc_photo_files);
			return photosArray.length;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			// After the base class drops the page, the weak reference is cleared so the caption
			// loop in onOptionsItemSelected skips this position; the map key itself stays.
			super.destroyItem(container, position, object);

			WeakReference<Fragment> refFragment = fragmentRefs.get(position);
			if (refFragment != null) {
				refFragment.clear();
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already attached for this position, or calls
			// getItem to build a new one.
			Object result = super.instantiateItem(container, position);

			if (result != null) {
				// The cast relies on getItem only ever returning PhotoViewerFragment instances.
				PhotoViewerFragment fragment = (PhotoViewerFragment)result;

				// Any older reference for the same position is cleared before it is replaced.
				WeakReference<Fragment> refFragment = fragmentRefs.get(position);
				if (refFragment != null) {
					refFragment.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}//end of PhotoPagerAdapter class

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
	    return getString(R.string.Photogallery_1602957592_96f8c03bdc_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
	    return "Photo";
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected int getDetailOverridesResId()
	{
		// Maps both unpinned detail styles to their pinned counterparts; any other style passes
		// through unchanged.
		int result = super.getDetailOverridesResId();
		switch (result)
		{
			case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
				result = R.style.DetailOverrides_PinnedWithBackgroundImage;
				break;
			case R.style.DetailOverrides_UnpinnedNoImage:
				result = R.style.DetailOverrides_PinnedNoImage;
				break;
		}
		return result;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen counts as reachable only when the material theme is in use.
		return themeChecker.hasTheme(this, "material");
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// Update the state for visible pages (the adjacent fragments, we don't want to simply set it for ALL)
		updateFragmentCaptions(position, captionsVisible, false);
		// position is the page on the left while scrolling and position + 1 the one coming in;
		// updateFragmentCaptions ignores an index past the last page.
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position)
	{
		viewPager.activeView = null;
		// Reapplies the current caption state, without animation, to the page that has just been
		// selected.
		updateFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// Nothing to do here
	}

	/**
	 * Field initializers run in declaration order, and captionsEnabled is declared above this
	 * field, so this starts as true.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Assigned in onCreate before the adapter is set on the pager, so getItem does not run before
	 * it is set.
	 */
	private ViewerSettings photoSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // Pre-create
        super.onCreate(savedInstanceState);

		// Title resource
		setToolbarTitle(R.string.Photogallery_1602957592_96f8c03bdc_activity_title);

		// Restore caption state
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		// Must run before setAdapter below, because pages built by getItem read photoSettings.
		photoSettings = ViewerSettings.from(this);

        // Listen for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver only reacts while
        // wallpaperPending is set.
        registerReceiver(wallpaperReceiver, filter);

        // Pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        //Add margin between viewpager pages
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        // Converts 16 dp to pixels for the current screen; at a density of 2.0 that gives 32 px
        // between pages.
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // This activity implements the page-change callbacks that keep captions in sync while
        // swiping.
        viewPager.setOnPageChangeListener(this);

        if (useIndexExtra) {
            //Jump to indicated position here.
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // The default of -1 means no extra was given, so the pager stays on its first page;
            // otherwise it jumps there without a scroll animation.
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
		// The same ad container is loaded again from onDelayedAdLoad.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdIds.CONTENT);
	}

	@Override
    public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
				AdIds.CONTENT);
	}

    @Override
    public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws.
        unregisterReceiver(wallpaperReceiver);
	}

    @Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// A missing "CaptionState" key defaults to visible, the same default used in onCreate.
			captionsVisible = state.getBoolean("CaptionState", true);
		}				
		super.onRestoreInstanceState(state);
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under "CaptionState", the key read back in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Items from the inflated menu resource are removed when their feature is turned off.
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}

        // The share item is not in the menu resource; it is added here and always shown as an
        // action with an icon.
        if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
				{
					// The current page animates its change, and every other live page switches at
					// once.
					captionsVisible = !captionsVisible;
					int index = viewPager.getCurrentItem();
					updateFragmentCaptions(index, captionsVisible, true);
					// Only positions with a live weak reference are updated; pages built later
					// take captionsVisible through getItem.
					for (int i = 0; i < pagerAdapter.getCount(); ++i)
					{
						Fragment cached = null;
						WeakReference<Fragment> refFragment = pagerAdapter.fragmentRefs.get(i);
						if (refFragment != null)
							cached = refFragment.get();
						PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
						if (i != index && fragment != null)
							fragment.setCaptionsVisible(captionsVisible, false);
					}
					return true;
				}
			case R.id.set_as_wallpaper:
				// Setting a wallpaper always goes through the permission check first.
				ensureStoragePermission();
				return true;
			case R.id.share:
				// The chooser is null when the asset could not be copied for sharing.
				Intent chooser = createShareChooser(viewPager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 2 is the one passed to requestPermissions in ensureStoragePermission;
			// only one permission is requested, so only the first result is checked.
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(viewPager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private int permissionRequestCode;
	private void ensureStoragePermission()
	{
		// Kept in a field so the dialog listener below can pass it to requestPermissions.
		permissionRequestCode = 2;
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// If the user denied before, a dialog explains why, and the permission is requested
			// only when they press the positive button.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							ActivityCompat.requestPermissions(Photogallery_1602957592_96f8c03bdc.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};
				showPermissionRationale(getString(R.string.file_save_permission_request), onClickListener);
			} else {
				ActivityCompat.requestPermissions(Photogallery_1602957592_96f8c03bdc.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			// Permission is already granted, so the wallpaper is set right away.
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener)
	{
		// Both buttons share one listener, which acts only on BUTTON_POSITIVE.
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener).create().show();
	}

	private void updateFragmentCaptions(int index, boolean visible, boolean withAnim)
	{
		// Use instantiateItem(), NOT getItem()
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
			if (fragment != null)
				fragment.setCaptionsVisible(visible, withAnim);
		}
	}

	// Returns a file URL for the given name, appending a number until no file with that name exists.
	private static String uniqueFileUrl(String path, String fileName, String extension)
	{
		String uniqueName = fileName + extension;
		File target = new File(path, uniqueName);
		for (int i = 1; target.exists(); ++i)
		{
			uniqueName = fileName + i + extension;
			target = new File(path, uniqueName);
		}
		return ContentResolver.SCHEME_FILE + "://" + path + File.separator + uniqueName;
	}

	private Uri copyToGallery(int index, boolean asWallpaper)
	{
		Uri resultUri = null;
		File targetFile = null;
        // Copies the asset for the given page into the public Pictures subfolder, asks the media
        // scanner to index it and returns its file URI.
        String subPath = getPhotoPath(index);
		if (subPath != "") {
			Uri srcUri = Uri.parse(subPath);
			if (srcUri != null) {
				String fileName = srcUri.getLastPathSegment();
				// Takes the extension with its dot, so "a.jpg" gives ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				// For a wallpaper copy the base name becomes "wallpaper" and only the extension is
				// kept, so repeated copies become wallpaper.jpg, wallpaper1.jpg and so on.
				if (asWallpaper)
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = "wallpaper";
						extension = ".jpg";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
				String folder = null;
				File myDir;
				// The public Pictures directory API exists from Froyo on; older devices build the
				// same path by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
				} else {
					myDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Characters Dr. Stone");
				}
				if (!myDir.exists()) {
					// Creates any missing parent folders so the copy target can be opened.
					myDir.mkdirs();
				}
				folder = myDir.getAbsolutePath();
				if (folder != null) {
					String fileUrl = uniqueFileUrl(folder, fileName, extension);
					if (fileUrl != null) {
						resultUri = Uri.parse(fileUrl);
					}
					if (resultUri != null) {
						// Turns the file URL back into a filesystem path for the copy.
						targetFile = new File(resultUri.getPath());
					}
				}
				if (targetFile != null) {
					AssetFileDescriptor afd = null;
					try {
						// AssetManager.openFd only works for assets stored uncompressed; an
						// IOException here goes to the catch below.
						afd = getResources().getAssets().openFd(subPath);
						copyAsset(afd, targetFile);
						// Asks the media scanner to index the new file so it appears in gallery
						// apps.
						Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
						sendBroadcast(mediaScannerIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes a partly written file after a failed copy.
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return resultUri;
	}

	/**
	 * Streams the asset into the target file with an 8 KB buffer, closing both streams in finally
	 * and rethrowing any IOException to the caller.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(afd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			// read returns -1 at the end of the stream, which ends the loop.
			for (int read; ((read = is.read(buffer)) != -1); )
			{
				os.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null)
				{
					is.close();
				}
				if (os != null)
				{
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int index = viewPager.getCurrentItem();
		// INVALID_POSITION is -1, so this only guards against the pager reporting no current item.
		if (index != GridView.INVALID_POSITION)
		{
			final int groupId = item.getGroupId();
			switch (groupId)
			{
				case 1:
					if (wallpaperEnabled)
						ensureStoragePermission();
					break;
				// Group 2 is consumed with no action.
				case 2:
					break;
				case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(index);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
					break;
				default:
					return super.onContextItemSelected(item);
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Wraps the share intent in a system chooser titled with the share_using string, or returns
	 * null if the intent could not be built.
	 */
	private Intent createShareChooser(int position)
	{
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null) {
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	private Intent buildShareIntent(int index)
	{
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/*");
			String subPath = getPhotoPath(index);
			if (subPath != "") {
				String extension = subPath.substring(subPath.lastIndexOf("."));
				// The copy is named with the current time in milliseconds plus the asset's
				// extension, so a ".png" asset becomes "<millis>.png" in the app's private files
				// folder.
				String fileName = Long.toString(System.currentTimeMillis());
				fileName = fileName + extension;
				File file = new File(getFilesDir(), fileName);

				try {
					InputStream in = getAssets().open(subPath);
					byte[] buf = new byte[1024];
					FileOutputStream out = new FileOutputStream(file);

					// Copies in 1 KB chunks until read returns zero or less.
					for (int count; (count = in.read(buf, 0, buf.length)) > 0; ) {
						out.write(buf, 0, count);
					}
					out.close();
					in.close();

					// The authority is the package name plus ".provider", which must match a
					// FileProvider registered with that authority and able to serve the files
					// directory.
					Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
					// Lets the receiving app read the content URI without holding a storage
					// permission.
					sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
					return sendIntent;
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private String getPhotoPath(int index) {
		// Returns the asset path for a page, or "" for an index outside the files array, which
		// every caller tests for.
		String[] fileArray = getResources().getStringArray(R.array.Photogallery_1602957592_96f8c03bdc_photo_files);
        String subPath = "";
		if (index >= 0 && index < fileArray.length && fileArray[index] != "") {
            String fileName = fileArray[index];
            subPath = "Photogallery_1602957592_96f8c03bdc" + "/" + "gallery_6" + "/" + fileName;
        }

        return subPath;
    }
	
	private boolean wallpaperPending = false;

	private void setWallpaper(int index)
	{
        // Uses WallpaperManager directly only on versions before Gingerbread when WallpaperHelper
        // does not prefer a chooser; otherwise it hands off to setAsWallpaperIntent.
        if (!wallpaperEnabled) return;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
		{
			String subPath = getPhotoPath(index);
			if (subPath != "") {
				try {
					// Set before setStream so that the wallpaper-changed broadcast that follows is
					// recognised as started here.
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(subPath);
					WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
					try {
						myWallpaperManager.setStream(is);
					} finally {
						is.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false; // Reset
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			setAsWallpaperIntent(index);
		}
	}

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Shows the success toast once per pending wallpaper change and then clears the flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only report a wallpaper change that this activity started
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the photo into the gallery, looks up or creates its MediaStore entry, and asks
     * another app to set it through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaperIntent(int index)
	{
        if (!wallpaperEnabled) return;
        
		String subPath = getPhotoPath(index);
		if (subPath != "") {
			// wallpaperEnabled is true past the check above, so the copy is always named as a
			// wallpaper file.
			Uri fileUri = copyToGallery(index, wallpaperEnabled);
			File imageFile = new File(fileUri.getPath());
			// Other apps receive a MediaStore content URI rather than the file URI.
			Uri imageUri = findOrInsertMediaUri(this, imageFile);
			if (imageUri != null) {
				String attachAction = Intent.ACTION_ATTACH_DATA;
				String mimeType = "image/*";
				Intent attachIntent = new Intent(attachAction);
				attachIntent.setDataAndType(imageUri, mimeType);
				attachIntent.putExtra("mimeType", mimeType);
				// Grants the chosen app read and write access to the content URI.
				attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// The execution is redirected to a third party (may result in an exception when executing)
				Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
				// Starts the chooser in a new task.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				boolean startedAttachActivity = false;
				try {
					startActivity(chooser);
					startedAttachActivity = true;
				} catch (ActivityNotFoundException e) {
				}
				// If no activity takes the chooser, WallpaperHelper's fallback is used when it has
				// one; otherwise the asset is streamed directly to WallpaperManager.
				if (!startedAttachActivity)
				{
					// No activity handles the chooser; fall back to the legacy methods.
					if (WallpaperHelper.hasFallback()) {
						WallpaperHelper.handleFallback(this);
					} else {
						try {
							if (subPath != "") {
								// Set before the write so the receiver reports the resulting
								// wallpaper change.
								wallpaperPending = true;
								InputStream is = getResources().getAssets().open(subPath);
								WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
								try {
									myWallpaperManager.setStream(is);
								} finally {
									is.close();
								}
								getActivityTitleForAnalytics();
							}
						} catch (IOException e) {
							wallpaperPending = false; // Reset
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						} catch (NullPointerException npe) {
						}
					}
				}
			}
		}
	}

	// Finds the media id of the file, or inserts a new media entry for it if none exists.
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projectionCols = new String[]{MediaStore.Images.Media._ID};
		String selectionClause = MediaStore.Images.Media.DATA + "=? ";
		String[] selectionArgs = new String[]{filePath};
		// Searches the external images table for a row whose DATA column equals the file's
		// absolute path and returns the _ID.
		Cursor cursor = contentResolver.query(contentUri, projectionCols, selectionClause, selectionArgs, null);
		if (null != cursor && cursor.moveToFirst())
		{
			int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			cursor.close();
			// Example: a match with _ID 42 returns the external images URI with "/42" appended.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
		}
		if (null != cursor)
		{
			cursor.close();
		}
		// A new row is inserted only when the file exists on disk; otherwise null is returned and
		// no chooser is shown.
		if (file.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

}
