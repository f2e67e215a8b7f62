/*
 * Reads and writes locally kept notes in the note_info table through one shared
 * NoteDataBaseHelper. The time stamp identifies a note for existence checks, updates and one
 * delete path, while the note id is used for the other delete. saveUnSavedNote first calls
 * isHasLocalNote, then either updates the matching row or inserts a new one. Each method opens the
 * database, does its work and closes it before returning. Rows hold JSON text, which
 * queryLocalNote parses with Jackson into parameter, huxing and image-list models before copying
 * their fields onto NoteListUnit.NoteInfoData objects.
 */
package com.sohu.focus.apartment.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sohu.focus.apartment.database.NoteDataBaseHelper.NOTE_INFO;
import com.sohu.focus.apartment.note.model.HuXingJsonModel;
import com.sohu.focus.apartment.note.model.ImgUrlJsonModel;
import com.sohu.focus.apartment.note.model.NoteListUnit;
import com.sohu.focus.apartment.note.model.NoteParamDataModel;
import com.sohu.focus.apartment.utils.CommonUtils;
import com.sohu.focus.framework.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

public class NoteDataBaseController {
    private static NoteDataBaseController instance;
    /**
     * Static and assigned by the constructor, which getInstance runs only once, so every caller
     * shares this one helper.
     */
    private static NoteDataBaseHelper noteHelper;

    private NoteDataBaseController(Context context) {
        noteHelper = new NoteDataBaseHelper(context);
    }

    public static NoteDataBaseController getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the long-lived helper
            // does not hold on to an Activity or other short-lived context.
            instance = new NoteDataBaseController(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null for an empty uid, but an empty list when the uid has no rows or the database
     * could not be opened.
     */
    public ArrayList<NoteListUnit.NoteInfoData> queryLocalNote(String uid) {
        if (CommonUtils.isEmpty(uid)) {
            LogUtils.e("NOTE_CONTROLLER", "queryLocalNote...uid>>null");
            return null;
        } else {
            SQLiteDatabase db = noteHelper.getReadableDatabase();
            ArrayList<NoteListUnit.NoteInfoData> notes = new ArrayList<NoteListUnit.NoteInfoData>();
            String sortOrder = NOTE_INFO.TIME_STAMP + " DESC";
            if (db != null) {
                String selection = NOTE_INFO.NOTE_UID + "=?";
                String[] selectionArgs = { uid };
                // A null projection fetches every column. Rows come back in descending time stamp
                // order compared as text, since the column is TEXT, so "9" is listed before "10".
                Cursor cursor = db.query(NOTE_INFO.TABLE, null, selection,
                        selectionArgs, null, null, sortOrder);
                // One ObjectMapper is reused for every row and every JSON field.
                ObjectMapper om = new ObjectMapper();
                if (cursor.moveToFirst()) {
                    do {
                        NoteListUnit.NoteInfoData note = new NoteListUnit.NoteInfoData();
                        note.setUid(uid);
                        String id = cursor.getString(cursor.getColumnIndex(NOTE_INFO.NOTE_ID));
                        note.setId(id);
                        String timeStamp = cursor.getString(cursor.getColumnIndex(NOTE_INFO.TIME_STAMP));
                        note.setTimestamp(timeStamp);
                        String imgUrlString = cursor.getString(cursor.getColumnIndex(NOTE_INFO.IMG_URLS));
                        String paramDataString = cursor.getString(cursor.getColumnIndex(NOTE_INFO.PARAM_DATA));
                        String huxingString = cursor.getString(cursor.getColumnIndex(NOTE_INFO.HX_DATA));
                        // Blank models are the fallback when parsing fails. Both reads share one
                        // try, so if the huxing JSON fails, the parameter JSON is never read and
                        // pm stays blank.
                        HuXingJsonModel hx = new HuXingJsonModel();
                        NoteParamDataModel pm = new NoteParamDataModel();

                        try {
                            hx = om.readValue(huxingString, HuXingJsonModel.class);
                            pm = om.readValue(paramDataString, NoteParamDataModel.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        note.setHuxings(hx.getData());

                        // smallUrl stays an empty model unless the stored string carries a second
                        // part.
                        ImgUrlJsonModel imgUrl = new ImgUrlJsonModel();
                        ImgUrlJsonModel smallUrl = new ImgUrlJsonModel();
                        if (!CommonUtils.isEmpty(imgUrlString)) {

                            try {
                                // large and small image lists are stored joined by "#_#"
                                if (imgUrlString.contains("#_#")) {
                                    // Example: "A#_#B" splits into A and B, filling the large and
                                    // small lists. "A#_#" splits into just A, because split drops
                                    // trailing empty strings, so only the large list is set.
                                    String[] urlArray = imgUrlString.split("#_#");
                                    if (urlArray.length > 1) {
                                        imgUrl = om.readValue(urlArray[0], ImgUrlJsonModel.class);
                                        smallUrl = om.readValue(urlArray[1], ImgUrlJsonModel.class);
                                    } else {
                                        imgUrl = om.readValue(urlArray[0], ImgUrlJsonModel.class);
                                    }
                                } else {
                                    imgUrl = om.readValue(imgUrlString, ImgUrlJsonModel.class);
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            } catch (JsonMappingException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // These setters run only when the column had text; otherwise the
                            // note's image lists are left unset.
                            note.setImgUrls(imgUrl.getImgUrls());
                            note.setSmallImgs(smallUrl.getImgUrls());
                        }

                        note.setBuildId(pm.getBuildId());
                        note.setCityId(pm.getCityId());
                        note.setProjName(pm.getProjName());
                        note.setUnitPrice(pm.getUnitPrice());
                        note.setSaleTime(pm.getSaleTime());
                        note.setMoveInTime(pm.getMoveInTime());
                        note.setManagementCost(pm.getManagementCost());
                        note.setFacilities(pm.getFacilities());
                        note.setTraffic(pm.getTraffic());
                        note.setUtilities(pm.getUtilities());
                        note.setDecorate(pm.getDecorate());
                        // This replaces the uid set at the start of the loop with the uid stored
                        // inside the parameter JSON.
                        note.setUid(pm.getUid());
                        note.setPhone400(pm.getPhone400());
                        note.setComment(pm.getComment());
                        note.setMeasure(pm.getMeasure());
                        note.setGroupId(pm.getGroupId());
                        notes.add(note);
                    } while (cursor.moveToNext());
                }
                // The database is closed after every query, so the next call reopens it through
                // the helper.
                cursor.close();

                db.close();
            }
            return notes;
        }
    }

    /**
     * Existence depends on the time stamp alone, so two notes sharing a time stamp count as one.
     * An empty time stamp or an unopened database yields false.
     */
    public boolean isHasLocalNote(String timeStamp) {
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("NOTE_CONTROLLER", "isHasLocalNote...timestamp>>null");
            return false;
        } else {
            SQLiteDatabase db = noteHelper.getReadableDatabase();
            if (db != null) {
                String selection = NOTE_INFO.TIME_STAMP + "=?";
                String[] selectionArgs = { timeStamp };
                Cursor cursor = db.query(NOTE_INFO.TABLE, null, selection,
                        selectionArgs, null, null, null);
                // Only the row count is needed, and the cursor is closed before the database so no
                // open cursor outlives it.
                int countCursor = cursor.getCount();
                cursor.close();
                db.close();
                if (countCursor > 0) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }
    }

    public void saveUnSavedNote(String id, String paramData, String huxing,
            String timeStamp, String imgUrls, String uid) {
        // isHasLocalNote opens and closes the database itself before this branch opens it again
        // for writing.
        if (isHasLocalNote(timeStamp)) {
            updateUnSavedNote(id, paramData, huxing, timeStamp, imgUrls, uid);
        } else {
            SQLiteDatabase db = noteHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(NOTE_INFO.NOTE_ID, id);
            cv.put(NOTE_INFO.IMG_URLS, imgUrls);
            // Empty optional values are left out of the row. Because time_stamp, param_date,
            // hx_data and note_uid are NOT NULL, leaving any of them out makes the insert fail,
            // which SQLiteDatabase.insert reports by returning -1 rather than throwing.
            if (CommonUtils.notEmpty(timeStamp)) {
                cv.put(NOTE_INFO.TIME_STAMP, timeStamp);
            }
            if (CommonUtils.notEmpty(paramData)) {
                cv.put(NOTE_INFO.PARAM_DATA, paramData);
            }
            if (CommonUtils.notEmpty(huxing)) {
                cv.put(NOTE_INFO.HX_DATA, huxing);
            }
            if (CommonUtils.notEmpty(uid)) {
                cv.put(NOTE_INFO.NOTE_UID, uid);
            }
            if (db != null) {
                db.insert(NOTE_INFO.TABLE, null, cv);
                db.close();
            }
        }
    }

    /**
     * Rewrites every row whose time stamp matches. An empty paramData, huxing or timeStamp keeps
     * the stored value because that column is left out of the update, while note_id and img_urls
     * are always written, even when null.
     */
    public void updateUnSavedNote(String id, String paramData, String huxing,
            String timeStamp, String imgUrls, String uid) {
        SQLiteDatabase db = noteHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(NOTE_INFO.NOTE_ID, id);
        cv.put(NOTE_INFO.IMG_URLS, imgUrls);
        if (CommonUtils.notEmpty(paramData)) {
            cv.put(NOTE_INFO.PARAM_DATA, paramData);
        }
        if (CommonUtils.notEmpty(huxing)) {
            cv.put(NOTE_INFO.HX_DATA, huxing);
        }
        if (CommonUtils.notEmpty(timeStamp)) {
            cv.put(NOTE_INFO.TIME_STAMP, timeStamp);
        }

        cv.put(NOTE_INFO.IMG_URLS, imgUrls);

        if (db != null) {
            String whereClause = NOTE_INFO.TIME_STAMP + "=?";
            String[] whereArgs = { timeStamp };

            db.update(NOTE_INFO.TABLE, cv, whereClause, whereArgs);
            db.close();
        }

    }

    /**
     * Removes every row with this note id; an empty id is only logged and nothing is deleted.
     */
    public void deleteNoteById(String noteId) {
        if (CommonUtils.isEmpty(noteId)) {
            LogUtils.e("NOTE_CONTROLLER", "deleteNoteById...noteId>>null");
        } else {
            SQLiteDatabase db = noteHelper.getWritableDatabase();
            if (db != null) {
                String whereClause = NOTE_INFO.NOTE_ID + "=?";
                String[] whereArgs = { noteId };

                db.delete(NoteDataBaseHelper.NOTE_INFO.TABLE, whereClause, whereArgs);
                db.close();
            }
        }
    }

    /**
     * Matches on time stamp, the same key saveUnSavedNote and updateUnSavedNote use, so it removes
     * every row saved under that time stamp.
     */
    public void deleteNoteByTime(String timeStamp) {
        if (CommonUtils.isEmpty(timeStamp)) {
            LogUtils.e("NOTE_CONTROLLER", "deleteNoteByTime...timeStamp>>null");
        } else {
            SQLiteDatabase db = noteHelper.getWritableDatabase();
            if (db != null) {
                String whereClause = NOTE_INFO.TIME_STAMP + "=?";
                String[] whereArgs = { timeStamp };

                db.delete(NoteDataBaseHelper.NOTE_INFO.TABLE, whereClause, whereArgs);
                db.close();
            }
        }
    }
}
