/*
 * Shows a swipeable gallery of photos bundled as app assets and lets the user set one as wallpaper
 * or share it. A pager adapter builds one viewer fragment per entry of a string-array resource of
 * file names, reading the titles and captions at the same index. Setting a wallpaper first checks
 * the storage permission. It then either streams the asset straight into WallpaperManager, or
 * copies it into the public Pictures folder, registers it with the media store and offers an
 * ACTION_ATTACH_DATA chooser. Sharing copies the asset to a timestamped private file and exposes
 * it through FileProvider, while the captionsShown flag is saved across recreation, passed to new
 * fragments and pushed to live ones when toggled.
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

public class Photogallery_1602955679_2b5b2782b7 extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" intent extra; while false the
     * extra is never read.
     */
    private boolean useIndexExtra = false;
    /**
     * Evaluated once per instance; it gates the wallpaper menu entries and both wallpaper code
     * paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsAvailable = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set to true just before a direct setStream call and cleared on failure or by the receiver
     * once it has shown its toast. Wallpaper-change broadcasts that arrive while it is false show
     * nothing. The chooser path never sets it.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Only an initial value; onCreate overwrites it from the saved state or from
     * captionsAvailable.
     */
    private boolean captionsShown = captionsAvailable;

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Loaded in onCreate before the adapter is attached, so every fragment built by getItem
     * receives the loaded settings.
     */
    private ViewerSettings viewerSettings = null;

    /**
     * Static, so one checker is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static ThemeChecker themeChecker = new ThemeChecker();

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperChangePending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }
    }

    /**
     * Backs the pager, creating a fresh viewer fragment for a page whenever the state adapter
     * needs one.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Maps page position to a weak reference of the fragment last instantiated there. The
         * captions toggle uses it to reach live fragments without keeping destroyed ones in
         * memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Page count is the length of the file-name array, re-read on each call. The titles and
         * captions arrays must be at least that long, or getItem fails on an out-of-range index.
         */
        @Override
        public int getCount()
        {
            Resources res = getResources();
            String photoFiles[] = res
                .getStringArray(R.array.Photogallery_1602955679_2b5b2782b7_photo_files);
            return photoFiles.length;
        }

        /**
         * Returns null when resources or any of the three arrays are unavailable; otherwise the
         * fragment gets the page's title, caption and the current caption visibility.
         */
        @Override
        public Fragment getItem(int index)
        {
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null)
            {
                String filesArray[] = res
                        .getStringArray(R.array.Photogallery_1602955679_2b5b2782b7_photo_files);
                String titlesArray[] = res
                        .getStringArray(R.array.Photogallery_1602955679_2b5b2782b7_photo_titles);
                String captionsArray[] = res
                        .getStringArray(R.array.Photogallery_1602955679_2b5b2782b7_photo_captions);

                if (filesArray != null && titlesArray != null && captionsArray != null)
                {
                    // The asset path is built the same way as in getPhotoAssetPath. For example,
                    // file "a.jpg" becomes "Photogallery_1602955679_2b5b2782b7/gallery_5/a.jpg".
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1602955679_2b5b2782b7"
                            + "/" + "gallery_5" + "/" + filesArray[index],
                        titlesArray[index],
                        captionsArray[index],
                        captionsShown, viewerSettings);
                }

            }
            return fragment;
        }

        /**
         * The superclass either returns the fragment it already holds for this position or creates
         * one via getItem. Either way the reference is recorded, replacing and clearing any
         * earlier one for that position.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if (item != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                    ref.clear();
                fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return item;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            // The map key stays after this, but the cleared reference makes later get() calls
            // return null, so the captions loop skips this page.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }
    }

    private Uri exportPhotoToPictures(int index, boolean wallpaper)
    {
        Uri fileUri = null;
        AssetFileDescriptor src = null;
        String srcFilePath = getPhotoAssetPath(index);

        if (srcFilePath != "")
        {
            // asset source
            Uri srcFileUri = Uri.parse(srcFilePath);
            if (srcFileUri != null)
            {
                // generate and check target path
                String fileName = srcFileUri.getLastPathSegment();
                // Asset names need a dot here, because with none lastIndexOf gives -1 and
                // substring(-1) throws. For example, "sunset.png" gives ".png".
                String ext = fileName.substring(fileName.lastIndexOf("."));

                // For wallpaper use the name becomes "wallpaper" and the original extension is
                // kept. For example, "sunset.png" becomes "wallpaper.png", or "wallpaper1.png" if
                // that file already exists.
                if (wallpaper)
                {
                    // keep the extension, use a fixed file name
                    if (fileName != null && !"".equals(fileName))
                    {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else
                    {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        fileName = "image";
                        ext = ".jpg";
                    }
                }

                File picDir;
                // API 8 and later ask the platform for the public Pictures directory. Older
                // releases build the same path from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    picDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
                }
                else
                {
                    picDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Characters Dr. Stone");
                }

                // The mkdirs result is not checked; if it fails, opening the output stream later
                // throws IOException, which the catch below handles.
                if (!picDir.exists())
                {
                    picDir.mkdirs();
                }

                String picDirPath = picDir.getAbsolutePath();
                if (picDirPath != null)
                {
                    picDirPath = uniqueFileUri(picDirPath, fileName, ext);
                }
                File destFile = null;
                if (picDirPath != null)
                {
                    fileUri = Uri.parse(picDirPath);
                    if (fileUri != null)
                    {
                        destFile = new File(fileUri.getPath());
                    }
                }

                if (destFile != null)
                {
                    // The copy has to finish before the scan broadcast so the scanner sees a
                    // complete file. On IOException the partial file is deleted and the
                    // wallpaper-failure toast is shown.
                    try
                    {
                        // read original asset
                        src = getResources().getAssets().openFd(srcFilePath);
                        // copy to new file
                        copyAssetToFile(src, destFile);
                        // let the media scanner add the photo to the media store
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;
    }

    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        final String absPath = file.getAbsolutePath();
        final ContentResolver cr = context.getContentResolver();
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String where = MediaStore.Images.Media.DATA + "=? ";

        Cursor cursor = null;
        int id = -1;
        try
        {
            cursor = cr.query(uri, new String[] { MediaStore.Files.FileColumns._ID }, where,
                    new String[] { absPath }, null);
            if (cursor != null && cursor.moveToFirst())
            {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                return Uri.withAppendedPath(uri, String.valueOf(id));
            }
            else
            {
                if (file.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absPath);
                    return cr.insert(uri, values);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return null;
    }

    private static String uniqueFileUri(String filePath, String fileName, String fileExt)
    {
        int i = 0;
        String name = fileName + fileExt;
        File file = new File(filePath, name);
        while (file.exists())
        {
            i++;
            name = fileName + i + fileExt;
            file = new File(filePath, name);
        }
        return "file://" + filePath + File.separator + name;
    }

    /**
     * Entry point for both wallpaper menu actions. If write access is already granted it sets the
     * wallpaper at once. If a rationale is due it shows a dialog and requests only after OK.
     * Otherwise it requests directly, and the rest happens in onRequestPermissionsResult.
     */
    private void checkStoragePermissionThenSet()
    {
        final int requestCode = 2;
        // Kept in a field so the dialog listener, which runs later, requests with the same code 2
        // that onRequestPermissionsResult handles.
        pendingRequestCode = requestCode;
        int permissionCheck = ContextCompat
                .checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // show rational for permission request
                showPermissionRationale(getString(R.string.file_save_permission_request),
                 new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        switch(which)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                // user clicked "OK"
                                // request immediately afterwards
                                ActivityCompat
                                        .requestPermissions(Photogallery_1602955679_2b5b2782b7.this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        pendingRequestCode);
                                break;
                            // Cancel ends the flow; nothing is requested and no wallpaper is set.
                            case DialogInterface.BUTTON_NEGATIVE: break;
                        }
                    }
                });
                return;
            }
            ActivityCompat
                    .requestPermissions(this, new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        }
        else
        {
            setWallpaperFromAsset(pager.getCurrentItem());
        }
    }

    private int pendingRequestCode;

    /**
     * On a grant it uses the page that is current when the result arrives. A denial or an empty
     * result array does nothing, and codes other than 2 go to the base activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // file write
            case 2:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted
                    setWallpaperFromAsset(pager.getCurrentItem());
                }
                return;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The same listener handles both buttons and tells them apart by the "which" argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Below Gingerbread, unless the helper prefers a chooser, the asset is streamed straight into
     * WallpaperManager. All other cases go through setAsWallpaper's export-and-chooser path.
     * Nothing happens when wallpaper support is off.
     */
    private void setWallpaperFromAsset(int index)
    {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
            {
                String photo_file = getPhotoAssetPath(index);
                if (photo_file != "")
                {
                    try
                    {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast triggered
                        // by the change finds it true and shows the success toast.
                        wallpaperChangePending = true;
                        InputStream imStream = getResources().getAssets().open(photo_file);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(imStream);
                        }
                        finally
                        {
                            // Closes the asset stream whether or not setStream threw; an
                            // IOException from either call reaches the catch below.
                            imStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
            else
            {
                setAsWallpaper(index);
            }
        }
    }

    /**
     * Exports the photo, looks up its media-store content Uri and offers apps that accept
     * ACTION_ATTACH_DATA for images through a chooser. The grant flags let the chosen app open
     * that content Uri. If no activity can take the chooser, the helper's fallback runs, or
     * failing that the wallpaper is set directly.
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            String photo_file = getPhotoAssetPath(index);
            if (photo_file != "")
            {
                // export file
                Uri photoUri = exportPhotoToPictures(index, wallpaperEnabled);
                Uri contentUri = findOrInsertMediaUri(this, new File(photoUri.getPath()));
                if (contentUri != null)
                {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent
                            .addFlags(
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent
                        .createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // Needed for the chooser to start as a new task, which this flag requires when
                    // launched outside an existing task stack.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // let the helper handle it where it can
                        if (WallpaperHelper.hasFallback())
                        {
                            WallpaperHelper.handleFallback(this);
                            return;
                        }

                        // otherwise set the wallpaper directly
                        try
                        {
                            // Same direct WallpaperManager path as setWallpaperFromAsset,
                            // including the pending flag for the success toast.
                            if (photo_file != "")
                            {
                                try
                                {
                                    wallpaperChangePending = true;
                                    InputStream imStream = getResources().getAssets().open(photo_file);
                                    try
                                    {
                                        WallpaperManager.getInstance(this).setStream(imStream);
                                    }
                                    finally
                                    {
                                        imStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException e)
                                {
                                    wallpaperChangePending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        }
                        catch (NullPointerException e)
                        {
                            // nothing to set
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to "<current millis><ext>" in the app's files directory, for example
     * "123456.jpg", and returns an ACTION_SEND intent carrying a FileProvider Uri with read
     * permission granted. It returns null when sharing is off, the index has no asset, or any step
     * throws.
     */
    private Intent buildShareIntent(int index)
    {
        Intent sharePhotoIntent = null;
        if (shareEnabled)
        {
        	sharePhotoIntent = new Intent(Intent.ACTION_SEND);
	        sharePhotoIntent.setType("image/*");
	        
	        String photo_file = getPhotoAssetPath(index);
	        if (photo_file != "")
	        {
	        	String ext = photo_file.substring(photo_file.lastIndexOf("."));
	        	String tempFileName = System.currentTimeMillis() + ext;
	        	
	        	File tempFile = new File(getFilesDir(), tempFileName);
				try 
				{
					InputStream is = getAssets().open(photo_file);
					
					// Copies in 1 KB chunks; read returns -1 at the end of the asset, which the
					// count <= 0 test treats as the end.
					byte[] buffer = new byte[1024];
				    FileOutputStream fOutStream = new FileOutputStream(tempFile);
				    while (true) 
				    {
				       // Read byte from input stream
				       int count = is.read(buffer, 0, 1024);
				       if (count <= 0)
				       {
				         break;
				       }
				       // Write byte to output file
				       fOutStream.write(buffer, 0, count);
				    }
				    fOutStream.close();
				    // Close streams
				    is.close();
				    
				    // The authority is the package name plus ".provider". It must match a
				    // FileProvider declared for the app that covers the files directory, or
				    // getUriForFile throws and the method returns null.
				    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
			            getPackageName() + ".provider", tempFile);
				    
				    sharePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			    	sharePhotoIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
			    	return sharePhotoIntent;
				}
				catch (Exception e) 
				{
					return null;
				}
	        }
        }
		return null;
    }

    /**
     * Returns null when sharing is off or the share intent could not be built, so both callers
     * test for null before starting it.
     */
    private Intent createShareChooser(int index)
    {
        Intent sharePhotoIntent = null;

        // Check if share intent is enabled
        if (shareEnabled)
        {
            sharePhotoIntent = buildShareIntent(index);
            if (sharePhotoIntent != null)
            {
                // always show a chooser for the user's preferred app
                return Intent.createChooser(sharePhotoIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for an index outside the file array; every caller checks for "" before using the
     * path. For example, with two files index 0 gives the prefixed path of the first file, and
     * index 2 gives "".
     */
    private String getPhotoAssetPath(int index)
    {
        String filesArray[] = getResources()
            .getStringArray(R.array.Photogallery_1602955679_2b5b2782b7_photo_files);
        if (index >= 0 && index < filesArray.length)
        {
            if (filesArray[index] != "")
            {
                return "Photogallery_1602955679_2b5b2782b7" + "/" + "gallery_5" + "/" + filesArray[index];
            }
        }
        return "";
    }

    /**
     * The bounds check lets callers pass position + 1 on the last page safely. instantiateItem
     * returns the fragment the adapter already holds for the page, or builds one through getItem.
     */
    private void refreshPageFragment(int index, boolean captionsShown, boolean refresh)
    {
        if (index >= 0 && index < adapter.getCount())
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (fragment != null)
            {
                fragment.setCaptionsVisible(captionsShown, refresh);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        // nothing to do here
    }

    /**
     * During a swipe the page at position and the one to its right can both be visible, so both
     * receive the current caption state without a forced refresh.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // fetch existing ones and change
        refreshPageFragment(position, captionsShown, false);
        refreshPageFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        pager.activeView = null;
        // fetch existing ones and change
        refreshPageFragment(position, captionsShown, false);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Photogallery_1602955679_2b5b2782b7_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Swaps the unpinned detail styles for their pinned counterparts and passes any other style id
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else
        {
            return overridesResId;
        }
    }

    /**
     * Caption state and viewer settings are set before the adapter is attached, because attaching
     * it lets the pager create fragments that read both values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1602955679_2b5b2782b7_activity_title);

        // setup parameters
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsShown = captionsAvailable;

        viewerSettings = ViewerSettings.from(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for the current density; for example, a
        // density of 2.0 gives 32 px.
        pager.setPageMargin((int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(this);

        if (useIndexExtra)
        {
            int position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                position = extras.getInt("index_position", -1);
            }
            if (position != -1)
            {
                pager.setCurrentItem(position, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdIds.CONTENT);
    }

    /**
     * Items are told apart by group id: 1 is wallpaper and 3 is share, and all items use item id
     * 0. onContextItemSelected therefore switches on getGroupId.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = pager.getCurrentItem();
        if (index != -1)
        {
            // Group 2 is consumed without any action; unknown groups fall through to the base
            // activity.
            switch (item.getGroupId())
            {
                case 1:
                {
                    if (wallpaperEnabled)
                        checkStoragePermissionThenSet();
                    return true;
                }
                case 2:
                    return true;
                case 3:
                    if (shareEnabled)
                    {
                        Intent intent = createShareChooser(index);
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Removes caption and wallpaper items from the inflated menu when they are disabled, then adds
     * the share item in code with R.id.share so onOptionsItemSelected can match it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSet();
                return true;

            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null)
                {
                    startActivity(chooser);
                }
                return true;

            // The current page is refreshed immediately. Other live fragments found through the
            // weak references get the new state without a refresh. Pages not yet created pick it
            // up from captionsShown in getItem.
            case R.id.captions:
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();
                refreshPageFragment(position, captionsShown, true);
                // update cached stuff anyway
                for (int i = 0; i < adapter.getCount(); ++i)
                {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
                    if (ref != null)
                        fragment = ref.get();
                    PhotoViewerFragment realFragment = (PhotoViewerFragment) fragment;
                    if (i != position)
                    {
                        // only refresh cached
                        if (realFragment != null)
                        {
                            realFragment.setCaptionsVisible(captionsShown, false);
                        }
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Copies through 8 KB buffered streams and rethrows any IOException after logging it. The
     * finally block closes the input before the output and also rethrows close failures.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst)
        throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Pairs with the registerReceiver call in onCreate; without it the receiver would outlive the
     * activity.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * "CaptionState" is the key that onCreate and onRestoreInstanceState read back, both with a
     * default of true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    /**
     * Reads the same key onCreate already read; it runs after onCreate and leaves captionsShown
     * with the same value before the base class restores the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The photo_main layout must contain the pager and contentAdLayout views that onCreate looks
     * up by id.
     */
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Whether the parent screen is reachable depends only on the activity having a theme the
     * checker matches for "material".
     */
    @Override
    protected boolean isParentReachable()
    {
        return themeChecker.hasTheme(this, "material");
    }

    /**
     * Repeats onCreate's content ad load into the same layout when the base activity triggers a
     * delayed load.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdConfig.AdIds.CONTENT);
    }
}
