/*
 * Robolectric tests for the gallery screen and its helpers. Each test opens Gallery164228 afresh,
 * then drives the grid by click, long click and context-menu choices, and checks the thumbnails,
 * the photo screen, intents sent through choosers, permission handling and the streams the app
 * serves. The assets are expected to be solid colours, so a decoded image is recognised by its
 * centre pixel. finishLoads must run before images are inspected, because decodes happen on
 * ImageLoader's background thread and arrive by way of the main looper.
 */
package com.BraviRo.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Adapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Asset folder of the photos; the photo screen builds its paths with the same prefix.
     */
    static final String FOLDER = "Gallery164228/gallery_839374_584538_164228/";
    /**
     * Expected centre colour of photos 0, 1 and 2, as ARGB; the thumbnail test indexes it by
     * position, so there must be one entry per photo.
     */
    static final int[] COLOURS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2};
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Action of the activity that a runtime permission request starts, which is how a request
     * shows up among the started activities.
     */
    static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    Gallery164228 gallery;
    RecyclerView recycler;

    @Before
    public void openGallery() {
        // setupActivity takes the screen through create, start and resume and makes it visible, so
        // the grid is laid out and its view holders exist.
        gallery = Robolectric.setupActivity(Gallery164228.class);
        recycler = gallery.findViewById(R.id.recycler);
    }

    ImageView thumbnail(int position) {
        // Works only for positions already laid out; otherwise the holder is null and this throws.
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Lets the background decodes finish and their results reach the main thread. */
    static void finishLoads() throws InterruptedException {
        // About one second in all: each sleep gives the decode thread time to run, and each idle
        // runs the callbacks it posted to the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void assertShows(int colour, ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Shifts 0, 8 and 16 compare blue, green and red, skipping alpha. Each channel may differ
        // by up to 7 for JPEG loss, so a channel of 47 accepts 40 to 54.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) < 8);
        }
    }

    byte[] asset(int position) throws IOException {
        // Raw bytes of the photo at that position, for byte-for-byte checks against copies and
        // served streams.
        String name = gallery.getResources().getStringArray(R.array.Gallery164228_photo_files)[position];
        try (InputStream in = gallery.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    /** Long-presses a thumbnail and returns the context menu dialog. */
    AlertDialog longPress(int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The long click opens the context menu as a dialog, so it is the latest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void choose(int position, String title) {
        AlertDialog menu = longPress(position);
        // Items are found by title rather than by index, and the idle afterwards runs whatever the
        // click posted.
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getTitle().toString().equals(title)) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    Intent nextChosenIntent(String action) {
        // Takes the intent off the queue of started activities, so successive calls check
        // successive starts. It must be a chooser wrapping an intent with the given action.
        Intent chooser = shadowOf(gallery.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void galleryShowsOneDecodedSquareThumbnailPerPhotoAndRefreshesAds() throws Exception {
        assertEquals("Glitter Wallpapers", gallery.getSupportActionBar().getTitle().toString());
        // The grid is sized by the thumbnail list, not by the full-size photo list.
        int photos = gallery.getResources().getStringArray(R.array.Gallery164228_photo_index_files).length;
        assertEquals(photos, recycler.getAdapter().getItemCount());
        // 320 px wide: min(106, 156) = 106, 320 / 106 = 3, rounded up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        finishLoads();
        for (int i = 0; i < photos; i++) {
            ImageView view = thumbnail(i);
            // 80 px: the 320 px width split into 4 columns.
            assertEquals(80, view.getLayoutParams().width);
            assertEquals(80, view.getLayoutParams().height);
            // A null tag shows the thumbnail was filled, either by a cache hit or by its target.
            assertNull(view.getTag());
            assertShows(COLOURS[i], view);
        }
        LinearLayout ads = gallery.findViewById(R.id.contentAdLayout);
        // The ad area must hold exactly one view after refreshAds.
        gallery.refreshAds();
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void loadedImageSkipsViewRetaggedForAnotherPhoto() throws Exception {
        finishLoads();
        // Decoded once, then handed out from the cache at once.
        BitmapDrawable red = ImageLoader.getInstance(gallery).loadDrawable(FOLDER + "red.jpg", null);
        assertSame(thumbnail(0).getDrawable(), red);
        ImageView view = new ImageView(gallery);
        ImageLoadTarget target = new ImageLoadTarget(view, FOLDER + "red.jpg");
        // A view retagged for another photo gets no drawable from this load and keeps its new tag.
        view.setTag(FOLDER + "green.jpg");
        target.onImageLoaded(red);
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "green.jpg", view.getTag());
        // With the matching tag the drawable is set and the tag is cleared.
        view.setTag(FOLDER + "red.jpg");
        target.onImageLoaded(red);
        assertSame(red, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void tapOpensPhotoScreenShowingThatPhoto() throws Exception {
        // Tapping position 1 must start the photo screen with index_position 1.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(gallery.getApplication()).getNextStartedActivity();
        assertEquals(Gallery164228_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));
        Gallery164228_Content content = Robolectric.buildActivity(Gallery164228_Content.class, intent).setup().get();
        // The full photo may need a background decode, so loads are awaited before it is checked.
        finishLoads();
        assertShows(COLOURS[1], content.photoView);
    }

    @Test
    public void longPressMenuHasTitleAndBothItemsWithPosition() {
        // Both items carry the pressed position, 2, as their item id; the group ids 1 and 3 tell
        // the two actions apart.
        AlertDialog menu = longPress(2);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        Adapter items = shadowOf(menu).getAdapter();
        assertEquals(2, items.getCount());
        MenuItem wallpaper = (MenuItem) items.getItem(0);
        MenuItem share = (MenuItem) items.getItem(1);
        assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals("Share", share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void setAsWallpaperCopiesPhotoStartsChooserAndToastsOnce() throws Exception {
        // Granted up front, so choosing the item goes straight to copying the photo and opening
        // the chooser.
        shadowOf(gallery.getApplication()).grantPermissions(STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "glitter wallpaper");
        choose(0, "Set as wallpaper");
        // The first copy is wallpaper.jpg; the second, with that name taken, is wallpaper1.jpg.
        assertArrayEquals(asset(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent attach = nextChosenIntent(Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        // The photo is attached by its media store uri, not by a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        choose(1, "Set as wallpaper");
        assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        nextChosenIntent(Intent.ACTION_ATTACH_DATA);

        // The wallpaper-changed broadcast shows one toast; a second broadcast adds no toast, so
        // the count stays at 1.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void setAsWallpaperWithoutPermissionAsksAndGoesOnOnlyWhenGranted() {
        choose(0, "Set as wallpaper");
        // With no grant, the choice asks for the storage permission under request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Clears the permission request's own start, so the null check below sees only what the
        // results trigger.
        shadowOf(gallery.getApplication()).clearNextStartedActivities();
        // A denied result, and an empty one as when the request is cancelled, must both start
        // nothing; only the granted result reaches the chooser.
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[0]);
        assertNull(shadowOf(gallery.getApplication()).getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        nextChosenIntent(Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void rationaleDialogAsksForPermissionOnlyFromPositiveButton() {
        // With a rationale due, the choice shows an explanation dialog before any request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(1, "Set as wallpaper");
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing with the negative button starts no request.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery.getApplication()).getNextStartedActivity());
        choose(1, "Set as wallpaper");
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button starts the permission request activity.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(REQUEST_PERMISSIONS, shadowOf(gallery.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsStreamThatProviderServesAsThePhotoBytes() throws Exception {
        choose(2, "Share");
        // Share sends the photo as image/jpeg through a chooser, and reading the stream uri back
        // through the content resolver must give the asset's exact bytes.
        Intent send = nextChosenIntent(Intent.ACTION_SEND);
        assertEquals("image/jpeg", send.getType());
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(2), in.readAllBytes());
        }
    }
}
