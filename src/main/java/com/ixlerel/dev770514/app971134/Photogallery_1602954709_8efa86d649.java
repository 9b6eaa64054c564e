/*
 * Shows a paged, full-screen gallery of images bundled as assets. The images are listed by a
 * string-array resource, and the user can toggle captions, share a photo, or set one as wallpaper.
 * A ViewPager backed by PhotoPagerAdapter builds one PhotoViewerFragment per position, and the
 * adapter keeps weak references to live fragments so caption visibility can be pushed into them
 * during scrolling or after the captions option is toggled. Sharing copies the asset into private
 * storage and sends a FileProvider URI through a chooser. Setting a wallpaper first checks the
 * external-storage write permission; it then either exports the photo to the public Pictures
 * folder and opens an "attach data" chooser on its media-store URI, or streams the asset straight
 * into WallpaperManager, with a receiver registered in onCreate and unregistered in onDestroy
 * reporting success.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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
import android.widget.LinearLayout;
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

public class Photogallery_1602954709_8efa86d649 extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Shared with the captions handler in onOptionsItemSelected, which reads this adapter's
     * fragmentRefs map directly.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before any request is made, which is the code onRequestPermissionsResult matches on
     * to resume the wallpaper flow.
     */
    private int permissionRequestCode;
    int currentPosition = -1;
    /**
     * While false, onCreate ignores the "index_position" extra and the pager keeps its default
     * item.
     */
    private boolean restorePositionEnabled = false;
    /**
     * When the device reports wallpaper as unsupported, the context-menu entry, the options item
     * and both set paths are all switched off.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Initial caption state when nothing was saved; when false, onCreateOptionsMenu also removes
     * the captions toggle.
     */
    private boolean defaultCaptionsShown = true;
    /**
     * Kept as a field so the same object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only from the start of a direct WallpaperManager.setStream until the wallpaper-changed
     * broadcast arrives or an IOException resets it, so the receiver toasts only for sets this
     * activity started.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Field initializers run in declaration order, so this copies defaultCaptionsShown; onCreate
     * and onRestoreInstanceState may then overwrite it from saved state.
     */
    private boolean captionsShown = defaultCaptionsShown;
    /**
     * Assigned in onCreate before the adapter is attached, because getItem passes it into every
     * fragment it creates.
     */
    private ViewerSettings viewerConfig = null;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    private Uri exportPhotoToPictures(int position, boolean setWallpaper) {
        Uri uri = null;
        File file = null;
        String fileName = "";
        String fileExt = "";
        String destination = "";
        String output;
        String assetPath = getPhotoAssetPath(position);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri == null) return null;
            fileName = assetUri.getLastPathSegment();
            // The extension keeps its leading dot, e.g. ".png", so it can be appended straight to
            // a base name.
            fileExt = fileName.substring(fileName.lastIndexOf("."));

            // The wallpaper case always uses the "wallpaper" base name; otherwise the asset's own
            // name is kept, and "image.jpg" is only a fallback for an empty name.
            if (setWallpaper) {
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

            File pictures;
            // Uses the public Pictures directory API from API 8 on; on older releases it builds
            // the same Pictures path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictures =
                    new File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ),
                        File.separator + "Characters Dr. Stone"
                    );
            } else {
                pictures =
                    new File(
                        Environment.getExternalStorageDirectory() +
                        File.separator +
                        "Pictures" +
                        File.separator +
                        "Characters Dr. Stone"
                    );
            }
            // Missing parent folders are created too; if creation fails, opening the
            // FileOutputStream during the copy throws and the IOException branch below handles it.
            if (!pictures.exists()) {
                pictures.mkdirs();
            }

            destination = pictures.getAbsolutePath();
            if (destination != null) {
                output = uniqueFileName(destination, fileName, fileExt);
            } else {
                return uri;
            }

            if (output != null) {
                uri = Uri.parse(output);
                if (uri != null) {
                    file = new File(uri.getPath());
                }
            }

            if (file != null) {
                try {
                    // openFd only works for assets stored uncompressed in the package; otherwise
                    // it throws an IOException subclass, which lands in the catch below.
                    AssetFileDescriptor afd = getResources()
                        .getAssets()
                        .openFd(assetPath);
                    copyAssetToFile(afd, file);
                    // The scan broadcast lets the new file enter the media store, where
                    // findOrInsertMediaUri later looks it up by path.
                    Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    );
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partly written copy so a broken file is not left in Pictures.
                    file.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return uri;
    }

    /**
     * Finds the media-store row whose DATA column equals the file's absolute path and returns its
     * content URI. If no row matches and the file exists, it inserts a row holding just that path
     * and returns the insert's result. It returns null for a missing file, and the cursor is
     * closed on both branches before returning.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String pathForDB = file.getAbsolutePath();

        Cursor imgCursor = context
            .getContentResolver()
            .query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { pathForDB },
                null
            );

        if (imgCursor != null && imgCursor.moveToFirst()) {
            // Only the first matching row is used if the same path appears more than once.
            int id = imgCursor.getInt(
                imgCursor.getColumnIndex(BaseColumns._ID)
            );
            imgCursor.close();
            // For example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
            return Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(id)
            );
        } else {
            if (imgCursor != null) {
                imgCursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, pathForDB);
                return context
                    .getContentResolver()
                    .insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    );
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileName(String dir, String fileName, String fileExt) {
        int index = 0;
        String file = fileName + fileExt;
        File test = new File(dir, file);
        while (test.exists()) {
            index++;
            file = fileName + index + fileExt;
            test = new File(dir, file);
        }
        String newFileName = "file://" + dir + File.separator + file;
        return newFileName;
    }

    /**
     * Runs the wallpaper flow only once WRITE_EXTERNAL_STORAGE is granted. When it is already
     * granted, the current page is set at once; otherwise the permission is requested, possibly
     * after a rationale dialog, and onRequestPermissionsResult resumes with request code 2.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = 2;

        if (
            android.support.v4.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            // Should we show an explanation?
            if (
                ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                DialogInterface.OnClickListener permissionOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(
                        DialogInterface dialog,
                        int which
                    ) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only OK requests the permission; Cancel reaches this listener
                                // too but matches no case, so the flow simply stops.
                                ActivityCompat.requestPermissions(
                                    Photogallery_1602954709_8efa86d649.this,
                                    new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    },
                                    permissionRequestCode
                                );
                                break;
                        }
                    }
                };
                showPermissionRationale(
                    getString(R.string.file_save_permission_request),
                    permissionOnClickListener
                );
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    2
                );
            }
        } else {
            // The position is read at call time, so the page on screen now is the one used.
            int position = pager.getCurrentItem();
            setWallpaperFromAsset(position);
        }
    }

    /**
     * Applies caption visibility to the fragment at position after checking it against the adapter
     * count. It goes through the adapter's instantiateItem, which returns the live fragment or
     * builds one through getItem, and also refreshes that position's weak reference in
     * fragmentRefs.
     */
    private void refreshFragment(
        int position,
        boolean captionsVisibility,
        boolean animate
    ) {
        // This guard matters for onPageScrolled on the last page, where position + 1 equals the
        // count.
        if (position < 0 || position >= pagerAdapter.getCount()) return;
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(
            pager,
            position
        );
        if (photoViewerFragment != null) {
            photoViewerFragment.setCaptionsVisible(captionsVisibility, animate);
        }
    }

    /**
     * Streams the descriptor's bytes into file in 8 KB chunks, replacing any existing content.
     * Errors are logged and rethrown so the caller can delete the file, and both streams are
     * closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file)
        throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream; the write uses the returned count because the last
            // chunk is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * OK and Cancel share one listener, which tells them apart by its which argument.
     */
    private void showPermissionRationale(
        String text,
        DialogInterface.OnClickListener onClickConfirm
    ) {
        new AlertDialog.Builder(this)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, onClickConfirm)
            .setNegativeButton(android.R.string.cancel, onClickConfirm)
            .create()
            .show();
    }

    /**
     * Copies the asset to a timestamp-named file in the app's private files directory. It returns
     * an ACTION_SEND intent carrying a FileProvider content URI, with read access granted to the
     * receiving app. It returns null when sharing is off, the position has no asset, or any step
     * throws.
     */
    private Intent buildShareIntent(int position) {
        if (!shareEnabled) return null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "") {
            String fileExtension = assetPath.substring(
                assetPath.lastIndexOf(".")
            );
            // The current millisecond count plus the asset's extension, e.g. ".../cat.png" becomes
            // "<millis>.png", keeps repeated shares from overwriting each other.
            String tempFileName = System.currentTimeMillis() + fileExtension;
            File tempFile = new File(getFilesDir(), tempFileName);
            final int BUFF_SIZE = 1024;
            final byte[] buffer = new byte[BUFF_SIZE];

            try {
                InputStream is = getAssets().open(assetPath);
                int n = 0;
                FileOutputStream fos = new FileOutputStream(tempFile);
                // The loop ends on -1 at end of stream, and also on a read of 0.
                while ((n = is.read(buffer, 0, BUFF_SIZE)) > 0) {
                    fos.write(buffer, 0, n);
                }
                fos.close();
                is.close();

                // getUriForFile throws if no provider with this authority covers the files
                // directory; the catch below turns that into a null result.
                Uri contentUri = FileProvider.getUriForFile(
                    getApplicationContext(),
                    getPackageName() + ".provider",
                    tempFile
                );
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);

                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from resources; a null intent passes through as
     * null, so callers skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled) return null;
        Intent intent = buildShareIntent(position);
        if (intent != null) {
            return Intent.createChooser(
                intent,
                getString(R.string.share_using)
            );
        } else {
            return null;
        }
    }

    /**
     * Maps a pager position to an asset path by appending that entry of the photo-files array to
     * the fixed gallery folder. For an out-of-range position or an empty entry it returns "",
     * which callers test for to mean "no photo here".
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "Photogallery_1602954709_8efa86d649/gallery_3/";
        String[] fileNames = this.getResources()
            .getStringArray(R.array.Photogallery_1602954709_8efa86d649_photo_files);
        if (
            position >= 0 &&
            position < fileNames.length &&
            fileNames[position] != ""
        ) {
            assetPath += fileNames[position];
        } else {
            assetPath = "";
        }
        return assetPath;
    }

    /**
     * From API 9 on, or when WallpaperHelper prefers a chooser, it hands off to
     * launchSetAsWallpaper. Otherwise it streams the asset directly into WallpaperManager and
     * relies on the wallpaper-changed broadcast for the success toast.
     */
    private void setWallpaperFromAsset(int position) {
        if (!wallpaperEnabled) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
            WallpaperHelper.prefersChooser()) {
            launchSetAsWallpaper(position);
        } else {
            // Set the wallpaper directly from the asset.
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the broadcast that follows the change finds it true;
                    // it is reset on failure so a later unrelated change shows no toast.
                    wallpaperSetPending = true;
                    InputStream is = this.getResources()
                        .getAssets()
                        .open(assetPath);
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    try {
                        wpm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast
                        .makeText(
                            this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG
                        )
                        .show();
                }
            }
        }
    }

    /**
     * Exports the photo to Pictures, resolves a media-store content URI for the copy and offers it
     * through an ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it uses
     * WallpaperHelper's fallback when there is one, or else sets the wallpaper directly from the
     * asset. It returns quietly when wallpaper is off, the position has no asset, or no content
     * URI is found.
     */
    private void launchSetAsWallpaper(int position) {
        if (!wallpaperEnabled) return;
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == "") return;
        Uri exportedUri = exportPhotoToPictures(position, wallpaperEnabled);

        Uri contentUri = findOrInsertMediaUri(
            this,
            new File(exportedUri.getPath())
        );
        // A null content URI means there is no file to offer, so no chooser is shown.
        if (contentUri == null) return;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // These grants let whichever app the user picks open the media-store URI.
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION |
            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        );

        Intent chooserIntent = Intent.createChooser(
            intent,
            getString(R.string.set_as_chooser_title)
        );
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();

        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // When WallpaperHelper provides its own fallback, it replaces the built-in direct set
            // below.
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.handleFallback(this);
            } else {
                // Failed to launch the "set as" activity. Fallback to built-in wallpaper setter.
                try {
                    if (assetPath != "") {
                        try {
                            // This path mirrors the direct set in setWallpaperFromAsset, including
                            // arming the flag the receiver checks.
                            wallpaperSetPending = true;
                            InputStream is = this.getResources()
                                .getAssets()
                                .open(assetPath);
                            WallpaperManager wpm = WallpaperManager.getInstance(
                                this
                            );
                            try {
                                wpm.setStream(is);
                            } finally {
                                is.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException ioe) {
                            wallpaperSetPending = false;
                            Toast
                                .makeText(
                                    this,
                                    R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG
                                )
                                .show();
                        }
                    }
                } catch (NullPointerException npe) {
                    return;
                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

    /**
     * While a drag is in progress, the page at position and its right neighbour can both be on
     * screen, so both get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(
        int position,
        float positionOffset,
        int positionOffsetPixels
    ) {
        // Refresh current fragment AND its right hand side neighbor.
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.activeView = null;
        refreshFragment(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(
            R.string.Photogallery_1602954709_8efa86d649_activity_title
        );
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart and passes any other
     * style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int resId = super.getDetailOverridesResId();
        switch (resId) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this
            .getResources()
            .getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Flag for controlling whether to display button for going to parent activity in action bar
        return themeChecker.hasTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Called when the hardware Back key is pressed.
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids added in onCreateContextMenu: group 1 sets the wallpaper and
     * group 3 shares. Group 2 is consumed with no action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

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
                    Intent intent = createShareChooser(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Caption state and viewerConfig are restored before setAdapter, so the first fragments built
     * by getItem already receive them. The pager, its margin, the listener and the optional start
     * position are then set up in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(
            R.string.Photogallery_1602954709_8efa86d649_activity_title
        );

        // Restore values from savedInstanceState
        this.captionsShown = (savedInstanceState != null)
            ? savedInstanceState.getBoolean(
                "CaptionState",
                true
            )
            : defaultCaptionsShown;

        viewerConfig = ViewerSettings.from(this);

        IntentFilter filter = new IntentFilter(
            Intent.ACTION_WALLPAPER_CHANGED
        );
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Converts 16dp to pixels for the screen's density, e.g. 32 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16,
            this.getResources().getDisplayMetrics()
        );
        pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Restore position if enabled
        if (restorePositionEnabled) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                // -1 is both the default and the "no position" value, so a missing extra leaves
                // the pager where it is; false jumps there without a scroll animation.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        LinearLayout contentLayout = findViewById(
            R.id.contentAdLayout
        );
        AdLoader.loadAd(this, contentLayout, AdConfig.AdIds.CONTENT);
    }

    @Override
    public void onCreateContextMenu(
        ContextMenu menu,
        View v,
        ContextMenu.ContextMenuInfo menuInfo
    ) {
        // Group ids 1 and 3 are what onContextItemSelected switches on; every item id is 0, so the
        // group alone picks the action.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the inflated captions and wallpaper items when those features are off. It then adds
     * the share action in code with id R.id.share, which is the id onOptionsItemSelected routes
     * on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!defaultCaptionsShown) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(
                0,
                R.id.share,
                0,
                R.string.options_menu_share
            );
            if (shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share as an icon in the action bar rather than in
                // the overflow menu.
                shareItem.setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS
                );
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentLayout = findViewById(
            R.id.contentAdLayout
        );
        // Reloads the content ad into the same layout that onCreate used.
        AdLoader.loadAd(this, contentLayout, AdConfig.AdIds.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                {
                    // When captions are toggled, the current page is refreshed with animation and
                    // every other fragment still held in fragmentRefs is updated without it. Pages
                    // that are not alive pick up captionsShown when getItem recreates them.
                    captionsShown = !captionsShown;

                    // Refresh all loaded fragments
                    int position = pager.getCurrentItem();
                    refreshFragment(position, captionsShown, true);

                    final int count = pagerAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        // A missing, cleared or collected reference yields null and is skipped, so
                        // only fragments still in memory are changed.
                        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) (this.pagerAdapter.fragmentRefs.get(
                            i
                        ) !=
                        null
                            ? this.pagerAdapter.fragmentRefs.get(i).get()
                            : null);
                        if (
                            i != position && photoViewerFragment != null
                        ) photoViewerFragment.setCaptionsVisible(
                            captionsShown,
                            false
                        );
                    }
                    return true;
                }
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                int position = pager.getCurrentItem();
                Intent chooser = createShareChooser(position);
                if (chooser != null) {
                    startActivity(chooser);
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
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults
    ) {
        // Only code 2 is handled here. On a grant, the wallpaper is set for the page current at
        // result time; on a denial, or on the empty result of a cancelled request, nothing
        // happens. Any other code goes to the superclass.
        switch (requestCode) {
            case 2:
                {
                    // If request is cancelled, the result arrays are empty.

                    if (
                        grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ) {
                        int position = pager.getCurrentItem();
                        setWallpaperFromAsset(position);
                    }
                    return;
                }
        }
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        );
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Use the Bundle savedInstanceState to restore any dynamic UI state.
        if (savedInstanceState != null) {
            // Uses the same "CaptionState" key and true fallback as onCreate.
            this.captionsShown =
                savedInstanceState.getBoolean(
                    "CaptionState",
                    true
                );
        }

        // Always call superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Use the Bundle savedInstanceState to store any dynamic UI state.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the key read back by onCreate and onRestoreInstanceState, so the caption
            // toggle survives recreation.
            outState.putBoolean(
                "CaptionState",
                captionsShown
            );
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
    }

    /**
     * An inner class so it can read and reset the activity's wallpaperSetPending. It shows the
     * success toast only while a direct set is pending; other wallpaper changes are ignored,
     * including those made through the chooser path, which never sets the flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast
                    .makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG
                    )
                    .show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Each page is a PhotoViewerFragment created on demand. fragmentRefs maps each position to a
     * weak reference to its live fragment, so the activity can reach loaded pages without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Entries are only ever cleared, not removed; the references are weak, so a fragment the
         * adapter drops can still be garbage-collected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        /**
         * Create a new pager.
         * @param fm The fragment container.
         */
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(
            ViewGroup container,
            int position,
            Object object
        ) {
            super.destroyItem(container, position, object);
            // After clearing, the captions loop sees null for this position until instantiateItem
            // stores a fresh reference.
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Number of photo files.
            final Resources res = getResources();
            // Re-reads the resource array on every call, so the count always equals the number of
            // photo file entries.
            return res.getStringArray(
                R.array.Photogallery_1602954709_8efa86d649_photo_files
            ).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Builds the fragment from the same index in the files, titles and captions arrays, so
            // titles and captions need at least as many entries as files or indexing throws. The
            // current captionsShown and viewerConfig are passed in so a recreated page matches the
            // activity's state.
            final Resources res = getResources();
            if (res != null) {
                final String[] files = res.getStringArray(
                    R.array.Photogallery_1602954709_8efa86d649_photo_files
                );
                final String[] titles = res.getStringArray(
                    R.array.Photogallery_1602954709_8efa86d649_photo_titles
                );
                final String[] captions = res.getStringArray(
                    R.array.Photogallery_1602954709_8efa86d649_photo_captions
                );

                return (
                    files != null && titles != null && captions != null
                )
                    ? PhotoViewerFragment.newInstance(
                        "Photogallery_1602954709_8efa86d649/gallery_3/" + files[position],
                        titles[position],
                        captions[position],
                        captionsShown,
                        viewerConfig
                    )
                    : null;
            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position or creates one
            // through getItem; the code below then replaces any old reference with one to whatever
            // was returned.
            Fragment fragment = (PhotoViewerFragment) super.instantiateItem(
                container,
                position
            );
            if (fragment != null) {
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                ref = new WeakReference<>(fragment);
                fragmentRefs.put(position, ref);
            }
            return fragment;
        }
    }
}
