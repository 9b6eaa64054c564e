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

/**
 * Full-screen pager over the photo assets listed in the photo_files string array. It offers
 * wallpaper, share and caption toggling, and tracks page changes through the ViewPager listener it
 * implements.
 */
public class Photogallery_1602961323_6baa79cfc5 extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    int selectedIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    private int permissionRequestCode;
    private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();

    private boolean openAtIndex = false;
    /**
     * Gates every wallpaper path and the wallpaper menu entries. It is false when
     * DeviceCapabilities reports wallpaper as unsupported.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Set just before WallpaperManager.setStream and cleared on failure. The WALLPAPER_CHANGED
     * receiver therefore toasts success only for a wallpaper this activity set, and only once.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Only the starting value. onCreate replaces it from saved state, defaulting to true, or from
     * captionsAvailable on a fresh start.
     */
    private boolean captionsShown = captionsAvailable;
    private ViewerSettings viewerSettings = null;

    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references keyed by page position. The caption toggle can reach live fragments
         * through them without keeping destroyed pages in memory. Entries are never removed, so a
         * lookup can give a cleared reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Clears the reference but leaves the map entry, so later lookups for this position give
         * null until the page is instantiated again.
         */
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
            {
                ref.clear();
            }
        }

        /**
         * Reads the array on every call. The page count is the number of file entries.
         */
        public final int getCount()
        {
            return getResources().getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_files).length;
        }

        /**
         * Titles and captions are indexed by the same position as files, so both arrays need at
         * least as many entries as the file array. For example, file "a.jpg" becomes asset path
         * "Photogallery_1602961323_6baa79cfc5/gallery_10/a.jpg". Caption state and viewer settings
         * are captured when the fragment is created, which is how pages built after a toggle pick
         * it up.
         */
        public final Fragment getItem(int position)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                String photoFiles[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_files);
                String photoTitles[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_titles);
                String photoCaptions[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    return PhotoViewerFragment.newInstance("Photogallery_1602961323_6baa79cfc5/gallery_10/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, viewerSettings);
                }
            }
            return null;
        }

        /**
         * The superclass returns the existing fragment for a position if it has one. This also
         * lets updateFragment fetch a page, though that may create it. The previous reference for
         * the index is cleared before being replaced.
         */
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if (item != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
    }

    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private Uri copyPhotoToPictures(int position, boolean isWallpaper)
    {
        String assetPath = getPhotoAssetPath(position);
        File file = null;
        if (assetPath != "")
        {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null)
            {
                String fileName = assetUri.getLastPathSegment();
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else
                    {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else
                if (fileName == null || "".equals(fileName))
                {
                    fileName = "image";
                    fileExt = ".jpg";
                }
                File dir;
                // getExternalStoragePublicDirectory exists from API 8. Older devices build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
                } else
                {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Characters Dr. Stone");
                }
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                String path = dir.getAbsolutePath();
                if (path != null)
                {
                    path = uniqueFileUri(path, fileName, fileExt);
                }
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                    {
                        file = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK. Otherwise it throws, and that lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so the gallery and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e)
                    {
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
     * Returns the MediaStore content URI for a file, looked up by its _data path. It inserts a new
     * row when none matches and the file exists, and returns null when the file is absent.
     */
    private static Uri getMediaStoreUri(Context context, File file)
    {
        String absPath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
            "_id"
        }, "_data=? ", new String[] {
            absPath
        }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put("_data", absPath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else
        {
            return null;
        }
    }

    // Builds a file:// URI in the directory, numbering the name until no file with it exists
    private static String uniqueFileUri(String dir, String name, String ext)
    {
        String fileName = name + ext;
        File file = new File(dir, fileName);
        // The first candidate has no number. If "image.jpg" and "image1.jpg" exist, the loop stops
        // at "image2.jpg".
        for (int i = 0; file.exists(); file = new File(dir, fileName))
        {
            i++;
            fileName = name + i + ext;
        }

        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Request code 2 must match the value onRequestPermissionsResult checks. When the permission
     * is already granted, the wallpaper is set at once. Otherwise the request is made, behind
     * a rationale dialog when the system asks for one.
     */
    private void setWallpaperWithPermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Any other choice closes the dialog without requesting.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Photogallery_1602961323_6baa79cfc5.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, permissionRequestCode);
                        }
                    }

                });
                return;
            } else
            {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 2);
                return;
            }
        } else
        {
            setWallpaperFromAsset(viewPager.getCurrentItem());
            return;
        }
    }

    /**
     * Indices outside the adapter range are ignored, so callers may pass the position after the
     * last page. Both flags go straight to setCaptionsVisible.
     */
    private void updateFragment(int position, boolean visible, boolean animate)
    {
        if (position < 0 || position >= pagerAdapter.getCount())
        {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
        if (fragment != null)
        {
            fragment.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Copies through an 8 KB buffer. Both streams are closed in finally. An IOException from a
     * close is rethrown and replaces any exception raised by the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte buffer[] = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int len;
            while ((len = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Copies the asset into internal storage under the current time in milliseconds plus the
     * asset's extension, so "cat.png" becomes something like "12345.png". It then shares the file
     * through the FileProvider authority "<package>.provider". Any failure returns null.
     */
    private Intent createShareIntent(int position)
    {
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                // The extension keeps its dot, so asset names must contain a dot.
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try
                {
                    InputStream in = getAssets().open(assetPath);
                    byte buffer[] = new byte[1024];
                    FileOutputStream out = new FileOutputStream(file);
                    int count;
                    while ((count = in.read(buffer, 0, 1024)) > 0)
                    {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The receiving app needs read permission to open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch (Exception e)
                {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int position)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(position);
            if (intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Out-of-range indices give the literal "" that callers compare against as the no-photo
     * marker.
     */
    private String getPhotoAssetPath(int position)
    {
        String photoFiles[] = getResources().getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_files);
        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "")
        {
            return "Photogallery_1602961323_6baa79cfc5/gallery_10/" + photoFiles[position];
        } else
        {
            return "";
        }
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Refreshes caption state for the page at position and the page after it.
     */
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    /**
     * Clears the pager's activeView field, then refreshes caption state for that page.
     */
    public final void onPageSelected(int position)
    {
        viewPager.activeView = null;
        updateFragment(position, captionsShown, false);
    }

    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Photogallery_1602961323_6baa79cfc5_activity_title);
    }

    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and leaves any other style
     * unchanged.
     */
    protected int getDetailOverridesResId()
    {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        } else
        {
            return resId;
        }
    }

    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    protected boolean isDetailActivity()
    {
        return true;
    }

    protected boolean isParentReachable()
    {
        return themeChecker.hasTheme(this, "material");
    }

    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed with no action, and unknown groups go to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = viewPager.getCurrentItem();
        if (position == -1)
        {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId())
        {
        case 1:
            if (wallpaperEnabled)
            {
                setWallpaperWithPermission();
            }
            break;

        case 2:
            break;

        case 3:
            if (shareEnabled)
            {
                Intent intent = createShareChooser(position);
                if (intent != null)
                {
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
     * The receiver registered here is unregistered in onDestroy. The two must stay paired, or
     * unregisterReceiver throws.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1602961323_6baa79cfc5_activity_title);
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else
        {
            captionsShown = captionsAvailable;
        }
        viewerSettings = ViewerSettings.from(this);
        registerReceiver(wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // The 16dp page margin becomes 32 px at density 2.0.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The "index_position" extra is read only when openAtIndex is set, and -1 means no
        // starting page. openAtIndex starts false and nothing shown here changes it.
        if (openAtIndex)
        {
            int startIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                startIndex = extras.getInt("index_position", -1);
            }
            if (startIndex != -1)
            {
                viewPager.setCurrentItem(startIndex, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null)
        {
            if (!captionsAvailable)
            {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than from the menu XML.
        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.set_as_wallpaper: 
            setWallpaperWithPermission();
            return true;

        // The current page is updated with the second flag true. Every other page still alive in
        // fragmentRefs gets false, and cleared references are skipped.
        case R.id.captions: 
            captionsShown = !captionsShown;
            int currentPosition = viewPager.getCurrentItem();
            updateFragment(currentPosition, captionsShown, true);
            int j = 0;
            while (j < pagerAdapter.getCount()) 
            {
                Fragment fragment = null;
                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(j);
                if (ref != null)
                {
                    fragment = ref.get();
                }
                PhotoViewerFragment pageFragment = (PhotoViewerFragment)fragment;
                if (j != currentPosition && pageFragment != null)
                {
                    pageFragment.setCaptionsVisible(captionsShown, false);
                }
                j++;
            }
            return true;

        case R.id.share: 
            Intent chooser = createShareChooser(viewPager.getCurrentItem());
            if (chooser != null)
            {
                startActivity(chooser);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here. A denied or empty result does nothing, and other codes
     * go to the superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            setWallpaperFromAsset(viewPager.getCurrentItem());
            return;
        }
    }

    /**
     * Restores caption state before the superclass restores views. The default true matches
     * onCreate.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume()
    {
        super.onResume();
    }

    /**
     * Writes caption state after the superclass has filled the bundle, under the key onCreate and
     * onRestoreInstanceState read.
     */
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    public void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    /**
     * Below API 9, and unless WallpaperHelper prefers a chooser, the asset is streamed straight
     * into WallpaperManager. Every other case goes through the ATTACH_DATA chooser.
     */
    private void setWallpaperFromAsset(int position)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        wallpaperSetPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        finally
                        {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException ioe)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setWallpaperViaIntent(position);
        }
    }

    /**
     * Copies the photo to Pictures as "wallpaper.<ext>" and resolves it to a MediaStore content
     * URI, so other apps can open it through ATTACH_DATA. If no activity can take the chooser,
     * WallpaperHelper's fallback is used when present. Otherwise the wallpaper is set directly
     * from the asset.
     */
    private void setWallpaperViaIntent(int position)
    {
        if (wallpaperEnabled)
        {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "")
            {
                Uri copyUri = copyPhotoToPictures(position, wallpaperEnabled);
                Uri mediaUri = getMediaStoreUri(this, new File(copyUri.getPath()));
                if (mediaUri != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                        return;
                    }
                    catch (ActivityNotFoundException e)
                    {
                        if (WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.handleFallback(this);
                            return;
                        }
                        try
                        {
                            if (assetPath != "")
                            {
                                try
                                {
                                    wallpaperSetPending = true;
                                    InputStream in = getResources().getAssets().open(assetPath);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    finally
                                    {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    return;
                                }
                                catch (IOException ioe)
                                {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        }
                        catch (NullPointerException npe)
                        {
                            return;
                        }
                    }
                }
            }
        }
    }
}
