/*
 * Shows a swipeable gallery of photos that are bundled as assets, with one PhotoViewerFragment per
 * page, and lets the user toggle captions, share a photo or set it as wallpaper. The file, title
 * and caption string arrays are indexed together by page position, and the adapter builds each
 * page from them. The adapter also keeps weak references to the fragments it creates, so the
 * caption toggle can reach pages that are still alive. Caption visibility is one activity flag,
 * saved under "CaptionState" and pushed to fragments on scroll, page selection and toggle.
 * Wallpaper requests pass a storage-permission check and then either export the asset for an
 * ACTION_ATTACH_DATA chooser or stream it straight to WallpaperManager, while sharing copies the
 * asset into private files and sends it through a FileProvider URI.
 */
package com.ixlerel.dev770514.app971134;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.BaseColumns;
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

/**
 * Listens to its own ViewPager through the OnPageChangeListener callbacks below, so caption state
 * is applied as pages scroll into view.
 */
public class Photogallery_1602954002_fe90e0d04b extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity uses one checker; only isParentReachable reads
     * it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();

    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;
    private boolean restorePosition = false;
    /**
     * Computed once when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager.setStream call and lowered on an IOException or
     * when the receiver reacts. The success toast therefore appears only for the direct-set paths,
     * not for changes made through the chooser or by other apps.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable, but onCreate overwrites it from saved state before any page
     * is built.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Stays null until onCreate fills it, which happens before the adapter is created, so every
     * fragment built in getItem receives the loaded settings.
     */
    private ViewerSettings viewerSettings = null;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // keep the caption state in sync on the pages around the scroll position
        refreshFragment(position, captionsVisible, false);
        // The pages at position and position + 1 can both be on screen during a scroll, so both
        // are synced.
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.activeView = null;
        refreshFragment(position, captionsVisible, false);
    }

    /**
     * Pushes a caption state to the page at position, creating that page's fragment if the adapter
     * has none yet. The animate flag is true only for the page the user is looking at when
     * captions are toggled.
     */
    private void refreshFragment(int position, boolean captionsVisible, boolean animate) {

        // The upper bound matters because the scroll callback passes position + 1, which equals
        // getCount() while the last page is shown.
        if (position < 0 || position >= pagerAdapter.getCount())
            return;

        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for this
        // position, or builds one through getItem; the override below also records it in
        // fragmentRefs.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);

        if (fragment != null) {
            fragment.setCaptionsVisible(captionsVisible, animate);
        }
    }

    /**
     * ACTION_WALLPAPER_CHANGED is delivered for any wallpaper change, so the pending flag limits
     * the toast to changes this activity started directly.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. The references are weak so this map does not keep fragments
         * alive after the pager drops them. Entries are cleared but never removed, so get() can
         * return null for a known key.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            final Resources res = getResources();
            // The number of file names sets the page count. The title and caption arrays are
            // indexed by the same position in getItem, so they must be at least this long.
            return res.getStringArray(R.array.Photogallery_1602954002_fe90e0d04b_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            Fragment fragment = null;

            final Resources res = getResources();
            if (res != null) {

                final String[] photoFiles = res.getStringArray(R.array.Photogallery_1602954002_fe90e0d04b_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Photogallery_1602954002_fe90e0d04b_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Photogallery_1602954002_fe90e0d04b_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {

                    // The folder prefix must stay the same as the one in getPhotoAssetPath,
                    // because sharing and wallpaper code find the asset again through that method.
                    String assetName = "Photogallery_1602954002_fe90e0d04b/gallery_2/" + photoFiles[position];

                    // Passing the current captionsVisible means a page created later starts in the
                    // state the user last chose.
                    fragment = PhotoViewerFragment.newInstance(assetName, photoTitles[position],
                            photoCaptions[position], captionsVisible, viewerSettings);
                }
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object item) {
            super.destroyItem(container, position, item);
            
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // position until the page is built again.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            Object item = super.instantiateItem(container, position);

            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;

                // Any older reference for this position is cleared and replaced, so the map holds
                // at most one fragment per page.
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }

    private Uri exportPhoto(int imagePos, boolean isWallpaper) {

        String assetName = getPhotoAssetPath(imagePos);

        if (assetName != "") {

            Uri assetUri = Uri.parse(assetName);
            if (assetUri != null) {

                String contentName;
                String contentExtension;

                String assetFile = assetUri.getLastPathSegment();

                int pointIndex = assetFile.lastIndexOf(".");
                // The extension keeps its dot: an asset file "cat.png" gives ".png".
                contentExtension = assetFile.substring(pointIndex);

                // For wallpaper the base name is fixed, so repeated exports become wallpaper.png,
                // wallpaper1.png and so on. Otherwise the asset file name is used as the base.
                if (isWallpaper) {

                    if (assetFile != null && !"".equals(assetFile)) {

                        pointIndex = assetFile.lastIndexOf(".");
                        contentExtension = assetFile.substring(pointIndex);

                        contentName = "wallpaper";

                    } else {
                        contentName = "wallpaper";
                        contentExtension = ".jpg";
                    }

                } else {

                    if (assetFile == null || "".equals(assetFile)) {
                        contentName = "image";
                        contentExtension = ".jpg";
                    } else {
                        contentName = assetFile;
                    }
                }

                File target;

                // FROYO is API 8, the level that added getExternalStoragePublicDirectory. Older
                // devices build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Characters Dr. Stone");
                } else {
                    target = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Characters Dr. Stone");
                }

                if (!target.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked.
                    target.mkdirs();
                }

                String path = target.getAbsolutePath();

                String uniqueFile = null;

                if (path != null) {
                    uniqueFile = uniqueFileName(path, contentName, contentExtension);
                }

                Uri fileUri = null;
                File file = null;

                if (uniqueFile != null) {
                    fileUri = Uri.parse(uniqueFile);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                }

                if (file != null) {

                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws, and that failure lands in the catch below.
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetName);
                        copyAssetToFile(assetFd, file);
                        // The scan request lets gallery apps and MediaStore see the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));

                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Resolves a file to a MediaStore images content URI. It first looks for a row whose DATA
     * column equals the absolute path, and if there is none it inserts a row when the file exists.
     * A found row with id 42 gives EXTERNAL_CONTENT_URI + "/42". The cursor is closed on both the
     * hit and the miss path, and null comes back when no row exists and the file is absent.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int id = cursor.getInt(idIndex);
            cursor.close();

            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }

        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);

            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private static String uniqueFileName(String path, String fileNameCore, String fileExtension) {

        String uniqueName = fileNameCore + fileExtension;
        File uniqueFile = new File(path, uniqueName);

        // append a counter starting at 1 until the name is free
        for (int i = 1; uniqueFile.exists(); i++) {
            uniqueName = fileNameCore + i + fileExtension;
            uniqueFile = new File(path, uniqueName);
        }

        return "file://" + path + File.separator + uniqueName;
    }

    /**
     * Sets the wallpaper for the current page once WRITE_EXTERNAL_STORAGE is held, or else starts
     * the permission flow. The grant comes back through onRequestPermissionsResult, which calls
     * applyWallpaper itself.
     */
    private void checkPermissionThenSetWallpaper() {

        // application doesn't have any kind of external write permission - display an explanation why we need said permission and request
        permissionRequestCode = 2;

        // Request code 2 must match the case in onRequestPermissionsResult, otherwise a grant
        // would not lead to the wallpaper being set.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog is shown when the system reports that the user denied the
            // permission before. The request is sent only if the user taps OK, and cancelling ends
            // the flow silently.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1602954002_fe90e0d04b.this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    permissionRequestCode);
                        }
                    }
                });

                return;

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            // Already granted, so the page showing now is applied at once.
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Streams the asset into file through an 8 KB buffer until read returns -1. Any IOException is
     * printed and rethrown so the caller can delete the file. Input is closed before output.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {

        InputStream input = null;
        OutputStream output = null;

        try {

            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(assetFd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int readBytes;

            while ((readBytes = input.read(buffer)) != -1) {
                output.write(buffer, 0, readBytes);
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
                    // Closing the BufferedOutputStream flushes its last buffered bytes, so a
                    // failure here is rethrown too, since the file may be incomplete.
                    output.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Set before any request and read later by the rationale dialog's listener, which runs after
     * checkPermissionThenSetWallpaper has returned.
     */
    private int permissionRequestCode;

    private void showPermissionRationale(String text, DialogInterface.OnClickListener clickListener) {
        // One listener serves both buttons, so it must check which button was pressed.
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * milliseconds plus the asset's extension, so every share writes a new file. The file is
     * exposed through FileProvider with the authority packageName + ".provider". Any
     * exception yields null, and callers then start nothing.
     */
    private Intent buildShareIntent(int imagePos) {

        if (!shareEnabled) {
            return null;
        }

        Intent result = new Intent(Intent.ACTION_SEND);
        result.setType("image/*");

        String assetName = getPhotoAssetPath(imagePos);

        if (assetName != "") {

            // The extension is taken from the full asset path: ".../cat.png" with the current
            // millis of 12345 gives the file name "12345.png".
            int posExt = assetName.lastIndexOf(".");
            String extension = assetName.substring(posExt);
            String fileName = System.currentTimeMillis() + extension;
            File file = new File(getFilesDir(), fileName);

            try {

                InputStream is = getAssets().open(assetName);
                byte[] buffer = new byte[1024];
                int bytesRead;
                FileOutputStream fos = new FileOutputStream(file);

                // The loop stops on a read of 0 or -1.
                while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }

                fos.close();
                is.close();

                // getUriForFile throws when no FileProvider with this authority covers the files
                // directory. The catch below turns that into a null intent.
                android.net.Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);

                // The read grant lets the receiving app open the content URI without a storage
                // permission.
                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                result.putExtra(Intent.EXTRA_STREAM, uri);

            } catch (Exception e) {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Wraps the share intent in a system chooser titled with R.string.share_using. It returns null
     * when sharing is off or the intent could not be built, and both callers check for null before
     * startActivity.
     */
    private Intent createShareChooser(int imagePos) {

        if (!shareEnabled) {
            return null;
        }

        Intent result = null;
        Intent shareIntent = buildShareIntent(imagePos);

        if (shareIntent != null) {
            result = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return result;
    }

    /**
     * Maps a page position to its asset path. It returns "" for an index outside the array or an
     * empty entry, and callers test for "" before opening anything. For example, position 3 in a
     * three-photo gallery gives "".
     */
    private String getPhotoAssetPath(int imagePos) {

        final Resources res = getResources();

        String[] fileNames = res.getStringArray(R.array.Photogallery_1602954002_fe90e0d04b_photo_files);
        if (imagePos >= 0 && imagePos < fileNames.length && fileNames[imagePos] != "") {
            return "Photogallery_1602954002_fe90e0d04b/gallery_2/" + fileNames[imagePos];
        }

        return "";
    }

    /**
     * On GINGERBREAD (API 9) and later, or when WallpaperHelper.prefersChooser() is true, the
     * work goes to attachAsWallpaper so the user picks an app. The direct setStream path runs only
     * otherwise.
     */
    @SuppressLint("InlinedApi")
    private void applyWallpaper(int imagePos) {

        if (!wallpaperEnabled) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
                WallpaperHelper.prefersChooser()) {

            attachAsWallpaper(imagePos);

            return;
        }

        String assetName = getPhotoAssetPath(imagePos);

        if (assetName != "") {

            try {

                // Pending is raised before setStream so that the wallpaper-changed broadcast after
                // it finds the flag set and shows the success toast.
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(assetName);
                WallpaperManager wpManager = WallpaperManager.getInstance(this);
                try {
                    wpManager.setStream(is);
                } finally {
                    is.close();
                }

                getActivityTitleForAnalytics();

            } catch (IOException ioex) {
                // No change happened, so pending is lowered again and no success toast can follow.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exports the photo to public storage, registers it in MediaStore and offers a "set as"
     * chooser for the content URI. When no app can handle the chooser, it uses WallpaperHelper's
     * fallback if there is one, and otherwise streams the asset to WallpaperManager directly.
     */
    @SuppressLint("InlinedApi")
    private void attachAsWallpaper(int imagePos) {

        if (!wallpaperEnabled) {
            return;
        }

        String assetName = getPhotoAssetPath(imagePos);

        if (assetName != "") {

            // wallpaperEnabled is known to be true here, so the export uses the wallpaper naming
            // scheme.
            Uri exportedImageUri = exportPhoto(imagePos, wallpaperEnabled);

            File imageFile = new File(exportedImageUri.getPath());
            Uri mediaContentUri = findOrInsertMediaUri(this, imageFile);

            if (mediaContentUri != null) {

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(mediaContentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The URI grants let the chosen app read the image through the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                final Intent intentChooser = Intent.createChooser(intent,
                        getString(R.string.set_as_chooser_title));

                // The chooser is started as a new task.
                intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {

                    startActivity(intentChooser);

                } catch (ActivityNotFoundException e) {

                    // WallpaperHelper's fallback takes priority over the direct setStream path
                    // below.
                    if (WallpaperHelper.hasFallback()) {
                        WallpaperHelper.handleFallback(this);
                        return;
                    }

                    // no activity handles the chooser - set the wallpaper directly
                    try {
                        if (assetName != "") {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(assetName);
                                try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                } finally {
                                    is.close();
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioex) {
                                // Same failure handling as in applyWallpaper: pending is lowered
                                // and an error toast is shown.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                        // ignored
                    }

                    return;
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other style id from
     * the superclass passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        int resId = super.getDetailOverridesResId();

        switch (resId) {

            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
                break;

            case R.style.DetailOverrides_UnpinnedNoImage:
                resId = R.style.DetailOverrides_PinnedNoImage;
                break;
        }

        return resId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1602954002_fe90e0d04b_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {

        // The parent screen counts as reachable only when the theme reports "material".
        return themeChecker.hasTheme(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1602954002_fe90e0d04b_activity_title);

        // Saved state takes priority and defaults to true if the key is missing; a fresh start
        // uses captionsAvailable.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        viewerSettings = ViewerSettings.from(this);

        // receiver for processing results of setting wallpaper
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole
        // activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages: on a screen with density 2.0 that is
        // 32 px.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (restorePosition) {

            final Bundle extras = getIntent().getExtras();

            // A missing extra and a missing bundle both give -1, which leaves the pager on its
            // default page.
            final int position = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group ids 1 and 3 carry the action, and onContextItemSelected switches on the group
        // id rather than the item id.
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        final int imagePos = viewPager.getCurrentItem();

        // The pager has no page selected, so the item is left to the superclass.
        if (imagePos == -1) {
            return super.onContextItemSelected(item);

        } else {

            switch (item.getGroupId()) {

                case 1:
                    if (wallpaperEnabled) {
                        checkPermissionThenSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(imagePos);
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code with id R.id.share, which onOptionsItemSelected handles.
        // SHOW_AS_ACTION_ALWAYS places it in the toolbar.
        if (shareEnabled) {

            MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareMenuItem != null) {

                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdIds.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

            case R.id.captions:
                // The flag is flipped first, so the refresh below and any page built later use the
                // new state.
                captionsVisible = !captionsVisible;

                int currentPosition = viewPager.getCurrentItem();
                // Only the visible page animates; the loop updates the other pages without
                // animation.
                refreshFragment(currentPosition, captionsVisible, true);

                // only update fragments that are still alive, without creating new ones
                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {

                    Fragment cached = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(pos);
                    if (ref != null) {
                        cached = ref.get();
                    }

                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;

                    // The current page was already refreshed above and is skipped here.
                    if (pos != currentPosition && fragment != null) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                break;

            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                break;

            case R.id.share:
                Intent chooser = createShareChooser(viewPager.getCurrentItem());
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {

                // The grant arrays can be empty when the request is interrupted, so the length is
                // checked before index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }

                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes and onCreate reads, with the same
            // default of true.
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
        if (outState != null) {
            // Saving the caption flag lets onCreate and onRestoreInstanceState bring back the
            // user's toggle after the activity is recreated.
            outState.putBoolean("CaptionState", captionsVisible);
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
}
