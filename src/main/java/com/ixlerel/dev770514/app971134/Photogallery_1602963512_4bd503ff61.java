/*
 * Shows a swipeable gallery of photos bundled as assets and lets the user toggle captions, share
 * the current photo or set it as wallpaper. A FragmentStatePagerAdapter builds one viewer fragment
 * per entry of the photo file array, and keeps weak references to live fragments so a caption
 * toggle can also reach pages other than the current one. Sharing copies the asset into private
 * storage and hands it out through a FileProvider URI. Setting wallpaper first checks storage
 * write permission, then either streams the asset to WallpaperManager or exports it to the public
 * Pictures folder, registers it with MediaStore and opens an ATTACH_DATA chooser. A receiver
 * registered in onCreate and removed in onDestroy reports a wallpaper change only while the shared
 * wallpaperSetPending flag is set.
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
import android.view.MenuInflater;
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

public class Photogallery_1602963512_4bd503ff61 extends AndromoActivity implements ViewPager.OnPageChangeListener 
{
	/**
	 * Kept as a field so the same receiver object registered in onCreate can be unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	PhotoPagerAdapter pageAdapter;
	PhotoViewPager viewPager;
	int currentPosition = -1;

    /**
     * Gates the jump to the intent's index_position extra in onCreate.
     */
    private boolean hasIndexExtra = false;
    /**
     * Wallpaper actions start disabled when DeviceCapabilities.isWallpaperUnsupported() reports
     * true; both the options menu and the context menu consult this flag.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
	/**
	 * Set just before this activity sets the wallpaper itself and cleared on failure or when the
	 * receiver sees the change, so wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * This initial value is replaced in onCreate by the saved "CaptionState" value or by
	 * captionsEnabled.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Filled in onCreate before the adapter is attached, because getItem passes it to every
	 * fragment it creates.
	 */
	private ViewerSettings captionSettings = null;
	
	private static AndromoActivity.ThemeChecker themeChecker = new AndromoActivity.ThemeChecker();
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1602963512_4bd503ff61_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Forces the pinned variant of the detail theme: an unpinned style with background image
	 * becomes the pinned one with image, and unpinned without image becomes pinned without image;
	 * any other style is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int currentTheme = super.getDetailOverridesResId();
		if (currentTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
			currentTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (currentTheme == R.style.DetailOverrides_UnpinnedNoImage){
			currentTheme = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return currentTheme;
	}
		
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	/**
	 * The parent screen is reachable only when the theme checker reports a "material" theme for
	 * this activity.
	 */
	@Override
	protected boolean isParentReachable()
	{
		return themeChecker.hasTheme(this, "material");
	}
	
    @Override
    protected void setContentView(){
    	setContentView(R.layout.photo_main);
    }
    
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1602963512_4bd503ff61_activity_title);

		// A restored activity keeps the user's last caption choice, defaulting to shown if the key
		// is absent; a fresh start uses captionsEnabled.
		if (savedInstanceState != null){
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabled;
		}
		
		captionSettings = ViewerSettings.from(this);
		
		// The receiver stays registered for the activity's whole lifetime, including while it is
		// stopped, so a wallpaper change that completes in the background still triggers the
		// toast.
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pageAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
        // Converts 16 dp into pixels for the current screen density, e.g. 32 px at density 2.0,
        // and uses it as the gap between pages.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pageAdapter);
		// Page callbacks go to onPageScrolled and onPageSelected, which push the current caption
		// state to the visible pages.
		viewPager.setOnPageChangeListener(this);

        // Jump to the position passed in the intent extras, if any.
        if (hasIndexExtra){
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null){
                // A missing extra yields -1, which leaves the pager on its first page.
                position = extras.getInt("index_position", -1);
            }

            if (position != -1){
                // Passing false skips the smooth-scroll animation so the pager opens directly on
                // the requested page.
                viewPager.setCurrentItem(position, false);
            }
        }

		// Load the content ad.
		AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdIds.CONTENT);
	}
	
	/**
	 * Pushes a caption state to the page at a position; positions outside 0..count-1 are ignored,
	 * which matters because onPageScrolled also passes position + 1 while on the last page.
	 * instantiateItem returns the adapter's existing fragment for that page or creates one.
	 */
	private void refreshFragment(int position, boolean showCaption, boolean forceRecreate)
	{
		if (position < 0 || position >= pageAdapter.getCount()){
			return;
		}
		
		PhotoViewerFragment fragment = (PhotoViewerFragment)pageAdapter.instantiateItem(viewPager, position); 
		if (fragment != null){
			fragment.setCaptionsVisible(showCaption, forceRecreate);
		}			
	}

    /**
     * Supplies one PhotoViewerFragment per photo and records the fragments it hands out so the
     * caption toggle can reach them.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {		
        /**
         * Weak references keyed by page position: set in instantiateItem, cleared in destroyItem
         * and read by the caption toggle loop in onOptionsItemSelected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) 
    	{
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }
       
        @Override
        public int getCount() 
        {
        	// The page count is the length of the photo file array, re-read from resources on each
        	// call.
        	return getResources().getStringArray(R.array.Photogallery_1602963512_4bd503ff61_photo_files).length;
        }
       
        @Override
        public Fragment getItem(int position) 
        {
        	Resources res = getResources();   
        	if (res == null){
        		return null;
        	}
        	
            // The title and caption arrays are indexed with the same position as the file array,
            // so all three must be parallel and at least as long as the file array.
            String[] photo_files = res.getStringArray(R.array.Photogallery_1602963512_4bd503ff61_photo_files);
            String[] photo_titles = res.getStringArray(R.array.Photogallery_1602963512_4bd503ff61_photo_titles);
            String[] photo_captions = res.getStringArray(R.array.Photogallery_1602963512_4bd503ff61_photo_captions);
            
            if (photo_files == null || photo_titles == null || photo_captions == null){
            	return null;
            }
        	
        	// The asset path is the gallery folder prefix plus the file name; getPhotoAssetPath
        	// builds the same path, so shared and exported files match the one shown.
        	return PhotoViewerFragment.newInstance("Photogallery_1602963512_4bd503ff61/gallery_13/" + photo_files[position], photo_titles[position], photo_captions[position], captionsVisible, captionSettings);
        }
       
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
        	super.destroyItem(container, position, object);
        	
	        // Only the reference's target is cleared; the map entry stays, so a later get() on it
	        // returns null until instantiateItem replaces it.
	        WeakReference<Fragment> ref = fragmentRefs.get(position);
        	if (ref != null){
        		ref.clear();
        	}
	    }
	    
	    @Override
	    public Object instantiateItem(ViewGroup container, int position)
	    {
	    	// The cast below assumes every page produced by getItem is a PhotoViewerFragment.
	    	Object item = super.instantiateItem(container, position);
	    	if (item != null){
	        	PhotoViewerFragment fragment = (PhotoViewerFragment)item;
	        	
		        WeakReference<Fragment> ref = fragmentRefs.get(position);
	        	if (ref != null){
	        		ref.clear();
	        	}
	        	// Replaces any older reference so the map always points at the fragment most
	        	// recently handed out for this position.
	        	fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
	    	}
	        return item;
	    }
	}
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()){
	        case R.id.captions:
	        	// The current page is refreshed with forceRecreate true and other live pages with
	        	// false; pages with no live fragment pick up the new value from captionsVisible
	        	// when getItem next creates them.
	        	captionsVisible = !captionsVisible;
	        	final int currentPosition = viewPager.getCurrentItem();
	        	refreshFragment(currentPosition, captionsVisible, true);
	        	final int pagerAdapterCount = pageAdapter.getCount();
	    		for (int i = 0; i < pagerAdapterCount; i++)
	    		{
	    			Fragment fragment = null;
	    			WeakReference<Fragment> ref = pageAdapter.fragmentRefs.get(i);
	    			if (ref != null){
	    				// get() returns null when the fragment has been collected or its reference
	    				// cleared by destroyItem; such pages are skipped below.
	    				fragment = ref.get();
	    			}
	    			PhotoViewerFragment pageFragment = (PhotoViewerFragment)fragment;
	    			if (i != currentPosition && pageFragment != null){
		    			pageFragment.setCaptionsVisible(captionsVisible, false);
	    			}
	    		}
	            return true;
	        case R.id.share:
                // start share dialog
                Intent chooser = createShareChooser(viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
	        	return true;
	        case R.id.set_as_wallpaper:
        		// start wallpaper dialog
        		ensureWritePermission();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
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
	protected void onRestoreInstanceState(final Bundle savedInstanceState) 
	{
		if (null != savedInstanceState)
		{
			// Reapplies the saved caption flag, using the same "CaptionState" key written in
			// onSaveInstanceState; an absent key gives true.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Loads the same content ad as onCreate into the same layout slot.
		AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdIds.CONTENT);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
    public void onSaveInstanceState(final Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if (null != savedInstanceState)
		{
			// Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read
			// back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) 
	{
	    super.onCreateContextMenu(menu, v, menuInfo);
	    // Items are told apart by group id (1 wallpaper, 3 share) with item id 0, which is why
	    // onContextItemSelected switches on getGroupId().
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled){
	    	menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled){
	    	menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
	}
	 
	@Override
	public boolean onContextItemSelected(final MenuItem item) 
	{
		int position = viewPager.getCurrentItem();
	    if (position == -1){
	    	return super.onContextItemSelected(item);
	    }

	    // Group 2 is consumed without any action; unknown groups fall through to the base
	    // activity.
	    switch (item.getGroupId()){
	        case 1:
                // Rechecks the flag so a wallpaper action never runs while wallpaper is disabled.
                if (wallpaperEnabled){
                    ensureWritePermission();
                }
                break;
	        case 2:
                break;
	        case 3:
                if (shareEnabled){
                    Intent shareChooser = createShareChooser(position);
                    if (shareChooser != null){
                        startActivity(shareChooser);
                    }
                }
                break;
	        default:
	        	return super.onContextItemSelected(item);
	    }
		
	    return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
	    
	    // Items whose feature is disabled are removed from the inflated menu so they never show.
	    if (menu != null){
	        if (!captionsEnabled){
		    	menu.removeItem(R.id.captions);
	        }
	        if (!wallpaperEnabled){
	        	menu.removeItem(R.id.set_as_wallpaper);
	        }
	    }
	    if (shareEnabled){
	    	// Share is added in code in group 0 with id R.id.share, so onOptionsItemSelected
	    	// handles it, and it is always shown as a toolbar icon.
	    	MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareMenuItem != null){
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
	    }
		
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Wraps the share intent in a system chooser titled with share_using; returns null when
     * sharing is disabled or the intent could not be built.
     */
    private Intent createShareChooser(int currentPhotoPosition)
    {
        Intent shareChooser = null;
        if (shareEnabled){
            Intent share = createShareIntent(currentPhotoPosition);
            if (share != null){
                String chooserTitle = getString(R.string.share_using);
                shareChooser = Intent.createChooser(share, chooserTitle);
            }
        }
        return shareChooser;
    }

    private Intent createShareIntent(int currentPhotoPosition)
    {
        if (!shareEnabled){
            return null;
        }
        
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        
        String shareFileSource = getPhotoAssetPath(currentPhotoPosition); 
        // An empty path means the position was out of range or its file entry was blank.
        if (shareFileSource == ""){
            return null;
        }
        Uri shareUri = null;
                
    	// Keeps the extension including its dot, e.g. ".png" for "cat.png", so the copy is named
    	// as the current time in milliseconds followed by ".png".
    	String fileEnding = shareFileSource.substring(shareFileSource.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + fileEnding;
        // The copy goes into the app's private files directory under a new time-based name, so
        // earlier shared copies are not overwritten.
        File fileToBeShared = new File(Photogallery_1602963512_4bd503ff61.this.getFilesDir(), fileName);

        try
        {
		    InputStream inputStream = getAssets().open(shareFileSource);
	        byte[] buffer = new byte[1024];
	        FileOutputStream fos = new FileOutputStream(fileToBeShared);
	        int bytesRead = 0;  
	        // Copies in 1 KB chunks until read reports no more bytes.
	        while ((bytesRead = inputStream.read(buffer, 0, 1024)) > 0)
	        {
	            fos.write(buffer, 0, bytesRead);
	        }
	        fos.close();
	        inputStream.close();

            // The authority must match the FileProvider declared as package name plus ".provider";
            // the content URI plus the read grant lets the receiving app open the private file.
            shareUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileToBeShared);
            
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, shareUri);          
        }
        catch (Exception e)
        {
            // Copying failed, so there is nothing to share.
            return null;
        }
        
        return share;
    }
	
    private String getPhotoAssetPath(int position)
    {
        // Get the resources.
        Resources res = Photogallery_1602963512_4bd503ff61.this.getResources();
        // Callers treat the empty string as no photo for this position.
        String filePath = "";
        
	    // Get the assets to be shared. Avoid ArrayIndexOutOfBoundsException.
        final String[] photoFiles = res.getStringArray(R.array.Photogallery_1602963512_4bd503ff61_photo_files);
        if (position < 0 || position >= photoFiles.length || photoFiles[position] == ""){
            return filePath;
        }
        
        String photoFile = photoFiles[position]; 
        if (photoFile != ""){
        	filePath = "Photogallery_1602963512_4bd503ff61/gallery_13/" + photoFile;
        }
        
        return filePath;
    }	
	
    private void setWallpaper(int position) 
	{
		if (!wallpaperEnabled){
			return;
		}
		
		// Streams the asset straight to WallpaperManager only below Gingerbread and when
		// WallpaperHelper.prefersChooser() is false; every other case goes through the export and
		// chooser path in setAsWallpaper.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser())
		{
			String picPath = getPhotoAssetPath(position);
			if (picPath == ""){
				return;
			}
  
            try 
            {
            	// Set before setStream so the wallpaper-changed broadcast sees it and shows the
            	// success toast.
            	wallpaperSetPending = true;
            	// Use the resources.
        		AssetManager assetManager = getResources().getAssets();
                InputStream is = assetManager.open(picPath);
                // Wait for the broadcast listener to pick up the wallpaper change.
                try
                {
                    WallpaperManager.getInstance(this).setStream(is);
                }
                finally
                {
                    // Closes the asset stream even if setStream throws.
                    is.close();
                }

                // Track event.
                getActivityTitleForAnalytics();
        	} 
            catch (IOException e) 
            {
            	// Cleared on failure so a later unrelated wallpaper change does not produce a
            	// success toast.
            	wallpaperSetPending = false;
            	Toast.makeText(Photogallery_1602963512_4bd503ff61.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        	}
		}
		else
		{
			setAsWallpaper(position);
		}
    }

	final class WallpaperChangeReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
		    // Wallpaper has been changed -> notify user.
			if (wallpaperSetPending)
        	{
        		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        		// Cleared after one toast so each request is reported at most once.
        		wallpaperSetPending = false;    
        	}           
		}		
	}
	
	/**
	 * Exports the photo to public storage, resolves a MediaStore content URI for it and offers an
	 * ATTACH_DATA chooser; if no activity can handle the chooser it uses WallpaperHelper's
	 * fallback or sets the wallpaper directly from the asset.
	 */
	private void setAsWallpaper(int position)
	{
	    if (!wallpaperEnabled){
	        return;
	    }
	    
		String picPath = getPhotoAssetPath(position);
	    if (picPath == ""){
	        return;
	    }

	    // With forWallpaper true, the export is saved as "wallpaper" plus the asset's extension.
	    Uri exportedFileUri = exportPhoto(position, wallpaperEnabled);
	    File picFile = new File(exportedFileUri.getPath());
	    // A MediaStore content URI is handed to the chooser targets instead of the file path; a
	    // null result ends the flow silently.
	    Uri contentUri = getMediaStoreUri(this, picFile);
	    
	    if (contentUri == null){
	    	return;
	    }
	    
	    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	    intent.setDataAndType(contentUri, "image/*");
	    // Passes the MIME type a second time as a "mimeType" extra in addition to setDataAndType.
	    intent.putExtra("mimeType", "image/*");
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    
	    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    // Track event.
	    getActivityTitleForAnalytics();
	    try 
	    {
	        startActivity(chooser);
	    }
	    catch (ActivityNotFoundException e)
	    {
	    	// No activity can handle the chooser -> fall back.
            if (WallpaperHelper.hasFallback())
            {
                WallpaperHelper.handleFallback(this);
            }
            else
            {
                try
                {
                    // Use the default method.
        			if (picPath == ""){
                        return;
                    }
        			
                    try
                    {
                    	// Same direct route as setWallpaper: the flag is set first so the receiver
                    	// reports the change.
                    	wallpaperSetPending = true;
                    	// Use the resources.
                		AssetManager assetManager = getResources().getAssets();
                        InputStream is = assetManager.open(picPath);

                        // Wait for the broadcast listener to pick up the wallpaper change.
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(is);
                        }
                        finally
                        {
                            is.close();
                        }

                        // Track event.
                        getActivityTitleForAnalytics();
                	} 
                    catch (IOException exc) 
                    {
                		wallpaperSetPending = false;
                    	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                	}
                }
                catch (NullPointerException e2)
                {
                }
            }
	    }
	}
	
	// Page scrolled.
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
		// While dragging, the current page and the one to its right are both visible, so both get
		// the caption state; forceRecreate is false because this callback fires repeatedly during
		// a scroll.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	// Page selected.
	@Override
	public final void onPageSelected(int position) 
	{
        viewPager.activeView = null;
		refreshFragment(position, captionsVisible, false);
	}

	// Page scroll state changed; nothing to do.
	@Override
	public final void onPageScrollStateChanged(int state) 
	{
	}
	
    /**
     * Copies an asset through 8 KB buffered streams until read returns -1; errors are printed and
     * rethrown, and both streams are closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int count;
            while ((count = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, count);
            }
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
            // Rethrown so exportPhoto's catch can delete the partial file and show the failure
            // toast.
            throw ioException;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }

    /**
     * Finds the first unused name by appending a counter before the extension: if "wallpaper.jpg"
     * exists it tries "wallpaper1.jpg", then "wallpaper2.jpg", and so on.
     */
    private static String buildUniqueFileUri(String parentFolder, String fileNameWithoutExtension, String fileExtension)
    {
        String fileName = fileNameWithoutExtension + fileExtension;
        File file = new File(parentFolder, fileName);

        int index = 0;
        while (file.exists())
        {
            fileName = fileNameWithoutExtension + (++index) + fileExtension;
            file = new File(parentFolder, fileName);
        }

        return "file://" + parentFolder + File.separator + fileName;
    }

    /**
     * Request code used by the rationale dialog's permission request; set to 2 to match the case
     * handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    private void ensureWritePermission()
    {
        permissionRequestCode = 2;

        // First we check if we have write permission
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED)
        {
            // we do not have write permission yet
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The same listener serves both dialog buttons; only the positive button
                    // requests the permission, so cancel ends the flow without setting the
                    // wallpaper.
                    if (which == DialogInterface.BUTTON_POSITIVE)
                    {
                        // Request permission.
                        ActivityCompat.requestPermissions(Photogallery_1602963512_4bd503ff61.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    }
                }
            };

            // The rationale dialog is shown only when the system says an explanation is due,
            // typically after an earlier denial; otherwise the permission is requested directly
            // with code 2.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show an explanation first; the permission is requested once the user agrees.
                showPermissionRationale(getString(R.string.file_save_permission_request), listener);
            }
            else
            {
                // Request permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            // we have write permission
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted.
                    setWallpaper(viewPager.getCurrentItem());
                }
            }
            break;

            default:
            {
                // Request codes other than 2 are passed to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Both buttons report to the same callback, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener callback)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, callback)
                .create()
                .show();
    }

    private Uri exportPhoto(int position, boolean forWallpaper)
    {
    	// Get the asset path.
        String assetPath = getPhotoAssetPath(position);
        if (assetPath == ""){
            // Avoid ArrayIndexOutOfBoundsException
            return null;
        }
        
        // Verify and create URI for the asset.
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null){
            return null;
        }
        
        String filename = "";
        String fileExtension = "";
        File destinationFile = null;
        Uri destinationUri = null;

        // Get asset file name and extension.
        filename = assetUri.getLastPathSegment();
        fileExtension = filename.substring(filename.lastIndexOf("."));

        if (forWallpaper)
        {
        	// Save under a generic wallpaper name.
            if (filename != null && !"".equals(filename))
            {
	        	fileExtension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
            }
            else
            {
		    	fileExtension = ".jpg";
	        	filename = "wallpaper";
	        }
        }
        else
        {
            // Ensure valid filename.
            if (filename == null || "".equals(filename)){
                // An empty name falls back to "image.jpg" for a normal export.
                filename = "image";
		    	fileExtension = ".jpg";
            }
        }

        // Create the album folder inside the pictures folder.
        File destinationFolder;
        // From Froyo on the public Pictures directory comes from the platform API; older versions
        // build the same location from the external storage root, so both end in the same
        // subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Characters Dr. Stone");
        }
        else
        {
            destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Characters Dr. Stone");
        }

		if(!destinationFolder.exists())
		{
			// Creates the album folder and any missing parents before the unique name is chosen.
			destinationFolder.mkdirs();
		}
        
		// Get target path.
        String absolutePath = destinationFolder.getAbsolutePath();
        if (absolutePath != null){
        	// Find unused file name.
        	absolutePath = buildUniqueFileUri(absolutePath, filename, fileExtension);
        }

        if (absolutePath == null)
        {
            destinationUri = null;
            destinationFile = null;
        }
        else
        {
            // Convert String to URI.
            destinationUri = Uri.parse(absolutePath);
            if (destinationUri != null)
            {
                // Convert URI to File Object.
                destinationFile = new File(destinationUri.getPath());
            }
        }
        
        // Do the copying.
        if (destinationFile != null)
        {
            try
            {
                // openFd gives a file descriptor for the asset that copyAssetToFile reads through
                // createInputStream.
                AssetFileDescriptor inputFile = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(inputFile, destinationFile);

                // Ask the media scanner to pick up the new file.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                // Asks the media scanner to index the new file; getMediaStoreUri also inserts a
                // row itself if the file is not yet indexed.
                sendBroadcast(scanIntent);
            }
            catch (IOException ioException)
            {
                ioException.printStackTrace();
                // Removes the partly written file after a failed copy.
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        
        return destinationUri;
    }

    /**
     * Resolves a MediaStore image content URI for a file: looks up a row whose DATA column equals
     * the absolute path, otherwise inserts a new row if the file exists, otherwise returns null.
     */
    private static Uri getMediaStoreUri(Context context, File file)
    {
        String filePath = file.getAbsolutePath();

        String[] projection = new String[]{MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst())
        {
            // Builds the URI from the row id, e.g. id 42 gives the external images content URI
            // followed by "/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return Uri.withAppendedPath(baseUri, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (file.exists())
            {
                // A file not yet indexed gets a new row with just its DATA path; insert returns
                // that row's content URI.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else
            {
                return null;
            }
        }
    }
    
}
