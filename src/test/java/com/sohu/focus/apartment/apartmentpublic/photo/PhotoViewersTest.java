/*
 * Robolectric tests of two photo viewers: the app's photo grid and zoom pager, and the upload
 * library's zoom screen for photos picked for a comment. The first test builds each activity from
 * the intent the previous one started, checking the extras passed along. The second seeds the
 * upload database with one local photo under a timestamp and opens the library zoom view with one
 * web URL. It then deletes the local photo through the confirm dialog and checks both the database
 * and the result intent.
 */
package com.sohu.focus.apartment.apartmentpublic.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.apartmentpublic.photo.model.PhotoZoomImgModel;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoListActivity;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoShowActivity;
import com.sohu.focus.apartment.apartmentpublic.photo.view.PhotoZoomActivity;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Viewing photos: the photo list opens the tapped photo large, the large view counts pages and leads
 * to the full list; in the picker's zoom view, deleting a picked photo drops it from the comment's
 * photos and returns the remaining web photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewersTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * Three photos with numbered large and small URLs. The list goes into intents as a
     * serializable extra under urlList, which is how the list screen's extra is read back below.
     */
    private static ArrayList<PhotoZoomImgModel> photos() {
        ArrayList<PhotoZoomImgModel> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            PhotoZoomImgModel model = new PhotoZoomImgModel();
            model.setImgUrl("http://img.example/comment/" + i + ".jpg");
            model.setSmallImgUrl("http://img.example/comment/" + i + "_s.jpg");
            list.add(model);
        }
        return list;
    }

    @Test
    public void listOpensTheTappedPhotoLargeAndLargeViewLeadsToTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShowActivity.class)
                .putExtra("urlList", photos());
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, intent).setup().get();
        GridView grid = (GridView) show.findViewById(R.id.photo_show_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping position 1, the second photo, should start the zoom activity with position 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent zoomIntent = shadowOf(show).getNextStartedActivity();
        assertEquals(PhotoZoomActivity.class.getName(), zoomIntent.getComponent().getClassName());
        assertEquals(1, zoomIntent.getIntExtra("position", -1));

        // The started intent is reused with seePhotoList added; the list button is tapped further
        // down.
        zoomIntent.putExtra("seePhotoList", true);
        PhotoZoomActivity zoom = Robolectric.buildActivity(PhotoZoomActivity.class, zoomIntent).setup().get();
        TextView count = (TextView) zoom.findViewById(R.id.photo_zoom_count);
        // The counter is one-based: position 1 of 3 shows 2/3, and moving the pager to item 2
        // shows 3/3.
        assertEquals("2/3", count.getText().toString());
        ((ViewPager) zoom.findViewById(R.id.photo_zoom_pager)).setCurrentItem(2);
        assertEquals("3/3", count.getText().toString());
        zoom.findViewById(R.id.photo_zoom_list).performClick();
        Intent listIntent = shadowOf(zoom).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), listIntent.getComponent().getClassName());
        // All three photos travel on to the list screen under urlList.
        assertEquals(3, ((ArrayList<?>) listIntent.getSerializableExtra("urlList")).size());
    }

    @Test
    public void deletingAPickedPhotoDropsItAndReturnsTheWebPhotos() {
        // The same stamp is used both to save the local photo and to open the zoom view, which
        // finds picked photos by it.
        String stamp = "1_110002";
        UploadDbController db = UploadDbController.getInstance(RuntimeEnvironment.getApplication());
        db.saveUnUploadLocalImg("c2", "", stamp, "/sdcard/DCIM/a.jpg", -1, "", 0, "");
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://img.example/comment/9.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity.class)
                .putExtra("position", 1).putExtra(PhotoEventUtils.IMG_TIMESTAMP, stamp)
                .putExtra(PhotoEventUtils.IMG_URLS, urls);
        Activity zoom = Robolectric.buildActivity(com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity.class, intent)
                .setup().get();
        TextView count = (TextView) zoom.findViewById(com.sohu.focus.lib.upload.R.id.photo_zoom_count);
        // One web URL plus the one local photo make two, and position 1 shows 2/2. Because the
        // delete below empties the database, the photo at position 1 is the local one.
        assertEquals("2/2", count.getText().toString());

        // Delete asks for confirmation in a dialog. Its positive button removes the photo, after
        // which the count drops to 1/1 and no photo is left under the stamp.
        zoom.findViewById(com.sohu.focus.lib.upload.R.id.photo_zoom_delete).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(com.sohu.focus.lib.upload.R.id.positive_btn).performClick();
        assertEquals("1/1", count.getText().toString());
        assertTrue(db.queryLocalToUploadImgByTime(stamp).isEmpty());

        // Back finishes the screen with a result whose ZOOM_LIST holds the remaining web URLs,
        // here the single one passed in.
        zoom.findViewById(com.sohu.focus.lib.upload.R.id.photo_zoom_back).performClick();
        assertTrue(zoom.isFinishing());
        assertEquals(urls, shadowOf(zoom).getResultIntent()
                .getStringArrayListExtra(com.sohu.focus.lib.upload.photozoom.PhotoZoomActivity.ZOOM_LIST));
    }
}
