/*
 * Uploads the notes saved locally for the current account one at a time, then starts the picture
 * upload service. onHandleIntent loads the notes and stores an iterator over them in a field.
 * getLocalNote takes the next note and passes it to submitUploadNote, whose loadFinish callback
 * calls getLocalNote again, so the requests run as a chain and not in parallel. A note that has an
 * id is sent as an update, and one without an id is sent as a new save; on success the local copy
 * is deleted. When the iterator runs out, or there were no notes at all, the photo upload service
 * is started with the note picture URL.
 */
package com.sohu.focus.apartment.service;

import android.app.IntentService;
import android.content.Intent;

import com.sohu.focus.apartment.database.NoteDataBaseController;
import com.sohu.focus.apartment.http.Request;
import com.sohu.focus.apartment.http.ResponseListener;
import com.sohu.focus.apartment.note.common.NoteJsonToStringUtil;
import com.sohu.focus.apartment.note.model.NoteIdUnit;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.utils.AccountManger;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.apartment.utils.UrlUtils;
import com.sohu.focus.framework.loader.FocusResponseError;
import com.sohu.focus.framework.util.LogUtils;
import com.sohu.focus.lib.upload.PhotoEventUtils;
import com.sohu.focus.lib.upload.db.UploadDbController;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 买房笔记：<br>
 * 将本地保存的笔记逐条上传到服务器，完成后上传笔记图片
 */
public class UploadLocalNoteService extends IntentService {

    private static final String TAG = "UPLOAD_NOTE_SERVICE";

    /**
     * IntentService uses the given name for its worker thread.
     */
    public UploadLocalNoteService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets the system create the service from its manifest entry.
     */
    public UploadLocalNoteService() {
        super("UploadLocalNoteService");
    }

    /**
     * Replaced with fresh query results each time onHandleIntent runs.
     */
    ArrayList<NoteListUnit.NoteInfoData> notes = new ArrayList<NoteListUnit.NoteInfoData>();
    boolean showToast = true;

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.e(TAG, "检测本地笔记");
        // Only notes stored under the uid of the current account are picked up.
        notes = NoteDataBaseController.getInstance(getApplicationContext()).queryLocalNote(AccountManger.getInstance().getUid());
        // Pictures saved locally may still be waiting even when no note text is, so the picture
        // upload starts anyway.
        if (CommonUtils.isEmpty(notes)) {//没有笔记，只有本地图片进行上传图片
            PhotoEventUtils.startUploadService(getApplicationContext(), UrlUtils.getNoteUploadPicUrl(), 1, 1);
        } else {
            // The iterator is kept in a field because the network callbacks, not this method,
            // advance it.
            iterator = notes.iterator();
            getLocalNote();
        }
    }

    /**
     * Shared cursor over notes; onHandleIntent must set it before getLocalNote is first called.
     */
    Iterator<NoteListUnit.NoteInfoData> iterator;

    /**
     * 上传下一条本地笔记，全部完成后上传图片
     */
    private void getLocalNote() {
        // Each call sends at most one note; the next call comes from that note's response
        // callback.
        if (iterator.hasNext()) {//有则开始上传
            LogUtils.e(TAG, "开始上传本地笔记");
            submitUploadNote(iterator.next());
        } else {//上传完成后，开始上传笔记中的图片
            LogUtils.e(TAG, "开始上传本地笔记图片");
            PhotoEventUtils.startUploadService(getApplicationContext(), UrlUtils.getNoteUploadPicUrl(), 1, 1);
        }
    }

    /**
     * 提交笔记
     */
    private void submitUploadNote(final NoteListUnit.NoteInfoData note) {
        // A non-empty id marks a note that already exists on the server, so it is updated;
        // otherwise it is saved as new and the server assigns an id.
        if (CommonUtils.notEmpty(note.getId())) {//编辑笔记并上传
            // The update body carries the huxing and image URL data; the other fields travel in
            // the URL.
            String json = NoteJsonToStringUtil.getUpdateJson(note.getHuxings(), note.getImgUrls());//拼接json
            new Request<NoteIdUnit>(this).url(UrlUtils.updateNote(note.getId(), note.getBuildId(), note.getCityId(), note.getGroupId(), note.getProjName(), note.getUnitPrice(), note.getSaleTime(), note.getMoveInTime(),
                    note.getManagementCost(), note.getFacilities(), note.getTraffic(), note.getUtilities(), note.getDecorate(), note.getComment(), note.getTimestamp(), note.getUid(), note.getMeasure())).cache(false).clazz(NoteIdUnit.class).method(1).postContent(json).listener(new ResponseListener<NoteIdUnit>() {

                @Override
                public void loadFinish(NoteIdUnit result, long duration) {
                    // An error code of 0 means the server accepted the note, so the local copy is
                    // removed by its id.
                    if (result.getErrorCode() == 0) {
                        NoteDataBaseController.getInstance(getApplicationContext()).deleteNoteById(note.getId());
                    } else {
                        LogUtils.e(TAG, "后台上传笔记失败:" + result.getErrorMessage());
                    }
                    // The chain moves on after both success and a server-reported error, so a
                    // failed note stays in the local database.
                    getLocalNote();
                }

                @Override
                public void loadFromCache(NoteIdUnit result, long duration) {
                }

                @Override
                public void loadError(FocusResponseError.CODE code) {
                }
            }).exec();
        } else {//上传并生成id
            // A new note's body carries only the huxing data, sent as the "data=" form field.
            String json = NoteJsonToStringUtil.getNoteHxJson(note.getHuxings());//拼接json
            new Request<NoteIdUnit>(this).url(UrlUtils.saveNoteInfo(note.getBuildId(), note.getCityId(), note.getGroupId(), note.getProjName(), note.getUnitPrice(), note.getSaleTime(), note.getMoveInTime(),
                    note.getManagementCost(), note.getFacilities(), note.getTraffic(), note.getUtilities(), note.getDecorate(), note.getComment(), note.getTimestamp(), note.getUid(), note.getMeasure())).cache(false).clazz(NoteIdUnit.class).method(1).postContent("data="+json).listener(new ResponseListener<NoteIdUnit>() {

                @Override
                public void loadFinish(NoteIdUnit result, long duration) {
                    if (result.getErrorCode() == 0) {
                        // The local note has no server id yet, so it is deleted by its timestamp.
                        NoteDataBaseController.getInstance(getApplicationContext()).deleteNoteByTime(note.getTimestamp());
                        // When pictures are waiting for upload under the returned timestamp, their
                        // records are updated with the note id the server just issued.
                        if (PhotoEventUtils.isNeedToStartUpload(getApplicationContext(), result.getData().getTimestamp())) {
                            UploadDbController.getInstance(getApplicationContext()).updateUploadImgByTime(result.getData().getNoteId(), "", result.getData().getTimestamp(), "", 0, "", 1,"");
                        }
                    } else {
                        LogUtils.e(TAG, "后台上传笔记失败:" + result.getErrorMessage());
                    }
                    getLocalNote();
                }

                @Override
                public void loadFromCache(NoteIdUnit result, long duration) {
                }

                @Override
                public void loadError(FocusResponseError.CODE code) {
                }
            }).exec();
        }
    }
}
