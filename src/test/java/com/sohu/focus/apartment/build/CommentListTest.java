/*
 * Opens the building detail activity on its second page, finds the comment fragment among the
 * support fragments and drives the list through its adapter, because the page is not laid out. The
 * @Before logs in with an empty nickname, so writing from the tab goes to the nickname screen
 * first. One test sets a nickname and reopens a building with no comments. Comments are written by
 * running WriteBuildCommentActivity; photos are supplied through MediaProvider, and their upload
 * finishes by running the started upload service. The shared fields mDetail and mList always refer
 * to the tab opened most recently.
 */
package com.sohu.focus.apartment.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sohu.focus.apartment.R;
import com.sohu.focus.apartment.build.view.ActivateNicknameActivity;
import com.sohu.focus.apartment.build.view.BuildNewDetailActivity;
import com.sohu.focus.apartment.build.view.HouseCommentListFragment;
import com.sohu.focus.apartment.build.view.WriteBuildCommentActivity;
import com.sohu.focus.apartment.testing.Device;
import com.sohu.focus.apartment.testing.MediaProvider;
import com.sohu.focus.apartment.testing.Screens;
import com.sohu.focus.apartment.testing.Settle;
import com.sohu.focus.apartment.testing.TestServer;
import com.sohu.focus.apartment.testing.Wait;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.album.ui.activity.AlbumActivity;
import com.sohu.focus.lib.upload.db.UploadDbController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The building's comment tab: the comments by type, one praise a comment, writing one only
 * after a nickname is set, and a comment written with photos showing them, under 有图 too.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListTest {

    @Rule
    public final Settle settle = new Settle();

    /**
     * The detail activity and its comment list are replaced each time openCommentTab runs; rows()
     * and firstRow() read whichever tab was opened last.
     */
    private BuildNewDetailActivity mDetail;
    private ListView mList;

    @Before
    public void openTheCommentTab() {
        TestServer.start();
        TestServer.reset();
        // logged in, with no nickname yet
        TestServer.loginInApp("13800138019");
        // An empty nickname for the logged-in account; writingACommentAsksForANicknameFirst
        // depends on it.
        AccountManger.getInstance().setNickName("", 1);
        openCommentTab("1", "110001", "210001");
    }

    /**
     * Builds the detail activity for the given ids and moves to page 1, the comment tab. It waits
     * until the comment fragment has a view before taking the list from it by android.R.id.list.
     */
    private void openCommentTab(String cityId, String groupId, String buildId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildNewDetailActivity.class)
                .putExtra("city_id", cityId).putExtra("group_id", groupId).putExtra("build_id", buildId);
        mDetail = Robolectric.buildActivity(BuildNewDetailActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) mDetail.findViewById(R.id.my_jazzy_pager);
        Wait.until("building detail", () -> pages.getAdapter().getCount() == 4);
        pages.setCurrentItem(1);
        Wait.until("comment tab", () -> comments() != null);
        mList = (ListView) comments().getView().findViewById(android.R.id.list);
    }

    /**
     * Returns the first HouseCommentListFragment whose view exists, or null while none has one.
     * The type check skips other pages' fragments, and instanceof also skips null entries.
     */
    private HouseCommentListFragment comments() {
        for (Fragment fragment : mDetail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HouseCommentListFragment && fragment.getView() != null) {
                return (HouseCommentListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Counts comment rows only. The adapter's count includes header and footer views, so both are
     * subtracted: for example, 3 comments with 1 header and 1 footer give 5 - 1 - 1 = 3. A missing
     * adapter counts as 0, so the waits can poll before the data arrives.
     */
    private int rows() {
        return mList.getAdapter() == null ? 0
                : mList.getAdapter().getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount();
    }

    /**
     * Asks the adapter to bind the first comment, the one after the headers, into a fresh view.
     * Each call makes a new view, so it must be called again to see data that has changed.
     */
    private View firstRow() {
        return mList.getAdapter().getView(mList.getHeaderViewsCount(), null, mList);
    }

    @Test
    public void commentsShowByTypeAndArePraisedOnce() {
        // There are three comments of all types. The elite filter sends type 1 and leaves one.
        Wait.until("comments", () -> rows() == 3);
        mDetail.findViewById(R.id.comment_elite).performClick();
        Wait.until("elite comments", () -> rows() == 1);
        assertEquals("1", TestServer.last("v6/building/commentListByType").params.get("type"));
        mDetail.findViewById(R.id.comment_all).performClick();
        Wait.until("all comments", () -> rows() == 3);

        // the first comment (12 praises), as the list binds it (the tab's page is not laid out here)
        TextView praises = (TextView) firstRow().findViewById(R.id.praise_num);
        assertEquals("(12)", praises.getText().toString());
        // Praising sends v5/dp/like for the first comment. The count, bound again through a fresh
        // row, rises from 12 to 13.
        firstRow().findViewById(R.id.praise_num_layout).performClick();
        Wait.until("praised", () -> "(13)".contentEquals(((TextView) firstRow().findViewById(R.id.praise_num)).getText()));
        assertEquals("1010001", TestServer.last("v5/dp/like").params.get("commentId"));

        // A second tap is refused on screen with a toast, and the count check below shows that
        // only one like request reached the server.
        firstRow().findViewById(R.id.praise_num_layout).performClick();
        assertEquals("您已点过赞，不能重复点赞", ShadowToast.getTextOfLatestToast());
        // a second praise sent anyway reaches the server only later: wait until none is on its way
        Wait.until("no praise on its way", () -> Wait.requestsInFlight("v5/dp/like") == 0);
        assertEquals(1, TestServer.requests().stream().filter(r -> r.path.equals("v5/dp/like")).count());
    }

    @Test
    public void commentWrittenWithTwoPhotosShowsThemUnderWithPictures() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Writes two 40×30 JPEG files into the app's files directory and registers them with
        // MediaProvider, so the album has exactly these two pictures to list.
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getFilesDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(file);
        }
        MediaProvider.install(photos);
        Intent intent = new Intent(app, WriteBuildCommentActivity.class)
                .putExtra("city_id", "1").putExtra("group_id", "110001").putExtra("build_id", "210001");
        WriteBuildCommentActivity write = Robolectric.buildActivity(WriteBuildCommentActivity.class, intent).setup().get();
        // the photo grid's add tile, 从相册选择, both photos of the album
        GridView grid = (GridView) write.findViewById(R.id.photo_group);
        // The add tile is the grid's last item, so the click targets getCount() - 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The add tile opens a popup window. Its select-photo entry starts AlbumActivity, whose
        // intent is replayed into a real activity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(write).getNextStartedActivity()).setup().get();
        // The directory title is filled once the album scan is done; picking before that would
        // find no pictures.
        Wait.until("album scanned", () -> ((TextView) album.findViewById(R.id.tv_dir_title)).getText().length() > 0);
        GridView pictures = (GridView) album.findViewById(R.id.gv_album);
        for (int i = 0; i < 2; i++) {
            // Binds each of the two pictures and clicks its select area; the OK button then
            // returns both to the form.
            pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.select_layout).performClick();
        }
        album.findViewById(R.id.tv_selected_ok).performClick();

        // Gives five stars for every aspect. Saving the comment comes first, and the photos go out
        // afterwards through the upload service, which is run here by hand. The wait ends when no
        // local image is left queued under the key used here.
        submit(write, 5, "样板间很漂亮，拍了两张照片给大家看看。");
        Device.runStartedServices(PhotoEventUtils.SERVICE_NAME);
        Wait.until("both photos sent", () -> UploadDbController.getInstance(app).queryLocalImg("1_110001").isEmpty());

        // Reads the tab opened in @Before, for building 110001, the same one the comment was
        // written for. The pictures filter sends type 2.
        mDetail.findViewById(R.id.comment_img).performClick();
        Wait.until("comments with pictures", () -> rows() == 2);
        assertEquals("2", TestServer.last("v6/building/commentListByType").params.get("type"));
        View row = firstRow();
        assertTrue(Screens.texts(row).contains("样板间很漂亮，拍了两张照片给大家看看。"));
        // With two photos, the first two image slots are visible and the third is kept INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_img_one).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_img_two).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.comment_img_three).getVisibility());
    }

    @Test
    public void commentWrittenWhereThereWereNoneShowsInTheList() {
        // Sets a nickname so the write button goes straight to the form, then replaces mDetail and
        // mList with a tab for a building that has no comments.
        AccountManger.getInstance().setNickName("张江买房人", 1);
        openCommentTab("2", "120002", "220002");
        View none = comments().getView().findViewById(R.id.no_comment_layout);
        Wait.until("no comments yet", () -> none.getVisibility() == View.VISIBLE);

        none.findViewById(R.id.write_comment_btn).performClick();
        // The write button starts the form for a result. The result the form sets is handed back
        // with receiveResult, after which the list shows the new comment.
        Intent writeIntent = shadowOf(mDetail).getNextStartedActivityForResult().intent;
        WriteBuildCommentActivity write = Robolectric.buildActivity(WriteBuildCommentActivity.class, writeIntent).setup().get();
        submit(write, 4, "小户型精装，离地铁不远，适合刚工作的人。");
        shadowOf(mDetail).receiveResult(writeIntent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());

        Wait.until("the new comment", () -> rows() == 1);
        assertTrue(Screens.texts(firstRow()).contains("小户型精装，离地铁不远，适合刚工作的人。"));
    }

    @Test
    public void writingACommentAsksForANicknameFirst() {
        // the list head's write button: this building has red packets, which hide the floating one
        View writeButton = null;
        // Binds each header view in turn until one holds the write button; the loop stops at the
        // first match.
        for (int i = 0; writeButton == null && i < mList.getHeaderViewsCount(); i++) {
            writeButton = mList.getAdapter().getView(i, null, mList).findViewById(R.id.build_detail_page_write_comment);
        }
        writeButton.performClick();
        // Without a nickname, the write button starts ActivateNicknameActivity for a result
        // instead of the form.
        Intent nickIntent = shadowOf(mDetail).getNextStartedActivityForResult().intent;
        assertEquals(ActivateNicknameActivity.class.getName(), nickIntent.getComponent().getClassName());
        ActivateNicknameActivity nick = Robolectric.buildActivity(ActivateNicknameActivity.class, nickIntent).setup().get();
        ((EditText) nick.findViewById(R.id.nickname_edit)).setText("望京买房人");
        nick.findViewById(R.id.nickname_commit).performClick();
        Wait.until("nickname saved", nick::isFinishing);

        // with the nickname set, the tab goes on to the comment form
        shadowOf(mDetail).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        // Once the nickname screen's OK result is passed back, the detail page starts the form
        // next, for the same building.
        Intent write = shadowOf(mDetail).getNextStartedActivityForResult().intent;
        assertEquals(WriteBuildCommentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("110001", write.getStringExtra("group_id"));
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
    }

    /** Rates every aspect with the given stars, writes the text and sends the comment. */
    private static void submit(WriteBuildCommentActivity write, int stars, String text) {
        // All four rating bars get the same value.
        for (int id : new int[]{R.id.comment_comprehensive_rb, R.id.comment_layout_rb, R.id.comment_traffic_rb,
                R.id.comment_complement_rb}) {
            ((RatingBar) write.findViewById(id)).setRating(stars);
        }
        ((EditText) write.findViewById(R.id.comment_text_info)).setText(text);
        write.findViewById(R.id.comment_submit_bt).performClick();
        // The form's own RESULT_OK marks the comment as saved. Callers rely on it before passing
        // the result on or running uploads.
        Wait.until("comment saved", () -> shadowOf(write).getResultCode() == Activity.RESULT_OK);
    }
}
