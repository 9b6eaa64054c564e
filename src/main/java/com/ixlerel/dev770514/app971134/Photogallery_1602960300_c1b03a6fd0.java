/*
 * Shows a swipeable pager of photos bundled as assets, one PhotoViewerFragment per page, with
 * menus to toggle captions, set the current photo as wallpaper and share it. Page position indexes
 * three parallel string arrays of file names, titles and captions, and PhotoPagerAdapter keeps
 * weak references to live fragments so a caption toggle can reach every page. Setting a wallpaper
 * runs from a menu item through a storage permission check, then either copies the asset into the
 * public Pictures folder and opens a "set as" chooser, or streams it straight to WallpaperManager.
 * The wallpaperChangePending flag is shared between those paths and WallpaperChangeReceiver, which
 * is registered in onCreate and unregistered in onDestroy. Sharing copies the asset into internal
 * storage and exposes it through FileProvider.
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

@SuppressWarnings("FieldCanBeLocal")
public class Photogallery_1602960300_c1b03a6fd0 extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker serves every instance of this activity; only isParentReachable uses
     * it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();

    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra
     * instead of the first page.
     */
    private boolean restoreIndexFromIntent = false;

    /**
     * Held in a final field so the same receiver instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the page at position and the one after it are both partly visible, so
        // both get the current caption state, without animation. On the last page position + 1 is
        // out of range and refreshPhotoFragment ignores it.
        refreshPhotoFragment(position, captionsShown, false);
        refreshPhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Resets the pager's activeView before the newly selected page is refreshed.
        viewPager.activeView = null;
        refreshPhotoFragment(position, captionsShown, false);
    }

    int selectedIndex = -1;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Builds one PhotoViewerFragment per photo and records the fragments it hands out, keyed by
     * position, in fragmentCache.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Weak references keep this cache from holding fragments the state adapter has destroyed;
         * a key can remain with a cleared reference, so readers must check get() for null.
         */
        Map<Integer, java.lang.ref.WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(final int position) {
            // The three arrays are read on every call and indexed by the same position, so the
            // titles and captions arrays need at least as many entries as the files array that
            // getCount uses.
            Resources res = getResources();
            if (res != null) {
                final String[] photoFiles = res.getStringArray(R.array.Photogallery_1602960300_c1b03a6fd0_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Photogallery_1602960300_c1b03a6fd0_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Photogallery_1602960300_c1b03a6fd0_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Asset paths are relative to the assets folder; for example, a file entry
                    // "a.jpg" becomes "Photogallery_1602960300_c1b03a6fd0/gallery_9/a.jpg", the
                    // same form getPhotoAssetPath builds.
                    String filePath = "Photogallery_1602960300_c1b03a6fd0/gallery_9/" + photoFiles[position];
                    // The current captionsShown flag and captionProvider are fixed into each new
                    // fragment, so both must be set before the pager first asks for pages.
                    return PhotoViewerFragment.newInstance(filePath,
                            photoTitles[position], photoCaptions[position],
                            captionsShown, captionProvider);
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // Page count comes from the file-name array alone.
            return getResources().getStringArray(R.array.Photogallery_1602960300_c1b03a6fd0_photo_files).length;
        }

        @Override
        public final void destroyItem(final ViewGroup container,
                                      final int position,
                                      final Object object) {
            // The base class removes the fragment first; only then is the weak reference cleared,
            // leaving its key in the map.
            super.destroyItem(container, position, object);

            java.lang.ref.WeakReference<Fragment> weakRefFragmentToRemove = fragmentCache.get(position);
            if (weakRefFragmentToRemove != null)
                weakRefFragmentToRemove.clear();
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            // The base class returns the fragment it already holds for this position, or calls
            // getItem to build one, which lets refreshPhotoFragment use this method to look a page
            // up.
            final Object object = super.instantiateItem(container, position);

            if (object != null) {
                // The cast assumes getItem only ever produces PhotoViewerFragment instances.
                final PhotoViewerFragment newFragment = (PhotoViewerFragment) object;
                // Any older reference for the same position is cleared before the new fragment
                // replaces it.
                java.lang.ref.WeakReference<Fragment> weakRefFragmentToRemove = fragmentCache.get(position);
                if (weakRefFragmentToRemove != null)
                    weakRefFragmentToRemove.clear();
                fragmentCache.put(position, new java.lang.ref.WeakReference<Fragment>(newFragment));
            }

            return object;
        }
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the "material" theme is in use.
        return themeChecker.hasTheme(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here: captionsShown and captionProvider are set before the adapter is
        // attached, because getItem passes both into every fragment it creates.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1602960300_c1b03a6fd0_activity_title);

        // Ensure that the captions state will be retained on changing screen orientations
        captionsShown = savedInstanceState != null ?
                savedInstanceState.getBoolean(CAPTION_STATE, true) : captionsEnabled;

        // captionProvider stays null until this point.
        captionProvider = ViewerSettings.from(this);

        // Listens for system wallpaper changes so a success message can follow a wallpaper this
        // activity set.
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        // Setting up a pager
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives a 32 pixel margin.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // This activity gets the page events that keep caption state applied to visible pages.
        viewPager.setOnPageChangeListener(this);
        if (restoreIndexFromIntent) {
            Bundle bundle = getIntent().getExtras();
            // -1 stands for "no index given", both when there are no extras and when the key is
            // absent.
            int index_position = bundle != null ? bundle.getInt("index_position", -1) : -1;
            if (index_position != -1)
                viewPager.setCurrentItem(index_position, false);
        }

        // Loads an ad into the content ad layout of the page.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
    }

    /**
     * Positions outside 0 to getCount() - 1 are ignored. The immediately flag is passed through to
     * the fragment; the caption menu toggle passes true for the visible page and false elsewhere.
     */
    private void refreshPhotoFragment(final int position, final boolean showCaption, final boolean immediately) {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;

        // instantiateItem returns the adapter's existing fragment for the position, or creates
        // one.
        PhotoViewerFragment item = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
        if (item != null) {
            item.setCaptionsVisible(showCaption, immediately);
        }
    }

    // System image helpers

    private Uri getMediaStoreUriForCopy(int currIndex, final boolean renameToWallpaper) {
        Uri resultUri = null;
        File resultFile = null;

        String photoAssetPath = getPhotoAssetPath(currIndex);
        if (photoAssetPath != "") {
            Uri uri = Uri.parse(photoAssetPath);
            if (uri != null) {
                String fileName = uri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                // With renameToWallpaper the base name becomes "wallpaper" and the extension is
                // kept, so repeated copies come out as wallpaper.png, wallpaper1.png, and so on.
                if (renameToWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File saveDir;
                // From FROYO on the platform's public Pictures directory is used; older versions
                // build the same path under external storage by hand.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Characters Dr. Stone");
                } else {
                    saveDir = new File((Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Characters Dr. Stone"));
                }
                if (!saveDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    saveDir.mkdirs();
                }

                String newFileUri = saveDir.getAbsolutePath();
                if (newFileUri != null)
                    newFileUri = uniqueFileUri(newFileUri, fileName, fileExt);
                if (newFileUri != null)
                    resultUri = Uri.parse(newFileUri);
                if (resultUri != null) {
                    resultFile = new File(resultUri.getPath());
                }
            }
        }
        if (resultFile != null) {
            try {
                // Failure to open or copy the asset lands in the catch below, which deletes the
                // partly written file and shows a failure toast.
                copyAssetToFile(getResources().getAssets().openFd(photoAssetPath), resultFile);

                // The scan broadcast asks the system to index the new file, so the image shows up
                // in the media store.
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                sendBroadcast(scanFileIntent);
            } catch (IOException e) {
                e.printStackTrace();
                resultFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return resultUri;
    }

    /**
     * Looks up the media store row whose DATA column equals the file's absolute path and returns
     * its content Uri, such as EXTERNAL_CONTENT_URI with "/42" appended for id 42. When no row
     * matches and the file exists, a new row holding only the path is inserted and its Uri
     * returned; when the file is absent the result is null. The cursor is closed on every branch.
     */
    private static Uri getMediaStoreUri(final Context context, final File file) {
        String path = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(
                    cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    private static String uniqueFileUri(String dir, String baseName, String fileExt) {
        String fileName = baseName + fileExt;
        File f = new File(dir, fileName);
        int index = 0;
        while (f.exists()) {
            index++;
            fileName = baseName + index + fileExt;
            f = new File(dir, fileName);
        }

        return ("file://" + dir + File.separator + fileName);
    }

    /**
     * Streams the asset into fileToCreate in 8 KB chunks through buffered streams, creating or
     * overwriting the file. Any IOException is printed and rethrown so the caller can clean up.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAssetFileDescriptor, File fileToCreate) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(srcAssetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fileToCreate));

            int read;
            // read returns -1 at end of stream; only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here whether the copy worked or threw.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // WallPaper handling

    private static final String CAPTION_STATE = "CaptionState";

    /**
     * Decided once, when the activity is constructed; when false the wallpaper menu entries are
     * removed and every wallpaper method returns early.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * When false the share menu item and context entry are not added and the share builders return
     * null.
     */
    private boolean shareEnabled = true;

    /**
     * When false the caption toggle item is removed from the options menu; this is also the
     * starting value of captionsShown.
     */
    private boolean captionsEnabled = true;

    /**
     * Writing the copy into public storage needs WRITE_EXTERNAL_STORAGE. With the permission
     * already granted, the current page is set at once; otherwise the user is asked, after a
     * rationale dialog if the system says one should be shown, and onRequestPermissionsResult
     * continues the work on a grant.
     */
    private void applyWallpaperWithPermission() {
        // Stores the same code that onRequestPermissionsResult matches, so the rationale dialog's
        // request is routed back to setAsWallpaper.
        permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK starts the request; Cancel dismisses the dialog and nothing
                        // further happens.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1602960300_c1b03a6fd0.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), listener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * The same listener serves both buttons and tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the photo into the app's private files directory under a name made from the current
     * time in milliseconds plus the asset's extension, e.g. "<millis>.jpg", then wraps a
     * FileProvider content Uri in an ACTION_SEND intent. Returns null when sharing is off, the
     * index has no asset, or any step throws.
     */
    private Intent createShareIntent(int currIndex) {
        if (!shareEnabled)
            return null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String photoAssetPath = getPhotoAssetPath(currIndex);
        if (photoAssetPath != "") {
            String fileExt = photoAssetPath.substring(photoAssetPath.lastIndexOf("."));
            String fileName = String.valueOf(System.currentTimeMillis()) + fileExt;
            File fileToCreate = new File(this.getFilesDir(), fileName);
            try {
                InputStream ais = this.getAssets().open(photoAssetPath);

                byte[] buffer = new byte[1024];

                FileOutputStream aos = new FileOutputStream(fileToCreate);
                while(true) {
                    // Copies in 1 KB blocks; a read of zero or less ends the loop.
                    int bytesRead = ais.read(buffer, 0, 1024);
                    if (bytesRead <= 0)
                        break;
                    aos.write(buffer, 0, bytesRead);
                }
                aos.close();
                ais.close();

                // The authority is the package name plus ".provider", which has to match a
                // provider declared for this app.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileToCreate);

                // Lets the receiving app read the content Uri without holding storage permission
                // of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                return shareIntent;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a system chooser titled with share_using; null when sharing is
     * disabled or the intent could not be built, and both callers check for null.
     */
    private Intent createShareChooser(int currIndex) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(currIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Maps a page index to its asset path with the same prefix getItem uses; an index outside the
     * file array gives an empty string.
     */
    private String getPhotoAssetPath(int currIndex) {
        String[] assets = getResources().getStringArray(R.array.Photogallery_1602960300_c1b03a6fd0_photo_files);
        if (currIndex >= 0
                && currIndex < assets.length
                && assets[currIndex] != "") {
            return "Photogallery_1602960300_c1b03a6fd0/gallery_9/" + assets[currIndex];
        } else {
            return "";
        }
    }

    /**
     * The code that applyWallpaperWithPermission last requested with.
     */
    private int permissionRequestCode;
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only one permission is requested, so only the first result is checked; on denial
                // nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * From GINGERBREAD on, or when WallpaperHelper prefers a chooser, the photo goes through the
     * "set as" intent path; otherwise the asset stream is written straight into WallpaperManager.
     */
    private void setAsWallpaper(int currIndex) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD
                || WallpaperHelper.prefersChooser()) {
            setPhotoAsViaIntent(currIndex);
            return;
        }

        String photoAssetPath = getPhotoAssetPath(currIndex);
        if (photoAssetPath != "") {
            try {
                // Raised before setStream because the receiver checks this flag when the
                // wallpaper-changed broadcast arrives; it is lowered again if setting fails.
                wallpaperChangePending = true;
                InputStream is = getResources().getAssets().open(photoAssetPath);
                WallpaperManager wm = WallpaperManager.getInstance(Photogallery_1602960300_c1b03a6fd0.this);
                try {
                    wm.setStream(is);
                } finally {
                    // Closed in finally so the asset stream is released even when setStream
                    // throws.
                    is.close();
                }

                // The returned title is discarded here.
                getActivityTitleForAnalytics();
            } catch (IOException ioe) {
                wallpaperChangePending = false;
                Toast.makeText(Photogallery_1602960300_c1b03a6fd0.this,
                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    private static final String SET_AS_INTENT_MIMETYPE = "image/*";

    /**
     * Copies the photo to public storage named "wallpaper", resolves its media store content Uri
     * and offers it to apps through an ACTION_ATTACH_DATA chooser. If no app can take it,
     * WallpaperHelper's fallback runs when one exists; otherwise the asset is written straight to
     * WallpaperManager.
     */
    private void setPhotoAsViaIntent(int currIndex) {
        if (!wallpaperEnabled)
            return;

        String photoAssetPath = getPhotoAssetPath(currIndex);
        if (photoAssetPath != "") {
            // wallpaperEnabled is true at this point because of the guard above, so the copy is
            // always renamed to "wallpaper".
            Uri photoUri = getMediaStoreUriForCopy(currIndex, wallpaperEnabled);
            // Turns the copied file's path into a content Uri, looking up or inserting its media
            // store row.
            final Uri resolvedUri = getMediaStoreUri(this, new File(photoUri.getPath()));
            if (resolvedUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(resolvedUri, SET_AS_INTENT_MIMETYPE);
                intent.putExtra("mimeType", SET_AS_INTENT_MIMETYPE);
                // Grants the chosen app read and write access to the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Starts the chooser in a new task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.handleFallback(this);
                    } else {
                        // No activity takes the image, so set the wallpaper directly
                        try {
                            if (photoAssetPath != "") {
                                try {
                                    // Same direct path as in setAsWallpaper, with the pending flag
                                    // raised first so the receiver reports success.
                                    wallpaperChangePending = true;
                                    InputStream is = getResources().getAssets().open(photoAssetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperChangePending = false;
                                    Toast.makeText(this,
                                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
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

    /**
     * True only while a wallpaper this activity set directly is waiting for the system's
     * wallpaper-changed broadcast.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Shows the success toast only when this activity raised the pending flag, then lowers it so
     * later changes from elsewhere show nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperChangePending = false;
            }
        }
    }

    // Caption toggling

    private boolean captionsShown = captionsEnabled;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the caption state under CAPTION_STATE; onCreate and onRestoreInstanceState read it
        // back, defaulting to true when it is missing.
        super.onSaveInstanceState(outState);
        if (outState != null)
        outState.putBoolean(CAPTION_STATE, captionsShown);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Trying to ensure that the captions state will be preserved
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        // captionsShown is restored before super runs.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the shared viewer menu, then removes the entries whose features are disabled;
        // the share item is added in code and always shown as an action.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The visible page changes with animation; every other cached page changes without
                // it. Cached references whose fragment is gone are skipped, and pages built later
                // pick up the new flag in getItem.
                captionsShown = !captionsShown;
                final int index = viewPager.getCurrentItem();
                refreshPhotoFragment(index, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentCache.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != index && photoFragment != null) {
                        photoFragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                applyWallpaperWithPermission();
                return true;
            case R.id.share:
                // Shares the page currently shown; nothing starts when the chooser could not be
                // built.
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
    public boolean onContextItemSelected(final MenuItem item) {
        int currIndex = viewPager.getCurrentItem();
        if (currIndex != -1) {
            // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3
            // shares; group 2 is consumed with no action.
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        applyWallpaperWithPermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareChooser(currIndex);
                        if (intent != null)
                            startActivity(intent);
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, not item id, since both use item id 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    // General Material Design helpers

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The layout has to contain R.id.pager and R.id.contentAdLayout, both looked up in
        // onCreate.
        setContentView(R.layout.photo_main);
    }

    // Analytics helpers

    @Override
    protected String getActivityTypeForAnalytics() {
        // Category name reported to analytics for this screen.
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1602960300_c1b03a6fd0_activity_title);
    }

    // Overrides for parent data

    @Override
    public String[] getParentClassNamesArray()
    {
        // Class names of the screens that can act as this activity's parent.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style id is
        // returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
            resId = R.style.DetailOverrides_PinnedNoImage;

        return resId;
    }

    // Ad helpers

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad again after the base class has run its delayed ad handling.
        AdLoader.loadAd(Photogallery_1602960300_c1b03a6fd0.this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
    }

    /**
     * Set in onCreate before the adapter is created; fragments receive it through getItem.
     */
    private ViewerSettings captionProvider = null;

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
        // Matches the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
