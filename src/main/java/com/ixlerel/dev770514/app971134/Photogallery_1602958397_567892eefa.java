/*
 * Shows a swipeable gallery of photos bundled in the app's assets, with one viewer fragment per
 * entry of three parallel string-array resources holding file names, titles and captions. The
 * options menu and a long-press context menu toggle captions, share the current photo, or set it
 * as wallpaper. Sharing copies the asset into internal storage and hands it out through a
 * FileProvider URI. Setting a wallpaper first checks the external storage write permission, then
 * exports the asset to the public pictures folder and opens a "set as" chooser, or on older
 * platforms streams the asset straight into WallpaperManager. The shared captionState flag
 * survives rotation and is pushed into fragments as they are created, scrolled to or toggled, and
 * a receiver registered in onCreate and unregistered in onDestroy shows a success toast for
 * wallpapers this activity set.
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
import android.content.res.AssetManager;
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

public class Photogallery_1602958397_567892eefa extends AndromoActivity implements ViewPager.OnPageChangeListener {
  private boolean openAtIndex = false;
  /**
   * Computed once per instance; it gates the wallpaper menu item, the context menu entry and both
   * wallpaper methods.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
  /**
   * Set true just before a direct WallpaperManager write and cleared by the receiver or on
   * failure, so the success toast appears only for a wallpaper change this activity started.
   */
  private boolean wallpaperSetPending = false;

  /**
   * Field initializers run in declaration order, so captionsEnabled is already true when this copy
   * is taken.
   */
  private boolean captionState = captionsEnabled; // display captions by default

  PhotoViewPager viewPager;
  int selectedIndex = -1;
  PhotoPagerAdapter pagerAdapter;
  private ViewerSettings photoSettings = null;
  private static final ThemeChecker themeChecker = new ThemeChecker();

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    // Up navigation to a parent is offered only when the theme checker reports the "material"
    // theme for this activity.
    return themeChecker.hasTheme(this, "material");
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected int getDetailOverridesResId() {
    // Maps each of the two unpinned detail styles to its pinned counterpart; for example
    // UnpinnedNoImage becomes PinnedNoImage, and any other style from the base class is returned
    // unchanged.
    int defaultStyle = super.getDetailOverridesResId();
    if (defaultStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (defaultStyle == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return defaultStyle;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1602958397_567892eefa_activity_title);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // set the toolbar title
    setToolbarTitle(R.string.Photogallery_1602958397_567892eefa_activity_title);

    // Retain caption state across rotations
    if (savedInstanceState != null) {
      // A missing key falls back to true, the same default used in onRestoreInstanceState.
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    }
    // passed to each photo fragment
    photoSettings = ViewerSettings.from(this);

    // subscribe to wallpaper change intent so we can display a Toast for feedback
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the two calls must stay paired or the
    // receiver leaks or unregistering throws.
    registerReceiver(wallpaperReceiver, intentFilter);

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.pager);
    // Converts 16dp into pixels for the current density; at a density of 2.0 this gives a 32-pixel
    // gap between pages.
    int marginPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    viewPager.setPageMargin(marginPixels);

    viewPager.setAdapter(pagerAdapter);
    // The activity itself receives page events so it can keep captions in step while swiping.
    viewPager.setOnPageChangeListener(this);

    // optionally scroll to index
    if (openAtIndex) {
      // Stays -1 when there are no extras or no "index_position" key, in which case the pager
      // keeps its first page; passing false jumps without a scroll animation.
      int index = -1;
      final Bundle extras = getIntent().getExtras();
      if (extras != null) {
        index = extras.getInt("index_position", -1);
      }
      if (index != -1) {
        viewPager.setCurrentItem(index, false);
      }
    }

    // in-content ad
    ViewGroup contentAdLayout = findViewById(R.id.contentAdLayout);
    // The same load call is repeated in onDelayedAdLoad for the same container.
    AdLoader.loadAd(this, (LinearLayout) contentAdLayout, AdConfig.AdIds.CONTENT);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // persist caption state across layout changes e.g. device rotation
    if (outState != null) {
      // The key must match the one read back in onCreate and onRestoreInstanceState.
      outState.putBoolean("CaptionState", captionState);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Read before calling super, with the same key and default as onCreate.
      captionState = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /*
  * Loads the in-content ad
  * */
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // in-content ad
    ViewGroup contentAdLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadAd(this, (LinearLayout) contentAdLayout, AdConfig.AdIds.CONTENT);
  }

  /**
   * Builds one PhotoViewerFragment per entry of the photo files array and remembers the live
   * fragment for each position in fragmentRefs, so a caption toggle can reach pages that are not
   * on screen.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Weak references let destroyed fragments be collected; entries are cleared but never removed,
     * so a lookup can return a reference whose get() is null.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // The count follows only the file array; the title and caption arrays are indexed by the
      // same position in getItem, so each needs at least as many entries.
      return getResources().getStringArray(R.array.Photogallery_1602958397_567892eefa_photo_files).length;
    }

    @Override
    public Fragment getItem(int position) {
      Resources resources = getResources();
      if (resources != null) {
        final String[] path = resources.getStringArray(R.array.Photogallery_1602958397_567892eefa_photo_files);
        final String[] title = resources.getStringArray(R.array.Photogallery_1602958397_567892eefa_photo_titles);
        final String[] caption = resources.getStringArray(R.array.Photogallery_1602958397_567892eefa_photo_captions);
        if (path != null && title != null && caption != null) {
          // The asset path is the gallery folder plus the file name, and the current captionState
          // is passed in so a newly created page starts with the visibility the user last chose.
          return PhotoViewerFragment.newInstance("Photogallery_1602958397_567892eefa/gallery_7/" + path[position], title[position], caption[position], captionState, photoSettings);
        }
      }

      // Reached only when the resources or one of the three arrays are null.
      return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> weakRef = fragmentRefs.get(position);
      if (weakRef != null) {
        // Clears the referent but keeps the key, so the caption loop in onOptionsItemSelected
        // skips this position until it is instantiated again.
        weakRef.clear();
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The base class returns the fragment it already holds for this position or creates one
      // through getItem; the cast assumes every page is a PhotoViewerFragment.
      Object instantiatedItem = super.instantiateItem(container, position);
      if (instantiatedItem != null) {
        PhotoViewerFragment fragment = ((PhotoViewerFragment) instantiatedItem);
        // delete existing weak ref if any
        WeakReference<Fragment> weakRef = fragmentRefs.get(position);
        if (weakRef != null) {
          weakRef.clear();
        }
        // add new one
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return instantiatedItem;
    }
  }

  /**
   * Looks up the image row whose DATA column equals the file's absolute path and builds a content
   * URI from its _ID; with no row but an existing file, inserts a row for that path and returns
   * the new URI; otherwise returns null. The cursor is closed on every path.
   */
  private static Uri getMediaStoreUri(Context context, File file) {
    String path = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[]{MediaStore.Images.Media._ID},
        MediaStore.Images.Media.DATA + "=? ",
        new String[]{path}, null);
    Uri uri = null;
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else if (file.exists()) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, path);
      uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    if (cursor != null) {
      cursor.close();
    }
    return uri;
  }

  final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Show success Toast only if we set the wallpaper.
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  private static String buildUniqueFileUrl(String dirPath, String title, String extension) {
    String destFileName = title + extension;

    final File destFile = new File(dirPath, destFileName);

    int add = 0;
    while (destFile.exists()) {
      add++;
      destFileName = title + String.valueOf(add) + extension;
      final File nextFile = new File(dirPath, destFileName);
      if (!nextFile.exists()) {
        break;
      }
    }

    return "file://" + dirPath + File.separator + destFileName;
  }

  // exports photo with given index from assets to the public pictures directory
  private Uri exportPhoto(int index, boolean isWallpaper) {
    Uri resultUri = null;
    final String photoAssetPath = getPhotoAssetPath(index);
    if (photoAssetPath != "") {
      final Uri photoUri = Uri.parse(photoAssetPath);
      if (photoUri != null) {
        final String photoFileName = photoUri.getLastPathSegment();
        // Takes the extension from the last dot, so "cat.png" gives ".png".
        String suffix = photoFileName.substring(photoFileName.lastIndexOf("."));
        String prefix = photoFileName;

        // Wallpaper exports are always named "wallpaper" plus the original extension, so repeated
        // exports become wallpaper.jpg, wallpaper1.jpg and so on.
        if (isWallpaper) {
          // choose new filename for wallpaper
          if (photoFileName != null && !"".equals(photoFileName)) {
            suffix = photoFileName.substring(photoFileName.lastIndexOf("."));
            prefix = "wallpaper";
          } else {
            suffix = ".jpg";
            prefix = "wallpaper";
          }
        } else {
          if (photoFileName == null || "".equals(photoFileName)) {
            suffix = ".jpg";
            prefix = "image";
          }
        }

        File outputDir;
        // FROYO and later use the public pictures directory call; earlier versions build the same
        // folder by hand under the external storage root. Both use the same named subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Characters Dr. Stone");
        } else {
          outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Characters Dr. Stone");
        }

        if (!outputDir.exists()) {
          // Creates the subfolder and any missing parents before the unique-name check and the
          // copy.
          outputDir.mkdirs();
        }

        String url = outputDir.getAbsolutePath();
        if (url != null) {
          url = buildUniqueFileUrl(url, prefix, suffix);
        }

        final Uri outputUri = url != null ? Uri.parse(url) : null;

        File destFile = null;
        if (outputUri != null) {
          destFile = new File(outputUri.getPath());
        }

        if (destFile != null) {
          try {
            final AssetManager assetManager = getResources().getAssets();
            // openFd works only for assets stored uncompressed; otherwise it throws an
            // IOException, which ends up in the catch below.
            final AssetFileDescriptor fileDescriptor = assetManager.openFd(photoAssetPath);
            copyAssetToFile(fileDescriptor, destFile);
            // tell the media scanner about the new file
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
          } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partial copy and shows the failure toast, but the output URI is still
            // returned below.
            destFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }

        resultUri = outputUri;
      }
    }
    return resultUri;
  }

  /**
   * Copies the asset in 8 KB chunks through buffered streams; exceptions are logged and rethrown
   * so exportPhoto can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile)
      throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      final int BUFFER_SIZE = 8192;
      is = new BufferedInputStream(assetFileDescriptor.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(destFile));
      byte[] buff = new byte[BUFFER_SIZE];
      int len;
      while ((len = is.read(buff)) != -1) {
        os.write(buff, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) {
          // Closing the buffered output stream flushes any bytes still held in its buffer.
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

  /**
   * Request code handed to the rationale dialog's listener; it is set before any request so
   * onRequestPermissionsResult recognises the answer.
   */
  private int permissionRequestCode;
  /**
   * Group ids tell the context menu entries apart; value 2 is also the wallpaper permission
   * request code.
   */
  private static final int WALLPAPER_CONTEXT_MENU_GROUP_ID = 1;
  private static final int WALLPAPER_OPTIONS_MENU_ITEM_ID = 2;
  private static final int SHARE_CONTEXT_MENU_GROUP_ID = 3;

  /**
   * With write permission already granted, sets the current page as wallpaper at once; otherwise
   * shows a rationale dialog when the platform recommends one, or requests the permission
   * directly. Either request continues in onRequestPermissionsResult.
   */
  private void setWallpaperWithPermissionCheck() {
    // make sure file can be saved to SD card
    permissionRequestCode = WALLPAPER_OPTIONS_MENU_ITEM_ID;
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionRationale(getString(R.string.file_save_permission_request),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the request; cancel just closes the dialog and
                // nothing is set.
                switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:
                    ActivityCompat.requestPermissions(Photogallery_1602958397_567892eefa.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                    break;
                }
              }
            });
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            WALLPAPER_OPTIONS_MENU_ITEM_ID);
      }
    } else {
      // The page is read when the action runs, not when the menu was opened.
      final int position = viewPager.getCurrentItem();
      setWallpaper(position);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Make sure it's our storage permission request
    switch (requestCode) {
      case WALLPAPER_OPTIONS_MENU_ITEM_ID:
        // An empty result array counts as a denial; the current page is read again here, so a
        // swipe made while the dialog was open changes which photo is used.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          final int position = viewPager.getCurrentItem();
          setWallpaper(position);
        }
        break;
      default:
        // Any other request code is left to the base activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * The same listener handles both buttons and tells them apart by the which argument.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
    new AlertDialog.Builder(this).setMessage(message)
        .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
  }

  /**
   * Ignores positions outside 0..count-1, so position + 1 past the last page is skipped. Going
   * through instantiateItem gets the fragment the adapter already holds, or creates one, and
   * records it in fragmentRefs.
   */
  private void updateFragmentCaption(int position, boolean showCaption, boolean updateUI) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment viewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
      if (viewerFragment != null) {
        viewerFragment.setCaptionsVisible(showCaption, updateUI);
      }
    }
  }

  /*
   * Switch between showing/hiding captions
   * */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.captions:
        // query current page
        captionState = !captionState;
        int currentPosition = viewPager.getCurrentItem();
        updateFragmentCaption(currentPosition, captionState, true);
        // keep the rest in sync as they get initialized
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
          PhotoViewerFragment fragment = null;
          WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
          if (weakRef != null) {
            fragment = (PhotoViewerFragment) weakRef.get();
          }
          if (i != currentPosition && fragment != null) {
            fragment.setCaptionsVisible(captionState, false);
          }
        }
        return true;
      case R.id.set_as_wallpaper:
        setWallpaperWithPermissionCheck();
        return true;
      case R.id.share:
        // A null chooser means the share copy failed or sharing is off, and the item then does
        // nothing.
        final int position = viewPager.getCurrentItem();
        Intent chooser = createShareChooser(position);
        if (chooser != null) {
          startActivity(chooser);
        }
        return true;
      default:
        // Unhandled item ids fall through to the base activity.
        return super.onOptionsItemSelected(item);
    }
  }

  // lets the user track the visible PhotoViewerFragment
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // keep captions of the visible pages in sync
    updateFragmentCaption(position, captionState, false);
    // also update the adjacent page
    updateFragmentCaption(position + 1, captionState, false);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageSelected(int position) {
    viewPager.activeView = null;
    // keep captions of the visible pages in sync
    updateFragmentCaption(position, captionState, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Must match the registration in onCreate; unregistering a receiver that is not registered
    // throws.
    unregisterReceiver(wallpaperReceiver); // De-register wallpaper broadcast receiver.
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
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the full menu, then removes the disabled items; share is added at runtime and
    // always shown as a toolbar action with an icon.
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
      MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareMenuItem != null) {
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }

    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Returns the gallery-prefixed asset path for a valid index and an empty string otherwise; for
   * example, index 3 in a three-file array gives the empty string. Callers test for that value
   * before using the path.
   */
  private String getPhotoAssetPath(int index) {
    String photoFiles[] = getResources().getStringArray(R.array.Photogallery_1602958397_567892eefa_photo_files);
    if (index >= 0 && index < photoFiles.length) {
      String path = photoFiles[index];
      if (path != "") {
        return "Photogallery_1602958397_567892eefa/gallery_7/" + path;
      }
    }
    return "";
  }

  /**
   * Below GINGERBREAD, unless WallpaperHelper prefers a chooser, streams the asset straight into
   * WallpaperManager; otherwise hands off to setAsWallpaper. The pending flag is raised before the
   * write so the receiver's toast fires.
   */
  private void setWallpaper(int position) {
    if (!wallpaperEnabled) { // extra safety check
      return;
    }
    // GINGERBREAD and later we launch a chooser to drive this process
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
      String path = getPhotoAssetPath(position);
      if (path != "") {
        try {
          wallpaperSetPending = true;
          AssetManager assetManager = getResources().getAssets();
          InputStream in = assetManager.open(path);
          WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
          try {
            wallpaperManager.setStream(in);
          } finally {
            // The asset stream is closed whether or not setStream throws.
            in.close();
          }
          String dataForAnalytics = getActivityTitleForAnalytics();
        } catch (IOException ioException) {
          // Clearing the flag on failure keeps a later unrelated wallpaper change from showing the
          // success toast.
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else {
      setAsWallpaper(position);
    }
  }

  /**
   * Exports the photo to public storage, resolves its MediaStore content URI and opens an
   * ACTION_ATTACH_DATA chooser. If no activity can handle it, uses the WallpaperHelper fallback
   * when there is one, or else writes through WallpaperManager as setWallpaper does.
   */
  private void setAsWallpaper(int position) {
    if (!wallpaperEnabled) { // extra safety check
      return;
    }
    String path = getPhotoAssetPath(position);
    if (path != "") {
      // wallpaperEnabled is true past the guard above, so the export always uses the "wallpaper"
      // file name.
      Uri uri = exportPhoto(position, wallpaperEnabled);
      // The chooser gets a MediaStore content URI instead of the file URI; the grant flags below
      // let the chosen app open it.
      uri = getMediaStoreUri(this, new File(uri.getPath()));
      if (uri != null) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent,
            getString(R.string.set_as_chooser_title));
        // NEW_TASK launches the chooser in its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String dataForAnalytics = getActivityTitleForAnalytics();
        try {
          startActivity(chooser);
        } catch (ActivityNotFoundException e) {
          if (WallpaperHelper.hasFallback()) {
            WallpaperHelper.handleFallback(this);
          } else { // otherwise use the WallpaperManager API
            try {
              if (path != "") {
                try {
                  // Raised before the write so the receiver's success toast fires for this change.
                  wallpaperSetPending = true;
                  AssetManager assetManager = getResources().getAssets();
                  InputStream in = assetManager.open(path);
                  WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                  try {
                    wallpaperManager.setStream(in);
                  } finally {
                    in.close();
                  }
                  String dataForAnalytics2 = getActivityTitleForAnalytics();
                } catch (IOException ioException) {
                  wallpaperSetPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
              }
            } catch (NullPointerException npe) {
              // ignored
            }
          }
        }
      }
    }
  }

  /*
    * Prepares an intent for selecting a photo share App
    * */
  private Intent createShareChooser(int position) {
    // Wraps the share intent in a chooser titled with the share_using string; returns null when
    // sharing is off or the intent could not be built.
    Intent chooser = null;
    if (shareEnabled) {
      Intent intent = createShareIntent(position);
      if (intent != null) {
        chooser = Intent.createChooser(intent, getString(R.string.share_using));
      }
    }
    return chooser;
  }

  /**
   * Copies the asset into the app's internal files folder under a name made of the current time in
   * milliseconds plus the original extension, then shares it through a FileProvider URI whose
   * authority is the package name plus ".provider". Any exception during the copy or URI lookup
   * makes the result null.
   */
  private Intent createShareIntent(int position) {
    Intent intent = null;
    if (shareEnabled) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/*");
      String path = getPhotoAssetPath(position);
      if (path != "") {
        String suffix = path.substring(path.lastIndexOf("."));
        String name = System.currentTimeMillis() + suffix;
        File tmpFile = new File(getFilesDir(), name);
        try {
          // copy to local /data/data/your.app.domain/files/ -- from assets/
          InputStream in = getAssets().open(path);
          final int BUFFER_SIZE = 1024;
          byte[] buffer = new byte[BUFFER_SIZE];
          int length = 0;
          FileOutputStream out = new FileOutputStream(tmpFile);
          // read returns -1 at the end of the asset, which ends the loop.
          while ((length = in.read(buffer, 0, BUFFER_SIZE)) > 0) {
            out.write(buffer, 0, length);
          }
          out.close();
          in.close();
          // Use FileProvider to share internal file without cp to/from external storage.
          Uri shareUri = FileProvider.getUriForFile(getApplicationContext(),
              getPackageName() + ".provider", tmpFile);
          // The read grant lets whichever app the user picks open the provider URI.
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        } catch (Exception e) {
          intent = null;
        }
      } else {
        intent = null;
      }
    }
    return intent;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Entries are told apart by group id, with Menu.NONE as the item id, and onContextItemSelected
    // switches on that group id.
    menu.setHeaderTitle(R.string.photo_context_menu_title);

    if (wallpaperEnabled) {
      menu.add(WALLPAPER_CONTEXT_MENU_GROUP_ID, Menu.NONE, Menu.NONE,
          R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(SHARE_CONTEXT_MENU_GROUP_ID, Menu.NONE, Menu.NONE,
          R.string.photo_context_menu_share);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    // The pager's current page is the target for both context actions, not the view that was
    // long-pressed.
    int position = viewPager.getCurrentItem();
    if (position != -1) {
      switch (menuItem.getGroupId()) {
        case WALLPAPER_CONTEXT_MENU_GROUP_ID:
          // Checked again because this entry is reachable only when wallpaperEnabled was true at
          // menu creation.
          if (!wallpaperEnabled) { // extra safety check
            return true;
          }
          setWallpaperWithPermissionCheck();
          break;
        case WALLPAPER_OPTIONS_MENU_ITEM_ID:
          // do nothing here
          break;
        case SHARE_CONTEXT_MENU_GROUP_ID:
          if (!shareEnabled) { // extra safety check
            return true;
          }
          // Shares the same way as the options menu item; a null chooser is silently ignored.
          Intent shareChooser = createShareChooser(position);
          if (shareChooser != null) {
            startActivity(shareChooser);
          }
          break;
        default:
          return super.onContextItemSelected(menuItem);
      }
      return true;
    }
    // Reached only when the current position is -1, in which case the base activity handles the
    // item.
    return super.onContextItemSelected(menuItem);
  }
}
