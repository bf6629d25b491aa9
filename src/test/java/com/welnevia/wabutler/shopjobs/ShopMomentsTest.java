/*
 * Exercises the photo picking behind shop moments. A content provider registered under
 * MediaStore's authority serves three small JPEGs in two buckets, and the promotion page's script
 * bridge is called as the web page would call it. The test follows the chain promotion page →
 * album grid → folder list → album grid → promotion page. Each screen's result is handed back by
 * hand with receiveResult, because Robolectric does not deliver it. The last step checks that the
 * picked photo reaches the page as a giveBase64ToJS call carrying a data URL.
 */
package com.welnevia.wabutler.shopjobs;

import static com.welnevia.wabutler.shopjobs.ShopProfileTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.welnevia.wabutler.R;
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.AlbumActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ImageFileActivity;
import com.welnevia.wabutler.ui.activity.main_funtion.shoppromotion.ShopPromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** Shop moments (F_MOMENTS): the promotion page picks photos from the phone's albums and gets them as base64. */
@RunWith(RobolectricTestRunner.class)
public class ShopMomentsTest extends ShopJobsTest {

    /** The phone's photos: two in "Camera", one in "Screenshots". */
    private static void photosOnThePhone() throws Exception {
        // These are the columns the album screens read, and the rows below fill them in this
        // order.
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        // Each entry is an id, a bucket id and a bucket name: ids 1 and 2 share bucket 10, and id
        // 3 is alone in bucket 20.
        String[][] photos = {{"1", "10", "Camera"}, {"2", "10", "Camera"}, {"3", "20", "Screenshots"}};
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (String[] photo : photos) {
            File file = new File(dir, "IMG_" + photo[0] + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Real JPEG files in the cache directory, so the DATA column points at files that
                // decode.
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // PICASA_ID is left empty and SIZE is fixed at "1000"; TITLE and DISPLAY_NAME both
            // take the file name, e.g. "IMG_3.jpg".
            images.addRow(new Object[]{photo[0], photo[1], "", file.getPath(), file.getName(), file.getName(), "1000", photo[2]});
        }
        // There are no thumbnail rows, so every thumbnail lookup comes back empty.
        MatrixCursor thumbnails = new MatrixCursor(new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA});
        Photos.images = images;
        Photos.thumbnails = thumbnails;
        // From here on, queries to the media store authority go to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    /** The phone's media store, answering the two queries the album screens make. */
    public static class Photos extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider itself; the test sets these before
         * registering it, and every query returns one of these same objects.
         */
        static Cursor images;
        static Cursor thumbnails;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the images URI gets the images; any other URI gets the thumbnail cursor.
            // Rewinding to before the first row is needed because the cursors are shared: an
            // earlier query would have left the cursor at its end, and the next screen would read
            // no rows.
            Cursor cursor = uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? images : thumbnails;
            cursor.moveToPosition(-1);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Depth-first search that returns root itself if it matches, else the first match among its
     * children in child order, or null when nothing under root is of that type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void photosPickedFromAnAlbumAreHandedToThePage() throws Exception {
        photosOnThePhone();
        Intent intent = openFromHome("F_MOMENTS");
        ShopPromotionActivity moments = Robolectric.buildActivity(ShopPromotionActivity.class, intent).setup().get();
        WebView page = find(moments.getWindow().getDecorView(), WebView.class);
        // The page's URL carries the shop and user ids that the set-up wrote to the preferences.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("?shopId=" + shopId + "&userId=" + userId));

        // The page asks for pictures through jsObj.getImageFromPhone(width, length).
        Object jsObj = shadowOf(page).getJavascriptInterface("jsObj");
        Method pick = jsObj.getClass().getMethod("getImageFromPhone", int.class, int.class);
        pick.setAccessible(true);
        // 640 and 640 are the width and length the page asks for; the call itself only starts the
        // album screen.
        pick.invoke(jsObj, 640, 640);
        Intent toAlbum = awaitStarted(moments);
        assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        GridView grid = album.findViewById(R.id.myGrid);
        // Two cells, for the two Camera photos rather than all three.
        assertEquals(2, grid.getAdapter().getCount());
        // With nothing selected, the OK button is off.
        assertFalse(album.findViewById(R.id.ok_button).isEnabled());

        tap(album.findViewById(R.id.nav_right_btn));
        Intent toFolders = awaitStarted(album);
        ImageFileActivity folders = Robolectric.buildActivity(ImageFileActivity.class, toFolders).setup().get();
        GridView folderGrid = folders.findViewById(R.id.imagefile_gv);
        assertEquals(2, folderGrid.getAdapter().getCount());
        // The test does not fix the bucket order, so the Screenshots position is found by name.
        int screenshots = "Screenshots".equals(((com.welnevia.wabutler.common.attr.ImageBucket) folderGrid.getAdapter().getItem(0)).bucketName) ? 0 : 1;
        // A folder tap finishes the folder list at once; its result, handed to the album, narrows
        // the grid to the one screenshot.
        folderGrid.performItemClick(null, screenshots, 0);
        assertTrue(folders.isFinishing());
        shadowOf(album).receiveResult(toFolders, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());

        View cell = grid.getAdapter().getView(0, null, grid);
        // Toggling the cell's button selects the photo, which turns the OK button on.
        find(cell, ToggleButton.class).performClick();
        assertTrue(album.findViewById(R.id.ok_button).isEnabled());
        tap(album.findViewById(R.id.ok_button));
        assertTrue(album.isFinishing());

        // The album's result carries no data here; the promotion page answers it by loading a
        // javascript: URL into the web view.
        shadowOf(moments).receiveResult(toAlbum, shadowOf(album).getResultCode(), null);
        String sent = shadowOf(page).getLastLoadedUrl();
        assertTrue(sent, sent.startsWith("javascript:giveBase64ToJS('data:image/png;base64,"));
    }
}
