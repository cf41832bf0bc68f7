/*
 * Shows a grid of photo assets and lets the user long-press one to set it as wallpaper or share
 * it. onCreate sizes the grid from the display and registers it for a context menu.
 * onCreateContextMenu adds entries whose group id picks the action in onContextItemSelected and
 * whose item id carries the grid position. Both actions turn that position into an asset path
 * through getAssetPath. The wallpaper route first copies the asset to a public pictures folder
 * with copyPhotoToStorage, finds or adds it in the media store and offers a chooser, falling back
 * to WallpaperManager; a wallpaper-change receiver lives from onCreate to onDestroy.
 */
package com.mivorio.dev518489.app474536;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo gallery screen with options to set a photo as wallpaper or share it.
 */
public class Gallery60170 extends SherlockActivity
{
    /**
     * -1 means not yet looked up; onCreate fills it from ActionBarHelper once, and onStart passes
     * it when refreshing the action bar.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Read once when the activity object is constructed; it gates the wallpaper menu entry, the
     * wallpaper branch of onContextItemSelected, and, with shareAllowed, whether the grid gets a
     * context menu at all.
     */
    private boolean wallpaperAllowed = FeatureFlags.isWallpaperEnabled();
    private boolean shareAllowed = true;
    /**
     * Raised just before setStream, lowered when setStream throws or WallpaperSetReceiver hears
     * the wallpaper change.
     */
    boolean settingWallpaper = false;
    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver(this);
    /**
     * Static, so one loader is shared by every instance of this activity.
     */
    private static ThemeLoader themeLoader = new ThemeLoader();

    // Grid layout
    int galleryItemSize = 0; // 0 = not determined yet
    private int numGridColumns = 0; // 0 = not determined yet

    GalleryGridAdapter galleryAdapter;

    private Uri copyPhotoToStorage(int position, boolean wallpaper)
    {
        Uri result = null;
        File file = null;
        String assetName = getAssetPath(position);
        if (assetName != "")
        {
            Uri fromUri = Uri.parse(assetName);
            if (fromUri == null)
            {
                return null;
            }

            String filenameFromUri = fromUri.getLastPathSegment();
            // The extension keeps its dot, e.g. "beach.jpg" gives ".jpg"; the wallpaper branch
            // below recomputes it the same way.
            String extension = filenameFromUri.substring(filenameFromUri.lastIndexOf("."));

            String filename = filenameFromUri;
            if (wallpaper)
            {
                filename = "wallpaper";
                if (filenameFromUri != null && !"".equals(filenameFromUri)) {
                    extension = filenameFromUri.substring(filenameFromUri.lastIndexOf("."));
                } else {
                    extension = ".jpg";
                }
            } else {
                // The fallback name "image.jpg" is used only when the last path segment is null or
                // empty.
                if (filenameFromUri == null || "".equals(filenameFromUri)) {
                    filename = "image";
                    extension = ".jpg";
                }
            }

            // save asset
            File cameraPath;
            // getExternalStoragePublicDirectory exists from API 8; older devices get the same
            // Pictures/Camping path built by hand under the external storage root.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                cameraPath = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Camping");
            }
            else
            {
                cameraPath = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Camping");
            }

            if (!cameraPath.exists())
            {
                // The result of mkdirs is not checked; if the folder can't be made, opening the
                // output file fails and that IOException is logged in the catch below.
                cameraPath.mkdirs();
            }

            String newFilePath = cameraPath.getAbsolutePath();
            if (newFilePath != null)
            {
                // Picks the first name not yet taken in the folder; see uniqueFilePath.
                newFilePath = uniqueFilePath(newFilePath, filename, extension);
            }

            if (newFilePath != null)
            {
                result = Uri.parse(newFilePath);
                if (result != null)
                {
                    file = new File(result.getPath());
                }
            }

            if (file != null)
            {
                try
                {
                    // openFd needs an asset stored uncompressed in the package; otherwise it
                    // throws an IOException, handled by the catch below.
                    AssetFileDescriptor asset = getResources().getAssets().openFd(assetName);
                    // After the copy, the scan broadcast lets the media store index the file,
                    // which the wallpaper path later looks up by its DATA column.
                    copyAssetToFile(asset, file);

                    // Inform MediaScanner of the new file
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        return result;
    }
    // Reached only when getAssetPath returned an empty string, so result is still null.
    return result;
    }

    /**
     * Maps a grid position to an asset path inside the gallery folder; an empty array entry maps
     * to "", which every caller tests before use. A position beyond the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position)
    {
        String[] assets = getResources().getStringArray(R.array.Gallery60170_photo_files);
        return ! "".equals(assets[position]) ? "Gallery60170/gallery_474536_518489_60170/" + assets[position] : "";
    }

    private static String uniqueFilePath(String dir, String filename, String ext)
    {
        String candidateName = filename + ext;
        File candidate = new File(dir, candidateName);
        for (int i = 1; candidate.exists(); ++i)
        {
            candidateName = filename + i + ext;
            candidate = new File(dir, candidateName);
        }
        return "file://" + dir + File.separator + candidateName;
    }

    /**
     * Streams the asset into the file in 8192-byte chunks, logging and rethrowing any IOException;
     * the finally block closes input first and then output, whose close also flushes the buffered
     * bytes.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 only at end of stream, and each pass writes just the len bytes read,
            // so a short last chunk is copied without stale buffer bytes.
            for (int len = 0; (len = inputStream.read(buffer)) != -1; )
            {
                outputStream.write(buffer, 0, len);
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
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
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
        // The helper runs before super, since the default back handling finishes the activity.
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Every break out of this labeled block falls through to return true, marking the item as
        // handled; only the default case and the no-position path defer to super.
        itemBlock:
        {
            Intent intent = null;
            Uri uri = null;

            // onCreateContextMenu stores the grid position as the item id, while the group id
            // selects the action.
            int position = item.getItemId();
            if (position != -1) // position will return -1 if no position specified.
            {
                switch (item.getGroupId())
                {
                // Group 1, added only when wallpaperAllowed is set.
                case 1: // Set as wallpaper
                    if (wallpaperAllowed)
                    {
                        // On API 9 and later, or when WallpaperSupport allows it, the photo goes
                        // to a system chooser; otherwise the else branch below streams the asset
                        // straight into WallpaperManager.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isSupported())
                        {
                            // If able, intent to set as photo
                            if (wallpaperAllowed)
                            {
                                String assetName = getAssetPath(position);
                                if (assetName != "")
                                {
                                    // wallpaperAllowed is true here, so the copy always gets the
                                    // wallpaper name, and a new numbered copy is written on each
                                    // selection.
                                    Uri wallpaperUri = copyPhotoToStorage(position, wallpaperAllowed);
                                    File wallpaperImage = new File(wallpaperUri.getPath());
                                    String filePath = wallpaperImage.getAbsolutePath();

                                    // Looks for a media store row whose DATA column equals the
                                    // copy's absolute path, so an already indexed file is reused
                                    // rather than inserted a second time.
                                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            new String[]
                                            { MediaStore.MediaColumns._ID },
                                            MediaStore.MediaColumns.DATA + "=? ",
                                            new String[]
                                            { filePath }, null);

                                    if (cursor != null && cursor.moveToFirst())
                                    {
                                        // Use the existing entry for the wallpaper image
                                        int idColumnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                                        int id = cursor.getInt(idColumnIndex);
                                        // The content Uri is the images collection Uri with the
                                        // row's numeric id appended, e.g. id 42 gives the
                                        // collection Uri followed by /42.
                                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                                    }
                                    else if (wallpaperImage.exists())
                                    {
                                        // Add the existing file to the media store
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.MediaColumns.DATA, filePath);

                                        try
                                        {
                                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        }
                                        catch (IllegalArgumentException e)
                                        {
                                            // Android 10 and later refuse the file path; the chooser
                                            // then reads the photo through the asset provider.
                                            uri = Uri.parse("content://com.mivorio.dev518489.app474536.provider.FileAssetProvider/" + assetName);
                                        }
                                    }

                                    // Closed here on every branch, after any id has been read.
                                    if (cursor != null)
                                    {
                                        cursor.close();
                                    }

                                    // If the file has no row and does not exist, uri stays null
                                    // and nothing is started, though the item still counts as
                                    // handled.
                                    if (uri != null) // Content is in the media store and is a valid image (or should be at least)
                                    {
                                        // ACTION_ATTACH_DATA with an image type asks the user to
                                        // pick a handler for the photo; the NEW_TASK flag is set
                                        // on the chooser intent itself.
                                        intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                        intent.setDataAndType(uri, "image/*");
                                        intent.putExtra("mimeType", "image/*");
                                        intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        try
                                        {
                                            startActivity(intent);
                                            break itemBlock;
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                            // The chooser could not be launched; WallpaperSupport
                                            // decides between showing its own chooser and setting
                                            // the wallpaper directly below.
                                            if (WallpaperSupport.isChooserMissing())
                                            {
                                                // No chooser available
                                                WallpaperSupport.openChooser(this);
                                                break itemBlock;
                                            }
                                            else
                                            {
                                                // Try set wallpaper method
                                                try
                                                {
                                                    String wallpaperAsset = getAssetPath(position);
                                                    if (wallpaperAsset != "")
                                                    {
                                                        try
                                                        {
                                                            // Raised before setStream and lowered again on
                                                            // IOException, since after a failure no wallpaper
                                                            // change is expected.
                                                            settingWallpaper = true;
                                                            InputStream wallpaperStream = getResources().getAssets().open(wallpaperAsset);
                                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                            wallpaperManager.setStream(wallpaperStream);
                                                            wallpaperStream.close();
                                                        }
                                                        catch (IOException ioException)
                                                        {
                                                            settingWallpaper = false;
                                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                }
                                                catch (NullPointerException nullPointerException)
                                                {
                                                }
                                                // A NullPointerException in the fallback is
                                                // swallowed without a message, and the item is still
                                                // reported as handled.
                                                break itemBlock;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Set as bitmap
                            String assetName = getAssetPath(position);
                            if (assetName != "")
                            {
                                try
                                {
                                    // Same direct WallpaperManager route as the fallback above,
                                    // used where the chooser route is not offered.
                                    settingWallpaper = true;
                                    InputStream wallpaperStream = getResources().getAssets().open(assetName);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(wallpaperStream);
                                    wallpaperStream.close();
                                }
                                catch (IOException e)
                                {
                                    settingWallpaper = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                            break itemBlock;
                        }
                    }
                    break itemBlock;
                // onCreateContextMenu never adds group 2; it is consumed without any action.
                case 2:
                    break itemBlock;
                // Group 3, added only when shareAllowed is set.
                case 3: // Share
                    if (shareAllowed)
                    {
                        if (shareAllowed)
                        {
                            // Share photo
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg"); // Limit shareable apps to just those that can receive a jpeg file
                            String assetName = getAssetPath(position);
                            if (assetName != "")
                            {
                                // Shares through the FileAssetProvider content Uri built from the
                                // asset path, so no copy to storage is made on this path.
                                uri = Uri.parse("content://com.mivorio.dev518489.app474536.provider.FileAssetProvider/" + assetName);
    
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // intent stays null when the array entry is empty, and then no chooser is
                        // shown.
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break itemBlock;
                default:
                    return super.onContextItemSelected(item);
                }
            }
            else
            {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_gallery60170);

        // Register receiver for wallpaper changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        // Only the first onCreate of this instance looks up the theme id, since the field starts
        // at -1.
        if (themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            ActionBarHelper.applyTheme(bar, false, themeLoader.getTheme(this, "classic"));
            ActionBarHelper.applyStyle(this, bar, themeId);
        }

        GridView gridview = (GridView) findViewById(R.id.gridview);
        if (gridview != null)
        {
            // Calculate appropriate item height - should be equal to item width.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The item size starts as a third of the shorter screen side; the column count is the
            // width divided by that size, rounded up; then the size is recomputed to fill the
            // width minus 4 pixels of spacing. Example: 720x1280 gives min(240, 426)=240, 3
            // columns, size 236; 1280x720 gives 240, 1280/240=5 rounded up to 6 columns, size
            // 1280/6-4=209.
            galleryItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            numGridColumns = display.getWidth() / galleryItemSize;
            // Comparing the integer quotient with the exact one rounds up whenever the width is
            // not a whole multiple of the item size.
            if (numGridColumns < display.getWidth() / (double) galleryItemSize)
            {
                ++numGridColumns;
            }
            galleryItemSize = (display.getWidth() / numGridColumns) - 4; // 4 is hardcoded horizontal spacing

            // Create adapter
            galleryAdapter = new GalleryGridAdapter(this, this);
            gridview.setNumColumns(numGridColumns);
            gridview.setAdapter(galleryAdapter);

            if (wallpaperAllowed || shareAllowed)
            {
                // Without either action there would be no menu entries, so no context menu is
                // attached.
                registerForContextMenu(gridview); // Attach context menu
            }

            gridview.setOnItemClickListener(new GalleryItemClickListener(this));
        }

        ActivityLifecycleHelper.attachLayout(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppStartupHelper.run(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The cast holds because the grid view is the only view registered for a context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        if (wallpaperAllowed)
        {
            // Group ids 1 and 3 must match the cases in onContextItemSelected, which reads
            // info.position back as the item id.
            menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed)
        {
            menu.add(3, info.position, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        // Dialog id 0 builds the about dialog; every other id goes to the framework.
        case 0:
            return AboutDialogFactory.createAboutDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        if (inflater != null)
        {
            inflater.inflate(R.menu.default_options_menu, menu);
        }
        // The inflated items are added before super, whose return value decides whether the menu
        // is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        // ActionBarHelper gets the first chance; super runs only when it returns false.
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        // Uses the themeId set in onCreate, so the action bar styling is reapplied each time the
        // activity starts.
        ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }
}
