/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page, and
 * lets the user toggle captions, share a photo or set it as wallpaper. Asset paths are built from
 * a string array resource joined under a fixed folder prefix, both in getPhotoPath and in the
 * adapter's getItem. Sharing copies the asset into private storage and exposes it through a
 * FileProvider. Setting a wallpaper either streams the asset to WallpaperManager, or copies it to
 * the public Pictures folder, resolves a MediaStore uri and opens a "set as" chooser. The
 * captionsVisible flag is shared by the adapter, the page listener and the menus, and survives
 * recreation under the "CaptionState" key, while a receiver registered in onCreate and removed in
 * onDestroy reports wallpaper changes this activity started.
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

/**
 * onCreate registers the activity itself as the pager's page change listener, so the onPage
 * callbacks below keep caption visibility in step while the user swipes.
 */
public class Photogallery_1602953026_f453fd9dbd extends AndromoActivity implements ViewPager.OnPageChangeListener {
  PhotoPagerAdapter adapter;
  PhotoViewPager pager;
  private static ThemeChecker themeChecker = new ThemeChecker();
  int currentIndex = -1;
  /**
   * When true, onCreate opens the pager at the page given by the "index_position" intent extra;
   * otherwise the pager starts at its first page.
   */
  private boolean openAtIndex = false;
  /**
   * Read once when the activity is constructed. When false, the wallpaper menu entries are never
   * offered and both wallpaper methods return without doing anything.
   */
  private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean canShare = true;
  /**
   * Set just before this activity hands an image to WallpaperManager, and cleared on failure or
   * once the success toast is shown. Wallpaper changes made by other apps therefore do not produce
   * the toast.
   */
  private boolean wallpaperChangePending = false;
  /**
   * An inner (non-static) class, so it can read and reset the enclosing activity's
   * wallpaperChangePending flag.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {

    private WallpaperChangeReceiver() {
    }

    @Override public final void onReceive(Context context, Intent intent) {
      // The broadcast arrives for any wallpaper change, so the flag restricts the toast to changes
      // this activity asked for.
      if (wallpaperChangePending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperChangePending = false;
      }
    }
  }
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  private boolean captionsAvailable = true;
  /**
   * Only the starting default; onCreate and onRestoreInstanceState replace it with the saved value
   * when one exists.
   */
  private boolean captionsVisible = captionsAvailable;
  /**
   * Filled in onCreate before the adapter is created, so every fragment built by getItem receives
   * the loaded settings.
   */
  private ViewerSettings viewerSettings = null;

  private Uri saveImageToPictures(int pos, boolean isWallpaper) {
    String assetFilePath = getPhotoPath(pos);
    String saveFileName = null;
    String saveFileExt = null;
    Uri savedPathUri = null;
    // getPhotoPath returns the empty string for an index outside the file array, and such a call
    // saves nothing and returns null.
    if (assetFilePath != "") {
      Uri assetFilePathUri = Uri.parse(assetFilePath);
      if (assetFilePathUri != null) {
        saveFileName = assetFilePathUri.getLastPathSegment();
        // The extension keeps its dot and is taken after the last one, so "a.b.jpg" gives ".jpg".
        saveFileExt = saveFileName.substring(saveFileName.lastIndexOf("."));
        if (isWallpaper) {
          if (saveFileName == null || "".equals(saveFileName)) {
            saveFileName = "wallpaper";
            saveFileExt = ".jpg";
          } else {
            saveFileExt = saveFileName.substring(saveFileName.lastIndexOf("."));
            saveFileName = "wallpaper";
          }
        } else {
          if (saveFileName == null || "".equals(saveFileName)) {
            saveFileName = "image";
            saveFileExt = ".jpg";
          }
        }
        File saveDirectory = null;
        // Public Pictures directory lookup needs API level 8; older releases build the same
        // location by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= 8) {
          saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Characters Dr. Stone");
        } else {
          saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Characters Dr. Stone");
        }
        if (!saveDirectory.exists()) {
          // mkdirs also creates any missing parent directories.
          saveDirectory.mkdirs();
        }
        String directoryPath = saveDirectory.getAbsolutePath();
        String uriStr = null;
        if (directoryPath != null) {
          // Picks a name that does not overwrite an earlier copy in the folder.
          uriStr = uniqueFileUri(directoryPath, saveFileName, saveFileExt);
        }
        if (uriStr != null) {
          savedPathUri = Uri.parse(uriStr);
        }
        File out = null;
        if (savedPathUri != null) {
          out = new File(savedPathUri.getPath());
        }
        if (out != null) {
          try {
            // openFd needs the asset to be stored uncompressed in the package; otherwise it throws
            // and the copy ends in the catch below.
            AssetFileDescriptor afd = getResources().getAssets().openFd(assetFilePath);
            copyDescriptor(afd, out);
            // Asks the media scanner to index the new file so gallery apps and MediaStore can see
            // it.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedPathUri);
            sendBroadcast(scanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so a truncated image is not left in the Pictures
            // folder.
            out.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return savedPathUri;
  }
  private static Uri findMediaUri(Context context, File file) {
    String absPath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                       new String[] { MediaStore.Images.Media._ID,
                                                       }, MediaStore.Images.ImageColumns.DATA + "=? ",
                                                       new String[] { absPath
                                                       }, null);
    if (cursor != null && cursor.moveToFirst()) {
      int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
      // The cursor is closed on both branches before the method returns.
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    } else {
      if (cursor != null) {
        cursor.close();
      }
      if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, absPath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      }
    }
    return null;
  }
  /** Appends a counter to the name until no file with that name exists in the directory. */
  private static String uniqueFileUri(String directory, String name, String ext) {
    // Example: name "wallpaper", ext ".jpg", with wallpaper.jpg and wallpaper1.jpg present, the
    // loop tries wallpaper1.jpg and then wallpaper2.jpg, which it returns.
    String fileName = name + ext;
    int counter = 0;
    File file = new File(directory, fileName);
    while (file.exists()) {
      fileName = name + ++counter + ext;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }
  /**
   * If storage write permission is already granted, the current page becomes the wallpaper at
   * once. Otherwise permission is requested, after an explanation dialog when the platform says
   * one should be shown, and onRequestPermissionsResult continues once the user answers.
   */
  private void checkStoragePermissionAndSetWallpaper() {
    // Stored in a field because the dialog's click callback runs later and reads it from there.
    permissionRequestCode = PERMISSION_WALLPAPER_REQUEST_CODE;
    if (ContextCompat.checkSelfPermission(this,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Show an expanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        showPermissionRationale(getString(R.string.file_save_permission_request),
            new DialogInterface.OnClickListener() {
              @Override public final void onClick(DialogInterface dialog, int which) {
                // The same listener also gets the Cancel button, so only the positive button goes
                // on to request the permission.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  ActivityCompat.requestPermissions(Photogallery_1602953026_f453fd9dbd.this,
                      new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                      },
                      permissionRequestCode);
                }
              }
            });
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            },
            PERMISSION_WALLPAPER_REQUEST_CODE);
        // PERMISSION_WALLPAPER_REQUEST_CODE is an
        // app-defined int constant. The callback method gets the
        // result of the request.
      }
    } else {
      setWallpaperFromAssets(pager.getCurrentItem());
    }
  }
  /**
   * Applies caption visibility to the page at pos if it lies inside the gallery. instantiateItem
   * returns the adapter's existing fragment for that position, or creates one, so the call also
   * reaches pages that are being built. The range check makes the pos + 1 call from onPageScrolled
   * harmless on the last page.
   */
  private void updateFragmentCaptions(int pos, boolean visible, boolean fullUpdate) {
    if (pos >= 0 && pos < adapter.getCount()) {
      PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, pos);
      if (fragment != null) {
        fragment.setCaptionsVisible(visible, fullUpdate);
      }
    }
  }
  /**
   * Streams the asset's bytes into target through an 8 KiB buffer. createInputStream reads only
   * the asset's own range within the descriptor. Any IOException is logged and rethrown, so the
   * caller can delete the partial file and report the failure.
   */
  private static void copyDescriptor(AssetFileDescriptor afd, File target) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(target));
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // Both streams are closed whether or not the copy succeeded.
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }
  /**
   * Supplies one PhotoViewerFragment per photo. FragmentStatePagerAdapter destroys off-screen
   * fragments and keeps only their saved state. fragmentRefs maps each position to a weak
   * reference to its current fragment, so the caption toggle can reach live pages without keeping
   * destroyed ones in memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment> >();
    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public final int getCount() {
      // The page count is the length of the photo file array, which is read afresh on each call.
      return getResources().getStringArray(R.array.Photogallery_1602953026_f453fd9dbd_photo_files).length;
    }

    @Override public final Fragment getItem(int position) {
      Resources resources = getResources();
      if (resources != null) {
        String[] photoResources = resources.getStringArray(R.array.Photogallery_1602953026_f453fd9dbd_photo_files);
        String[] photoTitles = resources.getStringArray(R.array.Photogallery_1602953026_f453fd9dbd_photo_titles);
        String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1602953026_f453fd9dbd_photo_captions);
        if (photoResources != null && photoTitles != null && photoCaptions != null) {
          // Builds the same prefixed path as getPhotoPath. The title and caption arrays are
          // indexed by the same position, so they must have at least as many entries as the file
          // array.
          String photoResource = "Photogallery_1602953026_f453fd9dbd/" + "gallery_1" + "/" + photoResources[position];
          // New pages take the current captionsVisible value, so pages created after a toggle
          // already match it.
          return PhotoViewerFragment.newInstance(photoResource, photoTitles[position], photoCaptions[position],
                  captionsVisible, viewerSettings);
        }
      }
      return null;
    }

    @Override public final Object instantiateItem(ViewGroup container, int position) {
      Object item = super.instantiateItem(container, position);
      if (item != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) item;
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null) {
          // Clears any older reference for the same position before storing the new fragment.
          fragmentRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return item;
    }

    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      // Only the reference is cleared and the map entry stays, so later lookups for this position
      // get null from get().
      if (ref != null) {
        ref.clear();
      }
    }
  }
  /**
   * Both buttons report to one listener, which tells them apart by the which argument.
   */
  private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
  }
  /**
   * Copies the asset at position into the app's private files directory under a millisecond
   * timestamp with the original extension, for example "1234567890123.png". It returns an
   * ACTION_SEND intent carrying a FileProvider content uri for that copy. It returns null if
   * sharing is disabled, the path is empty, or any step throws, since every exception is caught
   * here.
   */
  private Intent buildShareIntent(int position) {
    if (canShare) {
      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("image/*");
      String imagePath = getPhotoPath(position);
      if (imagePath != "") {
        String fileExtension = imagePath.substring(imagePath.lastIndexOf("."));
        String outputFileName = System.currentTimeMillis() + fileExtension;
        File filePath = new File(getFilesDir(), outputFileName);
        try {
          AssetManager assets = getAssets();
          InputStream istream = assets.open(imagePath);
          int n;
          byte buffer[] = new byte[1024];
          FileOutputStream ostream = new FileOutputStream(filePath);
          while ((n = istream.read(buffer, 0, 1024)) > 0) {
            ostream.write(buffer, 0, n);
          }
          ostream.close();
          istream.close();
          // The authority is the package name plus ".provider"; getUriForFile only succeeds for a
          // provider with that authority whose configured paths include the files directory.
          Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", filePath);
          // Lets the receiving app open the content uri without any storage permission of its own.
          sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
          return sharingIntent;
        }
        catch (Exception e) { }
      }
    }
    return null;
  }
  /**
   * Wraps the share intent in a chooser titled with the share_using string. It returns null when
   * sharing is off or the copy failed, and both callers check for that before starting an
   * activity.
   */
  private Intent createShareChooser(int position) {
    if (canShare) {
      Intent sharingIntent = buildShareIntent(position);
      if (sharingIntent != null) {
        return Intent.createChooser(sharingIntent, getString(R.string.share_using));
      }
    }
    return null;
  }
  @Override protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1602953026_f453fd9dbd_activity_title);
  }
  /**
   * Maps each unpinned detail style to its pinned counterpart and passes every other style through
   * unchanged.
   */
  @Override protected int getDetailOverridesResId() {
    int overridesResId = super.getDetailOverridesResId();
    if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
      overridesResId = R.style.DetailOverrides_PinnedNoImage;
    }
    return overridesResId;
  }

  @Override protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    // The parent screen counts as reachable only when the activity runs under a theme that the
    // checker matches to "material".
    return themeChecker.hasTheme(this, "material");
  }

  @Override protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  /**
   * Returns the asset path for index, or the empty string when index is outside the file array.
   * Example: with file array {"a.jpg"}, index 0 gives
   * "Photogallery_1602953026_f453fd9dbd/gallery_1/a.jpg", and index 1 or -1 gives "".
   */
  private String getPhotoPath(int index) {
    String photoPath = "";
    String[] photoResources = getResources().getStringArray(R.array.Photogallery_1602953026_f453fd9dbd_photo_files);
    if (index >= 0 && index < photoResources.length && photoResources[index] != "") {
      photoPath = "Photogallery_1602953026_f453fd9dbd/" +
              "gallery_1" + "/" + photoResources[index];
    }
    return photoPath;
  }
  /**
   * Below API level 9, unless WallpaperHelper prefers a chooser, the asset is streamed directly
   * into WallpaperManager. Every other case goes through setAsWallpaperViaIntent.
   */
  private void setWallpaperFromAssets(int imageIndex) {
    if (canSetWallpaper) {
      String imagePath = getPhotoPath(imageIndex);
      if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.prefersChooser()) {
        if (imagePath != "") {
          try {
            // Set before setStream so the wallpaper-changed broadcast, which setStream can
            // trigger, already sees a pending change.
            wallpaperChangePending = true;
            InputStream ims = getResources().getAssets().open(imagePath);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
              wallpaperManager.setStream(ims);
            } finally {
              // The asset stream is closed even when setStream throws.
              ims.close();
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperChangePending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        setAsWallpaperViaIntent(imageIndex);
      }
    }
  }
  /**
   * Saves a copy named "wallpaper", resolves its MediaStore uri and offers an ACTION_ATTACH_DATA
   * chooser so another app can apply it. If no activity can handle the chooser, WallpaperHelper's
   * fallback runs when it has one; otherwise the asset is streamed directly into WallpaperManager.
   */
  private void setAsWallpaperViaIntent(int imageIndex) {
    if (canSetWallpaper) {
      String imagePath = getPhotoPath(imageIndex);
      if (imagePath != "") {
        // canSetWallpaper is true inside this branch, so the copy always gets the wallpaper file
        // name.
        Uri wallpaperUri = saveImageToPictures(imageIndex, canSetWallpaper);
        Uri mediaUri = findMediaUri(this, new File(wallpaperUri.getPath()));
        if (mediaUri != null) {
          Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(mediaUri, "image/*");
          // The MIME type is also passed as a "mimeType" extra next to the intent's own type.
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
          // Starts the chooser in a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
            // Returning here skips both fallbacks once the chooser has started.
            return;
          } catch (ActivityNotFoundException e) {}
          if (WallpaperHelper.hasFallback()) {
            WallpaperHelper.handleFallback(this);
            return;
          }
          try {
            if (imagePath != "") {
              try {
                wallpaperChangePending = true;
                InputStream ims = getResources().getAssets().open(imagePath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                  wallpaperManager.setStream(ims);
                } finally {
                  ims.close();
                }
                getActivityTitleForAnalytics();
              } catch (IOException e) {
                wallpaperChangePending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              }
            }
          } catch (NullPointerException ex) { }
        }
      }
    }
  }
  /**
   * Inflates the options menu and then removes the caption and wallpaper items when those features
   * are off. When sharing is on, a share item is added that always shows in the toolbar.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsAvailable) {
        menu.removeItem(R.id.captions);
      }
      if (!canSetWallpaper) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (canShare) {
      // Added with id R.id.share, which onOptionsItemSelected handles.
      MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
      if (shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setIcon(R.drawable.ic_share_black_24dp);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.share:
        Intent shareIntent = createShareChooser(pager.getCurrentItem());
        if (shareIntent != null) {
          startActivity(shareIntent);
        }
        return true;
      case R.id.captions:
        // The current page gets a full caption update, and other pages that are still alive get a
        // lighter one. Pages already destroyed pick up the new value from getItem when they are
        // rebuilt.
        captionsVisible = !captionsVisible;
        int currentIndex = pager.getCurrentItem();
        updateFragmentCaptions(currentIndex, captionsVisible, true);
        for (int i = 0; i < adapter.getCount(); ++i) {
          Fragment cached = null;
          WeakReference<Fragment> fragmentRef = adapter.fragmentRefs.get(i);
          if (fragmentRef != null) {
            cached = fragmentRef.get();
          }
          PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
          // The current page is skipped because it was already updated above.
          if (i != currentIndex && fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, false);
          }
        }
        return true;
      case R.id.set_as_wallpaper:
        checkStoragePermissionAndSetWallpaper();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * During a drag both the page at position and the next one are on screen, so both get the
   * current caption state.
   */
  @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    updateFragmentCaptions(position, captionsVisible, false);
    updateFragmentCaptions(position + 1, captionsVisible, false);
  }

  @Override public final void onPageScrollStateChanged(int state) {
  }

  @Override public final void onPageSelected(int position) {
    pager.activeView = null;
    updateFragmentCaptions(position, captionsVisible, false);
  }

  /**
   * Context menu items are told apart by group id, not item id, since they are added with
   * Menu.NONE as item id.
   */
  private static final int MENU_SET_AS_WALLPAPER = 1;
  private static final int MENU_SHARE = 3;

  @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (canSetWallpaper) {
      menu.add(MENU_SET_AS_WALLPAPER, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (canShare) {
      menu.add(MENU_SHARE, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }
  @Override public boolean onContextItemSelected(MenuItem item) {
    // Context menu actions always apply to the page currently shown in the pager.
    int index = pager.getCurrentItem();
    if (index != -1) {
      switch (item.getGroupId()) {
        case MENU_SHARE:
          if (canShare) {
            Intent shareIntent = createShareChooser(index);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        case MENU_SET_AS_WALLPAPER:
          if (canSetWallpaper) {
            checkStoragePermissionAndSetWallpaper();
          }
          break;
        case 2:
          // Group 2 is consumed without an action.
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    } else {
      return super.onContextItemSelected(item);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override protected boolean isToolbarEnabled() {
    return true;
  }

  @Override protected boolean isDetailActivity() {
    return true;
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1602953026_f453fd9dbd_activity_title);
    // Read before the adapter is created so the first fragments are built with the restored
    // caption state.
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", captionsAvailable) : captionsAvailable;
    viewerSettings = ViewerSettings.from(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(wallpaperReceiver, filter);
    adapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // 16 dp converted to pixels for the current screen; at a density of 2.0 this gives 32 px
    // between pages.
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            16, getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);
    pager.setAdapter(adapter);
    pager.setOnPageChangeListener(this);
    if (openAtIndex) {
      int startIndex = -1;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        startIndex = extras.getInt("index_position", -1);
      }
      if (startIndex != -1) {
        // false jumps straight to the page without the scroll animation.
        pager.setCurrentItem(startIndex, false);
      }
    }
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout),
                   AdIds.CONTENT);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Reads the same "CaptionState" key as onCreate, with the same default.
      captionsVisible = savedInstanceState != null ?
                                savedInstanceState.getBoolean("CaptionState", captionsAvailable) :
                                captionsAvailable;
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onStop() {
    super.onStop();
  }
  @Override public void onDestroy() {
    super.onDestroy();
    // Removes the receiver registered in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      // Stored under the key that onCreate and onRestoreInstanceState read back.
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }
  /**
   * Holds the request code between checkStoragePermissionAndSetWallpaper and the rationale
   * dialog's callback.
   */
  private int permissionRequestCode;
  /**
   * onRequestPermissionsResult matches incoming results against this code and passes every other
   * code to the base class.
   */
  private static final int PERMISSION_WALLPAPER_REQUEST_CODE = 2;
  @Override
  public void onRequestPermissionsResult(final int requestCode, final String permissions[],
                                         final int[] grantResults) {
    switch (requestCode) {
      case PERMISSION_WALLPAPER_REQUEST_CODE: {
        // Only one permission is requested, so the first result decides. An empty array, as when
        // the request is interrupted, is treated as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // Uses whichever page is showing when the answer arrives.
          setWallpaperFromAssets(pager.getCurrentItem());
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }
  @Override public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Reloads the content ad into the same layout that onCreate uses.
    AdLoader.loadAd(this,
            findViewById(R.id.contentAdLayout), AdIds.CONTENT);
  }
}
