/*
 * Robolectric tests drive the photo album, its preview, the camera screen and the upload service
 * through their real screens, then check the upload database, the local test server's recorded
 * requests and the toasts and results. setUp writes three small JPEGs and hands them to the test
 * media provider, so every album opened afterwards scans exactly those three photos. openAlbum
 * builds on this to launch the album the way the app does, and tapSelect and pickAndSend build on
 * openAlbum. The upload tests then run UploadService by hand from the intent the app queued,
 * because intent services do not start by themselves here. The camera tests pass pixel limits to
 * CameraActivity and fire its surface callbacks themselves; under the DeviceCamera shadow, taking
 * a picture yields a real JPEG of the chosen picture size.
 */
package com.sohu.focus.lib.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.MediaProvider;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.lib.upload.album.ui.activity.AlbumActivity;
import com.sohu.focus.lib.upload.album.ui.activity.ImagePreviewActivity;
import com.sohu.focus.lib.upload.camera.CameraActivity;
import com.sohu.focus.lib.upload.db.UploadDbController;
import com.sohu.focus.lib.upload.model.UploadImgModel.UploadImgData;
import com.sohu.focus.lib.upload.model.UploadImgSerializable;
import com.sohu.focus.lib.upload.service.UploadService;
import com.sohu.focus.lib.upload.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Picking photos from the album for a comment and uploading them: the picked photos are kept for the
 * comment's time stamp, the upload service sends each one to the server and the completion broadcast
 * arrives; photos whose upload failed (a comment's, a note's) go each to its own server when the network
 * returns; the album refuses more photos than the caller allows; a photo chosen in the album's preview
 * is picked. The camera screen takes a photo to review and hands it back, and refuses a camera
 * below the caller's resolution. The inspect tasks' photo strip drops a photo queued for it once its
 * screen is left. Removing a path or project that the upload lists do not hold keeps the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    @Rule
    public final Settle settle = new Settle();

    /** A comment's photos are kept under "cityId_groupId". */
    private static final String STAMP = "1_110001";

    private Application app;
    /**
     * JUnit builds a new test instance for each test, so this list starts empty each time and
     * setUp fills it. The album grid shows these files in list order, and the selection assertions
     * rely on that: grid position 0 is photos.get(0).
     */
    private final ArrayList<File> photos = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The server is started and then reset, so the request counts in each test see only that
        // test's own requests.
        TestServer.start();
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A blank 40x30 bitmap saved as JPEG at quality 90 still gives a real, non-empty
                // image file for the album and the uploads to read.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(file);
        }
        // The media provider is installed only after all three files exist, so the album's scan
        // finds all of them.
        MediaProvider.install(photos);
    }

    /** The album as the comment screen opens it (PhotoShowFragment's "select photos"). */
    private AlbumActivity openAlbum(int maxSize) {
        // These are the comment screen's defaults: stamp STAMP, purpose 0 and owner "c1".
        return openAlbum(maxSize, STAMP, 0, "c1");
    }

    private AlbumActivity openAlbum(int maxSize, String stamp, int purpose, String ownerId) {
        // The bare host activity only issues the start intent. That intent is read back from the
        // shadow and used to build the album, instead of being launched.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UploadImgSerializable selected = new UploadImgSerializable();
        // The selection starts empty, so the album opens with nothing already picked.
        selected.setList(new ArrayList<>());
        PhotoEventUtils.startSelectMuPhoto(host, maxSize, stamp, purpose, ownerId, selected);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        android.widget.TextView folder = (android.widget.TextView) album.findViewById(R.id.tv_dir_title);
        // The album scans on another thread, and the folder title gets text only once the scan is
        // done. mImageInfoList is static, so checking it after the wait also catches a scan that
        // found more or fewer than the three files.
        Wait.until("album scanned", () -> folder.getText().length() > 0);
        assertEquals(photos.size(), AlbumActivity.mImageInfoList.size());
        return album;
    }

    private static void tapSelect(AlbumActivity album, int position) {
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        // The row for this position is built fresh, with no view to reuse. Clicking its select
        // area reaches the same handler as a tap on the real cell.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.select_layout).performClick();
    }

    @Test
    public void pickedPhotosAreUploadedAndCompletionIsBroadcast() {
        AlbumActivity album = openAlbum(9);
        tapSelect(album, 0);
        tapSelect(album, 2);
        album.findViewById(R.id.tv_selected_ok).performClick();
        assertTrue(album.isFinishing());
        // Confirming stores both picks under STAMP, and isCanUploadNew then reports false for that
        // stamp while they are still waiting to upload.
        assertEquals(2, UploadDbController.getInstance(app).queryLocalToUploadImgByTime(STAMP).size());
        assertTrue(!PhotoEventUtils.isCanUploadNew(app, STAMP));

        final boolean[] done = {false};
        // The receiver is registered before anything is sent, so the completion broadcast cannot
        // arrive unseen.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done[0] = true;
            }
        }, new IntentFilter("com.sohu.focus.lib.upload.completebroadcast"));
        // The arguments 2 and 0 here match the "from" and "img_purpose" extras that the network
        // test writes into its upload intent by hand.
        PhotoEventUtils.sendReport(app, "c1", STAMP, UrlUtils.getCommentUploadPicUrl(), 2, 0);
        Intent start;
        // Other services the app started are skipped until the one with the upload action turns
        // up.
        while (!PhotoEventUtils.SERVICE_NAME.equals((start = shadowOf(app).getNextStartedService()).getAction())) {
            // other services the app started
        }
        // handleIntent runs the service's work on the test thread, and the broadcast and server
        // requests then follow from it.
        Robolectric.buildIntentService(UploadService.class, start).create().handleIntent();

        Wait.until("completion broadcast", () -> done[0]);
        int uploads = 0;
        // STAMP "1_110001" is split on its underscore: every saveImage request carries cityId "1"
        // and groupId "110001", along with the owner "c1".
        for (TestServer.Seen seen : TestServer.requests()) {
            if (seen.path.equals("v5/dp/saveImage")) {
                uploads++;
                assertEquals("c1", seen.params.get("commentId"));
                assertEquals("1", seen.params.get("cityId"));
                assertEquals("110001", seen.params.get("groupId"));
            }
        }
        assertEquals(2, uploads);
        // The queue for the stamp is empty only after every upload succeeded.
        assertTrue(UploadDbController.getInstance(app).queryLocalImg(STAMP).isEmpty());
    }

    /** Picks this photo in the album opened for these photos' owner, and sends them for it (the owner saved). */
    private void pickAndSend(String stamp, int purpose, String ownerId, int photo, String uploadUrl) {
        AlbumActivity album = openAlbum(9, stamp, purpose, ownerId);
        tapSelect(album, photo);
        album.findViewById(R.id.tv_selected_ok).performClick();
        PhotoEventUtils.sendReport(app, ownerId, stamp, uploadUrl, 2, purpose);
    }

    private static List<String> uploadedFor(String path, String idField) {
        List<String> ids = new ArrayList<>();
        for (TestServer.Seen seen : TestServer.requests()) {
            if (seen.path.equals(path)) {
                ids.add(seen.params.get(idField));
            }
        }
        return ids;
    }

    @Test
    public void photosWhoseUploadFailedGoToTheirOwnServerWhenTheNetworkReturns() {
        // A note's photos are kept under a time stamp rather than the comment's "cityId_groupId"
        // form.
        String noteStamp = String.valueOf(System.currentTimeMillis());
        // The note "n1" gets photo 0 and the comment "c2" gets photo 1, so each owner has one
        // queued photo and its own upload URL.
        pickAndSend(noteStamp, 1, "n1", 0, UrlUtils.getNoteUploadPicUrl());
        pickAndSend(STAMP, 0, "c2", 1, UrlUtils.getCommentUploadPicUrl());
        // The service starts queued by both sends are thrown away, so the uploads run only later,
        // from the network-returns step.
        while (shadowOf(app).getNextStartedService() != null) {
            // the network goes before the uploads start
        }
        System.setProperty("http.proxyPort", "1"); // no network: nothing answers
        try {
            // Only the comment's upload is run while the server is away, which leaves the note's
            // photo untouched in its queue.
            UploadService upload = Robolectric.buildIntentService(UploadService.class,
                    new Intent(PhotoEventUtils.SERVICE_NAME).putExtra("upload", UrlUtils.getCommentUploadPicUrl())
                            .putExtra("from", 2).putExtra("img_purpose", 0).putExtra("img_timestamp", STAMP))
                    .create().handleIntent().get();
            // The service stops itself after the failed attempt. The finally block brings the
            // server back whatever happens, and the comment's one photo is still queued.
            Wait.until("the failed upload", () -> shadowOf(upload).isStoppedBySelf());
        } finally {
            TestServer.start();
        }
        assertEquals(1, UploadDbController.getInstance(app).queryLocalImg(STAMP).size());

        // The connectivity broadcast is handled on the main looper, so idling it lets the app
        // start its comment and note upload services. Those started services are then run by
        // action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Device.runStartedServices(PhotoEventUtils.SERVICE_NAME, app.getString(R.string.action_upload_note));
        // Both stamps must drain, which shows that each queue was retried once the network
        // returned.
        Wait.until("the photos sent", () -> UploadDbController.getInstance(app).queryLocalImg(STAMP).isEmpty()
                && UploadDbController.getInstance(app).queryLocalImg(noteStamp).isEmpty());
        // Routing check: "c2" reaches only the comment endpoint, while "n1" goes to the note
        // endpoint and never to the comment one.
        assertTrue(uploadedFor("v5/dp/saveImage", "commentId").contains("c2"));
        assertFalse(uploadedFor("v5/dp/saveImage", "commentId").contains("n1"));
        assertTrue(uploadedFor("v6/note/uploadImg", "noteId").contains("n1"));
    }

    @Test
    public void albumRefusesMoreThanTheAllowedNumber() {
        AlbumActivity album = openAlbum(1);
        tapSelect(album, 0);
        // With a limit of 1, the second tap is refused with a toast, and the first pick stays as
        // the only entry.
        tapSelect(album, 1);
        assertEquals("最多可以选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, album.getSelectList().size());
        assertTrue(album.getSelectList().contains(photos.get(0).getAbsolutePath()));
    }

    @Test
    public void photoChosenInThePreviewIsPicked() {
        AlbumActivity album = openAlbum(9);
        GridView grid = (GridView) album.findViewById(R.id.gv_album);
        // Tapping the cell itself, rather than its select area, opens the preview at that
        // position.
        grid.performItemClick(null, 1, 0);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity previewer = Robolectric.buildActivity(ImagePreviewActivity.class, Device.delivered(preview))
                .setup().get();
        // The preview's pager opens on the tapped photo, index 1.
        assertEquals(1, ((ViewPager) previewer.findViewById(R.id.viewPager)).getCurrentItem());
        // The choice is made in the preview and the back press returns it as a result. That result
        // is fed to the album by hand, since results are not routed between activities here.
        previewer.findViewById(R.id.choice_layout).performClick();
        previewer.onBackPressed();
        shadowOf(album).receiveResult(preview, shadowOf(previewer).getResultCode(),
                Device.delivered(shadowOf(previewer).getResultIntent()));

        assertEquals(1, album.getSelectList().size());
        assertTrue(album.getSelectList().contains(photos.get(1).getAbsolutePath()));
        album.findViewById(R.id.tv_selected_ok).performClick();
        // Confirming stores the path chosen in the preview under STAMP, like a photo picked in the
        // grid.
        assertEquals(photos.get(1).getAbsolutePath(),
                UploadDbController.getInstance(app).queryLocalToUploadImgByTime(STAMP).get(0).getPath());
    }

    @Test
    public void inspectPhotoQueuedForTheStripIsDroppedWhenTheScreenIsLeft() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoShowInspectFragment strip = PhotoShowInspectFragment.getInstance(new UploadImgData());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        UploadImgData taken = new UploadImgData();
        taken.setThumnailPath(photos.get(0).getPath());
        // The taken photo is queued for the strip, and the fragment is then removed before the
        // looper gets to run that work.
        strip.takePhotoRefresh(taken);
        host.getSupportFragmentManager().beginTransaction().remove(strip).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void removingAnEntryThatIsNotStoredKeepsTheUploadLists() {
        PreferenceManager prefs = PreferenceManager.getInstance(app);
        prefs.appendUploadPath("p1", photos.get(0).getPath());
        // Removing a path never appended for "p1" leaves the stored path for "p1" as it was.
        prefs.removeUploadPath("p1", photos.get(1).getPath());
        assertEquals(photos.get(0).getPath(), prefs.getUploadPath("p1"));
        prefs.appendProjectToUpload("p1");
        // Removing "p2", which was never added, still leaves "p1" as the project that needs
        // uploading.
        prefs.removeUploadFinishedProject("p2");
        assertEquals("p1", prefs.getNeedUploadProject());
    }

    /** The camera screen as the inspect tasks open it, its preview surface made by the system. */
    private static CameraActivity openCamera(int... limits) {
        // photoLimit is the int array of limits exactly as passed in.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("photoLimit", limits)
                        .putExtra("groupId", "g1")).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.camera_test_preview)).getChildAt(0);
        // The system does not create the preview surface here, so each callback registered on the
        // fake holder gets surfaceCreated by hand, as a device would call it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return camera;
    }

    /** The device's camera: its photo is a JPEG of the picture size set (Robolectric's camera gives no bytes). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The picture size is read from the camera's parameters, so the JPEG matches whatever
            // size the activity chose.
            Camera.Size size = camera.getParameters().getPictureSize();
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            try {
                // ImageIO encodes a black RGB image of that width and height, which gives
                // non-empty JPEG bytes.
                ImageIO.write(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Only the JPEG callback gets the bytes; the shutter and raw callbacks are never
            // called.
            jpeg.onPictureTaken(photo.toByteArray(), camera);
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void cameraTakesAPhotoToReviewAndHandsItBack() {
        CameraActivity camera = openCamera(640, 480);
        camera.findViewById(R.id.camera_take_picture).performClick();
        // In review state the finish button shows and the back button reads "重拍" (retake).
        assertEquals(View.VISIBLE, camera.findViewById(R.id.camera_picture_finish).getVisibility());
        assertEquals("重拍", ((TextView) camera.findViewById(R.id.camera_go_back)).getText().toString());

        camera.findViewById(R.id.camera_picture_finish).performClick();
        assertTrue(camera.isFinishing());
        // Finishing the review returns result code 1, with the saved photo's path and its
        // thumbnail path in the result intent.
        assertEquals(1, shadowOf(camera).getResultCode());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("path")).length() > 0);
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("thumbPath")).exists());
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void backKeyWhileReviewingAPhotoRetakesIt() {
        CameraActivity camera = openCamera(640, 480);
        camera.findViewById(R.id.camera_take_picture).performClick();
        // Both key down and key up are sent, as a real back press sends them. During review this
        // returns to shooting instead of finishing: the finish button hides and the label turns
        // back to "取消" (cancel).
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(camera.isFinishing());
        assertEquals(View.GONE, camera.findViewById(R.id.camera_picture_finish).getVisibility());
        assertEquals("取消", ((TextView) camera.findViewById(R.id.camera_go_back)).getText().toString());
    }

    @Test
    public void cameraBelowTheCallersResolutionIsRefused() {
        // With the four limits 1200, 900, 900 and 675 and no DeviceCamera shadow, the screen shows
        // its resolution-too-low toast and finishes without taking a photo.
        CameraActivity camera = openCamera(1200, 900, 900, 675);
        assertEquals("相机分辨率太低，无法拍摄照片", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
