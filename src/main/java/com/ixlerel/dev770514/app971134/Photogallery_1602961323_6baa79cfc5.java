package com.ixlerel.dev770514.app971134;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
    private boolean wallpaperEnabled = DeviceCapabilities.isWallpaperUnsupported() ? false : true;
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
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

        public PhotoPagerAdapter(FragmentManager fragmentmanager)
        {
            super(fragmentmanager);
        }

        /**
         * Clears the reference but leaves the map entry, so later lookups for this position give
         * null until the page is instantiated again.
         */
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference weakreference = fragmentRefs.get(Integer.valueOf(position));
            if (weakreference != null)
            {
                weakreference.clear();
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
        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                String as[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_files);
                String as1[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_titles);
                String as2[] = resources.getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_captions);
                if (as != null && as1 != null && as2 != null)
                {
                    return PhotoViewerFragment.newInstance((new StringBuilder("Photogallery_1602961323_6baa79cfc5/gallery_10/")).append(as[i]).toString(), as1[i], as2[i], captionsShown, viewerSettings);
                }
            }
            return null;
        }

        /**
         * The superclass returns the existing fragment for a position if it has one. This also
         * lets updateFragment fetch a page, though that may create it. The previous reference for
         * the index is cleared before being replaced.
         */
        public final Object instantiateItem(ViewGroup viewgroup, int i)
        {
            Object obj = super.instantiateItem(viewgroup, i);
            if (obj != null)
            {
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)obj;
                WeakReference weakreference = fragmentRefs.get(Integer.valueOf(i));
                if (weakreference != null)
                {
                    weakreference.clear();
                }
                fragmentRefs.put(Integer.valueOf(i), new WeakReference(photoviewerfragment));
            }
            return obj;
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

    private Uri copyPhotoToPictures(int i, boolean isWallpaper)
    {
        String s = getPhotoAssetPath(i);
        File file = null;
        if (s != "")
        {
            Uri uri = Uri.parse(s);
            if (uri != null)
            {
                String s1 = uri.getLastPathSegment();
                String s2 = s1.substring(s1.lastIndexOf("."));
                if (isWallpaper)
                {
                    if (s1 != null && !"".equals(s1))
                    {
                        s2 = s1.substring(s1.lastIndexOf("."));
                        s1 = "wallpaper";
                    } else
                    {
                        s1 = "wallpaper";
                        s2 = ".jpg";
                    }
                } else
                if (s1 == null || "".equals(s1))
                {
                    s1 = "image";
                    s2 = ".jpg";
                }
                File dir;
                // getExternalStoragePublicDirectory exists from API 8. Older devices build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8)
                {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
                } else
                {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Characters Dr. Stone");
                }
                if (!dir.exists())
                {
                    dir.mkdirs();
                }
                String s3 = dir.getAbsolutePath();
                if (s3 != null)
                {
                    s3 = uniqueFileUri(s3, s1, s2);
                }
                Uri uri1;
                if (s3 != null)
                {
                    uri1 = Uri.parse(s3);
                    if (uri1 != null)
                    {
                        file = new File(uri1.getPath());
                    }
                } else
                {
                    uri1 = null;
                }
                if (file != null)
                {
                    try
                    {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK. Otherwise it throws, and that lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(s), file);
                        // Asks the media scanner to index the new file so the gallery and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1));
                    }
                    catch (IOException ioexception)
                    {
                        ioexception.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri1;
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
        String s = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
            "_id"
        }, "_data=? ", new String[] {
            s
        }, null);
        if (cursor != null && cursor.moveToFirst())
        {
            int i = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
        }
        if (cursor != null)
        {
            cursor.close();
        }
        if (file.exists())
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_data", s);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
        } else
        {
            return null;
        }
    }

    // Builds a file:// URI in the directory, numbering the name until no file with it exists
    private static String uniqueFileUri(String s, String s1, String s2)
    {
        String s3 = s1 + s2;
        File file = new File(s, s3);
        // The first candidate has no number. If "image.jpg" and "image1.jpg" exist, the loop stops
        // at "image2.jpg".
        for (int i = 0; file.exists(); file = new File(s, s3))
        {
            i++;
            s3 = s1 + i + s2;
        }

        return (new StringBuilder("file://")).append(s).append(File.separator).append(s3).toString();
    }

    /**
     * Request code 2 must match the value onRequestPermissionsResult checks. When the permission
     * is already granted (0), the wallpaper is set at once. Otherwise the request is made, behind
     * a rationale dialog when the system asks for one.
     */
    private void setWallpaperWithPermission()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Any other choice closes the dialog without requesting.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Photogallery_1602961323_6baa79cfc5.this, new String[] {
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            }, permissionRequestCode);
                        }
                    }

                });
                return;
            } else
            {
                ActivityCompat.requestPermissions(this, new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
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
    private void updateFragment(int i, boolean flag, boolean flag1)
    {
        if (i < 0 || i >= pagerAdapter.getCount())
        {
            return;
        }
        PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, i);
        if (photoviewerfragment != null)
        {
            photoviewerfragment.setCaptionsVisible(flag, flag1);
        }
    }

    /**
     * Copies through an 8 KB buffer. Both streams are closed in finally. An IOException from a
     * close is rethrown and replaces any exception raised by the copy.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetfiledescriptor, File file)
        throws IOException
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        try
        {
            byte abyte0[] = new byte[8192];
            inputstream = new BufferedInputStream(assetfiledescriptor.createInputStream());
            outputstream = new BufferedOutputStream(new FileOutputStream(file));
            int i;
            while ((i = inputstream.read(abyte0)) != -1)
            {
                outputstream.write(abyte0, 0, i);
            }
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            throw ioexception;
        }
        finally
        {
            try
            {
                if (inputstream != null)
                {
                    inputstream.close();
                }
                if (outputstream != null)
                {
                    outputstream.close();
                }
            }
            catch (IOException ioexception1)
            {
                ioexception1.printStackTrace();
                throw ioexception1;
            }
        }
    }

    private void showPermissionRationale(String s, DialogInterface.OnClickListener onclicklistener)
    {
        (new AlertDialog.Builder(this)).setMessage(s).setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).create().show();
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
    private Intent createShareIntent(int i)
    {
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String s = getPhotoAssetPath(i);
            if (s != "")
            {
                // The extension keeps its dot, so asset names must contain a dot.
                String s1 = s.substring(s.lastIndexOf("."));
                String s2 = System.currentTimeMillis() + s1;
                File file = new File(getFilesDir(), s2);
                try
                {
                    InputStream inputstream = getAssets().open(s);
                    byte abyte0[] = new byte[1024];
                    FileOutputStream fileoutputstream = new FileOutputStream(file);
                    int k;
                    while ((k = inputstream.read(abyte0, 0, 1024)) > 0)
                    {
                        fileoutputstream.write(abyte0, 0, k);
                    }
                    fileoutputstream.close();
                    inputstream.close();
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // The receiving app needs read permission to open the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch (Exception exception)
                {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int i)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(i);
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
    private String getPhotoAssetPath(int i)
    {
        String as[] = getResources().getStringArray(R.array.Photogallery_1602961323_6baa79cfc5_photo_files);
        if (i >= 0 && i < as.length && as[i] != "")
        {
            return (new StringBuilder("Photogallery_1602961323_6baa79cfc5/gallery_10/")).append(as[i]).toString();
        } else
        {
            return "";
        }
    }

    public final void onPageScrollStateChanged(int i)
    {
    }

    /**
     * Refreshes caption state for page i and the page after it.
     */
    public final void onPageScrolled(int i, float f, int positionOffsetPixels)
    {
        updateFragment(i, captionsShown, false);
        updateFragment(i + 1, captionsShown, false);
    }

    /**
     * Clears the pager's activeView field, then refreshes caption state for page i.
     */
    public final void onPageSelected(int i)
    {
        viewPager.activeView = null;
        updateFragment(i, captionsShown, false);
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
        int i = super.getDetailOverridesResId();
        if (i == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (i == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        } else
        {
            return i;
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
    public boolean onContextItemSelected(MenuItem menuitem)
    {
        int i = viewPager.getCurrentItem();
        if (i == -1)
        {
            return super.onContextItemSelected(menuitem);
        }
        switch (menuitem.getGroupId())
        {
        case 1: // '\001'
            if (wallpaperEnabled)
            {
                setWallpaperWithPermission();
            }
            break;

        case 2: // '\002'
            break;

        case 3: // '\003'
            if (shareEnabled)
            {
                Intent intent = createShareChooser(i);
                if (intent != null)
                {
                    startActivity(intent);
                }
            }
            break;

        default:
            return super.onContextItemSelected(menuitem);
        }
        return true;
    }

    /**
     * The receiver registered here is unregistered in onDestroy. The two must stay paired, or
     * unregisterReceiver throws.
     */
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Photogallery_1602961323_6baa79cfc5_activity_title);
        boolean flag;
        if (bundle != null)
        {
            flag = bundle.getBoolean("CaptionState", true);
        } else
        {
            flag = captionsAvailable;
        }
        captionsShown = flag;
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
            int i = -1;
            bundle = getIntent().getExtras();
            if (bundle != null)
            {
                i = bundle.getInt("index_position", -1);
            }
            if (i != -1)
            {
                viewPager.setCurrentItem(i, false);
            }
        }
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.AdIds.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo)
    {
        super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
        contextmenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
        {
            contextmenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            contextmenu.add(3, 0, 0, R.string.photo_context_menu_share);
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

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
        case R.id.set_as_wallpaper: 
            setWallpaperWithPermission();
            return true;

        // The current page is updated with the second flag true. Every other page still alive in
        // fragmentRefs gets false, and cleared references are skipped.
        case R.id.captions: 
            captionsShown ^= true;
            int i = viewPager.getCurrentItem();
            updateFragment(i, captionsShown, true);
            int j = 0;
            while (j < pagerAdapter.getCount()) 
            {
                PhotoPagerAdapter photopageradapter = pagerAdapter;
                Fragment fragment = null;
                WeakReference<Fragment> weakreference = photopageradapter.fragmentRefs.get(Integer.valueOf(j));
                if (weakreference != null)
                {
                    fragment = weakreference.get();
                }
                PhotoViewerFragment photoviewerfragment = (PhotoViewerFragment)fragment;
                if (j != i && photoviewerfragment != null)
                {
                    photoviewerfragment.setCaptionsVisible(captionsShown, false);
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
        return super.onOptionsItemSelected(menuitem);
    }

    public void onPause()
    {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here. A denied or empty result does nothing, and other codes
     * go to the superclass.
     */
    public void onRequestPermissionsResult(int i, String as[], int ai[])
    {
        if (i != 2)
        {
            super.onRequestPermissionsResult(i, as, ai);
        } else
        if (ai.length > 0 && ai[0] == 0)
        {
            setWallpaperFromAsset(viewPager.getCurrentItem());
            return;
        }
    }

    /**
     * Restores caption state before the superclass restores views. The default true matches
     * onCreate.
     */
    protected void onRestoreInstanceState(Bundle bundle)
    {
        if (bundle != null)
        {
            captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    public void onResume()
    {
        super.onResume();
    }

    /**
     * Writes caption state after the superclass has filled the bundle, under the key onCreate and
     * onRestoreInstanceState read.
     */
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if (bundle != null)
        {
            bundle.putBoolean("CaptionState", captionsShown);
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
    private void setWallpaperFromAsset(int i)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.prefersChooser())
            {
                String s = getPhotoAssetPath(i);
                if (s != "")
                {
                    try
                    {
                        wallpaperSetPending = true;
                        InputStream inputstream = getResources().getAssets().open(s);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inputstream);
                        }
                        finally
                        {
                            inputstream.close();
                        }
                        getActivityTitleForAnalytics();
                        return;
                    }
                    catch (IOException ioexception)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setWallpaperViaIntent(i);
        }
    }

    /**
     * Copies the photo to Pictures as "wallpaper.<ext>" and resolves it to a MediaStore content
     * URI, so other apps can open it through ATTACH_DATA. If no activity can take the chooser,
     * WallpaperHelper's fallback is used when present. Otherwise the wallpaper is set directly
     * from the asset.
     */
    private void setWallpaperViaIntent(int i)
    {
        if (wallpaperEnabled)
        {
            String s = getPhotoAssetPath(i);
            if (s != "")
            {
                Uri uri = copyPhotoToPictures(i, wallpaperEnabled);
                Uri uri1 = getMediaStoreUri(this, new File(uri.getPath()));
                if (uri1 != null)
                {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri1, "image/*");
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
                    catch (ActivityNotFoundException activitynotfoundexception)
                    {
                        if (WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.handleFallback(this);
                            return;
                        }
                        try
                        {
                            if (s != "")
                            {
                                try
                                {
                                    wallpaperSetPending = true;
                                    InputStream inputstream = getResources().getAssets().open(s);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(inputstream);
                                    }
                                    finally
                                    {
                                        inputstream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                    return;
                                }
                                catch (IOException ioexception)
                                {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        }
                        catch (NullPointerException nullpointerexception)
                        {
                            return;
                        }
                    }
                }
            }
        }
    }
}
