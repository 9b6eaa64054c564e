/*
 * An activity that pages through photos bundled as assets, with file names, titles and captions
 * taken from parallel string-array resources. Each page is a PhotoViewerFragment built by the
 * inner adapter, which also keeps weak references by position so the caption toggle can reach
 * pages that are still alive. The context and options menus offer set-as-wallpaper and share.
 * Setting a wallpaper checks the write-storage permission, copies the asset into a public Pictures
 * folder, registers it with MediaStore and opens an ACTION_ATTACH_DATA chooser, with
 * WallpaperManager as a fallback. Sharing copies the asset into private storage and exposes it
 * through FileProvider, while caption visibility is kept across recreation under "CaptionState".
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
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1602955354_081aadd5f5 extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Supplies the page fragments; its weak-reference map is read directly by the captions toggle
     * in onOptionsItemSelected.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    int lastIndex = -1;
	private boolean useIndexExtra = false;

	/**
	 * Computed once per instance; it gates the context menu entry, the options menu entry and both
	 * wallpaper methods.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean canShare = true;

	private boolean captionsEnabled = true;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives, so only a wallpaper change made by this screen shows the success toast.
     */
    private boolean wallpaperPending = false;
	/**
	 * Current caption visibility applied to every page; it is passed to new fragments by getItem
	 * and saved in onSaveInstanceState.
	 */
	private boolean captionsShown = captionsEnabled;
	/**
	 * Assigned in onCreate before the adapter is attached, so every fragment that getItem creates
	 * receives the loaded settings.
	 */
	private ViewerSettings viewerSettings = null;

    /**
     * Static, so a single checker is shared by all instances; isParentReachable uses it.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new ThemeChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1602955354_081aadd5f5_activity_title);

        // On recreation the saved flag wins, defaulting to shown when the key is absent; a fresh
        // start uses captionsEnabled.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsEnabled;
        }

		viewerSettings = ViewerSettings.from(Photogallery_1602955354_081aadd5f5.this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

		// Converts a 16dp gap between pages to pixels; on a display with density 2.0 this gives
		// 32px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

		pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

		// The optional "index_position" extra opens the pager on a given page; -1 means no extra,
		// and false skips the scroll animation.
		if (useIndexExtra) {
			Bundle extras = getIntent().getExtras();

			int index = -1;

			if (extras != null)
				index = extras.getInt("index_position", -1);

			if (index != -1)
				pager.setCurrentItem(index, false);
		}

		// attempt to load an ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);


	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// retry loading an ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    @Override
    protected boolean isParentReachable() {

    	return themeChecker.hasTheme(this, "material");

    }

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * Group ids carry the action: 1 is wallpaper and 3 is share, and onContextItemSelected
	 * switches on these same group ids, so the two methods must agree.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 super.onCreateContextMenu(menu, v, menuInfo);
		 menu.setHeaderTitle(R.string.photo_context_menu_title);
		 if (canSetWallpaper)
		 	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		 if (canShare) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		 }

	}

	/**
	 * Code 2 is the request code setCurrentAsWallpaper uses; on a grant the wallpaper is set for
	 * the page showing now, and a denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission granted: perform setting wallpaper
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
			int position = pager.getCurrentItem();
		// A position of -1 means there is no page, so the item is left to the superclass.
		if (position == -1)
			return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {

					// check to see if the user has granted permission earlier. android 6.0+
					setCurrentAsWallpaper();

				}
				return true;
			case 2:

				return true;
			case 3:
				if (canShare) {
					Intent shareIntent = createShareChooser(position);
					if (shareIntent != null)
						startActivity(shareIntent);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Captions and wallpaper items are dropped from the inflated menu when disabled, and share is
     * added with id R.id.share, which onOptionsItemSelected handles.
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater menuInflater = getMenuInflater();

		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);

			if (!canSetWallpaper)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (canShare) {
			MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	int itemId = item.getItemId();
		// The current page fades its captions with animation, and the other live pages switch
		// instantly through the adapter's weak map. Pages whose fragments were collected are
		// skipped; they get the new state when getItem rebuilds them with captionsShown.
		if (itemId == R.id.captions) {
			captionsShown = !captionsShown;
			final int position = pager.getCurrentItem();

			updateFragmentCaptions(position, captionsShown, true);

			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
				if (ref != null)
					fragment = ref.get();
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
				if (i != position && photoFragment != null)
					photoFragment.setCaptionsVisible(captionsShown, false);
			}

			return true;
		} else if (itemId == R.id.set_as_wallpaper) {
			setCurrentAsWallpaper();
			return true;
		} else if (itemId == R.id.share) {
			Intent chooser = createShareChooser(pager.getCurrentItem());
			if (chooser != null) {
				startActivity(chooser);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The same listener serves both buttons, so the caller must tell them apart by the button id
	 * it receives.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.create()
				.show();
	}

	/**
	 * Read by the rationale dialog's click callback when the user confirms, so it must hold the
	 * code that onRequestPermissionsResult expects.
	 */
	private int permissionRequestCode;

	/**
	 * If storage access is already granted, the wallpaper is set at once. Otherwise permission is
	 * requested, possibly after a rationale dialog, and onRequestPermissionsResult resumes the
	 * action under code 2.
	 */
	private void setCurrentAsWallpaper() {
		permissionRequestCode = 2;

		// android 6.0+ check permission to write to external storage
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// should we explain why it is needed?
			if (ActivityCompat.shouldShowRequestPermissionRationale(Photogallery_1602955354_081aadd5f5.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int dialogType) {
						if (dialogType == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1602955354_081aadd5f5.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});

			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(Photogallery_1602955354_081aadd5f5.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}

		} else {
			// ok, we are ready
			setWallpaper(pager.getCurrentItem());
		}
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restored before calling super, so the flag is in place when the superclass restores
        // fragment state.
        if (savedInstanceState != null) {
            // restore state
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate and onRestoreInstanceState read.
        if (outState != null) {
            // save state
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1602955354_081aadd5f5_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

    /**
     * While dragging, both the page at position and the one after it can be visible, so both get
     * the caption state. On the last page, position + 1 equals the count and is ignored by
     * updateFragmentCaptions.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsShown, false);
		updateFragmentCaptions(position + 1, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
		// empty
    }

    @Override
    public void onPageSelected(int position) {
		pager.activeView = null;

		updateFragmentCaptions(position, captionsShown, false);
    }

	/**
	 * Out-of-range positions are ignored. instantiateItem returns the existing fragment or creates
	 * one, and going through the adapter also records the weak reference.
	 */
	private void updateFragmentCaptions(int position, boolean captionsShown, boolean animate) {
		if (position < 0 || position >= pagerAdapter.getCount())
			return;

		final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
		if (fragment != null) {
			fragment.setCaptionsVisible(captionsShown, animate);
		}
	}

	/**
	 * Builds one PhotoViewerFragment per entry in the photo file array and records each
	 * instantiated fragment by position for later caption updates.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; an entry can outlive its fragment, so callers must handle a null
		 * from get().
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

		// keeps weak references to the created fragments by position
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null)
					ref.clear();

				// Replaces any earlier reference for this position after clearing it.
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The key is kept and only its referent is cleared, so later lookups find a reference
			// whose get() returns null.
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null)
				ref.clear();
		}

		@Override
        public int getCount() {
            // The page count is the length of the file array; the titles and captions arrays are
            // indexed by the same position in getItem, so they must be at least as long.
            return getResources().getStringArray(R.array.Photogallery_1602955354_081aadd5f5_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment frag = null;

            Resources res = getResources();

			if (res != null) {
				String[] imageUrls = res.getStringArray(R.array.Photogallery_1602955354_081aadd5f5_photo_files);
				String[] imageTitles = res.getStringArray(R.array.Photogallery_1602955354_081aadd5f5_photo_titles);
				String[] imageCaptions = res.getStringArray(R.array.Photogallery_1602955354_081aadd5f5_photo_captions);

				if (imageUrls != null && imageTitles != null && imageCaptions != null) {
                	// Uses the same asset folder prefix as getPhotoPath, so a page and its
                	// wallpaper or share action refer to the same asset.
                	frag = PhotoViewerFragment.newInstance("Photogallery_1602955354_081aadd5f5/gallery_4/" + imageUrls[position], imageTitles[position], imageCaptions[position], captionsShown, viewerSettings);
                }
            }

			return frag;
        }
    }

	/**
	 * Shows the success toast only when this screen started the change, then clears the flag so a
	 * later external change stays silent.
	 */
	private class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	private void setWallpaper(int position) {
		if (canSetWallpaper) {

			// On API 9 and above the chooser path is always taken, so the direct WallpaperManager
			// branch runs only below API 9 when WallpaperHelper.prefersChooser() is false.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				setWallpaperIntent(position);
			} else {
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						wallpaperPending = true;
						// The stream is closed in the finally block even when setStream throws; an
						// IOException from either clears wallpaperPending and shows the failure
						// toast.
						InputStream ims = getResources().getAssets().open(photoPath);
						WallpaperManager wpMan = WallpaperManager.getInstance(Photogallery_1602955354_081aadd5f5.this);
						try {
							wpMan.setStream(ims);
						} finally {
							ims.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(Photogallery_1602955354_081aadd5f5.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

		}
	}

	/**
	 * Copies the asset into public Pictures, finds or creates its MediaStore content URI, and
	 * offers it to apps that handle ACTION_ATTACH_DATA. Nothing is started when no MediaStore URI
	 * is obtained.
	 */
	private void setWallpaperIntent(int position) {
		if (canSetWallpaper) {

			String photoPath = getPhotoPath(position);
			if (photoPath != "") {

				// copy photo to the Public Pictures dir
				Uri imagePathUri = copyToPictures(position, canSetWallpaper);
				Uri imageUri = findOrInsertMediaUri(Photogallery_1602955354_081aadd5f5.this, new File(imagePathUri.getPath()));

				if (imageUri != null) {

					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");

					intent.putExtra("mimeType", "image/*");

					// Lets the chosen app read the content URI without holding storage permission
					// itself.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					// If no activity can handle the chooser, WallpaperHelper's fallback is used
					// when it has one; otherwise the asset is written directly through
					// WallpaperManager, as in setWallpaper.
					try {
						startActivity(chooser);
					} catch ( ActivityNotFoundException ignored ){

						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.handleFallback(Photogallery_1602955354_081aadd5f5.this);
						} else {
							// last resort
							try {
								if (photoPath != "") {
									wallpaperPending = true;
									InputStream ims = getResources().getAssets().open(photoPath);
									WallpaperManager wpMan = WallpaperManager.getInstance(Photogallery_1602955354_081aadd5f5.this);
									try {
										wpMan.setStream(ims);
									} finally {
										ims.close();
									}

									getActivityTitleForAnalytics();
								}
							} catch (IOException ex) {
								wallpaperPending = false;
								Toast.makeText(Photogallery_1602955354_081aadd5f5.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException ignored1) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Streams the asset through an 8 KB buffer until read returns -1. Both streams are closed in
	 * finally, and any IOException is printed and rethrown so the caller can delete the partial
	 * file.
	 */
	private static void copyDescriptor(AssetFileDescriptor descriptor, File outFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outFile));

			byte[] buffer = new byte[8192];

			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (input != null)
					input.close();
				if (output != null)
					output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileUri(String dir, String name, String ext) {
		String targetName = name + ext;
		File targetFile = new File(dir, targetName);

		int n = 0;
		while (targetFile.exists()) {
			targetName = name + (++n) + ext;
			targetFile = new File(dir, targetName);
		}

		return "file://" + dir + File.separator + targetName;
	}

	/**
	 * For wallpapers the base name is always "wallpaper" with the asset's extension, so
	 * "gallery_4/beach.jpg" is saved as wallpaper.jpg, or as a numbered variant if that name is
	 * taken. The returned URI is set even when the copy fails.
	 */
	private Uri copyToPictures(int position, boolean setWallpaper) {
		Uri outUri = null;
		File outFile = null;
		String photoPath = getPhotoPath(position);
		if (photoPath != "") {

			Uri uri = Uri.parse(photoPath);
			if (uri != null) {
				String nameBase, nameExt;
				String lastPathSegment = uri.getLastPathSegment();
				nameExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));

				if (setWallpaper) {
					if (lastPathSegment == null || "".equals(lastPathSegment)) {
						nameBase = "wallpaper";
						nameExt = ".jpg";
					} else {
						nameExt = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
						nameBase = "wallpaper";
					}
				} else {
					if (lastPathSegment == null || "".equals(lastPathSegment)) {
						nameBase = "image";
						nameExt = ".jpg";
					} else {
						nameBase = lastPathSegment;
					}
				}

				File rootDir = null;

				// From API 8 the public Pictures directory comes from Environment; older versions
				// build the same path by hand under external storage.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					rootDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
				} else {
					rootDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Characters Dr. Stone");
				}

				// Missing parent folders are created so that FileOutputStream in copyDescriptor
				// can open the target.
				if (!rootDir.exists())
					rootDir.mkdirs();

				String absPath = rootDir.getAbsolutePath();
				String outputFileUri = null;

				if (absPath != null)
					outputFileUri = uniqueFileUri(absPath, nameBase, nameExt);

				if (outputFileUri != null) {
					outUri = Uri.parse(outputFileUri);
					if (outUri != null)
						outFile = new File(outUri.getPath());
				}

				if (outFile != null) {
					try {
						copyDescriptor(getResources().getAssets().openFd(photoPath), outFile);
						// Asks the media scanner to index the new file so gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
					} catch (IOException e) {
						e.printStackTrace();
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}

		}

		return outUri;
	}

	/**
	 * Looks for a MediaStore row whose DATA column equals the file's absolute path and builds its
	 * content URI from the _ID. If there is none, it inserts a row for the file when the file
	 * exists. It returns null when neither step succeeds.
	 */
	private static Uri findOrInsertMediaUri(Context ctx, File imageFile) {
		Uri output = null;

		String imageAbsPath = imageFile.getAbsolutePath();

		// check if uri already exists in content provider
		Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns._ID },
				MediaStore.Images.ImageColumns.DATA + "=? " ,
				new String[] { imageAbsPath },
				null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			output = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imageAbsPath);

				output = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return output;
	}

	/**
	 * Copies the asset into the app's private files directory under a name made from the current
	 * milliseconds plus the asset's extension, such as "123456.png". It shares that copy through a
	 * FileProvider URI whose authority is the package name plus ".provider". Any exception returns
	 * null, and the callers then start nothing.
	 */
	private Intent buildShareIntent(int position) {

		if (canShare) {
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/*");

			String photoPath = getPhotoPath(position);
			if (photoPath != "") {

				String ext = photoPath.substring(photoPath.lastIndexOf("."));

				String fileName = System.currentTimeMillis() + ext;

				File fileCopy = new File(getFilesDir(), fileName);

				try {
					InputStream is = getAssets().open(photoPath);

					byte[] buffer = new byte[1024];

					FileOutputStream fileOutputStream = new FileOutputStream(fileCopy);

					while (true) {

						int len = is.read(buffer, 0, 1024);

						// read returns -1 at the end of the stream, which this check also treats
						// as the end.
						if (len <= 0) {
							break;
						}

						fileOutputStream.write(buffer, 0, len);

					}

					fileOutputStream.close();
					is.close();

					// The authority must match the FileProvider declared for the app, or
					// getUriForFile throws, which the catch below turns into null.
					Uri imagePathUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileCopy);

					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, imagePathUri);
					return shareIntent;

				} catch ( Exception e ) {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled with share_using, or returns null when sharing is
	 * off or the copy failed.
	 */
	private Intent createShareChooser(int position) {
		if (canShare) {
			Intent shareIntent = buildShareIntent(position);
			if (shareIntent != null)
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Maps a page index to its asset path, or returns "" for an index outside the file array. For
	 * example, index 3 with three entries gives "".
	 */
	private String getPhotoPath(int currentItem) {
		String folder = "Photogallery_1602955354_081aadd5f5/gallery_4/";

		String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1602955354_081aadd5f5_photo_files);
		// guard against positions outside the photo list
		if (currentItem >= 0 && currentItem < photoFiles.length) {
			String photoName = photoFiles[currentItem];
			if (photoName != "")
				return folder + photoName;
		}

		return "";
	}

	@Override
	protected int getDetailOverridesResId() {
		int overridesId = super.getDetailOverridesResId();

		// Swaps each unpinned detail style for its pinned counterpart, keeping the same
		// background-image choice; any other style is returned unchanged.
		if (overridesId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesId == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesId = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
}
