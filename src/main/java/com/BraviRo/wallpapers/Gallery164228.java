/*
 * Shows a grid of bundled asset photos, opens a detail screen on tap, and offers a long-press menu
 * to share a photo or set it as wallpaper. onCreate sizes the grid from the display and wires up
 * PhotoAdapter, whose view holders report taps through openPhotoDetail and build the context menu
 * that onContextItemSelected answers. Setting a wallpaper needs external storage write permission,
 * so the chosen position waits in pendingPosition until the menu handler or
 * onRequestPermissionsResult calls applyWallpaper. That method copies the asset into public
 * Pictures and hands its media store entry to a "set as" chooser, or streams the asset straight to
 * WallpaperManager. The wallpaperPending flag is set before each attempt, so a registered
 * broadcast receiver can show one success toast when the system reports the change.
 */
package com.BraviRo.wallpapers;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves as the PhotoClickListener given to every view holder, so grid taps arrive in
 * openPhotoDetail.
 */
public class Gallery164228 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested view holder can read it; when both flags are false, no context
     * menu listener is attached to grid cells.
     */
    private static boolean canShare = true;
    /**
     * False when DeviceSupport.isRestricted() returns true, which hides the wallpaper menu entry
     * and makes applyWallpaper do nothing.
     */
    private static boolean canSetWallpaper = !DeviceSupport.isRestricted();

    private static AndromoActivity.PreferenceHelper preferenceHelper = new AndromoActivity.PreferenceHelper();

    PhotoAdapter photoAdapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * -1 means not yet read; onCreate then fills it from SettingsReader.
     */
    int sourceId = -1;

    private int lastPosition = -1;
    /**
     * True from the moment a wallpaper is applied until the WALLPAPER_CHANGED broadcast arrives or
     * a direct set fails; it decides whether the receiver shows the success toast.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Side in pixels of each square thumbnail, computed once in onCreate and passed to
     * PhotoAdapter.
     */
    private int columnWidth = 0;
    private int spanCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Read by the rationale dialog's OK button as the permission request code; set to 2 first so
     * onRequestPermissionsResult recognises the answer.
     */
    int requestCode;
    /**
     * Photo position awaiting permission; onRequestPermissionsResult reads it back once the grant
     * arrives.
     */
    private int pendingPosition;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent chooser = null;
        // The item id is the adapter position stored by onCreateContextMenu, so it is NO_POSITION
        // (-1) if the holder was detached when the menu opened.
        int index = menuItem.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        // Group 1 is the wallpaper entry and group 3 the share entry, as PhotoViewHolder adds
        // them; group 2 is accepted and ignored.
        switch (menuItem.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    requestCode = 2;
                    pendingPosition = index;
                    // The export in applyWallpaper writes to public Pictures, so the permission
                    // must be held first; otherwise it is requested and the flow resumes in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // When the platform asks for an explanation, a dialog shows it first; only
                        // OK goes on to request permission, and Cancel just closes it.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) return;
                                    ActivityCompat.requestPermissions(Gallery164228.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        return true;
                    }
                    // Permission already held: apply at once without a round trip.
                    this.applyWallpaper(pendingPosition);
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    // Shares a content URI under the app's asset provider authority built from the
                    // asset path, so the receiving app can read the image without storage access;
                    // the type is image/jpeg whatever the file's extension.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/jpeg");
                    String assetPath = this.getPhotoAssetPath(index);
                    if (assetPath != "") {
                        intent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.BraviRo.wallpapers.provider.FileAssetProvider/" + assetPath));
                        chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                    }
                    // With an empty path no chooser is built; control falls to the final return
                    // true, so the event is still consumed.
                    if (chooser != null) {
                        this.startActivity(chooser);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        this.registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (this.sourceId == -1) {
            this.sourceId = SettingsReader.getSourceId(this);
        }
        this.setupActivity();
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager windowManager = (WindowManager)this.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            // A third of the shorter side sets the target cell size. Example: a 1000×1500 display
            // gives min(333, 500) = 333, then 1000 / 333 = 3 columns, and since 3 < 1000 / 333.0
            // (about 3.003) the count rises to 4.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth() / this.columnWidth;
            if (this.spanCount < (double)display.getWidth() / this.columnWidth) {
                ++this.spanCount;
            }
            // Re-divides so the columns fill the full width; continuing the example, 1000 / 4 =
            // 250 pixels per cell.
            this.columnWidth = display.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            // The activity is passed as the click listener, so holder taps call openPhotoDetail
            // here.
            this.photoAdapter = new PhotoAdapter(this, this.columnWidth, this);
            if (this.layoutMode == 1) {
                // Only grid mode gets spacing between cells.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        // Loads the ad after the grid is set up; refreshAds repeats this same call.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops when the activity is
        // destroyed.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper storage request, falls through to the checks below;
        // every other code goes to the superclass.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: 
        }
        // An empty result means the request was cancelled; the pending wallpaper is then dropped
        // without a message.
        if (grantResults.length <= 0) return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        this.applyWallpaper(this.pendingPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private String getPhotoAssetPath(int position) {
        // Position indexes photo_files, while the grid reads photo_index_files, so both arrays
        // must list the photos in the same order.
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery164228_photo_files);
        // An empty entry yields an empty path, which every caller treats as "no photo".
        if (photoFiles[position] == "") return "";
        return "Gallery164228/gallery_839374_584538_164228/" + photoFiles[position];
    }

    private void applyWallpaper(int position) {
        if (canSetWallpaper) {
            // Below Gingerbread, unless WallpaperFallback.canUseChooser() is true, the asset is
            // streamed to WallpaperManager with no copy and no chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.canUseChooser()) {
                String assetPath = this.getPhotoAssetPath(position);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the WALLPAPER_CHANGED broadcast the change
                        // triggers finds it true.
                        this.wallpaperPending = true;
                        InputStream inputStream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            // Closed in finally, so the asset stream is released even if setStream
                            // throws.
                            inputStream.close();
                        }
                        return;
                    }
                    catch (IOException ioException) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (!canSetWallpaper) return;
            String assetPath = this.getPhotoAssetPath(position);
            if (assetPath == "") return;
            // Copies the asset into Pictures; null means the path was empty or the copy failed.
            Uri uri = this.exportPhotoToPictures(position, canSetWallpaper);
            if (uri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(uri.getPath());
            String absolutePath = file.getAbsolutePath();
            // Looks for an existing media store row for the exported file, so a known id is reused
            // and no second row is inserted.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
            Uri mediaUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
                mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
            } else if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (mediaUri != null) {
                // ATTACH_DATA with an image type lets the user pick any app that accepts "set as";
                // the URI grants let that app open the media store entry.
                Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // Set before launching; the receiver clears it when the wallpaper changes.
                    this.wallpaperPending = true;
                    this.startActivity(chooser);
                    return;
                }
                catch (ActivityNotFoundException activityNotFoundException) {
                    // No app answers the chooser: WallpaperFallback is shown if available,
                    // otherwise the asset is streamed directly as on old platforms.
                    if (WallpaperFallback.isAvailable()) {
                        WallpaperFallback.show(this);
                        return;
                    }
                    // No app handles the chooser, so set the wallpaper directly
                    try {
                        if (assetPath != "") {
                            try {
                                this.wallpaperPending = true;
                                InputStream inputStream = this.getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                }
                                finally {
                                    inputStream.close();
                                }
                                return;
                            }
                            catch (IOException ioException) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        return;
                    }
                    catch (NullPointerException nullPointerException) {
                        return;
                    }
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int position, boolean asWallpaper) {
        File file = null;
        String assetPath = this.getPhotoAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "sunset.png" gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        // Example: asset "sunset.png" exported as wallpaper becomes "wallpaper"
                        // plus ".png".
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // From Froyo on, the public Pictures directory API is used; before that the same
                // path is assembled from the external storage root, and both end in the same fixed
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "glitter wallpaper");
                } else {
                    String directoryPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "glitter wallpaper";
                    directory = new File(directoryPath);
                }
                if (!directory.exists()) {
                    // Created on first export, with any missing parents.
                    directory.mkdirs();
                }
                String filePath = directory.getAbsolutePath();
                if (filePath != null) {
                    // Appends a counter so earlier exports are never overwritten.
                    filePath = Gallery164228.uniqueFilePath(filePath, fileName, extension);
                }
                Uri fileUri;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // After the copy, the scanner broadcast asks for the new file to be
                        // indexed so galleries and the media store can find it.
                        Gallery164228.copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
                        this.sendBroadcast(intent);
                    }
                    catch (IOException ioException) {
                        ioException.printStackTrace();
                        return null;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Tries baseName+extension, then adds 1, 2, … until a name is free. Example: with
     * wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
     */
    private static String uniqueFilePath(String directory, String baseName, String extension) {
        int counter = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        while (file.exists()) {
            fileName = baseName + ++counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies in 8192-byte chunks; an IOException is logged and rethrown, which makes
     * exportPhotoToPictures return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return;
        }
        catch (IOException ioException) {
            ioException.printStackTrace();
            throw ioException;
        }
        finally {
            // Both streams are closed whether copying succeeded or not; closing the buffered
            // output flushes its last partial chunk to the file.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException closeException) {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The detail activity is looked up by name at runtime; if the class is missing, the
            // tap is ignored.
            Class<?> clazz = Class.forName("com.BraviRo.wallpapers.Gallery164228_Content");
            Intent intent = new Intent(this, clazz);
            // If the detail screen is already in the task, activities above it are cleared rather
            // than another copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position goes under "index_position"; it can be NO_POSITION if
            // the holder was detached at tap time.
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
            return;
        }
        catch (ClassNotFoundException classNotFoundException) {
            return;
        }
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery164228_activity_title);
    }

    @Override
    protected final boolean isPreferenceEnabled() {
        return preferenceHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setActivityContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        // Reloads the ad in the same layout that onCreate fills.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    /**
     * Receives every wallpaper change while registered, including those made by other apps, but
     * shows a toast only while this activity has one pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after the toast means a single change produces one message, even
            // if more broadcasts follow.
            if (Gallery164228.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery164228.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies square thumbnails of thumbnailSize pixels, one per entry of the photo_index_files
     * array, and gives each holder the click listener.
     */
    public static final class PhotoAdapter
    extends RecyclerView.Adapter {
        Resources resources;
        String[] photoFiles;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        int photoFilesArrayId = R.array.Gallery164228_photo_index_files;
        private PhotoClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener photoClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // Loaded once, so the item count stays fixed for the adapter's lifetime.
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = photoClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder == null) return;
            if (photoViewHolder.thumbnail == null) return;
            // Thumbnails come from the same asset folder as the full photos, but their file names
            // come from the index array.
            String assetPath = "Gallery164228/gallery_839374_584538_164228/" + this.photoFiles[position];
            ImageLoadTarget imageLoadTarget = new ImageLoadTarget(photoViewHolder.thumbnail, assetPath);
            // The tag records which path this view awaits while a load may be pending; it is
            // cleared when loadDrawable returns a drawable immediately.
            photoViewHolder.thumbnail.setTag(assetPath);
            BitmapDrawable bitmapDrawable = this.imageLoader.loadDrawable(assetPath, imageLoadTarget);
            // A null result leaves the view to imageLoadTarget, which was handed the view and
            // path.
            if (bitmapDrawable == null) return;
            photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
            photoViewHolder.thumbnail.setTag(null);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
        }

        public static final class PhotoViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener photoClickListener;

            public PhotoViewHolder(View view, int size, PhotoClickListener photoClickListener) {
                super(view);
                this.photoClickListener = photoClickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one action, wallpaper or
                // share, is enabled.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail == null) return;
                // Forces a square cell whose side is the columnWidth computed in onCreate.
                this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }

            @Override
            public final void onClick(View view) {
                if (this.photoClickListener == null) return;
                // The position is passed on unchanged, even when it is NO_POSITION during layout
                // changes.
                int position = this.getAdapterPosition();
                this.photoClickListener.openPhotoDetail(position);
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes each item's id so onContextItemSelected knows which photo
                // was pressed; group ids 1 and 3 mark the action.
                int position = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (!canShare) return;
                contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

    }

}
